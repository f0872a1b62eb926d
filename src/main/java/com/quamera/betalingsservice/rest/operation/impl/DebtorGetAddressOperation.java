/*
 * Fetches the current debtor's address from the debtor service and exposes the returned reply and
 * its data. executeOperation needs only the context string the base class passes in, and the
 * no-argument constructor sets no state. getContextSuffix hands the base class a localized string
 * tied to the address lookup. The address field and the reply are written to a Parcel after the
 * base state and are read back in the same order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.DebtorAddressResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetDebtorAddressResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

public class DebtorGetAddressOperation extends BaseRestOperation<WSGetDebtorAddressResponse, DebtorAddressResponse> {

    @Inject
    private DebtorService debtorManager;

    /**
     * Only the Parcel constructor assigns this; the public constructor leaves it null, but it is
     * still written and read with the reply.
     */
    private DebtorAddressResponse debtorAddress;

    /**
     * Holds the service reply; null until executeOperation returns normally or a Parcel restores
     * it.
     */
    private WSGetDebtorAddressResponse wsDebtorAddressResponse;

    public static final Parcelable.Creator<DebtorGetAddressOperation> CREATOR = new Parcelable.Creator<DebtorGetAddressOperation>() {

        public DebtorGetAddressOperation createFromParcel(Parcel source) {
            return new DebtorGetAddressOperation(source);
        }

        public DebtorGetAddressOperation[] newArray(int size) {
            return new DebtorGetAddressOperation[size];
        }
    };

    public DebtorGetAddressOperation() {
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DebtorGetAddressOperation)) {
            return false;
        }

        DebtorGetAddressOperation that = (DebtorGetAddressOperation) obj;

        // Equality rests on the reply alone; the address field is ignored.
        return isEqualObjects(this.wsDebtorAddressResponse, that.wsDebtorAddressResponse);
    }

    @Override
    protected void executeOperation(String context) throws ServiceException {
        // The context string is the only input. A thrown ServiceException leaves the previous
        // reply in place.
        wsDebtorAddressResponse = debtorManager.getDebtorAddress(context);
    }

    @Override
    protected String getContextSuffix(ResourceHelper resourceHelper) {
        // Resolves the error_context_debtor_address resource through ResourceHelper for the base
        // class.
        return resourceHelper.getFormattedString(R.string.error_context_debtor_address);
    }

    @Override
    public int hashCode() {

        int result = super.hashCode();
        // Matches equals by mixing only the reply into the base hash, as result * 31 + reply hash.
        result = result * 31 + getObjectHashCode(wsDebtorAddressResponse);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(debtorAddress, flags);
        // The order (base, address, reply) must stay aligned with the Parcel constructor below.
        dest.writeParcelable(wsDebtorAddressResponse, flags);
    }

    protected DebtorGetAddressOperation(Parcel parcel) {

        super(parcel);

        debtorAddress = (DebtorAddressResponse) parcel.readParcelable(DebtorAddressResponse.class.getClassLoader());
        wsDebtorAddressResponse = (WSGetDebtorAddressResponse) parcel.readParcelable(
                WSGetDebtorAddressResponse.class.getClassLoader());
    }

    @Override
    public DebtorAddressResponse getData() {
        // Requires a reply to be present, otherwise this dereference throws NullPointerException.
        return wsDebtorAddressResponse.getData();
    }

    @Override
    public WSGetDebtorAddressResponse getOperationResult() {
        return wsDebtorAddressResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
