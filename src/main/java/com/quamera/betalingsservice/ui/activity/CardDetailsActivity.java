/*
 * Shows one card's details and handles the dialogs raised from that screen. The card and parent
 * flow arrive as intent extras, are injected into fields, and are passed to a CardDetailsFragment
 * stored under FRAGMENT_TAG. The remove and edit confirmations reach that fragment by the tag.
 * Editing goes through the card interactor, whose listener callbacks come back here to hide
 * loading and show error, CPR or address dialogs. Those callbacks are wired only between onResume
 * and onPause, and a successful edit result closes the activity.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.modules.cards.CardInteractor;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.dialog.CPRProtectedAlertDialog;
import com.quamera.betalingsservice.ui.dialog.EditItemConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.RemoveItemConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.CardDetailsFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import roboguice.inject.InjectExtra;

public class CardDetailsActivity extends BaseActivity implements EntityCallback, EditItemConfirmationDialog.EditItemConfirmationListener, RemoveItemConfirmationDialog.Listener,
        CardInteractor.CardInteractorListener, CPRProtectedAlertDialog.CprProtectedListener, AddAddressDialog.AddAddressListener {

    public static final String FRAGMENT_TAG = "fragment_tag";

    /**
     * Callers should start the screen through this method, since the injected fields are filled
     * only from these two extra keys.
     */
    public static void start(Activity from, Card card, AddCardFragment.ParentFlow flow){
        Intent intent = new Intent(from, CardDetailsActivity.class);
        intent.putExtra("card_key", card);
        intent.putExtra("parent_flow_key", (Parcelable) flow);
        from.startActivity(intent);
    }

    @InjectExtra("card_key")
    private Card card;

    @InjectExtra("parent_flow_key")
    private AddCardFragment.ParentFlow parentFlow;


    @Inject
    private DialogFactory dialogFactory;

    @Inject
    ErrorHelper cardEventMapper;

    @Inject
    CardInteractor cardsPresenter;

    @Inject
    private DialogMessageFactory messageFactory;

    @Override
    public void onRemoveItemConfirmed() {
        // Assumes the fragment added in onCreate or onNewIntent is attached; without it this would
        // throw a NullPointerException.
        CardDetailsFragment cardDetailsFragment = (CardDetailsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        cardDetailsFragment.removeCard();
        cardDetailsFragment.trackAction(R.string.bts_remove_card_confirmed_action);
    }

    @Override
    public void showPrerequisitesError(Event event) {
        hideLoading();
        // The event is turned into an error response by ErrorHelper, then into message text for a
        // plain dialog.
        DialogMessage dialogMessage = messageFactory.dialogMessageFromText(cardEventMapper.getErrorMessage(cardEventMapper.getErrorResponse(event)));
        dialogFactory.simpleDialog(dialogMessage)
                .loadView(getFragmentManager());
    }

    @Override
    public void onAddressDialogCancel(AddAddressDialog dialog) {
        // Cancelling the address dialog only closes it; no interactor call follows.
        dialog.dismiss();
    }

    @Override
    public void showGenericError() {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.dialog_arizona_not_eligible_body);
        // Generic failures show the fixed not-eligible title and body rather than any server text.
        dialogFactory.simpleDialogWithCode(dialogMessage, R.string.dialog_arizona_not_eligible_title)
                .loadView(getFragmentManager());
    }

    @Override
    public void showAddressForm() {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.dialog_arizona_missing_address_body);
        dialogFactory.addAddressDialog(dialogMessage, this).loadView(getFragmentManager());
    }

    @Override
    public void showErrorMessage(int errorMessageId) {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(errorMessageId);
        // Error ids from the interactor are shown in the CPR registry dialog rather than a plain
        // one.
        dialogFactory.cprRegistryDialog(dialogMessage).loadView(getFragmentManager());
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit-card result closes the screen; any other result just hides the
        // progress indicator.
        if (requestCode==getResourceHelper().getIntegerValue(R.integer.request_code_edit_card)&&resultCode== Activity.RESULT_OK){
            finish();
        }else{
            hideLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the fragment from the injected extras; the tag lets the confirmation handlers
        // find it later.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CardDetailsFragment.newInstance(card,parentFlow), FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent call below read the new extras.
        this.setIntent(intent);
        // The fields are replaced, so onEditConfirmed edits the new card.
        card = intent.getParcelableExtra("card_key");
        parentFlow = (AddCardFragment.ParentFlow) getIntent().getSerializableExtra("parent_flow_key");

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CardDetailsFragment.newInstance(card,parentFlow), FRAGMENT_TAG)
                .commit();
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing here pairs with the subscription in onResume, so interactor events stop
        // reaching this activity while it is paused.
        cardsPresenter.unsubscribe(getEventDispatcher().getSubject());
    }

    @Override
    protected void onResume() {
        super.onResume();
        cardsPresenter.subscribe(getEventDispatcher().getSubject());
    }

    @Override
    public void onCprConfirmed() {
        // Confirming the CPR dialog asks the interactor for the address form.
        cardsPresenter.requestAddressForm();
    }

    @Override
    public void onCprCancelled() {

    }

    @Override
    public void onEnterAddressCard() {
        Intent i = new Intent(this, MVPAddAddressActivity.class);
        // The address screen's result comes back through onActivityResult.
        startActivityForResult(i, 182);
    }

    @Override
    public void onEditConfirmed() {
        cardsPresenter.startEditCard(this, card, parentFlow);
        CardDetailsFragment cardDetailsFragment = (CardDetailsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        cardDetailsFragment.trackAction(R.string.bts_change_card_confirmed_action);
    }
}
