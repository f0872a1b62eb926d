/*
 * Loads categories using the injected resolver's name key and returns them unchanged.
 */
package com.quamera.betalingsservice.db.loader;

import android.content.Context;

import com.google.inject.Inject;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.util.CategoryResolver;

import java.util.List;

public class CategoriesLoader extends OrmLiteLoader<Category, String, Category> {
    @Inject
    private AppDao database;
    @Inject
    private CategoryResolver session;

    @Inject
    public CategoriesLoader(Context context) {
        super(context);
    }

    @Override
    public List<Category> query() {
        // The key is read when query runs, not when the loader is built.
        return database.getCategories(session.getNameKey());
    }

    @Override
    protected List<Category> transform(List<Category> data) {
        return data;
    }

}
