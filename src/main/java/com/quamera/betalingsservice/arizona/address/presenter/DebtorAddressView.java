/*
 * Contract the add-address presenter implements so the view can ask it to save a debtor address.
 */
package com.quamera.betalingsservice.arizona.address.presenter;

import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

public interface DebtorAddressView extends PhoneChangeObserver {

    void setDebtorAddress(DebtorAddress debtorAddress);
}
