/*
 * Carries a page of Mandate records through parcels. writeToParcel writes the inherited content
 * and then the mandates as a typed list. The constructor reverses this: it reads the PaginatedList
 * wrapper, rebuilds the mandates with Mandate.CREATOR, puts them into the wrapper with setResults,
 * and only then hands the wrapper to setData.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.PaginatedList;

import java.util.ArrayList;

public class WSMandateList extends WSBaseResponse<PaginatedList<Mandate>> {

    public WSMandateList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Throws if no data was set.
        dest.writeTypedList(getData().getResults());
    }

    protected WSMandateList(Parcel in) {

        PaginatedList paginatedList = in.readParcelable(PaginatedList.class.getClassLoader());

        ArrayList<Mandate> mandates = new ArrayList<>();
        in.readTypedList(mandates, Mandate.CREATOR);
        paginatedList.setResults(mandates);

        setData(paginatedList);
    }

    public static final Parcelable.Creator<WSMandateList> CREATOR = new Parcelable.Creator<WSMandateList>() {

        @Override
        public WSMandateList createFromParcel(Parcel source) {

            return new WSMandateList(source);
        }

        @Override
        public WSMandateList[] newArray(int size) {

            return new WSMandateList[size];
        }
    };
}
