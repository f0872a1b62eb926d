/*
 * Builds the settings for the overview's empty state when no budget is set: each call to
 * createBudgetEmptyViewConfigurator returns a new configurator holding the title, body text,
 * image, button title and analytics resource ids, plus a BudgetActivityLifeModifier as the starter
 * event.
 */
package com.quamera.betalingsservice.factory;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.OverviewEmptyViewConfigurator;
import com.quamera.betalingsservice.model.entity.utility.activity.BudgetActivityLifeModifier;

public class BudgetEmptyViewFactory {

    @Inject
    public BudgetEmptyViewFactory(){
    }

    private OverviewEmptyViewConfigurator newConfigurator(){
        return new OverviewEmptyViewConfigurator();
    }

    public OverviewEmptyViewConfigurator createBudgetEmptyViewConfigurator(){
        OverviewEmptyViewConfigurator configurator = newConfigurator();
        configurator.setTitleId(R.string.label_set_no_budget_set);
        configurator.setAnalyticsPageId(R.string.state_overview);
        configurator.setAnalyticsActionId(R.string.bts_set_budget);
        configurator.setBtnTitleId(R.string.label_set_up_budget);
        configurator.setImageId(R.drawable.ic_chart_slide);
        configurator.setTextId(R.string.label_accounts_second_slide_text);
        // A new modifier is created for each configurator, so no two configurators share one
        // starter event.
        configurator.setStarterEvent(new BudgetActivityLifeModifier());

        return configurator;
    }

}
