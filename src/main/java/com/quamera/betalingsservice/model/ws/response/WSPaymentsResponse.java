/*
 * Response wrapper whose payload is a paginated list of payments, carried between Android
 * components as a Parcel. On write it adds the page's results as a typed list after the inherited
 * output. On read it restores the list object first, then refills its results from that typed
 * list, so the two sides share one order.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSPaymentsResponse extends WSBaseResponse<PaginatedList<Payment>> {

    public WSPaymentsResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The results go last, so the constructor reads them last. getData() must be non-null
        // here.
        dest.writeTypedList(getData().getResults());

    }

    protected WSPaymentsResponse(Parcel in) {
        PaginatedList<Payment> data = in.readParcelable(PaginatedList.class.getClassLoader());
        ArrayList<Payment> paymentsArrayList = new ArrayList<>();
        in.readTypedList(paymentsArrayList, Payment.CREATOR);
        // Swaps in the entries just rebuilt by Payment.CREATOR as the page's results.
        data.setResults(paymentsArrayList);

        setData(data);
    }

    public static final Parcelable.Creator<WSPaymentsResponse> CREATOR = new Parcelable.Creator<WSPaymentsResponse>() {
        public WSPaymentsResponse createFromParcel(Parcel in) {
            return new WSPaymentsResponse(in);
        }

        public WSPaymentsResponse[] newArray(int size) {
            return new WSPaymentsResponse[size];
        }
    };
}
