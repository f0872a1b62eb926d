package com.quamera.betalingsservice.db.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Loader of data of type R based on a query from database.
 */
public abstract class OrmLiteLoader<T, ID, R> extends AsyncTaskLoader<List<R>> {

	private static final String TAG = "ORMLiteLoader";
	private Set<R> loadedData;

	public OrmLiteLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(List<R> data) {
		// Results that arrive while the loader is stopped are dropped here, not delivered later.
		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}
	}

	@Override
	public List<R> loadInBackground() {
		try {
			// query() runs before transform(), so a subclass may set fields in query() that
			// transform() reads.
			List<T> query = query();
			return transform(query);
		} catch (SQLException e) {
			Log.e(TAG, "Failed to load data from database", e);
		}
		return Collections.emptyList();// never return null
	}

	abstract protected List<R> transform(List<T> query);

	abstract protected List<T> query() throws SQLException;

	// ======================================================

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// With the cache cleared, the next onStartLoading forces a fresh load.
		loadedData = null;
	}

	@Override
	protected void onStartLoading() {
		if (loadedData != null) {
			// load data from cache if available
			deliverResult(new ArrayList<R>(loadedData));
		}
		// Reload also when content changed while stopped, even if the cached copy was just
		// delivered.
		if (takeContentChanged() || loadedData == null) {
			// load data from database
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

}
