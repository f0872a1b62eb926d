/*
 * Downloads the debtor record for the given context and saves it locally, keeping details already
 * stored for that debtor. executeOperation stores the service reply. storeResult, given an AppDao
 * by the base class, then reads the debtor out of that reply through getData. Only the reply is
 * parceled, after the base state.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.response.WSDebtorResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class DebtorRetrievingOperation extends BaseRestOperation<WSDebtorResponse, Debtor> {

    @Inject
    private DebtorService debtorManager;

    /**
     * Service reply; the debtor is read from it on demand, not copied into a separate field.
     */
    private WSDebtorResponse response;

    public static final Parcelable.Creator<DebtorRetrievingOperation> CREATOR = new Parcelable.Creator<DebtorRetrievingOperation>() {

        public DebtorRetrievingOperation createFromParcel(Parcel source) {

            return new DebtorRetrievingOperation(source);
        }

        public DebtorRetrievingOperation[] newArray(int size) {

            return new DebtorRetrievingOperation[size];
        }
    };

    public DebtorRetrievingOperation() {
        super();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DebtorRetrievingOperation)) {
            return false;
        }

        DebtorRetrievingOperation that = (DebtorRetrievingOperation) obj;

        // Equality and hashCode both depend only on the reply, so equal operations share a hash.
        return isEqualObjects(this.response, that.response);
    }

    @Override
    protected void executeOperation(String context) throws ServiceException {
        this.response = debtorManager.getDebtor(context);
    }

    @Override
    public int hashCode() {
        // The base hash is not mixed in, which keeps this consistent with equals comparing only
        // the reply.
        return getObjectHashCode(response);
    }

    @Override
    protected void storeResult(AppDao appDao) {

        // getData dereferences the reply, so storeResult needs executeOperation to have succeeded
        // first.
        Debtor debtor = getData();

        if (debtor != null) {

            Debtor existingDebtor = appDao.getDebtorById(debtor.getId());

            // When a local row with the same id exists, its debtor details and profile picture
            // replace the downloaded values, so a refresh does not wipe them.
            if(existingDebtor != null) {

                debtor.setDebtorDetails(existingDebtor.getDebtorDetails());
                debtor.setProfilePicture(existingDebtor.getProfilePicture());
            }

            // The debtor is saved whether it is new or merged; a null debtor in the reply skips
            // storage entirely.
            appDao.saveDebtor(debtor);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(response, flags);
    }

    protected DebtorRetrievingOperation(Parcel parcel) {
        super(parcel);

        response = (WSDebtorResponse) parcel.readParcelable(WSDebtorResponse.class.getClassLoader());
    }

    @Override
    public Debtor getData() {
        return response.getData();
    }

    @Override
    public WSDebtorResponse getOperationResult() {
        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
