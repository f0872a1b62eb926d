/*
 * Stand-in for SQLCipher for Android (its native libraries load only on Android devices): the
 * database error type.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message) {
        super(message);
    }
}
