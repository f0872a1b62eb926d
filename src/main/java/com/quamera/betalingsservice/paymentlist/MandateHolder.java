/*
 * Binds a pending mandate request to a list row and counts down in whole hours until it expires.
 * bind always shows the pending status text and colour. startCountdown then works out the seconds
 * left from the mandate's creation time and expiry time, both parsed from strings as seconds. Once
 * time has run out, the row shows the sort date. Otherwise startTimer replaces any earlier timer
 * with one that refreshes the hour count each second. When the timer ends, the selection listener
 * is told about the mandate and the counter shows the expired label.
 */
package com.quamera.betalingsservice.paymentlist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.SelectionListener;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.SpannableFormatter;

import java.util.concurrent.TimeUnit;

public class MandateHolder extends PaymentItemHolder<Mandate> {
    /**
     * Milliseconds in one minute; onTick divides by it to get whole minutes left.
     */
    public static final int MINUTE_CONVERTER_FROM_MILISECONDS = 60 * 1000;
    /**
     * Minutes in an hour; below this count onTick uses the single-hour text.
     */
    public static final int ONE_HOUR = 60;

    @Inject
    private SpannableFormatter spanStyler;

    private CustomTextView counterView;
    /**
     * Set on each bind; the expiry callback and the expired path read this field, so it is always
     * the mandate last bound.
     */
    private Mandate mandate;
    private Context context;
    private CountDownTimer countDownTimer;

    private SelectionListener actionCallback;

    public MandateHolder(View view, SelectionListener actionCallback) {
        super(view);
        this.actionCallback = actionCallback;
    }

    // start time and timeout are in seconds
    private void startCountdown(long startTimeSeconds, long timeout) {
        // Same arithmetic as creation plus timeout minus now. For example, created at 1000 s with
        // a 7200 s timeout, checked at 4600 s, leaves 3600 s, passed on as 3600000 ms.
        long remaining = startTimeSeconds + (timeout - (System.currentTimeMillis() / 1000));
        if (remaining < 0) {
            //expired
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showDueDate(mandate);
        } else {
            startTimer(remaining * 1000);
        }
    }

    private void updateReadState(Mandate mandate) {
        // Unlike collection requests, only the read flag decides the marker here.
        if (NotificationStatus.READ.equals(mandate.getReadStatus())) {
            hideNotification();
        } else {
            showNotification();
        }
    }

    private void showDueDate(Mandate mandate) {
        final String formattedDate = this.dateFormatter.formatDate(mandate.getSortDate(), this.resourceProvider.getFormattedString(R.string.dd_mm_yyyy_pattern));
        counterView.setText(formattedDate);
    }

    private void notifyExpired() {
        try {
                if (actionCallback != null) {
                    actionCallback.onMandateSelected(this.mandate);
                }

        } catch (Exception ex) {
            //swallow
        }
    }

    private void startTimer(long millisLeft) {
        final long COUNTER_INTERVAL_MS = 1000;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each start resets the regular font and grey colour, undoing bold expired styling from an
        // earlier finish on a recycled row.
        Typeface typeface = ResourcesCompat.getFont(counterView.getContext(), R.font.foundry_monoline_ot2_regular);
        counterView.setTypeface(typeface);
        counterView.setTextColor(ContextCompat.getColor(counterView.getContext(), R.color.expires_in_grey_color));
        countDownTimer = new CountDownTimer(millisLeft, COUNTER_INTERVAL_MS) {

            @Override
            public void onFinish() {
                notifyExpired();
                counterView.setText(getResourceHelper().getFormattedString(R.string.label_expired));
                Typeface typeface = ResourcesCompat.getFont(counterView.getContext(), R.font.foundry_monoline_ot2_extra_bold);
                counterView.setTypeface(typeface);
                counterView.setTextColor(resourceProvider.getColorOrDefault(resourceProvider.getFormattedString(R.string.label_expired).toLowerCase(), resourceProvider.getColorCompat(R.color.expires_in_grey_color), counterView.getContext()));
            }

            public void onTick(long millisUntilFinished) {
                String text;
                // Under 60 minutes left uses the single-hour text, otherwise the plural one. The
                // count is whole hours plus one, so 30 minutes shows 1 and 90 minutes shows 2.
                if ((millisUntilFinished / MINUTE_CONVERTER_FROM_MILISECONDS) < ONE_HOUR)
                    text = getResourceHelper().getFormattedString(R.string.timer_text_span_list_hour, TimeUnit.MILLISECONDS.toHours(millisUntilFinished)+1);
                else
                    text = getResourceHelper().getFormattedString(R.string.timer_text_span_list_hours, TimeUnit.MILLISECONDS.toHours(millisUntilFinished)+1);
                SpannableStringBuilder strToSpan = new SpannableStringBuilder(text);
                spanStyler.applyColorSpans(strToSpan, R.color.expires_in_red_counter_color, context);
                spanStyler.applyBoldSpans(strToSpan);
                counterView.setText(strToSpan);
            }
        }.start();
    }

    @Override
    protected int getStatusResId(String status) {
        // bind sets the status text itself and never calls showStatus, so bind does not use this
        // id.
        return 0;
    }

    @Override
    public void bind(Mandate mandate) {
        this.mandate = mandate;

        bindCreditorName(mandate.getCreditor() != null ? mandate.getCreditor().getName()
                : getResourceHelper().getFormattedString(R.string.label_no_creditor));
        updateReadState(mandate);
        String status = resourceProvider.getFormattedString(R.string.mandate_request_status_pending);
        // The colour is looked up under the lower-cased PENDING name, falling back to light grey,
        // the same lookup showStatus does for other rows.
        statusView.setTextColor(resourceProvider.getColorOrDefault(CollectionPaymentState.PENDING.toString().toLowerCase(), resourceProvider.getColorCompat(R.color.payments_detail_text_light_gray), statusView.getContext()));
        statusView.setText(status);
        // parseLong throws NumberFormatException if either string is not a plain number.
        startCountdown(Long.parseLong(mandate.getCreationTime()), Long.parseLong(mandate.getExpirlyTimeInSeconds()));
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        counterView = (CustomTextView) view.findViewById(R.id.tv_counter);
        context = counterView.getContext();
    }
}
