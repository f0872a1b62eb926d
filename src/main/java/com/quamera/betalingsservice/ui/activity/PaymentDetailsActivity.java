/*
 * Shows details for a BS payment, a payment slip or a bill, choosing the detail fragment from
 * which intent extra is set, and hosts the dialogs of the payment prerequisites flow. Static start
 * methods build the launching intents. Injected factories turn coordinator results into dialogs,
 * while onComplete shows progress and onError hides it. Between onResume and onPause, the
 * coordinator observes the event dispatcher's subject and the activity is registered on the
 * default EventBus. Confirmation dialogs reach whichever detail fragment is currently in the
 * container.
 */
package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.flow.prerequisites.PrerequisitesCoordinator;
import com.quamera.betalingsservice.holder.Placeholder;
import com.quamera.betalingsservice.model.DuplicateBillStatus;
import com.quamera.betalingsservice.model.db.Payment;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.ui.PaymentView;
import com.quamera.betalingsservice.modules.PaymentDetails.BSPaymentDetailFragment;
import com.quamera.betalingsservice.modules.PaymentDetails.PaymentSlipDetailFragment;
import com.quamera.betalingsservice.modules.paymentPrerequisites.containers.PrerequisitesView;
import com.quamera.betalingsservice.ui.arizona.address.view.MVPAddAddressActivity;
import com.quamera.betalingsservice.ui.dialog.AddAddressDialog;
import com.quamera.betalingsservice.ui.dialog.CPRProtectedAlertDialog;
import com.quamera.betalingsservice.ui.dialog.CancelConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.CprRegistryDownDialog;
import com.quamera.betalingsservice.ui.dialog.DuplicateBillDialog;
import com.quamera.betalingsservice.ui.dialog.InvalidCardDialog;
import com.quamera.betalingsservice.ui.dialog.RejectBSPaymentConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.ReopenBillConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.PaymentDetailsExtraFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.ErrorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectExtra;

