/*
 * Saves each notification in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Notification;

import java.util.List;

public class NotificationWriteTask extends BatchWriteTask<Notification> {

    public NotificationWriteTask(List<Notification> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Notification item, AppDao database) {
        database.saveNotification(item);
    }
}
