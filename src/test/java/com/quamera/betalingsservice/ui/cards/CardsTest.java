/*
 * Exercises the card screens end to end under Robolectric, with a signed-in debtor and a backend
 * whose state the tests read and patch through admin calls. Helpers open the card list, lay out
 * its recycler view to reach the card row, and tap through to the details screen. They also play
 * the web view's part in the card form: they scrape the loaded HTML for the form's action and
 * order id, post the form over HTTP without following redirects, and pass the returned Location to
 * the web view client. Each test then checks the screen's result code and the card or debtor
 * record at the backend.
 */
package com.quamera.betalingsservice.ui.cards;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static com.quamera.betalingsservice.SignedInDebtor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.CardType;
import com.quamera.betalingsservice.modules.AddPayment.ui.PayASlipTest;
import com.quamera.betalingsservice.modules.cards.AddEditCardActivity;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.CardDetailsActivity;
import com.quamera.betalingsservice.ui.activity.CardManagementActivity;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.arizona.card.view.MVPAddCardActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.dialog.DibsTimeoutDialog;
import com.quamera.betalingsservice.ui.dialog.EditItemConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.RemoveItemConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.CardManagementFragment;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J13: Anna's card (seed: DK card ending 1234, expiring 12/39) in the card list, its details
 * screen (change, remove), and a card added through the card form, with the backend stand-in
 * serving the form. The test plays the web view's part: it submits the loaded form as a person
 * would and hands the page's redirect to the app's web view client.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts signed in and then reshapes backend state
        // with admin PATCH calls before it opens any screen.
        SignedInDebtor.signIn();
    }

    /** The card list, started as the settings screen's cards entry starts it. */
    private static CardManagementActivity cardList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardManagementActivity.class);
        // The cast to Parcelable selects the Parcelable overload of putExtra; an enum is also
        // Serializable, so the cast settles which overload is used.
        intent.putExtra("parent_flow_key", (Parcelable) AddCardFragment.ParentFlow.SETTINGS);
        CardManagementActivity list = Robolectric.buildActivity(CardManagementActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.cards_recycler_view);
        // A count of 2 means the header row plus exactly one card, which puts the card at adapter
        // position 1; cardRow and details rely on that position.
        await("the card listed", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The listed card's row (below the list's header). */
    private static View cardRow(CardManagementActivity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.cards_recycler_view);
        // Measuring and laying out at a fixed 1080x1920 size makes the recycler view bind its
        // visible rows, so findViewHolderForAdapterPosition(1) returns a holder rather than null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(1).itemView;
    }

    /** Taps the listed card and opens the details screen it starts. */
    private static CardDetailsActivity details() throws Exception {
        // The item click goes straight to the fragment's onItemClick with position 1 instead of a
        // touch; the list then starts the details screen, which Screens.follow builds and returns.
        CardManagementActivity list = cardList();
        ((CardManagementFragment) list.getFragmentManager().findFragmentById(R.id.fragment_container)).onItemClick(cardRow(list), 1);
        return Screens.follow(list, CardDetailsActivity.class);
    }

    /**
     * Waits for the card form in the screen's web view, fills it in and submits it to the form's
     * action as the page would, and hands the redirect the page answers with to the web view's
     * client. Returns that redirect.
     */
    static String submitCardForm(Activity screen, String number, int month, int year) throws Exception {
        // The page arrives asynchronously, so this polls until the web view exists and its last
        // loadDataWithBaseURL call holds HTML that mentions "cardform"; reading the data any
        // earlier would find nothing.
        await("the card form", () -> screen.findViewById(R.id.webview) != null
                && shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("cardform"));
        WebView page = screen.findViewById(R.id.webview);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Both patterns depend on the served page's exact attribute order and double quotes, and
        // the assertion below prints the whole HTML if either one fails to match.
        Matcher action = Pattern.compile("<form id=\"cardform\" method=\"post\" action=\"([^\"]+)\"").matcher(html);
        Matcher order = Pattern.compile("name=\"orderid\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find() && order.find());
        // Month and year are zero-padded to two digits, and year % 100 keeps only the last two:
        // month 3 gives expmon=03, and a year ending in 07 gives expyear=07. Only the order id is
        // URL-encoded, and the CVC is fixed at 123.
        String form = "orderid=" + URLEncoder.encode(order.group(1), "UTF-8") + "&cardno=" + number
                + "&expmon=" + String.format("%02d", month) + "&expyear=" + String.format("%02d", year % 100) + "&cvc=123";
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        // The Location the page answers with is an app callback URL, which the connection cannot
        // follow, and the test needs that URL exactly as the page would have sent it.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Only a 302 is accepted; any other answer fails the test before the web view client is
        // touched.
        assertEquals(302, post.getResponseCode());
        String redirect = post.getHeaderField("Location");
        post.disconnect();
        // This passes the redirect to shouldOverrideUrlLoading, as the web view would on
        // navigation; the screen reacts to the callback URL there, by finishing with a result or
        // by showing the timeout dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        return redirect;
    }

    /** Anna's cards at the stand-in with that status. */
    private static JsonObject cardWithStatus(String status) throws Exception {
        // Fetches the whole backend state on every call and returns the first card whose status
        // matches, or null; callers that chain .get on the result fail with a NullPointerException
        // when no card matches.
        for (JsonElement card : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("cards")) {
            if (status.equals(card.getAsJsonObject().get("status").getAsString())) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Waits for a dialog fragment of that class on the screen, then taps its positive button; the
     * cast assumes the dialog is an appcompat AlertDialog.
     */
    private static void confirm(Activity screen, Class<? extends DialogFragment> dialog) throws Exception {
        await(dialog.getSimpleName(), () -> shown(screen, dialog) != null);
        ((AlertDialog) shown(screen, dialog).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cardChangedFromItsDetailsThroughTheCardForm() throws Exception {
        CardDetailsActivity details = details();
        // The seeded card shows its first four digits, two masked groups and its last four.
        assertEquals("4571 •••• •••• 1234", ((TextView) details.findViewById(R.id.card_number)).getText().toString());

        details.findViewById(R.id.btn_edit_card).performClick();
        // Editing asks for confirmation before the card screen is started.
        confirm(details, EditItemConfirmationDialog.class);
        // Anna has an address: the card screen opens on the change-card form.
        await("the card screen", () -> shadowOf(details).peekNextStartedActivity() != null);
        // The started intent is kept so that the result can be handed back to the details screen
        // with the same intent after the form closes.
        Intent start = Screens.started(details, AddEditCardActivity.class);
        AddEditCardActivity cardScreen = Robolectric.buildActivity(AddEditCardActivity.class, start).setup().get();
        // Setting the expiry two years ahead keeps it in the future whatever the current month is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        String redirect = submitCardForm(cardScreen, "4111111111111111", 8, year);
        // The redirect must carry the add-card callback; a session-timeout callback would fail the
        // test here.
        assertTrue(redirect, redirect.startsWith("dibscallback://addCardResponse?"));

        // The card screen finishes by itself once it has handled the callback, and it must report
        // RESULT_OK.
        await("the card screen to close", cardScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cardScreen).getResultCode());
        // A change replaces the card instead of editing it: the new card is VALID and card1
        // becomes DELETED_BY_DEBTOR. The mask keeps the first six and last four digits, and the
        // expiry year is stored as two digits, hence year % 100.
        JsonObject card = cardWithStatus("VALID");
        assertEquals("411111XXXXXX1111", card.get("mask").getAsString());
        assertEquals("VISA", card.get("cardType").getAsString());
        assertEquals(year % 100, card.getAsJsonObject("expiry").get("year").getAsInt());
        assertEquals("DELETED_BY_DEBTOR", record("cards", "card1").get("status").getAsString());
        // The details screen closes on the card screen's OK.
        shadowOf(details).receiveResult(start, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    /**
     * J10: Anna changes her card from the payment form's card row; the form shows the new card at
     * once, under its own title again.
     */
    @Test
    public void cardChangedOnThePaymentFormShowsOnTheForm() throws Exception {
        // Opens the payment form with a fixed slip through the payment tests' helper.
        AddPaymentActivity form = PayASlipTest.openForm(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000001234566", "81234567"));
        TextView card = form.findViewById(R.id.card_number);
        View cardRow = form.findViewById(R.id.view_container_for_change_card);
        // Waits for both the seeded card's last four digits and the row's click listener, because
        // a tap before the listener is set would do nothing.
        await("Anna's card", () -> card.getText().toString().endsWith("1234") && cardRow.hasOnClickListeners());

        // The row's click loads the card form into the form activity's own web view, so
        // submitCardForm is run against the payment form itself.
        cardRow.performClick();
        submitCardForm(form, "5454540012998873", 11, Calendar.getInstance().get(Calendar.YEAR) + 2);
        await("the new card on the form", () -> card.getText().toString().endsWith("8873"));
        // After the card change the toolbar goes back to the add-payment title.
        assertEquals(form.getString(R.string.toolbar_title_add_payment), form.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void cardAddedFromTheListAfterTheAddressItsPromptAsksFor() throws Exception {
        // With no address and the only card deleted, adding a card makes the list ask for an
        // address first.
        SignedInDebtor.admin("PATCH", "/admin/debtors/1001", "{\"address\":null}");
        SignedInDebtor.admin("PATCH", "/admin/cards/card1", "{\"status\":\"DELETED_BY_DEBTOR\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardManagementActivity.class);
        intent.putExtra("parent_flow_key", (Parcelable) AddCardFragment.ParentFlow.SETTINGS);
        // The list is built directly because cardList() would wait for a card row that no longer
        // exists.
        CardManagementActivity list = Robolectric.buildActivity(CardManagementActivity.class, intent).setup().get();
        list.findViewById(R.id.btn_add_a_card).performClick();
        // No address known: the list's prompt opens the address screen, which hands the saved address back to the list.
        confirm(list, AddAddressDialog.class);
        await("the address screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent addressStart = Screens.started(list, MVPAddAddressActivity.class);
        MVPAddAddressActivity addressScreen = Robolectric.buildActivity(MVPAddAddressActivity.class, addressStart).setup().get();
        await("the address form", () -> addressScreen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof DebtorAddressFragment);
        // Field ids are kept as strings so that one String[][] can hold both ids and texts; each
        // id is parsed back when its field is filled.
        String[][] address = {{"" + R.id.et_first_name, "Anna"}, {"" + R.id.et_last_name, "Jensen"}, {"" + R.id.et_address, "Vestergade 5"},
                {"" + R.id.et_postal_code, "8000"}, {"" + R.id.et_city, "Aarhus C"}};
        for (String[] field : address) {
            SignedInDebtor.textIn(addressScreen.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        addressScreen.findViewById(R.id.btn_address_next).performClick();
        await("the address screen to close", addressScreen::isFinishing);
        // Delivers the address screen's result code and intent to the list, as the framework would
        // when the address screen closes.
        shadowOf(list).receiveResult(addressStart, shadowOf(addressScreen).getResultCode(), shadowOf(addressScreen).getResultIntent());
        // The inner "address" field is the street line inside the debtor record's address object.
        assertEquals("Vestergade 5", record("debtors", "1001").getAsJsonObject("address").get("address").getAsString());

        // With the address on file, adding a card opens the card screen on the add-card form.
        list.findViewById(R.id.btn_add_a_card).performClick();
        await("the card screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        // With an address on file, the second tap starts the card screen without any prompt.
        AddEditCardActivity cardScreen = Robolectric.buildActivity(AddEditCardActivity.class, Screens.started(list, AddEditCardActivity.class)).setup().get();
        submitCardForm(cardScreen, "4571000000000001", 3, Calendar.getInstance().get(Calendar.YEAR) + 1);
        await("the card screen to close", cardScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cardScreen).getResultCode());
        // The added card is the only VALID card, so cardWithStatus finds it, masked to its first
        // six and last four digits.
        assertEquals("457100XXXXXX0001", cardWithStatus("VALID").get("mask").getAsString());
    }

    @Test
    public void cardRemovedFromItsDetails() throws Exception {
        CardDetailsActivity details = details();
        // Removal is also confirmed through a dialog; the details screen then closes itself.
        details.findViewById(R.id.btn_remove_card).performClick();
        confirm(details, RemoveItemConfirmationDialog.class);

        await("the details screen to close", details::isFinishing);
        // The card stays at the backend, marked DELETED_BY_DEBTOR rather than dropped.
        assertEquals("DELETED_BY_DEBTOR", record("cards", "card1").get("status").getAsString());
    }

    @Test
    public void cardAddedThroughTheCardFormComesBackToTheCaller() throws Exception {
        // Deleting the seeded card leaves the newly added card as the only VALID one, so the id
        // comparison at the end is unambiguous.
        SignedInDebtor.admin("PATCH", "/admin/cards/card1", "{\"status\":\"DELETED_BY_DEBTOR\"}");
        ActivityController<MVPAddCardActivity> controller = Robolectric.buildActivity(MVPAddCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MVPAddCardActivity.class)).setup();
        MVPAddCardActivity screen = controller.get();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
        submitCardForm(screen, "5555555555554444", 11, year);

        await("the card screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The added card comes back as a Parcelable extra under "card_data". Its expiry is a Date:
        // month 11 maps to Calendar.NOVEMBER, whose value is the zero-based 10, and the full
        // four-digit year is kept.
        Card added = shadowOf(screen).getResultIntent().getParcelableExtra("card_data");
        assertEquals("555555XXXXXX4444", added.getMask());
        assertEquals(CardType.MC, added.getCardType());
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(added.getExpiry());
        assertEquals(year, expiry.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, expiry.get(Calendar.MONTH));
        assertNotNull(cardWithStatus("VALID"));
        // The id handed back to the caller matches the id the backend gave the card.
        assertEquals(added.getId(), cardWithStatus("VALID").get("id").getAsString());
    }

    @Test
    public void cardFormTimedOutOffersARetryInsteadOfClosing() throws Exception {
        // A zero-second timeout makes the session expire before the form is posted, and the short
        // sleep before the post lets some time pass.
        SignedInDebtor.admin("PATCH", "/admin/dibs", "{\"timeoutSeconds\":\"0\"}");
        MVPAddCardActivity screen = Robolectric.buildActivity(MVPAddCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MVPAddCardActivity.class)).setup().get();
        Thread.sleep(5);
        String redirect = submitCardForm(screen, "5555555555554444", 11, Calendar.getInstance().get(Calendar.YEAR) + 3);
        // The page now answers with the session-timeout callback instead of the add-card one.
        assertTrue(redirect, redirect.startsWith("dibscallback://sessionTimeout?"));

        await("the timeout dialog", () -> shown(screen, DibsTimeoutDialog.class) != null);
        // A timeout shows the dialog and keeps the screen open instead of finishing it.
        assertFalse(screen.isFinishing());
        // The normal timeout is restored before the retry so that the second post succeeds and the
        // screen closes with RESULT_OK.
        SignedInDebtor.admin("PATCH", "/admin/dibs", "{\"timeoutSeconds\":\"900\"}");
        confirm(screen, DibsTimeoutDialog.class);
        submitCardForm(screen, "5555555555554444", 11, Calendar.getInstance().get(Calendar.YEAR) + 3);
        await("the card screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void cardCountsAsExpiredOnlyAfterItsLastMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so +1 gives the 1-based month the backend stores, and the
        // year is sent as two digits. A card that expires in the current month is not yet expired,
        // so the expiry notice stays GONE.
        SignedInDebtor.admin("PATCH", "/admin/cards/card1", "{\"expiry\":{\"year\":" + now.get(Calendar.YEAR) % 100
                + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + "}}");
        assertEquals(View.GONE, cardRow(cardList()).findViewById(R.id.ll_expiry_container).getVisibility());

        // Stepping back one month lets Calendar roll into the previous year when needed, for
        // example from January to December. A card whose last month is past shows its expiry
        // notice, and each check builds a fresh list so that the row reflects the patched record.
        now.add(Calendar.MONTH, -1);
        SignedInDebtor.admin("PATCH", "/admin/cards/card1", "{\"expiry\":{\"year\":" + now.get(Calendar.YEAR) % 100
                + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + "}}");
        assertEquals(View.VISIBLE, cardRow(cardList()).findViewById(R.id.ll_expiry_container).getVisibility());
    }
}
