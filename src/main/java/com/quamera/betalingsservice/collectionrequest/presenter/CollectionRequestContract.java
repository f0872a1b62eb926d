package com.quamera.betalingsservice.collectionrequest.presenter;

import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.ui.commons.PhoneChangeObserver;

/**
 * Presenter side of the collection request screen. As a PhoneChangeObserver, the implementation
 * builds its event routing in start, so it must be notified before any results arrive.
 */
public interface CollectionRequestContract extends PhoneChangeObserver {

    void refresh();

    BankAccount getSelectedAccount();

    CollectionRequestModel getCollectionRequestModel();

    void setSelectedAccount(BankAccount bankAccount);

    void requestNemIdBiometricParameters(boolean acceptMandate);

    void approveWithNemId(NemIdSignature signature);

    void approveWithMandate(boolean acceptMandate, NemIdSignature signature);

    InstantPaymentWrapper getPaymentWrapper();

    Card getSelectedCard();
}
