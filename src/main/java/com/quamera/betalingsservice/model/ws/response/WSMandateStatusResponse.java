/*
 * Carries a page of MandateRequestStatusEntity records through parcels. The write side emits the
 * inherited content followed by the status entries as a typed list. The read side takes the
 * PaginatedList wrapper first, then that list, fills the wrapper with setResults and sets it as
 * data. Reordering either side would make the constructor read the list bytes as the wrapper, or
 * the reverse.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.entity.MandateRequestStatusEntity;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSMandateStatusResponse extends WSBaseResponse<PaginatedList<MandateRequestStatusEntity>> {

    public WSMandateStatusResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Needs data set before parcelling, because a null getData() throws here.
        dest.writeTypedList(getData().getResults());
    }

    protected WSMandateStatusResponse(Parcel in) {

        PaginatedList paginatedList = in.readParcelable(PaginatedList.class.getClassLoader());

        ArrayList<MandateRequestStatusEntity> nemIDMandateRequestStatus = new ArrayList<>();
        // MandateRequestStatusEntity.CREATOR rebuilds each entry into the empty list.
        in.readTypedList(nemIDMandateRequestStatus, MandateRequestStatusEntity.CREATOR);
        paginatedList.setResults(nemIDMandateRequestStatus);

        setData(paginatedList);
    }

    public static final Parcelable.Creator<WSMandateStatusResponse> CREATOR = new Parcelable.Creator<WSMandateStatusResponse>() {

        @Override
        public WSMandateStatusResponse createFromParcel(Parcel source) {

            return new WSMandateStatusResponse(source);
        }

        @Override
        public WSMandateStatusResponse[] newArray(int size) {

            return new WSMandateStatusResponse[size];
        }
    };

}
