/*
 * Shows the details screen for one invoice payment slip, or for the bill it belongs to, and acts
 * as the view for PaymentDetailsPresenter. readArguments stores the bill and slip ids, and
 * bindItemViews inflates the card, OCR line and cancel-button stubs. onResume then hands the
 * presenter a PaymentSlipDetailViewProxy around this fragment and starts loading the slip. The
 * presenter answers through the show* callbacks, which toggle the visibility and text of rows,
 * sections and buttons. Bill-details mode holds when a bill id is set and the presenter reports
 * the bill as not paid. It picks the toolbar title and the page name sent to analytics.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.factory.WebConfigurationFactory;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.db.BillDetailsModel;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.paymentlist.CardItemHolder;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.MandateDetailsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateTextFormatter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.SpannableFormatter;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;
import roboguice.inject.RoboInjector;

/**
 * Receives presenter callbacks through PaymentDetailsView and help taps from the card row through
 * CardItemHolder.OnHelpClickListener.
 */
public class PaymentSlipDetailFragment extends PaymentDetailFragment implements CardItemHolder.OnHelpClickListener, PaymentDetailsView {
    /**
     * These three views, and the underline below, come from the inflated OCR line in bindItemViews
     * and stay null until it has run.
     */
    private CustomTextView paymentSlipFieldView;
    private CustomTextView paymentIdentifierView;
    private CustomTextView creditorIdentifierView;

    /**
     * Built by hand in bindItemViews, so both show methods dereference it and rely on that method
     * having run first.
     */
    private CardItemHolder cardItemHolder;

    /**
     * Inflated once in bindItemViews. Because a ViewStub forwards setVisibility to its inflated
     * view, showBillDetails can still hide the line through this field.
     */
    @InjectView(R.id.vs_ocr_line)
    private ViewStub ocrLineStub;

    @InjectView(R.id.vs_card_details)
    private ViewStub cardDetailsStub;

    @InjectView(R.id.vs_cancel_payment_button)
    private ViewStub cancelPaymentButtonStub;

    @InjectView(R.id.ll_payment_id)
    private LinearLayout paymentIdLayout;

    /**
     * Inflated from cancelPaymentButtonStub in bindItemViews, so setupClickListeners and the show
     * methods need that method to have run.
     */
    private Button cancelPaymentButton;
    /**
     * A non-null billId is one half of the bill-details mode test in isBillDetailsMode.
     */
    private String billId;
    private String paymentSlipId;

    @Inject
    private TrackingDataFactory trackingDataFactory;

    @Inject
    private DialogFactory dialogFactory;

    @Inject
    private DialogMessageFactory messageFactory;

    @Inject
    private WebConfigurationFactory webConfigurationFactory;

    @Inject
    private ActivityNavigator activityNavigator;

    private View underlinePaymentIdentifier;

    @InjectView(R.id.ll_closed_on)
    private LinearLayout closedOnLayout;

    @InjectView(R.id.lay_mandate_section)
    private View mandateSection;

    @InjectView(R.id.tv_view_mandate)
    private TextView viewMandateView;

    @InjectView(R.id.tv_mandate_status)
    private TextView mandateStatusView;

    @InjectView(R.id.lay_reopen_bill)
    private LinearLayout reopenBillLayout;

    @InjectView(R.id.tv_reopen_bill_header)
    private TextView reopenBillHeader;

    @InjectView(R.id.reopen_bill)
    private Button reopenBillButton;

    @InjectView(R.id.tv_reopen_bill_footer)
    private CustomTextView reopenBillFooter;

    @InjectView(R.id.tv_type)
    private CustomTextView typeView;

    @Inject
    private DateTextFormatter dateFormatter;

    @Inject
    private SpannableFormatter spannableFormatter;

    @Inject
    private PaymentDetailsPresenter presenter;

    /**
     * The attached activity, stored in onAttach once it has passed the PrerequisitesListener
     * check. onReopenBillConfirmed reports through it.
     */
    private PrerequisitesCoordinator.PrerequisitesListener activityCallback2;

    @Inject
    private DateUtils dateUtils;

