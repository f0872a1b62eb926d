/*
 * Assembles ProfileData from the database returned by BaseDbLoader's getDatabase(): the debtor
 * plus the payments between the start and end of the recent-months range that DateUtils supplies.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.ProfileData;

import java.util.List;

public class ProfileLoader extends BaseDbLoader<ProfileData> {

	@Inject
	private DateUtils settings;

	@Inject
	public ProfileLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected ProfileData load() {
		DateRange recentMonthsRange = settings.getRecentMonthsRange();
		AppDao database = getDatabase();
		// Both bounds come from the single DateRange fetched above, so start and end belong to the
		// same range within one load.
		List<Payment> recentHistorialPayments = database.getPaymentsBetween(recentMonthsRange.getStartDate(),
				recentMonthsRange.getEndDate());
		Debtor debtor = database.getDebtor();
		ProfileData profileData = new ProfileData();
		profileData.setDebtor(debtor);
		profileData.setPayments(recentHistorialPayments);
		return profileData;
	}

}
