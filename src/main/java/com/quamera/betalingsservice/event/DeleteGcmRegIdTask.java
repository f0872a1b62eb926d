package com.quamera.betalingsservice.event;

import android.os.AsyncTask;
import android.util.Log;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

/**
 * Runs each given REST operation in turn on a background thread and produces no result; a
 * ServiceException from one is logged and the loop moves to the next.
 */
public class DeleteGcmRegIdTask extends AsyncTask<BaseRestOperation, Void, Void> {

    public static final String TAG = "DeleteGCMRegIdask";

    @Inject
    public DeleteGcmRegIdTask() {

    }

    @Override
    protected Void doInBackground(BaseRestOperation... params) {
        for (BaseRestOperation operation : params) {
            try {
                // Other exception types are not caught and end the remaining runs.
                operation.execute();
            } catch (ServiceException e) {
                Log.w(TAG, "Exception catched ", e);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void avoid) {

    }

}
