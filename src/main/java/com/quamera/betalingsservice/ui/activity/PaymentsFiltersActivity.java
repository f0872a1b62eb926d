package com.quamera.betalingsservice.ui.activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.PaymentsFilterFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Hosts PaymentsFilterFragment, which stores the chosen filter and finishes this screen.
 */
public class PaymentsFiltersActivity extends BaseActivity implements EntityCallback {

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, PaymentsFilterFragment.newInstance())
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
