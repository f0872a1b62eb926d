/*
 * Runs card entry through a hosted DIBS web page in three chained requests keyed by event
 * contexts. onActivityCreated maps each context to a handler and asks for a MAC; the MAC result
 * triggers a fetch of the DIBS HTML, which is loaded into the WebView. CardWebViewClient
 * intercepts callback URLs: a session timeout blanks the page and shows a dialog, while a card
 * callback is parsed into a Card and saved. The save result goes to the host activity through
 * CardAddedListener. Analytics calls throughout tag data with the ParentFlow source read from the
 * arguments.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.DibsHtmlEntity;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.MACEntity;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.WSMACRequest;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.view.NoAutocompleteWebView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.DibsCallbackParser;
import com.quamera.betalingsservice.util.RequestEventListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class AddCardFragment extends BaseFragment implements Observer {

    /**
     * Entry point that opened this screen; each constant carries the string resource sent as the
     * analytics source option.
     */
    public enum ParentFlow implements Parcelable {
        SETTINGS(R.string.source_option_settings),
        ADD_FTP(R.string.source_option_ftp),
        NOTIFICATION(R.string.source_option_notification),
        INSTANT_PAYMENT(R.string.source_option_instant_payment)
        ;

        private int analyticResId;

        ParentFlow(int resId) {
            analyticResId = resId;
        }

        public int getAnalyticsResId() {
            return analyticResId;
        }

        /**
         * Returns false for null instead of throwing, so it can be called on a flow that may be
         * unset.
         */
        public boolean isSameFlow(ParentFlow flow) {
            if (flow == null) {
                return false;
            }

            return this.equals(flow);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcelled as its ordinal, so reordering the constants changes which flow a parcelled
            // value restores.
            dest.writeInt(ordinal());
        }

        public static final Creator CREATOR = new Creator() {
            public ParentFlow createFromParcel(Parcel in) {
                // Reads back the ordinal written by writeToParcel and indexes values() with it.
                return ParentFlow.values()[in.readInt()];
            }

            public ParentFlow[] newArray(int size) {
                return new ParentFlow[size];
            }
        };
    }

    private static final String CARD_ADDED_CALLBACK_URL = "dibscallback://";
    public static final String CARD_ID_KEY = "card_id_key";
    private static final String LOCALE_DK = "da_DK";
    private static final String LOCALE_UK = "en_UK";
    /**
     * This URL also contains CARD_ADDED_CALLBACK_URL, so any check for the timeout must run before
     * the card-added check.
     */
    private static final String SESSION_TIMEOUT_CALLBACK_URL = "dibscallback://sessionTimeout?";
    private static final String ENCODING = "utf-8";
    private static final String MIME_TYPE = "text/html";

    public static final String CARD_PAYLOAD_KEY = "card_key";
    public static final String PARENT_FLOW_KEY = "parent_flow_key";

    @Inject
    private DibsCallbackParser cardParser;

    @Inject
    private DateUtils localeProvider;

    @InjectView(R.id.webview)
    private NoAutocompleteWebView webView;

    private Activity activity;

    /**
     * Set in onAttach from the host activity; AddCardHandler calls it with the saved card.
     */
    CardAddedListener listener;

    private String cardId;
    private ParentFlow parentFlow;

    /**
     * Built from the keys of handlers in onActivityCreated, so every key the observer listens on
     * has a handler.
     */
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> handlers;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_card;
    }

    /**
     * A ParseException is only logged: nothing is saved and no loading indicator is shown.
     */
    private void handleCardResponse(String callbackAddress) {
        try {
            Card payload = cardParser.parseCallback(callbackAddress);

            // A payload without an expiry closes the screen instead of saving; the activity kept
            // from onAttach is preferred, and getActivity() is the fallback.
            if (payload.getExpiry() == null) {
                if (activity != null) {
                    activity.finish();
                } else {
                    getActivity().finish();
                }
            } else {
                // Reusing the argument card id makes the save replace that card rather than add a
                // new one.
                if (isChangingCard()) {
                    payload.setId(cardId);
                }

                saveCard(payload);
                // The loading indicator stays up until AddCardHandler hides it.
                showLoading();
            }
        } catch (ParseException e) {
            logError(e);
        }
    }

    private String getLanguageCode() {
        // Any locale other than da_DK maps to en_UK; for example "da_DK" is sent as is, while
        // "nb_NO" becomes "en_UK".
        final String language = localeProvider.getLocale().toString();

        if (!language.equals(LOCALE_DK)) {
            return LOCALE_UK;
        }

        return language;
    }

    private int getTitleResId() {
        return isChangingCard() ? R.string.state_change_card : R.string.state_add_card;
    }

    private boolean isChangingCard() {
        // Change mode applies only when CARD_ID_KEY held a non-empty id; null or "" means adding a
        // new card.
        return !TextUtils.isEmpty(cardId);
    }

    class CardWebViewClient extends WebViewClient {

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Callback URLs are consumed here; every other URL is left for the WebView to load.
            // Both overloads exist so that API N+ and older platforms route through the same
            // handling.
            String url = request.getUrl().toString();
            handleUrl(url);
            // Returning true stops the WebView from loading the callback scheme itself; the
            // timeout URL also matches because it shares the prefix.
            return url.contains(CARD_ADDED_CALLBACK_URL);
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(url);
            return url.contains(CARD_ADDED_CALLBACK_URL);
        }

        // Reacts to the DIBS callback URLs for a session timeout or a submitted card
        private void handleUrl(String url) {
            // The timeout check comes first because a timeout URL would also pass the card-added
            // check.
            if (url.contains(SESSION_TIMEOUT_CALLBACK_URL)) {
                reloadBlankPage();
                showTimeoutMessage();
            } else if (url.contains(CARD_ADDED_CALLBACK_URL)) {
                handleCardResponse(url);
            }
        }

        private void reloadBlankPage() {
            // Empties the WebView so the timed-out DIBS form can no longer be submitted.
            webView.loadDataWithBaseURL("", "", MIME_TYPE, ENCODING, null);
        }
    }

    /**
     * Last step of the page-loading chain: loads the fetched HTML against its base URL so relative
     * links resolve, then hides loading.
     */
    class DibsHtmlHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            DibsHtmlEntity dibsHtmlEntity = (DibsHtmlEntity) event.getData();
            webView.loadDataWithBaseURL(dibsHtmlEntity.getBaseUrl(), dibsHtmlEntity.getHtmlContent(), MIME_TYPE, ENCODING, null);
            hideLoading();
        }

        @Override
        public void onError(ErrorEvent event) {
            showError(event);
            hideLoading();
        }
    }

    /**
     * First step of the chain: on success it only requests the DIBS HTML, so loading stays
     * visible; on error it hides loading itself.
     */
    class MacHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            MACEntity macEntity = (MACEntity) event.getData();
            requestDibsHtml(macEntity);
        }

        @Override
        public void onError(ErrorEvent event) {
            showError(event);
            hideLoading();
        }
    }

    /**
     * Handles the saveCard result: hides loading, hands the card to the host, then records the add
     * or change action and the FTP add-card event.
     */
    class AddCardHandler implements RequestEventListener {


        @Override
        public void onEvent2(Event event) {
            hideLoading();

            Card card = (Card) event.getData();
            listener.onCardAdded(card);

            updateActionButton();
            showFtpAddCardNotice();
        }

        @Override
        public void onError(ErrorEvent event) {
            hideLoading();
            showError(event);
        }
    }


    private void showFtpAddCardNotice() {
        // Sends only an analytics callback event; it displays nothing.
        getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_add_card));
    }

    private void showError(ErrorEvent event) {
        // The error state combines this screen's title resource with the message the error helper
        // derives from the event.
        getAnalytics().trackState(getScreenFactory().createErrorData(getTitleResId(), getErrorHelper().getEventErrorMessage(event)));
    }

    private void updateActionButton() {
        int resId = isChangingCard() ? R.string.bts_change_card_action : R.string.bts_add_card_action;
        trackButton(resId);
    }

    private void showTimeoutMessage() {
        trackButton(R.string.bts_dibs_timeout_action);
        showDialog(getDialogFactory().simpleDialog(getMessageFactory().generalErrorMessage(R.string.label_dibs_timeout_message)));
    }

    private void saveCard(Card card) {
        // The result arrives under the add-new-card key and is routed to AddCardHandler.
        runOperation(getRestOperationRunner().addCard(card, isChangingCard(), getEventContext(R.string.event_key_add_new_card)));
    }

    private void requestDibsHtml(MACEntity macEntity) {
        runOperation(getRestOperationRunner().fetchDibsHtml(getEventContext(R.string.event_key_get_dibs_html), macEntity));
    }

    private void requestMac() {
        // Starts the MAC, HTML and page chain; loading is hidden once the HTML loads or any step
        // fails.
        showLoading();
        WSMACRequest wsmacRequest = new WSMACRequest();
        wsmacRequest.setLang(getLanguageCode());
        runOperation(getRestOperationRunner().getMac(getEventContext(R.string.event_key_get_mac), wsmacRequest));
    }

    /**
     * The extras are used as the arguments; onCreate reads PARENT_FLOW_KEY and, for change mode,
     * CARD_ID_KEY. trackScreen dereferences the flow, so it must be present.
     */
    public static Fragment newInstance(Bundle extras) {
        Fragment instance = new AddCardFragment();
        instance.setArguments(extras);
        return instance;
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        // Title shows change or add mode, following isChangingCard.
        int textId = isChangingCard() ? R.string.toolbar_title_change_card : R.string.toolbar_title_add_card;
        return factory.createEntityFromResource(textId, true);
    }

    private void updateCancelButton() {
        // In the ADD_FTP flow the payment cancel action is recorded whatever the mode; otherwise
        // it follows change or add mode.
        if (parentFlow.equals(ParentFlow.ADD_FTP)) {
            trackButton(R.string.bts_addpayment_cancel_action);
        } else {
            int resId = isChangingCard() ? R.string.bts_change_card_cancel_action : R.string.bts_add_card_cancel_action;
            trackButton(resId);
        }
    }

    public void trackButton(int msgId) {
        // Page data sent as a state, tagged with the parent flow's source option.
        StringMapPair pair = getScreenFactory().createPageData(msgId, getTitleResId());
        pair.getValue().put(getString(R.string.prop_source_option), getString(parentFlow.getAnalyticsResId()));
        getAnalytics().trackState(pair);
    }

    public void trackScreen(int msgId) {
        // Unlike trackButton, sends empty data as an event rather than a state.
        StringMapPair pair = getScreenFactory().createEmptyData(msgId);
        pair.getValue().put(getString(R.string.prop_source_option), getString(parentFlow.getAnalyticsResId()));
        getAnalytics().trackEvent(pair);
    }

    @Override
    public boolean onBackPressed() {
        updateCancelButton();
        if (ParentFlow.ADD_FTP.isSameFlow(parentFlow)) {
            showFtpAddCardNotice();
        }

        return super.onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Each request's event context maps to the handler that consumes its result; requestMac is
        // called last so the map exists before any result is dispatched.
        handlers = new HashMap<>();
        handlers.put(getEventContext(R.string.event_key_get_mac), new MacHandler());
        handlers.put(getEventContext(R.string.event_key_add_new_card), new AddCardHandler());
        handlers.put(getEventContext(R.string.event_key_get_dibs_html), new DibsHtmlHandler());
        observerKeys = new ArrayList<>(handlers.keySet());
        requestMac();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's native resources once the fragment is gone.
        webView.destroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so handleCardResponse can finish the host even when getActivity() is unavailable.
        this.activity = activity;

        if (activity instanceof CardAddedListener) {
            listener = (CardAddedListener) activity;
        } else {
            // Fails at attach time if the host cannot receive the saved card.
            throw new RuntimeException("Parent activity must be an instance of: " + CardAddedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window resize around the soft keyboard so the web form's fields stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentFlow = (ParentFlow) bundle.getSerializable(PARENT_FLOW_KEY);
            cardId = bundle.getString(CARD_ID_KEY);
        }

        // Must follow the argument read because trackScreen uses parentFlow.
        trackScreen(getTitleResId());
    }

    @Override
    public boolean isMainObserverForKey(EventContext eventKey) {
        // Claims to be the main observer for every key it listens on.
        return true;
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public void onEvent(Event event) {
        // The handler comes from the event's key; events accepted by isHandledEvent go to the base
        // onError first and then to the handler's onError.
        RequestEventListener handler = handlers.get(event.getEventKey());
        if (isHandledEvent(event)) {
            ErrorEvent errorEvent = (ErrorEvent) event;
            onError(errorEvent);
            handler.onError(errorEvent);
        } else {
            handler.onEvent2(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are observed only between onResume and onPause; WebView.pauseTimers pauses
        // JavaScript timers for every WebView in the process, and onResume resumes them.
        unregisterObserver(this);
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerObserver(this);
        webView.resumeTimers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();

        // JavaScript is enabled for the DIBS page.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new CardWebViewClient());
        // The DIBS page is never served from cache, and stored form data is cleared and not saved,
        // so entered card details are not kept by the WebView.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.clearFormData();

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        // Where force dark is supported, the page follows the system night mode, read from uiMode
        // through UI_MODE_NIGHT_MASK.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            boolean isSystemInDarkMode =
                    (getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK)
                            == Configuration.UI_MODE_NIGHT_YES;
            if (isSystemInDarkMode) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
    }

    public void refreshMac() {
        // Public entry to restart the chain from a new MAC.
        requestMac();
    }

    /**
     * Must be implemented by the host activity, which onAttach enforces.
     */
    public interface CardAddedListener {
        void onCardAdded(Card card);
    }
}
