package com.quamera.betalingsservice.util;

import android.content.Intent;

/**
 * Listener interface for Activities to handle Activity result
 */
public interface ActivityResultListener {

    /**
     * Called for handling result event among Activities
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data);

}
