/*
 * Adds a bank account for the device through the service and, in the same executeOperation call,
 * runs an optional nested operation that retrieves bank accounts. The nested operation comes from
 * the constructor, not from the injector, so injectFields hands it to the injector to fill its
 * injected members before it runs. Error messages get a bank-specific context suffix from a string
 * resource. The request, the nested operation and the response are all written to a Parcel, so a
 * rebuilt copy keeps the nested operation too.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.response.WSAddNewBankAccountResponse;
import com.quamera.betalingsservice.rest.manager.BankAccountService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;

import roboguice.inject.RoboInjector;

public class NewBankAccountAddingOperation extends BaseRestOperation<WSAddNewBankAccountResponse, BankAccount> {

	@Inject
	private BankAccountService bankAccountManager;

	private WSNewBankAccountAddingRequest bankAccountAddingRequest;

	private WSAddNewBankAccountResponse wsBankAccountResponse;

	private BankAccountsRetrievingOperation bankAccountsRetrievingOperation;

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {
		// If addBankAccount throws ServiceException, the method ends before the nested retrieval,
		// so accounts are reloaded only after a successful add.
		wsBankAccountResponse = bankAccountManager.addBankAccount(deviceId, bankAccountAddingRequest);
		if(bankAccountsRetrievingOperation!=null){
			// The nested operation runs through its own execute method, inside this operation's
			// execution rather than as a separate step.
			bankAccountsRetrievingOperation.execute();
		}

	}

	@Override
	public void injectFields(RoboInjector injector) {
		super.injectFields(injector);
		// Matches the null check in executeOperation: when no nested operation was given, nothing
		// extra is injected.
		if(bankAccountsRetrievingOperation!=null){
			injector.injectMembersWithoutViews(bankAccountsRetrievingOperation);
		}
	}

	@Override
	protected String getContextSuffix(ResourceHelper resourceHelper) {
		// The suffix is taken from the error_context_bank string resource, formatted through the
		// resource helper.
		return resourceHelper.getFormattedString(R.string.error_context_bank);
	}

	@Override
	public BankAccount getData() {
		// Dereferences the response directly, so it needs executeOperation to have run first.
		return getOperationResult().getData();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != NewBankAccountAddingOperation.class)) {
			return false;
		}

		// object must be NewBankAccountAddingOperation at this point
		final NewBankAccountAddingOperation test = (NewBankAccountAddingOperation) object;

		// The nested operation takes part in equality, so its own equals decides whether two
		// adding operations with the same request match.
		return (isEqualObjects(bankAccountAddingRequest, test.bankAccountAddingRequest) &&
				isEqualObjects(bankAccountsRetrievingOperation, test.bankAccountsRetrievingOperation)&&
				isEqualObjects(wsBankAccountResponse, test.wsBankAccountResponse));
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(bankAccountAddingRequest);
		// The hash covers the same three fields as equals, in the order request, nested operation,
		// response.
		result = 31 * result + getObjectHashCode(bankAccountsRetrievingOperation);
		result = 31 * result + getObjectHashCode(wsBankAccountResponse);
		return result;
	}

	public NewBankAccountAddingOperation(WSNewBankAccountAddingRequest bankAccountAddingRequest, BankAccountsRetrievingOperation bankAccountsRetrievingOperation) {
		this.bankAccountAddingRequest = bankAccountAddingRequest;
		this.bankAccountsRetrievingOperation = bankAccountsRetrievingOperation;
	}

	@Override
	public WSAddNewBankAccountResponse getOperationResult() {
		return wsBankAccountResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Write order is request, nested operation, response; the Parcel constructor reads them
		// back in exactly this order.
		dest.writeParcelable(bankAccountAddingRequest, 0);
		dest.writeParcelable(bankAccountsRetrievingOperation, 0);
		dest.writeParcelable(wsBankAccountResponse, 0);
	}

	protected NewBankAccountAddingOperation(Parcel in) {
		super(in);
		bankAccountAddingRequest = in.readParcelable(WSNewBankAccountAddingRequest.class.getClassLoader());
		// The nested operation is rebuilt through its own Parcelable support; its injected fields
		// stay null until injectFields runs on this copy.
		bankAccountsRetrievingOperation = in.readParcelable(BankAccountsRetrievingOperation.class.getClassLoader());
		wsBankAccountResponse = in.readParcelable(WSAddNewBankAccountResponse.class.getClassLoader());
	}

	public static final Creator<NewBankAccountAddingOperation> CREATOR = new Creator<NewBankAccountAddingOperation>() {
		@Override
		public NewBankAccountAddingOperation createFromParcel(Parcel in) {
			return new NewBankAccountAddingOperation(in);
		}

		@Override
		public NewBankAccountAddingOperation[] newArray(int size) {
			return new NewBankAccountAddingOperation[size];
		}
	};
}
