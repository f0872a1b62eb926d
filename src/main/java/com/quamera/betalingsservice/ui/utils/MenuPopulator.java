package com.quamera.betalingsservice.ui.utils;

import android.view.Menu;

/**
 * A contract for objects that are going to populate {@link Menu} with options.
 */
public interface MenuPopulator {
    /**
     * Populates the given menu with menu items.
     *
     * @param menu {@link Menu} that should be populated.
     */
    void populateMenu(Menu menu);
}
