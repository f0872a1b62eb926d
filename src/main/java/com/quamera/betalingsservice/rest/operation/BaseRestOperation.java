package com.quamera.betalingsservice.rest.operation;

import android.os.Parcel;
import android.text.TextUtils;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.exception.WsErrorException;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.NetworkChecker;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import roboguice.inject.RoboInjector;

/**
 * Abstract class that execute all REST operations. This class is Parcelable.
 */
public abstract class BaseRestOperation<Result, Data> implements RestOperation<Result, Data> {
    /**
     * Unused here.
     */
    private static final String EMPTY_STRING = "";

    @Inject
    private NetworkChecker networkUtils;
    @Inject
    private EventDispatcher responseSubjectWrapper;
    @Inject
    private ErrorHelper wsErrorManager;
    @Inject
    private ResourceHelper resourceUtils;
    @Inject
    private AppDao betalingsServiceDatabaseClient;
    @Inject
    private SessionManager securityManager;

    private EventContext eventKey;
    private boolean isNestedOperation;
    /**
     * Defines the operation result. Each operation should override and assure correct return value.
     * It should be called by {@link #execute()} method.
     *
     * @throws ServiceException if the request fails
     */
    protected abstract void executeOperation(String contextSuffix) throws ServiceException;

    public BaseRestOperation() {
    }

    /**
     * Execute the operation. It also checks internet connection and localizes the error responses.
     */
    @Override
    public void execute() throws ServiceException {
        // The debtor context is checked again before every step. If the selected debtor changes
        // while a step runs, the remaining steps are skipped.
        try {

            if (isDebtorContextActive()) {
                checkNetworkConnection();
            }

            if (isDebtorContextActive()) {
                // The event context is passed on as the context suffix, or null when no event key
                // is set.
                executeOperation(eventKey == null ? null : eventKey.getContext());
            }

            if (isDebtorContextActive()) {
                storeResult(betalingsServiceDatabaseClient);
            }
        } catch (final ServiceException exception) {
            // Failures for an operation whose debtor is no longer selected are dropped silently.
            // Execution then falls through to postRestResultToUI, which checks the context again,
            // so nothing is dispatched.
            if (isDebtorContextActive()) {
                final WSErrorResponse errorResponse = exception.getErrorResponse();
                // Responses that are already localized are rethrown unchanged, so they are
                // localized only once.
                if (errorResponse != null && !errorResponse.isErrorsLocalized()) {
                    errorResponse.setContextSuffix(getContextSuffix(resourceUtils));
                    wsErrorManager.localizeErrors(errorResponse);
                }
                throw exception;
            }
        }

        // Reached only after success or after a dropped failure.
        postRestResultToUI();
    }

    public int getObjectHashCode(final Object obj) {
        // A null object hashes to 0.
        return isNotNull(obj) ? obj.hashCode() : 0;
    }

    public boolean isNotNull(final Object obj) {
        return obj != null;
    }

    public boolean isNestedOperation() {
        return isNestedOperation;
    }

    /**
     * This method find the result after operation execution. The result should be exactly what server returns.
     */
    public abstract Result getOperationResult();

    @Override
    public void setEventKey(final EventContext eventKey) {
        this.eventKey = eventKey;
    }

    @Override
    public EventContext getEventKey() {
        return eventKey;
    }

    @Override
    public void setIsNestedOperation(final boolean isNestedOperation) {
        this.isNestedOperation = isNestedOperation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void injectFields(final RoboInjector injector) {
        injector.injectMembersWithoutViews(this);
    }

    /**
     * Override this method add Debtor suffix for WSErrorResponse message.
     *
     * @param resourceHelper instance of {@link ResourceHelper} used to resolve the suffix string.
     * @return suffix for WSErrorResponse message.
     */
    protected String getContextSuffix(final ResourceHelper resourceHelper) {
        return resourceHelper.getFormattedString(R.string.label_empty_string);
    }

    /**
     * Provide the formatted string of a string resource.
     *
     * @param resId Resource id of the referenced string
     * @param formatArgs optional arguments for the string, which is returned
     *
     * @return the formatted string.
     */
    protected String getStringValue(final int resId, final Object... formatArgs) {
        return resourceUtils.getFormattedString(resId, formatArgs);
    }

    /**
     * Store result to database.
     */
    protected void storeResult(final AppDao client) {
    }

    /**
     * True when the operation's context matches the active debtor, or when both are empty.
     */
    protected boolean isDebtorContextActive() {
        final String selectedDebtorId = securityManager.debtorDatabase();
        final String eventDebtorId = eventKey == null ? null : eventKey.getContext();

        // Two empty ids match. A non-empty selected id must equal the event id, ignoring case, so
        // "ABC" matches "abc". An empty selected id never matches a non-empty event id.
        return (TextUtils.isEmpty(selectedDebtorId) && TextUtils.isEmpty(eventDebtorId))
                || (!TextUtils.isEmpty(selectedDebtorId) && selectedDebtorId.equalsIgnoreCase(eventDebtorId));
    }

    public boolean isEqualObjects(final Object obj1, final Object obj2) {
        // Two nulls are equal. A null is never equal to a non-null value.
        return isNotNull(obj1) ? obj1.equals(obj2) : !isNotNull(obj2);
    }

    private void checkNetworkConnection() throws ServiceException {
        if (!networkUtils.isConnected()) {
            throw new WsErrorException(wsErrorManager
                    .createNetworkErrorResponse(resourceUtils.getFormattedString(R.string.error_message_no_network)));
        }
    }

    private void postRestResultToUI() {
        // Nested operations never dispatch, so one call chain posts a single event.
        if (!isNestedOperation() && isDebtorContextActive() && responseSubjectWrapper != null) {
            responseSubjectWrapper.dispatchEvent(this);
        }
    }

    @Override
    public int hashCode() {
        int result = eventKey != null ? eventKey.hashCode() : 0;
        // Example: an event key hashing to 5 in a nested operation gives 31 * 5 + 1 = 156.
        result = HASH_CODE_VALUE * result + (isNestedOperation ? 1 : 0);

        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Exact class match, so two different operation types with the same key are never equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        final BaseRestOperation<Result, Data> that = (BaseRestOperation<Result, Data>) object;

        return isEqualObjects(eventKey, that.eventKey)
                && isEqualObjects(isNestedOperation, that.isNestedOperation);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order must match the Parcel constructor: the event key, then one byte for the
        // nested flag. Subclasses write their own fields after these.
        dest.writeParcelable(eventKey, 0);
        dest.writeByte(isNestedOperation ? (byte) 1 : (byte) 0);
    }

    /**
     * Injected fields are not written to the parcel, so a restored instance has none of them set.
     */
    protected BaseRestOperation(final Parcel in) {
        eventKey = in.readParcelable(EventContext.class.getClassLoader());
        isNestedOperation = in.readByte() != 0;
    }

    @Override
    public abstract Data getData();

    public ResourceHelper getResourceUtils() {
        return resourceUtils;
    }

    public EventDispatcher getResponseSubjectWrapper() {
        return responseSubjectWrapper;
    }

}
