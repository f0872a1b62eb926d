package com.quamera.betalingsservice.ui.arizona.collection_request_details.view;

import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.CollectionRequestPayment;
import com.quamera.betalingsservice.collectionrequestdetails.presenter.CollectionRequestDetailsPresenter;
import com.quamera.betalingsservice.ui.commons.ValueView;

/**
 * View side of the collection request details screen. The fragment gets its presenter through
 * setValue, and showLoading pairs with hideProgress for the same indicator.
 */
public interface CollectionRequestDetailsView extends ValueView<CollectionRequestDetailsPresenter> {

    /**
     * Shows loading spinner
     */
    void showLoading();

    /**
     * Displays collection request details data
     *
     * @param collectionRequestPayment
     */
    void showPaymentDetails(CollectionRequestPayment collectionRequestPayment);

    /**
     * Show Collection Request description
     * @param collectionRequest
     */
    void showProductDescription(CollectionRequestModel collectionRequest);

    /**
     * Hide loading process
     */
    void hideProgress();

    /**
     * Show Status Change date
     * @param collectionRequest
     */
    void showStatusChangeDate(CollectionRequestModel collectionRequest);
}
