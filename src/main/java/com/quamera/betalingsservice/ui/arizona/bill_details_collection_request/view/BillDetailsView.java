package com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view;

import com.quamera.betalingsservice.billdetails.presenter.BillDetailsPresenter;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.ui.commons.ValueView;

/**
 * The view contract that BillDetailsPresenterImpl drives on the collection request bill details
 * screen. The presenter hands itself over through setValue.
 */
public interface BillDetailsView extends ValueView<BillDetailsPresenter> {

    void showLoading();

    void hideProgress();

    void showCollectionRequest(CollectionRequestModel collectionRequest);

    /**
     * Shows the mandate section of a request whose mandate is active.
     */
    void showStatusDetails();

    /**
     * Fills the mandate section with the creditor's name and the rank of the mandate state (0 when
     * the state is unknown).
     */
    void setStatusLabel(String creditorName, int mandateStateCode);

    void hideStatusDetails();
}
