/*
 * Hosts the collection request payment details screen. onCreate reads the payment details id from
 * the launching intent and sets an action bar title with a back icon. On a fresh start it places a
 * MVPCollectionRequestDetailsFragment in the container; after recreation it takes the restored
 * one. It then pairs the fragment with a new CollectionRequestDetailsPresenterImpl, which gets the
 * activity's loader manager and has its members injected by RoboGuice.
 */
package com.quamera.betalingsservice.ui.arizona.collection_request_details.view;

import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.collectionrequestdetails.presenter.CollectionRequestDetailsPresenterImpl;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.RoboGuice;

public class MVPCollectionRequestDetailsActivity extends BaseActivity implements EntityCallback {

    /**
     * Used both for the intent extra read here and for the fragment's argument bundle.
     */
    public static final String KEY_CR_PAYMENT_DETAILS_ID = "crPaymentDetailsId";

    /**
     * Stays null when the intent carries no extras, and is passed to the fragment as is.
     */
    private String paymentDetailsId;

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

        if (getIntent().getExtras() != null) {
            paymentDetailsId = getIntent().getExtras().getString(KEY_CR_PAYMENT_DETAILS_ID);
        }

        onEntity(getModelEntityFactory().createEntityFromResource(R.string.collection_request_details_activity_title, true));
        MVPCollectionRequestDetailsFragment fragment = MVPCollectionRequestDetailsFragment.newInstance(paymentDetailsId);
        if (savedInstanceState == null) {
            getFragmentReplacer().replaceFragment(R.id.fragment_container, fragment, getFragmentManager());
        } else {
            // The presenter goes to the restored fragment, the one on screen.
            fragment = (MVPCollectionRequestDetailsFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        }

        // A fresh presenter is built on each onCreate and given the loader manager, then injected
        // without views.
        CollectionRequestDetailsPresenterImpl presenter = new CollectionRequestDetailsPresenterImpl(fragment, getLoaderManager());
        RoboGuice.getInjector(this).injectMembersWithoutViews(presenter);
    }
}
