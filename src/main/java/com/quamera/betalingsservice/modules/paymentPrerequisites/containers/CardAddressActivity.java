/*
 * Abstract base screen that swaps a card-entry fragment or a debtor-address fragment into one
 * container and reacts to their callbacks. showAddCard and showChangeCard put an AddCardFragment
 * under CARD_FRAGMENT_TAG and record the flow it belongs to, which later analytics calls need.
 * showDebtorAddress puts a DebtorAddressFragment in the same slot. Country picks and
 * timeout-dialog choices go to whichever fragment is current, and subclasses decide through
 * isChangingCard which analytics state is reported.
 */
package com.quamera.betalingsservice.modules.paymentPrerequisites.containers;

import android.app.Fragment;
import android.os.Bundle;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.dialog.CountryPickerDialog;
import com.quamera.betalingsservice.ui.dialog.DibsTimeoutDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;
import com.quamera.betalingsservice.ui.utils.BackPressListener;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import java.util.Locale;

public abstract class CardAddressActivity extends BaseActivity implements EntityCallback,
        CountryPickerDialog.CountryPickerListener, DibsTimeoutDialog.DibsTimeoutListener, AddCardFragment.CardAddedListener, DebtorAddressFragment.AddressSavedListener {

    /**
     * The tag used when the card fragment is added and again when onRefreshRequested looks it up,
     * so the two must stay the same.
     */
    public static final String CARD_FRAGMENT_TAG = "CARD_FRAGMENT_TAG";
    /**
     * Set only by showAddCard and showChangeCard; while it is null, trackCardAction reports
     * nothing.
     */
    private AddCardFragment.ParentFlow parentFlow;

    /**
     * Holds the card fragment last shown, cast to BackPressListener; that cast fails at runtime
     * unless AddCardFragment implements the interface.
     */
    protected BackPressListener backPressListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onCountrySelected(Locale country) {
        // Only the fragment now in the container gets the country; if it is not an address form,
        // the pick is dropped.
        Fragment selectedFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if(selectedFragment instanceof DebtorAddressFragment)
            ((DebtorAddressFragment) selectedFragment).onCountrySelected(country);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEntity(final IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }
    @Override
    public void onRefreshRequested() {
        final AddCardFragment addCardFragment = (AddCardFragment) getFragmentManager().findFragmentByTag(CardAddressActivity.CARD_FRAGMENT_TAG);
        // Refresh and tracking happen only when the card fragment exists and is visible; otherwise
        // the request is ignored.
        if (addCardFragment != null && addCardFragment.isVisible()) {
            addCardFragment.refreshMac();
            trackCardAction(R.string.bts_dibs_timeout_reload_action);
        }
    }

    @Override
    public void onExitRequested() {
        // The exit is tracked first, then the screen closes.
        trackCardAction(R.string.bts_dibs_timeout_exit_action);
        finish();
    }
    private void trackCardAction(int actionId) {
        if(parentFlow != null) {
            // Builds page data for the action under the add-card or change-card state and adds the
            // flow's analytics label as the source option. For example, a reload during a card
            // change is reported under state_change_card.
            StringMapPair data = getTrackingDataFactory().createPageData(actionId, getCardStateTitle());
            data.getValue().put(getString(R.string.prop_source_option), getString(parentFlow.getAnalyticsResId()));
            trackState(data);
        }
    }
    private int getCardStateTitle() {
        return isChangingCard() ? R.string.state_change_card : R.string.state_add_card;
    }

    /**
     * Subclasses report whether a card already exists; true selects the change-card analytics
     * state and false the add-card one.
     */
    protected abstract boolean isChangingCard();

    /**
     * The flow is stored before the fragment is created, so later timeout actions can name it in
     * analytics.
     */
    protected void showAddCard(AddCardFragment.ParentFlow parentFlow){
        this.parentFlow = parentFlow;
        Bundle data = new Bundle();
        data.putSerializable("parent_flow_key", parentFlow);

        Fragment frag;

        // Assigns the new fragment to both frag and backPressListener; replace drops whatever
        // fragment the container held.
        backPressListener = (BackPressListener) (frag = AddCardFragment.newInstance(data));
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag, CARD_FRAGMENT_TAG)
                .commit();
    }

    protected void showDebtorAddress(){
        // Added without a tag, so onRefreshRequested never finds it; the address form receives
        // countries through onCountrySelected instead.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, DebtorAddressFragment.newInstance())
                .commit();
    }

    /**
     * Same as showAddCard, but the bundle also carries the card id, so one fragment class serves
     * both adding and changing.
     */
    protected void showChangeCard(AddCardFragment.ParentFlow parentFlow, String cardIdinfo){
        this.parentFlow = parentFlow;

        Bundle data = new Bundle();
        data.putString("card_id_key", cardIdinfo);
        data.putSerializable("parent_flow_key", parentFlow);
        Fragment frag;

        backPressListener = (BackPressListener) (frag = AddCardFragment.newInstance(data));
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag, CARD_FRAGMENT_TAG)
                .commit();
    }

}
