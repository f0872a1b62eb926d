/*
 * Stand-in for the ORMLite open helper for SQLCipher (not served by any registry; SQLCipher's
 * native libraries load only on Android devices). It opens the database through Android's own
 * SQLite and ormlite-android's connection source; the password is taken and not used.
 */
package com.j256.ormlite.sqlcipher.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.InputStream;
import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory,
                                   int databaseVersion, InputStream configStream, String password) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                   int oldVersion, int newVersion);

    @Override
    public final void onCreate(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = openingConnection(db);
        try {
            onCreate(new SQLiteDatabase(db), connectionSource);
        } finally {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    @Override
    public final void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection connection = openingConnection(db);
        try {
            onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
        } finally {
            connectionSource.clearSpecialConnection(connection);
        }
    }

    /**
     * While the database opens, its connection is handed to the DAOs directly: asking the helper
     * for it again would open it recursively.
     */
    private DatabaseConnection openingConnection(android.database.sqlite.SQLiteDatabase db) {
        DatabaseConnection connection = new AndroidDatabaseConnection(db, true);
        try {
            connectionSource.saveSpecialConnection(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return connection;
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    public <T, V> Dao<T, V> getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }
}
