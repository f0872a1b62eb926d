/*
 * Base for loaders that fetch one value from the injected database. A subclass implements load,
 * which runs from loadInBackground off the main thread, and this class keeps the last result in
 * data. A restarted loader hands back that cached value at once. It forces a fresh load only when
 * nothing is cached or a content change was flagged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;

public abstract class BaseDbLoader<T> extends AsyncTaskLoader<T> {
    @Inject
    private AppDao database;

    private T data;

    public BaseDbLoader(Context context) {
        super(context);
    }

    private void clearData() {
        data = null;
    }

    public AppDao getDatabase() {
        return database;
    }

    @Override
    public void deliverResult(T data) {
        // On a reset loader the old value is cleared before the new one is stored. Delivery to
        // listeners happens only while the loader is started.
        if (isReset()) {
            clearData();
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public T loadInBackground() {
        return load();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the cached value is dropped, so a later start
        // queries again.
        onStopLoading();
        if (data != null) {
            clearData();
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (data != null) {
            deliverResult(data);
        }
        // A null cache also forces a load. As a result, a subclass whose load returns null queries
        // the database again on every start.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    protected abstract T load();
}
