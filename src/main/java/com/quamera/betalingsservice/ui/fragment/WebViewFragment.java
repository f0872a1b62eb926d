package com.quamera.betalingsservice.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.entity.configuration.WebFragmentConfiguration;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.ui.dialog.SSLErrorDialog;
import com.quamera.betalingsservice.util.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * Responsible for showing the frequently asked questions and terms and conditions through a web view.
 */
public class WebViewFragment extends BaseFragment implements Observer {
    
    /**
     * Package.toString() adds a "package " prefix, so the key reads "package
     * com.quamera.betalingsservice.ui.fragment.webViewFragmentConfiguration". Writers and readers
     * must build it the same way.
     */
    public static final String FRAGMENT_CONFIGURATION = WebViewFragment.class.getPackage() + ".webViewFragmentConfiguration";
    private static final String SSL_ERROR_DIALOG_TAG = "SSL_ERROR_DIALOG_TAG";
    
    /**
     * When absent it reads as false, and configuration.isFromLogin() decides instead.
     */
    public static final String IS_LOGIN_FLOW = "isLoginFlow";
    
    @Inject
    private DialogMessageFactory dialogFactory5;
    
    private WebFragmentConfiguration configuration;
    
    @InjectView(R.id.webview)
    private WebView webView;
    
    @InjectView(R.id.ll_accept_cancel_panel)
    private View buttonContainer;
    
    @InjectView(R.id.tv_accept)
    private View acceptView;
    
    @InjectView(R.id.tv_decline)
    private View declineView;
    
    @InjectView(R.id.divider)
    private View divider;
    
    private Callback callback;
    
    private WebViewCallback webViewCallback;
    
    private TermsListener termsListener;
    
    private List<EventContext> observerKeys;
    
    @Inject
    private OperationFactory operation;
    
    @Inject
    private OperationExecutor operationExecutor;
    
    private boolean isLoginFlow;
    
    private void setupButtons() {
        acceptView.setOnClickListener(new AcceptClickListener());
        declineView.setOnClickListener(new CancelClickListener());
    }
    
