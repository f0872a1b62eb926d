/*
 * Hosts the add-or-change card screen. onCreate reads an optional card id from the launching
 * intent and sets an action bar title with a close icon. On a fresh start it places a
 * MVPAddCardFragment in the container; after recreation it takes the restored fragment instead.
 * Either way it builds a CardPresenterImpl for that fragment, and RoboGuice then injects the
 * presenter's members. When the timeout dialog listener asks for a refresh, the visible fragment
 * restarts its session; when it asks to exit, the activity finishes.
 */
package com.quamera.betalingsservice.ui.arizona.card.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.card.presenter.CardPresenterImpl;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.dialog.DibsTimeoutDialog;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;
import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

public class MVPAddCardActivity extends BaseActivity implements EntityCallback, DibsTimeoutDialog.DibsTimeoutListener {
    private static final String TAG = "MVPAddCardActivity";

    /**
     * Null when the intent has no extras or no value under the fragment's key, which the fragment
     * reads as adding a new card rather than changing one.
     */
    private String cardId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onEntity(IconTextItem entity) {
        entity.setIconResId(R.drawable.ic_close);
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent onContentChangedEvent) {
        super.onContentChangedEvent(onContentChangedEvent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardId = extras.getString(MVPAddCardFragment.CARD_ID_KEY);
        }

        onEntity(getModelEntityFactory().createEntityFromResource(R.string.title_activity_secon, true));
        MVPAddCardFragment fragment = MVPAddCardFragment.newInstance(cardId);
        if (savedInstanceState == null) {
            getFragmentReplacer().replaceFragment(R.id.fragment_container, fragment, getFragmentManager());
        } else {
            // The presenter goes to the restored fragment, the one on screen.
            fragment = (MVPAddCardFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // A new presenter is built on every onCreate, so a recreated activity pairs a fresh
        // presenter with the restored fragment. Its fields are injected afterwards, skipping view
        // injection.
        CardPresenterImpl presenter = new CardPresenterImpl(fragment, cardId);
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }

    @Override
    public void onRefreshRequested() {
        // Only a fragment that is found and currently visible restarts its session; if none is
        // found or it is hidden, the refresh request is ignored.
        MVPAddCardFragment f = (MVPAddCardFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f.isVisible()) {
            f.restartSession();
        }

    }

    @Override
    public void onExitRequested() {
        finish();
    }
}
