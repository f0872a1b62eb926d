/*
 * Response wrapper whose payload is a paginated list of payment slips, passed between Android
 * components as a Parcel. Writing appends the page's results as a typed list after whatever the
 * inherited writeToParcel emits. Reading takes the list object first, then that typed list, and
 * puts the entries back into the list object. Both sides must keep this order.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSPaymentSlipsResponse extends WSBaseResponse<PaginatedList<PaymentSlip>> {

    public WSPaymentSlipsResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // getResults() is called on getData() directly, so the payload must not be null when the
        // response is parcelled.
        dest.writeTypedList(getData().getResults());

    }

    protected WSPaymentSlipsResponse(Parcel in) {
        PaginatedList<PaymentSlip> data = in.readParcelable(PaymentSlip.class.getClassLoader());
        ArrayList<PaymentSlip> paymentSlipArrayList = new ArrayList<>();
        // Fills the fresh list through PaymentSlip.CREATOR. The setResults call below then
        // replaces whatever results the restored list object held.
        in.readTypedList(paymentSlipArrayList, PaymentSlip.CREATOR);
        data.setResults(paymentSlipArrayList);

        setData(data);
    }

    public static final Parcelable.Creator<WSPaymentSlipsResponse> CREATOR = new Parcelable.Creator<WSPaymentSlipsResponse>() {
        public WSPaymentSlipsResponse createFromParcel(Parcel in) {
            return new WSPaymentSlipsResponse(in);
        }

        public WSPaymentSlipsResponse[] newArray(int size) {
            return new WSPaymentSlipsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
