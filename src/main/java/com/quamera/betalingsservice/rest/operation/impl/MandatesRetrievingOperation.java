/*
 * Downloads the device's full mandate list and brings the local store in line with it.
 * executeOperation fills wsMandatesResponse. On the first app run, storeResult replaces all stored
 * mandates. On later runs it compares the stored list with the fetched one and applies only the
 * additions, removals and changes. storeResult depends on the response set by executeOperation,
 * and getData returns that same list object.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.ws.response.WSMandateList;
import com.quamera.betalingsservice.rest.manager.MandateService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.ListDiffer;

import java.util.List;

public class MandatesRetrievingOperation extends BaseRestOperation<WSMandateList, WSMandateList> {

	@Inject
	private MandateService mandateManager;

	@Inject
	private AppPreferences applicationPreferences;

	@Inject
	com.quamera.betalingsservice.mandate.MandateService mandateSynchronizer;
	
	private WSMandateList wsMandatesResponse;

	@Override
	protected void executeOperation(String deviceId) throws ServiceException {
		wsMandatesResponse = mandateManager.getMandates(deviceId);
	}

	@Override
	protected void storeResult(AppDao appDao) {

		// The first-run flag is cleared right after the replace, so every later call takes the
		// diff path instead.
		if (applicationPreferences.isFirstTimeOpened()) {
			// first run: replace the stored mandates with the fetched ones
			mandateSynchronizer.replaceMandates(wsMandatesResponse.getData().getResults());

			applicationPreferences.setFirstTimeOpened(false);
		} else {
			// The stored list is read from the database on each call, so the diff always compares
			// against what is currently stored.
			List<Mandate> storedMandates = appDao.getAllMandates();
			final ListDiffer listDiffer = new ListDiffer<Mandate>();
			final List<Mandate> fetchedMandates = wsMandatesResponse.getData().getResults();

			// Argument order matters: the result's added, removed and changed lists go to store,
			// delete and update respectively, so the stored list must stay the first argument and
			// the fetched list the second.
			ListDiffer.DiffResult<Mandate> diffResult = listDiffer.diff(storedMandates, fetchedMandates);

			// store new mandates
			mandateSynchronizer.storeMandates(diffResult.getAdded());
			mandateSynchronizer.deleteMandates(diffResult.getRemoved());
			// All three lists come from one diff result, so a mandate is handled by at most the
			// branch its list places it in.
			mandateSynchronizer.updateMandates(diffResult.getChanged());
		}
	}

	@Override
	public WSMandateList getData() {
		return getOperationResult();
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if ((object == null) || (object.getClass() != MandatesRetrievingOperation.class)) {
			return false;
		}

		// object must be MandatesRetrievingOperation at this point
		final MandatesRetrievingOperation test = (MandatesRetrievingOperation) object;

		// Equality and the hash depend on the fetched list alone.
		return isEqualObjects(wsMandatesResponse, test.wsMandatesResponse);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + getObjectHashCode(wsMandatesResponse);
		return result;
	}

	public MandatesRetrievingOperation() {}

	@Override
	public WSMandateList getOperationResult() {
		return wsMandatesResponse;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(wsMandatesResponse, 0);
	}

	protected MandatesRetrievingOperation(Parcel in) {
		super(in);
		// Only the response travels through the Parcel; the injected services are not written and
		// are null in a rebuilt copy until it is injected again.
		wsMandatesResponse = in.readParcelable(WSMandateList.class.getClassLoader());
	}

	public static final Creator<MandatesRetrievingOperation> CREATOR = new Creator<MandatesRetrievingOperation>() {
		@Override
		public MandatesRetrievingOperation createFromParcel(Parcel in) {
			return new MandatesRetrievingOperation(in);
		}

		@Override
		public MandatesRetrievingOperation[] newArray(int size) {
			return new MandatesRetrievingOperation[size];
		}
	};
}
