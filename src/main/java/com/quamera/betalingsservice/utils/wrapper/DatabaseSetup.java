/*
 * Injectable singleton whose one method passes a connection source and a data class straight to
 * OrmLite's TableUtils.clearTable.
 */
package com.quamera.betalingsservice.utils.wrapper;

import android.app.Application;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.sql.SQLException;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

@Singleton
public class DatabaseSetup {

    @Inject
    private Application application;

    @Inject
    public DatabaseSetup() {
    }

    /**
     * Forwards both arguments unchanged to TableUtils.clearTable; any SQLException it raises reaches the caller.
     */
    public void createTables(ConnectionSource connectionSource, Class<?> dataClass) throws SQLException {
        TableUtils.clearTable(connectionSource, dataClass);
    }
}
