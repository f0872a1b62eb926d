/*
 * Shows the outcome screen after a payment or mandate has been added, driven entirely by a
 * PaymentConfirmationConfiguration read from the fragment arguments. onCreate loads the
 * configuration and records analytics, then onViewCreated fills the payment and mandate cards. It
 * runs the instant, pay-on-command or mandate-request updaters as flags require, each overwriting
 * what earlier steps set, and starts an asynchronous in-app review request. The done button shows
 * the review flow if its info has arrived, then posts payment-update events and finishes the
 * activity with RESULT_OK.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.events.payments.PaymentsUpdatedEvent;
import com.quamera.betalingsservice.factory.EventFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.SpannableFormatter;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import roboguice.inject.InjectView;

public class AddPaymentConfirmationFragment extends BaseFragment implements View.OnClickListener {

    private static final String BS_TYPE = "BS" ;

    private static final String EBOKS_TYPE = "EBOKS" ;

    @InjectView(R.id.add_payment_done_btn)
    private Button doneButton;
    @InjectView(R.id.payment_created_container)
    private CardView paymentCreatedContainer;
    @InjectView(R.id.mandate_created_container)
    private CardView mandateCreatedContainer;
    @InjectView(R.id.tv_payment_status_label)
    private TextView paymentStatusLabel;
    @InjectView(R.id.tv_payment_creditor_name_label)
    private TextView creditorNameLabel;
    @InjectView(R.id.tv_payment_amount_label)
    private TextView amountLabel;
    @InjectView(R.id.tv_payment_failed_info)
    private TextView failedInfo;

    @InjectView(R.id.iv_payment_submitted)
    ImageView paymentSubmittedIcon;

    @InjectView(R.id.tv_mandate_created_title)
    private TextView mandateCreatedTitle;
    @InjectView(R.id.tv_mandate_created_info)
    private TextView mandateCreatedInfo;

    @InjectView(R.id.iv_mandate_submitted)
    private ImageView mandateSubmittedIcon;

    @InjectView (R.id.tv_note)
    private TextView noteText;

    @InjectView (R.id.only_enrolled)
    private View onlyEnrolledView;

    @Inject
    private ActivityNavigator navigator;

    @Inject
    private EventDispatcher eventBusWrapper;

    @Inject
    private EventFactory eventFactory;

    @Inject
    private SpannableFormatter spannableStyler;

    @Inject
    protected MoneyFormatter amountFormatter;

    /**
     * Set once in onCreate and read by nearly every method; onCreate must run before the view and
     * analytics helpers touch it.
     */
    private PaymentConfirmationConfiguration configuration;

    /**
     * Stays null until the review request started in onViewCreated completes successfully; a null
     * value makes the done button skip the review flow.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;

    private void setCardVisible(CardView cardView, boolean isVisible) {
        cardView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void trackSubmitScreen() {
        // Records the submit-screen timing action; the matching done timing is sent in
        // finishWithResult.
        getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_screen_submit));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // newInstance stores the configuration under the same "configuration" key; without
        // arguments a default configuration is used so later reads still have an object.
        Bundle arguments = getArguments();
        if (arguments != null) {
            configuration = arguments.getParcelable("configuration");
        } else {
            configuration = new PaymentConfirmationConfiguration();
        }

        // Tracking runs here rather than in onViewCreated so it happens once per fragment
        // creation, after configuration is assigned, which trackAddPaymentSuccess reads.
        getAnalytics().trackState(getScreenFactory().createEmptyData(R.string.state_add_payment_success));
        trackSubmitScreen();
        trackAddPaymentSuccess();
    }

    public static AddPaymentConfirmationFragment newInstance(PaymentConfirmationConfiguration configuration) {
        Bundle args = new Bundle();
        args.putParcelable("configuration", configuration);

        AddPaymentConfirmationFragment fragment = new AddPaymentConfirmationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_payment_confirmation;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, whatever the configuration holds.
        return true;
    }

    private void showReviewThenFinish() {
        // Exactly one of the two task listeners fires for a launched flow, so the screen finishes
        // once whether the review succeeds or fails.
        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            flow.addOnFailureListener(task -> finishWithResult());
            flow.addOnSuccessListener(e -> finishWithResult());
        } else {
            finishWithResult();
        }
    }

    /**
     * Overrides the generic payment card state set in onViewCreated: the card is forced visible,
     * and the status says success, a threshold failure or a rejection.
     */
    private void updateInstantPaymentView() {
        if (configuration != null && configuration.isInstantPayment()) {
            setCardVisible(paymentCreatedContainer, true);
            if (configuration.isPaymentCreated()) {
                paymentSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(paymentSubmittedIcon.getContext(), R.drawable.ic_ok));
                paymentStatusLabel.setText(getString(R.string.payment_successful));
            } else if (configuration.getMaxAmountThreshold() != null) {
                paymentSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(paymentSubmittedIcon.getContext(), R.drawable.ic_not_ok));
                paymentStatusLabel.setText(R.string.instant_payment_failed);
                failedInfo.setVisibility(View.VISIBLE);
                failedInfo.setText(String.format(getString(R.string.instant_payment_confirmation_failed),
                        MoneyFormatter.formatWithPattern(Double.parseDouble(configuration.getMaxAmountThreshold()), "###,###.00")));

            } else {
                paymentSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(paymentSubmittedIcon.getContext(), R.drawable.ic_not_ok));
                paymentStatusLabel.setText(R.string.payment_rejected);
            }
        }
    }

    /**
     * Builds the mandate card in layers; later steps override earlier ones, so the order of the
     * checks below decides which text wins.
     */
    private void updateMandateView() {
        // The initial visibility comes from shouldShowMandateCard, but a null mandate state
        // further down still hides the card, e.g. a just-enroll configuration with no mandate
        // state ends with the card gone.
        setCardVisible(mandateCreatedContainer, shouldShowMandateCard());
        if (configuration.isJustEnroll()) {
            onlyEnrolledView.setVisibility(View.VISIBLE);
            // Push-bill enrolments get the coloured and bold note from showOnlyEnrollText; other
            // enrolments get plain text.
            if(configuration.isPushBillPayment()) {
                showOnlyEnrollText();
            }else {
                noteText.setText(R.string.label_only_enroll_ftp_confirmation);
            }
        } else {
            onlyEnrolledView.setVisibility(View.GONE);
        }
        // Pending texts are the default; the rejected branch replaces them and also swaps the
        // icon.
        mandateCreatedTitle.setText(R.string.label_mandate_pending_enrolled_title);

        mandateCreatedInfo.setText(R.string.label_mandate_pending_enrolled_details);
        if (isMandateRejected()) {
            mandateCreatedTitle.setText(R.string.label_mandate_rejected_enrolled_title);
            mandateCreatedInfo.setText(R.string.label_mandate_rejected_enrolled_details);
            mandateSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(mandateSubmittedIcon.getContext(), R.drawable.ic_not_ok));
        } else if(configuration.getMandateState() == null) {
            mandateCreatedContainer.setVisibility(View.GONE);
        }
        // Checked last, so a duplicated mandate shows the duplicate text and icon even when the
        // state is also rejected; it does not change the card's visibility.
        if(configuration.isMandateDuplicated()){
            mandateCreatedTitle.setText(R.string.label_mandate_duplicated);
            mandateCreatedTitle.setTextColor(ContextCompat.getColor(mandateCreatedTitle.getContext(), R.color.add_payment_with_mandate_failed));
            mandateCreatedInfo.setText(R.string.error_duplicated_mandate_entry);
            mandateSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(mandateSubmittedIcon.getContext(), R.drawable.ic_duplicate));
        }
    }
    /**
     * Used for mandate-only requests: hides the payment card, then applies the same pending,
     * rejected and duplicate text rules as updateMandateView without touching the enrolment note.
     */
    private void updateMandateRequestView(){
        if (configuration != null && configuration.isMandateRequest()) {
            setCardVisible(paymentCreatedContainer, false);
        }
        mandateCreatedTitle.setText(R.string.label_mandate_pending_enrolled_title);

        mandateCreatedInfo.setText(R.string.label_mandate_pending_enrolled_details);
        if (isMandateRejected()) {
            mandateCreatedTitle.setText(R.string.label_mandate_rejected_enrolled_title);
            mandateCreatedInfo.setText(R.string.label_mandate_rejected_enrolled_details);
            mandateSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(mandateSubmittedIcon.getContext(), R.drawable.ic_not_ok));
        } else if(configuration.getMandateState() == null) {
            mandateCreatedContainer.setVisibility(View.GONE);
        }
        if(configuration.isMandateDuplicated()){
            mandateCreatedTitle.setText(R.string.label_mandate_duplicated);
            mandateCreatedTitle.setTextColor(ContextCompat.getColor(mandateCreatedTitle.getContext(), R.color.add_payment_with_mandate_failed));
            mandateCreatedInfo.setText(R.string.error_duplicated_mandate_entry);
            mandateSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(mandateSubmittedIcon.getContext(), R.drawable.ic_duplicate));
        }
    }
    /**
     * Deferred payments share this view with pay-on-command; unlike the instant path there is no
     * threshold message, only success or rejection.
     */
    private void updatePayOnCommandView() {
        if (configuration != null && (configuration.isPayOnCommand() || configuration.isDeferred())) {
            setCardVisible(paymentCreatedContainer, true);
            if (configuration.isPaymentCreated()) {
                paymentSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(paymentSubmittedIcon.getContext(), R.drawable.ic_ok));
                paymentStatusLabel.setText(getString(R.string.payment_successful));
            } else  {
                paymentSubmittedIcon.setImageDrawable(ContextCompat.getDrawable(paymentSubmittedIcon.getContext(), R.drawable.ic_not_ok));
                paymentStatusLabel.setText(R.string.payment_rejected);
            }
        }
    }

    /**
     * Called from both review-flow listeners and the no-review path; the update events are posted
     * before the activity finishes so listeners learn of the new payment.
     */
    private void finishWithResult() {
        getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_until_done));
        postPaymentUpdateEvent();
        navigator.finishWithResult(getActivity(), Activity.RESULT_OK);
    }

    /**
     * The card is wanted when a mandate was toggled on, the user only enrolled, or the mandate was
     * rejected; updateMandateView can still hide it afterwards.
     */
    private boolean shouldShowMandateCard() {
        return configuration.isMandateToogled()
                || configuration.isJustEnroll()
                || isMandateRejected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();

        doneButton.setOnClickListener(this);

        // Initial payment card visibility; the instant, pay-on-command and mandate-request
        // updaters below may overwrite it.
        setCardVisible(paymentCreatedContainer, configuration.isPaymentCreated());
        // The formatted amount gets a " kr." suffix appended, so a result of "100,00" displays as
        // "100,00 kr.".
        amountLabel.setText(String.valueOf(amountFormatter.formatMoney(configuration.getAmount()))
                .concat(" kr."));
        creditorNameLabel.setText(configuration.getCreditorName());
        updateMandateView();

        // Generic status text for the combined payment-and-mandate case versus payment only; the
        // instant and pay-on-command updaters replace it with a result text.
        if (paymentStatusLabel != null) {
            paymentStatusLabel.setText(configuration.isMandateCreated() && configuration.isPaymentCreated() ? R.string.label_payment_submitted_for : R.string.label_payment_submitted);
        }
        if (configuration.isInstantPayment()) {
            updateInstantPaymentView();
        }
        if (configuration.isPayOnCommand() || configuration.isDeferred()) {
            updatePayOnCommandView();
        }
        if(configuration.isMandateRequest()){
            updateMandateRequestView();
        }
        // Only when both cards show are they reshaped so the payment card keeps rounded top
        // corners and the mandate card rounded bottom corners, making them read as one block.
        if(paymentCreatedContainer.getVisibility() == View.VISIBLE && mandateCreatedContainer.getVisibility() == View.VISIBLE) {
            paymentCreatedContainer.setBackground(createPaymentCardBackground());
            mandateCreatedContainer.setBackground(createMandateCardBackground());
        }
        // Started last so the review info can load while the user reads the screen; it is needed
        // only when the done button is tapped.
        requestReviewInfo();
    }

    /**
     * True only when a mandate state is present and equals "REJECTED_BY_DEBTOR"; a null state
     * yields false, not an exception.
     */
    private boolean isMandateRejected() {
        return configuration.getMandateState() != null
                ? configuration.getMandateState().equals("REJECTED_BY_DEBTOR")
                || (configuration.getMandateState().equals("REJECTED_BY_DEBTOR"))
                : false;
    }

    /**
     * Starts with every corner rounded by the corner_size dimension, then swaps the two bottom
     * corners for a plain CornerTreatment, which draws them square.
     */
    private com.google.android.material.shape.MaterialShapeDrawable createPaymentCardBackground(){
        float radius =  getStringResolver().getDimension(R.dimen.corner_size);

        com.google.android.material.shape.ShapeAppearanceModel.Builder builder = com.google.android.material.shape.ShapeAppearanceModel.builder();
        builder.setAllCornerSizes(radius);
        builder.setBottomLeftCorner(new com.google.android.material.shape.CornerTreatment());
        builder.setBottomRightCorner(new com.google.android.material.shape.CornerTreatment());

        com.google.android.material.shape.ShapeAppearanceModel shapeModel = builder.build();

        com.google.android.material.shape.MaterialShapeDrawable background = new com.google.android.material.shape.MaterialShapeDrawable(shapeModel);
        background.setFillColor(ColorStateList.valueOf(ContextCompat.getColor(paymentCreatedContainer.getContext(), R.color.day_white_dark_grey)));
        return background;
    }

    /**
     * Mirror of the payment card shape: the top corners are squared so this card joins the payment
     * card above it.
     */
    private com.google.android.material.shape.MaterialShapeDrawable createMandateCardBackground(){
        float radius =  getStringResolver().getDimension(R.dimen.corner_size);

        com.google.android.material.shape.ShapeAppearanceModel.Builder builder = com.google.android.material.shape.ShapeAppearanceModel.builder();
        builder.setAllCornerSizes(radius);
        builder.setTopLeftCorner(new com.google.android.material.shape.CornerTreatment());
        builder.setTopRightCorner(new com.google.android.material.shape.CornerTreatment());

        com.google.android.material.shape.ShapeAppearanceModel shapeModel = builder.build();

        com.google.android.material.shape.MaterialShapeDrawable background = new com.google.android.material.shape.MaterialShapeDrawable(shapeModel);
        background.setFillColor(ColorStateList.valueOf(ContextCompat.getColor(mandateCreatedContainer.getContext(), R.color.day_white_dark_grey)));
        return background;
    }

    @Override
    public IconTextItem create(ModelEntityFactory modelEntityFactory) {
        IconTextItem item = modelEntityFactory.createEntityFromResource(configuration.isInstantPayment() || configuration.isPayOnCommand() || configuration.isDeferred()
                ? R.string.toolbar_title_instant_payment_confirmation
                : configuration.isMandateRequest() ? R.string.toolbar_title_mandate_confirmation : R.string.toolbar_title_add_payment_confirmation, true);
        item.setEnabled(false);
        return item;
    }

    @Override
    public void onClick(View view) {
        showReviewThenFinish();
    }

    /**
     * Push-bill payments report a different done-action name to analytics than other added
     * payments.
     */
    private int getDoneActionResId() {
        return configuration.isPushBillPayment() ? R.string.action_tap_submit_payment_push_bill : R.string.bts_addpayment_done_action;
    }
    private void requestReviewInfo() {
        // The manager is kept in a field because showReviewThenFinish launches the flow through
        // the same instance that produced reviewInfo; a failed request just leaves reviewInfo
        // null.
        reviewManager = ReviewManagerFactory.create(getActivity());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            }
        });
    }


    private void showOnlyEnrollText(){
        // The confirmation string is wrapped in a SpannableStringBuilder so the formatter can add
        // colour and bold spans before it is shown in the note.
        String addFTPText = getString(R.string.label_only_enroll_confirmation);
        SpannableStringBuilder ssBuilder =  new SpannableStringBuilder(addFTPText);
        spannableStyler.applyColorResSpans(ssBuilder, R.color.only_enrolled);
        spannableStyler.applyBoldSpans(ssBuilder);
        noteText.setText(ssBuilder);
    }
    /**
     * Announces the change on two channels: the injected dispatcher's subject receives a tracked
     * update event, and the default EventBus receives a PaymentsUpdatedEvent.
     */
    private void postPaymentUpdateEvent() {
        EventContext context = getTracker().createContextFromResource(R.string.event_key_update_payments);
        Event event = eventFactory.updatePaymentsEvent(context);
        eventBusWrapper.getSubject().onNewEvent(event);
        EventBus.getDefault().post(new PaymentsUpdatedEvent());
    }
    /**
     * Builds the page data, then adds result, bill flag, and optionally the PBS number and
     * notification type into its value map; the map is used raw, so values of any type are stored.
     */
    public void trackAddPaymentSuccess() {
        StringMapPair info = getScreenFactory().createPageData(getDoneActionResId(), R.string.state_add_payment_success);
        ((Map) info.getValue()).put(getString(R.string.prop_addpayment_success_result), getSuccessResult());
        ((Map) info.getValue()).put(getString(R.string.prop_is_bill), configuration.isPushBillPayment());
        // The PBS number is added only for push-bill payments, and the notification type only when
        // present, so those keys are absent otherwise.
        if (configuration.isPushBillPayment()) {
            ((Map) info.getValue()).put(getString(R.string.prop_pbs), configuration.getPbsNumber());
        }
        if (configuration.getNotificationType() != null) {
            ((Map) info.getValue()).put(getString(R.string.prop_notification_type), configuration.getNotificationType());
        }
        getAnalytics().trackState(info);
    }
    /**
     * Joins outcome codes with "|" only when both parts exist: payment created and mandate toggled
     * without duplication gives payment success, "|", mandate success; a toggled duplicate mandate
     * gives mandate failure instead; with neither flag the result is an empty string.
     */
    public String getSuccessResult() {
        String result = "";
        if (configuration.isPaymentCreated()) {
            result = result + getString(R.string.prop_ftp_payment_success);
        }
        if (configuration.isMandateToogled()) {
            if (result.length() > 0) {
                result = result + "|";
            }
            if (configuration.isMandateDuplicated()) {
                result = result + getString (R.string.prop_ftp_mandate_failure);
            }
            else {
                result = result + getString (R.string.prop_ftp_mandate_success);
            }
        }
        return result;
    }
}