    private void showButtonBar() {
        divider.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * FAQ detection compares the title with a localized string, so changing that resource changes
     * which screens are tracked.
     */
    private boolean isFaqScreen() {
        return configuration.getScreenTitle().equals(getString(R.string.payment_details_faq_title));
    }
    
    /**
     * In sign-up the terms version is submitted only after the debtor is registered, so the update
     * is still pending when the page is accepted.
     */
    private boolean hasTermsVersionUpdate() {
        return configuration.isFromSignUp();
    }
    
    /**
     * Host callbacks for the outcome of the terms and conditions actions.
     */
    public interface WebViewCallback {
        void onTermsUpdated();
        void onDecline();
    }
    
    /**
     * Returns an instance of this fragment.
     *
     * @return a valid instance of {@link WebViewFragment};
     */
    public static WebViewFragment newInstance(WebFragmentConfiguration configuration) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_CONFIGURATION, configuration);
        fragment.setArguments(args);
        return fragment;
    }
    
    public static WebViewFragment newInstanceForLogin(WebFragmentConfiguration configuration, boolean isLoginFlow) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(FRAGMENT_CONFIGURATION, configuration);
        args.putBoolean(IS_LOGIN_FLOW, isLoginFlow);
        fragment.setArguments(args);
        return fragment;
    }
    
    private void trackFtpScreen() {
        if (isFaqScreen()) {
            StringMapPair faqScreen = getScreenFactory().createEmptyData(R.string.bts_ftp_time_screen_how_it_works);
            ((Map) faqScreen.getValue()).put(getString(R.string.bts_experience_name), getString(R.string.bts_experience_name_ftp));
            getAnalytics().setContextData(faqScreen);
        }
    }
    
    /**
     * Loading is shown before submitting; onEvent hides it again when the result arrives.
     */
    private void acceptTerms() {
        showLoading();
        operationExecutor.submit(
            operation.updateTermsAndCondition(getEventContextByName(getStringResolver().getPrefixedString(R.string.event_key_update_terms_and_conditions_version))));
    }
    
    private class CancelClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View view) {
            hideLoading();
            
            if (webViewCallback != null) {
                webViewCallback.onDecline();
            }
        }
    }
    
    /**
     * With a pending version update outside the login flow, the host handles it through
     * TermsListener instead of submitting here.
     */
    private class AcceptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (hasTermsVersionUpdate() && !isLoginFlow) {
                termsListener.onTermsRequired();
            } else {
                acceptTerms();
            }
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new SslWebViewClient());
        webView.loadUrl(configuration.getWebPageUrl());
        // Follow the system night mode where the web view supports forcing dark rendering
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // The night bit is isolated with UI_MODE_NIGHT_MASK. Force dark is set explicitly
            // either way, so the web view matches the current mode.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

    }
    
    /**
     * Every certificate error opens a dialog; the SslErrorHandler stays pending until the user
     * answers it.
     */
    public class SslWebViewClient extends WebViewClient {
        
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            SSLErrorDialog dialog = SSLErrorDialog.newInstance(buildSslErrorMessage());
            dialog.setListener(new SSLErrorDialog.Listener() {
                @Override
                public void onSslContinue() {
                    handler.cancel();
                }
                
                @Override
                public void onSslCancelled() {
                    handler.cancel();
                    getActivity().finish();
                }
            });
            
            dialog.show(getFragmentManager(), SSL_ERROR_DIALOG_TAG);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in ".pdf" go through the Google Docs viewer, because WebView does not
            // render PDF files itself.
            if (url.endsWith(".pdf")) {
                view.loadUrl("https://docs.google.com/viewer?url=" + url);
            } else {
                view.loadUrl(url);
            }
            
            return true;
        }
    }
    
    /**
     * Binds the host activity callbacks to this fragment.
     * <p>
     * It also checks whether the activity is part of the concrete implementation or not.
     */
    @Override
    protected void bindHostCallbacks() {
        // The host activity must implement TermsListener, HostActivity, Callback and
        // WebViewCallback; a missing one throws ClassCastException here.
        super.bindHostCallbacks();
        
        termsListener = (TermsListener) getActivity();
        HostActivity hostActivity = (HostActivity) getActivity();
        callback = (Callback) getActivity();
        webViewCallback = (WebViewCallback) getActivity();
    }
    
    @Override
    protected void showLoading() {
        // Loading state is delegated to the host Callback; nothing happens when none is bound.
        if (callback != null) {
            callback.onComplete();
        }
    }
    
    @Override
    protected void hideLoading() {
        if (callback != null) {
            callback.onError();
        }
    }
    
    /**
     * Returns the event keys this observer is registered for.
     *
     * @return the list of observer keys.
     */
    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }
    
    /**
     * Checks whether the given event context is one of this observer's keys.
     *
     * @param eventContext the event context.
     * @return {@code true} if this observer can handle the event.
     */
    @Override
    public boolean isMainObserverForKey(EventContext eventContext) {
        return observerKeys.contains(eventContext);
    }
    
    public DialogMessage buildSslErrorMessage() {
        List<String> titles = new ArrayList<>();
        
        // Titles containing a dot are kept as they are; others are lowercased, e.g. "FAQ" becomes
        // "faq".
        if (configuration.getScreenTitle().contains(".")) {
            titles.add(configuration.getScreenTitle());
        } else {
            titles.add(configuration.getScreenTitle().toLowerCase());
        }
        
        return dialogFactory5.dialogMessageWithList(R.string.webview_ssl_error,
                                                    getString(R.string.webview_ssl_error_default),
                                                    titles);
    }
    
    /**
     * Performs extra initializations on the created fragment.
     *
     * @param savedInstanceState instance's data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The keys exist only from onActivityCreated on, so isMainObserverForKey must not run
        // earlier. Registration in onResume comes after this.
        observerKeys = new ArrayList<>();
        observerKeys.add(getEventContextByName(getStringResolver().getPrefixedString(R.string.event_key_update_terms_and_conditions_version)));
    }
    
    /**
     * Reads the fragment arguments.
     *
     * @param savedInstanceState instance's data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        
        if (args != null) {
            // configuration has to be read before trackFtpScreen, which uses it. Without arguments
            // it stays null and later lifecycle calls throw.
            configuration = args.getParcelable(FRAGMENT_CONFIGURATION);
            trackFtpScreen();
            // Login flow is true when either the argument or the configuration says so.
            isLoginFlow = args.getBoolean(IS_LOGIN_FLOW, false);
            if(!isLoginFlow)
                isLoginFlow = configuration.isFromLogin();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The button bar is hidden on destroy; onResume shows it again according to the
        // configuration.
        trackScreenExit();
        
        getServiceHelper().setTermsAndConditionsStarted(false);
    }
    
    /**
     * Hook method used by the observer to handle the event.
     *
     * @param event the issued event.
     */
    @Override
    public void onEvent(Event event) {
        hideLoading();
        
        // For the terms-version event, errors are reported only in the sign-up flow; otherwise the
        // host is told the terms were updated. Other events are handled only when isHandledEvent
        // accepts them.
        if (getEventContext(R.string.event_key_update_terms_and_conditions_version).equals(event.getEventKey())) {
            if (configuration.isFromSignUp() && isHandledEvent(event)) {
                onError((ErrorEvent) event);
            } else {
                if (webViewCallback != null) {
                    webViewCallback.onTermsUpdated();
                }
            }
        } else {
            if (isHandledEvent(event)) {
                onError((ErrorEvent) event);
            }
        }
    }
    
    /**
     * Unregisters this observer when the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        // Events are received only between onResume and onPause.
        unregisterObserver(this);
    }
    
    /**
     * Registers this observer again and updates the button bar when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        registerObserver(this);
        getServiceHelper().setTermsAndConditionsStarted(configuration.isButtonBarDisplayed());
    }
    
    /**
     * Shall be called right after the fragment's view has been created.
     *
     * @param view the recently created {@link View}.
     * @param savedInstanceState instance's data.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        applyPageInfo();
        setupWebView();
        
        // Accept and decline are wired only when the bar is displayed.
        if (configuration.isButtonBarDisplayed()) {
            showButtonBar();
            setupButtons();
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }
    
    public void trackScreenExit() {
        if (isFaqScreen()) {
            getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_screen_how_it_works));
        }
    }
    
    public interface HostActivity {
        
    }
    
    public interface TermsListener {
        void onTermsRequired();
    }
    
    /**
     * Creates a {@link IconTextItem} describing this fragment.
     *
     * @param factory the
     * {@link ModelEntityFactory} factory.
     * @return the
     * {@link IconTextItem} item.
     */
    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        // Title and back-button support both come from the configuration.
        return factory.createEntity(configuration.getScreenTitle(), configuration.isBackButtonSupported());
    }
}
