/*
 * Approves a payment with a biometric token request and saves the returned payment slip, linked to
 * the creditor given at construction. The base execute() calls executeOperation, which keeps the
 * service's response, then storeResult, which attaches the creditor to the slip and saves it. The
 * request, response and creditor are all parceled, so a recreated operation still returns the
 * response and its slip.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.ws.request.WSPaymentApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class ApprovePaymentWithBiometricsOperation extends BaseRestOperation<WSPaymentSlipResponse, PaymentSlip> {

	@Inject
	private PaymentService paymentsManager;

	private WSPaymentApproveWithBiometricTokenRequest request;
	private WSPaymentSlipResponse response;
	private Creditor creditor;

	public ApprovePaymentWithBiometricsOperation(
			final WSPaymentApproveWithBiometricTokenRequest request,
			final Creditor creditor) {
		this.request = request;
		this.creditor = creditor;
	}

	/**
	 * Accepts subclasses via instanceof and compares request, response and creditor with null-safe
	 * checks, where two nulls count as equal; base fields are not compared.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof ApprovePaymentWithBiometricsOperation)) {
			return false;
		}

		final ApprovePaymentWithBiometricsOperation that = (ApprovePaymentWithBiometricsOperation) object;

		return isEqualObjects(request, that.request)
				&& isEqualObjects(response, that.response)
				&& isEqualObjects(creditor, that.creditor);
	}

	@Override
	protected void executeOperation(final String contextSuffix) throws ServiceException {
		response = paymentsManager.approvePaymentWithBiometric(contextSuffix, request);
	}

	/**
	 * Folds each field into the base hash with the multiplier 31, a null field adding 0; for
	 * example base 0, request hash 5, no response and creditor hash 7 give 5, then 155, then 4812.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = HASH_CODE_VALUE * result + getObjectHashCode(request);
		result = HASH_CODE_VALUE * result + getObjectHashCode(response);
		result = HASH_CODE_VALUE * result + getObjectHashCode(creditor);

		return result;
	}

	/**
	 * Skips the save when the response carries no slip; getData still needs a response, which
	 * executeOperation sets before the base flow calls this.
	 */
	@Override
	protected void storeResult(AppDao client) {
		super.storeResult(client);
		if (getData() != null) {
			final PaymentSlip data = getData();

			data.setCreditor(creditor);

			client.savePaymentSlip(data);
		}
	}

	/**
	 * Writes with flags 0 in the order request, response, creditor, which the Parcel constructor
	 * reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(request, 0);
		dest.writeParcelable(response, 0);
		dest.writeParcelable(creditor, 0);
	}

	@Override
	public PaymentSlip getData() {
		return response.getData();
	}

	@Override
	public WSPaymentSlipResponse getOperationResult() {
		return response;
	}

	protected ApprovePaymentWithBiometricsOperation(Parcel in) {
		super(in);
		request = in.readParcelable(WSPaymentApproveWithBiometricTokenRequest.class.getClassLoader());
		response = in.readParcelable(WSPaymentSlipResponse.class.getClassLoader());
		creditor = in.readParcelable(Creditor.class.getClassLoader());

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ApprovePaymentWithBiometricsOperation> CREATOR
			= new Parcelable.Creator<ApprovePaymentWithBiometricsOperation>() {
		@Override
		public ApprovePaymentWithBiometricsOperation createFromParcel(Parcel in) {
			return new ApprovePaymentWithBiometricsOperation(in);
		}

		@Override
		public ApprovePaymentWithBiometricsOperation[] newArray(int size) {
			return new ApprovePaymentWithBiometricsOperation[size];
		}
	};
}
