/*
 * Returns, as a Long, the record count from the database that BaseDbLoader's getDatabase()
 * provides.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;

public class BalanceLoader extends BaseDbLoader<Long> {

	@Inject
	public BalanceLoader(Context appContext) {
		super(appContext);
	}

	@Override
	protected Long load() {
		return getDatabase().countRecords();
	}
}
