package com.quamera.betalingsservice.utils.wrapper;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.sqlcipher.database.SQLiteDatabase;

@Singleton
public class DatabaseInitializer {

    private boolean libsLoaded;

    @Inject
    public DatabaseInitializer() {

    }

    /**
     * Loads the SQLCipher specific native libraries, which are used in the current SQLiteDatabase
     * implementation.
     */
    public void loadLibraries(Context context) {
        // The flag is set only after loadLibs returns, so a throwing load is retried, and calls
        // after a successful load return early.
        if (libsLoaded) {
            return;
        }

        SQLiteDatabase.loadLibs(context);
        libsLoaded = true;
    }
}
