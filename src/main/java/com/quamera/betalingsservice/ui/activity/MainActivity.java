package com.quamera.betalingsservice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.android.material.tabs.TabLayout;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.di.factory.FragmentPagerAdapterFactory;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.ui.arizona.mandate_request.view.MandateRequestActivity;
import com.quamera.betalingsservice.ui.fragment.MandateFragment;
import com.quamera.betalingsservice.ui.fragment.OverviewFragment;
import com.quamera.betalingsservice.ui.fragment.PaymentsFragment;
import com.quamera.betalingsservice.ui.fragment.ProfileFragment;
import com.quamera.betalingsservice.util.ErrorHelper;

import java.util.Collections;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The home screen: the profile, payments, agreements and overview tabs. It also routes what a
 * push message opened it with: the notifications, the payments tab, a payment request (through
 * the prerequisites flow) or an agreement request.
 */
public class MainActivity extends PrerequisitesHostActivity implements ProfileFragment.ProfileHost {

    public static final String KEY_SHOULD_REQUEST_DATA = "should_request_data";
    public static final String KEY_NOTIFICATION = "notification_key";
    public static final String KEY_NOTIFICATION_PAYMENT = "notification_key_payment";
    public static final String KEY_NOTIFICATION_PAYMENT_TAB = "notification_key_payment_tab";
    public static final String KEY_COLLECTION_REQUEST_IDS = SplashActivity.KEY_COLLECTION_REQUEST_ID;
    public static final String KEY_MANDATE_REQUEST_IDS = SplashActivity.KEY_MANDATE_REQUEST_ID;
    public static final String KEY_START_PAGE = "start_page_key";
    public static final String KEY_COMES_FROM_SIGN_UP = "comesFromSignUp";

    public static final int PAGE_PROFILE = 0;
    public static final int PAGE_PAYMENTS = 1;
    public static final int PAGE_MANDATES = 2;
    public static final int PAGE_OVERVIEW = 3;

    /**
     * Request code of the notifications screen, the same as MainActivityStarter uses.
     */
    private static final int REQUEST_CODE_NOTIFICATIONS = 107;

    @Inject
    private FragmentPagerAdapterFactory pagerAdapterFactory;

    @Inject
    private OperationFactory operationFactory;

    @Inject
    private OperationExecutor operationExecutor;

    @Inject
    private ErrorHelper errorHelper;

    @InjectView(R.id.view_pager)
    private ViewPager viewPager;

    @InjectView(R.id.tab_layout)
    private TabLayout tabLayout;

    private final MandateRequestObserver mandateRequestObserver = new MandateRequestObserver();

    private boolean comesFromNotification;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
        if (savedInstanceState == null) {
            handleExtras(getIntent());
        }
    }

    /**
     * The pages are added in the order of the PAGE_ constants.
     */
    private void setupTabs() {
        final FragmentTabAdapter adapter = (FragmentTabAdapter) pagerAdapterFactory.createPagerAdapter(getFragmentManager());
        adapter.addFragment(ProfileFragment.newInstance());
        adapter.addFragment(PaymentsFragment.newInstance());
        adapter.addFragment(MandateFragment.newInstance());
        adapter.addFragment(OverviewFragment.newInstance());
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(PAGE_PROFILE).setText(R.string.toolbar_title_profile);
        tabLayout.getTabAt(PAGE_PAYMENTS).setText(R.string.toolbar_title_payments);
        tabLayout.getTabAt(PAGE_MANDATES).setText(R.string.toolbar_title_mandates);
        tabLayout.getTabAt(PAGE_OVERVIEW).setText(R.string.toolbar_title_overview);
    }

    /**
     * A MainActivityStarter brings this screen back to the front with a page to show.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        comesFromNotification = extras.getBoolean(KEY_NOTIFICATION)
                || extras.getBoolean(KEY_NOTIFICATION_PAYMENT)
                || extras.getBoolean(KEY_NOTIFICATION_PAYMENT_TAB)
                || extras.containsKey(KEY_COLLECTION_REQUEST_IDS)
                || extras.containsKey(KEY_MANDATE_REQUEST_IDS);

        if (extras.containsKey(KEY_START_PAGE)) {
            viewPager.setCurrentItem(extras.getInt(KEY_START_PAGE));
        }
        if (extras.getBoolean(KEY_NOTIFICATION_PAYMENT) || extras.getBoolean(KEY_NOTIFICATION_PAYMENT_TAB)) {
            viewPager.setCurrentItem(PAGE_PAYMENTS);
        } else if (extras.getBoolean(KEY_NOTIFICATION)) {
            getActivityNavigator().startActivityForResultWithIntent(this,
                    getActivityNavigator().createIntent(this, AllNotificationActivity.class), REQUEST_CODE_NOTIFICATIONS);
        } else if (extras.getString(KEY_COLLECTION_REQUEST_IDS) != null) {
            onSuccess(extras.getString(KEY_COLLECTION_REQUEST_IDS));
        } else if (extras.getString(KEY_MANDATE_REQUEST_IDS) != null) {
            loadMandateRequest(extras.getString(KEY_MANDATE_REQUEST_IDS));
        }
    }

    /**
     * Loads the agreement request and opens it once it has arrived.
     */
    public void loadMandateRequest(String mandateRequestIds) {
        onComplete();
        operationExecutor.submit(operationFactory.getMandateRequestDetails(mandateRequestIds, false,
                getEventContextFactory().createContextFromResource(R.string.event_key_main_mandate_request_details)));
    }

    public boolean getComesFromSignUp() {
        return getIntent().getBooleanExtra(KEY_COMES_FROM_SIGN_UP, false);
    }

    public boolean getComesFromNotification() {
        return comesFromNotification;
    }

    @Override
    public void onDebtorUpdated(Debtor debtor) {
        // The profile shows the debtor itself; nothing else on this screen depends on it.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_scan_payment) {
            getPrerequisitesCoordinator().restartAddressFlow(this);
            return true;
        } else if (itemId == R.id.action_settings) {
            getActivityNavigator().startNewActivity(this, SettingsActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getEventDispatcher().getSubject().registerObserver(mandateRequestObserver);
    }

    @Override
    protected void onPause() {
        getEventDispatcher().getSubject().unregisterObservers(mandateRequestObserver);
        super.onPause();
    }

    /**
     * Receives the agreement request asked for by loadMandateRequest.
     */
    private class MandateRequestObserver implements Observer {

        private EventContext getEventKey() {
            return getEventContextFactory().createContextFromResource(R.string.event_key_main_mandate_request_details);
        }

        @Override
        public void onEvent(Event event) {
            onError();
            if (!errorHelper.isErrorEvent(event)) {
                final Intent intent = new Intent(MainActivity.this, MandateRequestActivity.class);
                intent.putExtra(MandateRequestActivity.KEY_MANDATE, (Mandate) event.getData());
                startActivity(intent);
            } else {
                onRequestError(event);
            }
        }

        @Override
        public List<EventContext> getObserverKeys() {
            return Collections.singletonList(getEventKey());
        }

        @Override
        public boolean isMainObserverForKey(EventContext key) {
            return getEventKey().equals(key);
        }
    }
}
