package com.quamera.betalingsservice.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.holder.Placeholder;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.modules.AddPayment.ui.AddFTPFragment;
import com.quamera.betalingsservice.modules.AddPayment.ui.AddPaymentConfirmationFragment;
import com.quamera.betalingsservice.modules.AddPayment.ui.AddPaymentFragment;
import com.quamera.betalingsservice.modules.scanners.ScanActivity;
import com.quamera.betalingsservice.ui.dialog.CancelConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.InvalidCardDialog;
import com.quamera.betalingsservice.ui.dialog.OnlyEnrollConfirmationDialog;
import com.quamera.betalingsservice.ui.dialog.PaidElsewereConfirmationDialog;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.utils.EntityCallback;

import org.greenrobot.eventbus.EventBus;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.Observes;

/**
 * The payment form (AddFTPFragment) for the wrapper under "paymentWrapper", then the payment
 * confirmation. A scanned QR slip or OCR line handed over by the starters, or a pushed bill's own
 * payment line, is applied to the form once its view is ready. Signing comes back here from NemID
 * (DebtorRegistrationActivity) or from biometrics (ScaController).
 */
public class AddPaymentActivity extends BaseActivity implements EntityCallback, AddPaymentFragment.ActionCallback,
        CancelConfirmationDialog.CancelConfirmationListener, AddCardFragment.CardAddedListener,
        InvalidCardDialog.InvalidCardListener, OnlyEnrollConfirmationDialog.OnlyEnrollListener,
        PaidElsewereConfirmationDialog.PaidElsewhereListener {

    public static final String KEY_PAYMENT_WRAPPER = "paymentWrapper";
    private static final String KEY_QR_SLIP = "qr_slip";
    private static final String KEY_PAYMENT_SLIP_INFO = "payment_slip_info";
    private static final String KEY_DEBTOR_ADDRESS = "debtor_address";
    /**
     * Request code of the scanner opened from the form's camera action.
     */
    private static final int REQUEST_CODE_SCAN = 210;
    /**
     * Tag of the card form the payment form opens on top of itself.
     */
    private static final String CARD_FRAGMENT_TAG = "CARD_FRAGMENT_TAG";

    @Inject
    private AppDao appDao;

    public static void startWithQrSlip(Activity from, QRSlipPaymentModel paymentSlip) {
        Intent intent = createIntent(from, new FTPWrapper());
        intent.putExtra(KEY_QR_SLIP, paymentSlip);
        from.startActivity(intent);
    }

    public static void startWithSlip(Activity from, PaymentSlipInfo paymentSlipInfo) {
        Intent intent = createIntent(from, new FTPWrapper());
        intent.putExtra(KEY_PAYMENT_SLIP_INFO, paymentSlipInfo);
        from.startActivity(intent);
    }

    public static void startWithSlipAndAddress(Activity from, PaymentSlipInfo paymentSlipInfo, DebtorAddress debtorAddress) {
        Intent intent = createIntent(from, new FTPWrapper());
        intent.putExtra(KEY_PAYMENT_SLIP_INFO, paymentSlipInfo);
        intent.putExtra(KEY_DEBTOR_ADDRESS, debtorAddress);
        from.startActivity(intent);
    }

    public static void startWithWrapper(Activity from, PaymentWrapper paymentWrapper) {
        from.startActivity(createIntent(from, paymentWrapper));
    }

    private static Intent createIntent(Activity from, PaymentWrapper paymentWrapper) {
        Intent intent = new Intent(from, AddPaymentActivity.class);
        intent.putExtra(KEY_PAYMENT_WRAPPER, paymentWrapper);
        return intent;
    }

    @Override
    public void onEntity(IconTextItem entity) {
        configureActionBar(getSupportActionBar(), entity);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_container;
    }

    /**
     * The form is added only once; after recreation the restored one stays.
     */
    @Override
    public void onContentChangedEvent(@Observes OnContentChangedEvent event) {
        super.onContentChangedEvent(event);
        if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            final Intent intent = getIntent();
            final PaymentWrapper paymentWrapper = intent.getParcelableExtra(KEY_PAYMENT_WRAPPER);
            final AddFTPFragment fragment = AddFTPFragment.newInstance(paymentWrapper);
            final QRSlipPaymentModel qrSlip = intent.getParcelableExtra(KEY_QR_SLIP);
            final PaymentSlipInfo paymentSlipInfo = intent.getParcelableExtra(KEY_PAYMENT_SLIP_INFO);
            final DebtorAddress debtorAddress = intent.getParcelableExtra(KEY_DEBTOR_ADDRESS);
            if (qrSlip != null) {
                fragment.setCallback(() -> fragment.applyQrSlip(qrSlip));
            } else if (paymentSlipInfo != null && debtorAddress != null) {
                fragment.setCallback(() -> fragment.applyPaymentSlipWithAddress(paymentSlipInfo, debtorAddress));
            } else if (paymentSlipInfo != null) {
                fragment.setCallback(() -> fragment.applyPaymentSlipInfo(paymentSlipInfo));
            } else if (paymentWrapper instanceof PushBillWrapper) {
                fragment.setCallback(() -> fragment.applyPaymentSlipInfo(paymentWrapper.getPaymentSlipInfo()));
            }
            replaceFragment(fragment);
        }
    }

    private AddFTPFragment getPaymentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof AddFTPFragment ? (AddFTPFragment) fragment : null;
    }

    /**
     * The camera action of the form: the scanner returns a QR slip or an OCR line, which fills the
     * form.
     */
    @Override
    public void onAction() {
        getActivityNavigator().startActivityClassForResult(this, ScanActivity.class, REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final AddFTPFragment fragment = getPaymentFragment();
        final int registration = getResourceHelper().getIntegerValue(R.integer.request_code_debtor_registration);
        if (fragment != null && requestCode == registration) {
            // The form clears its pending signing on any answer, so a cancelled signing can start again.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK || data == null || fragment == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data.hasExtra(ScanActivity.QR_SCAN_RESULT)) {
                fragment.applyQrSlip((QRSlipPaymentModel) data.getParcelableExtra(ScanActivity.QR_SCAN_RESULT));
            } else if (data.hasExtra(ScanActivity.OCR_LINE_SCAN_RESULT)) {
                fragment.applyPaymentSlipInfo((PaymentSlipInfo) data.getParcelableExtra(ScanActivity.OCR_LINE_SCAN_RESULT));
            }
        } else if (requestCode == registration) {
            // The form started NemID signing; the signature comes back here.
            NemIdSignature nemIdSignature = data.getParcelableExtra(DebtorRegistrationActivity.NEM_ID_SIGNATURE);
            if (nemIdSignature != null) {
                fragment.onNemIdSigned(nemIdSignature);
            }
        }
    }

    /**
     * Shows the confirmation in place of the form. A bill payment also closes the payment details
     * screen it may have been started from.
     */
    public void showPaymentConfirmation(PaymentConfirmationConfiguration configuration, String billId) {
        if (billId != null) {
            EventBus.getDefault().postSticky(new Placeholder());
        }
        replaceFragment(AddPaymentConfirmationFragment.newInstance(configuration));
    }

    /**
     * Called by ScaController with the biometric signature of the payment's parameters.
     */
    public void submitPaymentSignature(String signature, String signedPayload) {
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment != null) {
            fragment.onBankAccountChosen(signature, signedPayload);
        }
    }

    /**
     * Called by ScaController once the app is unlocked again: the form is rebuilt on its own
     * arguments and state.
     */
    public void refreshPayment() {
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The card form, when open, gets back first; then the payment form, which asks before the new
     * payment is discarded.
     */
    @Override
    public void onBackPressed() {
        if (removeFormOnTop(CARD_FRAGMENT_TAG)) {
            return;
        }
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The card form opened on top of the payment form added a card: it becomes the default card
     * and the form loads it.
     */
    @Override
    public void onCardAdded(Card card) {
        card.setIsDefault(true);
        appDao.saveCard(card);
        removeFormOnTop(CARD_FRAGMENT_TAG);
        // The form is reached once the removal has run: until then the card form holds the container.
        new Handler().post(() -> {
            final AddFTPFragment fragment = getPaymentFragment();
            if (fragment != null) {
                fragment.loadCards();
            }
        });
    }

    /**
     * The card dialog's action: the card form opens on top of the payment form for that card.
     */
    @Override
    public void onCardSelected(String cardId) {
        final Bundle args = new Bundle();
        args.putString("card_id_key", cardId);
        args.putSerializable("parent_flow_key", AddCardFragment.ParentFlow.ADD_FTP);
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, AddCardFragment.newInstance(args), CARD_FRAGMENT_TAG)
                .commit();
    }

    @Override
    public void onCancelAddCard() {
        //DO NOTHING
    }

    /**
     * The discard dialog shown on back was confirmed: the screen closes without paying.
     */
    @Override
    public void onCancelConfirmed() {
        finish();
    }

    /**
     * The enrol-only dialog's answers go to the payment form.
     */
    @Override
    public void onEnrollConfirmed() {
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment != null) {
            fragment.onEnrollConfirmed();
        }
    }

    @Override
    public void onEnrollCancelled() {
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment != null) {
            fragment.onEnrollCancelled();
        }
    }

    /**
     * The paid-elsewhere dialog's answer goes to the payment form.
     */
    @Override
    public void onPaidElsewhereConfirmed() {
        final AddFTPFragment fragment = getPaymentFragment();
        if (fragment != null) {
            fragment.onPaidElsewhereConfirmed();
        }
    }
}
