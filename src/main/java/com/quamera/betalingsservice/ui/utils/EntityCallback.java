package com.quamera.betalingsservice.ui.utils;

import com.quamera.betalingsservice.model.entity.IconTextItem;

/**
 * This callback will be executed upon {@link IconTextItem} instance obtaining.
 */
public interface EntityCallback {
    /**
     * This should be executed when {@link IconTextItem} instance has been successfully obtained.
     *
     * @param item an instance of {@link IconTextItem} to work with.
     */
    void onEntity(IconTextItem item);
}
