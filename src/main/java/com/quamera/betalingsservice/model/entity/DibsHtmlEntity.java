/*
 * Carries a base URL and an HTML content string, both null until set, and passes them between
 * Android components as a Parcelable, written and read in the order baseUrl then htmlContent.
 * equals requires the exact class and matching values for both fields. hashCode combines the same
 * two fields as the baseUrl hash * 31 + the htmlContent hash, so equal entities hash alike.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.BaseEntity;

public class DibsHtmlEntity
  extends BaseEntity
{
  public static final Parcelable.Creator<DibsHtmlEntity> CREATOR = new Parcelable.Creator<DibsHtmlEntity>()
  {
    @Override
    public DibsHtmlEntity createFromParcel(Parcel parcel)
    {
      return new DibsHtmlEntity(parcel);
    }
    
    @Override
    public DibsHtmlEntity[] newArray(int size)
    {
      return new DibsHtmlEntity[size];
    }
  };
  private String baseUrl;
  private String htmlContent;
  
  public DibsHtmlEntity() {}
  
  @Override
  public boolean equals(Object object)
  {
    boolean result = true;
    if (this == object) {
      return true;
    }
    if (object != null)
    {
      Class otherClass = object.getClass();
      // An exact class match is required, so subclass instances are never equal to a
      // DibsHtmlEntity.
      if (DibsHtmlEntity.class == otherClass)
      {
        DibsHtmlEntity entity = (DibsHtmlEntity)object;
        if ((!isEqualObjects(this.baseUrl, entity.baseUrl)) || (!isEqualObjects(this.htmlContent, entity.htmlContent))) {
          result = false;
        }
        return result;
      }
    }
    return false;
  }
  
  public String getBaseUrl()
  {
    return this.baseUrl;
  }
  
  public String getHtmlContent()
  {
    return this.htmlContent;
  }
  
  @Override
  public int hashCode()
  {
    // For example, field hashes of 1 and 2 give 1 * 31 + 2 = 33.
    return getObjectHashCode(this.baseUrl) * 31 + getObjectHashCode(this.htmlContent);
  }
  
  public void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }
  
  public void setHtmlContent(String htmlContent)
  {
    this.htmlContent = htmlContent;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.baseUrl);
    parcel.writeString(this.htmlContent);
  }
  
  protected DibsHtmlEntity(Parcel parcel)
  {
    this.baseUrl = parcel.readString();
    this.htmlContent = parcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
}
