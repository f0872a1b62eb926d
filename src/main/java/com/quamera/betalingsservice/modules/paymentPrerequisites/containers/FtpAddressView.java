/*
 * A host-activity view that can be told to show the address form.
 */
package com.quamera.betalingsservice.modules.paymentPrerequisites.containers;

public interface FtpAddressView extends ActivityHost {
    void showAddAddressView();
}
