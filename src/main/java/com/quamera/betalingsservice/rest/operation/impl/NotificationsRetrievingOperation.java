package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.ws.PaginatedList;
import com.quamera.betalingsservice.model.ws.response.WSNotificationsResponse;
import com.quamera.betalingsservice.rest.manager.DebtorService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.EntityListUtils;
import com.quamera.betalingsservice.util.ListDiffer;
import com.quamera.betalingsservice.mandate.NotificationHandler;

import java.util.List;

/**
 * Class representing an operation object used for holding data necessary for retrieving the list of notifications
 * of the current logged debtor.
 */
public class NotificationsRetrievingOperation extends BaseRestOperation<WSNotificationsResponse,
                                                                PaginatedList<Notification>> {

    @Inject
    private DebtorService debtorManager;

    @Inject
    private ListDiffer<Notification> listsComparator;

    @Inject
    private EntityListUtils listUtils;

    @Inject
    private NotificationHandler notificationSynchronizer;

    private WSNotificationsResponse wsNotificationsResponse;

    /**
     * No input is held, since the call needs only the auth token.
     */
    public NotificationsRetrievingOperation() {}


    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        // This uses instanceof rather than an exact class check, unlike the other operations. A
        // subclass instance holding an equal response therefore compares equal.
        if(!(o instanceof NotificationsRetrievingOperation)) return false;

        NotificationsRetrievingOperation that = (NotificationsRetrievingOperation) o;

        return isEqualObjects(this.wsNotificationsResponse, that.wsNotificationsResponse);

    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected void executeOperation(String authToken) throws ServiceException {
        wsNotificationsResponse = debtorManager.getNotifications(authToken);
    }


    /**
     * @{inheritDoc}
     */
    @Override
    public PaginatedList<Notification> getData() {
        // This throws NullPointerException before executeOperation has set the response.
        return wsNotificationsResponse.getData();
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public WSNotificationsResponse getOperationResult() {
        return wsNotificationsResponse;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + getObjectHashCode(wsNotificationsResponse);
    }


    /**
     * @{inheritDoc}
     */
    @Override
    protected void storeResult(AppDao appDao) {

        // The base storing runs first. The sync below is skipped when there is no response or when
        // its data is null.
        super.storeResult(appDao);

        if(wsNotificationsResponse != null) {

            PaginatedList<Notification> notifications = wsNotificationsResponse.getData();

            if(notifications != null) {
                updateNotificationsFromDb(appDao, notifications.getResults());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Only the response is parceled; the injected collaborators are not.
        dest.writeParcelable(wsNotificationsResponse, 0);
    }




    /**
     * Compares the given list of notifications with the notifications from the local database, and then:
     * <ul>
     *     <li>removed notifications are passed to the database;</li>
     *     <li>added notifications are handed to the notification handler;</li>
     *     <li>changed notifications are inserted into the database.</li>
     * </ul>
     * @param appDao The local database access object.
     * @param updatedMandatesList The list of notifications received from the web service.
     */
    private void updateNotificationsFromDb(AppDao appDao, List<Notification> updatedMandatesList) {

        // Compare received notifications with those already existing in the database
        ListDiffer.DiffResult<Notification> diffResult = listsComparator.diff(appDao.getAllNotifications(), updatedMandatesList);

        // A null diff leaves both the database and the handler untouched. Otherwise the steps run
        // in order: removed, then added, then changed. getRemoved, getAdded and getChanged must
        // return non-null lists, and an empty list skips its step.
        if(diffResult != null) {

            // Get the list of removed notifications
            List<Notification> notificationsToRemove = diffResult.getRemoved();

            if(!notificationsToRemove.isEmpty()) {
                appDao.updateNotifications(notificationsToRemove);
            }

            // Get the list of added notifications and hand them to the notification handler
            List<Notification> notificationsToAdd = diffResult.getAdded();
            if(!notificationsToAdd.isEmpty()) {
                // Added notifications reach only the handler. This method does not insert them
                // into the database itself.
                notificationSynchronizer.handleNotifications(notificationsToAdd);
            }

            // Get the list of changed notifications and save them to the local database
            List<Notification> notificationsToChange = diffResult.getChanged();
            if(!notificationsToChange.isEmpty()) {
                // Only changed notifications are inserted here.
                appDao.insertNotifications(notificationsToChange);
            }
        }
    }

    /**
     * Named constructor having the purpose of creating the object instance from a parcel object that is a
     * carrier holding the state of the instance.
     * @param source The parcel containing the instance state.
     */
    protected NotificationsRetrievingOperation(Parcel source) {
        super(source);
        wsNotificationsResponse = source.readParcelable(WSNotificationsResponse.class.getClassLoader());
    }

    /**
     * Creator object implementation.
     */
    public static final Creator<NotificationsRetrievingOperation> CREATOR
            = new Creator<NotificationsRetrievingOperation>() {

        public NotificationsRetrievingOperation createFromParcel(Parcel in) {
            return new NotificationsRetrievingOperation(in);
        }

        public NotificationsRetrievingOperation[] newArray(int size) {
            return new NotificationsRetrievingOperation[size];
        }
    };
}
