/*
 * Hosts the add-card or change-card step as the CardFlowView of CardInteractor. onCreate reads the
 * parent flow, attaches to the interactor, which immediately checks the stored debtor address, and
 * records an analytics screen-entry context. The interactor calls back to show the add form, the
 * change form for a card id, or the debtor address step. Saved addresses and cards from the base
 * class are forwarded back into the interactor, and the view detaches on destroy.
 */
package com.quamera.betalingsservice.modules.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.CardAddressActivity;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;

import java.util.Map;

public class AddEditCardActivity extends CardAddressActivity implements CardFlowView {

    //#region Private Members
    private AddCardFragment.ParentFlow parentFlow;
    //#endregion

    //#region Injected Members
    @Inject
    CardInteractor cardInteractor;
    //#endregion

    //#region Static Methods
    public static void start(Activity activity,
                             AddCardFragment.ParentFlow parentFlow,
                             int requestCode) {
        final Intent intent = new Intent(activity, AddEditCardActivity.class);
        // The cast is needed so putExtra stores the flow as a Parcelable; the key must match the
        // read in onCreate.
        intent.putExtra("parent_flow_key", (Parcelable) parentFlow);
        activity.startActivityForResult(intent, requestCode);
    }
    //#endregion

    //#region Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before attachView, because attaching can call showAddCard or showChangeCard
        // synchronously, and both use parentFlow.
        parentFlow = getIntent().getParcelableExtra("parent_flow_key");
        // Attaching runs the interactor's RequestAddressCardFormOpened state right away: with no
        // address it calls onCancelled, otherwise it opens the add or change card form.
        cardInteractor.attachView(this);

        // Reads parentFlow's analytics resource, so it too depends on the extra having been read.
        this.trackScreenEntry();

    }

    @Override
    protected void onDestroy() {
        // The interactor clears its view only if it is still this instance.
        cardInteractor.detachView(this);
        super.onDestroy();
    }

    @Override
    public void showAddCardForm() {
        showAddCard(parentFlow);
        getAnalyticsTracker().trackEvent(getTrackingDataFactory().createEmptyData(R.string.state_add_card));
    }

    @Override
    public void onCardEdited(String cardId) {
        showChangeCard(parentFlow, cardId);
        getAnalyticsTracker().trackEvent(getTrackingDataFactory().createEmptyData(R.string.state_change_card));
    }

    @Override
    public void onAddressSaved(DebtorAddress address) {
        cardInteractor.onAddressAdded(address);
    }

    @Override
    public void onBackPressed() {
        // When a back-press listener is set, its callback runs and the activity finishes, instead
        // of the default back handling.
        if (backPressListener == null) {
            super.onBackPressed();
        } else {
            backPressListener.onBackPressed();
            finish();
        }
    }

    @Override
    protected boolean isChangingCard() {
        // A card is present only in the interactor's edit flow, so this selects the change-card
        // behaviour of the base class.
        return cardInteractor.isCardPresent();
    }

    @Override
    public void onCardAdded(Card card) {
        cardInteractor.onCardAdded(card);
    }

    @Override
    public void onCancelled() {
        // A cancel from the interactor, sent when no address is stored, returns the user to the
        // debtor address step.
        showDebtorAddress();
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    //#endregion

    //#region Private Methods
    private void trackScreenEntry() {

        StringMapPair pair = getTrackingDataFactory().createEmptyData(R.string.bts_ftp_time_add_card);
        ((Map) pair.getValue()).put(getString(R.string.bts_experience_name), getString(parentFlow.getAnalyticsResId()));
        setContextData(pair);
    }
    //#endregion

}
