/*
 * Shows one mandate's details and, where its status allows, its list of payments. The mandate
 * arrives in the fragment arguments and is read in onCreate. onActivityCreated maps event keys to
 * handlers and starts the payments loader. The first loader result creates the list adapter and
 * then starts the network requests. Results come back through onEvent, which passes them to a
 * handler that either replaces the mandate and rebinds the views or tells the loader to reload.
 * Observer registration on both event buses runs from onResume to onPause, and a sticky flag event
 * can force either a loader restart or a fresh details request.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.PaymentLoader;
import com.quamera.betalingsservice.di.factory.ListViewAdapterFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.payments.adapter.PaymentsListAdapter;
import com.quamera.betalingsservice.decoration.DividerDecoration;
import com.quamera.betalingsservice.model.db.AgreementStatus;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.CardPreference;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.MandateChangeType;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.response.WSMandateResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.MandateDetailsRetrievingOperation;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.ui.view.LinearDrawable;
import com.quamera.betalingsservice.util.CategoryResolver;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.holder.DefaultFlagHolder;
import com.quamera.betalingsservice.touch.TapGestureListener;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

// Mandate details screen
public class MandateDetailsFragment extends BaseFragment
        implements Observer, EntityFactory, LoaderManager.LoaderCallbacks<List<Payment>>, TapGestureListener.TapListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * showLoading and hideLoading drive this spinner, and a pull gesture on it calls onRefresh.
     */
    @InjectView(R.id.payments_swipe_container)
    private SwipeRefreshLayout swipeContainer;

    @InjectView(R.id.tv_creditor_name)
    private TextView creditorName;

    @InjectView(R.id.iv_header_ico)
    private ImageView headerIcon;

    @InjectView(R.id.tv_bank_txt)
    private TextView bankText;

    /**
     * onViewCreated gives it an offset multiplier of BACKGROUND_OFFSET.
     */
    @InjectView(R.id.ld_background_container)
    private LinearDrawable backgroundContainer;

    @InjectView(R.id.ll_mandate_number)
    private LinearLayout mandateNumberLayout;

    @InjectView(R.id.ll_customer_number)
    private LinearLayout customerNumberLayout;

    @InjectView(R.id.ll_account)
    private LinearLayout accountLayout;

    @InjectView(R.id.ll_next_payment)
    private LinearLayout nextPaymentLayout;

    /**
     * Shown or hidden through setStatusVisible, and filled by bindStatus.
     */
    @InjectView(R.id.mandate_status)
    private LinearLayout statusLayout;

    @InjectView(R.id.ll_product)
    private LinearLayout productLayout;

    @InjectView(R.id.tv_product_title)
    private TextView productTitle;

    @InjectView(R.id.tv_product_details)
    private TextView productDetails;

    @InjectView(R.id.tv_expired_cancelled_on)
    private TextView expiredCancelledLabel;

    @InjectView(R.id.tv_date_expired_cancelled)
    private TextView expiredCancelledDate;

    /**
     * Stays hidden unless showExpiredDate or showCancelledDate makes it visible;
     * hideUnavailableSections hides it for PENDING and FAILED mandates.
     */
    @InjectView(R.id.ll_date_for_expired_or_cancelled)
    private LinearLayout dateLayout;

    @Inject
    private CategoryResolver categoryResolver;

    @Inject
    private MoneyFormatter amountFormatter;

    @Inject
    private ListViewAdapterFactory adapterFactory;

    @Inject
    private DateUtils dateRangeProvider;

    @Inject
    private EventDispatcher eventBusProvider;

    @Inject
    private ActivityNavigator viewHelper;
    @Inject
    private StringHelper textHelper;

    private RecyclerView recyclerView;

    /**
     * Built in onActivityCreated; onEvent hands each successful event to the listener stored here
     * under the event's key.
     */
    private Map<EventContext, RequestEventListener> handlersByKey;

    /**
     * Copied from handlersByKey before the general payments key is added, so it holds the
     * mandate-details key and, when payments can load, the payments-for-mandate key.
     */
    private List<EventContext> mainObserverKeys;

    /**
     * Holds only the general payments key; events under it reach their handler but neither hide
     * the spinner nor report errors.
     */
    private List<EventContext> secondaryObserverKeys;

    /**
     * Read from the arguments in onCreate; MandateRetrievedHandler replaces it only with a
     * response whose id matches.
     */
    private Mandate mandate;

    /**
     * These sub-views are looked up in bindViews, so they stay null until onViewCreated has run.
     */
    private CustomTextView mandateNumberValue;
    private CustomTextView customerNumberTitle;
    private CustomTextView customerNumberValue;
    private CustomTextView bankNameText;
    private CustomTextView bankSubtitleText;
    private CustomTextView nextPaymentTitle;
    private CustomTextView nextPaymentValue;
    private CustomTextView statusValue;
    private ImageView statusIcon;

    /**
     * The same id is used to start, restart and look up the payments loader, so all three refer to
     * one loader.
     */
    private static final int LOAD_PAYMENTS_FOR_MANDATES_LOADER_ID = 101;

    private static final String MANDATE_KEY = "mandate";

    /**
     * Filled with the status enum name, so ACTIVE gives "mandate_ACTIVE"; bindStatus looks up both
     * a string and a color under that name.
     */
    private static final String MANDATE_STATUS_RES_NAME = "mandate_%s";

    private static final double BACKGROUND_OFFSET = 0.1;

    /**
     * onCreateLoader starts the loader's date range this many years before now.
     */
    private static final int RANGE_OF_YEARS = 5;

    /*
     * Creates new instance for specified mandate
     */
    public static MandateDetailsFragment newInstance(Mandate mandate) {
        // The mandate is parcelled under MANDATE_KEY, which is the key onCreate reads it back
        // from.
        MandateDetailsFragment fragment = new MandateDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(MANDATE_KEY, mandate);
        fragment.setArguments(bundle);

        return fragment;
    }
    /**
     * Handles replies to the details request. It also handles the general payments key when
     * canLoadPayments is false, and the instanceof check makes it ignore events of any other type.
     */
    private class MandateRetrievedHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            if (event instanceof MandateDetailsRetrievingOperation) {
                WSMandateResponse response = (WSMandateResponse) event.getData();

                // A null response or empty data keeps the current mandate, but the views are still
                // rebound below.
                if (response != null && response.getData() != null){
                    Mandate temp = (Mandate) response.getData();
                    // Comparing ids keeps a reply meant for a different mandate from replacing
                    // this one.
                    if(temp.getId().equals(mandate.getId())){
                        mandate = (Mandate) response.getData();
                    }
                }
                bindMandate();
            }
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            //nothing to do here
        }
    }

    /**
     * Tells the payments loader its content changed, so it reloads and onLoadFinished passes the
     * new list to the existing adapter.
     */
    private class PaymentsChangedHandler implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            getLoaderManager().getLoader(LOAD_PAYMENTS_FOR_MANDATES_LOADER_ID).onContentChanged();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            //nothing to do here
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mandate_details;
    }

    /**
     * With a bank name, the title-cased name fills the value line and the registration and account
     * numbers go in the subtitle. Without one, the numbers move to the value line and the subtitle
     * is hidden.
     */
    private void bindBankAccount(BankAccount bankAccount){
        //checkif has Bank

        if (bankAccount.getBank() != null && !textHelper.isEmpty(bankAccount.getBank().getName())){//has BankName
            bankNameText.setText(textHelper.toTitleCase(bankAccount.getBank().getName()));
            bankSubtitleText.setText(getStringResolver().getFormattedString(
                    R.string.label_bank_account_holder,
                    bankAccount.getRegistrationNumber(),
                    bankAccount.getAccountNumber()));
            bankSubtitleText.setVisibility(View.VISIBLE);
        } else {//hasNO Bank Name
            bankNameText.setText(getStringResolver()
                    .getFormattedString(R.string.label_bank_account_holder,
                            bankAccount.getRegistrationNumber(),
                            bankAccount.getAccountNumber()));

            //hide bankSubtitleText
            bankSubtitleText.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the creditor header and the account row. The customer-number title uses the creditor's
     * own wording when it has some, and a default label otherwise. A visible account with its own
     * name shows just that name. A HIDDEN account, or one without a name, falls back to
     * bindBankAccount. A null account hides the whole row.
     */
    private void bindCreditorAndAccount(BankAccount bankAccount) {
        //bindCreditor

        if (mandate.getCreditor() != null){
            creditorName.setText(textHelper.toTitleCase(mandate.getCreditor().getName()));
            if ( mandate.getCreditor().getCustNoDesg() != null){//hasCustomerWording
                customerNumberTitle.setText(
                        textHelper.toTitleCase(mandate.getCreditor().getCustNoDesg()));
            } else {//(default case)
                customerNumberTitle.setText(getStringResolver()
                        .getFormattedString(R.string.label_mandate_customer_number_kundenr));
            }

        } else { //NO Creditor
            creditorName.setText(getStringResolver()
                    .getFormattedString(R.string.label_no_creditor));
        }
        //bindAccount

        if (bankAccount != null) {// Bank Information - hasBankAccountDetails
            if (!CardPreference.HIDDEN.equals(bankAccount.getStatus())) {
                    if (!textHelper.isEmpty(bankAccount.getName())) {//account has simple name
                        bankNameText.setText(textHelper.toTitleCase(bankAccount.getName()));
                        //hide bankSubtitleText
                        bankSubtitleText.setVisibility(View.GONE);
                    } else {//account has NO simple name
                        bindBankAccount(bankAccount);
                    }

            }
            else{// Bank Information - hasBankAccountDetails - HIDDEN
                bindBankAccount(bankAccount);

            }
        } else { //Bank details not available
            accountLayout.setVisibility(View.GONE);
        }


    }

    private void setPaymentsAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * A non-null mandate-request id marks a mandate request that is still pending. Its sub-header
     * and payment list are hidden and only the status row stays visible.
     */
    private void showPendingRequestState() {
        //check if the mandateRequest ids not null
        if (mandate.getMandateRequestIds() != null) {
            getView().findViewById(R.id.ll_mandate_details_sub_header).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            setStatusVisible(true);
            bindStatus();
        }
    }

    //pending/failed only
    private void hideUnavailableSections() {
        // PENDING and FAILED mandates have no payments, mandate number, next payment or end date
        // to show, so those views are hidden.
        if(mandate.getDetailedStatus() == AgreementStatus.PENDING || mandate.getDetailedStatus() == AgreementStatus.FAILED){
            recyclerView.setVisibility(View.GONE);
            mandateNumberLayout.setVisibility(View.GONE);
            nextPaymentLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
        }

    }

    private void setStatusVisible(boolean show) {
        statusLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The reply comes back through onEvent under the mandate-details key and goes to
     * MandateRetrievedHandler.
     */
    private void requestMandateDetails(String mandateReferenceId, String status) {
        runOperation(getRestOperationRunner().getMandateDetails(mandateReferenceId,
                status,
                getEventContext(R.string.event_key_mandate_details_operation)));
    }

    /**
     * Shows the spinner, starts the payments fetch when the status allows it, and then sends one
     * of two detail requests. The status row stays visible only while a detailed status is known.
     */
    private void loadMandateDetails() {
        setStatusVisible(mandate.getDetailedStatus() != null);


        showLoading();

        loadPayments();

        String referenceId = mandate.getMandateReferenceId();

        // A mandate with no reference id whose id equals its request ids is treated as a pending
        // request, and only the request details are fetched.
        if (mandate.getMandateReferenceId() == null &&
                mandate.getId().equals(mandate.getMandateRequestIds())) {
            // pending mandate request: only pending details are requested
            runOperation(getRestOperationRunner().getMandateRequestDetails(mandate.getId(), true,
                    getEventContext(R.string.event_key_mandate_details_operation)));

        } else {
            // Otherwise the mandate id stands in for a missing reference id. A request is sent
            // only when a detailed status is known, because the status name is part of the
            // request.
            if (referenceId == null) {
                referenceId = mandate.getId();
            }

            if(mandate.getDetailedStatus() != null) {
                setStatusVisible(true);
                requestMandateDetails(referenceId, mandate.getDetailedStatus().name());
            }
        }

    }

    /**
     * Changes the given range in place and returns the same object, so callers can either use the
     * return value or ignore it.
     */
    private DateRange applyDatePattern(DateRange dateRange) {
        dateRange.setDatePattern(getStringResolver().getFormattedString(R.string.payments_date_pattern));
        return dateRange;
    }

    /**
     * Every row layout reuses the child ids tv_item_title and tv_item_value, so each lookup is
     * scoped to its own row. This must run before any bind method, because they all write to the
     * fields set here.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        final CustomTextView mandateNumberTitle =
                (CustomTextView) mandateNumberLayout.findViewById(R.id.tv_item_title);
        mandateNumberTitle.setText(getString(R.string.label_mandate_number));
        mandateNumberValue = (CustomTextView) mandateNumberLayout.findViewById(R.id.tv_item_value);

        customerNumberTitle = (CustomTextView) customerNumberLayout.findViewById(R.id.tv_item_title);
        customerNumberValue = (CustomTextView) customerNumberLayout.findViewById(R.id.tv_item_value);

        final CustomTextView bankTitle = (CustomTextView) accountLayout.findViewById(R.id.tv_item_title);
        bankTitle.setText(getString(R.string.label_mandate_account_number));
        bankNameText = (CustomTextView) accountLayout.findViewById(R.id.tv_item_value);
        bankSubtitleText = (CustomTextView) accountLayout.findViewById(R.id.tv_item_subtitle);

        nextPaymentTitle = (CustomTextView) nextPaymentLayout.findViewById(R.id.tv_item_title);

        nextPaymentValue = (CustomTextView) nextPaymentLayout.findViewById(R.id.tv_item_value);

        final CustomTextView statusTitle = (CustomTextView) statusLayout.findViewById(R.id.tv_item_title);
        statusTitle.setText(R.string.status_mandate);
        statusValue = (CustomTextView) statusLayout.findViewById(R.id.tv_item_value);
        statusIcon = (ImageView) statusLayout.findViewById(R.id.img_status_payment);
    }

    /**
     * Mandates that are not terminated show the next payment amount in the krone format, or a "no
     * next payment" text. Terminated mandates relabel the row as the end date and show it as
     * dd_mm_yyyy, or the empty-string resource when there is no end date. The header icon and
     * category name come from the resolved category and stay unchanged if it is null.
     */
    private void bindNextPayment() {
        final Date endDate = mandate.getEndDate();
        if (mandate.getStatus() != MandateChangeType.TERMINATED) {
            final Payment nextPayment = mandate.getNextPayment();
            if (nextPayment != null) {
                final double amount = nextPayment.getAmount();
                final String amountText = amountFormatter.formatMoney(amount);
                final String nextPaymentText = getStringResolver()
                        .getFormattedString(R.string.label_currency_amount_holder_krone, amountText);
                nextPaymentTitle.setText(R.string.label_next_payment_caps);
                //set next payment amount
                nextPaymentValue.setText(nextPaymentText);
            } else {//no next payment
                nextPaymentTitle.setText(getString(R.string.label_next_payment_caps));
                nextPaymentValue.setText(getString(R.string.label_no_next_payment));
            }
        } else { // terminated mandate

            nextPaymentTitle.setText(getString(R.string.label_mandate_end_date));
            nextPaymentValue
                    .setText(endDate == null ? getStringResolver().getFormattedString(R.string.label_empty_string)
                            : dateRangeProvider.formatDate(endDate,
                                                               getString(R.string.dd_mm_yyyy_pattern)));
        }

        final Category category = categoryResolver.getCategoryOrDefault(mandate);

        if (category != null) {
            headerIcon.setImageResource(getStringResolver().getIconResourceId(category.getId()));
            bankText.setText(categoryResolver.getLocalizedName(category));
        }
    }

    //show cancelled date for cancelled mandate
    private void showCancelledDate() {
        dateLayout.setVisibility(View.VISIBLE);
        expiredCancelledLabel.setText(R.string.label_cancelled_on);
        // The timestamp is multiplied by 1000L to turn seconds into milliseconds in long
        // arithmetic; 1,700 s becomes 1,700,000 ms.
        expiredCancelledDate.setText(formatExpiryDate(mandate.getStatusChangeTs() * 1000L));
    }

    /**
     * Builds a resource name from the status and sets the status text through getStatusText. The
     * text color is looked up by that name and falls back to the mandate_active color. The icon is
     * replaced only when getStatusDrawable returns one. A null status leaves the row as it is.
     * This runs both from onViewCreated, before any reply arrives, and from each bindMandate.
     */
    private void bindStatus() {
        String status, resName;
        AgreementStatus statusRes = mandate.getDetailedStatus();
        if(statusRes != null) {
            status = mandate.getDetailedStatus().name();
            resName = String.format(MANDATE_STATUS_RES_NAME, status);

            statusValue.setText(getStatusText(status, resName));
            statusValue.setTextColor(
                    getStringResolver().getColorOrDefault(resName, getStringResolver().getColorCompat(R.color.mandate_active),
                            statusValue.getContext()));
            if(getStatusDrawable(statusRes) != null)
            statusIcon.setImageDrawable(getStatusDrawable(statusRes));
        }
    }

    /**
     * Only EXPIRED and CANCELLED mandates get the date row; other statuses leave it as it is.
     */
    private void bindEndDateInfo() {
        if (AgreementStatus.EXPIRED.equals(mandate.getDetailedStatus())) {
            showExpiredDate();
        } else if (AgreementStatus.CANCELLED.equals(mandate.getDetailedStatus())) {
            showCancelledDate();
        }
    }

    //show expired date for expired mandate

    private void showExpiredDate() {
        dateLayout.setVisibility(View.VISIBLE);
        expiredCancelledLabel.setText(R.string.label_expired_on);
        // The same seconds-to-milliseconds conversion as in showCancelledDate.
        expiredCancelledDate.setText(formatExpiryDate(mandate.getStatusChangeTs() * 1000L));
    }

    /**
     * Sections are hidden first, then the pending-request state is applied, then the values are
     * filled. The views and the mandate must both already be set; onResume checks that the mandate
     * is not null first.
     */
    private void bindMandate() {

        hideUnavailableSections();

        showPendingRequestState();

        mandateNumberValue.setText(mandate.getId());

        bindCreditorAndAccount(mandate.getBankAccount());

        bindNextPayment();

        bindStatus();

        customerNumberValue.setText(mandate.getClientNumber());
        //bind product description
        bindProductDescription();
        bindEndDateInfo();
    }

    /**
     * Only makes the product row visible when a description exists; it never hides the row again.
     */
    private void bindProductDescription() {
        if (mandate.getProductDescription() != null) {
            productLayout.setVisibility(View.VISIBLE);
            productTitle.setText(mandate.getProductDescription().getTitle());
            productDetails.setText(mandate.getProductDescription().getDescription());
        }
    }

    private RecyclerView.Adapter currentAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * ACTIVE gets the paid icon, PENDING gets the pending icon, and each other listed status gets
     * the cancelled icon. Any constant not listed returns null, which bindStatus skips.
     */
    private Drawable getStatusDrawable(AgreementStatus status) {
        switch (status) {

            case ACTIVE:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_paid));
            case CANCELLED:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case REJECTED:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case CLOSED:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case EXPIRED:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case FAILED:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case UNKNOWN:
                return  (getStringResolver().getDrawableById(R.drawable.ic_status_cancelled));
            case PENDING:
                return  (getStringResolver().getDrawableById(R.drawable.ic_pending));
            default:
                return null;
        }

    }

    /**
     * For a mandate that is not a pending request, REJECTED shows the "failed" text and CANCELLED
     * shows the "closed" text. Every other status is looked up by resource name and falls back to
     * the raw name, so a missing "mandate_EXPIRED" string shows "EXPIRED".
     */
    private String getStatusText(String status, String resName) {

        if (mandate.getMandateRequestIds() == null) {
            if (status.equals(AgreementStatus.REJECTED.toString())){
                return  getStringResolver().getFormattedString(R.string.mandate_failed);
            }
            if (status.equals(AgreementStatus.CANCELLED.toString())){
                return  getStringResolver().getFormattedString(R.string.mandate_closed);
            }

        }

            return  getStringResolver().getStringByNameOrDefault(resName, status);

    }

    private boolean isNotSecondaryKey(EventContext key) {
        return !secondaryObserverKeys.contains(key);
    }

    /**
     * Returns true for a status that is not in the excluded set, such as ACTIVE, CLOSED or
     * UNKNOWN, and also for a null status.
     */
    private boolean canLoadPayments() {
        return mandate.getDetailedStatus() != AgreementStatus.PENDING &&
                        mandate.getDetailedStatus() != AgreementStatus.FAILED &&
                        mandate.getDetailedStatus() != AgreementStatus.EXPIRED &&
                        mandate.getDetailedStatus() != AgreementStatus.CANCELLED &&
                        mandate.getDetailedStatus() != AgreementStatus.EXPIRED &&
                        mandate.getDetailedStatus() != AgreementStatus.REJECTED;
    }

    /**
     * Requests payments from the start of the year to the end of the current month, using the
     * display date pattern. The reply comes in under the payments-for-mandate key, where
     * PaymentsChangedHandler makes the loader reload.
     */
    private void loadPayments() {
        if (canLoadPayments()) {
            WSPaymentsRetrievingRequest request = new WSPaymentsRetrievingRequest();
            DateRange dateRange = dateRangeProvider.getYearToMonthEndRange(dateRangeProvider.newCalendar().getTime());

            applyDatePattern(dateRange);
            request.addDateRange(dateRange);

            runOperation(getRestOperationRunner().createPaymentsForMandateOperation(mandate,
                    request,
                    getEventContext(R.string.event_key_payments_for_mandates_operation)));
        }
    }

    /**
     * On the first result there is no adapter yet, so one is created and then the mandate details
     * are loaded; this makes the network requests wait for the local data. Later results only
     * replace the adapter's list, and an adapter of any other type is left unchanged.
     */
    @Override
    public void onLoadFinished(Loader<List<Payment>> loader, List<Payment> payments) {
        final RecyclerView.Adapter adapter = currentAdapter();
        if (adapter == null) {
            setPaymentsAdapter(adapterFactory.createMandateDetailsAdapter(getActivity(), payments, mandate));
            loadMandateDetails();
        } else if (adapter instanceof PaymentsListAdapter) {
            ((PaymentsListAdapter) adapter).setPayments(payments);
        }

    }

    @Override
    protected void showLoading() {
        swipeContainer.setRefreshing(true);
    }

    /**
     * A forbidden-access error shows a message specific to mandates; every other error goes to the
     * base handling.
     */
    @Override
    public void onError(ErrorEvent event) {
        if (getErrorHelper().isAccessForbidden(event)) {
            showErrorText(getResources().getString(R.string.label_mandate_id_forbiden));
        } else {
            super.onError(event);
        }
    }

    @Override
    protected void hideLoading() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Returns the main keys followed by the secondary keys, in a new list each time.
     */
    @Override
    public List<EventContext> getObserverKeys() {
        List<EventContext> keys = new ArrayList<>();
        keys.addAll(mainObserverKeys);
        keys.addAll(secondaryObserverKeys);
        return keys;
    }

    /**
     * A key counts as main only if it is a main key and not the secondary payments key.
     */
    @Override
    public boolean isMainObserverForKey(EventContext key) {
        return mainObserverKeys.contains(key) && isNotSecondaryKey(key);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast assumes the list adapter is a PaymentsListAdapter; a null payment at that
        // position is ignored.
        final Payment payment = ((PaymentsListAdapter)recyclerView.getAdapter()).getPayment(position);
        if (payment != null) {
            PaymentDetailsActivity.startForPayment(getActivity(), payment);
        }
    }

    /**
     * The mandate-details key always gets a handler. The payments-for-mandate key gets one only
     * when payments can load. The general payments key is added after the main keys are copied, so
     * it stays secondary. It goes to the payments handler when payments can load, and to the
     * mandate handler otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handlersByKey = new HashMap<>();
        MandateRetrievedHandler mandateRetrievedHandler = new MandateRetrievedHandler();
        handlersByKey
                .put(getEventContext(R.string.event_key_mandate_details_operation), mandateRetrievedHandler);

        PaymentsChangedHandler paymentsChangedHandler = new PaymentsChangedHandler();
        if (canLoadPayments()) {
            handlersByKey.put(getEventContext(R.string.event_key_payments_for_mandates_operation), paymentsChangedHandler);
        }

        mainObserverKeys = new ArrayList<>(handlersByKey.keySet());

        secondaryObserverKeys = new ArrayList<>();
        EventContext paymentContext = getEventContext(R.string.event_key_payments_operation);
        if (canLoadPayments()) {
            handlersByKey.put(paymentContext, paymentsChangedHandler);
        } else {
            handlersByKey.put(paymentContext, mandateRetrievedHandler);
        }
        secondaryObserverKeys.add(paymentContext);

        // Restarting, rather than only initialising, delivers a new result to onLoadFinished;
        // while no adapter exists, that result creates it and starts the detail requests.
        getLoaderManager().restartLoader(LOAD_PAYMENTS_FOR_MANDATES_LOADER_ID, null, this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments the mandate stays null, and onResume then skips binding.
        if (args != null) {
            mandate = args.getParcelable(MANDATE_KEY);
        }

        applyPageInfo();
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_mandate_details));

    }

    /**
     * The loader is taken from the injector and given this mandate. Its range starts
     * RANGE_OF_YEARS years before now, and its end date is replaced by the end of the one-month
     * range from getLastMonthsRange.
     */
    @Override
    public Loader<List<Payment>> onCreateLoader(int i, Bundle bundle) {
        PaymentLoader paymentLoader = RoboGuice.getInjector(getActivity()).getInstance(PaymentLoader.class);
        paymentLoader.setMandate(mandate);

        DateUtils dateRangeProvider = this.dateRangeProvider;
        DateRange mDateRange = dateRangeProvider
                .getRangeYearsBack(RANGE_OF_YEARS, dateRangeProvider.newCalendar().getTime());
        mDateRange.setEndDate(this.dateRangeProvider.getLastMonthsRange(1).getEndDate());
        paymentLoader.setDateRange(mDateRange);
        return paymentLoader;
    }


    /**
     * Events under a main key hide the spinner, and error events are passed to onError. Events
     * under the secondary key skip both steps. Only successful events, from either kind of key, go
     * to the handler mapped to their key.
     */
    @Override
    public void onEvent(Event event) {
        final boolean success = !getErrorHelper().isErrorEvent(event);

        if (isNotSecondaryKey(event.getEventKey())) {
            hideLoading();
            if (!success) {

                onError((ErrorEvent) event);
            }
        }

        if (success) {
            RequestEventListener handler = handlersByKey.get(event.getEventKey());
            handler.onEvent2(event);
        }

    }

    @Override
    public void onLoaderReset(Loader<List<Payment>> loader) {
        // Removes the adapter, so the next onLoadFinished creates a new one and loads the mandate
        // details again.
        setPaymentsAdapter(null);

    }

    /**
     * Unregisters from both buses, mirroring onResume, so no events or sticky flags are handled
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        eventBusProvider.getSubject().unregisterObservers(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registering on the default bus delivers any pending sticky flag. The views are then rebound
     * from the current mandate on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        eventBusProvider.getSubject().registerObserver(this);

        if (mandate != null) {
            bindMandate();
        }
    }
    /**
     * The parameter is not used; the sticky event is read again and removed so it is handled only
     * once. A true value restarts the loader, which reloads the payments into the existing
     * adapter. A false value reloads the mandate details from the network.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdatePaymentsListForMandateEvent(DefaultFlagHolder ignored) {
        DefaultFlagHolder event = EventBus.getDefault().getStickyEvent(DefaultFlagHolder.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
            if (event.getValue()) {
                getLoaderManager().restartLoader(LOAD_PAYMENTS_FOR_MANDATES_LOADER_ID, null, this);
            } else {
                loadMandateDetails();
            }
        }
    }

    /**
     * bindViews must run before bindStatus, because bindStatus writes to the status views it sets.
     * Nested scrolling is turned off so the list scrolls together with its container.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        //set mandate status
        bindStatus();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
                R.drawable.payments_detail_divider));
        recyclerView.addOnItemTouchListener(new TapGestureListener(getActivity(), this));
        recyclerView.setNestedScrollingEnabled(false);

        backgroundContainer.setOffsetMultiplier(BACKGROUND_OFFSET);

        swipeContainer.setOnRefreshListener(this);
    }


    /**
     * The pattern comes from resources and is applied with SimpleDateFormat's default locale and
     * time zone.
     */
    public String formatExpiryDate(long dateInMillis){
        Date date = new Date();
        date.setTime(dateInMillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                getString(R.string.mandate_date_pattern_expired_cancelled));
        String dateString = dateFormat.format(date);
        return dateString;
    }

    /**
     * A pull-to-refresh runs the same flow as the first load: the spinner, the payments fetch and
     * the detail request.
     */
    @Override
    public void onRefresh() {
        loadMandateDetails();
    }

    /**
     * Supplies the toolbar title entity for this screen.
     */
    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_mandate_details, true);
    }

    @Override
    protected int getScreenName() {
        return R.string.state_mandate_details;
    }
}
