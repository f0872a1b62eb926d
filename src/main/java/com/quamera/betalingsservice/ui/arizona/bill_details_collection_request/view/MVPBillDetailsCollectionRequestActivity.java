package com.quamera.betalingsservice.ui.arizona.bill_details_collection_request.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.billdetails.presenter.BillDetailsPresenterImpl;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;

/**
 * Hosts MVPBillDetailsCollectionRequestFragment for the payment request whose id is under the
 * KEY_BILL_CR_ID extra.
 */
public class MVPBillDetailsCollectionRequestActivity extends BaseActivity implements EntityCallback {

    public static final String KEY_BILL_CR_ID = "billCrId";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onEntity(IconTextItem entity) {
        entity.setIconResId(R.drawable.ic_ab_back);
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MVPBillDetailsCollectionRequestFragment fragment =
                (MVPBillDetailsCollectionRequestFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        // After recreation the restored fragment gets the presenter; otherwise a new one is added.
        if (fragment == null) {
            fragment = MVPBillDetailsCollectionRequestFragment.newInstance(getIntent().getStringExtra(KEY_BILL_CR_ID));
            replaceFragment(fragment);
        }

        BillDetailsPresenterImpl presenter = new BillDetailsPresenterImpl(fragment, getLoaderManager());
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }
}
