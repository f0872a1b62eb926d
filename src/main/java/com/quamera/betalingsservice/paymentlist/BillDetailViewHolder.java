/*
 * Fills one bill row of the payment list from a BillDetailsModel: the creditor name, a status
 * label with a status-keyed color, the amount in kroner, the due date, an overdue marker and an
 * unread indicator. bindViews looks up the child views and must run before bind. bind then calls
 * each helper in turn, and bindDueDate also restyles the date through updateOverdueStyle. The
 * injected formatter and resource helpers are shared by all the helpers.
 */
package com.quamera.betalingsservice.paymentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.ui.holder.ViewBinder;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.Calendar;
import java.util.Date;

/**
 * View holder for bill detail item
 */
public class BillDetailViewHolder implements ViewBinder<BillDetailsModel> {

    /**
     * Resources accessor
     */
    @Inject
    private ResourceHelper stringResolver;

    @Inject
    private StringHelper textFormatter;

    /**
     * Currency formatter
     */
    @Inject
    private MoneyFormatter currencyFormatter;

    @Inject
    private DateTextFormatter dateFormatter;

    /**
     * Payment date text view
     */
    private CustomTextView dateView;

    /**
     * Current payment slip status text view
     */
    private TextView statusView;

    /**
     * Creditor name view
     */
    private CustomTextView creditorView;

    /**
     * Payable amount value text view
     */
    private TextView amountView;

    /**
     * Payment notification view
     */
    private TextView notificationStatusView;

    /**
     * Expired slip icon
     */
    private ImageView expiredIcon;

