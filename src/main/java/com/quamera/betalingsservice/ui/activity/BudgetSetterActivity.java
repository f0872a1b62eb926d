package com.quamera.betalingsservice.ui.activity;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.BudgetConfiguratorFactory;
import com.quamera.betalingsservice.model.db.Budget;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.entity.BudgetConfigurator;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.dialog.DeleteBudgetDialog;
import com.quamera.betalingsservice.ui.fragment.BudgetPaymentsFragment;
import com.quamera.betalingsservice.ui.fragment.BudgetSetterFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.Callback;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Sets the budget of the category passed under EXTRA_CATEGORY, and lists this year's payments of
 * that category below it. BudgetSetterFragment sets the result and finishes this screen once the
 * budget is saved.
 */
public class BudgetSetterActivity extends BaseActivity implements EntityCallback, Callback,
        BudgetPaymentsFragment.OnPaymentsLoadedListener, DeleteBudgetDialog.DeleteBudgetListener {

    /**
     * Same key as CategoryActivity uses.
     */
    public static final String EXTRA_CATEGORY = "com.quamera.betalingsservice.CATEGORY";

    @Inject
    private BudgetConfiguratorFactory configuratorFactory;
    @Inject
    private AppDao appDao;
    @Inject
    private DialogMessageFactory dialogMessageFactory;

    /**
     * The remove action asks through DeleteBudgetDialog; its answer comes back to onDeleteBudgetConfirmed.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        menu.add(R.string.label_remove).setOnMenuItemClickListener(item -> {
            dialogFactory.deleteBudgetDialog(dialogMessageFactory.generalErrorMessage(R.string.message_confirm_delete_budget))
                    .loadView(getFragmentManager());
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDeleteBudgetConfirmed() {
        ((BudgetSetterFragment) getFragmentManager().findFragmentById(R.id.fragment_container)).onDeleteRequested();
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        final Category category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        // A category whose budget is set opens on that budget, to change or delete it.
        final List<Budget> budgets = appDao.getBudgetsForCategory(category);
        BudgetConfigurator configurator = configuratorFactory.createSetBudgetConfigurator();
        if (!budgets.isEmpty()) {
            configurator = configuratorFactory.createEditBudgetConfigurator();
            configurator.setValueBudget(String.valueOf(budgets.get(0).getAmount()));
        }
        // The payments list needs only the category.
        final Budget budget = new Budget();
        budget.setCategory(category);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, BudgetSetterFragment.newInstance(category, configurator))
                .replace(R.id.budget_payments_container, BudgetPaymentsFragment.newInstance(budget))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_budget_setter;
    }

    /**
     * BudgetSetterFragment calls this when it starts loading.
     */
    @Override
    public void onComplete() {
        showProgress();
    }

    /**
     * BudgetSetterFragment calls this when loading ends.
     */
    @Override
    public void onError() {
        hideProgress();
    }

    @Override
    public void onPaymentsLoaded() {
        hideProgress();
    }
}
