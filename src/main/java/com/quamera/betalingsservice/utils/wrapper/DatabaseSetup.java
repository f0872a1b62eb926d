package com.quamera.betalingsservice.utils.wrapper;

import android.app.Application;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.sql.SQLException;

import b.c.a.h.c_2;
import b.c.a.i.f_2;

@Singleton
public class DatabaseSetup {

    @Inject
    private Application application;

    @Inject
    public DatabaseSetup() {
    }

    /**
     * Forwards both arguments unchanged to f_2.e; any SQLException it raises reaches the caller.
     */
    public void createTables(c_2 connectionSource, Class<?> dataClass) throws SQLException {
        f_2.e(connectionSource, dataClass);
    }
}
