/*
 * Stand-in for SQLCipher for Android (its native libraries load only on Android devices): the
 * unchecked SQL error type.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
