package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.MandateDetailsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Shows one mandate with its payments. The mandate arrives under "payload".
 */
public class MandateDetailsActivity extends BaseActivity implements EntityCallback {

    /**
     * Same key as MandateDetailsStarter uses.
     */
    public static final String KEY_MANDATE = "payload";

    public static void start(Activity from, Mandate mandate) {
        Intent intent = new Intent(from, MandateDetailsActivity.class);
        intent.putExtra(KEY_MANDATE, mandate);
        from.startActivity(intent);
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final Mandate mandate = getIntent().getParcelableExtra(KEY_MANDATE);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, MandateDetailsFragment.newInstance(mandate))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
