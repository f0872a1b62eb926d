package com.quamera.betalingsservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.PinUnlockActivity;
import com.quamera.betalingsservice.ui.activity.WebViewContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J25: new terms are shown after unlocking and accepted on the terms page; a bills:// deep link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Reads the backend's state and returns the termsAccepted value of the debtor with id 1001, or
     * null when no debtor has that id.
     */
    private static String annasAcceptedTerms() throws Exception {
        for (JsonElement debtor : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("debtors")) {
            if ("1001".equals(debtor.getAsJsonObject().get("id").getAsString())) {
                return debtor.getAsJsonObject().get("termsAccepted").getAsString();
            }
        }
        return null;
    }

    @Test
    public void newTermsAreAcceptedOnTheTermsPage() throws Exception {
        SignedInDebtor.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The returned intent is both what PinUnlockActivity is built from and the request whose
        // result main receives below.
        Intent pinRequest = Screens.lockAfterScreenOff(main);
        // Raised while locked, so the new terms are pending when the unlock result comes back.
        SignedInDebtor.admin("PUT", "/admin/terms", "{\"version\": \"3\"}");
        // The finally block resets the backend so later tests do not start with version 3 of the
        // terms.
        try {
            PinUnlockActivity lock = Robolectric.buildActivity(PinUnlockActivity.class, pinRequest).setup().get();
            Screens.enterPin(lock, "1357");
            // Robolectric matches this intent to main's pending request and delivers RESULT_OK, as
            // PinUnlockActivity finishing would.
            shadowOf(main.get()).receiveResult(pinRequest, Activity.RESULT_OK, null);

            // Peeks so the started intent stays queued for Screens.follow.
            Screens.waitUntil("the terms page", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
            WebViewContainerActivity terms = Screens.follow(main.get(), WebViewContainerActivity.class);
            terms.findViewById(R.id.tv_accept).performClick();
            Screens.waitUntil("the terms to be accepted", terms::isFinishing);
            assertEquals("3", annasAcceptedTerms());
        } finally {
            SignedInDebtor.admin("POST", "/admin/reset");
        }
    }

    @Test
    public void billsDeepLinkOpensItsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bills://api.bills.example/web/faq"));
        assertEquals(WebViewContainerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        WebViewContainerActivity page = Robolectric.buildActivity(WebViewContainerActivity.class, link).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://api.bills.example/web/faq", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.title_faq), page.getSupportActionBar().getTitle().toString());
        // The FAQ page must not show the accept and cancel panel; GONE and INVISIBLE both pass.
        assertTrue(page.findViewById(R.id.ll_accept_cancel_panel).getVisibility() != android.view.View.VISIBLE);
    }
}
