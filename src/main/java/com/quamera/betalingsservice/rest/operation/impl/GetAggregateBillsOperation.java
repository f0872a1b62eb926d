/*
 * Fetches bills, collection requests and, when present, mandates from the payment service and
 * syncs them into the local store. The LoadBillStrategy given at construction chooses both the
 * endpoint and the local baseline. executeOperation saves the server reply in response, and
 * storeResult later reads that same field, so it must run after a fetch and does nothing while
 * response is null. Each sync step loads the current local rows, diffs them against the server
 * list with ListDiffer, and hands the diff groups to the DAO or the mandate service. The reply and
 * the strategy cross a Parcel in a fixed order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.response.WSBaseResponse;
import com.quamera.betalingsservice.model.ws.response.WSGetBillsAndCollectionRequestResponse;
import com.quamera.betalingsservice.model.ws.response.WrapperCollectionRequestBills;
import com.quamera.betalingsservice.rest.manager.PaymentService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.EntityListUtils;
import com.quamera.betalingsservice.util.ListDiffer;
import com.quamera.betalingsservice.mandate.MandateService;

import java.util.ArrayList;
import java.util.List;

public class GetAggregateBillsOperation extends BaseRestOperation<WSGetBillsAndCollectionRequestResponse, WrapperCollectionRequestBills>
{
	@Inject
	private PaymentService paymentsManager;

	@Inject
	private MandateService mandateSynchronizer;

	@Inject
	private EntityListUtils listUtils;

	/**
	 * Row-limit argument handed to every bill query in updateBills.
	 */
	private static final int NO_LIMIT = -1;

	/**
	 * Set by executeOperation and read by storeResult, getData, equals, hashCode and the Parcel
	 * code; getData throws NullPointerException while it is null.
	 */
	private WSGetBillsAndCollectionRequestResponse response;
	private LoadBillStrategy loadBillStrategy;

	protected GetAggregateBillsOperation(LoadBillStrategy loadBillStrategy)
	{
		this.loadBillStrategy = loadBillStrategy;
	}

	/**
	 * Copies each collection request's own id onto its product description, when it has one, and
	 * returns the same request objects in a new list before they are diffed. Requests without a
	 * description pass through unchanged.
	 */
	private List<CollectionRequestModel> getCollectionRequestWithProductDescriptionId(List<CollectionRequestModel> collectionRequests)
	{
		List<CollectionRequestModel> referenceCollectionRequests = new ArrayList<>();

		for(CollectionRequestModel request:collectionRequests) {
			if (request.getProductDescription() != null)
				request.getProductDescription().setId(request.getId());

			referenceCollectionRequests.add(request);
		}

		return referenceCollectionRequests;
	}
	/**
	 * Gives each mandate that lacks an id its mandate reference id, then copies that id onto its
	 * product description, so every mandate must carry a description. The prepared list is diffed
	 * against app.getMandates(), and the added, removed and changed groups go to storeMandates,
	 * deleteMandates and updateMandates respectively.
	 */
	private void updateMandates(AppDao app, ArrayList<Mandate> mandateList)
	{

		for(Mandate mandate:mandateList) {
			if (mandate.getId() == null)
				mandate.setId(mandate.getMandateReferenceId());

			mandate.getProductDescription().setId(mandate.getId());
		}

		ListDiffer.DiffResult<Mandate> mandateDiffResult = new ListDiffer<Mandate>().diff(app.getMandates(), mandateList);

		mandateSynchronizer.storeMandates(mandateDiffResult.getAdded());
		mandateSynchronizer.deleteMandates(mandateDiffResult.getRemoved());
		mandateSynchronizer.updateMandates(mandateDiffResult.getChanged());
	}

	/**
	 * Equal when the base class agrees and the payment service, stored reply and strategy all
	 * match; Guava's Objects.equal treats two nulls as equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}

		if(o == null || GetAggregateBillsOperation.class != o.getClass())
		{
			return false;
		}

		if(!super.equals(o))
		{
			return false;
		}

		GetAggregateBillsOperation that = (GetAggregateBillsOperation) o;
		return Objects.equal(paymentsManager, that.paymentsManager) && Objects.equal(response, that.response) && Objects.equal(loadBillStrategy, that.loadBillStrategy);
	}

	@Override
	protected void executeOperation(String authorization) throws ServiceException
	{
		// CLOSED and OPEN call getCollectionBills with the strategy's enum name, for example
		// "OPEN"; any other strategy fetches bills and collection requests together with a null
		// second argument. A ServiceException leaves response as it was, because the assignment
		// never happens.
		switch(this.loadBillStrategy)
		{
			case CLOSED:
			case OPEN:
				response = paymentsManager.getCollectionBills(authorization, loadBillStrategy.name());
				break;
			default:
				response = paymentsManager.getBillsAndCollectionRequests(authorization, null);
				break;
		}

	}

	@Override
	public int hashCode()
	{
		// Combines the same fields that equals compares, which keeps the two consistent.
		return Objects.hashCode(super.hashCode(), paymentsManager, response, loadBillStrategy);
	}

	@Override
	protected void storeResult(AppDao app)
	{
		if(response != null)
		{
			List<BillDetailsModel> billsModels = response.getData().getBills();
			updateBills(app, billsModels);

			List<CollectionRequestModel> collectionRequestModels = response
					.getData()
					.getCollectionRequests();
			updateCollectionRequests(app, collectionRequestModels);

			if(response.getData().getMandateRequests() != null)
			{
				updateMandates(app, response.getData().getMandateRequests());
			}
		}
	}

	/**
	 * Picks the local baseline by strategy: OPEN reads bills by mandate, CLOSED reads them by
	 * debtor, and any other strategy reads them by id, each with NO_LIMIT. The server list is then
	 * diffed against that baseline and each diff group is written through the DAO.
	 */
	public void updateBills(AppDao app, List<BillDetailsModel> billsModels)
	{
		List<BillDetailsModel> finalBillsModels;
		if(loadBillStrategy.equals(LoadBillStrategy.OPEN))
		{
			finalBillsModels = app.getBillDetailsByMandate(NO_LIMIT);
		}
		else if(loadBillStrategy.equals(LoadBillStrategy.CLOSED))
		{
			finalBillsModels = app.getBillDetailsByDebtor(NO_LIMIT);
		}
		else
		{
			finalBillsModels = app.getBillDetailsById(NO_LIMIT);
		}

		ListDiffer.DiffResult<BillDetailsModel> closedDiffResult = new ListDiffer<BillDetailsModel>().diff(finalBillsModels, billsModels);

		app.insertBillDetails(closedDiffResult.getAdded());
		app.updateBillDetails(closedDiffResult.getRemoved());
		app.insertBillDetails(closedDiffResult.getChanged());
	}

	/**
	 * Prepares the incoming requests with their description ids. It then diffs them against all
	 * stored collection requests for CLOSED, or against getCollectionRequests for OPEN and any
	 * other strategy, and writes each group through the DAO.
	 */
	public void updateCollectionRequests(AppDao app, List<CollectionRequestModel> collectionRequestModels)
	{
		List<CollectionRequestModel> finalCollectionRequests = new ArrayList<>();
        List<CollectionRequestModel> collectionRequest = getCollectionRequestWithProductDescriptionId(collectionRequestModels);
		switch(loadBillStrategy)
		{
			case CLOSED:
				finalCollectionRequests = app.getAllCollectionRequests();
				break;
			case OPEN:
			default:
				finalCollectionRequests = app.getCollectionRequests();
				break;
		}
		ListDiffer.DiffResult<CollectionRequestModel> closedDiffCollectionRequestResult = new ListDiffer<CollectionRequestModel>().diff(finalCollectionRequests, collectionRequest);

		app.insertCollectionRequests(closedDiffCollectionRequestResult.getAdded());
		app.updateCollectionRequests(closedDiffCollectionRequestResult.getRemoved());
		app.insertCollectionRequests(closedDiffCollectionRequestResult.getChanged());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The base fields come first, then response, then the strategy; the Parcel constructor
		// must read them back in this same order.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(response, flags);
		dest.writeParcelable(loadBillStrategy, flags);
	}

	@Override
	public WrapperCollectionRequestBills getData()
	{
		return response.getData();
	}

	@Override
	public WSGetBillsAndCollectionRequestResponse getOperationResult()
	{
		return response;
	}

	/**
	 * Android rebuilds Parcelable objects through this CREATOR, which delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<GetAggregateBillsOperation> CREATOR = new Parcelable.Creator<GetAggregateBillsOperation>()
	{
		@Override
		public GetAggregateBillsOperation createFromParcel(Parcel source)
		{
			return new GetAggregateBillsOperation(source);
		}

		@Override
		public GetAggregateBillsOperation[] newArray(int size)
		{
			return new GetAggregateBillsOperation[size];
		}
	};

	protected GetAggregateBillsOperation(Parcel source)
	{
		// Reads the base fields first, then the reply and the strategy, mirroring writeToParcel.
		super(source);
		response = source.readParcelable(WSBaseResponse.class.getClassLoader());
		loadBillStrategy = source.readParcelable(LoadBillStrategy.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
