package com.quamera.betalingsservice.mandaterequest.presenter;

import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

/**
 * Extends PhoneChangeObserver, so start is where implementations register their handlers
 * and start loading.
 */
public interface MandateRequestPresenterContract extends PhoneChangeObserver
{
    BankAccount getSelectedBankAccount();
    Mandate getMandate();

    void setSelectedBankAccount(BankAccount selectedBankAccount);


    void refresh();

    void requestNemIdParameters();

}
