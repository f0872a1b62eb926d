/*
 * Binds a collection request to a list row and, while the request still awaits payment, runs a
 * live minutes-and-seconds countdown to its expiry. bind stores the request in a field that the
 * timer callbacks, showDueDate and getStatusResId read later. States other than NOT_PAID_YET and
 * FAILED_BUT_MAY_RETRY cancel any running timer and show a date instead. startCountdown computes
 * the seconds left from creation time and timeout, and shows the date once time has run out;
 * otherwise startTimer replaces any earlier timer with a new one. When the timer ends, the
 * selection listener is told about the request and the counter switches to the expired label.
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
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.SelectionListener;
import com.quamera.betalingsservice.model.entity.notification.NotificationStatus;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.SpannableFormatter;

import java.util.concurrent.TimeUnit;

public class CollectionRequestHolder extends PaymentItemHolder<CollectionRequestModel> {

    @Inject
    private SpannableFormatter spanStyler;

    private CustomTextView counterView;

    /**
     * Set on each bind; a running timer reports this field, so it always refers to the request
     * last bound to this row.
     */
    private CollectionRequestModel collectionRequest;

    private Context context;
    /**
     * At most one timer per holder; each start cancels the previous one so a recycled row does not
     * keep counting for an old request.
     */
    private CountDownTimer countDownTimer;
    private SelectionListener actionCallback;


    public CollectionRequestHolder(View view, SelectionListener actionCallback) {
        super(view);
        this.actionCallback = actionCallback;
    }

    // start time and timeout are in seconds
    private void startCountdown(long startTimeSeconds, long timeout) {
        // For example, a request created at 1000 s with a 300 s timeout, checked at 1200 s, has
        // 100 s left, which startTimer receives as 100000 ms; exactly zero still starts a timer.
        long remaining = startTimeSeconds + timeout - System.currentTimeMillis() / 1000;
        if (remaining < 0) {
            //expired
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showDueDate(collectionRequest);
        } else {
            startTimer(remaining * 1000);
        }
    }

    private void updateReadState(CollectionRequestModel request) {
        // READ hides the marker; so do the EXPIRED and CANCELLED states, which are checked only
        // when a payment state is present.
        if (NotificationStatus.READ == (request.getReadStatus())
                || request.getPaymentState() != null && (request.getPaymentState() == CollectionPaymentState.EXPIRED
                || request.getPaymentState() == CollectionPaymentState.CANCELLED)) {
            hideNotification();
        } else {
            showNotification();
        }
    }

    private void showDueDate(CollectionRequestModel request) {
        final String formattedDate = this.dateFormatter.formatDate(request.getSortDate(), this.resourceProvider.getFormattedString(R.string.dd_mm_yyyy_pattern));
        // A pay-on-command request that is still pending gets an awaiting-date label in place of
        // the date; other requests show the sort date.
        if (request.getPaymentType().equals(PaymentType.PAYONCOMMAND.toString()) && request.getPaymentState().equals(CollectionPaymentState.PENDING)) {
            counterView.setText(this.getResourceHelper().getFormattedString(R.string.pay_on_command_awaiting_date));
        } else
            counterView.setText(formattedDate);
    }


    private void notifyExpired() {
        try {
                if (actionCallback != null) {
                    actionCallback.onCollectionRequestSelected(this.collectionRequest);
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
        // Each start resets the counter to the regular font and grey colour, undoing the bold
        // expired styling a previous onFinish may have left on a recycled row.
        Typeface typeface = ResourcesCompat.getFont(counterView.getContext(), R.font.foundry_monoline_ot2_regular);
        counterView.setTypeface(typeface);
        counterView.setTextColor(ContextCompat.getColor(counterView.getContext(), R.color.expires_in_grey_color));
        countDownTimer = new CountDownTimer(millisLeft, COUNTER_INTERVAL_MS) {
            @Override
            public void onFinish() {
                // Notifies the listener first, then shows the expired label in bold. Its colour is
                // looked up by the lower-cased label text, falling back to grey.
                notifyExpired();
                counterView.setText(getResourceHelper().getFormattedString(R.string.label_expired));
                Typeface typeface = ResourcesCompat.getFont(counterView.getContext(), R.font.foundry_monoline_ot2_extra_bold);
                counterView.setTypeface(typeface);
                counterView.setTextColor(resourceProvider.getColorOrDefault(resourceProvider.getFormattedString(R.string.label_expired).toLowerCase(), resourceProvider.getColorCompat(R.color.expires_in_grey_color), counterView.getContext()));
            }

            public void onTick(long millisUntilFinished) {
                // The format string receives whole minutes and the leftover seconds; for example,
                // 125000 ms gives 2 minutes and 125 − 120 = 5 seconds.
                String text = getResourceHelper().getFormattedString(R.string.timer_text_span_list,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                SpannableStringBuilder strToSpan = new SpannableStringBuilder(text);
                // The formatter adds red colour spans and bold spans to the text, using the
                // context saved in bindViews.
                spanStyler.applyColorSpans(strToSpan, R.color.expires_in_red_counter_color, context);
                spanStyler.applyBoldSpans(strToSpan);
                counterView.setText(strToSpan);
            }
        }.start();
    }

    @Override
    protected int getStatusResId(String status) {
        // Ignores the string passed in and takes the id from the bound request's own state.
        // collectionRequest must therefore be set before showStatus runs, as bind does at its
        // start.
        return collectionRequest.getPaymentState().getRank();
    }

    @Override
    public void bind(CollectionRequestModel request) {
        this.collectionRequest = request;

        bindCreditorName(request.getArizCreditor().getName());

        showAmount(request.getAmount());
        updateReadState(request);

        showStatus(request.getPaymentState().toString());

        // Only NOT_PAID_YET and FAILED_BUT_MAY_RETRY count down; any other state stops a leftover
        // timer and shows the date.
        if (CollectionPaymentState.NOT_PAID_YET != (collectionRequest.getPaymentState()) &&
                collectionRequest.getPaymentState() != CollectionPaymentState.FAILED_BUT_MAY_RETRY) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showDueDate(collectionRequest);

        } else {
            startCountdown(request.getCreatedDate(), request.getExpiryTimeoutSeconds());
        }

    }
    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        counterView = (CustomTextView) view.findViewById(R.id.tv_counter);
        // Saved for the span colour lookups done on every tick.
        context = counterView.getContext();
    }


}
