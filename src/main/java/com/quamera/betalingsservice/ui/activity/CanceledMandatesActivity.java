/*
 * Hosts the canceled-mandates screen: each content change installs a fresh CanceledMandateFragment
 * in the shared fragment container, and the action bar is configured from the entity the fragment
 * reports through onEntity.
 */
package com.quamera.betalingsservice.ui.activity;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.CanceledMandateFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.ActivityLifeListener;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

public class CanceledMandatesActivity extends BaseActivity implements EntityCallback, ActivityLifeListener {

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        // Replacing rather than adding keeps only one fragment in the container when content
        // changes again.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CanceledMandateFragment.newInstance())
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }
}
