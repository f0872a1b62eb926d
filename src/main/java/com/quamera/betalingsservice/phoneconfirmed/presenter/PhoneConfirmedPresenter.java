/*
 * Declares no members of its own and only inherits the PhoneChangeObserver contract.
 */
package com.quamera.betalingsservice.phoneconfirmed.presenter;

import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

public interface PhoneConfirmedPresenter extends PhoneChangeObserver {

}
