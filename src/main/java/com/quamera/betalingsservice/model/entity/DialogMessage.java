/*
 * Holds dialog text either as literal text or as a string resource id paired with fallback text,
 * plus format arguments, and resolves it to display text through getMessageToDisplay. A resource
 * id of 0 means no resource is set. In that case the literal text is shown, or the fallback when
 * the text is empty. It travels as a Parcelable, with the pair written as an int followed by a
 * string.
 */
package com.quamera.betalingsservice.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.common.base.Objects;
import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogMessage
  extends BaseEntity
{
  public static final Parcelable.Creator<DialogMessage> CREATOR = new Parcelable.Creator<DialogMessage>()
  {
    @Override
    public DialogMessage createFromParcel(Parcel parcel)
    {
      return new DialogMessage(parcel);
    }
    
    @Override
    public DialogMessage[] newArray(int size)
    {
      return new DialogMessage[size];
    }
  };
  public static final int NO_RESOURCE_ID = 0;
  private List<String> messageArguments;
  // String resource id paired with a fallback text
  private Pair<Integer, String> messageResWithFallBack;
  private String messageText;
  
  public DialogMessage(String message)
  {
    // The message doubles as the fallback with resource id 0, so both the text path and the
    // fallback path return it.
    this(message, new Pair<Integer, String>(Integer.valueOf(0), message), new ArrayList());
  }
  
  public DialogMessage(Pair<Integer, String> messageResWithFallBack)
  {
    this(null, messageResWithFallBack, new ArrayList());
  }
  
  public DialogMessage(Pair<Integer, String> messageResWithFallBack, List<String> messageArguments)
  {
    this(null, messageResWithFallBack, messageArguments);
  }
  
  public DialogMessage(String messageText, Pair<Integer, String> messageResWithFallBack, List<String> messageArguments)
  {
    this.messageText = messageText;
    this.messageResWithFallBack = messageResWithFallBack;
    this.messageArguments = messageArguments;
  }
  
  protected DialogMessage(Parcel parcel)
  {
    this.messageText = parcel.readString();
    // Java evaluates constructor arguments left to right, so the int is read before the string,
    // matching the order in writeToParcel.
    this.messageResWithFallBack = new Pair<>(parcel.readInt(), parcel.readString());
    this.messageArguments = parcel.createStringArrayList();
  }
  
  public String[] getMessageArgumentsForString()
  {
    // With an empty argument list, toArray stores null in the first slot of the one-element array
    // and returns that array, so the result is a one-element array holding null.
    return this.messageArguments.toArray(new String[1]);
  }
  
  private boolean isMessageResourceNotSet()
  {
    return this.messageResWithFallBack.first.intValue() == 0;
  }
  
  public void addMessageArgument(String argument)
  {
    this.messageArguments.add(argument);
  }
  
  @Override
  public boolean equals(Object object)
  {
    boolean result = true;
    if (this == object) {
      return true;
    }
    // Uses instanceof, unlike the getClass checks in the other entities, so a subclass instance
    // can compare equal to a DialogMessage.
    if (!(object instanceof DialogMessage)) {
      return false;
    }
    DialogMessage message = (DialogMessage)object;
    if ((!Objects.equal(this.messageText, message.messageText)) || (!Objects.equal(this.messageResWithFallBack, message.messageResWithFallBack)) || (!Objects.equal(this.messageArguments, message.messageArguments))) {
      result = false;
    }
    return result;
  }
  
  public String getMessageToDisplay(ResourceHelper resourceHelper)
  {
    if (isMessageResourceNotSet()) {
      // For example, text "" with fallback "Failed" returns "Failed", while text "Retry" returns
      // "Retry" whatever the fallback.
      return isMessageTextEmpty() ? this.messageResWithFallBack.second : this.messageText;
    }
    // Once a resource id is set, the literal text and the fallback are ignored and the resource is
    // formatted with the arguments.
    return resourceHelper.getFormattedString(this.messageResWithFallBack.first.intValue(), getMessageArgumentsForString());
  }
  
  @Override
  public int hashCode()
  {
    return Objects.hashCode(new Object[] { this.messageText, this.messageResWithFallBack, this.messageArguments });
  }
  
  public final boolean isMessageResourceEqual(int resourceId)
  {
    return this.messageResWithFallBack.first.intValue() == resourceId;
  }
  
  public boolean isMessageTextEmpty()
  {
    return TextUtils.isEmpty(this.messageText);
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.messageText);
    parcel.writeInt(this.messageResWithFallBack.first.intValue());
    parcel.writeString(this.messageResWithFallBack.second);
    parcel.writeStringList(this.messageArguments);
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
}
