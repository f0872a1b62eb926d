/*
 * Wraps one call that approves a mandate with a biometric token. The constructor keeps the request
 * object the caller has prepared. executeOperation sends that request with the auth token to
 * approveMandateWithBiometric on the injected MandateService, and the returned response becomes
 * the operation result. getOperationResult returns that response and getData unwraps the mandate
 * from it, so both depend on executeOperation having run first. writeToParcel and the parcel
 * constructor carry the request and then the response after the base class state, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

public class NewMandateWithBiometricAddingOperation extends BaseRestOperation<WSAddNewMandateResponse, Mandate> {

    /**
     * The full request is built by the caller; this class only stores it, forwards it and parcels
     * it.
     */
    private WSPaymentMandateApproveWithBiometricTokenRequest mWSPaymentMandateApproveWithBiometricTokenRequest;

    /**
     * Null until executeOperation stores the service response.
     */
    private WSAddNewMandateResponse wsMandatesResponse;

    /**
     * Set by Guice field injection; no constructor assigns it, so executeOperation relies on
     * injection having happened.
     */
    @Inject
    private MandateService mandateManager;

    public NewMandateWithBiometricAddingOperation(WSPaymentMandateApproveWithBiometricTokenRequest mWSPaymentMandateApproveWithBiometricTokenRequest) {
        this.mWSPaymentMandateApproveWithBiometricTokenRequest = mWSPaymentMandateApproveWithBiometricTokenRequest;
    }




    /**
     * @{inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public boolean equals(Object o) {

        if(this == o) {
            return true;
        }
        // Exact class match, so subclass instances never compare equal to this one.
        if(o == null || o.getClass() != NewMandateWithBiometricAddingOperation.class) {
            return false;
        }

        NewMandateWithBiometricAddingOperation op = (NewMandateWithBiometricAddingOperation)o;

        // Two operations are equal when both the request and the response match, each checked with
        // isEqualObjects.
        return isEqualObjects(this.mWSPaymentMandateApproveWithBiometricTokenRequest, op.mWSPaymentMandateApproveWithBiometricTokenRequest) && isEqualObjects(this.wsMandatesResponse, op.wsMandatesResponse);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    protected void executeOperation(String authToken) throws ServiceException {
        // Overwrites any earlier response, so running the operation again keeps only the latest
        // result.
        wsMandatesResponse = mandateManager.approveMandateWithBiometric(authToken, mWSPaymentMandateApproveWithBiometricTokenRequest);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public Mandate getData() {
        // Throws if called before executeOperation, because getOperationResult still returns null
        // then.
        return getOperationResult().getData();
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public WSAddNewMandateResponse getOperationResult() {
        return wsMandatesResponse;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    protected String getContextSuffix(ResourceHelper resourceHelper) {
        return resourceHelper.getFormattedString(R.string.error_context_mandate);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        // Combines the base hash, the request and the response with multiplier 31: base 2, request
        // 4 and response 0 give 31*2+4 = 66, then 31*66+0 = 2046.
        result = 31 * result + getObjectHashCode(mWSPaymentMandateApproveWithBiometricTokenRequest);
        result = 31 * result + getObjectHashCode(wsMandatesResponse);

        return result;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Request first, then response; the parcel constructor reads them back in this same order,
        // and changing the order on only one side would fill each field with the other's data.
        dest.writeParcelable(mWSPaymentMandateApproveWithBiometricTokenRequest, 0);
        dest.writeParcelable(wsMandatesResponse, 0);
    }

    /**
     * Named constructor having the purpose of creating the object instance from a parcel object that is a
     * carrier holding the state of the instance.
     * @param source The parcel containing the instance state.
     */
    protected NewMandateWithBiometricAddingOperation(Parcel source) {
        super(source);

        mWSPaymentMandateApproveWithBiometricTokenRequest = source.readParcelable(WSPaymentMandateApproveWithBiometricTokenRequest.class.getClassLoader());
        wsMandatesResponse = source.readParcelable(WSMandateList.class.getClassLoader());
    }

    /**
     * Creator object implementation.
     */
    public static final Parcelable.Creator<NewMandateWithBiometricAddingOperation> CREATOR
            = new Parcelable.Creator<NewMandateWithBiometricAddingOperation>() {

        public NewMandateWithBiometricAddingOperation createFromParcel(Parcel in) {
            return new NewMandateWithBiometricAddingOperation(in);
        }

        public NewMandateWithBiometricAddingOperation[] newArray(int size) {
            return new NewMandateWithBiometricAddingOperation[size];
        }
    };

}
