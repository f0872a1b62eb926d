/*
 * Saves each payment notification together with its archive files.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.ArchiveFile;
import com.quamera.betalingsservice.model.db.PaymentNotification;

import java.util.List;

public class PaymentNotificationWriteTask extends BatchWriteTask<PaymentNotification> {

    public PaymentNotificationWriteTask(List<PaymentNotification> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(PaymentNotification item, AppDao database) {
        // Each file is linked back to its notification and saved before the notification itself. A
        // null file list throws before the notification is saved.
        for (ArchiveFile file: item.getFiles()) {
            file.setPaymentNotification(item);
            database.saveArchiveFile(file);
        }
        database.savePaymentNotification(item);
    }
}
