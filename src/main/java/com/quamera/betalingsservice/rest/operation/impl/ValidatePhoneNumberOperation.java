/*
 * Sends a debtor validation code to the debtor service and saves the debtor it returns. The
 * request is given at construction. executeOperation puts the reply in response, which getData,
 * getOperationResult, equals, hashCode and storeResult all read. storeResult keeps the locally
 * stored debtor's details and profile picture by copying them onto the returned debtor before
 * saving. Parcelling writes base data, response and validationData, and the Parcel constructor
 * reads them back in that order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.request.WSValidationCodeRequest;
import com.quamera.betalingsservice.model.ws.response.WSDebtorResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class ValidatePhoneNumberOperation extends BaseRestOperation<WSDebtorResponse, Debtor> {
    @Inject
    private DebtorService debtorManager;

    private WSDebtorResponse response;

    /**
     * This field is package-private, unlike response. It is the payload for validateDebtor and
     * travels through the parcel.
     */
    WSValidationCodeRequest validationData;

    public ValidatePhoneNumberOperation(WSValidationCodeRequest data) {
        validationData = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValidatePhoneNumberOperation)) return false;

        ValidatePhoneNumberOperation that = (ValidatePhoneNumberOperation) o;

        // Only the response decides equality and the hash. validationData plays no part.
        return isEqualObjects(response, that.response);
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        response = debtorManager.validateDebtor(token, validationData);
    }

    @Override
    public int hashCode() {
        return getObjectHashCode(response);
    }

    @Override
    protected void storeResult(AppDao appDao) {
        // Reads response through getData, so response must already be set.
        Debtor dbDebtor = getData();
        if (dbDebtor != null) {
            Debtor oldDebtor = appDao.getDebtorById(dbDebtor.getId());
            // Without a stored debtor for this id, the returned debtor is saved unchanged.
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
        // This order matches the reads in the Parcel constructor and must stay aligned with it.
        dest.writeParcelable(response, flags);
        dest.writeParcelable(validationData, flags);
    }

    @Override
    public Debtor getData() {
        return response.getData();
    }

    @Override
    public WSDebtorResponse getOperationResult() {
        return response;
    }

    protected ValidatePhoneNumberOperation(Parcel in) {
        super(in);
        response = in.readParcelable(WSDebtorResponse.class.getClassLoader());
        validationData = in.readParcelable(WSValidationCodeRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ValidatePhoneNumberOperation> CREATOR = new Parcelable.Creator<ValidatePhoneNumberOperation>() {
        public ValidatePhoneNumberOperation createFromParcel(Parcel source) {
            return new ValidatePhoneNumberOperation(source);
        }

        public ValidatePhoneNumberOperation[] newArray(int size) {
            return new ValidatePhoneNumberOperation[size];
        }
    };

}
