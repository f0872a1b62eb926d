/*
 * Shows the signed-in debtor's profile: name and picture, a bar chart of payments per month with a
 * summary of the selected month, and a notification badge in the toolbar. A ProfileLoader delivers
 * ProfileData; buildPaymentHeaders turns its payments into one header per month and sets
 * selectedMonthIndex, then setupChart draws the bars and updateHeader fills the summary for that
 * index. The chart listener and the arrow buttons share selectedMonthIndex and both end in
 * updateHeader. While resumed, the fragment is registered as an observer: request results are sent
 * through the handlers map, and the unread count comes from a second loader that is restarted
 * after each notifications request.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BalanceLoader;
import com.quamera.betalingsservice.db.loader.ProfileLoader;
import com.quamera.betalingsservice.factory.ChartConfiguratorFactory;
import com.quamera.betalingsservice.factory.ChartDataFactory;
import com.quamera.betalingsservice.factory.FragmentConfigurationFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.PaymentGrouper;
import com.quamera.betalingsservice.util.ProfilePictureFinder;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.PaymentHeader;
import com.quamera.betalingsservice.model.entity.ProfileData;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AllNotificationActivity;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityFactory;
import com.quamera.betalingsservice.ui.utils.TypefaceCache;
import com.quamera.betalingsservice.ui.view.LinearDrawable;
import com.quamera.betalingsservice.ui.view.chart.CustomBarChart;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class ProfileFragment
        extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ProfileData>,
        Observer,
        EntityFactory {

    /**
     * Loader ids must differ so the profile loader and the unread-count loader can run side by
     * side in the same LoaderManager.
     */
    private static final int LOAD_PROFILE_PAYMENTS = 101;
    private static final int UNREAD_NOTIFICATIONS_COUNTER_LOADER_ID = 124;
    public static final int ANIMATION_DURATION = 1000;
    /**
     * Bar index selected when the newest month is kept because it still has pending payments;
     * LAST_MONTH_INDEX is used instead when that month is dropped.
     */
    public static final int START_CURRENT_MONTH_INDEX = 5;

    private static final int LAST_MONTH_INDEX = 6;
    private static final int DEFAULT_AMOUNT = 0;
    /**
     * Used both as the chart's data set index and as the lowest month index the arrows can reach.
     */
    private static final int DATA_SET_INDEX = 0;
    @Inject
    private ChartConfiguratorFactory chartSetup;
    @Inject
    private ChartDataFactory chartDataFactory;

    @InjectView(R.id.payments_container)
    private LinearLayout paymentsContainer;
    @InjectView(R.id.tv_pending_value)
    private TextView pendingValue;
    @InjectView(R.id.tv_paid_value)
    private TextView paidValue;
    @InjectView(R.id.centered_text_container)
    private LinearLayout centeredTextContainer;
    @InjectView(R.id.tv_centered_amount_value)
    private TextView centeredAmountValue;
    @InjectView(R.id.tv_centered_amount_label)
    private TextView centeredAmountLabel;
    @InjectView(R.id.current_month_payments)
    private LinearDrawable currentMonthPayments;
    @InjectView(R.id.iv_left_arrow)
    private ImageView leftArrow;
    @InjectView(R.id.iv_right_arrow)
    private ImageView rightArrow;
    @InjectView(R.id.chart)
    private CustomBarChart chart;
    @InjectView(R.id.iv_profile)
    private ImageView profileImage;
    @InjectView(R.id.tv_user_name)
    private TextView userName;
    @InjectView(R.id.tv_total_value)
    private TextView totalValue;
    @InjectView(R.id.tv_total_label)
    private TextView totalLabel;

    @Inject
    private PaymentGrouper paymentGrouper;
    @Inject
    private TypefaceCache fontProvider;
    @Inject
    private ResourceHelper stringResolver4;
    @Inject
    private MoneyFormatter amountFormatter;
    @Inject
    private EventDispatcher observerRegistry;
    @Inject
    private DateUtils headerNameProvider;
    @Inject
    private ProfilePictureFinder profilePictureFinder;
    @Inject
    private ActivityNavigator activityStarter;
    @Inject
    private FragmentConfigurationFactory billsFilterProvider;

    /**
     * Shared by the chart, the arrows and the summary; buildPaymentHeaders resets it on every
     * load, so it must run before setupChart.
     */
    private int selectedMonthIndex = START_CURRENT_MONTH_INDEX;

    /**
     * Copy of the handlers keys, built once in onActivityCreated and handed to the observer
     * registry through getObserverKeys.
     */
    private List<EventContext> observerKeys;
    private Map<EventContext, RequestEventListener> handlers = new HashMap<>();
    /**
     * Set by the count loader; populateMenu skips the badge update while it is -1.
     */
    private long unreadNotificationsCount = 0;
    private Menu optionsMenu;
    /**
     * False from onViewCreated until setupChart finishes, so the arrows do nothing on the empty
     * chart.
     */
    private boolean chartReady;
    private ProfileHost profileHost;

    public interface ProfileHost {
        public void onDebtorUpdated(Debtor debtor);
    }

    /**
     * The grouper keys payments by their month name in the short pattern. Lists.reverse gives a
     * view backed by the ArrayList, so the inserts and the removal below change that list. Trace:
     * headers [B, D] with months [A, B, C, D] give A inserted at 0, B matching, C inserted at 2
     * and D matching, so the result is [A, B, C, D] before one end is dropped. Headers and names
     * are compared ignoring case.
     */
    private List<PaymentHeader> buildPaymentHeaders(List<Payment> payments) {

        String shortPattern = stringResolver4.getFormattedString(R.string.short_month_date_pattern);
        Map<PaymentHeader, List<PaymentView>> groupedPayments = paymentGrouper.groupPayments(shortPattern, payments, true);
        List<PaymentHeader> headerList = new ArrayList<>();
        headerList.addAll(groupedPayments.keySet());
        headerList = Lists.reverse(headerList);
        List<String> monthNames = headerNameProvider.getMonthNames();

        // Months without payments get an empty header
        int i = 0;
        for (String name : monthNames) {
            // Once headerList runs out, the empty string never matches a month name, so every
            // remaining month is appended as an empty header.
            if (!name.equalsIgnoreCase(headerList.size() > i ? headerList.get(i).getHeaderName() : "")) {
                headerList.add(i, new PaymentHeader(monthNames.get(i), 0, 0));
            }
            i++;
        }
        // Drop the last month when nothing is pending in it, otherwise the oldest one
        if (headerList.get(headerList.size() - 1).getAmountPending() == 0) {
            selectedMonthIndex = LAST_MONTH_INDEX;
            headerList.remove(headerList.size() - 1);
        } else {
            selectedMonthIndex = START_CURRENT_MONTH_INDEX;
            headerList.remove(0);
        }
        return headerList;
    }

    /**
     * Does nothing when there are too few headers for the selected index, which leaves the chart
     * empty and chartReady false.
     */
    private void setupChart(final List<PaymentHeader> headers) {
        if (headers.isEmpty()) {
            return;
        }
        if (headers.size() <= selectedMonthIndex) {
            return;
        }
        updateHeader(headers.get(selectedMonthIndex));

        SparseArray<Paint> horizontalLines = new SparseArray<>();
        // Index 6 of the chart gets its own dashed line paint, the same position that
        // createBarData treats specially.
        horizontalLines.put(6, createDashLinePaint());
        chart.getRenderer().setIndexPaints(horizontalLines);
        chart.setData(createBarData(headers));
        chart.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
        // Initial highlight only; the header for it was already filled by updateHeader above.
        chart.highlightValue(selectedMonthIndex, DATA_SET_INDEX);
        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, com.github.mikephil.charting.highlight.Highlight chartHighlight) {
                // Tapping a bar moves the shared index, so the arrows continue from the tapped
                // month.
                selectedMonthIndex = chartHighlight.getXIndex();
                updateHeader(headers.get(chartHighlight.getXIndex()));
                trackPage(R.string.bts_chart_my_account);
            }

            @Override
            public void onNothingSelected() {
            }
        });
        chartReady = true;
    }

    /**
     * Both sides use the same short month pattern, so a header equals the current month when the
     * formatted names match ignoring case.
     */
    private boolean isCurrentMonth(PaymentHeader header) {
        String formattedNow = headerNameProvider.formatNow(stringResolver4.getFormattedString(R.string.short_month_date_pattern));
        return header.getHeaderName().equalsIgnoreCase(formattedNow);
    }

    @Override
    public void onLoadFinished(Loader<ProfileData> loader, ProfileData data) {
        // A null result leaves the chart and name as they are.
        if (data != null) {
            setupChart(buildPaymentHeaders(data.getPayments()));
            bindDebtor(data.getDebtor());
        }
    }

    @Override
    public void populateMenu(Menu menu) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!hasNotificationMenuItem()) {
                activity.getMenuInflater().inflate(R.menu.menu_profile, menu);
            } else if (unreadNotificationsCount != -1L) {
                updateNotificationBadge();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Each key is the event context passed with the matching REST request, so results of that
        // request reach the handler stored here.
        handlers.put(getTracker().createContextFromResource(R.string.event_key_get_notifications_history), new NotificationsHistoryHandler());
        handlers.put(getTracker().createContextFromResource(R.string.event_key_update_profile), new ProfileUpdateHandler());
        observerKeys = new ArrayList<>(handlers.keySet());

        // Starting the loader here is what makes getLoader in reloadPayments return a loader later
        // on.
        getLoaderManager().restartLoader(LOAD_PROFILE_PAYMENTS, null, this);
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_my_account));
    }

    /**
     * Sends the given event with this screen's page name added to its value map.
     */
    public void trackPage(int eventId) {
        StringMapPair event = getScreenFactory().createEmptyData(eventId);
        event.getValue().put(getString(R.string.page_name), getString(R.string.state_my_account));
        getAnalytics().trackState(event);
    }

    public void trackNotificationsAction() {
        StringMapPair event = getScreenFactory().createPageData(R.string.bts_latest_notifications_action, R.string.state_my_account);
        getAnalytics().trackState(event);
    }

    @Override
    protected void bindHostCallbacks() {
        super.bindHostCallbacks();
        // The host activity may not implement ProfileHost; then the cast fails, the error is
        // logged and profileHost stays null, so bindDebtor skips the callback.
        try {
            profileHost = (ProfileHost) getActivity();
        } catch (Exception e) {
            Log.e("Morgan", e.getLocalizedMessage());
        }
    }

    private boolean hasNotificationMenuItem() {
        // True only after onCreateOptionsMenu has stored a menu that contains the notification
        // item, which is also when the badge views are bound.
        return optionsMenu != null && optionsMenu.findItem(R.id.action_notification) != null;
    }

    /**
     * Tells the existing loader its content changed so it loads again and calls onLoadFinished
     * with fresh data.
     */
    private void reloadPayments() {
        final Loader<ProfileData> paymentLoader = getLoaderManager().getLoader(LOAD_PROFILE_PAYMENTS);
        paymentLoader.onContentChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public List<EventContext> getObserverKeys() {
        return observerKeys;
    }

    @Override
    public boolean isMainObserverForKey(EventContext key) {
        // The fragment is main observer only for the payments operation key, compared by its
        // string.
        return key.getEventKey().equals(getStringResolver().getFormattedString(R.string.event_key_payments_operation));
    }

    @Override
    public Loader<ProfileData> onCreateLoader(int id, Bundle args) {
        // The id is not checked; this callback object only serves LOAD_PROFILE_PAYMENTS.
        return RoboGuice.getInjector(getActivity()).getInstance(ProfileLoader.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu = menu;
        // Clears any items from other fragments before inflating, and binds the badge views only
        // on the first inflate.
        if (!hasNotificationMenuItem()) {
            menu.clear();
            inflater.inflate(R.menu.menu_profile, menu);
            View notificationView = menu.findItem(R.id.action_notification).getActionView();
            // These views sit inside the item's custom action view, which is why its click
            // listener is set here rather than via onOptionsItemSelected.
            notificationCountText = (TextView) notificationView.findViewById(R.id.cart_badge);
            notificationIcon = (ImageView) notificationView.findViewById(R.id.img_badge);
            notificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackNotificationsAction();
                    activityStarter.startActivityWithIntent(getActivity(), new Intent(getActivity(), AllNotificationActivity.class));
                }
            });
        }
        // Restarted on every menu creation so the badge gets a fresh unread count.
        restartNotificationsLoader();
    }

    @Override
    public void onEvent(Event event) {
        // Events with no handler still reach hideLoading below.
        final RequestEventListener handler = handlers.get(event.getEventKey());
        if (handler != null) {
            // When isHandledEvent is true, the event is treated as an ErrorEvent; the cast relies
            // on that. The error goes to the fragment's onError, unless the handler already passes
            // it there, and then to the handler's onError.
            if (isHandledEvent(event)) {
                final ErrorEvent errorEvent = (ErrorEvent) event;
                if (!(handler instanceof ProfileUpdateHandler)) {
                    onError(errorEvent);
                }
                handler.onError(errorEvent);
            } else {
                handler.onEvent2(event);
            }
        }
        hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events are only handled while the fragment
        // is resumed.
        observerRegistry.getSubject().unregisterObservers(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        observerRegistry.getSubject().registerObserver(this);
        // Refreshes payments and the unread count each time the screen comes back.
        reloadPayments();
        loadNotificationsHistory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rightArrow.setOnClickListener(new YearArrowClickListener(true));
        leftArrow.setOnClickListener(new YearArrowClickListener(false));
        // A null path loads only the placeholder until the debtor's picture path is known.
        loadProfileImage(null);
        setupEmptyChart();
        chartReady = false;

        // The child bills list is replaced on each view creation, so recreating the view does not
        // stack copies.
        BillsFragment billsFragment = BillsFragment.newInstance(billsFilterProvider.createProfileBillsConfiguration());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.notifications_holder, billsFragment).commit();
    }

    @Override
    public void onLoaderReset(Loader<ProfileData> loader) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before the fragment is attached; without an activity there is no
        // LoaderManager state to restart.
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            getLoaderManager().restartLoader(LOAD_PROFILE_PAYMENTS, null, this);
        }
    }

    @Override
    public IconTextItem create(ModelEntityFactory viewItemsFactory) {
        return viewItemsFactory.createEntityFromResource(R.string.toolbar_title_profile, true);
    }

    /**
     * Moves the selection one bar left or right within 0 to LAST_MONTH_INDEX and tracks the page
     * only when the index actually changes.
     */
    private class YearArrowClickListener implements View.OnClickListener {
        private boolean forward;

        public YearArrowClickListener(boolean forward) {
            this.forward = forward;

        }

        @Override
        public void onClick(View v) {
            if (!chartReady) {
                return;
            }
            // At index 6 a forward click falls through to the else branch, where nothing changes;
            // the highlight is still reapplied below.
            if (forward && selectedMonthIndex < LAST_MONTH_INDEX) {
                selectedMonthIndex++;
                trackPage(R.string.bts_change_year_my_account);
            } else {
                if (selectedMonthIndex > DATA_SET_INDEX && !forward) {
                    selectedMonthIndex--;
                    trackPage(R.string.bts_change_year_my_account);
                }
            }
            // Passing true makes the chart call its selection listener, which updates the summary
            // through updateHeader.
            chart.highlightValue(new com.github.mikephil.charting.highlight.Highlight(selectedMonthIndex, DATA_SET_INDEX), true);
        }
    }

    /**
     * A successful profile update reloads the payments; errors go to the fragment's onError
     * through this handler, which is why onEvent does not call it a second time for this type.
     */
    private class ProfileUpdateHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            reloadPayments();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            ProfileFragment.this.onError(errorEvent);
        }
    }

    /**
     * Each restart of the count loader uses a new instance of these callbacks; the result becomes
     * the badge count.
     */
    private class NotificationCountLoaderCallbacks implements LoaderManager.LoaderCallbacks<Long> {
        @Override
        public Loader<Long> onCreateLoader(int id, Bundle args) {
            return RoboGuice.getInjector(getActivity()).getInstance(BalanceLoader.class);
        }

        @Override
        public void onLoadFinished(Loader<Long> loader, Long count) {
            unreadNotificationsCount = count;
            updateNotificationBadge();
        }

        @Override
        public void onLoaderReset(Loader<Long> loader) {
        }
    }

    /**
     * Success or failure of the notifications request both refresh the unread count from the
     * loader.
     */
    private class NotificationsHistoryHandler implements RequestEventListener {

        @Override
        public void onEvent2(Event event) {
            restartNotificationsLoader();
        }

        @Override
        public void onError(ErrorEvent errorEvent) {
            restartNotificationsLoader();
        }
    }

    /**
     * Solid stroke paint whose color and width come from resources; setupChart assigns it to index
     * 6.
     */
    private Paint createDashLinePaint() {
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(androidx.core.content.ContextCompat.getColor(chart.getContext(), R.color.overview_bar_dash_line_color));
        float dashPathEffect = ((float) getResources().getDimensionPixelSize(R.dimen.profile_chart_line_width));
        linePaint.setStrokeWidth(dashPathEffect);
        return linePaint;
    }

    /**
     * Each bar carries its upper-case month name as entry data, which ChartValueFormatter prints
     * instead of the amount.
     */
    private com.github.mikephil.charting.data.BarData createBarData(List<PaymentHeader> headers) {
        List<String> xVals = new ArrayList<>();
        List<BarEntry> yVals = new ArrayList<>();
        for (int index = 0; index < headers.size(); index++) {
            PaymentHeader header = headers.get(index);
            String headerName = header.getHeaderName().toUpperCase();
            xVals.add(headerName);
            // Bar 6 shows the pending amount unless it is the current month; every other bar shows
            // the paid amount. Example: if bar 6 is a month other than the current one, with 0
            // paid and 300 pending, its height is 300.
            if (index == 6 && !headerName.equalsIgnoreCase(headerNameProvider.formatNow(stringResolver4.getFormattedString(R.string.short_month_date_pattern)))) {
                yVals.add(new BarEntry(((float) header.getAmountPending()), index, headerName));
            } else {
                yVals.add(new BarEntry(((float) header.getAmountPaid()), index, headerName));
            }
        }

        final com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals,
                chartDataFactory.createPlainBarDataSet(yVals, null));
        data.setValueFormatter(new ChartValueFormatter());
        data.setValueTypeface(fontProvider.getTypeface(getString(R.string.font_custom_regular)));
        data.setValueTextColor(getStringResolver().getColorCompat(R.color.bar_chart_text_color));
        return data;
    }

    private class ChartValueFormatter implements com.github.mikephil.charting.formatter.ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
            // Entries without data get no label text.
            return entry.getData() == null ? "" : entry.getData().toString();
        }

    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Null debtors are ignored, leaving the name and the placeholder image in place.
     */
    private void bindDebtor(Debtor debtor) {
        if (debtor == null) {
            return;
        }
        userName.setText(stringResolver4.getFormattedString(R.string.label_user_name_holder, debtor.getFirstName(), debtor.getLastName()));

        final String imagePath = profilePictureFinder.findProfilePicturePath(getActivity(), debtor);
        loadProfileImage(imagePath);
        if (profileHost != null) {
            profileHost.onDebtorUpdated(debtor);
        }
    }

    private void loadProfileImage(String path) {
        com.squareup.picasso.RequestCreator requestCreator = Picasso.with(getActivity()).load((TextUtils.isEmpty(path)) ? null : new File(path));
        // Skipping the memory cache means a new picture saved at the same path is read again.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.resizeDimen(R.dimen.profile_image_view_width, R.dimen.profile_header_height);
        requestCreator.centerCrop();
        requestCreator.placeholder(R.drawable.home_picture_placeholder_black);
        requestCreator.into(profileImage);
    }

    /**
     * The request uses the notifications-history event context, so its result reaches
     * NotificationsHistoryHandler, which restarts the count loader again.
     */
    private void loadNotificationsHistory() {
        restartNotificationsLoader();
        runOperation(
                getRestOperationRunner()
                        .getNotifications(
                                getTracker().createContextFromResource(
                                        R.string.event_key_get_notifications_history)));
    }

    private void restartNotificationsLoader() {
        getLoaderManager().restartLoader(UNREAD_NOTIFICATIONS_COUNTER_LOADER_ID, null, new NotificationCountLoaderCallbacks());
    }

    /**
     * Bound in onCreateOptionsMenu from the notification action view; null before that.
     */
    TextView notificationCountText;
    ImageView notificationIcon;

    /**
     * Does nothing until the menu holds the notification item, which also guarantees the badge
     * views are bound.
     */
    private void updateNotificationBadge() {
        if (hasNotificationMenuItem()) {
            // A zero count hides the number and shows the empty icon; any other count is shown as
            // text with the filled icon.
            if (unreadNotificationsCount == 0) {
                setNotificationIcon(View.GONE, R.drawable.ic_notifications_none, "empty_notification_icon");
            } else {
                notificationCountText.setText(String.valueOf(unreadNotificationsCount));
                setNotificationIcon(View.VISIBLE, R.drawable.ic_notifications_fill, "notification_icon");
            }
        }
    }

    /**
     * The parameters are, in order, the count text visibility, the icon drawable resource and the
     * menu item title.
     */
    private void setNotificationIcon(int visible, int notifications_none, String empty_notification_icon) {
        notificationCountText.setVisibility(visible);
        notificationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(notificationIcon.getContext(), notifications_none));
        optionsMenu.findItem(R.id.action_notification).setTitle(empty_notification_icon);
    }

    /**
     * Shows an empty no-data text and applies the highlighted bar style before any data arrives.
     */
    private void setupEmptyChart() {
        chart.setNoDataText(getString2(R.string.label_empty_string));
        chartSetup.createHighlightedBarChartSettings().applyTo(chart);
    }

    /**
     * Used when only one of paid or pending is non-zero, so a single amount is shown centered with
     * its label.
     */
    private void setCenteredAmount(int label, double amount) {
        String pending = amountFormatter.formatMoney(amount);
        centeredAmountLabel.setText(label);
        centeredAmountValue.setText(formatAmount(pending));
    }

    /**
     * paidValue receives the paid amount and pendingValue the pending amount. The bar drawable
     * gets int values, so fractions are cut off: 99.9 becomes 99.
     */
    private void updateAmounts(PaymentHeader header, double total) {
        String totalAmountStr = amountFormatter.formatMoney(total);

        String pendingAmountStr = amountFormatter.formatMoney(header.getAmountPaid());
        String paidAmountStr = amountFormatter.formatMoney(header.getAmountPending());

        totalValue.setText(formatAmount(totalAmountStr));
        paidValue.setText(formatAmount(pendingAmountStr));
        pendingValue.setText(formatAmount(paidAmountStr));
        currentMonthPayments.setTotal((int) total);
        currentMonthPayments.setPaid((int) header.getAmountPaid());
        currentMonthPayments.invalidate();
    }

    private void updateHeader(final PaymentHeader header) {
        // Zero for a month with no payments, such as the empty headers inserted in
        // buildPaymentHeaders.
        final double total = header.getAmountPaid() + header.getAmountPending();
        totalLabel.setText(R.string.label_total);
        // The current month always uses the split paid and pending layout, even if one side is
        // zero.
        if (isCurrentMonth(header)) {
            setVisible2(paymentsContainer, true);
            setVisible2(centeredTextContainer, false);


            if (total == DEFAULT_AMOUNT) {
                totalLabel.setText(R.string.label_no_payments_this_month);
                setVisible2(totalValue, false);
            } else {
                totalLabel.setText(R.string.label_total);
                setVisible2(totalValue, true);
            }
        } else {
            if (total == DEFAULT_AMOUNT) {
                setVisible2(totalValue, false);
                totalLabel.setText(R.string.label_no_payments_this_month);
                setVisible2(paymentsContainer, true);
                setVisible2(centeredTextContainer, false);
            } else {
                setVisible2(totalValue, true);
                // For other months, when only one of the amounts is non-zero, the split layout is
                // swapped for a single centered amount.
                if (header.getAmountPending() == DEFAULT_AMOUNT) {
                    setVisible2(paymentsContainer, false);
                    setVisible2(centeredTextContainer, true);
                    setCenteredAmount(R.string.label_paid, header.getAmountPaid());
                } else {
                    if (header.getAmountPaid() == DEFAULT_AMOUNT) {
                        setVisible2(paymentsContainer, false);
                        setVisible2(centeredTextContainer, true);
                        setCenteredAmount(R.string.label_pending, header.getAmountPending());

                    } else {
                        setVisible2(totalValue, true);
                        setVisible2(paymentsContainer, true);
                        setVisible2(centeredTextContainer, false);
                    }
                }
            }
        }
        // INVISIBLE keeps the arrow's space so the layout does not shift at either end of the
        // range.
        if (selectedMonthIndex == LAST_MONTH_INDEX) {
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            if (selectedMonthIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            }
        }

        // Runs for every branch, so the amount views are filled even when they are hidden.
        updateAmounts(header, total);
    }

    /**
     * Places the formatted amount into the krone currency template.
     */
    private String formatAmount(final String amount) {
        return getStringResolver().getFormattedString(R.string.label_currency_amount_holder_krone, amount);
    }
}
