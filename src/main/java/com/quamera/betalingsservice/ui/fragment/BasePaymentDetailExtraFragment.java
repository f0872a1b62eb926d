/*
 * Base for payment-detail screens that show an extra-information text. The text appears either in
 * a WebView or, when it is empty, in a separate empty view. showExtraInfo places the text into an
 * HTML template string, converts newlines with StringHelper and loads the result with the assets
 * folder as base URL. onViewCreated sets zoom and content access on the WebView. Where supported,
 * it also sets forced dark mode from the current night-mode configuration.
 */
package com.quamera.betalingsservice.ui.fragment;

import androidx.webkit.WebSettingsCompat;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.util.StringHelper;

import roboguice.inject.InjectView;

public abstract class BasePaymentDetailExtraFragment extends BaseFragment
    implements EntityFactory {

    /**
     * The three constants are the encoding, base URL and MIME type passed to loadDataWithBaseURL.
     * The asset base URL lets relative references in the HTML resolve against the app's assets.
     */
    private static final String ENCODING_TYPE = "utf-8";
    private static final String ASSETS_BASE_URL = "file:///android_asset/";
    private static final String MIME_TYPE = "text/html";

    @Inject
    protected StringHelper contentProcessor;

    @InjectView(R.id.webview)
    protected WebView webView;
    @InjectView(R.id.empty_view)
    protected TextView emptyView;

    private String processContent(String info) {

        return contentProcessor.newLineToHtml(info);
    }

    protected void showExtraInfo(String extraInfoText) {

        // Empty text hides the WebView and shows the empty view, so no page is loaded at all.
        if (contentProcessor.isEmpty(extraInfoText)) {
            webView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The raw text is put into the template first. The newline conversion then runs over
            // the whole formatted HTML, template included.
            String html = getStringResolver().getFormattedString(R.string.payment_extra_info_html, extraInfoText);
            html = processContent(html);
            // The last argument is the history URL, passed as null.
            webView.loadDataWithBaseURL( ASSETS_BASE_URL,
                    html, MIME_TYPE, ENCODING_TYPE, null);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowContentAccess(true);

        // Follow the system night mode in the web view when forced dark is supported
        if (androidx.webkit.WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // Masking uiMode keeps only the night-mode bits, so other bits in the configuration do
            // not affect the comparison.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                WebSettingsCompat.setForceDark(webView.getSettings(), 2);
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), 0);
            }
        }

    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_payment_details_extra;
    }

}
