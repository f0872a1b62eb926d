/*
 * Carries a page of Notification records through parcels. writeToParcel adds the notifications as
 * a typed list after the inherited content. The constructor reads the PaginatedList wrapper, then
 * reads the list through Notification.CREATOR, attaches it with setResults and sets the wrapper as
 * data.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSNotificationsResponse extends WSBaseResponse<PaginatedList<Notification>> {

    public WSNotificationsResponse() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // getData() must not be null here, or this call throws.
        dest.writeTypedList(getData().getResults());
    }

    protected WSNotificationsResponse(Parcel in) {

        // If the wrapper comes back null, the setResults call below throws.
        PaginatedList paginatedList = in.readParcelable(PaginatedList.class.getClassLoader());

        ArrayList<Notification> notifications = new ArrayList<>();
        in.readTypedList(notifications, Notification.CREATOR);
        paginatedList.setResults(notifications);

        setData(paginatedList);
    }

    public static final Parcelable.Creator<WSNotificationsResponse> CREATOR = new Parcelable.Creator<WSNotificationsResponse>() {
        public WSNotificationsResponse createFromParcel(Parcel in) {
            return new WSNotificationsResponse(in);
        }

        public WSNotificationsResponse[] newArray(int size) {
            return new WSNotificationsResponse[size];
        }
    };
}
