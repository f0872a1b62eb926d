/*
 * Loads payment slips from the payment service for one or more date ranges, optionally filtered by
 * a collection state, and then writes them to the local database. executeOperation makes one
 * service call per date range in the request and merges all results into the first response.
 * storeResult then takes the merged list from getData and hands it to updatePaymentsFromDB, which
 * reads the local slips in the combined range and updates the stored slips. The request and the
 * accumulated response are both parceled.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.model.ws.response.WSPaymentSlipsResponse;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EntityListUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPaymentSlipsOperation extends BaseRestOperation<WSPaymentSlipsResponse, List<PaymentSlip>> {

	@Inject
	private PaymentService paymentsManager;
	@Inject
	private EntityListUtils listUtils;
	@Inject
	private DateTextFormatter dateTextFormatter;
	@Inject
	private DateUtils dateUtils;

	private WSPaymentSlipsRequest request;
	private WSPaymentSlipsResponse response;
	/**
	 * Query parameter key under which the state's enum name is sent.
	 */
	public static final String STATE = "state";

	public GetPaymentSlipsOperation(WSPaymentSlipsRequest request) {
		this.request = request;
	}

	@Override
	public List<PaymentSlip> getData() {
		// Returns null instead of throwing when nothing was fetched, for example when the request
		// had no date ranges. storeResult relies on that null to skip the database work.
		return response != null && response.getData() != null ? getOperationResult().getData().getResults() : null;
	}

	@Override
	public WSPaymentSlipsResponse getOperationResult() {
		return response;
	}

	/**
	 * Stores the payment slips retrieved from the backend in the database.
	 *
	 * @param dao
	 * 		{@link AppDao}
	 */
	@Override
	protected void storeResult(AppDao dao) {
		// Grab payment slips retrieved from backend call.
		List<PaymentSlip> remotePayments = getData();
		// If they have been returned, update the stored payment slips.
		if (remotePayments != null) {
			updatePaymentsFromDB(dao, remotePayments);
		}
	}

	/**
	 * Updates the payment slip database with the payment slips retrieved from the backend.
	 *
	 * @param dao
	 * 		the dao of {@link AppDao}
	 * @param remotePayments
	 * 		{@link List} of {@link PaymentSlip}
	 */
	private void updatePaymentsFromDB(AppDao dao, List<PaymentSlip> remotePayments) {
		// The local query covers one span built from all requested ranges by
		// dateUtils.getCombinedRange, using the pair's first and second dates as its bounds.
		Pair<Date, Date> combinedRange = dateUtils.getCombinedRange(request.getDateRange());
		List<PaymentSlip> localPayments = dao.getPaymentSlipsInRange(combinedRange.first, combinedRange.second, "");
		// The list that subtractById returns for the local and remote lists is inserted first;
		// after that, every remote slip is passed to savePaymentSlips.
		List<PaymentSlip> paymentsToRegister = listUtils.subtractById(localPayments, remotePayments);
		dao.insertPaymentSlips(paymentsToRegister);
		dao.savePaymentSlips(remotePayments);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException {
		// One map is reused for every call. The state entry and any keys from an earlier range
		// stay in it unless the next range's map replaces the same key.
		Map<String, String> requestParamsMap = new HashMap<>();
		CollectionPaymentState state = request.getState();
		if (state != null) {
			requestParamsMap.put(STATE, state.name());
		}
		for (DateRange dateRange : request.getDateRange()) {
			requestParamsMap.putAll(dateRange.createRequestParamsMap(dateTextFormatter));
			// The first reply becomes the response; each later reply contributes only its results,
			// appended to the first reply's list. With three ranges there are three calls and one
			// combined list.
			if (response == null) {
				response = paymentsManager.getPaymentSlips(authorization, requestParamsMap);
			} else {
				response.getData().getResults().addAll(paymentsManager.getPaymentSlips(authorization, requestParamsMap).getData().getResults());
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;
		GetPaymentSlipsOperation that = (GetPaymentSlipsOperation) o;
		return Objects.equal(request, that.request) &&
				Objects.equal(response, that.response);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(super.hashCode(), request, response);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.request, flags);
		dest.writeParcelable(this.response, flags);
	}

	protected GetPaymentSlipsOperation(Parcel in) {
		super(in);
		this.request = in.readParcelable(WSPaymentSlipsRequest.class.getClassLoader());
		this.response = in.readParcelable(WSPaymentSlipsResponse.class.getClassLoader());
	}

	public static final Parcelable.Creator<GetPaymentSlipsOperation> CREATOR = new Parcelable.Creator<GetPaymentSlipsOperation>() {
		@Override
		public GetPaymentSlipsOperation createFromParcel(Parcel source) {
			return new GetPaymentSlipsOperation(source);
		}

		@Override
		public GetPaymentSlipsOperation[] newArray(int size) {
			return new GetPaymentSlipsOperation[size];
		}
	};
}
