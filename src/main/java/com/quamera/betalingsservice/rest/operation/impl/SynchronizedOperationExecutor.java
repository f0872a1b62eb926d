/*
 * Runs a batch of REST operations and waits until each has reported a result event before
 * returning. The constructor records each inner operation's event key. executeOperation creates a
 * latch sized to that key count, registers this object as an observer on the shared event subject,
 * submits every operation to the injected executor and blocks on the latch. Each event passed to
 * onEvent sets the failure flag if it is an error, is stored in the results list near the position
 * of its key, and counts the latch down. The boolean result is true when at least one response was
 * an error event, and getData exposes the collected events.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.factory.CountDownLatchFactory;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SynchronizedOperationExecutor extends BaseRestOperation<Boolean, List<Event>> implements Observer {

    /**
     * indexOf returns -1 when an event's key is not among the inner operation keys.
     */
    private static final int INDEX_NO_OCCURRENCE = -1;
    /**
     * Response events collected in onEvent, placed at their key's position whenever the list is
     * long enough to allow it.
     */
    private List<Event> results;
    private List<RestOperation> innerOperations;
    private List<EventContext> innerOperationsKeys;
    /**
     * Set by any error event and never cleared in onEvent, so a single failure keeps the overall
     * result true.
     */
    private boolean hasFailedRequests = false;
    private CountDownLatch countDownLatch;

    @Inject
    private EventDispatcher responseSubjectWrapper;
    @Inject
    private OperationExecutor apiRequestHandler;
    @Inject
    private CountDownLatchFactory countDownLatchFactory;
    @Inject
    private ErrorHelper wsErrorManager;

    public SynchronizedOperationExecutor(List<RestOperation> operations) {
        innerOperations = operations;
        innerOperationsKeys = new ArrayList<>();
        for (RestOperation operation : operations) {
            innerOperationsKeys.add(operation.getEventKey());
        }
        // The size is only a capacity; the list starts empty and grows as events arrive.
        results = new ArrayList<>(innerOperationsKeys.size());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == SynchronizedOperationExecutor.class) {
            SynchronizedOperationExecutor that = (SynchronizedOperationExecutor) o;
            // Equality uses the inner operations and the collected results, not the keys or the
            // failure flag.
            return isEqualObjects(innerOperations, that.innerOperations) && isEqualObjects(results, that.results);
        }
        return false;
    }

    @Override
    protected void executeOperation(String debtorId) throws ServiceException {
        // One count per inner key, so await returns only after that many countDown calls from
        // onEvent. With three operations the latch starts at 3 and the third event releases it.
        countDownLatch = countDownLatchFactory.createLatch(innerOperationsKeys.size());
        // Registering before any submit means responses that arrive quickly are still seen;
        // otherwise they could be missed and the latch would never reach zero.
        responseSubjectWrapper.getSubject().registerObserver(this);
        for (RestOperation operation : innerOperations) {
            apiRequestHandler.submit(operation);
        }
        // Blocks until every inner operation has reported back through onEvent.
        try {
            countDownLatch.await();
        } catch (Exception e) {
            // An interruption or other failure while waiting is logged rather than rethrown, and
            // the method returns with whatever results have arrived.
            Log.e("Arne", getClass().getSimpleName() + " exception: " + e.getLocalizedMessage());
        } finally {
            // Unregistering in finally removes this observer whether the wait completed or failed,
            // so later events no longer reach results.
            responseSubjectWrapper.getSubject().unregisterObservers(this);
        }
    }


    @Override
    public List<EventContext> getObserverKeys() {
        // These keys tell the event subject which response events this observer receives.
        return innerOperationsKeys;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(innerOperations);
        result = 31 * result + getObjectHashCode(results);
        return result;
    }

    @Override
    public boolean isMainObserverForKey(EventContext operationKey) {
        return innerOperationsKeys.contains(operationKey);
    }

    @Override
    public void onEvent(Event responseEvent) {
        if (wsErrorManager.isErrorEvent(responseEvent)) {
            hasFailedRequests = true;
        }
        // Example with keys [A, B, C]: if C arrives first, its index 2 exceeds size 0, so it is
        // appended, giving [C]. A then has index 0 ≤ size 1 and goes to the front, giving [A, C].
        // B has index 1 ≤ size 2, giving [A, B, C].
        int index = innerOperationsKeys.indexOf(responseEvent.getEventKey());
        if (index != INDEX_NO_OCCURRENCE && results.size() >= index) {
            results.add(index, responseEvent);
        } else {
            results.add(responseEvent);
        }
        // The latch is null until executeOperation runs, so an event that arrives earlier is
        // stored but counts nothing down.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order is base fields, operations, results, keys and then the failure flag as
        // one byte. The Parcel constructor reads in this same order.
        dest.writeList(innerOperations);
        dest.writeList(results);
        dest.writeTypedList(innerOperationsKeys);
        dest.writeByte(hasFailedRequests ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Event> getData() {
        return results;
    }

    @Override
    public Boolean getOperationResult() {
        // True if any inner response was an error event; false if none failed or if no events
        // arrived.
        return hasFailedRequests;
    }

    protected SynchronizedOperationExecutor(Parcel in) {
        super(in);
        hasFailedRequests = false;
        innerOperations = new ArrayList<>();
        in.readList(innerOperations, SynchronizedOperationExecutor.class.getClassLoader());
        innerOperationsKeys = new ArrayList<>();
        for (RestOperation operation : innerOperations) {
            innerOperationsKeys.add(operation.getEventKey());
        }
        results = new ArrayList<>(innerOperationsKeys.size());
        in.readList(results, SynchronizedOperationExecutor.class.getClassLoader());
        // Reads the keys exactly as writeTypedList wrote them, after the results list.
        innerOperationsKeys = in.createTypedArrayList(EventContext.CREATOR);
        // Any non-zero byte restores the flag as true, which matches the 1 or 0 written.
        this.hasFailedRequests = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild the executor from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SynchronizedOperationExecutor> CREATOR = new Parcelable.Creator<SynchronizedOperationExecutor>() {
        @Override
        public SynchronizedOperationExecutor createFromParcel(Parcel source) {
            return new SynchronizedOperationExecutor(source);
        }

        @Override
        public SynchronizedOperationExecutor[] newArray(int size) {
            return new SynchronizedOperationExecutor[size];
        }
    };
}
