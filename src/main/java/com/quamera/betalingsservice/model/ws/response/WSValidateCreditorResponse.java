/*
 * Response wrapper whose payload is a paginated list of creditors, moved between Android
 * components as a Parcel. Writing appends the page's creditors as a typed list after the inherited
 * output. Reading restores the list object, then rebuilds the creditors and sets them as its
 * results, so writes and reads must stay in this order.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSValidateCreditorResponse extends WSBaseResponse<PaginatedList<Creditor>> {

    public WSValidateCreditorResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // getResults() is called on the payload directly, so a null payload cannot be parcelled
        // here.
        dest.writeTypedList(getData().getResults());
    }

    protected WSValidateCreditorResponse(Parcel in) {
        // The list object comes first in the parcel, matching the order in which the inherited
        // write comes before the typed list.
        PaginatedList<Creditor> data = in.readParcelable(PaginatedList.class.getClassLoader());
        ArrayList<Creditor> creditorsArrayList = new ArrayList<>();
        in.readTypedList(creditorsArrayList, Creditor.CREATOR);
        // Replaces the restored list's results with the creditors just built by Creditor.CREATOR.
        data.setResults(creditorsArrayList);

        setData(data);
    }

    public static final Parcelable.Creator<WSValidateCreditorResponse> CREATOR = new Parcelable.Creator<WSValidateCreditorResponse>() {
        public WSValidateCreditorResponse createFromParcel(Parcel in) {
            return new WSValidateCreditorResponse(in);
        }

        public WSValidateCreditorResponse[] newArray(int size) {
            return new WSValidateCreditorResponse[size];
        }
    };
}
