package com.quamera.betalingsservice.ui.arizona.address.view;

import android.app.Fragment;
import android.content.Intent;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.dialog.CountryPickerDialog;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import java.util.Locale;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * Asks for the debtor's address, which card payments need. DebtorAddressFragment saves it; the
 * saved address is then returned under KEY_DEBTOR_ADDRESS with RESULT_OK.
 */
public class MVPAddAddressActivity extends BaseActivity implements EntityCallback, DebtorAddressFragment.AddressSavedListener,
        CountryPickerDialog.CountryPickerListener {

    public static final String KEY_DEBTOR_ADDRESS = "key_debtor_address";

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            replaceFragment(DebtorAddressFragment.newInstance());
        }
    }

    @Override
    public void onAddressSaved(DebtorAddress address) {
        final Intent result = new Intent();
        result.putExtra(KEY_DEBTOR_ADDRESS, address);
        getActivityNavigator().finishWithResultData(this, RESULT_OK, result);
    }

    /**
     * The country picker answers the activity; the address form takes the choice.
     */
    @Override
    public void onCountrySelected(Locale locale) {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof DebtorAddressFragment) {
            ((DebtorAddressFragment) fragment).onCountrySelected(locale);
        }
    }
}
