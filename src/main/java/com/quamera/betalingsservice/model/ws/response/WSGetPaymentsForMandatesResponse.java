/*
 * Carries a page of Payment records through Android parcels. The constructor reads the
 * PaginatedList wrapper first as a parcelable, then the payments as a typed list, and reattaches
 * them with setResults before setData. writeToParcel appends that list after the inherited output,
 * so both sides keep the wrapper-then-list order.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSGetPaymentsForMandatesResponse extends WSBaseResponse<PaginatedList<Payment>> {

    public WSGetPaymentsForMandatesResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // getData() must be non-null when parcelling, or this call throws.
        dest.writeTypedList(getData().getResults());
    }

    protected WSGetPaymentsForMandatesResponse(Parcel in) {

        // A null wrapper here would make the setResults call below throw, so the writer has to
        // supply one.
        PaginatedList paginatedList = in.readParcelable(PaginatedList.class.getClassLoader());

        ArrayList<Payment> payments = new ArrayList<>();
        in.readTypedList(payments, Payment.CREATOR);
        paginatedList.setResults(payments);

        setData(paginatedList);
    }

    public static final Parcelable.Creator<WSGetPaymentsForMandatesResponse> CREATOR = new Parcelable.Creator<WSGetPaymentsForMandatesResponse>() {

        @Override
        public WSGetPaymentsForMandatesResponse createFromParcel(Parcel source) {

            return new WSGetPaymentsForMandatesResponse(source);
        }

        @Override
        public WSGetPaymentsForMandatesResponse[] newArray(int size) {

            return new WSGetPaymentsForMandatesResponse[size];
        }
    };
}
