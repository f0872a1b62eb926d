package com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.billdetails.presenter.BillDetailsPresenter;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.CollectionPaymentState;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.fragment.BaseFragment;

import roboguice.inject.InjectView;

/**
 * Shows a payment request (collection request) as a bill: creditor, amount, status, product and,
 * when the request carried an agreement, the agreement's state. The request is read from the
 * stored bills.
 */
public class MVPBillDetailsCollectionRequestFragment extends BaseFragment implements BillDetailsView {

    private String collectionRequestId;

    private BillDetailsPresenter presenter;

    @InjectView(R.id.tv_company_name)
    TextView companyNameView;
    @InjectView(R.id.tv_amount_value)
    TextView amountView;
    @InjectView(R.id.tv_collection_request_text_status)
    TextView statusTextView;
    @InjectView(R.id.iv_collection_request_icon_status)
    ImageView statusIconView;
    @InjectView(R.id.tv_cr_title)
    TextView crTitleView;
    @InjectView(R.id.tv_cr_details)
    TextView crDetailsView;
    @InjectView(R.id.ll_mandate_status)
    LinearLayout mandateStatusContainer;
    @InjectView(R.id.tv_mandate_creditor)
    TextView mandateCreditorView;
    @InjectView(R.id.tv_mandate_status)
    TextView mandateStatusView;

    public static MVPBillDetailsCollectionRequestFragment newInstance(final String collectionRequestId) {
        final MVPBillDetailsCollectionRequestFragment fragment = new MVPBillDetailsCollectionRequestFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(MVPBillDetailsCollectionRequestActivity.KEY_BILL_CR_ID, collectionRequestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bill_details_collection_request;
    }

    @Override
    public IconTextItem create(ModelEntityFactory factory) {
        return factory.createEntityFromResource(R.string.toolbar_title_bill_details, true);
    }

    @Override
    public void setValue(BillDetailsPresenter presenter) {
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            collectionRequestId = bundle.getString(MVPBillDetailsCollectionRequestActivity.KEY_BILL_CR_ID);
        }
    }

    /**
     * The presenter must already be set through setValue here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyPageInfo();
        presenter.start();
        presenter.loadCollectionRequest(collectionRequestId);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideProgress() {
        super.hideLoading();
    }

    @Override
    public void showCollectionRequest(CollectionRequestModel collectionRequest) {
        companyNameView.setText(presenter.translate(collectionRequest.getArizCreditor().getName()));
        amountView.setText(presenter.formatAmount(collectionRequest.getAmount()));

        final CollectionPaymentState state = collectionRequest.getPaymentState();
        // getRank() gives the string resource of the state's label; its colour is looked up by that
        // string, falling back to light gray.
        final String statusString = getString(state.getRank());
        statusTextView.setText(presenter.translate(statusString));
        statusTextView.setTextColor(
                presenter.getResourceId(statusString, statusTextView.getContext().getColor(R.color.payments_detail_text_light_gray), statusTextView.getContext()));
        statusIconView.setImageDrawable(presenter.getStatusIcon(state, statusIconView.getContext()));

        if (collectionRequest.getProductDescription() != null) {
            crTitleView.setText(collectionRequest.getProductDescription().getTitle());
            crDetailsView.setText(collectionRequest.getProductDescription().getDescription());
        }
    }

    @Override
    public void showStatusDetails() {
        mandateStatusContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusDetails() {
        mandateStatusContainer.setVisibility(View.GONE);
    }

    /**
     * mandateStateCode is the string resource of the agreement's state, or 0 when it has none.
     */
    @Override
    public void setStatusLabel(String creditorName, int mandateStateCode) {
        mandateCreditorView.setText(presenter.translate(creditorName));
        if (mandateStateCode != 0) {
            mandateStatusView.setText(mandateStateCode);
        } else {
            mandateStatusView.setText(null);
        }
    }
}
