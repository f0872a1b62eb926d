/*
 * Shows one saved card's masked number, type icon and expiry, and lets the user open an edit-info
 * dialog or start removing the card. Removal is a chain of two requests. removeCard sends the
 * remove request, and RemoveCardListener answers its success by requesting payment slips for two
 * year ranges. FinishListener then closes the host activity when that second request succeeds, and
 * an error from either request goes to the base error handling and hides the loader. Events reach
 * the listeners only between onResume and onPause, while the fragment is registered as an
 * observer. The card and parent flow come from the arguments that newInstance writes.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class CardDetailsFragment extends BaseFragment implements EntityFactory, Observer {

    /**
     * Tags passed to showDialog by the edit and remove click listeners.
     */
    public static final String EDIT_CARD_INFO_DIALOG_TAG = "edit_card_info_dialog";
    public static final String REMOVE_CARD_INFO_DIALOG_TAG = "remove_card_info_dialog";

    /**
     * Event keys this fragment claims as main observer. They are copied from the handlers map, so
     * the two always hold the same keys.
     */
    private List<EventContext> observerKeys;
    /**
     * Routes each incoming event key to its listener. It is filled in onActivityCreated, which
     * runs before onResume registers the observer, so onEvent never finds it null.
     */
    private Map<EventContext, RequestEventListener> handlers;
    /**
     * Read from the arguments in onCreate. onViewCreated, updateExpiry and removeCard all
     * dereference it, so the fragment must be built through newInstance.
     */
    private Card card;
    /**
     * Used only by trackAction, as the analytics source option.
     */
    private AddCardFragment.ParentFlow parentFlow;
    @Inject
    private StringHelper stringHelper;
    @Inject
    private DateUtils dateUtils;
    @Inject
    private ResourceHelper resourceHelper;
    @Inject
    private DialogMessageFactory dialogMessageFactory;
    @InjectView(R.id.card_number)
    private TextView cardNumberView;
    @InjectView(R.id.iv_card_type)
    private ImageView cardTypeIcon;
    @InjectView(R.id.card_expiration_date)
    private CustomTextView expirationDateView;
    @InjectView(R.id.btn_edit_card)
    private Button editCardButton;
    @InjectView(R.id.btn_remove_card)
    private Button removeCardButton;
    @InjectView(R.id.ll_expiry_container)
    private LinearLayout expiryContainer;
    @Inject
    private DialogFactory dialogFactory;

    /**
     * Mutates the given range in place and returns that same object, so callers may ignore the
     * return value.
     */
    private DateRange applyDatePattern( DateRange range ){
        range.setDatePattern(getString2( R.string.payments_date_pattern ));
        return range;
    }
    
    
    /**
     * Builds the payment slip ranges in a fixed order: next calendar year first, then the current
     * year. If the calendar says year Y, the list is [Y+1, Y].
     */
    private List<DateRange> buildDateRanges() {
        List<DateRange> dateRanges = new ArrayList<>();
        // Next year range
        Calendar calendar = dateUtils.newCalendar();
        // Moves today's calendar forward one year, so get(YEAR) yields next year's number for
        // getYearRange.
        calendar.add(Calendar.YEAR, 1);
        DateRange range = dateUtils.getYearRange(calendar.get(Calendar.YEAR));
        applyDatePattern(range);
        dateRanges.add(range);
        DateRange currentYearRange = dateUtils.getCurrentYearRange();
        applyDatePattern(currentYearRange);
        dateRanges.add(currentYearRange);
        return dateRanges;
    }

    /**
     * The bundle keys here must match the ones onCreate reads back.
     */
    public static CardDetailsFragment newInstance(Card card, AddCardFragment.ParentFlow flow) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("card_key", card);
        bundle.putSerializable("parent_flow_key", flow);
        CardDetailsFragment fragment = new CardDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The card counts as expired when dateUtils reports that now is after the expiry month. In
     * that case the date is drawn in the expired colour and the expiry container is shown;
     * otherwise the container is hidden. The date text is set in both cases.
     */
    private void updateExpiry() {
        if (dateUtils.isAfterMonthOf(card.getExpiry())) {
            expirationDateView.setTextColor(ContextCompat.getColor(expirationDateView.getContext(), R.color.card_expired_text_color));
            setVisible2(expiryContainer, true);
        } else {
            setVisible2(expiryContainer, false);
        }
        expirationDateView.setDate(card.getExpiry());
    }

    /**
     * The boolean picks the dialog kind: true builds removeItemDialog and false builds
     * editItemDialog, each shown through the fragment manager.
     */
    private void showDialog(DialogMessage dialogMessage, String tag, boolean cancelable) {
        (cancelable ? dialogFactory.removeItemDialog(dialogMessage) : dialogFactory.editItemDialog(dialogMessage))
                .loadView(getFragmentManager());
    }

    /**
     * The result is keyed by the invoice payments event, so it reaches FinishListener through
     * onEvent.
     */
    private void requestPaymentSlips() {
            WSPaymentSlipsRequest request = new WSPaymentSlipsRequest();
            request.setDateRange(buildDateRanges());
            runOperation(getRestOperationRunner().getPaymentSlips(request, getEventContext(R.string.event_key_invoice_payments_operation)));
        }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    /**
     * True only for the remove-card and invoice-payments keys.
     */
    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observerKeys = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, so observerKeys lists the remove key first.
        handlers = new LinkedHashMap<>();
        handlers.put(getEventContext(R.string.event_remove_card), new RemoveCardListener());
        handlers.put(getEventContext(R.string.event_key_invoice_payments_operation), new FinishListener());
        observerKeys.addAll(handlers.keySet());
    }

    /**
     * If there are no arguments, card and parentFlow stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            card = bundle.getParcelable("card_key");
            parentFlow = (AddCardFragment.ParentFlow) bundle.getSerializable("parent_flow_key");
        }
    }

    /**
     * Events with an unknown key find no handler and are ignored. Events that isHandledEvent
     * accepts are cast to ErrorEvent and sent to onError; all others go to onEvent2.
     */
    @Override
    public void onEvent(Event event) {
        RequestEventListener handler = handlers.get(event.getEventKey());
        if (handler != null) {
            if(isHandledEvent(event)){
                handler.onError( (ErrorEvent)event );
            }else {
                handler.onEvent2(event);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering in onPause means events arriving while paused never reach the handlers.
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
        applyPageInfo();
        editCardButton.setOnClickListener(new EditClickListener());
        removeCardButton.setOnClickListener(new RemoveClickListener());

        updateExpiry();
        String mask = card.getMask();
        // formatCardNumber fills the two placeholders from the mask, with three groups of bullets
        // between them.
        cardNumberView.setText(stringHelper.formatCardNumber(mask, "%1$s •••• •••• %2$s"));
        cardTypeIcon.setImageDrawable(card.getCardIcon(cardTypeIcon.getContext()));
    }

    /**
     * The loading indicator stays up through the follow-up payment slips request. It is hidden
     * here only on the error paths.
     */
    public void removeCard() {
        showLoading();
        // The result is keyed by the remove-card event, so RemoveCardListener receives it.
        runOperation(getRestOperationRunner().removeCard(card.getId(), getEventContext(R.string.event_remove_card)));
    }

    /**
     * Builds manage-card page data for the given action and adds the source option taken from
     * parentFlow. The page data value is cast to a raw Map and changed in place, and parentFlow
     * must be non-null here.
     */
    public void trackAction(int action) {
        StringMapPair pageData = getScreenFactory().createPageData(
                action,
                R.string.state_manage_card
        );
        ((Map) pageData.getValue()).put(
                getString(R.string.prop_source_option),
                getString(parentFlow.getAnalyticsResId())
        );
        getAnalytics().trackState(pageData);
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_manage_card, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_details;
    }

    /**
     * Shows the edit-info dialog (false selects editItemDialog) and records the change-card
     * action.
     */
    private class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DialogMessage message = dialogMessageFactory.generalErrorMessage(R.string.label_edit_card_dialog_message);
            showDialog(message, EDIT_CARD_INFO_DIALOG_TAG, false);
            trackAction(R.string.bts_change_card_action);
        }
    }

    /**
     * Shows the remove dialog (true selects removeItemDialog) and records the remove-card action.
     */
    private class RemoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            DialogMessage message = dialogMessageFactory.generalErrorMessage(R.string.label_remove_card_dialog_message);
            showDialog(message, REMOVE_CARD_INFO_DIALOG_TAG, true);
            trackAction(R.string.bts_remove_card_action);
        }
    }

    /**
     * On success it keeps the loader up and starts the payment slips request; only an error hides
     * the loader.
     */
    private class RemoveCardListener implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            requestPaymentSlips();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            CardDetailsFragment.super.onError(errorEvent);
            hideLoading();
        }
    }

    /**
     * Finishes the host activity once the payment slips request succeeds, which ends the removal
     * flow.
     */
    private class FinishListener implements RequestEventListener {
        @Override
        public void onEvent2(Event event) {
            getActivity().finish();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            CardDetailsFragment.super.onError(errorEvent);
            hideLoading();
        }
    }
}
