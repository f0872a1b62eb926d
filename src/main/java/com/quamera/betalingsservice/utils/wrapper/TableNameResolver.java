package com.quamera.betalingsservice.utils.wrapper;

import com.google.inject.Inject;

import b.c.a.i.b_2;

public class TableNameResolver {

    @Inject
    public TableNameResolver() {
    }

    /**
     * Returns whatever b_2.d yields for the given class, unchanged.
     */
    public String getTableName(Class clazz) {
        return b_2.d(clazz);
    }
}
