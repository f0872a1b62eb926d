/*
 * Orders BudgetData items by their category's localized name, obtained from the injected
 * CategoryResolver and compared with String.compareTo, which is case-sensitive and not
 * locale-aware.
 */
package com.quamera.betalingsservice.util;

import com.google.inject.Inject;
import com.quamera.betalingsservice.model.entity.BudgetData;

import java.util.Comparator;

public class BudgetCategoryComparator implements Comparator<BudgetData> {
    @Inject
    private CategoryResolver categoryTranslator;

    @Inject
    public BudgetCategoryComparator() {

    }

    @Override
    public int compare(BudgetData budget1, BudgetData budget2) {
        String name1 = categoryTranslator.getLocalizedName(budget1.getBudget().getCategory());
        String name2 = categoryTranslator.getLocalizedName(budget2.getBudget().getCategory());
        return name1.compareTo(name2);
    }
}
