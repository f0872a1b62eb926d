/*
 * Registers a debtor through the debtor service. When a login operation was supplied, it then runs
 * that login for the new debtor. The debtor id from the registration response is parsed as a long
 * and set on the login request's device before the login executes. Field injection is also passed
 * on to the nested login operation. The request, the response and the login operation are all
 * parcelled and compared together.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.model.ws.response.WSRegisterResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

import roboguice.inject.RoboInjector;

/**
 * helps to register the debtor in server
 */
public class RegistrationOperation extends BaseRestOperation<WSRegisterResponse, Debtor> {

    @Inject
    private DebtorService debtorManager;
    private WSRegisterRequest request;
    private WSRegisterResponse response;

    /**
     * Optional: null means only the registration call is made.
     */
    private LoginOperation loginOperation;

    public RegistrationOperation(WSRegisterRequest request, LoginOperation loginOperation) {
        super();
        this.request = request;
        this.loginOperation = loginOperation;
    }

    @Override
    protected void executeOperation(String authorizationToken) throws ServiceException {
        response = debtorManager.register(request);
        if (null != loginOperation) {
            // getData reads from the response stored on the line above, so this line must follow
            // that assignment. Long.parseLong throws NumberFormatException if the id is not a
            // decimal number.
            String debtorId = getData().getId();
            loginOperation.getWsLoginRequest().getDevice().setDebtorId(Long.parseLong(debtorId));
            // The login executes only after its device carries the new debtor id.
            loginOperation.execute();
        }
    }

    @Override
    public int hashCode() {
        // Folds request, response and login operation into the base hash, multiplying by 31
        // between each step.
        int result = super.hashCode();
        result *= 31;
        result += getObjectHashCode(request);
        result *= 31;
        result += getObjectHashCode(response);
        result *= 31;
        result += getObjectHashCode(loginOperation);
        return result;
    }

    @Override
    public Debtor getData() {
        // Throws NullPointerException if called before executeOperation has stored a response.
        return response.getData();
    }

    @Override
    public void injectFields(RoboInjector injector) {
        super.injectFields(injector);
        // Hands the same injector to the nested login operation so its fields are injected
        // together with this one's before it is executed.
        if (null != loginOperation) {
            loginOperation.injectFields(injector);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || RegistrationOperation.class != o.getClass()) {
            return false;
        }

        RegistrationOperation that = (RegistrationOperation) o;
        return isEqualObjects(this.request, that.request) &&
                isEqualObjects(this.response, that.response) &&
                isEqualObjects(this.loginOperation, that.loginOperation);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Writes request, response and login operation in the order the Parcel constructor reads
        // them.
        dest.writeParcelable(request,0);
        dest.writeParcelable(response,0);
        dest.writeParcelable(loginOperation,0);
    }

    @Override
    public WSRegisterResponse getOperationResult() {
        return response;
    }

    @Override
    protected boolean isDebtorContextActive() {
        return true;
    }

    protected RegistrationOperation(Parcel in) {
        super(in);
        request = in.readParcelable(WSRegisterRequest.class.getClassLoader());
        response = in.readParcelable(WSRegisterResponse.class.getClassLoader());
        loginOperation = in.readParcelable(LoginOperation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RegistrationOperation> CREATOR = new Parcelable.Creator<RegistrationOperation>() {
        @Override
        public RegistrationOperation createFromParcel(Parcel source) {
            return new RegistrationOperation(source);
        }

        @Override
        public RegistrationOperation[] newArray(int size) {
            return new RegistrationOperation[size];
        }
    };
}
