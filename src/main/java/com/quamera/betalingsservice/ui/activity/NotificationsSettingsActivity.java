/*
 * Shows the notification settings fragment and, on each resume, sets the action bar from a
 * notifications-label entity through its own onEntity callback.
 */
package com.quamera.betalingsservice.ui.activity;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.NotificationSettingsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

public class NotificationsSettingsActivity extends BaseActivity implements EntityCallback {

  @Override
  public void onEntity(IconTextItem entity) {
    configureActionBar(getSupportActionBar(), entity);
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_fragment_container;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs on every create, including recreation, so the fragment is replaced each time.
    replaceFragment(NotificationSettingsFragment.newInstance());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Done on every resume, so the action bar is set again whenever the screen returns to the
    // foreground.
    onEntity(getModelEntityFactory().createEntityFromResource(R.string.label_notifications, true));
  }
}
