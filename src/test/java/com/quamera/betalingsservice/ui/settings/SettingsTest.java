/*
 * Exercises four settings features under Robolectric, each test building its own SettingsActivity
 * after signIn. The tests cover saving a changed name and e-mail through the toolbar's save
 * action, and the dark mode chosen in AppearanceActivity. They also cover the fingerprint switch,
 * which appears only with fingerprint hardware, and a gallery image taken through
 * ChangeProfilePictureActivity into the stored profile picture. Backend state is read through
 * SignedInDebtor.record. Local state is read from AppPreferences, ProfilePictureFinder and AppDao
 * obtained from the injector that signIn returns.
 */
package com.quamera.betalingsservice.ui.settings;

import static com.quamera.betalingsservice.SignedInDebtor.await;
import static com.quamera.betalingsservice.SignedInDebtor.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.ui.activity.AppearanceActivity;
import com.quamera.betalingsservice.ui.activity.ChangeProfilePictureActivity;
import com.quamera.betalingsservice.ui.activity.SettingsActivity;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.ProfilePictureFinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J22: SettingsActivity saves a changed name and e-mail at the backend; AppearanceActivity, opened
 * from it, stores the dark mode through AppPreferences and applies it; the fingerprint switch,
 * shown on a device with fingerprint hardware, stores its choice; a picture picked and cropped in
 * ChangeProfilePictureActivity becomes the profile picture.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Injector returned by signIn. Tests fetch AppPreferences, ProfilePictureFinder and AppDao
     * from it to check what the screens stored.
     */
    private Injector injector;

    @Before
    public void setUp() throws Exception {
        injector = SignedInDebtor.signIn();
    }

    /**
     * Form fields sit inside container views, so callers pass the container id and
     * SignedInDebtor.textIn supplies the EditText to read or type into.
     */
    private static EditText field(SettingsActivity activity, int container) {
        return SignedInDebtor.textIn(activity.findViewById(container));
    }

    @Test
    public void changedNameAndEmailAreSavedAtTheBackend() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits until the loaded first name "Anna" is shown, so the edits below start from the
        // stored debtor instead of racing the load.
        await("debtor shown", () -> "Anna".equals(field(settings, R.id.et_firstName).getText().toString()));

        field(settings, R.id.et_firstName).setText("Anne");
        field(settings, R.id.et_emailAddress).setText("anne@example.com");
        // Drains the main looper so work posted by the text changes has run before the toolbar
        // menu is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_save) != null);
        // Triggers the save item the way a menu selection would.
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);

        await("saved", () -> "Anne".equals(record("debtors", "1001").get("firstName").getAsString()));
        assertEquals("anne@example.com", record("debtors", "1001").get("email").getAsString());
        // The last name was not edited and is still "Jensen" after the save.
        assertEquals("Jensen", record("debtors", "1001").get("lastName").getAsString());
    }

    @Test
    public void darkModeChosenInAppearanceIsStoredAndApplied() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.container_dark_mode).performClick();
        // The dark-mode row starts AppearanceActivity, which is then built from the captured
        // Intent.
        Intent appearanceIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppearanceActivity.class.getName(), appearanceIntent.getComponent().getClassName());
        AppearanceActivity appearance = Robolectric.buildActivity(AppearanceActivity.class, appearanceIntent).setup().get();
        AppPreferences preferences = injector.getInstance(AppPreferences.class);
        // With nothing stored, getDarkMode is null and the system option is the checked one.
        assertNull(preferences.getDarkMode());
        assertTrue(((RadioButton) appearance.findViewById(R.id.rb_appearance_system)).isChecked());

        ((RadioButton) appearance.findViewById(R.id.rb_appearance_dark)).performClick();
        // Choosing dark stores KEY_DARK_ON and switches AppCompat's default night mode to YES
        // straight away.
        assertEquals(AppPreferences.KEY_DARK_ON, preferences.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        ((RadioButton) appearance.findViewById(R.id.rb_appearance_system)).performClick();
        // Going back to system clears the stored value to null instead of storing another key, and
        // night mode follows the system again.
        assertNull(preferences.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void fingerprintSwitchShownWithTheHardwareStoresTheChoice() throws Exception {
        SettingsActivity plain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Without the fingerprint feature, the switch's container is hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.container_touch_id).getVisibility());

        // A device with fingerprint hardware (no screen lock set, so biometric sign-in is not yet usable).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class)))
                .setIsHardwareDetected(true);
        // A second activity is built after the feature and hardware flags are set, so its setup
        // sees them. The first one was built before the flags were set.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.container_touch_id).getVisibility());
        Switch touchId = settings.findViewById(R.id.sw_touch_id);
        // The switch starts checked, so a single click turns the stored preference off.
        assertTrue(touchId.isChecked());

        touchId.performClick();
        assertFalse(injector.getInstance(AppPreferences.class).isTouchIdEnabled());
    }

    @Test
    public void pictureChosenAndCroppedBecomesTheProfilePicture() throws Exception {
        // Camera and storage permissions are granted before the picture screen starts, and the
        // test then expects that screen to open a chooser straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "com.example.gallery.Pick";
        // Registers one activity that handles ACTION_GET_CONTENT for images, so the pick Intent
        // inside the chooser can resolve to it. Its package and class names are only labels,
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 40x40 solid blue PNG written to the cache directory is the file that the gallery
        // result points at.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.edit_profile_picture).performClick();
        // The picture screen is started for a result, so its Intent comes from the for-result
        // queue.
        Intent change = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(ChangeProfilePictureActivity.class.getName(), change.getComponent().getClassName());

        ChangeProfilePictureActivity activity = Robolectric.buildActivity(ChangeProfilePictureActivity.class, change).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser wraps the actual pick Intent under EXTRA_INTENT, and its component names the
        // gallery activity registered above.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.gallery.Pick", pick.getComponent().getClassName());
        // Returns the PNG's file Uri as the gallery's answer. Idling the main looper afterwards
        // lets work posted to load the image run before the toolbar is used.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_done) != null);
        // The done action finishes the screen with RESULT_OK for SettingsActivity.
        toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // Looks up the saved picture for the debtor AppDao holds. A non-empty file at that path
        // shows the cropped image was written.
        String path = injector.getInstance(ProfilePictureFinder.class).findProfilePicturePath(activity,
                injector.getInstance(com.quamera.betalingsservice.db.AppDao.class).getDebtor());
        assertTrue(path != null && new File(path).length() > 0);
    }
}
