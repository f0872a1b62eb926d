/*
 * Builds BudgetConfigurator objects that hold string resource ids for the edit-budget and
 * set-budget screens. Each call starts from a fresh configurator, so settings never carry over
 * between calls. Both variants share the save button label and start with an empty budget value.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.BudgetConfigurator;

public class BudgetConfiguratorFactory {

    @Inject
    public BudgetConfiguratorFactory() {
    }

    /**
     * Both builders get their starting object here, so they begin from the same constructor
     * defaults.
     */
    private BudgetConfigurator newConfigurator() {
        return new BudgetConfigurator();
    }

    public BudgetConfigurator createEditBudgetConfigurator() {
        BudgetConfigurator configurator = newConfigurator();

        configurator.setToolbarId(R.string.label_edit_budget_toolbar);
        configurator.setTitleId(R.string.label_edit_budget);
        configurator.setSubtitleId(R.string.label_edit_the_budget_for_category);
        // The edit variant sets both the text id and the value id to the empty-string resource.
        // The set variant below sets a text id and never calls setValueId, so its value id keeps
        // the constructor default.
        configurator.setTextId(R.string.label_empty_string);
        configurator.setValueId(R.string.label_empty_string);
        configurator.setBtnTitleId(R.string.label_save);
        configurator.setValueBudget("");


        return configurator;
    }

    public BudgetConfigurator createSetBudgetConfigurator() {
        BudgetConfigurator configurator = newConfigurator();

        configurator.setToolbarId(R.string.label_set_budget);
        configurator.setTitleId(R.string.label_set_budget_for);
        configurator.setSubtitleId(R.string.label_add_budget_for_category);
        configurator.setTextId(R.string.label_estimated_budget);
        configurator.setBtnTitleId(R.string.label_save);
        configurator.setValueBudget("");

        return configurator;
    }
}
