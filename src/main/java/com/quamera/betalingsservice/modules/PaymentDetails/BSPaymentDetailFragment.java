/*
 * Shows one payment's details, adding a bank-account row, a "more details" link and a reject
 * button to the shared detail screen. During onCreate, readArguments loads a stored payment by id
 * from the repository, and the base class then requests fresh details. Each operation result
 * reaches handlePaymentEvent, which replaces the payment and rebinds every view through
 * updateViews. The payment field is the shared state behind every getter the base class reads. The
 * reject flow runs in steps: the button opens a confirmation dialog, then rejectPayment sends the
 * request, and its result comes back through the same event path.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.response.WSPaymentDetailsResponse;
import com.quamera.betalingsservice.rest.operation.impl.PaymentDetailsRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.RejectBSPaymentRetrievingOperation;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class BSPaymentDetailFragment extends PaymentDetailFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and by readArguments and
     * requestPaymentDetails, which read them back.
     */
    private static final String COMES_FROM_BILL = "comes_from_bill";
    private static final String ARG_BS_PAYMENT_ID = "bs_payment_id";

    @InjectView(R.id.ll_more_details)
    private LinearLayout moreDetailsLayout;
    /**
     * Set in bindHostCallbacks from the host activity, and left unchanged if the cast fails; the
     * more-details click calls it.
     */
    private PaymentActionListener listener;
    @Inject
    private AppDao paymentRepository;
    /**
     * Starts as the repository copy from readArguments and is replaced by each operation result;
     * the getters fall back to defaults while it is null.
     */
    private Payment payment;
    /**
     * This field and the next point into the account row inflated in bindItemViews, and they are
     * null before that runs.
     */
    private CustomTextView accountValueText;
    private CustomTextView accountSubtitleText;
    @InjectView(R.id.vs_account)
    private ViewStub accountStub;
    /**
     * Root of the inflated account stub, hidden by bindBankAccount when the payment has no bank
     * account.
     */
    private LinearLayout accountItemLayout;
    @InjectView(R.id.vs_cancel_payment_button)
    private ViewStub cancelButtonStub;
    @InjectView(R.id.cancel_bs_payment_extra_text)
    private CustomTextView cancelExtraText;
    /**
     * Inflated from cancelButtonStub in bindItemViews; updateViews, setupClickListeners and
     * showLoadFailed all expect it to be set.
     */
    private Button cancelButton;
    @Inject
    StringHelper textHelper2;
    private boolean comesFromBill;
    /**
     * Event contexts this fragment claims as main observer, built in onActivityCreated.
     */
    private List<EventContext> observerKeys;
    /**
     * Puts the id and flag into the arguments bundle so they survive fragment recreation, and
     * readArguments reads them back under the same keys.
     */
    public static BSPaymentDetailFragment newInstance(String id, boolean noFromBill) {

        Bundle args = new Bundle();
        args.putString(ARG_BS_PAYMENT_ID, id);
        args.putBoolean(COMES_FROM_BILL, noFromBill);

        BSPaymentDetailFragment fragment = new BSPaymentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * If the bank has a name that is non-empty after title-casing, the name becomes the value and
     * the formatted registration and account numbers fill the visible subtitle; otherwise the
     * formatted numbers become the value and the subtitle is hidden.
     */
    private void showBankAccount(BankAccount bankAccount) {
        if (bankAccount.getBank() != null && !textHelper2.isEmpty(textHelper2.toTitleCase(bankAccount.getBank().getName()))) {
            accountValueText.setText(textHelper2.toTitleCase(bankAccount.getBank().getName()));
            accountSubtitleText.setText(getStringResolver().getFormattedString(R.string.label_bank_account_holder,
                    bankAccount.getRegistrationNumber(), bankAccount.getAccountNumber()));
            accountSubtitleText.setVisibility(View.VISIBLE);
        } else {

            accountValueText.setText(getStringResolver().
                    getFormattedString(R.string.label_bank_account_holder, bankAccount.getRegistrationNumber(), bankAccount.getAccountNumber()));

            accountSubtitleText.setVisibility(View.GONE);
        }

    }
    /**
     * Picks the account row text: a non-hidden account with a non-empty name shows only the
     * title-cased name; a hidden account, or one without a name, goes to showBankAccount; no
     * account hides the whole row; an account with a null status leaves the row as it was.
     */
    private void bindBankAccount() {
        BankAccount bankAccount = payment.getBankAccount();
        if (bankAccount != null && bankAccount.getStatus() != null) {
            if (!bankAccount.getStatus().equals(CardPreference.HIDDEN)) {
                if (!textHelper2.isEmpty(bankAccount.getName())) {
                    accountValueText.setText(textHelper2.toTitleCase(bankAccount.getName()));
                    accountSubtitleText.setVisibility(View.GONE);
                } else {
                    showBankAccount(bankAccount);
                }
            } else {
                showBankAccount(bankAccount);
            }
        } else if (bankAccount == null) {
            accountItemLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Both views are hidden first, so states other than PENDING and PAID keep them hidden.
     * Example: PENDING with rejectable false gives a disabled button plus the extra text; PAID
     * with rejectable true gives the button alone, with its enabled flag untouched.
     */
    private void updateRejectButton(CollectionPaymentState status) {
        boolean rejectable = payment.isRejectable();
        setVisible2(cancelButton, false);
        setVisible2(cancelExtraText, false);


        switch (status) {
            case PENDING:
                setVisible2(cancelButton, true);
                setVisible2(cancelExtraText, !rejectable);
                cancelButton.setEnabled(rejectable);
                break;
            case PAID:
                setVisible2(cancelButton, rejectable);
                break;
        }
    }
    private class RejectClickListener implements View.OnClickListener {

        /**
         * Only opens the confirmation dialog; no reject request is sent from here.
         */
        @Override
        public void onClick(View v) {
            getDialogFactory()
                    .rejectBsPaymentDialog(getMessageFactory()
                            .generalErrorMessage(R.string.message_confirm_reject_BS_payment_body))
                    .loadView(getFragmentManager());
        }
    }
    private void setPayment(Payment payment) {

        this.payment = payment;
    }
    @Override
    protected void updateViews() {

        // Binds nothing while no payment is known, so views stay unfilled until the repository or
        // an operation supplies one.
        if (payment != null) {
            super.updateViews();

            if (payment == null) {
                return;
            }

            bindBankAccount();
            // Label text, size and colour are reapplied on every update, before updateRejectButton
            // decides visibility and enabled state.
            cancelExtraText.setText(getStringResolver().getFormattedString(R.string.reject_bs_payment_inactive_extra_info));
            cancelButton.setText(R.string.reject_bs_payment);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getStringResolver().getIntegerValue(R.integer.cancel_bs_payment_button_label_size));
            cancelButton.setTextColor(ContextCompat.getColor(cancelButton.getContext(), R.color.cancel_bs_payment_button_label_color));

            updateRejectButton(payment.getStatus());
        }
    }
    /**
     * Runs the reject operation for the current payment id under the reject event context, which
     * is one of observerKeys, so the result returns through onEvent and handlePaymentEvent. Needs
     * payment to be non-null.
     */
    public void rejectPayment() {
        trackCancelPayment();

        showLoading();
        EventContext eventContext = getTracker().createContextFromResource(R.string.event_key_reject_bs_payment);
        runOperation(getRestOperationRunner().rejectBsPayment(payment.getId(), eventContext));
    }
    /**
     * Builds page data for the confirmed-cancel action in the payments-details state, then adds
     * one entry mapping the cancel label to the payment label before tracking.
     */
    public void trackCancelPayment() {
        StringMapPair stringMapPair = getScreenFactory().createPageData(R.string.bts_cancel_payment_confirmed_action,
                R.string.state_payments_details);
        stringMapPair.getValue().put(getString(R.string.bts_cancel_payment),
                        getString(R.string.bs_payment)
                );
        getAnalytics().trackState(stringMapPair);
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();

        try {
            // A host that does not implement PaymentActionListener only gets the exception logged.
            listener = (PaymentActionListener) getActivity();
        } catch (ClassCastException ex) {
            logError(ex);
        }
    }

    @Override
    public List<EventContext> getObserverKeys() {
        // Null until onActivityCreated builds the list, and isMainObserverForKey relies on that
        // list existing.
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        return observerKeys.contains(key);
    }

    @Override
    protected void setupClickListeners() {
        moreDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageAction(R.string.bts_show_details_action);
                // Hands the current payment object to the host activity.
                listener.showPaymentDetails(payment);
            }
        });

        cancelButton.setOnClickListener(new RejectClickListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These keys match the contexts used by requestPaymentDetails and rejectPayment, so this
        // fragment is main observer for both of its own operations.
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContext(R.string.event_key_payment_details_operation));
        observerKeys.add(getEventContext(R.string.event_key_reject_bs_payment));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        // Rebinds on every resume, so views show the current payment even when no new event
        // arrives.
        updateViews();
    }

    /**
     * Getters read by the base bind methods: the amount falls back to 0.0, and creditor, due date
     * and status fall back to null.
     */
    protected double getAmount(){
        return payment == null ? 0.0 : payment.getAmount();
    }

    protected Creditor getCreditor(){
        return payment != null ? payment.getCreditor() : null;
    }

    protected Date getDueDate(){
        return payment == null ? null : payment.getDueDate();
    }

    protected int getPaymentTypeCode() {
        // Has no null fallback; it is reached only through super.updateViews, which runs only when
        // payment is non-null.
        return payment.getPaymentType().getRank();
    }

    protected CollectionPaymentState getStatus() {
        return payment == null ? null : payment.getStatus();
    }

    /**
     * A reject result carries the payment directly, while a details result wraps it in a
     * WSPaymentDetailsResponse. Any other event leaves payment unchanged but still rebinds.
     */
    protected void handlePaymentEvent(Event event) {
        if (event instanceof RejectBSPaymentRetrievingOperation) {
            setPayment(((RejectBSPaymentRetrievingOperation)event).getData());
        } else if (event instanceof PaymentDetailsRetrievingOperation) {
            setPayment(((WSPaymentDetailsResponse)event.getData()).getData());
        }

        updateViews();
    }

    @Override
    protected void bindItemViews() {
        // A ViewStub can be inflated only once, so bindItemViews must run once per created view.
        accountItemLayout  = (LinearLayout) accountStub.inflate();
        setVisible2(accountItemLayout, true);
        ((CustomTextView) accountItemLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_account_number);
        accountValueText = (CustomTextView) accountItemLayout.findViewById(R.id.tv_item_value);
        accountSubtitleText = (CustomTextView) accountItemLayout.findViewById(R.id.tv_item_subtitle);

        setVisible2(moreDetailsLayout, true);
        cancelButton = (Button) cancelButtonStub.inflate();
    }

    @Override
    protected void requestPaymentDetails() {
        Bundle bundle = getArguments();

        EventContext paymentDetailsEventContext = getEventContext(R.string.event_key_payment_details_operation);

        // Uses the same argument id that readArguments used to load the stored payment; loading is
        // shown after the operation starts.
        runOperation(getRestOperationRunner().getPaymentDetails(bundle.getString(ARG_BS_PAYMENT_ID), paymentDetailsEventContext));

        showLoading();
    }

    /**
     * The bill title is used only when opened from a bill and the payment is not PAID_ELSEWHERE.
     */
    @Override
    public IconTextItem create(ModelEntityFactory modelFactory) {
        // Example: from a bill with status PENDING, or with no payment yet, the bill title and
        // bill page view are used; with PAID_ELSEWHERE the payment-details title and page view are
        // used instead.
        if (comesFromBill && (payment == null || !payment.getStatus().equals(CollectionPaymentState.PAID_ELSEWHERE))) {
            trackPageView(R.string.bill_details_page_name);
            return modelFactory.createEntityFromResource(R.string.toolbar_title_bill_details, true);
        }

        trackPageView(R.string.state_payments_details);
        return modelFactory.createEntityFromResource(R.string.toolbar_title_payment_details, true);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        String paymentId = bundle.getString(ARG_BS_PAYMENT_ID);
        // Runs in onCreate before requestPaymentDetails, so a stored payment can fill the views
        // before the network result arrives.
        payment = paymentRepository.getPayment(paymentId);
        comesFromBill = bundle.getBoolean(COMES_FROM_BILL);
    }
    @Override
    protected void showLoadFailed() {
        setVisible2(cancelExtraText, true);
        cancelButton.setEnabled(false);
    }
    /**
     * Implemented by the host activity to open the fuller view of a payment.
     */
    public interface PaymentActionListener {
        void showPaymentDetails(Payment payment);
    }
}
