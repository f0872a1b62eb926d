/*
 * Sends an updated debtor address to the debtor service and keeps the web-service reply so callers
 * can read the confirmed address back. The public constructor sets the address, executeOperation
 * performs the update, and getData and getOperationResult then expose the stored reply. Both
 * fields travel through a Parcel: they are written after the base state and read back in the same
 * order by the protected constructor.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.response.WSDebtorAddressResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class DebtorAddressOperation extends BaseRestOperation<WSDebtorAddressResponse, DebtorAddress> {

    @Inject
    private DebtorService debtorManager;

    /**
     * Address to send; set by the public constructor or restored from a Parcel.
     */
    private DebtorAddress debtorAddress;

    /**
     * Stays null until executeOperation returns normally or a Parcel supplies it.
     */
    private WSDebtorAddressResponse wsDebtorAddressResponse;

    public static final Parcelable.Creator<DebtorAddressOperation> CREATOR = new Parcelable.Creator<DebtorAddressOperation>() {

        public DebtorAddressOperation createFromParcel(Parcel source) {
            return new DebtorAddressOperation(source);
        }

        public DebtorAddressOperation[] newArray(int size) {
            return new DebtorAddressOperation[size];
        }
    };

    public DebtorAddressOperation(DebtorAddress debtorAddress) {
        this.debtorAddress = debtorAddress;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DebtorAddressOperation)) {
            return false;
        }

        DebtorAddressOperation that = (DebtorAddressOperation) obj;

        // Only the reply is compared, so two operations sending different addresses are equal once
        // their replies match.
        return isEqualObjects(this.wsDebtorAddressResponse, that.wsDebtorAddressResponse);
    }

    @Override
    protected void executeOperation(String context) throws ServiceException {
        // If updateDebtorAddress throws, the exception propagates and the previous reply is kept.
        wsDebtorAddressResponse = debtorManager.updateDebtorAddress(context, debtorAddress);
    }

    @Override
    public int hashCode() {

        int result = super.hashCode();
        // Standard 31-multiplier combine: a base hash of 7 and a reply hash of 2 give 7 * 31 + 2 =
        // 219.
        result = result * 31 + getObjectHashCode(wsDebtorAddressResponse);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order (base, address, reply) must match the reads in the Parcel constructor,
        // or fields come back swapped or unreadable.
        dest.writeParcelable(debtorAddress, flags);
        dest.writeParcelable(wsDebtorAddressResponse, flags);
    }

    @Override
    public DebtorAddress getData() {
        // Dereferences the reply, so call this only after executeOperation has succeeded or a
        // restored reply is present.
        return wsDebtorAddressResponse.getData();
    }

    @Override
    public WSDebtorAddressResponse getOperationResult() {
        return wsDebtorAddressResponse;
    }

    protected DebtorAddressOperation(Parcel parcel) {

        super(parcel);

        debtorAddress = (DebtorAddress) parcel.readParcelable(DebtorAddress.class.getClassLoader());
        wsDebtorAddressResponse = (WSDebtorAddressResponse) parcel.readParcelable(
                WSDebtorAddressResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
