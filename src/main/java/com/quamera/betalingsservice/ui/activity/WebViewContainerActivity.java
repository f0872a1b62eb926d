/*
 * Hosts a WebViewFragment built from the starting intent. A parcelable configuration extra is used
 * as is. Otherwise the URI and title come either from the intent's data URI or from resource IDs
 * in a bundle extra, and the factory builds the configuration from them. The configuration's
 * back-button flag decides whether back presses and onFinishRequested act. Fragment callbacks show
 * or hide progress, log out when terms are declined, and finish when terms are updated.
 */
package com.quamera.betalingsservice.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.configuration.WebFragmentConfiguration;
import com.quamera.betalingsservice.ui.fragment.WebViewFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.RegexExtractor;
import com.quamera.betalingsservice.util.StringHelper;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Hosts a web view fragment configured from the starting intent.
 */
public class WebViewContainerActivity extends BaseActivity implements EntityCallback, Callback, WebViewFragment.WebViewCallback, WebViewFragment.TermsListener, WebViewFragment.HostActivity {

    /**
     * Package.toString supplies a "package " prefix, so callers must use these constants rather
     * than typing the keys.
     */
    public static final String WEB_VIEW_TITLE = WebViewContainerActivity.class.getPackage() + ".webview_title";
    public static final String WEB_VIEW_URI = WebViewContainerActivity.class.getPackage() + ".webview_uri";
    public static final String CONFIGURATION = WebViewContainerActivity.class.getPackage() + ".webview_configuration";
    /**
     * Inside this bundle, WEB_VIEW_URI and WEB_VIEW_TITLE hold string resource IDs stored as ints.
     */
    private static final String WEB_VIEW_BUNDLE = WebViewContainerActivity.class.getPackage() + ".webview_bundle";
    @Inject
    private StringHelper configHelper;
    @Inject
    private RegexExtractor uriHelper;
    /**
     * True until a configuration is applied, so back works before content is set.
     */
    private boolean backButtonEnabled = true;

    /**
     * A null bundle gives (null, null). Otherwise both keys must hold valid string resource IDs,
     * because a missing key reads as 0 and getString(0) throws Resources.NotFoundException.
     */
    private Pair<String, String> extractFromBundle(final Bundle intentBundle) {
        String uri = null;
        String title = null;
        if (intentBundle != null) {
            uri = getString(intentBundle.getInt(WEB_VIEW_URI));
            title = getString(intentBundle.getInt(WEB_VIEW_TITLE));
        }
        return new Pair<String, String>(uri, title);
    }

    /**
     * A null or empty string gives (null, null). Otherwise the app scheme is rewritten to the web
     * scheme, a group is extracted from the rewritten URI, and configHelper maps it to a string
     * resource name, with the app name as the fallback title.
     */
    private Pair<String, String> buildFromUri(final String uriStr) {
        String uri = null;
        String title = null;
        if (!TextUtils.isEmpty(uriStr)) {
            uri = uriStr.replace(getResourceHelper().getFormattedString(R.string.app_scheme), getResourceHelper().getFormattedString(R.string.web_scheme));
            // The extractor keeps its pattern as state, so the pattern must be set before
            // extractGroup runs.
            uriHelper.setPattern(getResourceHelper().getFormattedString(R.string.reg_expr_web_view));
            title = getResourceHelper().getStringByNameOrDefault(configHelper.getTitleKey(uriHelper.extractGroup(uri)), getResourceHelper().getFormattedString(R.string.app_name));
        }
        return new Pair<String, String>(uri, title);
    }

    /**
     * A data URI takes precedence; the bundle extra is read only when the intent has no data.
     */
    private Pair<String, String> resolveIntentData(final Intent intent) {
        Pair<String, String> data;
        final Uri uri = intent.getData();
        if (uri != null) {
            data = buildFromUri(uri.toString());
        } else {
            final Bundle intentBundle = intent.getBundleExtra(WEB_VIEW_BUNDLE);
            data = extractFromBundle(intentBundle);
        }
        return data;
    }

    protected void onFinishRequested() {
        // Finishes with RESULT_OK only when back is disabled; with back enabled this does nothing.
        if (!backButtonEnabled) {
            getActivityNavigator().finishWithResult(this, RESULT_OK);
        }
    }

    @Override
    public void onDecline() {
        // Without accepting the terms the app cannot be used, so the session ends.
        performLogout();
    }

    @Override
    public void onTermsUpdated() {
        finish();
    }

    @Override
    public void onComplete() {
        showProgress();
    }

    @Override
    public void onError() {
        hideProgress();
    }

    @Override
    public void onTermsRequired() {
    }

    @Override
    public void onEntity(final IconTextItem iconTextItem) {
        configureActionBar(getSupportActionBar(), iconTextItem);
    }

    @Override
    public void onBackPressed() {
        // With back disabled, back presses are swallowed.
        if (backButtonEnabled)
            super.onBackPressed();
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final Intent intent = getIntent();
        if (intent != null) {
            WebFragmentConfiguration configuration = intent.getParcelableExtra(CONFIGURATION);
            // Only without an explicit configuration is one derived from the intent's URI or
            // bundle.
            if (configuration == null) {
                final Pair<String, String> data = resolveIntentData(intent);
                configuration = (WebFragmentConfiguration) getWebConfigurationFactory().urlPairConfiguration(data);
            }
            // Taken from the configuration before the fragment is placed, so back handling matches
            // the page being shown.
            backButtonEnabled = configuration.isBackButtonSupported();
            getFragmentReplacer().replaceFragment(R.id.webview_container, WebViewFragment.newInstance(configuration), getFragmentManager());
        } else {
            // With no intent there is nothing to display, so the activity closes.
            finish();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web_view_container;
    }
}
