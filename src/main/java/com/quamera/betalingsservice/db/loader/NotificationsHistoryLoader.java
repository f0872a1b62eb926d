/*
 * Loads the notifications for one id and converts each into a display item through the injected
 * factory. The query supplies the raw rows, and transform maps them into NotificationItem objects.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.NotificationItemFactory;
import com.quamera.betalingsservice.model.db.Notification;
import com.quamera.betalingsservice.model.entity.notification.NotificationItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationsHistoryLoader extends OrmLiteLoader<Notification, String, NotificationItem> {
    private static final String TAG = "NotificationsHistory";

    @Inject
    private AppDao database;
    @Inject
    private NotificationItemFactory itemFactory;

    /**
     * Defaults to 0 until setNotificationId is called, and query reads it at load time.
     */
    private long notificationId;

    @Inject
    public NotificationsHistoryLoader(Context context) {
        super(context);
    }

    @Override
    protected List<NotificationItem> transform(List<Notification> data) {
        List<NotificationItem> result = new ArrayList<>();
        // A notification whose conversion throws is logged and left out, so the result can be
        // shorter than the input. The remaining items still load.
        for (Notification item: data) {
            try {
                NotificationItem dto = itemFactory.toNotificationItem(item);
                result.add(dto);
            } catch (Exception ex) {
                Log.w(TAG, "Failed to convert notification", ex);
            }
        }
        return result;
    }

    @Override
    public List<Notification> query() throws SQLException {
        return database.getNotificationsById(notificationId);
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
