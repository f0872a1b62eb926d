package com.quamera.betalingsservice.utils.wrapper;

import com.google.inject.Inject;

import com.j256.ormlite.table.DatabaseTableConfig;

public class TableNameResolver {

    @Inject
    public TableNameResolver() {
    }

    /**
     * Returns whatever DatabaseTableConfig.extractTableName yields for the given class, unchanged.
     */
    public String getTableName(Class clazz) {
        return DatabaseTableConfig.extractTableName(clazz);
    }
}
