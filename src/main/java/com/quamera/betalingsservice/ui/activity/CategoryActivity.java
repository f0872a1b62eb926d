/*
 * Lets the user pick a budget category and then set a budget for it. Each content change installs
 * a CategoryFragment. A selection opens BudgetSetterActivity for result with the category as an
 * extra, and a successful result closes this screen too.
 */
package com.quamera.betalingsservice.ui.activity;

import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.CategoryFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

public class CategoryActivity extends BaseActivity implements EntityCallback, CategoryFragment.CategorySelectionListener {

    /**
     * Request code matched in onActivityResult to recognise the budget setter's result.
     */
    private static final int REQ_CODE_SET_BUDGET = 33;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed budget setter leaves the user on the category list.
        if (requestCode == REQ_CODE_SET_BUDGET && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is tracked as a cancel on the budget category page before the inherited back
        // handling runs.
        trackState(getTrackingDataFactory()
                .createPageData(R.string.bts_cancel_action
                        , R.string.state_budget_category));
        super.onBackPressed();
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        // Replacing keeps a single fragment in the container across content changes.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CategoryFragment.newInstance())
                .commit();
    }

    @Override
    public void onCategorySelected(Category category) {
        ActivityNavigator activityNavigator = getActivityNavigator();
        Intent intent = activityNavigator.createIntent(this, BudgetSetterActivity.class);
        intent.putExtra("com.quamera.betalingsservice.CATEGORY", category);
        activityNavigator.startActivityForResultWithIntent(this, intent, REQ_CODE_SET_BUDGET);
    }

}
