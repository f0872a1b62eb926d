/*
 * Saves each category in the list through the database.
 */
package com.quamera.betalingsservice.db.write;

import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Category;

import java.util.List;

public class CategoryWriteTask extends BatchWriteTask<Category> {

    public CategoryWriteTask(List<Category> items, AppDao database) {
        super(items, database);
    }

    @Override
    protected void writeItem(Category item, AppDao database) {
        database.saveCategory(item);
    }
}
