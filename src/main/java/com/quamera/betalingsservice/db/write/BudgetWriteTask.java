/*
 * Saves each budget after giving it its category's id.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Budget;

import java.util.List;

public class BudgetWriteTask extends BatchWriteTask<Budget> {

    public BudgetWriteTask(List<Budget> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Budget item, AppDao database) {
        // The budget takes its category's id, so a budget without a category throws here before
        // anything is saved.
        item.setId(item.getCategory().getId());
        database.saveBudget(item);
    }
}
