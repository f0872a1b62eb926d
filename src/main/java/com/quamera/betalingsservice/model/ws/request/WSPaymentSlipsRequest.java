/*
 * Carries the filter for a payment slips query: a list of date ranges and an optional collection
 * payment state. It copies this filter through an Android Parcel. The list is written as a typed
 * list and the state as its enum ordinal, with -1 standing for null, and the Parcel constructor
 * decodes both in that order. equals and hashCode use Guava's Objects helpers over the same two
 * fields.
 */
package com.quamera.betalingsservice.model.ws.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.quamera.betalingsservice.model.BaseEntity;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.DateRange;

import java.util.List;

public class WSPaymentSlipsRequest extends BaseEntity
{

    public static final Parcelable.Creator<WSPaymentSlipsRequest> CREATOR =
      new Creator<WSPaymentSlipsRequest>()
      {
          @Override
          public WSPaymentSlipsRequest createFromParcel(Parcel source) {
              return new WSPaymentSlipsRequest(source);
          }

          @Override
          public WSPaymentSlipsRequest[] newArray(int size) {
              return new WSPaymentSlipsRequest[size];
          }
      };

    private List<DateRange> dateRange;

    private CollectionPaymentState state;

    public WSPaymentSlipsRequest() {
    }

    protected WSPaymentSlipsRequest(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // dateRange survives the round trip.
        dateRange = in.createTypedArrayList(DateRange.CREATOR);
        final int tmpState = in.readInt();
        // Maps the stored int back to a constant. -1 gives null, and any other value indexes
        // values(), so 2 becomes the third constant. Reordering the enum's constants changes what
        // an already parcelled int decodes to.
        state = tmpState == -1 ? null : CollectionPaymentState.values()[tmpState];
    }

    @Override
    public boolean equals(Object another) {

        boolean result;
        if (this == another) {
            result = true;
        } else if (another == null || WSPaymentSlipsRequest.class != another.getClass()) {
            result = false;
        } else {
            WSPaymentSlipsRequest anotherObject = (WSPaymentSlipsRequest) another;
            result =
              Objects.equal(dateRange, anotherObject.dateRange)
                && Objects.equal(state, anotherObject.state);
        }
        return result;
    }

    public List<DateRange> getDateRange() {
        return dateRange;
    }

    public CollectionPaymentState getState() {
        return state;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(dateRange, state);
    }

    public void setDateRange(List<DateRange> dateRange) {
        this.dateRange = dateRange;
    }

    public void setState(CollectionPaymentState state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dateRange);
        // -1 marks a null state and cannot clash with a real ordinal, since ordinals start at 0.
        dest.writeInt(state == null ? -1 : state.ordinal());
    }
}