    /**
     * The result depends on isBillDetailsMode, so the title can differ before and after the
     * presenter has loaded the paid state.
     */
    private int toolbarTitle() {
        return isBillDetailsMode()
                ? R.string.toolbar_title_bill_details
                : R.string.toolbar_title_payment_details;
    }


    private void hideClosedOn() {
        closedOnLayout.setVisibility(View.GONE);
    }

    /**
     * The keys written here must match the ones readArguments reads back.
     */
    public static PaymentSlipDetailFragment newInstance(String billId, String paymentSlipId, boolean comesFromBills) {
        Bundle args = new Bundle();
        args.putString("bill_id", billId);
        args.putString("payment_slip_id", paymentSlipId);
        args.putBoolean("comes_from_bill", comesFromBills);
        PaymentSlipDetailFragment fragment = new PaymentSlipDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The underline is only switched on when the identifier is non-empty. The three fields are
     * then filled from the slip's type display code, its payment identifier and its creditor
     * identifier.
     */
    private void bindPaymentSlipInfo(PaymentSlipInfo paymentSlipInfo) {
        if (!StringHelper.isNullOrEmpty(paymentSlipInfo.getPaymentIdentifier())) {
            underlinePaymentIdentifier.setVisibility(View.VISIBLE);
        }

        paymentSlipFieldView.setText(paymentSlipInfo.getPaymentSlipType().getDisplayCode());
        paymentIdentifierView.setText(paymentSlipInfo.getPaymentIdentifier());
        creditorIdentifierView.setText(paymentSlipInfo.getCreditorIdentifier());
    }

    /**
     * Decides the "closed on" row. It is hidden when the model, its status or the needed date is
     * missing. NOT_PAID uses the last reopen day plus one. Every other status uses the last
     * initiation date.
     */
    private void bindBillDetails(BillDetailsModel billDetailsModel) {
        if (billDetailsModel == null || billDetailsModel.getStatus() == null) {
            closedOnLayout.setVisibility(View.GONE);
            return;
        }
        if(BillDetailStatus.NOT_PAID.equals(billDetailsModel.getStatus())){
            if(billDetailsModel.getLastReopenDay() == null) {
                closedOnLayout.setVisibility(View.GONE);
                return;
            }
            closedOnLayout.setVisibility(View.VISIBLE);
            CustomTextView closeDate = ((CustomTextView) closedOnLayout.findViewById(R.id.tv_item_value));
            // The row shows the day after the last reopen day, so a last reopen day of N is
            // displayed as N+1.
            Date lastReopenDate = dateUtils.addDays(billDetailsModel.getLastReopenDay(),1);
            closeDate.setDatePattern(getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern));
            closeDate.setDate(lastReopenDate);
            ((CustomTextView) closedOnLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_bill_closed_on);
            return;
        }

        if(billDetailsModel.getLastInitiationDate() == null) {
            closedOnLayout.setVisibility(View.GONE);
            return;
        }

        closedOnLayout.setVisibility(View.VISIBLE);
        CustomTextView closeDate = (CustomTextView) closedOnLayout.findViewById(R.id.tv_item_value);
        closeDate.setDatePattern(getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern));
        closeDate.setDate(billDetailsModel.getLastInitiationDate());
        // Only PAID_ELSEWHERE is labelled "paid on". Every other status with an initiation date
        // falls to the default "closed on" label.
        switch (billDetailsModel.getStatus()){
            case PAID_ELSEWHERE:
                ((CustomTextView) closedOnLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_bill_paid_on);
                break;
            default: ((CustomTextView) closedOnLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_bill_closed_on);
        }
    }

    /**
     * Only asks for confirmation through the cancel dialog. The cancel itself is carried out by
     * cancelPayment.
     */
    private class CancelPaymentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showDialog(dialogFactory.cancelFtpDialog(messageFactory.generalErrorMessage(R.string.message_cancel_invoice_payment)));
        }
    }

    /**
     * Builds the reopen dialog with its message and loads it into this fragment's FragmentManager.
     */
    private void showReopenDialog() {
        getDialogFactory().reopenBillDialog(getMessageFactory().generalErrorMessage(R.string.dialog_reopen_bill))
                .loadView(getFragmentManager());
    }

    /**
     * Reads presenter state, so the answer can change once loading has finished.
     */
    private boolean isBillDetailsMode() {
        return null != billId && !presenter.isPaid();
    }

    @Override
    public void showNoMandate() {
        mandateSection.setVisibility(View.GONE);
    }

    @Override
    public String getPaymentSlipId() {
        return paymentSlipId;
    }

    /**
     * The mandate is captured as final so the click listener can open MandateDetailsActivity with
     * it later.
     */
    @Override
    public void showMandate(final Mandate mandate) {
        mandateSection.setVisibility(View.VISIBLE);
        viewMandateView.setVisibility(View.VISIBLE);
        mandateStatusView.setVisibility(View.GONE);
        viewMandateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MandateDetailsActivity.start(getActivity(), mandate);
            }
        });
    }

    @Override
    public String getBillId() {
        return billId;
    }

    /**
     * Shows the mandate section with a status line instead of the link. showMandateWaiting below
     * does the same with a pending text.
     */
    @Override
    public void showNoDebtorAccount() {
        mandateSection.setVisibility(View.VISIBLE);
        viewMandateView.setVisibility(View.GONE);
        mandateStatusView.setVisibility(View.VISIBLE);
        mandateStatusView.setText(R.string.label_mandate_info_missing);
    }

    @Override
    public void showReopenOptions(BillDetailStatus status, boolean canReopen, Date lastActionDate) {
        reopenBillLayout.setVisibility(View.VISIBLE);

        if (BillDetailStatus.ONLY_ENROLLED.equals(status))
            reopenBillHeader.setText(R.string.label_reopen_bill_only_enroll);
        if (BillDetailStatus.PAID_ELSEWHERE.equals(status))
            reopenBillHeader.setText(R.string.label_reopen_bill_paid_elsewere);
        if (BillDetailStatus.CANCELLED.equals(status))
            reopenBillHeader.setText(R.string.label_reopen_bill_closed);
        if (BillDetailStatus.NOT_PAID.equals(status))
            reopenBillHeader.setText(R.string.label_reopen_bill_not_paid);

        reopenBillButton.setEnabled(canReopen);
        if (canReopen) {
            reopenBillFooter.setDate(lastActionDate);
            String reopenFooter = getString(R.string.label_reopen_footer, dateFormatter.formatDate(lastActionDate, getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern)));
            SpannableStringBuilder builder = new SpannableStringBuilder(reopenFooter);
            // applyBoldSpans works on the builder in place, so the spans are already on the
            // builder passed to setText.
            this.spannableFormatter.applyBoldSpans(builder);
            reopenBillFooter.setText(builder);
        } else {
            reopenBillFooter.setText(R.string.label_reopen_footer_expired);
        }

        // Clearing the listener when reopening is not allowed keeps taps on the disabled button
        // from tracking or opening the dialog.
        if (canReopen)
            reopenBillButton.setOnClickListener(new ReopenBillClickListener());
        else
            reopenBillButton.setOnClickListener(null);
    }

    @Override
    public void showMandateWaiting() {
        mandateSection.setVisibility(View.VISIBLE);
        viewMandateView.setVisibility(View.GONE);
        mandateStatusView.setVisibility(View.VISIBLE);
        mandateStatusView.setText(R.string.label_mandate_pending);
    }

    /**
     * Tracks the reopen action before showing the confirmation dialog. The confirmed step is
     * tracked separately in onReopenBillConfirmed.
     */
    class ReopenBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackReopenBill();
            showReopenDialog();
        }
    }

    @Override
    protected void setupClickListeners() {
        cancelPaymentButton.setOnClickListener(new CancelPaymentClickListener());
    }

    @Override
    public void showUnavailable() {
        reopenBillLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the page view under the bill or payment page name, chosen by the current mode, and
     * returns the toolbar entity with the matching title.
     */
    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        trackPageView(isBillDetailsMode() ? R.string.bill_details_page_name : R.string.state_payments_details);
        return entityFactory.createEntityFromResource(toolbarTitle(), true);
    }

    /**
     * Throws PrerequisitesException when the hosting activity does not implement
     * PrerequisitesListener, so activityCallback2 is set whenever attach succeeds.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof PrerequisitesCoordinator.PrerequisitesListener)) {
            throw new PrerequisitesCoordinator.PrerequisitesException();
        }
        activityCallback2 = (PrerequisitesCoordinator.PrerequisitesListener) activity;
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registerObserver call in onResume.
        super.onPause();
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        // Each resume gives the presenter a new proxy around this fragment and then starts a fresh
        // slip load.
        presenter.setView(new PaymentSlipDetailViewProxy(this));
        presenter.startLoadPaymentSlip();
    }

    public void trackReopenBill() {
        StringMapPair formattedData = getScreenFactory().createPageData(R.string.bts_reopen_bill_action, R.string.bill_details_page_name);
        getAnalytics().trackState(formattedData);
    }

    public void trackReopenBillConfirmed() {
        StringMapPair formattedData = getScreenFactory().createPageData(R.string.bts_reopen_bill_confirmed_action, R.string.bill_details_page_name);
        getAnalytics().trackState(formattedData);
    }


    /**
     * Unlike the reopen and cancel trackers, this uses the injected trackingDataFactory and the
     * payment details page name.
     */
    public void trackAction(int action) {
        StringMapPair formattedData = this.trackingDataFactory.createPageData(action, R.string.payment_details_page_name);
        getAnalytics().trackState(formattedData);
    }

    @Override
    public void showError(ErrorEvent error) {
        // Loading is hidden first so the error handling in onError is not left behind a loading
        // indicator.
        hideLoading();
        onError(error);
    }

    /**
     * These getters feed the base class from presenter state and return whatever the presenter
     * last loaded.
     */
    @Override
    protected double getAmount() {
        return presenter.getAmount3();
    }

    @Override
    protected Creditor getCreditor() {
        return presenter.getCreditor2();
    }

    /**
     * A null model is ignored. Otherwise the payment-only parts are hidden: payment id, payment
     * type, cancel button, card row and OCR line. The closed-on row is then bound and the due-date
     * label set for bills.
     */
    @Override
    public void showBillDetails(BillDetailsModel billDetails) {
        if (billDetails == null)
            return;
        super.updateViews();
        typeView.setText(getString(R.string.payment_details_label));

        paymentIdLayout.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);


        setVisible2(cancelPaymentButton, false);
        setVisible2(cardItemHolder.itemView, false);
        ocrLineStub.setVisibility(View.GONE);
        bindBillDetails(billDetails);

        ((CustomTextView) dueDateLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_due_date);

    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * A null slip is ignored. The cancel button is visible only for PENDING slips. The card row is
     * shown unless the slip is CANCELLED or has no card.
     */
    @Override
    public void showPaymentSlip(PaymentSlip paymentSlip) {
        if (paymentSlip == null)
            return;
        super.updateViews();
        setVisible2(cancelPaymentButton, CollectionPaymentState.PENDING == paymentSlip.getState());
        PaymentSlipInfo slipInfo = paymentSlip.getPaymentSlipInfo();
        if (null != slipInfo)
            bindPaymentSlipInfo(slipInfo);
        if (paymentSlip.getState() == CollectionPaymentState.CANCELLED || paymentSlip.getCard() == null) {
            setVisible2(cardItemHolder.itemView, false);
        } else {
            cardItemHolder.bind(paymentSlip.getCard());
            setVisible2(cardItemHolder.itemView, true);
        }

        // With a null id the payment id row keeps its previous visibility and text.
        if(paymentSlip.getId() != null) {
            setVisible2(paymentIdLayout, true);
            CustomTextView textView = (CustomTextView) paymentIdLayout.findViewById(R.id.tv_item_value);
            textView.setText(paymentSlip.getId());
        }
        // The closed-on row belongs to bill details only, so it is hidden for slips.
        hideClosedOn();
        ((CustomTextView) dueDateLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_due_date_bill);

    }

    @Override
    public void onHelpClick(View view) {
        trackAction(R.string.bts_action_tap_how_it_works);
        // The FAQ address is built from a resource template filled with the app scheme string, and
        // opened with the payments FAQ web configuration.
        activityNavigator.openUrlWithConfiguration(getActivity(), getString(R.string.webview_payments_faq_uri, getString(R.string.app_scheme)), webConfigurationFactory.paymentsFaqConfiguration());
    }

    @Override
    protected Date getDueDate() {
        return presenter.getDueDate3();
    }

    @Override
    protected int getPaymentTypeCode() {
        // Always reports the rank of INVOICE_PAYMENT, whatever slip is loaded.
        return PaymentType.INVOICE_PAYMENT.getRank();
    }

    @Override
    protected CollectionPaymentState getStatus() {
        return presenter.getPaymentStatus2();
    }

    /**
     * ViewStub.inflate throws if called a second time on the same stub, so this must run once per
     * view. The card holder is created with new, so injectMembers is needed to fill its injected
     * fields.
     */
    @Override
    protected void bindItemViews() {
        RoboInjector injector = RoboGuice.getInjector(getActivity());

        View cardDetailsView = cardDetailsStub.inflate();
        cardItemHolder = new CardItemHolder(cardDetailsView);
        cardItemHolder.setExpiryVisible(false);
        injector.injectMembers(cardItemHolder);
        cardItemHolder.setHelpClickListener(this);

        View lineView = ocrLineStub.inflate();

        ((CustomTextView) lineView.findViewById(R.id.tv_item_title)).setText(R.string.label_ocr_line);

        paymentSlipFieldView = (CustomTextView) lineView.findViewById(R.id.tv_payment_slip_field);
        paymentIdentifierView = (CustomTextView) lineView.findViewById(R.id.tv_payment_identifier_field);
        creditorIdentifierView = (CustomTextView) lineView.findViewById(R.id.tv_creditor_identifier_field);

        ((CustomTextView) paymentIdLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_payment_id);

        cancelPaymentButton = (Button) cancelPaymentButtonStub.inflate();
        cancelPaymentButton.setText(R.string.cancel_card_payment);

        underlinePaymentIdentifier = lineView.findViewById(R.id.underline_payment_identifier);

    }

    @Override
    public void trackPageAction(int statePayment) {
        StringMapPair statePaymentData = trackingDataFactory.createPageData(statePayment, R.string.state_payments_details);
        getAnalytics().trackState(statePaymentData);
    }

    /**
     * Reads the keys written by newInstance. A missing bill id leaves billId null, which keeps the
     * screen out of bill-details mode.
     */
    @Override
    protected void readArguments(Bundle args) {
        this.billId = args.getString("bill_id");
        this.paymentSlipId = args.getString("payment_slip_id");
        boolean comesFromBill = args.getBoolean("comes_from_bill");
    }

    @Override
    protected void handlePaymentEvent(Event event) {
        // Intentionaly left blank
    }

    @Override
    protected void requestPaymentDetails() {
        // Intentionally left blank
    }

    /**
     * Asks the presenter to load bill details, then tracks the confirmed cancel action.
     */
    public void cancelPayment() {
        presenter.startLoadBillDetails();
        trackCancelPayment();
    }

    public void trackCancelPayment() {
        StringMapPair formattedData = getScreenFactory().createPageData(R.string.bts_cancel_payment_confirmed_action, R.string.state_payments_details);
        // The page data's value is cast to a map so the cancel-payment entry can be added before
        // tracking. This relies on createPageData returning a mutable String-keyed map.
        Map<String, Object> model = (Map<String, Object>) formattedData.getValue();
        model.put(getString(R.string.bts_cancel_payment), getString(R.string.card_payment));
        getAnalytics().trackState(formattedData);
    }

    /**
     * Tracks the confirmation first, then passes the bill id to the attached activity's onFailure
     * callback.
     */
    public void onReopenBillConfirmed() {
        trackReopenBillConfirmed();
        activityCallback2.onFailure(getBillId());
    }

}
