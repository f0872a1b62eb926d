package com.quamera.betalingsservice.ui.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.AppPreferences;

import roboguice.inject.InjectView;

/**
 * Lets the user choose light or dark mode, or follow the system. The choice is stored through
 * AppPreferences (null means follow the system) and applied at once; SplashActivity applies it
 * again on the next start.
 */
public class AppearanceActivity extends BaseActivity implements EntityCallback {

    @InjectView(R.id.rg_appearance)
    private RadioGroup appearanceGroup;

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_appearance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onEntity(getModelEntityFactory().createEntityFromResource(R.string.label_appearance, true));
        appearanceGroup.check(checkedIdFor(getAppPreferences().getDarkMode()));
        appearanceGroup.setOnCheckedChangeListener((group, checkedId) -> onAppearanceChosen(checkedId));
    }

    private int checkedIdFor(String darkMode) {
        if (darkMode == null) {
            return R.id.rb_appearance_system;
        }
        return AppPreferences.KEY_DARK_ON.equals(darkMode) ? R.id.rb_appearance_dark : R.id.rb_appearance_light;
    }

    private void onAppearanceChosen(int checkedId) {
        if (checkedId == R.id.rb_appearance_dark) {
            getAppPreferences().setDarkMode(AppPreferences.KEY_DARK_ON);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (checkedId == R.id.rb_appearance_light) {
            getAppPreferences().setDarkMode(AppPreferences.KEY_DARK_OFF);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getAppPreferences().setDarkMode(null);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }
}
