/*
 * Hosts the overview details fragment for a date taken from the intent extras, falling back to the
 * current time when the intent carries no extras.
 */
package com.quamera.betalingsservice.ui.activity;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.OverviewDetailsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.ActivityLifeListener;

import java.util.Date;

public class OverviewDetailsActivity extends BaseActivity implements EntityCallback, ActivityLifeListener {

  /**
   * Extra key for the Date the details fragment shows.
   */
  public static final String ARG_OVERVIEW_DETAILS = "overview details";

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
    Bundle extras = getIntent().getExtras();

    // The default applies only when there are no extras at all. Extras without this key give the
    // fragment a null date.
    Date overview = new Date(System.currentTimeMillis());
    if (extras != null) {
      overview = (Date) extras.getSerializable(ARG_OVERVIEW_DETAILS);
    }

    // A plain replace with no back stack, done on every create.
    getFragmentManager().beginTransaction().replace(R.id.fragment_container, OverviewDetailsFragment.newInstance(overview)).commit();
  }
}
