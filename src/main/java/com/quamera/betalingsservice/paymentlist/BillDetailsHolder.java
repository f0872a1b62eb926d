/*
 * Binds one bill to a payment-list row: creditor name, status label, amount, due date and the
 * unread marker. bind fills the shared views from PaymentItemHolder first. bindDueDate then writes
 * the formatted due date and recolours it. Last, the notification marker is shown or hidden from
 * the read and payment status. The due-date view and overdue icon are looked up in bindViews,
 * which must run before bind.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.Calendar;
import java.util.Date;

public class BillDetailsHolder extends PaymentItemHolder<BillDetailsModel> {

    private CustomTextView dateView;
    protected ImageView expiredIcon;

    public BillDetailsHolder(View view) {
        super(view);
    }


    /**
     * Uses a fresh Calendar in the default time zone, so adding one day keeps the time of day and
     * rolls over month and year ends.
     */
    private Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * NOT_PAID bills never get the marker, even when unread; NOT_PAID is also not one of the
     * states isUnpaid counts.
     */
    private void updateNotificationVisibility(BillDetailsModel bill) {
        if (bill.getReadStatus().equals(NotificationStatus.READ)
                || bill.getStatus().equals(BillDetailStatus.NOT_PAID)) {
            hideNotification();
        } else {
            showNotification();
        }
    }

    private void bindDueDate(BillDetailsModel bill) {
        String date = this.dateFormatter.formatDate(bill.getDueDate(), this.resourceProvider.getFormattedString(R.string.dd_mm_yyyy_pattern));
        dateView.setText(date);
        updateDateColor(bill);
    }

    /**
     * Groups the states still awaiting payment; used only to decide the overdue styling in
     * updateDateColor.
     */
    private boolean isUnpaid(BillDetailsModel bill) {
        return bill.getStatus().equals(BillDetailStatus.NOT_PAID_YET)
                || bill.getStatus().equals(BillDetailStatus.CREATED)
                || bill.getStatus().equals(BillDetailStatus.NOTIFIED)
                || bill.getStatus().equals(BillDetailStatus.READ);
    }

    private void updateDateColor(BillDetailsModel bill) {
        // A bill counts as overdue only once due date plus one day is before now, so a bill due
        // today keeps the normal colour. For example, if the bill was due two days ago, plus one
        // day is yesterday, so an unpaid bill turns red and shows the icon.
        if (addDays(bill.getDueDate(), 1).before(Calendar.getInstance().getTime()) && isUnpaid(bill)) {
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), R.color.bs_mandate_item_text_red));
            expiredIcon.setVisibility(View.VISIBLE);
        } else {
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), R.color.payment_list_date));
            expiredIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void bind(BillDetailsModel bill) {
        if (bill.getCreditor() != null) {
            bindCreditorName(bill.getCreditor().getName());
        }
        // REFUSED bills get the CANCELLED label and colour, since showStatus keys both on the name
        // passed in.
        if (bill.getStatus() == BillDetailStatus.REFUSED) {
            showStatus(BillDetailStatus.CANCELLED.name());
        } else {
            showStatus(bill.getStatus().name());
        }

        showAmount(bill.getAmount());

        bindDueDate(bill);
        updateNotificationVisibility(bill);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        dateView = (CustomTextView) view.findViewById(R.id.tv_date);
        expiredIcon = (ImageView) view.findViewById(R.id.iv_bill_expired);
    }

}
