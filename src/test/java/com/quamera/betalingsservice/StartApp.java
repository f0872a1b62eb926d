/*
 * Walks the app's start screens once as a returning user and saves a picture of each one; the
 * JUnit runner sees this as a single test method. At each step the walk waits on the screen
 * through Screens, saves it with save, and then takes the next screen from the intent the previous
 * one started. Pictures are numbered in the order they are saved, so the file names follow the
 * order in which the walk reaches the screens.
 */
package com.quamera.betalingsservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quamera.betalingsservice.ui.Screens;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.activity.MainActivity;
import com.quamera.betalingsservice.ui.activity.SlideShowHolderActivity;
import com.quamera.betalingsservice.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a device would (BetalingApp, then the launcher SplashActivity) under
 * Robolectric against the backend stand-in, walks on as a returning user (slides, NemID, PIN,
 * home) and saves a PNG of each screen reached under target/screens/. Not one of the tests: the
 * default test run leaves it out; run it with {@code mvn -B verify -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The path is relative to the working directory, so the pictures land under the build's target
     * folder; run creates the folder before the first save.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Counts the pictures saved so far; save increments it before formatting, so the first file is
     * 01-splash.png and the fifth is 05-home.png.
     */
    private int count;

    private void save(Activity screen, String name) throws IOException {
        // Runs whatever the main looper holds first, so pending layout and drawing reach the view
        // before it is drawn into the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so it covers the whole window; the qualifiers on
        // the class fix a 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels, and the
        // native graphics mode lets the canvas draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    @Test
    public void run() throws IOException {
        SCREENS.mkdirs();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        save(splash, "splash");

        // The splash screen moves on by itself, so the walk waits until it has started its next
        // activity before following that intent.
        Screens.waitUntil("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        SlideShowHolderActivity slides = Screens.follow(splash, SlideShowHolderActivity.class);
        save(slides, "slides");

        slides.findViewById(R.id.btn_get_started).performClick();
        Intent signIn = Screens.started(slides, DebtorRegistrationActivity.class);
        // Robolectric only records the intent the click starts, so the registration screen is
        // built from that intent here.
        DebtorRegistrationActivity registration = Robolectric.buildActivity(DebtorRegistrationActivity.class, signIn).setup().get();
        Screens.waitUntil("the NemID page", () -> registration.findViewById(R.id.wvNemId) != null);
        save(registration, "nemid");

        Screens.signWithNemId(registration, SignedInDebtor.ANNA);
        Screens.waitUntil("the PIN setup", () -> registration.findViewById(R.id.etConfirmPin) != null);
        save(registration, "pin");

        Screens.setUpPin(registration, "2468");
        Screens.waitUntil("the sign-in to finish", registration::isFinishing);
        // The registration screen was built directly and not through the slides screen, so its
        // result code and intent are handed back to slides by hand, as a device would deliver
        // them; slides then goes on to MainActivity.
        shadowOf(slides).receiveResult(signIn, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());
        MainActivity main = Screens.follow(slides, MainActivity.class);
        // The home screen's loads give nothing to wait on, so the condition is just a deadline
        // 3000 ms from now.
        long loaded = System.currentTimeMillis() + 3000;
        Screens.waitUntil("the home screen's data", () -> System.currentTimeMillis() > loaded);
        save(main, "home");
    }
}
