/*
 * Carries a page of bills through Android parcels. The reading constructor takes the PaginatedList
 * wrapper as a parcelable and then the bills as a separate typed list, which it reattaches with
 * setResults before setData. writeToParcel appends that typed list after the inherited output, so
 * both sides have to keep the wrapper-then-list order.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSGetBillsResponse extends WSBaseResponse<PaginatedList<BillDetailsModel>> {

    public WSGetBillsResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Data must be set before parcelling, because a null getData() throws on this call.
        dest.writeTypedList(getData().getResults());
    }

    protected WSGetBillsResponse(Parcel in) {
        PaginatedList paginatedList = in.readParcelable(PaginatedList.class.getClassLoader());
        ArrayList<BillDetailsModel> bills = new ArrayList<>();
        // BillDetailsModel.CREATOR rebuilds each entry into the fresh list, so the list holds only
        // what was read from the parcel.
        in.readTypedList(bills, BillDetailsModel.CREATOR);
        paginatedList.setResults(bills);
        setData(paginatedList);
    }

    public static final Parcelable.Creator<WSGetBillsResponse> CREATOR = new Parcelable.Creator<WSGetBillsResponse>() {
        public WSGetBillsResponse createFromParcel(Parcel in) {
            return new WSGetBillsResponse(in);
        }

        public WSGetBillsResponse[] newArray(int size) {
            return new WSGetBillsResponse[size];
        }
    };
}
