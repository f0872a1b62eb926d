package com.quamera.betalingsservice.ui.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.loader.BillsCounterLoader;
import com.quamera.betalingsservice.di.factory.FragmentPagerAdapterFactory;
import com.quamera.betalingsservice.factory.FragmentConfigurationFactory;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.selector.adapter.FragmentTabAdapter;
import com.quamera.betalingsservice.ui.fragment.BillsFragment;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;
import roboguice.inject.InjectView;

/**
 * Lists all bills, payment requests and agreement requests on one page and the closed ones on
 * another, opened from the short list on the profile, whose counts (extra "bills_count") the tabs
 * show. Opening a bill or a payment request runs the prerequisites flow with this screen as its
 * host.
 */
public class BillsActivity extends PrerequisitesHostActivity {

    public static final int PAGE_OPEN = 0;
    public static final int PAGE_CLOSED = 1;

    @Inject
    private FragmentConfigurationFactory configurationFactory;

    @Inject
    private FragmentPagerAdapterFactory pagerAdapterFactory;

    @InjectView(R.id.view_pager)
    private ViewPager viewPager;

    @InjectView(R.id.tab_layout)
    private TabLayout tabLayout;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final FragmentTabAdapter adapter = (FragmentTabAdapter) pagerAdapterFactory.createPagerAdapter(getFragmentManager());
        adapter.addFragment(BillsFragment.newInstance(configurationFactory.createBillsConfiguration(LoadBillStrategy.ALL)));
        adapter.addFragment(BillsFragment.newInstance(configurationFactory.createBillsConfiguration(LoadBillStrategy.CLOSED)));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(PAGE_OPEN).setText(R.string.tab_open_bills);
        tabLayout.getTabAt(PAGE_CLOSED).setText(R.string.tab_closed_bills);
        BillsCounterLoader.BillsCount count = getIntent().getParcelableExtra("bills_count");
        if (count != null) {
            tabLayout.getTabAt(PAGE_OPEN).setText(getString(R.string.tab_bills_count, getString(R.string.tab_open_bills), count.getOpenBillsCount()));
            tabLayout.getTabAt(PAGE_CLOSED).setText(getString(R.string.tab_bills_count, getString(R.string.tab_closed_bills), count.getClosedBillCount()));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }
}
