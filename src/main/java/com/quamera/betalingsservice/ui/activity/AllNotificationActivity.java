package com.quamera.betalingsservice.ui.activity;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.FragmentConfigurationFactory;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.AllNotificationsFragment;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * The notification history. Opening an item that is a bill or a payment request runs the
 * prerequisites flow with this screen as its host.
 */
public class AllNotificationActivity extends PrerequisitesHostActivity {

    @Inject
    private FragmentConfigurationFactory configurationFactory;

    /**
     * The expiry state ("notified" or "will_expire") of the bill notification opened last, or null
     * when the last opened item was no bill expiry notification.
     */
    private String billId;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, AllNotificationsFragment.newInstance(configurationFactory.createNotificationConfiguration()))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void clearBillId() {
        billId = null;
    }
}
