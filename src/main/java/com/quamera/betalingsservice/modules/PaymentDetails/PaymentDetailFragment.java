/*
 * Base screen for payment details: it binds creditor, amount, due date, status and payment-type
 * rows from abstract getters and routes operation events. In onCreate it reads arguments and
 * requests details only on first creation. onViewCreated finds the row views, then calls
 * bindItemViews and setupClickListeners. onResume registers the fragment as an observer, and
 * onPause unregisters it. onEvent hides loading, turns error events into messages and passes other
 * events to handlePaymentEvent. Subclasses supply the data and call updateViews to rebind.
 */
package com.quamera.betalingsservice.modules.PaymentDetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.factory.TrackingDataFactory;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentType;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.BackStackPopper;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.utils.MenuPopulator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public abstract class PaymentDetailFragment   extends BaseFragment implements BackPressListener, EntityFactory, MenuPopulator, Observer {

    @InjectView(R.id.tv_company_name)
    private CustomTextView companyNameText;
    @InjectView(R.id.tv_centered_amount_value)
    private CustomTextView amountText;
    @InjectView(R.id.ll_status)
    private LinearLayout statusLayout;
    @InjectView(R.id.ll_due_date)
    protected LinearLayout dueDateLayout;
    @InjectView(R.id.ll_payment_type)
    protected LinearLayout paymentTypeLayout;
    /**
     * These four views sit inside the shared item layouts; onViewCreated finds them, and they are
     * null before that.
     */
    private CustomTextView dueDateText;
    private CustomTextView statusText;
    private CustomTextView statusTypeText;
    private ImageView statusImage;
    /**
     * Set only when the host activity implements Callback; showLoading and hideLoading do nothing
     * without it.
     */
    private Callback callback;

    @Inject
    private BackStackPopper dialogManager;
    @Inject
    private MoneyFormatter amountFormatter;
    @Inject
    private StringHelper textHelper;
    @Inject
    private TrackingDataFactory observerFactory;


    private void bindAmount(ResourceHelper stringResolver) {
        // The amount is first formatted by MoneyFormatter, then placed into the krone template
        // string.
        amountText.setText(stringResolver.getFormattedString(R.string.label_currency_amount_holder_krone,amountFormatter.formatMoney(getAmount())));

    }

    /**
     * Falls back to the no-creditor label when getCreditor returns null; either name is
     * title-cased before display.
     */
    private void bindCreditor(ResourceHelper stringResolver ) {
        Creditor creditor = getCreditor();
        String creditorName = stringResolver.getFormattedString(R.string.label_no_creditor);

        if ( creditor != null ) {
            creditorName = creditor.getName();
        }
        companyNameText.setText(textHelper.toTitleCase(creditorName));
    }

    /**
     * bindOptionalDate already sets the layout visibility, and the explicit calls here give the
     * same result.
     */
    private void bindDueDate() {
        Date dueDate = getDueDate();

        if (dueDate != null) {
            bindOptionalDate(dueDate, dueDateText, dueDateLayout);
            dueDateLayout.setVisibility(View.VISIBLE);
        } else {
            dueDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The row is hidden when the status is null or has no string resource under its name. An
     * invoice payment in REFUSED shows the CANCELLED text, but its colour and icon still come from
     * REFUSED. The colour is looked up by the lower-case status name, with light gray as fallback.
     */
    private void bindStatus(ResourceHelper stringResolver) {
        CollectionPaymentState status = getStatus();
        String statusText = "";

        if(status != null) {


            if (PaymentType.INVOICE_PAYMENT.getRank() == getPaymentTypeCode() && CollectionPaymentState.REFUSED == status) {
                statusText = stringResolver.getStringByNameOrDefault(CollectionPaymentState.CANCELLED.name(), "");
            } else {
                statusText = stringResolver.getStringByNameOrDefault(status.name(), "");
            }

            this.statusText.setTextColor(stringResolver.getColorOrDefault(status.name().toLowerCase(), stringResolver.getColorCompat(R.color.payments_detail_text_light_gray), this.statusText.getContext()));
            // The icon is only replaced when a drawable exists, so a state with no mapping keeps
            // the previous image.
            if (getStatusDrawable(status, statusImage.getContext()) != null) {
                statusImage.setImageDrawable(getStatusDrawable(status, statusImage.getContext()));
            }
        }

        bindOptionalText(statusText, this.statusText, statusLayout);
    }

    private void bindPaymentType( ) {
        statusTypeText.setText(getPaymentTypeCode());
    }

    /**
     * CANCELLED, REFUSED and NOT_PAID share one icon, and any state not listed returns null.
     */
    private Drawable getStatusDrawable(CollectionPaymentState status, Context ct) {
        Drawable drawable;
        switch (status) {
            case PAID:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_paid);
                break;
            case REVERSED:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_returned);
                break;
            case CANCELLED:
            case REFUSED:
            case NOT_PAID:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_cancelled);
                break;
            case PENDING:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_pending);
                break;
            case PAID_ELSEWHERE:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_paied_elsewere);
                break;
            case ONLY_ENROLLED:
                drawable = ContextCompat.getDrawable(ct, R.drawable.ic_status_only_enrolled);
                break;
            default:
                drawable = null;
        }

        return drawable;
    }

    /**
     * Every bind reads through the abstract getters, so subclasses call this after changing their
     * data.
     */
    protected void updateViews() {

        applyPageInfo();
        ResourceHelper stringResolver = getStringResolver();
        bindCreditor(stringResolver);
        bindAmount(stringResolver);
        bindDueDate();
        bindStatus(stringResolver);
        bindPaymentType();
    }

    /**
     * Records an action with page_name set to the payments-details state through trackState, while
     * trackPageView sends bare data through trackEvent.
     */
    public void trackPageAction(int pageActionStringResourceId) {
        StringMapPair stringMapPair = observerFactory.createEmptyData(pageActionStringResourceId);
        stringMapPair.getValue().put(getString(R.string.page_name), getString(R.string.state_payments_details));

        getAnalytics().trackState(stringMapPair);
    }

    protected void trackPageView(int stringResourceId) {
        StringMapPair paymentDetailsDataMap = observerFactory.createEmptyData(stringResourceId);
        getAnalytics().trackEvent(paymentDetailsDataMap);
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();

        Activity host = getActivity();

        if ( host instanceof Callback) {
            callback = (Callback)host;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the injected popper on the child fragment manager and returns what it
        // reports.
        return dialogManager.popBackStack(getChildFragmentManager());
    }

    @Override
    protected void showLoading() {
        if ( callback != null ) {
            callback.onComplete();
        }
    }

    @Override
    protected void hideLoading() {
        if ( callback != null ) {
            callback.onError();
        }
    }

    /**
     * Non-empty text is shown and its layout made visible; empty or null hides the layout and
     * leaves the old text in place.
     */
    protected final void bindOptionalText(String value, CustomTextView view, LinearLayout layout) {
        if (textHelper.isNotEmpty(value)) {
            view.setText(value);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * A null date hides the row; otherwise the date is handed to the view, which formats it with
     * the pattern set in onViewCreated.
     */
    protected final void bindOptionalDate(Date value, CustomTextView view, LinearLayout layout) {
        if (value == null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            view.setDate(value);
        }
    }

    /**
     * Defaults declare no keys and never claim main-observer status; subclasses override both.
     */
    public List<EventContext> getObserverKeys() {
        return null;
    }

    public boolean isMainObserverForKey(EventContext key) {
        return false;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // A fragment created without arguments skips readArguments.
        if (bundle != null) {
            readArguments(bundle);
        }

        // Details are requested only on first creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            requestPaymentDetails();
        }
    }

    @Override
    public void onEvent(Event event) {
        // Loading is hidden for every event, whether it is an error or not.
        hideLoading();

        // Error events are checked in order: communication failure, forbidden access, failed
        // reject (which also calls showLoadFailed), and finally a dialog showing the server's
        // error code.
        if (getErrorHelper().isErrorEvent(event)) {
            ErrorEvent errorEvent = (ErrorEvent) event;

            if (getErrorHelper().isCommunicationFailed(errorEvent)) {

                showErrorText(getString(R.string.error_communication_with_server_failed));

                return;
            }

            if (getErrorHelper().isAccessForbidden(errorEvent)) {
                showErrorText(getResources().getString(R.string.label_payment_id_forbiden));
                return;
            }
            if(getErrorHelper().isFailToReject(errorEvent)) {
                showErrorText(getString(R.string.fail_to_reject_payment));
                showLoadFailed();
            } else {
                showMessageDialog(getMessageFactory().dialogMessageFromText(
                        getErrorHelper().getErrorCode(getErrorHelper().getErrorResponse(event))));
            }
        } else {
            handlePaymentEvent(event);
        }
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CustomTextView) dueDateLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_due_date);
        dueDateText = (CustomTextView) dueDateLayout.findViewById(R.id.tv_item_value);
        dueDateText.setDatePattern(getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern));
        ((CustomTextView) statusLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_status);
        statusText = (CustomTextView) statusLayout.findViewById(R.id.tv_item_value);
        ((CustomTextView) paymentTypeLayout.findViewById(R.id.tv_item_title)).setText(R.string.label_payment_type);
        statusTypeText = (CustomTextView) paymentTypeLayout.findViewById(R.id.tv_item_value);
        statusImage = (ImageView) statusLayout.findViewById(R.id.img_status_payment);
        // Subclass hooks run only after the base row views are found, so their views and listeners
        // can rely on them.
        bindItemViews();
        setupClickListeners();
    }

    @Override
    public IconTextItem create(ModelEntityFactory modelFactory) {
        return modelFactory.createEntityFromResource(R.string.toolbar_title_payment_details, true);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment_detail;
    }

    @Override
    protected int getScreenName() {
        return R.string.state_payments_details;
    }

    /**
     * Hooks that onViewCreated, updateViews, onEvent and onCreate call to get subclass-specific
     * views, data and requests.
     */
    protected abstract void setupClickListeners();

    protected abstract double getAmount();

    protected abstract Creditor getCreditor();

    protected abstract Date getDueDate();

    protected abstract int getPaymentTypeCode();

    protected abstract CollectionPaymentState getStatus();

    protected abstract void handlePaymentEvent(Event event);

    protected abstract void bindItemViews();

    protected abstract void requestPaymentDetails();

    protected abstract void readArguments(Bundle arguments);

    /**
     * No-op by default; onEvent calls it after a failed reject.
     */
    protected void showLoadFailed() {

    }
}
