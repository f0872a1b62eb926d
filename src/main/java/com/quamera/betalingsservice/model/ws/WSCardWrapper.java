/*
 * Wraps a single Card that arrives in JSON under the key defaultCard and carries it through a
 * Parcel as a nested Parcelable; equality and hash follow the card alone.
 */
package com.quamera.betalingsservice.model.ws;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.db.Card;

public class WSCardWrapper implements Parcelable {

    @SerializedName("defaultCard")
    private Card card;


    public WSCardWrapper() {}

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(obj == null || WSCardWrapper.class != obj.getClass()) {
            return false;
        }

        WSCardWrapper cardWrapper = (WSCardWrapper)obj;

        // Two wrappers with null cards are equal, one null and one non-null are unequal, and
        // otherwise Card.equals decides.
        return !(card != null ? !card.equals(cardWrapper.card) : cardWrapper.card != null);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null card hashes to 0, otherwise the card's own hash is used.
        return card != null ? card.hashCode() : 0;
    }

    /*----------------------------------------------------------------
                             Parcelable
    ----------------------------------------------------------------*/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The card is written with flags 0 and read back in the constructor with Card's class
        // loader, so the two must stay paired.
        dest.writeParcelable(this.card, 0);
    }

    protected WSCardWrapper(Parcel card) {
        this.card = card.readParcelable(Card.class.getClassLoader());
    }

    public static final Creator<WSCardWrapper> CREATOR = new Creator<WSCardWrapper>() {
        @Override
        public WSCardWrapper createFromParcel(Parcel source) {
            return new WSCardWrapper(source);
        }

        @Override
        public WSCardWrapper[] newArray(int size) {
            return new WSCardWrapper[size];
        }
    };
}
