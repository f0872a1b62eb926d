/*
 * Lets a view expose the Android activity that hosts it.
 */
package com.quamera.betalingsservice.modules.paymentPrerequisites.containers;

import android.app.Activity;

public interface ActivityHost {
    Activity getHostActivity();
}