    /**
     * Shifts a date by whole days using Calendar in the default time zone; a negative count moves
     * it back. It is called only by the overdue check, to add one day of grace.
     */
    private Date addDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Shows the notification marker when the bill is not yet READ and its status is anything other
     * than NOT_PAID. Both the read status and the status must be non-null, because equals is
     * called on them.
     */
    private void updateUnreadIndicator(BillDetailsModel billsDetailModel) {
        if ((!billsDetailModel.getReadStatus().equals(NotificationStatus.READ) && !billsDetailModel.getStatus().equals(BillDetailStatus.NOT_PAID))) {
            notificationStatusView.setVisibility(View.VISIBLE);
        } else {
            notificationStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * The amount goes through the money formatter first, then fills the krone currency template
     * string.
     */
    private void bindAmount(double amount) {
        String formattedAmount = currencyFormatter.formatMoney(amount);
        String currencyAmount = stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone, formattedAmount);
        amountView.setText(currencyAmount);
    }

    private void bindCreditor(String name) {
        creditorView.setText(textFormatter.toTitleCase(name));
    }

    /**
     * Formats the due date with the day-month-year pattern taken from string resources and
     * capitalises its first character. It then restyles the date for the overdue case, so the due
     * date must be non-null.
     */
    private void bindDueDate(BillDetailsModel billsDetailModel) {
        String formattedDate = textFormatter.capitalizeFirst(dateFormatter.formatDate(billsDetailModel.getDueDate(),
                stringResolver.getFormattedString(R.string.dd_mm_yyyy_pattern)));
        dateView.setText(formattedDate);
        updateOverdueStyle(billsDetailModel);
    }

    /**
     * A null status leaves the label empty and keeps the current text color. Otherwise the text
     * comes from getStatusIconResource, and the color is looked up under the lower-cased status
     * name, with light gray passed as the default. For example, "PAID" is looked up as "paid".
     */
    private void bindStatus(String status) {
        String statusText = stringResolver.getFormattedString(R.string.label_empty_string);
        if (status != null) {
            statusText = stringResolver.getFormattedString(getStatusIconResource(status));
            statusView.setTextColor(stringResolver.getColorOrDefault(status.toLowerCase(),
                    stringResolver.getColorCompat(R.color.payments_detail_text_light_gray), dateView.getContext()));
        }
        statusView.setText(statusText);
    }

    /**
     * Maps a status name to the rank of the CollectionPaymentState with the same name. Any
     * unlisted name, such as "CREATED", gets the rank of PAID. bindStatus passes the result to
     * getFormattedString.
     */
    private int getStatusIconResource(String status) {
        int rank;
        switch (status) {
            case "PAID":
                rank = CollectionPaymentState.PAID.getRank();
                break;
            case "PENDING":
                rank = CollectionPaymentState.PENDING.getRank();
                break;
            case "CANCELLED":
                rank = CollectionPaymentState.CANCELLED.getRank();
                break;
            case "REFUSED":
                rank = CollectionPaymentState.REFUSED.getRank();
                break;
            case "REVERSED":
                rank = CollectionPaymentState.REVERSED.getRank();
                break;
            case "NOT_PAID_YET":
                rank = CollectionPaymentState.NOT_PAID_YET.getRank();
                break;
            case "NOT_PAID":
                rank = CollectionPaymentState.NOT_PAID.getRank();
                break;
            case "PAID_ELSEWHERE":
                rank = CollectionPaymentState.PAID_ELSEWHERE.getRank();
                break;
            case "ONLY_ENROLLED":
                rank = CollectionPaymentState.ONLY_ENROLLED.getRank();
                break;
            default:
                rank = CollectionPaymentState.PAID.getRank();
                break;
        }
        return rank;
    }

    /**
     * These statuses still await payment: NOT_PAID_YET, CREATED, NOTIFIED and READ. Only they let
     * updateOverdueStyle mark a bill as overdue.
     */
    private boolean isPendingStatus(BillDetailsModel billsDetailModel) {
        return billsDetailModel.getStatus().equals(BillDetailStatus.NOT_PAID_YET) ||
                billsDetailModel.getStatus().equals(BillDetailStatus.CREATED) ||
                billsDetailModel.getStatus().equals(BillDetailStatus.NOTIFIED) ||
                billsDetailModel.getStatus().equals(BillDetailStatus.READ);
    }

    /**
     * A bill counts as overdue once its due date plus one day lies before now and it is still
     * pending. Example: a due date of the 10th at midnight becomes the 11th at midnight, so the
     * row turns red with the expired icon during the 11th but not on the 10th. Both branches set
     * the color and the icon, so a reused row never keeps the previous bill's style.
     */
    private void updateOverdueStyle(BillDetailsModel billsDetailModel) {
        if (addDays(billsDetailModel.getDueDate(),1).before(Calendar.getInstance().getTime()) && isPendingStatus(billsDetailModel)) {
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), R.color.bs_mandate_item_text_red));
            expiredIcon.setVisibility(View.VISIBLE);
        } else {
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), R.color.payment_list_date));
            expiredIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View root) {
        dateView = root.findViewById(R.id.tv_date);
        statusView = root.findViewById(R.id.tv_status);
        creditorView = root.findViewById(R.id.tv_creditor_name);
        amountView = root.findViewById(R.id.tv_payment_value);
        expiredIcon = root.findViewById(R.id.iv_bill_expired);
        LinearLayout parentContainer = root.findViewById(R.id.parent_container);
        notificationStatusView = root.findViewById(R.id.tv_notification_status);
    }

    @Override
    public void bind(BillDetailsModel billDetailsModel) {

        // Without a creditor the name view is left untouched and keeps whatever text it held
        // before.
        if (billDetailsModel.getCreditor() != null) {
            bindCreditor(billDetailsModel.getCreditor().getName());
        }
        // A REFUSED bill is labelled and colored as CANCELLED; every other status is passed by its
        // enum name.
        if (billDetailsModel.getStatus() == BillDetailStatus.REFUSED) {
            bindStatus(BillDetailStatus.CANCELLED.name());
        } else {
            bindStatus(billDetailsModel.getStatus().name());
        }
        bindAmount(billDetailsModel.getAmount());
        bindDueDate(billDetailsModel);
        updateUnreadIndicator(billDetailsModel);
    }

}
