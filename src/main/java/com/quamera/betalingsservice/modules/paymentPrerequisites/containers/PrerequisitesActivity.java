/*
 * Screen that gathers what a payment needs first, a card and a debtor address, by reusing the card
 * and address fragments of its base class. On creation it registers itself with the coordinator's
 * current step. Card and address results from the fragments are forwarded back to that step, and
 * showAddAddressView is the entry point for showing the address form. Analytics record entry into
 * this experience, the address step and a back-press cancel.
 */
package com.quamera.betalingsservice.modules.paymentPrerequisites.containers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.ui.dialog.InvalidCardDialog;
import com.quamera.betalingsservice.ui.fragment.DebtorAddressFragment;

import java.util.Locale;

public class PrerequisitesActivity extends CardAddressActivity implements FtpAddressView, InvalidCardDialog.InvalidCardListener {

    @Inject PrerequisitesCoordinator presenter;
    @Inject AppDao cardRepository;
    @Inject private DialogFactory dialogFactory;
    @Inject private DialogMessageFactory stringProvider;

    /**
     * Starts the screen without extras; what it shows depends on the injected coordinator.
     */
    public static void start(Activity caller) {
        caller.startActivity(new Intent(caller, PrerequisitesActivity.class));
    }

    @Override
    public void onCountrySelected(Locale country) {
        Fragment selectedFragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if(selectedFragment instanceof DebtorAddressFragment)
            ((DebtorAddressFragment) selectedFragment).onCountrySelected(country);
    }

    @Override
    protected boolean isChangingCard() {
        // Asks the coordinator's current step whether a card is present; the base class uses the
        // answer to report change-card rather than add-card analytics.
        return presenter.getCurrent().isCardPresent();
    }

    @Override
    public void onCardAdded(Card addedCard) {
        // Existing payments are deleted before the new card is stored, and the card is flagged as
        // default before saving so the stored copy carries the flag. The current step is told
        // last.
        cardRepository.deleteAllPayments();
        addedCard.setIsDefault(true);
        cardRepository.saveCard(addedCard);
        presenter.getCurrent().onCardAdded(addedCard);
    }

    @Override
    public void onCardSelected(String cardId) {
        // The chosen id is not used; selecting a card just asks the coordinator for the add-card
        // form.
        presenter.requestAddCardForm();
    }

    @Override
    public void onCancelAddCard() {
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showAddAddressView() {
        // Replaces the container with the address form, then records the address step as an event.
        showDebtorAddress();
        getAnalyticsTracker().trackEvent(getTrackingDataFactory().createEmptyData(R.string.state_ftp_add_address));
    }

    @Override
    public void onAddressSaved(DebtorAddress address) {
        // The saved address goes straight to the coordinator's current step; nothing is stored
        // here.
        presenter.getCurrent().onAddressAdded(address);
    }

    public void attachView() {
        // Gives the current step this activity as its container, so the step can call back into
        // the view methods above.
        presenter.getCurrent().setContainer(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so after a re-creation the current step is handed the new
        // instance.
        attachView();
        trackFtpExperience();
    }

    @Override
    public void onEntity(final IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }
    @Override
    public void onBackPressed() {
        // The cancel is tracked before super.onBackPressed, which may finish the activity.
        trackCancelAddPayment();
        super.onBackPressed();
    }

    private void trackFtpExperience(){
        // An event marking entry into the FTP experience, with the experience name attached as a
        // property.
        StringMapPair data = getTrackingDataFactory().createEmptyData(R.string.bts_ftp_time_provided_address);
        data.getValue().put(getString(R.string.bts_experience_name), getString(R.string.bts_experience_name_ftp));
        trackEvent(data);
    }

    public void trackCancelAddPayment() {
        // Reported under the address-step state, whichever fragment is showing.
        getAnalyticsTracker().trackState(getTrackingDataFactory().createPageData(R.string.bts_addpayment_cancel_action, R.string.state_ftp_add_address));
    }

}
