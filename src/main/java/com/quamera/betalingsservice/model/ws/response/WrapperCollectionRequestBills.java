/*
 * Holds three lists returned together: collection requests, bill details and mandate requests.
 * Gson fills them from JSON through the annotated keys, and the Parcelable methods move them
 * between Android components. writeToParcel and the Parcel constructor handle the lists in the
 * same fixed order (collection requests, bills, mandates), and any change to one side must be made
 * to the other.
 */
package com.quamera.betalingsservice.model.ws.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;

import java.util.ArrayList;

public class WrapperCollectionRequestBills implements Parcelable {
    /**
     * The annotation values are compile-time constants, so they can refer to the constants
     * declared below these fields.
     */
    @SerializedName(COLLECTION_REQUESTS_DATA)
    private ArrayList<CollectionRequestModel> collectionRequests;
    @SerializedName(BILLS_DATA)
    private ArrayList<BillDetailsModel> bills;
    @SerializedName(MANDATE_REQUEST_DATA)
    private ArrayList<Mandate> mandateRequests;

    /**
     * JSON key names for the three lists. Renaming them changes which response fields Gson maps.
     */
    private static final String BILLS_DATA = "bills";
    private static final String COLLECTION_REQUESTS_DATA = "collectionRequests";
    private static final String MANDATE_REQUEST_DATA = "mandateRequests";

    /**
     * Reads the lists in the order writeToParcel wrote them. A list written as null comes back as
     * null, not as an empty list.
     */
    protected WrapperCollectionRequestBills(Parcel in) {
        collectionRequests = in.createTypedArrayList(CollectionRequestModel.CREATOR);
        bills = in.createTypedArrayList(BillDetailsModel.CREATOR);
        mandateRequests = in.createTypedArrayList(Mandate.CREATOR);
    }

    public static final Creator<WrapperCollectionRequestBills> CREATOR = new Creator<WrapperCollectionRequestBills>() {
        @Override
        public WrapperCollectionRequestBills createFromParcel(Parcel in) {
            return new WrapperCollectionRequestBills(in);
        }

        @Override
        public WrapperCollectionRequestBills[] newArray(int size) {
            return new WrapperCollectionRequestBills[size];
        }
    };

    /**
     * Returns the stored list itself, so callers that change it change this object.
     */
    public ArrayList<BillDetailsModel> getBills() { return bills; }

    public ArrayList<CollectionRequestModel> getCollectionRequests() { return collectionRequests; }

    public ArrayList<Mandate> getMandateRequests() { return mandateRequests; }

    public void setBills(ArrayList<BillDetailsModel> bills) { this.bills = bills; }

    public void setCollectionRequests(ArrayList<CollectionRequestModel> collectionRequests) { this.collectionRequests = collectionRequests; }

    public void setMandateRequests(ArrayList<Mandate> mandateRequests) { this.mandateRequests = mandateRequests; }

    @Override
    public int describeContents() {
        // No file descriptors are among the contents, so no flag bits are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a negative count and restored as null by createTypedArrayList.
        // The order here must match the constructor.
        dest.writeTypedList(collectionRequests);
        dest.writeTypedList(bills);
        dest.writeTypedList(mandateRequests);
    }
}
