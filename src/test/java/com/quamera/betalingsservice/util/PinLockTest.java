/*
 * Drives SessionManager and KeyStoreCipher from the app's RoboGuice injector on the Robolectric
 * application. setUp saves debtor 1001 through AppDao, stores the PIN 1357 encrypted under the
 * first key alias through session.setPin, and reads back the persisted form from AppDao's debtor
 * details. All three tests then use that stored form. The tests cover PIN matching, the
 * failed-attempt counter and logout, and what cipher.deleteKeys followed by
 * DatabaseInitializer.initDatabase does to the PIN and the database password.
 */
package com.quamera.betalingsservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.DatabaseInitializer;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.DebtorDetails;
import com.quamera.betalingsservice.model.entity.PINConfiguration;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * The PIN as the app keeps it: encrypted under the keystore's PIN key (SetupPINFragment) and stored
 * with the debtor (SessionManager.setPin), matched on entry (EnterPINFragment), failed attempts
 * counted until the last one logs out (PinUnlockActivity), all on the AndroidKeyStore stand-in that
 * DatabaseInitializer filled when the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * The first alias is the one PINs are encrypted under; databasePassword decrypts with the
     * second.
     */
    private static final String PIN_ALIAS = KeyStoreCipher.KEY_STORE_ALIASES[0];
    /**
     * This is the preference key in "netsPreferences" that holds the encrypted database password
     * read by databasePassword.
     */
    private static final String DB_PASSWORD = "com.quamera.betalingsservice.DB_PASSWORD";

    private Application application;
    private SessionManager session;
    private KeyStoreCipher cipher;
    /**
     * Holds the ciphertext as persisted, never the plain PIN.
     */
    private String storedPin;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(application);
        session = injector.getInstance(SessionManager.class);
        cipher = injector.getInstance(KeyStoreCipher.class);
        // A signed-in debtor as LoginOperation stores it, then the PIN chosen at sign-up.
        Debtor debtor = new Debtor();
        debtor.setId("1001");
        DebtorDetails details = new DebtorDetails();
        details.setDebtorId("1001");
        debtor.setDebtorDetails(details);
        // The debtor is saved before setPin because the stored PIN is then read back from AppDao's
        // debtor details.
        injector.getInstance(AppDao.class).saveDebtor(debtor);
        session.setPin(cipher.encrypt("1357", PIN_ALIAS));
        storedPin = injector.getInstance(AppDao.class).getDebtorDetails().getPin();
    }

    private String databasePassword() {
        // If the preference is missing, "" is passed to decrypt.
        return cipher.decrypt(application.getSharedPreferences("netsPreferences", Context.MODE_PRIVATE)
                .getString(DB_PASSWORD, ""), KeyStoreCipher.KEY_STORE_ALIASES[1]);
    }

    @Test
    public void pinIsStoredEncryptedAndOnlyTheSamePinMatches() {
        // The persisted value must not contain the plain digits.
        assertFalse(storedPin.contains("1357"));
        assertTrue(session.hasPin());
        assertTrue(session.isActivated());

        // pinMatches takes the typed plain PIN and the stored ciphertext.
        assertTrue(session.pinMatches("1357", storedPin));
        assertFalse(session.pinMatches("1358", storedPin));
        // The confirm step compares two encryptions of the chosen PIN (ChangePinActivity).
        PINConfiguration chosen = new PINConfiguration(R.string.label_confirm_pin, R.string.unlock_screen_name, storedPin);
        // A fresh encryption of 1357 counts as equal to the stored one, while an encryption of
        // 7531 does not.
        assertTrue(new PINConfiguration(R.string.label_confirm_pin, R.string.unlock_screen_name,
                cipher.encrypt("1357", PIN_ALIAS)).isEqual(chosen, session));
        assertFalse(new PINConfiguration(R.string.label_confirm_pin, R.string.unlock_screen_name,
                cipher.encrypt("7531", PIN_ALIAS)).isEqual(chosen, session));
    }

    @Test
    public void failedAttemptsCountDownAndTheLastOneLogsOutToTheSlides() {
        // The count starts at 5, and each resetSettings call takes one off, so two calls leave 3.
        assertEquals(Integer.valueOf(5), session.getRemainingAttempts());
        session.resetSettings();
        session.resetSettings();
        assertEquals(Integer.valueOf(3), session.getRemainingAttempts());
        // A right PIN starts the count again (PinUnlockActivity.onPinConfigured).
        session.clearSettings();
        assertEquals(Integer.valueOf(5), session.getRemainingAttempts());

        // Four failures leave one attempt, so hasNoAttemptsLeft stays false. The fifth failure
        // reaches zero.
        for (int attempt = 1; attempt < 5; attempt++) {
            session.resetSettings();
            assertFalse(session.hasNoAttemptsLeft());
        }
        session.resetSettings();
        assertTrue(session.hasNoAttemptsLeft());

        // A set-up Activity is needed so that logoutAndShowSlides can start the next screen. The
        // Robolectric shadow records that intent for the assertion.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        session.logoutAndShowSlides(screen);
        assertEquals(SlideShowHolderActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the PIN and the activation and restores the full count of 5.
        assertFalse(session.hasPin());
        assertFalse(session.isActivated());
        assertEquals(Integer.valueOf(5), session.getRemainingAttempts());
    }

    @Test
    public void lostKeysLeaveNoPinThatMatchesAndANewDatabasePassword() throws Exception {
        // A database password already exists before the test touches anything.
        String password = databasePassword();
        assertFalse(password.isEmpty());
        // Running initDatabase again while the keys exist keeps the same password.
        DatabaseInitializer.initDatabase(application);
        assertEquals(password, databasePassword());

        // Once the keys are deleted, neither the stored ciphertext nor a freshly encrypted 1357
        // (through verifyPin) matches any more.
        cipher.deleteKeys();
        assertFalse(session.pinMatches("1357", storedPin));
        assertFalse(session.verifyPin(cipher.encrypt("1357", PIN_ALIAS), storedPin));

        // Running initDatabase after the keys are lost yields a different non-empty password, and
        // the old PIN still fails.
        DatabaseInitializer.initDatabase(application);
        assertFalse(databasePassword().isEmpty());
        assertNotEquals(password, databasePassword());
        assertFalse(session.pinMatches("1357", storedPin));
    }
}
