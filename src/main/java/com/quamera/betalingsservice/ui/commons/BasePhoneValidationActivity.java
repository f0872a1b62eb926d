package com.quamera.betalingsservice.ui.commons;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.utils.wrapper.PhoneNumberWrapper;

/**
 * Base for the phone number screens (add phone, country list, SMS code). It reads the sign-up flag
 * and the phone number handed over by the previous screen before the subclass builds its fragment.
 */
public abstract class BasePhoneValidationActivity extends BaseActivity {

    /**
     * Whether back may leave the screen. Screens opened by the app itself to force a phone number
     * pass false.
     */
    public static final String KEY_IS_BACK_SUPPORTED = "key_is_back_supported";
    /**
     * True while the screens run inside the sign-up flow.
     */
    public static final String KEY_SIGN_UP = "key_sign_up";
    /**
     * A PhoneNumberWrapper with the prefix, and the number when one is known.
     */
    public static final String KEY_PHONE_NO = "key_phone_no";

    protected boolean signUpFlow;
    /**
     * Never null: without the extra it holds no prefix and no number.
     */
    protected PhoneNumberWrapper phoneNumber;

    private NavigationDrawer navigationDrawer;

    /**
     * The extras are read before super.onCreate, so they are set when the content view is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        navigationDrawer = new NavigationDrawer((DrawerLayout) findViewById(R.id.drawer_layout));
    }

    private void readExtras(Intent intent) {
        signUpFlow = intent.getBooleanExtra(KEY_SIGN_UP, false);
        phoneNumber = intent.getParcelableExtra(KEY_PHONE_NO);
        if (phoneNumber == null) {
            phoneNumber = new PhoneNumberWrapper(null);
        }
    }

    /**
     * Inside sign-up no PIN exists yet, so these screens ask for none, as the registration screen
     * that opens them.
     */
    @Override
    protected boolean isEnforcePinEnabled() {
        return !signUpFlow;
    }

    public NavigationDrawer getNavigationDrawer() {
        return navigationDrawer;
    }

    /**
     * The side drawer of the layout. Layouts without R.id.drawer_layout have none; it is then
     * never open.
     */
    public static class NavigationDrawer {

        private final DrawerLayout drawerLayout;

        NavigationDrawer(DrawerLayout drawerLayout) {
            this.drawerLayout = drawerLayout;
        }

        public boolean isOpen() {
            return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        public void close() {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }
}
