/*
 * Forwards an Event delivered by broadcast to the subject held by EventDispatcher. The intent
 * carries the Event as a Parcelable under either the "result" or the "errorEvent" extra.
 */
package com.quamera.betalingsservice.broadcast;

import android.content.Context;
import android.content.Intent;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import roboguice.receiver.RoboBroadcastReceiver;

public class RestOperationBroadCast extends RoboBroadcastReceiver {

    /**
     * The action string for the operation-result broadcast.
     */
    public static final String RECEIVE_OPERATION_RESULT_ACTION = "com.quamera.betalingsservice.RECEIVE_OPERATION_RESULT";
    @Inject
    private EventDispatcher eventHubProvider;

    @SuppressWarnings("Override")
    @Override
    protected void handleReceive(Context context, Intent intent) {
        Event event = null;
        // "result" is checked first, so it wins when both extras are present. An intent with
        // neither extra forwards nothing.
        if (intent.hasExtra("result")) {
            event = intent.getParcelableExtra("result");
        } else if (intent.hasExtra("errorEvent")) {
            event = intent.getParcelableExtra("errorEvent");
        }
        if (event != null) {
            eventHubProvider.getSubject().onNewEvent(event);
        }
    }
}
