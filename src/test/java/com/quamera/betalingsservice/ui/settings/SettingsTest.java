package com.quamera.betalingsservice.ui.settings;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.AppearanceActivity;
import com.quamera.betalingsservice.ui.activity.SettingsActivity;
import com.quamera.betalingsservice.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J22: SettingsActivity saves a changed name and e-mail at the backend; AppearanceActivity, opened
 * from it, stores the dark mode through AppPreferences and applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Injector injector;

    @Before
    public void setUp() throws Exception {
        injector = SignedInDebtor.signIn();
    }

    private static EditText field(SettingsActivity activity, int container) {
        return SignedInDebtor.textIn(activity.findViewById(container));
    }

    @Test
    public void changedNameAndEmailAreSavedAtTheBackend() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        await("debtor shown", () -> "Anna".equals(field(settings, R.id.et_firstName).getText().toString()));

        field(settings, R.id.et_firstName).setText("Anne");
        field(settings, R.id.et_emailAddress).setText("anne@example.com");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_save) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);

        await("saved", () -> "Anne".equals(record("debtors", "1001").get("firstName").getAsString()));
        assertEquals("anne@example.com", record("debtors", "1001").get("email").getAsString());
        assertEquals("Jensen", record("debtors", "1001").get("lastName").getAsString());
    }

    @Test
    public void darkModeChosenInAppearanceIsStoredAndApplied() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.container_dark_mode).performClick();
        Intent appearanceIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppearanceActivity.class.getName(), appearanceIntent.getComponent().getClassName());
        AppearanceActivity appearance = Robolectric.buildActivity(AppearanceActivity.class, appearanceIntent).setup().get();
        AppPreferences preferences = injector.getInstance(AppPreferences.class);
        assertNull(preferences.getDarkMode());
        assertTrue(((RadioButton) appearance.findViewById(R.id.rb_appearance_system)).isChecked());

        ((RadioButton) appearance.findViewById(R.id.rb_appearance_dark)).performClick();
        assertEquals(AppPreferences.KEY_DARK_ON, preferences.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        ((RadioButton) appearance.findViewById(R.id.rb_appearance_system)).performClick();
        assertNull(preferences.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }
}
