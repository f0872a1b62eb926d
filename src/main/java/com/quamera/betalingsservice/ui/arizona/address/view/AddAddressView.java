package com.quamera.betalingsservice.ui.arizona.address.view;

import com.quamera.betalingsservice.arizona.address.presenter.DebtorAddressView;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.commons.LoadableView;

/**
 * The view contract that DebtorAddressPresenter drives while the debtor address is saved. The
 * presenter hands itself over through setValue.
 */
public interface AddAddressView extends LoadableView<DebtorAddressView> {

    /**
     * Called with the address the backend saved.
     */
    void onAddressSaved(DebtorAddress debtorAddress);

    void onError(ErrorEvent errorEvent);
}
