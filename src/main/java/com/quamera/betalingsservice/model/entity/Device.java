/*
 * Holds a debtor id plus four strings (device token, device type, push token and security token),
 * filled from JSON by Gson through @SerializedName or set by the constructors. It is passed
 * between Android components as a Parcelable. equals and hashCode both use all five fields, so
 * equal devices always hash alike. The write order in writeToParcel, which puts deviceToken before
 * debtorId, must match the reads in the Parcel constructor.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.BaseEntity;

public class Device
  extends BaseEntity
{
  private static final String GSON_SERIALIZED_NAME_DEBTOR_ID = "debtorId";
  private static final String GSON_SERIALIZED_NAME_DEVICE_TOKEN = "deviceToken";
  private static final String GSON_SERIALIZED_NAME_DEVICE_TYPE = "deviceType";
  private static final String GSON_SERIALIZED_NAME_PUSH_TOKEN = "pushToken";
  private static final String GSON_SERIALIZED_NAME_SECURITY_TOKEN = "securityToken";
  public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>()
  {
    @Override
    public Device createFromParcel(Parcel parcel)
    {
      return new Device(parcel);
    }
    
    @Override
    public Device[] newArray(int size)
    {
      return new Device[size];
    }
  };
  @SerializedName("debtorId")
  private long debtorId;
  @SerializedName("deviceToken")
  private String deviceToken;
  @SerializedName("deviceType")
  private String deviceType;
  @SerializedName("pushToken")
  private String pushToken;
  @SerializedName("securityToken")
  private String securityToken;
  
  /**
   * Only the type gets a default; the debtor id stays 0 and the tokens stay null until they are
   * set.
   */
  public Device()
  {
    this.deviceType = "GCM";
  }
  
  public Device(String deviceToken, long debtorId, String deviceType, String pushToken, String securityToken)
  {
    this.deviceToken = deviceToken;
    this.debtorId = debtorId;
    this.deviceType = deviceType;
    this.pushToken = pushToken;
    this.securityToken = securityToken;
  }
  
  /**
   * Reads in writeToParcel's order rather than field declaration order: deviceToken, debtorId,
   * deviceType, pushToken, securityToken.
   */
  protected Device(Parcel parcel)
  {
    this.deviceToken = parcel.readString();
    this.debtorId = parcel.readLong();
    this.deviceType = parcel.readString();
    this.pushToken = parcel.readString();
    this.securityToken = parcel.readString();
  }
  
  @Override
  public boolean equals(Object object)
  {
    boolean result = true;
    if (this == object) {
      return true;
    }
    // Requires the exact class, so subclass instances never compare equal to a Device.
    if ((object != null) && (Device.class == object.getClass()))
    {
      Device device = (Device)object;
      if ((!isEqualObjects(Long.valueOf(this.debtorId), Long.valueOf(device.debtorId))) || (!isEqualObjects(this.deviceToken, device.deviceToken)) || (!isEqualObjects(this.deviceType, device.deviceType)) || (!isEqualObjects(this.pushToken, device.pushToken)) || (!isEqualObjects(this.securityToken, device.securityToken))) {
        result = false;
      }
      return result;
    }
    return false;
  }
  
  public long getDebtorId()
  {
    return this.debtorId;
  }
  
  public String getDeviceToken()
  {
    return this.deviceToken;
  }
  
  public String getDeviceType()
  {
    return this.deviceType;
  }
  
  public String getPushToken()
  {
    return this.pushToken;
  }
  
  public String getSecurityToken()
  {
    return this.securityToken;
  }
  
  @Override
  public int hashCode()
  {
    // Uses the same fields in the same order as equals, folded with a multiplier of 31; for
    // example, a debtor hash of 1 and a token hash of 2 give 1 * 31 + 2 = 33 before the next field
    // is added.
    return (((getObjectHashCode(Long.valueOf(this.debtorId)) * 31 + getObjectHashCode(this.deviceToken)) * 31 + getObjectHashCode(this.deviceType)) * 31 + getObjectHashCode(this.pushToken)) * 31 + getObjectHashCode(this.securityToken);
  }
  
  public void setDebtorId(long debtorId)
  {
    this.debtorId = debtorId;
  }
  
  public void setDeviceToken(String deviceToken)
  {
    this.deviceToken = deviceToken;
  }
  
  public void setDeviceType(String deviceType)
  {
    this.deviceType = deviceType;
  }
  
  public void setPushToken(String pushToken)
  {
    this.pushToken = pushToken;
  }
  
  public void setSecurityToken(String securityToken)
  {
    this.securityToken = securityToken;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.deviceToken);
    parcel.writeLong(this.debtorId);
    parcel.writeString(this.deviceType);
    parcel.writeString(this.pushToken);
    parcel.writeString(this.securityToken);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
}
