/*
 * Wraps one call that adds a mandate through the injected MandateService. A constructor stores the
 * mandate and the bill and bank account ids. executeOperation passes them with the auth token to
 * addMandate and keeps the returned response as the operation result. getOperationResult returns
 * that response and getData unwraps the mandate from it, so both are only meaningful after
 * executeOperation has run. writeToParcel and the parcel constructor carry the mandate, the
 * response and both ids after the base class state, and CREATOR rebuilds instances from a parcel.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.response.WSAddNewMandateResponse;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

public class NewMandateAddingOperation extends BaseRestOperation<WSAddNewMandateResponse, Mandate> {

    private Mandate newMandate;

    /**
     * Null until executeOperation stores the addMandate response, which getData and
     * getOperationResult then read.
     */
    private WSAddNewMandateResponse wsMandatesResponse;
	
	private String billId;

    /**
     * Set by Guice field injection, not by any constructor here, so executeOperation relies on
     * injection having happened before it runs.
     */
    @Inject
    private MandateService mandateManager;
	
	private String bankAccountId;

    public NewMandateAddingOperation(Mandate newMandate, String billId, String bankAccountId) {
        this.newMandate = newMandate;
        this.billId = billId;
        this.bankAccountId = bankAccountId;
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
        // Exact class comparison, so a subclass instance never equals this one even when its
        // fields match.
        if(o == null || o.getClass() != NewMandateAddingOperation.class) {
            return false;
        }

        NewMandateAddingOperation op = (NewMandateAddingOperation)o;

        // Only the mandate and the response are compared; billId and bankAccountId take no part in
        // equality.
        return isEqualObjects(this.newMandate, op.newMandate) && isEqualObjects(this.wsMandatesResponse, op.wsMandatesResponse);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    protected void executeOperation(String authToken) throws ServiceException {
        wsMandatesResponse = mandateManager.addMandate(authToken, newMandate, billId, bankAccountId);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public Mandate getData() {
        // Unwraps the mandate from the stored response; before executeOperation has stored one,
        // getOperationResult returns null and this dereference throws.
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

        // Mixes the fields with the usual multiplier of 31: with a base hash of 1 and field hashes
        // 2 and 5, result goes 1, then 31*1+2 = 33, then 31*33+5 = 1028.
        result = 31 * result + getObjectHashCode(newMandate);
        result = 31 * result + getObjectHashCode(wsMandatesResponse);

        return result;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must match the reads in the parcel constructor.
        dest.writeParcelable(newMandate, 0);
        dest.writeParcelable(wsMandatesResponse, 0);
        dest.writeString(billId);
        dest.writeString(bankAccountId);
    }

    /**
     * Named constructor having the purpose of creating the object instance from a parcel object that is a
     * carrier holding the state of the instance.
     * @param source The parcel containing the instance state.
     */
    protected NewMandateAddingOperation(Parcel source) {
        super(source);

        newMandate = source.readParcelable(Mandate.class.getClassLoader());
        wsMandatesResponse = source.readParcelable(WSMandateList.class.getClassLoader());
        billId = source.readString();
        bankAccountId = source.readString();
    }

    /**
     * Creator object implementation.
     */
    public static final Parcelable.Creator<NewMandateAddingOperation> CREATOR
            = new Parcelable.Creator<NewMandateAddingOperation>() {

        public NewMandateAddingOperation createFromParcel(Parcel in) {
            return new NewMandateAddingOperation(in);
        }

        public NewMandateAddingOperation[] newArray(int size) {
            return new NewMandateAddingOperation[size];
        }
    };
	
    /**
     * Leaves billId null, so executeOperation passes null as the bill id to addMandate.
     */
    public NewMandateAddingOperation(Mandate newMandate, String bankAccountId) {
        this.newMandate = newMandate;
        this.bankAccountId = bankAccountId;
    }
}
