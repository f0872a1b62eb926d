package com.quamera.betalingsservice.ui.arizona.card.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.card.presenter.CardPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;
import com.quamera.betalingsservice.ui.view.NoAutocompleteWebView;

import org.roboguice.shaded.goole.common.base.Preconditions;

import roboguice.inject.InjectView;

public class MVPAddCardFragment extends BaseFragment implements AddCardView {
    /**
     * Starts with CARD_ADDED_CALLBACK_URL, so every timeout URL also matches the card-added check,
     * and handleUrl has to exclude it explicitly.
     */
    private static final String SESSION_TIMEOUT_CALLBACK_URL = "dibscallback://sessionTimeout?";
    private static final String CARD_ADDED_CALLBACK_URL = "dibscallback://";
    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING = "utf-8";

    /**
     * Shared with the activity, which reads the same key from its intent extras before passing the
     * id to newInstance.
     */
    public static final String CARD_ID_KEY = "card_id_key";

    /**
     * Set in onAttach; close prefers this reference and falls back to getActivity only while it is
     * null.
     */
    private Activity activity;
    @InjectView(R.id.webview)
    private NoAutocompleteWebView webView;

    private CardPresenter presenter;
    private String cardId;

    private int getTitleResId() {
        return isChangingCard() ? R.string.state_change_card : R.string.state_add_card;
    }

    private boolean isChangingCard() {
        // Null and empty ids both count as adding a new card; any non-empty id means an existing
        // card is being changed, which picks the change titles.
        return !TextUtils.isEmpty(cardId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_card;
    }

    /**
     * Creates instance of this fragment.
     *
     * @param cardId to change, null when adding new card
     * @return instance of this fragment
     */
    public static MVPAddCardFragment newInstance(String cardId) {
        Bundle args = new Bundle();
        // A null id is stored as is, and onCreate reads it back as null, meaning a new card.
        args.putString(CARD_ID_KEY, cardId);

        MVPAddCardFragment fragment = new MVPAddCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCardAdded(Card cardData) {
        Intent r = new Intent();
        r.putExtra("card_data", cardData);
        // The card goes back to the caller under the extra key card_data, and the activity then
        // closes.
        getActivity().setResult(Activity.RESULT_OK, r);
        getActivity().finish();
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
    public void showError(ErrorEvent errorEvent) {
        // Reports the error to analytics as an error state, built from the add or change title and
        // the error helper's message for the event.
        getAnalytics().trackState(
                getScreenFactory().createErrorData(
                        getTitleResId(),
                        getErrorHelper().getEventErrorMessage(errorEvent))
        );
    }

    @Override
    public void loadHtml(String url, String htmlContent) {

        // The spinner shown here is hidden by DibsWebViewClient.onPageFinished. The base URL
        // resolves relative links and scripts in the page, and no history URL is given.
        showLoading();
        webView.loadDataWithBaseURL(url, htmlContent, MIME_TYPE, ENCODING, null);
    }

    @Override
    public void close() {
        // Falls back to getActivity only when onAttach has not stored an activity.
        if (activity != null) {
            activity.finish();
        } else {
            getActivity().finish();
        }
    }

    public void restartSession() {
        // Asks the presenter for a new session. The activity calls this only when the fragment is
        // visible.
        presenter.requestMac();
    }

    @Override
    public void setValue(CardPresenter presenter) {
        // Rejects null with an exception, so presenter is non-null in onActivityCreated, onResume
        // and onPause once this has run.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // presenter must already be set through setValue here; the activity hands this fragment to
        // the presenter's constructor in its onCreate. start runs before requestMac.
        presenter.start();
        presenter.requestMac();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            cardId = extras.getString(CARD_ID_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after super; webView must not be used by any method after this
        // point.
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterObserver(presenter);
        // pauseTimers acts on every WebView in the process, not only this one; onResume resumes
        // them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the presenter gets events only while the
        // fragment is resumed.
        registerObserver(presenter);
        webView.resumeTimers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyPageInfo();
        // JavaScript is on for the loaded page, and caching is off so each load comes from the
        // network. Stored form data is cleared and no longer saved, so typed form entries are not
        // kept by the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new DibsWebViewClient());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearFormData();
        webView.getSettings().setSaveFormData(false);

        // render the web page dark when the system night mode is on
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Masks uiMode down to its night bits. NIGHT_YES forces dark on, while NIGHT_NO or
            // undefined turns it off; on WebViews without the feature nothing is set.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }
    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        // Uses the same isChangingCard test as getTitleResId, so the toolbar and analytics titles
        // agree.
        return isChangingCard() ? entityFactory.createEntityFromResource(R.string.toolbar_title_change_card, true) :
                entityFactory.createEntityFromResource(R.string.toolbar_title_add_card, true);
    }

    private void showTimeoutMessage() {
        // Builds a general error message from the timeout label and shows it in the timeout
        // dialog.
        showDialog(getDialogFactory().dibsTimeoutDialog(
                getMessageFactory().generalErrorMessage(R.string.label_dibs_timeout_message)));
    }

    /**
     * Intercepts page navigation to catch callback URLs. Both shouldOverrideUrlLoading overloads
     * share handleUrl and the same return rule, so the behaviour matches on API levels before and
     * from N.
     */
    class DibsWebViewClient extends WebViewClient {
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webRequest) {
            String urlString = webRequest.getUrl().toString();
            handleUrl(urlString);
            // Callback URLs are consumed here; every other URL is left for the WebView to load.
            return urlString.contains(CARD_ADDED_CALLBACK_URL);
        }

        private void handleUrl(String url) {
            if (url.contains(CARD_ADDED_CALLBACK_URL) && !url.contains(SESSION_TIMEOUT_CALLBACK_URL)) {
                presenter.addNewCard(url);
            }
            if (url.contains(SESSION_TIMEOUT_CALLBACK_URL)) {
                clearWebView();
                showTimeoutMessage();
            }
        }

        private void clearWebView() {
            showLoading();
            // Loads an empty document to blank the form; its onPageFinished hides the spinner
            // shown just before.
            webView.loadDataWithBaseURL("", "", MIME_TYPE, ENCODING, null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(url);
            return url.contains(CARD_ADDED_CALLBACK_URL);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including the blank page from clearWebView, ending
            // each spinner started by loadHtml or clearWebView.
            hideLoading();
        }
    }
}
