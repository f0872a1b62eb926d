/*
 * Tests the budget screens under Robolectric against the signed-in backend, checking each change
 * through admin state lookups. pick and setThroughTheCategories chain CategoryActivity into
 * BudgetSetterActivity. setThroughTheCategories also pauses and stops home around that chain, as
 * Android would while another screen covers it. The overview test routes through SplashActivity
 * into MainActivity, taps a bar on the overview chart, then sets, edits and adds budgets from the
 * overview page. The last test stores agreements and payments through the app's own operations,
 * taken from the injector that signIn returns, before opening one month's overview.
 */
package com.quamera.betalingsservice.ui.budget;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static com.quamera.betalingsservice.SignedInDebtor.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.google.inject.Injector;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.OverviewDetailsActivity;
import com.quamera.betalingsservice.ui.activity.PaymentDetailsActivity;
import com.quamera.betalingsservice.ui.activity.SplashActivity;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChart;
import com.quamera.betalingsservice.ui.view.chart.CustomPieChart;
import com.quamera.betalingsservice.util.DateRangeFactory;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.ui.activity.BudgetSetterActivity;
import com.quamera.betalingsservice.ui.activity.CategoryActivity;
import com.quamera.betalingsservice.ui.dialog.DeleteBudgetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

/**
 * J24: a category picked in CategoryActivity, its budget set in BudgetSetterActivity and removed
 * again through the remove action and DeleteBudgetDialog, each reaching the backend stand-in; a
 * month's overview in OverviewDetailsActivity; home's overview page leading to both, and to a
 * second budget through its button.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetsTest {

    /**
     * Filled by signIn before each test; the month overview test takes the app's OperationFactory,
     * DateRangeFactory and EventContextFactory from it.
     */
    private Injector injector;

    @Before
    public void setUp() throws Exception {
        injector = SignedInDebtor.signIn();
    }

    /** Picks the category with that id in CategoryActivity; returns the budget screen it opens. */
    private static BudgetSetterActivity pick(CategoryActivity categories, String categoryId) throws Exception {
        ListView list = categories.findViewById(android.R.id.list);
        // Four categories are expected; waiting for that count also waits for them to load.
        await("categories listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        int position = -1;
        // Finds the row by category id; if no row matches, position stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (categoryId.equals(((Category) list.getAdapter().getItem(i)).getId())) {
                position = i;
            }
        }
        list.performItemClick(list.getChildAt(position), position, position);
        // The tapped row must show as checked before the set-budget button is pressed.
        assertTrue(((Checkable) list.getChildAt(position)).isChecked());
        categories.findViewById(R.id.set_budget_btn).performClick();
        // Takes the started intent off the queue and checks that it targets BudgetSetterActivity
        // before building that screen.
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(BudgetSetterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BudgetSetterActivity.class, intent).setup().get();
    }

    /** Sets the budget of that category on the categories screen home opened, home stopped meanwhile. */
    private static void setThroughTheCategories(ActivityController<MainActivity> home, String categoryId, String amount) throws Exception {
        // Home is paused and stopped first, as it would be under the categories screen, and
        // brought back with restart and resume once the budget is saved.
        home.pause().stop();
        // Screens.follow gives the CategoryActivity that home started, and pick carries it on to
        // BudgetSetterActivity.
        BudgetSetterActivity setter = pick(Screens.follow(home.get(), CategoryActivity.class), categoryId);
        SignedInDebtor.textIn(setter.findViewById(R.id.set_budget_et)).setText(amount);
        setter.findViewById(R.id.set_budget_btn).performClick();
        // Saving must finish the setter before home comes back.
        await("saved", setter::isFinishing);
        home.restart().resume();
    }

    /**
     * Returns the first budget in the backend state for that category id, or null when there is
     * none.
     */
    private static JsonElement budgetOf(String categoryId) throws Exception {
        for (JsonElement budget : SignedInDebtor.admin("GET", "/admin/state").getAsJsonObject().getAsJsonArray("budgets")) {
            if (categoryId.equals(budget.getAsJsonObject().get("categoryId").getAsString())) {
                return budget;
            }
        }
        return null;
    }

    @Test
    public void budgetSetForAPickedCategoryReachesTheBackend() throws Exception {
        BudgetSetterActivity setter = pick(Robolectric.buildActivity(CategoryActivity.class).setup().get(), "2");
        EditText amount = SignedInDebtor.textIn(setter.findViewById(R.id.set_budget_et));

        // A zero amount must leave the button disabled; 1500 enables it.
        amount.setText("0");
        assertFalse(setter.findViewById(R.id.set_budget_btn).isEnabled());
        amount.setText("1500");
        assertTrue(setter.findViewById(R.id.set_budget_btn).isEnabled());
        setter.findViewById(R.id.set_budget_btn).performClick();

        await("saved", setter::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());
        assertEquals(1500, budgetOf("2").getAsJsonObject().get("amount").getAsInt());
        // Housing's budget from the seed stays.
        assertEquals(8000, record("budgets", "bu1").get("amount").getAsInt());
    }

    @Test
    public void budgetRemovedThroughTheRemoveActionAndItsDialog() throws Exception {
        BudgetSetterActivity setter = pick(Robolectric.buildActivity(CategoryActivity.class).setup().get(), "1");
        // The remove action is the first item of the toolbar menu.
        Menu menu = ((Toolbar) setter.findViewById(R.id.toolbar)).getMenu();
        assertEquals(setter.getString(R.string.label_remove), menu.getItem(0).getTitle().toString());

        // Triggers that item as a tap would, which must open DeleteBudgetDialog.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        await("dialog", () -> shown(setter, DeleteBudgetDialog.class) != null);
        ((AlertDialog) shown(setter, DeleteBudgetDialog.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("removed", setter::isFinishing);
        // The result asks the caller to finish as well, through the finish_parent extra.
        assertTrue(shadowOf(setter).getResultIntent().getBooleanExtra("finish_parent", false));
        // No budget remains for category 1.
        assertNull(budgetOf("1"));
    }

    @Test
    public void overviewPageOpensAMonthAndSetsThenEditsABudget() throws Exception {
        // This month p2 (702.25) is paid; p1 lies in an earlier year; no budget is set.
        SignedInDebtor.admin("PATCH", "/admin/agreement-payments/p2", "{\"dueDate\":\"now\"}");
        // 400 days back is more than any year's 366 days, so p1 falls in an earlier year.
        SignedInDebtor.admin("PATCH", "/admin/agreement-payments/p1", "{\"dueDate\":\"-400d\"}");
        // With bu1 deleted, no budget exists, so the page shows its empty slide.
        SignedInDebtor.admin("DELETE", "/admin/budgets/bu1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Screens.waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Home is built from the intent the splash started, as the app itself routes.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Screens.started(splash, MainActivity.class)).setup();
        ViewPager pager = home.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(MainActivity.PAGE_OVERVIEW);
        // The page's view comes from the overview fragment held by the pager's adapter.
        View page = ((FragmentTabAdapter) pager.getAdapter()).getItem(MainActivity.PAGE_OVERVIEW).getView();

        // Bar 11 of the thirteen is this month; a tap opens its overview.
        CustomBarChart chart = page.findViewById(R.id.chart);
        // The bar's value must be exactly 702, so the 702.25 payment reaches the chart without its
        // fraction.
        Screens.waitUntil("this month's bar", () -> chart.getData().getDataSetByIndex(0).getEntryForXIndex(11).getVal() == 702f);
        // x 11.5 in chart units lies within bar 11; the transformer rewrites the array in place
        // into pixels, and the converted y is not used.
        float[] bar = {11.5f, 0f};
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(bar);
        // Tapped at half the chart's height, so only the x position picks the bar.
        Screens.tap(chart, bar[0], chart.getHeight() / 2f);
        Date month = (Date) Screens.started(home.get(), OverviewDetailsActivity.class).getSerializableExtra(OverviewDetailsActivity.ARG_OVERVIEW_DETAILS);
        // Compares the year and the two-digit month only, so the day within the month does not
        // matter.
        assertEquals(String.format("%tY%<tm", new Date()), String.format("%tY%<tm", month));

        // No budget: the slide's button opens the categories; Housing's budget set there.
        Screens.waitUntil("the budget slide", () -> page.findViewById(R.id.budget_empty_container).getVisibility() == View.VISIBLE);
        // button_default on the empty slide opens CategoryActivity from home.
        page.findViewById(R.id.button_default).performClick();
        setThroughTheCategories(home, "1", "1500");

        // Listed with this year's spending; a tap opens it with its amount, changed to 2000.
        ListView budgets = page.findViewById(android.R.id.list);
        Screens.waitUntil("the budget listed", () -> budgets.getVisibility() == View.VISIBLE && budgets.getCount() == 1);
        // Builds row 0 directly from the adapter to read its texts.
        View row = budgets.getAdapter().getView(0, null, budgets);
        // 702.25 spent shows as whole kroner, 702; the amount 1500 is written 1.500, with a dot
        // for thousands.
        assertEquals("702 kr.", ((TextView) row.findViewById(R.id.tv_budget_total_spent)).getText().toString());
        assertEquals("/1.500 kr.", ((TextView) row.findViewById(R.id.tv_budget_amount)).getText().toString());
        budgets.performItemClick(row, 0, 0);
        BudgetSetterActivity edit = Screens.follow(home.get(), BudgetSetterActivity.class);
        EditText amount = SignedInDebtor.textIn(edit.findViewById(R.id.set_budget_et));
        // Only the start is checked, so decimals after 1.500 are allowed; the text itself is the
        // failure message.
        assertTrue(amount.getText().toString(), amount.getText().toString().startsWith("1.500"));
        amount.setText("2000");
        edit.findViewById(R.id.set_budget_btn).performClick();
        await("changed", edit::isFinishing);
        assertEquals(2000, budgetOf("1").getAsJsonObject().get("amount").getAsInt());

        // A second budget, for Transport, through the page's own button.
        View another = page.findViewById(R.id.btn_set_budget);
        // Once a budget exists, the page offers its own set-budget button.
        assertEquals(View.VISIBLE, another.getVisibility());
        another.performClick();
        setThroughTheCategories(home, "2", "1000");
        // After home resumes, the list must refresh to show both budgets.
        Screens.waitUntil("both budgets listed", () -> budgets.getCount() == 2);
        assertEquals(1000, budgetOf("2").getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void monthOverviewShowsThatMonthsPaidAgreementPayments() throws Exception {
        // The agreements and their payments stored as the payments tab stores them.
        OperationFactory operations = injector.getInstance(OperationFactory.class);
        DateRangeFactory ranges = injector.getInstance(DateRangeFactory.class);
        WSPaymentsRetrievingRequest request = new WSPaymentsRetrievingRequest();
        // The range from createRangeFromYearsPast is split by year, and the request carries that
        // list of ranges.
        request.setDateRanges(ranges.splitByYear(ranges.createRangeFromYearsPast(
                RuntimeEnvironment.getApplication().getString(R.string.payments_date_pattern))));
        EventContextFactory contexts = injector.getInstance(EventContextFactory.class);
        // Mandates are fetched first, then the payments; SignedInDebtor.run runs each operation
        // with the injector.
        SignedInDebtor.run(injector, operations.getMandates(contexts.createContextFromResource(R.string.event_key_mandates_operation)));
        SignedInDebtor.run(injector, operations.getPayments(request, contexts.createContextFromResource(R.string.event_key_payments_operation)));

        // The month of p2 (702.25, paid 5 days ago); p1 and p4 were paid in earlier months.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverviewDetailsActivity.class);
        // Five days ago: 5 × 86,400,000 ms = 432,000,000 ms before now, the day p2 was paid.
        intent.putExtra(OverviewDetailsActivity.ARG_OVERVIEW_DETAILS, new Date(System.currentTimeMillis() - 5 * 86400000L));
        OverviewDetailsActivity overview = Robolectric.buildActivity(OverviewDetailsActivity.class, intent).setup().get();
        ExpandableListView list = overview.findViewById(android.R.id.list);
        CustomPieChart pie = overview.findViewById(R.id.month_pie_chart);
        await("month shown", () -> pie.getData() != null);
        List<Entry> slices = ((PieData) pie.getData()).getDataSet().getYVals();
        // Only p2 falls in that month, so the pie has one slice of 702.25.
        assertEquals(1, slices.size());
        assertEquals(702.25f, slices.get(0).getVal(), 0.001f);

        // A payment of the category opens its details.
        list.expandGroup(0);
        // Clicks flat position 2 with no view, passing that position's id.
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertEquals(PaymentDetailsActivity.class.getName(),
                shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }
}
