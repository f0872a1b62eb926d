/*
 * Hosts the card management list and the card-adding flow started from it. On create, and again
 * when the CPR dialog is cancelled, the parent flow is read from the intent and wrapped in a
 * configurator for a fresh CardManagementFragment. Adding a card hands that flow to the card
 * interactor. Its listener callbacks come back here to hide loading and show prerequisite,
 * eligibility, CPR or address dialogs, and they are wired only between onResume and onPause. The
 * FAQ link opens a configured web view.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.model.entity.CardsManagementConfigurator;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.modules.cards.CardInteractor;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.dialog.CPRProtectedAlertDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.fragment.CardManagementFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

public class CardManagementActivity extends BaseActivity implements EntityCallback, CardManagementFragment.Listener, CardInteractor.CardInteractorListener,
        CPRProtectedAlertDialog.CprProtectedListener, AddAddressDialog.AddAddressListener {
    /**
     * Server error code for a blocked debtor profile; prerequisite errors containing it get a
     * dedicated dialog.
     */
    private static final String ERROR_PROFILE_BLOCKED = "1030";

    @Inject
    private DialogFactory dialogFactory;

    @Inject
    ErrorHelper cardEventMapper;

    @Inject
    CardInteractor cardsPresenter;

    @Inject
    private DialogMessageFactory messageFactory;

    /**
     * Set by showManagementFragment during onCreate, and null when the intent carries no flow
     * extra.
     */
    private AddCardFragment.ParentFlow parentFlow;

    @Override
    public void onAddCardClicked() {
        cardsPresenter.startAddCard(this, parentFlow);
    }

    @Override
    public void showPrerequisitesError(Event event) {
        hideLoading();
        // The cast requires an ErrorEvent; another Event type would throw ClassCastException here.
        String errors = getErrorHelper().getErrorCode(((ErrorEvent) event).getData());

        // A substring check, so the blocked dialog appears when the code string contains 1030
        // anywhere, for example alongside other codes.
        if (errors.contains(ERROR_PROFILE_BLOCKED)){
            dialogFactory.simpleDialogWithCode(messageFactory.generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
                    R.string.dialog_arizona_debtor_blocked_title).loadView(getFragmentManager());
        }else{
            // Any other error falls back to the server message mapped through ErrorHelper.
            DialogMessage dialogMessage = messageFactory.dialogMessageFromText(cardEventMapper.getErrorMessage(cardEventMapper.getErrorResponse(event)));
            dialogFactory.simpleDialog(dialogMessage)
                    .loadView(getFragmentManager());
        }
    }

    @Override
    public void onAddressDialogCancel(AddAddressDialog dialog) {
        dialog.dismiss();
    }


    @Override
    public void showGenericError() {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.dialog_arizona_not_eligible_body);
        dialogFactory.simpleDialogWithCode(dialogMessage, R.string.dialog_arizona_not_eligible_title)
                .loadView(getFragmentManager());
    }

    @Override
    public void showAddressForm() {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.dialog_arizona_missing_address_body);
        // A missing address leads to the add-address dialog, with this activity as its listener
        // for the enter and cancel choices.
        dialogFactory.addAddressDialog(dialogMessage, this).loadView(getFragmentManager());
    }

    @Override
    public void showErrorMessage(int errorMessageId) {
        hideLoading();
        DialogMessage dialogMessage = messageFactory.generalErrorMessage(errorMessageId);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showManagementFragment();
    }

    /**
     * The configurator carries the flow and a fixed toolbar title into the fragment.
     */
    private CardsManagementConfigurator createConfigurator(AddCardFragment.ParentFlow flow) {
        CardsManagementConfigurator cardsManagementConfigurator = new CardsManagementConfigurator();
        cardsManagementConfigurator.setParentFlow(flow);
        cardsManagementConfigurator.setToolbarTitleId(R.string.toolbar_title_manage_card);
        return cardsManagementConfigurator;
    }

    private void showManagementFragment() {
        // Re-read on each call so the field matches the intent whenever the fragment is rebuilt.
        parentFlow = (AddCardFragment.ParentFlow) getIntent().getSerializableExtra("parent_flow_key");

        CardsManagementConfigurator configurator = createConfigurator(parentFlow);
        // Replacing the fragment means a repeat call, as from onCprCancelled, discards the
        // previous list instance.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CardManagementFragment.newInstance(configurator))
                .commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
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
        // Pairs with onResume so interactor callbacks reach only a resumed activity.
        cardsPresenter.unsubscribe(getEventDispatcher().getSubject());
    }

    @Override
    protected void onResume() {
        super.onResume();
        cardsPresenter.subscribe(getEventDispatcher().getSubject());
    }

    @Override
    public void onCprConfirmed() {
        cardsPresenter.requestAddressForm();
    }

    @Override
    public void onCprCancelled() {
        // Cancelling the CPR dialog rebuilds the management list from the intent.
        showManagementFragment();
    }

    @Override
    public void onEnterAddressCard() {
        Intent i = new Intent(this, MVPAddAddressActivity.class);
        startActivityForResult(i, 182);
    }

    @Override
    public void onFaqClicked() {
        ResourceHelper resources = getResourceHelper();
        // The FAQ address is a formatted string with the app scheme inserted, opened with the FAQ
        // web configuration.
        getActivityNavigator().openUrlWithConfiguration(this, resources.getFormattedString(R.string.webview_faq_uri, resources.getFormattedString(R.string.app_scheme)), getWebConfigurationFactory().faqConfiguration());
    }

}
