/*
 * Sends a phone-number request to the debtor service and saves the debtor it returns.
 * executeOperation stores the service reply in response. getData, getOperationResult, equals,
 * hashCode and storeResult all read that field, so they reflect the last call or whatever a parcel
 * restored. Before saving, storeResult copies the stored debtor's details and profile picture onto
 * the returned debtor. Parcel writing and reading follow one order: base data, then response, then
 * the request.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.response.WSDebtorResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class UpdatePhoneNumberOperation extends BaseRestOperation<WSDebtorResponse, Debtor> {
    @Inject
    private DebtorService debtorManager;

    private WSDebtorResponse response;

    private WSPhoneNumberRequest phoneNumberRequest;

    public UpdatePhoneNumberOperation(WSPhoneNumberRequest request) {
        phoneNumberRequest = request;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdatePhoneNumberOperation)) return false;

        UpdatePhoneNumberOperation that = (UpdatePhoneNumberOperation) o;

        // Equality looks only at the response, so two operations built with different requests but
        // equal responses compare equal. hashCode follows the same single-field rule.
        return isEqualObjects(response, that.response);
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        response = debtorManager.getDebtorByPhone(token, phoneNumberRequest);
    }

    @Override
    public int hashCode() {
        return getObjectHashCode(response);
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // getData dereferences response, so this needs a prior executeOperation or a parcel that
        // carried a response.
        Debtor dbDebtor = getData();
        if (dbDebtor != null) {
            Debtor oldDebtor = appDao.getDebtorById(dbDebtor.getId());
            // When no row is stored for that id, the debtor is saved exactly as returned, with
            // nothing carried over.
            if (oldDebtor != null) {
                dbDebtor.setDebtorDetails(oldDebtor.getDebtorDetails());
                dbDebtor.setProfilePicture(oldDebtor.getProfilePicture());
            }
            appDao.saveDebtor(dbDebtor);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write order must match the reads in the Parcel constructor. Swapping the two would
        // read the request bytes into response.
        dest.writeParcelable(response, flags);
        dest.writeParcelable(phoneNumberRequest, flags);
    }

    @Override
    public Debtor getData() {
        return response.getData();
    }

    @Override
    public WSDebtorResponse getOperationResult() {
        return response;
    }

    protected UpdatePhoneNumberOperation(Parcel in) {
        super(in);
        response = in.readParcelable(WSDebtorResponse.class.getClassLoader());
        phoneNumberRequest = in.readParcelable(WSPhoneNumberRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpdatePhoneNumberOperation> CREATOR = new Parcelable.Creator<UpdatePhoneNumberOperation>() {
        public UpdatePhoneNumberOperation createFromParcel(Parcel source) {
            return new UpdatePhoneNumberOperation(source);
        }

        public UpdatePhoneNumberOperation[] newArray(int size) {
            return new UpdatePhoneNumberOperation[size];
        }
    };
}