public class PaymentDetailsActivity extends BaseActivity implements EntityCallback, BSPaymentDetailFragment.PaymentActionListener, Callback,
    CancelConfirmationDialog.CancelConfirmationListener, RejectBSPaymentConfirmationDialog.Listener, ReopenBillConfirmationDialog.Listener,
    PrerequisitesCoordinator.PrerequisitesListener, PrerequisitesView, CPRProtectedAlertDialog.CprProtectedListener, InvalidCardDialog.InvalidCardListener,
    DuplicateBillDialog.DuplicateBillListener, CprRegistryDownDialog.CprRegistryDownListener, AddAddressDialog.AddAddressListener {

  public static final String BS_PAYMENT_ID = "bs_payment_id";
  public static final String PAYMENT_SLIP_ID = "payment_slip_id";
  public static final String BILL_ID = "bill_id";
  /**
   * Read in onCreate with a default of false and passed on to the detail fragment.
   */
  public static final String COMES_FROM_BILLS = "comes_from_bill";

  @Inject
  private PrerequisitesCoordinator paymentPresenter;

  @Inject
  private DialogFactory dialogFactory;

  @Inject
  private DialogMessageFactory messageFactory;

  /**
   * Used by onRequestError to turn a failed event into message text.
   */
  @Inject
  ErrorHelper paymentEventMapper;

  /**
   * The three id extras are optional and stay null when absent; onCreate chooses the fragment from
   * which of them are null.
   */
  @InjectExtra(value = BS_PAYMENT_ID, optional = true)
  private String bsPaymentId;

  @InjectExtra(value = PAYMENT_SLIP_ID, optional = true)
  private String paymentSlipId;

  @InjectExtra(value = BILL_ID, optional = true)
  private String billId;

  public static void startForPayment(Activity activity, PaymentView payment) {
    // PaymentSlip is checked first. A PaymentView that is neither a PaymentSlip nor a Payment
    // starts nothing.
    if (payment instanceof PaymentSlip) {
      Intent intent = new Intent(activity, PaymentDetailsActivity.class);
      intent.putExtra(PAYMENT_SLIP_ID, payment.getPaymentId());
      activity.startActivity(intent);
    } else if (payment instanceof Payment) {
      Intent intent = new Intent(activity, PaymentDetailsActivity.class);
      intent.putExtra(BS_PAYMENT_ID, payment.getPaymentId());
      activity.startActivity(intent);
    }
  }

  public static void startForBill(Activity activity, String billId) {
    Intent intent = new Intent(activity, PaymentDetailsActivity.class);
    intent.putExtra(BILL_ID, billId);
    // The flag is added only when the caller is a BillsActivity; otherwise onCreate falls back to
    // false.
    if (activity instanceof BillsActivity) {
      intent.putExtra(COMES_FROM_BILLS, true);
    }
    activity.startActivity(intent);
  }

  private void showDialog(DialogMessage messageToDisplay) {
    // Unlike the error handlers, this does not hide progress first.
    dialogFactory.simpleDialog(messageToDisplay).loadView(getFragmentManager());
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
  public void showErrorCode(int errorCodeRes) {
    // Progress is hidden before the dialog, so no spinner stays under it.
    onError();
    final DialogMessage messageToDisplay = messageFactory.generalErrorMessage(errorCodeRes);
    dialogFactory.cprRegistryDialog(messageToDisplay).loadView(getFragmentManager());
  }

  @Override
  public void onCprConfirmed() {
    // Confirming the CPR dialog moves the coordinator on to the address form.
    paymentPresenter.requestAddressForm();
  }

  @Override
  public void onCprCancelled() {
    onError();
  }

  @Override
  public void onCancelled() {
    onError();
  }

  @Override
  public void onEnterAddressCard() {
    startActivityForResult(new Intent(this, MVPAddAddressActivity.class), 182);
  }

  @Override
  public void onConfirmed() {
    paymentPresenter.checkAddress();
  }

  @Override
  public void onCancel() {
    onError();
    dialogFactory.addAddressDialog(messageFactory.generalErrorMessage(R.string.dialog_arizona_missing_address_body), this)
        .loadView(getFragmentManager());
  }

  @Override
  public void onCardsLoaded() {
    // Loaded cards lead to onComplete, which shows progress.
    onComplete();
  }

  @Override
  public void onSuccess(String paymentId) {

  }

  @Override
  public void onFailure(String scaError) {
    // Passes the SCA error back to the coordinator's card flow, together with this activity.
    paymentPresenter.startCardFlow(this, scaError);
  }

  @Override
  public void onSaveSuccess() {
    onError();
  }

  public void onRequestError(Event event) {
    onError();

    // The error response is pulled out of the event first and then mapped to the dialog text.
    final DialogMessage errorMessage = messageFactory.dialogMessageFromText(paymentEventMapper.getErrorMessage(paymentEventMapper.getErrorResponse(event)));
    dialogFactory.simpleDialog(errorMessage).loadView(getFragmentManager());
  }

  public void onPaymentAlreadyProcessed() {
    DialogMessage dialogMessage = messageFactory.dialogMessageFromText(getString(R.string.error_payment_already_processed));
    showDialog(dialogMessage);
  }

  @Override
  public void onLoadFailed() {
    onError();
    // Shows the not-eligible dialog with its own title.
    dialogFactory.simpleDialogWithCode(messageFactory.generalErrorMessage(R.string.dialog_arizona_not_eligible_body),
        R.string.dialog_arizona_not_eligible_title).loadView(getFragmentManager());
  }

  /**
   * The prerequisites flow calls this when the debtor is blocked.
   */
  @Override
  public void onRetry() {
    onError();
    dialogFactory.simpleDialogWithCode(messageFactory.generalErrorMessage(R.string.dialog_arizona_debtor_blocked_body),
        R.string.dialog_arizona_debtor_blocked_title).loadView(getFragmentManager());
  }

  public void onBillAccessForbidden() {
    DialogMessage dialogMessage = messageFactory.dialogMessageFromText(getString(R.string.label_bill_id_forbiden));
    showDialog(dialogMessage);
  }

  @Override
  public void onDismiss() {
    onError();
    final DialogMessage dialogMessage = messageFactory.generalErrorMessage(R.string.generic_error_message_fail_status);
    dialogFactory.simpleDialog(dialogMessage).loadView(getFragmentManager());
  }

  @Override
  public void showPaymentDetails(Payment payment) {
    // Uses the back stack and tags the fragment with its class name, so a back press returns to
    // the detail fragment.
    getFragmentReplacer().replaceFragmentWithBackStack(
        R.id.fragment_container,
        PaymentDetailsExtraFragment.newInstance(payment),
        getFragmentManager(),
        PaymentDetailsExtraFragment.class.getCanonicalName());
  }

  @Override
  public void onDuplicateBillStatus(DuplicateBillStatus status) {
    // Only PAID and PENDING show a duplicate-bill dialog; any other status shows nothing.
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

  @Override
  public void onAddressDialogCancel(AddAddressDialog dialog) {
    dialog.dismiss();
  }

  @Override
  public void onEntity(IconTextItem entity) {
    configureActionBar(getSupportActionBar(), entity);
  }

  @Override
  public void onComplete() {
    showProgress();
  }

  @Override
  public void onError() {
    hideProgress();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_fragment_container;
  }

  @Override
  public Activity getHostActivity() {
    // Gives the prerequisites flow this activity as its host.
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The BS fragment is used only when neither a bill id nor a slip id came in. Otherwise the
    // slip fragment gets both values, one of which may be null.
    if (billId == null && paymentSlipId == null) {
      getFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, BSPaymentDetailFragment.newInstance(bsPaymentId, getIntent().getBooleanExtra(COMES_FROM_BILLS, false))).commit();
    } else {
      getFragmentManager().beginTransaction()
          .replace(R.id.fragment_container, PaymentSlipDetailFragment.newInstance(billId, paymentSlipId, getIntent().getBooleanExtra(COMES_FROM_BILLS, false)))
          .commit();
    }

    // Clears sticky events left from earlier, so a Placeholder posted before this screen existed
    // does not finish it when onResume registers.
    EventBus.getDefault().removeAllStickyEvents();
  }

  @Override
  protected void onPause() {
    // Observers are detached and the EventBus registration dropped before super.onPause. A sticky
    // event posted while paused is then delivered on the next registration.
    paymentPresenter.detachObservers(getEventDispatcher().getSubject());
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onPaymentDone(Placeholder placeholder) {
    // The event is removed before finishing, so a later registration elsewhere does not receive it
    // again.
    EventBus.getDefault().removeStickyEvent(placeholder);
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Attached after super.onResume. Registering here delivers any pending sticky Placeholder at
    // once, on the main thread.
    paymentPresenter.attachObservers(getEventDispatcher().getSubject());
    EventBus.getDefault().register(this);
  }

  @Override
  public void onCancelConfirmed() {
    Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
    // Acts only when the payment slip fragment is the one in the container; otherwise the
    // confirmation does nothing.
    if (f instanceof PaymentSlipDetailFragment) {
      final PaymentSlipDetailFragment paymentSlipDetailFragment = (PaymentSlipDetailFragment) f;
      paymentSlipDetailFragment.cancelPayment();
    }
  }

  @Override
  public void onRejectConfirmed() {
    Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);
    // Only a BS payment fragment in the container can reject.
    if (f instanceof BSPaymentDetailFragment) {
      final BSPaymentDetailFragment bsPaymentDetailFragment = (BSPaymentDetailFragment) f;
      bsPaymentDetailFragment.rejectPayment();
    }
  }

  @Override
  public void onReopenBillConfirmed() {
    final Fragment f = getFragmentManager().findFragmentById(R.id.fragment_container);

    // Also requires the fragment to be visible, unlike the cancel and reject confirmations.
    if (f != null && f.isVisible() && f instanceof PaymentSlipDetailFragment) {
      ((PaymentSlipDetailFragment) f).onReopenBillConfirmed();
    }
  }

  @Override
  public void onCprRegistryDownAcknowledged() {

  }

}
