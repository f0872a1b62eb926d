/*
 * Shows an invalid-card dialog from a message, a button resource id, a card id and an optional
 * title resource id. When no title is given, the title id keeps a sentinel value, and
 * getDialogInstance uses it to choose between the two dialog factories. All four values go through
 * the Parcel in a fixed order: message, button id, card id, title id.
 */
package com.quamera.betalingsservice.model.entity.utility.fragment;

import android.app.DialogFragment;
import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.ui.dialog.InvalidCardDialog;

public class InvalidCardDialogLoader extends BaseDialogLoader {
  /**
   * Marks that no title was given. A caller passing -1 as a title id also gets the untitled
   * dialog.
   */
  private static final int NO_TITLE = -1;

  public static final Parcelable.Creator<InvalidCardDialogLoader> CREATOR =
      new Parcelable.Creator<InvalidCardDialogLoader>() {
        @Override public InvalidCardDialogLoader createFromParcel(Parcel source) {
          return new InvalidCardDialogLoader(source);
        }

        @Override public InvalidCardDialogLoader[] newArray(int size) {
          return new InvalidCardDialogLoader[size];
        }
      };

  private int buttonResId;
  private String cardId;
  /**
   * Starts at NO_TITLE, so the three-argument constructor yields the untitled dialog.
   */
  private int titleResId = NO_TITLE;

  public InvalidCardDialogLoader(DialogMessage message, int buttonResId, String cardId) {
    super(message);

    this.buttonResId = buttonResId;
    this.cardId = cardId;
  }

  public InvalidCardDialogLoader(DialogMessage message, int buttonResId, String cardId,
      int titleResId) {
    super(message);

    this.buttonResId = buttonResId;
    this.cardId = cardId;
    this.titleResId = titleResId;
  }

  protected InvalidCardDialogLoader(Parcel in) {
    readFromParcel(in);
  }

  @Override public String getDialogTag() {
    return "invalidCardDialogTag";
  }

  public int getButtonResId() {
    return buttonResId;
  }

  public void setButtonResId(int buttonResId) {
    this.buttonResId = buttonResId;
  }

  public String getCardId() {
    return cardId;
  }

  public void setCardId(String cardId) {
    this.cardId = cardId;
  }

  @Override public DialogFragment getDialogInstance() {
    // For example, a loader built with (message, 5, "c") keeps the title at -1 and takes this
    // branch. Passing 7 as the fourth argument takes newInstanceWithTitle.
    if (titleResId == NO_TITLE) {
      return InvalidCardDialog.newInstance(getDialogMessage(), buttonResId, cardId);
    } else {
      return InvalidCardDialog.newInstanceWithTitle(getDialogMessage(), buttonResId, cardId,
          titleResId);
    }
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.buttonResId);
    dest.writeString(this.cardId);
    // Written even when it is NO_TITLE, so a restored loader takes the same branch in
    // getDialogInstance.
    dest.writeInt(this.titleResId);
  }

  @Override protected void readFromParcel(Parcel in) {
    super.readFromParcel(in);

    this.buttonResId = in.readInt();
    this.cardId = in.readString();
    // Reads int, string, int after the message, exactly as writeToParcel wrote them.
    this.titleResId = in.readInt();
  }

  /**
   * Equal only for this exact class with an equal message, button id and card id. The title id
   * takes no part in equals or hashCode.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || InvalidCardDialogLoader.class != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    InvalidCardDialogLoader that = (InvalidCardDialogLoader) o;

    if (buttonResId != that.buttonResId) {
      return false;
    }
    return cardId != null ? cardId.equals(that.cardId) : that.cardId == null;
  }

  @Override
  public int hashCode() {
    // Example: a null message, button id 5 and a null card id give 0*31+5=5, then 5*31+0=155.
    int result = super.hashCode();
    result = 31 * result + buttonResId;
    result = 31 * result + (cardId != null ? cardId.hashCode() : 0);
    return result;
  }
}
