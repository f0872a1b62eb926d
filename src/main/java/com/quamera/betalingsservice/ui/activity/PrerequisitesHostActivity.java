package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.dialog.CprRegistryDownDialog;
import com.quamera.betalingsservice.ui.dialog.DuplicateBillDialog;
import com.quamera.betalingsservice.ui.dialog.InvalidCardDialog;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.ErrorHelper;

/**
 * Base for the screens whose lists open bills and payment requests (BillsFragment,
 * AllNotificationsFragment). Opening one runs the payment prerequisites flow with this screen as
 * its host, and this class answers the flow's callbacks and dialogs, the same way
 * PaymentDetailsActivity does.
 */
public abstract class PrerequisitesHostActivity extends BaseActivity implements EntityCallback, Callback,
        PrerequisitesCoordinator.PrerequisitesListener, PrerequisitesView, InvalidCardDialog.InvalidCardListener,
        DuplicateBillDialog.DuplicateBillListener, CprRegistryDownDialog.CprRegistryDownListener,
        AddAddressDialog.AddAddressListener {

    /**
     * Request code of the address screen opened from the missing-address dialog.
     */
    private static final int REQUEST_CODE_ADD_ADDRESS = 182;

    @Inject
    private PrerequisitesCoordinator paymentPresenter;

    @Inject
    private DialogMessageFactory messageFactory;

    @Inject
    private ErrorHelper paymentEventMapper;

    protected PrerequisitesCoordinator getPrerequisitesCoordinator() {
        return paymentPresenter;
    }

    private void showDialog(DialogMessage messageToDisplay) {
        dialogFactory.simpleDialog(messageToDisplay).loadView(getFragmentManager());
    }

    /**
     * A payment request (collection request) was opened: its prerequisites are checked before the
     * payment screen opens.
     */
    @Override
    public void onSuccess(String collectionRequestId) {
        paymentPresenter.startInstantCollection(this, collectionRequestId);
    }

    /**
     * A bill was opened: its prerequisites are checked before the payment screen opens.
     */
    @Override
    public void onFailure(String billId) {
        paymentPresenter.startCardFlow(this, billId);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * onComplete shows the loading indicator and onError hides it. Error paths call onError before
     * showing a dialog so the spinner is not left behind it.
     */
    @Override
    public void onComplete() {
        showProgress();
    }

    @Override
    public void onError() {
        hideProgress();
    }

    /**
     * Statuses other than PAID and PENDING show no dialog.
     */
    @Override
    public void onDuplicateBillStatus(DuplicateBillStatus status) {
        onError();
        switch (status) {
            case PAID:
                dialogFactory.duplicateBillDialog(messageFactory.generalErrorMessage(R.string.pay_paid_bill_again))
                        .loadView(getFragmentManager());
                break;
            case PENDING:
                dialogFactory.duplicateBillDialog(messageFactory.generalErrorMessage(R.string.pay_pending_bill_again))
                        .loadView(getFragmentManager());
                break;
            default:
                //no-op
        }
    }

    /**
     * The flow calls this when the bill was already paid or sent.
     */
    public void onPaymentAlreadyProcessed() {
        onError();
        showDialog(messageFactory.dialogMessageFromText(getString(R.string.error_payment_already_processed)));
    }

    /**
     * The flow calls this when the bill may not be read.
     */
    public void onBillAccessForbidden() {
        onError();
        showDialog(messageFactory.dialogMessageFromText(getString(R.string.label_bill_id_forbiden)));
    }

    @Override
    public void onCardsLoaded() {
        onComplete();
    }

    @Override
    public void onSaveSuccess() {
        onError();
    }

    @Override
    public void onLoadFailed() {
        onError();
        dialogFactory.simpleDialogWithCode(messageFactory.generalErrorMessage(R.string.dialog_arizona_not_eligible_body),
                R.string.dialog_arizona_not_eligible_title).loadView(getFragmentManager());
    }

    /**
     * The flow calls this when the debtor is blocked.
     */
    @Override
    public void onRetry() {
        onError();
        dialogFactory.simpleDialogWithCode(messageFactory.generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
                R.string.dialog_arizona_debtor_blocked_title).loadView(getFragmentManager());
    }

    /**
     * The flow calls this when the debtor has no address.
     */
    @Override
    public void onCancel() {
        onError();
        dialogFactory.addAddressDialog(messageFactory.generalErrorMessage(R.string.dialog_arizona_missing_address_body), this)
                .loadView(getFragmentManager());
    }

    @Override
    public void showErrorCode(int errorCodeRes) {
        onError();
        dialogFactory.cprRegistryDialog(messageFactory.generalErrorMessage(errorCodeRes)).loadView(getFragmentManager());
    }

    /**
     * The flow calls this with the error event of a failed prerequisites request.
     */
    public void onRequestError(Event event) {
        onError();
        showDialog(messageFactory.dialogMessageFromText(paymentEventMapper.getErrorMessage(paymentEventMapper.getErrorResponse(event))));
    }

    @Override
    public void onDismiss() {
        onError();
        showDialog(messageFactory.generalErrorMessage(R.string.generic_error_message_fail_status));
    }

    /**
     * The user chose to pay the bill again.
     */
    @Override
    public void onConfirmed() {
        paymentPresenter.checkAddress();
    }

    @Override
    public void onCancelled() {
        onError();
    }

    @Override
    public void onCardSelected(String cardId) {
        paymentPresenter.requestAddCardForm();
    }

    @Override
    public void onCancelAddCard() {
        //DO NOTHING
    }

    @Override
    public void onEnterAddressCard() {
        startActivityForResult(new Intent(this, MVPAddAddressActivity.class), REQUEST_CODE_ADD_ADDRESS);
    }

    /**
     * The address screen saved the address: the flow goes on with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_ADDRESS && resultCode == RESULT_OK) {
            paymentPresenter.getCurrent().onAddressAdded((DebtorAddress) data.getParcelableExtra(MVPAddAddressActivity.KEY_DEBTOR_ADDRESS));
        }
    }

    @Override
    public void onAddressDialogCancel(AddAddressDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCprRegistryDownAcknowledged() {

    }

    /**
     * The flows report only while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paymentPresenter.attachObservers(getEventDispatcher().getSubject());
    }

    @Override
    protected void onPause() {
        paymentPresenter.detachObservers(getEventDispatcher().getSubject());
        super.onPause();
    }
}
