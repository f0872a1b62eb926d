/*
 * Runs the add-payment screen. Form fields for amount, due date, address and an optional
 * enrollment section feed a swipe-to-pay slider, and updateSubmitState recomputes the slider's
 * enabled state from isFormValid after validity changes, text edits, card updates and bank account
 * changes. A completed slide copies the form into the payment wrapper through applyFormToModel and
 * asks the presenter to validate; the presenter then calls startPaymentFlow, which shows a
 * validation error, launches an external app, starts biometric signing or opens debtor
 * registration. Signing ends in onNemIdSigned, which runs either the mandate presenter
 * (only-enroll path) or the add-payment call, and showConfirmation passes the filled configuration
 * to the host AddPaymentActivity. The onlyEnroll flag and debtorRegistrationIntent carry state
 * between these asynchronous steps.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import android.app.Fragment;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.ncorti.slidetoact.SlideToActView;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.factory.ActivityLifeModifierFactory;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.PaymentConfirmationConfiguration;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.modules.AddPayment.mandate.AddPaymentView;
import com.quamera.betalingsservice.modules.AddPayment.mandate.AsyncAddPaymentView;
import com.quamera.betalingsservice.modules.AddPayment.mandate.MandatePresenter;
import com.quamera.betalingsservice.modules.AddPayment.paidelsewhere.AsyncPaidElsewhereView;
import com.quamera.betalingsservice.modules.AddPayment.paidelsewhere.PaidElsewherePresenter;
import com.quamera.betalingsservice.modules.AddPayment.paidelsewhere.PaidElsewhereView;
import com.quamera.betalingsservice.modules.AddPayment.presenter.AddPaymentPresenter;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.ui.activity.AddPaymentActivity;
import com.quamera.betalingsservice.ui.activity.BaseActivity;
import com.quamera.betalingsservice.ui.activity.DebtorRegistrationActivity;
import com.quamera.betalingsservice.ui.arizona.card.view.MVPAddCardActivity;
import com.quamera.betalingsservice.ui.fragment.AddCardFragment;
import com.quamera.betalingsservice.ui.utils.ActivityNavigator;
import com.quamera.betalingsservice.ui.view.CustomTextView;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.EboksSourceHelper;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.MoneyFormatter;
import com.quamera.betalingsservice.util.StringHelper;
import com.quamera.betalingsservice.ui.holder.SelectableItem;
import com.quamera.betalingsservice.textfield.BaseTextField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * Subclasses supply getPaymentSlipType2, used by analytics, fillConfiguration and
 * onPaymentTypeChanged, and isDueDateValid, one of the five conditions in isFormValid.
 */
public abstract class AddPaymentFragment extends BaseAddPaymentFragment implements PushBillView, AddPaymentView, PaidElsewhereView {

    /**
     * Confirmation source written by fillConfiguration whenever the wrapper is not a
     * PushBillWrapper.
     */
    private static final String BS_TYPE = "BS";
    /**
     * Extra key under which startDebtorRegistration passes the payment wrapper to
     * DebtorRegistrationActivity.
     */
    public static final String PAYMENT_OBJECT_FOR_NEM_ID_VALIDATION = "nem_id_validation_object";

    /**
     * Mandate states chosen in fillConfiguration: accepted when the wrapper has enroll toggled or
     * only-enroll set, rejected otherwise.
     */
    public static final String ACCEPTED_BY_DEBTOR = "ACCEPTED_BY_DEBTOR";
    public static final String REJECTED_BY_DEBTOR = "REJECTED_BY_DEBTOR";
    /**
     * Loader id used by loadCards, which registers this fragment as the loader callbacks.
     */
    public static final int LOAD_CARDS_LOADER_ID = 108;
    public static final String DOUBLE_DECIMAL_PATTERN = "####0.00";
    /**
     * Created in onViewCreated, so startPaymentFlow, startNemIdFlow and onAccountSubmitRequested
     * need the view to exist before they run.
     */
    protected ScaController paymentHandler;
    /**
     * Non-null while a debtor registration launch is pending; startDebtorRegistration launches
     * only when this is null, and onActivityResult or setDebtorIntent reset it.
     */
    private Intent debtorRegistrationIntent;
    /**
     * True only between onEnrollConfirmed and the enrollment call that follows;
     * onBankAccountChosen, onNemIdSigned and submitPayment branch on it, and applyFormToModel
     * copies it into the wrapper.
     */
    private boolean onlyEnroll;
    /**
     * Progress overlay toggled by showLoading and hideLoading, which both tolerate a null view.
     */
    @InjectView(R.id.progressContainer)
    private LinearLayout progressContainer2;
    /**
     * Set to zero height by collapseOcrSectionIfNotFtp when the wrapper is not an FTPWrapper.
     */
    @InjectView(R.id.ll_parent_ocr_section)
    private LinearLayout ocrSection;
    @InjectView(R.id.sw_bs_enrollment)
    protected SwitchCompat enrollmentSwitch;
    @InjectView(R.id.bs_enrollment_input)
    private LinearLayout enrollmentInput;
    @InjectView(R.id.svSlideToPay)
    private SlideToActView slideToPay;
    /**
     * fillConfiguration compares this view's text with the already-enrolled message to flag a
     * duplicated mandate, so that check depends on the text set on this view.
     */
    @InjectView(R.id.tv_cant_enroll_info)
    protected CustomTextView cantEnrollInfo;
    @InjectView(R.id.bs_enrollment_container)
    protected LinearLayout enrollmentContainer;
    @InjectView(R.id.view_container_for_change_card)
    private View changeCardContainer;
    @InjectView(R.id.btn_add_card)
    private Button addCardButton;
    @InjectView(R.id.card_type)
    private CustomTextView cardTypeText;
    @InjectView(R.id.tv_paying_with)
    private CustomTextView payingWithText;
    /**
     * showCard, showPayingWithCard and showNoCard toggle this layout and payingWithLayout as a
     * pair; isPayingWithStateValid reads both.
     */
    @InjectView(R.id.ll_no_card_added_yet)
    private ConstraintLayout noCardLayout;
    @InjectView(R.id.cl_paying_with)
    private ConstraintLayout payingWithLayout;
    @InjectView(R.id.card_number)
    private CustomTextView cardNumberText;

    @Inject
    private ActivityNavigator activityNavigator;
    @Inject
    private StringHelper textUtils;
    @Inject
    private DateUtils dateFormatter;
    @Inject
    private DialogMessageFactory messageFactory2;
    @Inject
    private EboksSourceHelper helperUtils;
    @Inject
    private ErrorHelper errorMessageResolver;
    @Inject
    private AddPaymentPresenter presenter;
    @Inject
    private ActivityLifeModifierFactory dataFactory;
    @Inject
    protected MandatePresenter mandateService;
    @Inject
    private PaidElsewherePresenter paidElsewherePresenter;

    /**
     * Package looked up by isFtpAppInstalled and launched by openMobileKey.
     */
    private String mobileKeyPackageName = "dk.e_nettet.mobilekey.everyone";

    /**
     * A null address leaves all fields untouched. The country falls back to the Danish locale when
     * the code is empty; a code such as "SE" becomes new Locale("", "SE"), a country-only locale
     * with no language.
     */
    private void fillAddress(PaymentSlipAddress paymentSlipAddress) {
        if (paymentSlipAddress != null) {
            getFirstNameField().setText2(paymentSlipAddress.getFirstName());
            getLastNameField().setText2(paymentSlipAddress.getLastName());
            getAddressField().setText2(paymentSlipAddress.getAddress());
            getPostalCodeField().setText2(paymentSlipAddress.getPostalCode());
            getCityField().setText2(paymentSlipAddress.getCity());
            setCountryName(textUtils.isNotEmpty(paymentSlipAddress.getCountryCode()) ?
                    new Locale("", paymentSlipAddress.getCountryCode()) :
                    dateFormatter.getDanishLocale());
        }
    }

    /**
     * Each listener refreshes the slider only when its field becomes valid; on error the slider
     * keeps its current state until another event calls updateSubmitState.
     */
    private void registerValidationListeners() {
        BaseTextField.ValidityListener amountValidityListener = new BaseTextField.ValidityListener() {
            @Override
            public void onValidityChanged(boolean hasError) {
                if (!hasError) {
                    updateSubmitState();
                }
            }
        };
        // PBS and debtor group validity matter to isFormValid only while the enrollment switch is
        // on, so these two listeners do nothing when it is off.
        BaseTextField.ValidityListener pbsNumberValidityListener = new BaseTextField.ValidityListener() {
            @Override
            public void onValidityChanged(boolean hasError) {
                if (isEnrollmentChecked() && !hasError) {
                    updateSubmitState();
                }
            }
        };
        BaseTextField.ValidityListener debtorNumberValidityListener = new BaseTextField.ValidityListener() {
            @Override
            public void onValidityChanged(boolean hasError) {
                if (isEnrollmentChecked() && !hasError) {
                    updateSubmitState();
                }
            }
        };
        BaseTextField.ValidityListener customerNumberValidityListener = new BaseTextField.ValidityListener() {
            @Override
            public void onValidityChanged(boolean hasError) {
                // The displayed error is switched off on every validity change;
                // validateCustomerNumber then sets the empty-field message again only when the
                // field is valid and its text is empty.
                getCustomerNumberField().getInputLayout().setErrorEnabled(false);
                if (isEnrollmentChecked() && !hasError) {
                    updateSubmitState();
                }

                if (hasError) {
                    return;
                }

                validateCustomerNumber();
            }
        };
        // Address and country fields get a no-op listener because their validity is not part of
        // isFormValid.
        BaseTextField.ValidityListener defaultListener = new BaseTextField.ValidityListener() {
            @Override
            public void onValidityChanged(boolean hasError) {
                // Ignore
            }
        };

        getAmountField().setValidityListener(amountValidityListener);
        getPbsNumberField().setValidityListener(pbsNumberValidityListener);
        getDebtorGroupField().setValidityListener(debtorNumberValidityListener);
        getCustomerNumberField().setValidityListener(customerNumberValidityListener);
        getFirstNameField().setValidityListener(defaultListener);
        getLastNameField().setValidityListener(defaultListener);
        getAddressField().setValidityListener(defaultListener);
        getPostalCodeField().setValidityListener(defaultListener);
        getCityField().setValidityListener(defaultListener);
        getCountryField().setValidityListener(defaultListener);
    }

    /**
     * The label follows three cases. A hidden enrollment container means pay-only. A visible
     * container whose switch is not visible always reads pay-and-subscribe. Otherwise the label
     * follows the switch's checked state.
     */
    private void updateSubmitLabel() {
        if (enrollmentContainer.getVisibility() == View.GONE){
            slideToPay.setText(getStringResolver().getFormattedString(R.string.label_pay_now));
            return;
        }
        if(enrollmentSwitch.getVisibility() != View.VISIBLE) {
            slideToPay.setText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe));
        } else {
            if (enrollmentSwitch.isChecked()) {
                slideToPay.setText(getStringResolver().getFormattedString(R.string.label_swipe_to_pay_and_subscribe));
            } else {
                slideToPay.setText(getStringResolver().getFormattedString(R.string.label_pay_now));
            }
        }
    }

    /**
     * hideKeyboard is called only when the host is a BaseActivity. The launch goes through the
     * activity's startActivityForResult with a request code read from an integer resource.
     */
    private void startDebtorRegistration() {
        if (getActivity() instanceof BaseActivity) {
            hideKeyboard();
        }
        if (debtorRegistrationIntent == null) {
            debtorRegistrationIntent = new Intent(getActivity(), DebtorRegistrationActivity.class);
            debtorRegistrationIntent.putExtra(PAYMENT_OBJECT_FOR_NEM_ID_VALIDATION, getPaymentWrapper());
            getActivity().startActivityForResult(debtorRegistrationIntent, getStringResolver().getIntegerValue(R.integer.request_code_debtor_registration));
        }
    }

    /**
     * Sends a page-state event for the add-payment error state carrying the event message and the
     * error code under two property keys.
     */
    private void trackErrorEvent(String eventError, String propertyErrorName) {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_error,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.bts_error_name),
                eventError
        );
        pair.getValue().put(
                getString(R.string.prop_error_name),
                propertyErrorName
        );
        getAnalytics().trackState(pair);
    }

    /**
     * Sets analytics context data for the FTP input screen rather than tracking an event.
     */
    private void trackFtpScreen() {
        StringMapPair pair = getScreenFactory().createEmptyData(R.string.bts_ftp_time_screen_input);
        pair.getValue().put(getString(R.string.bts_experience_name), getString(R.string.bts_experience_name_ftp));
        getAnalytics().setContextData(pair);
    }

    /**
     * The is-bill property is true whenever the wrapper is not an FTPWrapper, so push bills and
     * other slip types both count as bills.
     */
    private void trackSubmit() {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_addpayment_submit_action,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.prop_addpayment_option),
                getPaymentSlipType2().getCode());
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    /**
     * Called from onViewCreated for every wrapper type, not only FTP payments.
     */
    private void setFtpHints() {
        getCreditorNameField().getEditText().setHint(R.string.label_ftp_creditor_name);
        getAmountField().getEditText().setHint(R.string.label_ftp_amount);
    }

    /**
     * Non-FTP payments show the only-enroll dialog listing one creditor: the creditor field text,
     * trimmed and passed through toTitleCase. FTP payments get a fixed message instead.
     */
    private void showOnlyEnrollDialog() {
        if (!isFtpPayment()) {
            List<String> creditorList = new ArrayList<>();
            creditorList.add(textUtils.toTitleCase(getCreditorNameField().getNonEmptyText().trim()));
            getDialogFactory().onlyEnrollDialog(getMessageFactory().dialogMessageWithList(
                    R.string.dialog_only_enroll,
                    "",
                    creditorList
            )).loadView(getFragmentManager());
        } else {
            getDialogFactory().onlyEnrollFtpDialog(getMessageFactory().generalErrorMessage(R.string.dialog_only_enroll_ftp))
                    .loadView(getFragmentManager());
        }
    }

    /**
     * Clears the error messages of the four fields that the slider and enrollment checks report
     * on.
     */
    private void clearErrors() {
        getCustomerNumberField().getInputLayout().setError(null);
        getDebtorGroupField().getInputLayout().setError(null);
        getPbsNumberField().getInputLayout().setError(null);
        getAmountField().getInputLayout().setError(null);
    }

    /**
     * The initial updateSubmitState call disables the slider when the prefilled form is
     * incomplete. On completion the form is copied into the wrapper before validateAsync so the
     * presenter validates the current input; setActive(true) marks this path, while
     * onEnrollCancelled passes false.
     */
    private void setupSlider() {
        slideToPay.setBackgroundColor(ContextCompat.getColor(slideToPay.getContext(), R.color.bg_black_overlay));
        updateSubmitState();
        slideToPay.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slider) {
                clearErrors();
                applyFormToModel();
                presenter.setActive(true);
                showLoading();
                presenter.validateAsync();
                trackSubmit();
            }
        });
    }

    /**
     * Copies the three enrollment fields and the bank account even when they are empty, unlike
     * applyEnrollmentInput, which skips empty fields.
     */
    private void applyEnrollmentDetails() {
        getPaymentWrapper().setBankAccount(selectedBankAccount);
        getPaymentWrapper().setPbsNumber(getPbsNumberField().getNonEmptyText());
        getPaymentWrapper().setCustomerNumber(getCustomerNumberField().getNonEmptyText());
        getPaymentWrapper().setDebtorGroupNumber(getDebtorGroupField().getNonEmptyText());
    }

    /**
     * Runs when the form is invalid: errors are cleared on fields that now have text and kept on
     * empty ones. The customer number hides its error display, while the other two clear the
     * message.
     */
    private void clearFilledFieldErrors() {
        if (!StringHelper.isNullOrEmpty(getCustomerNumberField().getNonEmptyText())) {
            getCustomerNumberField().getInputLayout().setErrorEnabled(false);
        }
        if (!StringHelper.isNullOrEmpty(getDebtorGroupField().getNonEmptyText())) {
            getDebtorGroupField().getInputLayout().setError(null);
        }
        if (!StringHelper.isNullOrEmpty(getPbsNumberField().getNonEmptyText())) {
            getPbsNumberField().getInputLayout().setError(null);
        }
    }

    private boolean isEnrollmentChecked() {
        return enrollmentSwitch.isChecked();
    }

    /**
     * A bank account is required only while the enrollment switch is checked.
     */
    private boolean isBankAccountValid() {
        return !enrollmentSwitch.isChecked() || selectedBankAccount != null;
    }

    private boolean isAmountAndDueDateFilled() {
        return !StringHelper.isNullOrEmpty(getAmountField().getNonEmptyText())
                && !StringHelper.isNullOrEmpty(getDueDateField().getNonEmptyText());
    }

    /**
     * Fails when the no-card layout is visible, or when the paying-with layout shows the expired
     * label that showCard sets. showPayingWithCard replaces that label and so makes this check
     * pass again.
     */
    private boolean isPayingWithStateValid() {
        return !(payingWithLayout.getVisibility() == View.VISIBLE && payingWithText.getText().equals(getStringResolver().getFormattedString(R.string.card_expired_label)))
                && noCardLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * With the switch off this returns true; with it on, PBS, debtor group and customer number
     * must all be non-empty.
     */
    private boolean areEnrollFieldsFilled() {
        return !isEnrollmentChecked() ||
                (!StringHelper.isNullOrEmpty(getPbsNumberField().getNonEmptyText())
                        && !StringHelper.isNullOrEmpty(getDebtorGroupField().getNonEmptyText())
                        && !StringHelper.isNullOrEmpty(getCustomerNumberField().getNonEmptyText()));
    }

    /**
     * Checks customer number, debtor group, PBS and bank account in that order and stops at the
     * first missing one. Errors are cleared only on the fields that passed before the stop. A
     * missing account also moves focus to its layout. The switch state is not consulted, so this
     * applies to the enroll-without-paying path as well.
     */
    private boolean validateEnrollmentFields() {
        if (StringHelper.isNullOrEmpty(getCustomerNumberField().getNonEmptyText())) {
            return false;
        } else {
            getCustomerNumberField().getInputLayout().setError(null);
        }

        if (StringHelper.isNullOrEmpty(getDebtorGroupField().getNonEmptyText())) {
            return false;
        } else {
            getDebtorGroupField().getInputLayout().setError(null);
        }

        if (StringHelper.isNullOrEmpty(getPbsNumberField().getNonEmptyText())) {
            return false;
        } else {
            getPbsNumberField().getInputLayout().setError(null);
        }

        if (selectedBankAccount == null) {
            bankAccountLayout.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The slider is enabled only when all five checks pass; evaluation stops at the first one that
     * fails.
     */
    private boolean isFormValid() {
        return isAmountAndDueDateFilled()
                && isDueDateValid()
                && isBankAccountValid()
                && areEnrollFieldsFilled()
                && isPayingWithStateValid();
    }

    /**
     * Setting the height to zero keeps the section in the layout but takes up no space; FTP
     * payments keep their original height.
     */
    private void collapseOcrSectionIfNotFtp() {
        if (!isFtpPayment()) {
            LinearLayout.LayoutParams ocrSectionParams = (LinearLayout.LayoutParams) ocrSection.getLayoutParams();
            ocrSectionParams.height = 0;
            ocrSection.setLayoutParams(ocrSectionParams);
        }
    }

    /**
     * Push bills take the amount from the wrapper unless it is zero, in which case the bill's
     * amount is used: for example a selected amount of 0 and a bill of 250.00 gives 250.00. Other
     * wrappers always use the selected amount, the creditor field and the BS source. Both branches
     * cast the host to AddPaymentActivity, which must therefore host this fragment.
     */
    private void fillConfiguration(PaymentConfirmationConfiguration configuration) {
        configuration.setPbsNumber(getPaymentWrapper().getPbsNumber());
        configuration.setPaymentSlipType(getPaymentSlipType2());
        if (getPaymentWrapper() instanceof PushBillWrapper) {
            configuration.setSource(((PushBillWrapper) getPaymentWrapper()).getBillDetailsModel().getSource());
            if (((PushBillWrapper) getPaymentWrapper()).getNotificationType() != null) {
                configuration.setNotificationType(((PushBillWrapper) getPaymentWrapper()).getNotificationType());
            }
            configuration.setAmount(getPaymentWrapper().getSelectedAmount() != 0 ?
                    getPaymentWrapper().getSelectedAmount() : ((PushBillWrapper) getPaymentWrapper()).getBillDetailsModel().getAmount());
            configuration.setCreditorName(((PushBillWrapper) getPaymentWrapper()).getBillDetailsModel().getCreditor().getName());
            configuration.setMandateState(getPaymentWrapper().isEnrollToggled() || getPaymentWrapper().isOnlyEnroll() ?
                    ACCEPTED_BY_DEBTOR : REJECTED_BY_DEBTOR);
            configuration.setIsMandateDuplicated(cantEnrollInfo.getText().toString()
                    .equals(getStringResolver().getFormattedString(R.string.mandate_already_enrolled)));
            ((AddPaymentActivity) getActivity()).showPaymentConfirmation(configuration,
                    ((PushBillWrapper) getPaymentWrapper()).getBillDetailsModel().getId());
        } else {
            configuration.setSource(BS_TYPE);
            configuration.setAmount(getPaymentWrapper().getSelectedAmount());
            configuration.setCreditorName(getCreditorNameField().getNonEmptyText());
            configuration.setMandateState(getPaymentWrapper().isEnrollToggled() || getPaymentWrapper().isOnlyEnroll() ?
                    ACCEPTED_BY_DEBTOR : REJECTED_BY_DEBTOR);
            ((AddPaymentActivity) getActivity()).showPaymentConfirmation(configuration, null);
        }
    }

    /**
     * Returns the slider to its start position after an error or dialog so the user can swipe
     * again.
     */
    public void resetSlider() {
        slideToPay.resetSlider();
    }

    /**
     * The work is posted to the UI thread because it touches views and may be called from a
     * presenter callback. A non-null item from prepareValidationKey carries a string resource id
     * in its position, and that message is shown. Otherwise the form is copied and the flow goes
     * to the external app, biometric signing, or debtor registration when biometrics cannot be
     * used.
     */
    @Override
    public void startPaymentFlow() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectableItem selectableItem = prepareValidationKey();
                if (selectableItem != null) {
                    int errorId = selectableItem.getPosition();
                    hideLoading();
                    updateSubmitState();
                    showErrorText(getStringResolver().getFormattedString(errorId));
                } else {
                    applyFormToModel();
                    if (isFtpAppInstalled()) {
                        openMobileKey();
                        return;
                    }
                    if (paymentHandler.canUseBiometrics()) {
                        submitPayment();
                    } else {
                        showNemIdCancelled();
                    }
                }
            }
        });
    }

    /**
     * Passing a non-null intent stops startDebtorRegistration from launching until
     * onActivityResult clears it.
     */
    public void setDebtorIntent(Intent debtorIntent) {
        debtorRegistrationIntent = debtorIntent;
    }

    @Override
    public void onError2(ErrorEvent event) {
        hideLoading();
        onError(event);
    }

    /**
     * Fills the same views as showPayingWithCard, but in red with the expired label. That makes
     * isPayingWithStateValid false and disables the slider.
     */
    @Override
    public void showCard(Card card) {
        changeCardContainer.setOnClickListener(new ChangeCardClickListener());
        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);
        String maskedCardNumber = card.getMask();
        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeText.setText(card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver().getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        // The pattern places the two parts returned for the mask around two groups of four bullet
        // characters.
        cardNumberText.setText(textUtils.formatCardNumber(maskedCardNumber, "%1$s \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %2$s"));
        cardNumberText.setTextColor(ContextCompat.getColor(cardNumberText.getContext(), R.color.bs_normal_red));
        payingWithText.setTextColor(ContextCompat.getColor(payingWithText.getContext(), R.color.bs_normal_red));
        payingWithText.setText(getStringResolver().getFormattedString(R.string.card_expired_label));
        updateSubmitState();
    }

    public void setOnlyEnroll(boolean value) {
        onlyEnroll = value;
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launch intent, and setFlags
     * would then throw. The one call site in startPaymentFlow reaches here only after
     * isFtpAppInstalled returns true. setFlags(0) clears any default flags, and request code 0 is
     * sent to onActivityResult.
     */
    public void openMobileKey() {
        PackageManager manager = getActivity().getPackageManager();
        Intent intentAppRegistrationFromFTPApp = manager.getLaunchIntentForPackage(mobileKeyPackageName);
        intentAppRegistrationFromFTPApp.setFlags(0);
        startActivityForResult(intentAppRegistrationFromFTPApp, 0);
    }

    /**
     * Same page data as trackSubmit but for the cancel action; trackCancelConfirmed records the
     * confirmed cancel.
     */
    public void trackCancel() {
        StringMapPair pair = getScreenFactory().createPageData(
                        R.string.bts_addpayment_cancel_action,
                        R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.prop_addpayment_option),
                getPaymentSlipType2().getCode());
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    public void trackCancelConfirmed() {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_addpayment_cancel_confirmed_action,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.prop_addpayment_option),
                getPaymentSlipType2().getCode());
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    /**
     * Tracked as an action callback event when showConfirmation runs, not as a page state.
     */
    public void trackFtpInput() {
        getAnalytics().trackAction(getScreenFactory().createCallbackEvent(R.string.bts_ftp_time_screen_input));
    }

    /**
     * Only the is-bill property is attached, since no slip type is chosen on the only-enroll path.
     */
    public void trackOnlyEnroll() {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_only_enroll_action,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    public void trackOnlyEnrollConfirmed() {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_only_enroll_confirmed_action,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    /**
     * The maximum amount is formatted with grouping and two decimals and inserted into the error
     * string. The slider is reset so the user can correct the amount and swipe again.
     */
    @Override
    public void onAmountExceeded(double maxAmount) {
        hideLoading();
        String maxAmountFormatted = MoneyFormatter.formatWithPattern(maxAmount, "###,###.00");
        String msg = String.format(getString(R.string.error_ftp_amount_exeeds_max_value_with_param),
                maxAmountFormatted);
        showDialog(getDialogFactory().simpleDialog(messageFactory2.dialogMessageFromText(msg)));
        resetSlider();
    }

    /**
     * Records the switch position as the on or off property string.
     */
    void trackEnrollmentOption(boolean enabled) {
        StringMapPair pair = getScreenFactory().createPageData(
                R.string.bts_addpayment_signupmandate_action,
                R.string.state_add_payment);
        pair.getValue().put(
                getString(R.string.bts_addpayment_enrolment_option_property),
                getString(enabled ? R.string.prop_on : R.string.prop_off));
        pair.getValue().put(
                getString(R.string.prop_is_bill),
                !isFtpPayment());
        getAnalytics().trackState(pair);
    }

    /**
     * Runs on every text change in the three enrollment fields. Because validateEnrollmentFields
     * also requests focus on the bank account layout when no account is chosen, a keystroke can
     * move focus there.
     */
    protected void updateSubmitButton() {
        if (validateEnrollmentFields()) {
            enrollWithoutPayingButton.setEnabled(true);
        } else {
            enrollWithoutPayingButton.setEnabled(false);
        }
    }

    /**
     * Without an account the name turns red and the enroll button loses its listener, so it does
     * nothing even if updateSubmitButton enabled it. Choosing an account attaches
     * EnrollClickListener.
     */
    protected void updateBankAccountStyle() {
        if (selectedBankAccount == null) {
            ((TextView) bankAccountLayout.findViewById(R.id.tv_bank_account_name)).setTextColor(
                    ContextCompat.getColor(bankAccountLayout.getContext(), R.color.bs_normal_red));
            enrollWithoutPayingButton.setOnClickListener(null);
        } else {
            enrollWithoutPayingButton.setOnClickListener(new EnrollClickListener());
            ((TextView) bankAccountLayout.findViewById(R.id.tv_bank_account_name)).setTextColor(
                    ContextCompat.getColor(bankAccountLayout.getContext(), R.color.bs_normal_black));
        }
    }

    /**
     * Valid forms get an enabled slider in the active colors with all errors cleared. Invalid
     * forms get a disabled slider, and only filled fields lose their errors. The label is
     * refreshed in both cases.
     */
    protected void updateSubmitState() {
        if (isFormValid()) {
            slideToPay.setEnabled(true);
            slideToPay.setOuterColor(ContextCompat.getColor(slideToPay.getContext(), R.color.swipe_to_pay_end_color_active));
            slideToPay.setIconColor(ContextCompat.getColor(slideToPay.getContext(), R.color.swipe_to_pay_end_color_active));
            clearErrors();
        } else {
            disableSubmitSlider();
            clearFilledFieldErrors();
        }
        updateSubmitLabel();
    }

    /**
     * A duplicate already-paid bill stops the flow: progress hides, the duplicate dialog appears
     * and the slider resets.
     */
    @Override
    public void onPaidBillAgain() {
        hideLoading();
        showDialog(getDialogFactory().duplicateBillDialog(messageFactory2
                .generalErrorMessage(R.string.pay_paid_bill_again)));
        resetSlider();
    }

    /**
     * The amount is always parsed through getAmount2. The due date is written only when its field
     * has text, so an empty field keeps the wrapper's previous date. The bank account is copied
     * even when the switch is off.
     */
    protected void applyFormToModel() {
        getPaymentWrapper().setSelectedAmount(getAmount2());
        if(!StringHelper.isNullOrEmpty(dueDateField.getNonEmptyText())) {
            getPaymentWrapper().setSelectedDueDate(getDueDate2());
        }
        applyEnrollmentInput();
        getPaymentWrapper().setBankAccount(selectedBankAccount);
        getPaymentWrapper().setIsEnrollToggled(enrollmentSwitch.isChecked());
        getPaymentWrapper().setIsOnlyEnroll(isOnlyEnroll2());
    }

    public boolean isFtpAppInstalled() {
        try {
            getActivity().getPackageManager().getPackageInfo(mobileKeyPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The lookup result is not used; the app is always reported as not installed.
        return false;
    }

    /**
     * For type 71, an identifier longer than 15 characters is cleared before the length limit is
     * refreshed: 16 characters become empty and 15 are kept. The superclass receives
     * getPaymentSlipType2(), not the argument.
     */
    protected void onPaymentTypeChanged(PaymentTypeCode paymentTypeCode) {
        if (PaymentTypeCode.Type71.equals(paymentTypeCode)) {
            if (getPaymentIdentifierField().getNonEmptyText() != null && getPaymentIdentifierField().getNonEmptyText().length() > 15) {
                getPaymentIdentifierField().setText2("");
            }
            refreshPaymentIdentifierLength();
        }
        super.onPaymentTypeChanged(getPaymentSlipType2());
    }

    /**
     * Returning true consumes the back press; leaving the screen is left to the discard dialog.
     */
    @Override
    public boolean onBackPressed() {
        showDialog(getDialogFactory()
                .cancelFtpDialog(messageFactory2.generalErrorMessage(R.string.discard_new_payment)));
        return true;
    }

    /**
     * Unchecking the switch makes isBankAccountValid and areEnrollFieldsFilled pass, so a disabled
     * enrollment never blocks the slider. The container is dimmed to 75% opacity.
     */
    protected void disableEnrollment() {
        enrollmentInput.setVisibility(View.GONE);
        bankAccountLayout.setVisibility(View.GONE);
        cantEnrollInfo.setVisibility(View.VISIBLE);
        enrollmentSwitch.setChecked(false);
        enrollmentSwitch.setEnabled(false);
        enrollmentContainer.setAlpha(0.75f);
    }

    /**
     * The payload must be set and signing initialised before the biometric prompt starts;
     * onAccountSubmitRequested uses the same sequence.
     */
    @Override
    public void startNemIdFlow(String encappedKey) {
        paymentHandler.setSignedPayload(encappedKey);
        paymentHandler.initSigning();
        paymentHandler.startBiometricPrompt();
    }

    void disableCreditorFields() {
        getPbsNumberField().getEditText().setEnabled(false);
        getDebtorGroupField().getEditText().setEnabled(false);
    }

    /**
     * Same as the slider path except that the presenter is marked inactive and no submit event is
     * tracked.
     */
    public void onEnrollCancelled() {
        showLoading();
        presenter.setActive(false);
        clearErrors();
        applyFormToModel();
        presenter.validateAsync();
    }

    /**
     * Reverses disableEnrollment. It also clears the three enrollment field errors so stale
     * messages do not show on fields that were hidden.
     */
    protected void enableEnrollment() {
        enrollmentInput.setVisibility(View.VISIBLE);
        bankAccountLayout.setVisibility(View.VISIBLE);
        cantEnrollInfo.setVisibility(View.GONE);
        enrollmentSwitch.setChecked(true);
        enrollmentSwitch.setEnabled(true);
        getPbsNumberField().getInputLayout().setError(null);
        getDebtorGroupField().getInputLayout().setError(null);
        getCustomerNumberField().getInputLayout().setError(null);
        enrollmentContainer.setAlpha(1);
    }

    /**
     * The injected view can be null, so the visibility change is skipped in that case.
     */
    @Override
    protected void showLoading() {
        LinearLayout linearLayout = progressContainer2;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the empty-field error; it never clears one, which is left to the focus and
     * validity listeners.
     */
    protected void validateCustomerNumber() {
        if (StringHelper.isNullOrEmpty(getCustomerNumberField().getNonEmptyText())) {
            getCustomerNumberField().getInputLayout().setError(getStringResolver().getFormattedString(R.string.validation_customer_number_empty));
        }
    }

    void enableCreditorFields() {
        getPbsNumberField().getEditText().setEnabled(true);
        getDebtorGroupField().getEditText().setEnabled(true);
    }

    @Override
    public void hideLoading() {
        LinearLayout linearLayout = progressContainer2;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On the only-enroll path the flag is reset right after the enrollment call, and the form is
     * reapplied so the wrapper's only-enroll value also becomes false. Otherwise the payment is
     * approved with the chosen account.
     */
    public void onBankAccountChosen(String alias, String bic) {
        showLoading();
        if (isOnlyEnroll2()) {
            presenter.enrollAsync(alias, bic);
            setOnlyEnroll(false);
            applyFormToModel();
        } else {
            presenter.approvePaymentAsync(alias, bic);
        }
    }

    @Override
    public void onPendingBillAgain() {
        hideLoading();
        showDialog(getDialogFactory().duplicateBillDialog(messageFactory2
                .generalErrorMessage(R.string.pay_pending_bill_again)));
        resetSlider();
    }

    /**
     * Empty enrollment fields get an error message and leave the wrapper's previous value in
     * place; filled ones are copied. Nothing is checked while the switch is off.
     */
    protected void applyEnrollmentInput() {
        getPaymentWrapper().setIsEnrollToggled(enrollmentSwitch.isChecked());
        if (enrollmentSwitch.isChecked()) {
            if (StringHelper.isNullOrEmpty(getPbsNumberField().getNonEmptyText())) {
                getPbsNumberField().getInputLayout().setError(getStringResolver().getFormattedString(R.string.validation_pbs_empty));
            } else {
                getPaymentWrapper().setPbsNumber(getPbsNumberField().getNonEmptyText());
            }
            if (StringHelper.isNullOrEmpty(getCustomerNumberField().getNonEmptyText())) {
                getCustomerNumberField().getInputLayout().setError(getStringResolver().getFormattedString(R.string.validation_customer_number_empty));
            } else {
                getPaymentWrapper().setCustomerNumber(getCustomerNumberField().getNonEmptyText());
            }
            if (StringHelper.isNullOrEmpty(getDebtorGroupField().getNonEmptyText())) {
                getDebtorGroupField().getInputLayout().setError(getStringResolver().getFormattedString(R.string.validation_debtor_group_empty));
            } else {
                getPaymentWrapper().setDebtorGroupNumber(getDebtorGroupField().getNonEmptyText());
            }
        }
    }

    /**
     * Returns true only for the codes "error1490" or "1490"; an empty or missing code returns
     * false.
     */
    @Override
    public boolean handleError(ErrorEvent event) {
        String errorCode = getErrorHelper().getErrorCode(event.getData());
        return !TextUtils.isEmpty(errorCode) && (errorCode.equals("error1490") || errorCode.equals("1490"));
    }

    /**
     * Parses the normalized amount text with Double.valueOf, so that text must be a plain decimal
     * number.
     */
    protected double getAmount2() {
        return Double.valueOf(getNormalizedAmount().toString());
    }

    /**
     * Showing the no-card layout makes isPayingWithStateValid false, so the slider is disabled
     * until a card is added.
     */
    @Override
    public void showNoCard() {
        payingWithLayout.setVisibility(View.GONE);
        noCardLayout.setVisibility(View.VISIBLE);
        addCardButton.setOnClickListener(new AddCardClickListener());
        updateSubmitState();
    }

    /**
     * Parses the due date text with the day-month-year pattern from resources, the same pattern
     * onActivityCreated uses to format it.
     */
    protected Date getDueDate2() {
        return dateFormatter.parseDate(getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern), dueDateField.getNonEmptyText());
    }

    /**
     * Falls back to debtor registration, which opens only if no launch is already pending.
     */
    @Override
    public void showNemIdCancelled() {
        startDebtorRegistration();
    }

    /**
     * Disables the slider and paints it in the inactive colors; updateSubmitLabel is not called
     * here.
     */
    public void disableSubmitSlider() {
        slideToPay.setEnabled(false);
        slideToPay.setOuterColor(ContextCompat.getColor(slideToPay.getContext(), R.color.swipe_to_pay_start_color_inactive));
        slideToPay.setIconColor(ContextCompat.getColor(slideToPay.getContext(), R.color.swipe_to_pay_start_color_inactive));
    }

    @Override
    public void showInactiveCreditorError() {
        showDialog(getDialogFactory().inactiveCreditorDialog(messageFactory2.generalErrorMessage(R.string.dialog_inactive_creditor_body), R.string.dialog_inactive_creditor_title));
    }

    /**
     * Uses selectedCard's id for the edit-card action, so setSelectedCard must have run before
     * this callback.
     */
    @Override
    public void showAmountAboveMaximum(double maxAmount) {
        hideLoading();
        String maxAmountFormatted = MoneyFormatter.formatWithPattern(maxAmount, "###,###.00");
        String msg = String.format(getString(R.string.dialog_arizona_maxim_amount_reached), maxAmountFormatted);
        showDialog(
                getDialogFactory().invalidCardDialog(
                        messageFactory2.dialogMessageFromText(msg),
                        R.string.label_edit_card_details,
                        selectedCard.getId(),
                        R.string.dialog_arizona_maxim_amount_reached_title));
        resetSlider();
    }

    @Override
    public void onAccountSubmitRequested(String encappedKey) {
        paymentHandler.setSignedPayload(encappedKey);
        paymentHandler.initSigning();
        paymentHandler.startBiometricPrompt();
    }

    @Override
    public void showPayingWithCard(Card card) {
        payingWithLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);
        changeCardContainer.setOnClickListener(new ChangeCardClickListener());
        String maskedCardNumber = card.getMask();
        cardLogo.setImageDrawable(card.getCardIcon(cardLogo.getContext()));
        cardTypeText.setText(card.getFullNameForCardType() != R.string.ic_card_unknown ? getStringResolver().getFormattedString(card.getFullNameForCardType()) : card.getCardType().toString());
        cardNumberText.setText(textUtils.formatCardNumber(maskedCardNumber, "%1$s \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %2$s"));
        cardNumberText.setTextColor(ContextCompat.getColor(cardNumberText.getContext(), R.color.bs_normal_black));
        payingWithText.setTextColor(ContextCompat.getColor(payingWithText.getContext(), R.color.bs_normal_black));
        payingWithText.setText(getStringResolver().getFormattedString(R.string.label_paying_with));
        updateSubmitState();
    }

    /**
     * The amount, due date and address are prefilled from the wrapper before the validation
     * listeners are registered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PaymentSlipAddress paymentSlipAddress = getPaymentWrapper().getPaymentSlipAddress();
        getAmountField().setText2(moneyFormatter.formatMoney(getPaymentWrapper().getSelectedAmount()));
        getDueDateField().setText2(dateFormatter.formatDate(getPaymentWrapper().getSelectedDueDate(), getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern)));
        fillAddress(paymentSlipAddress);
        registerValidationListeners();
        setMenuVisibility(true);
    }

    /**
     * Any result clears the pending debtor registration intent, which lets startDebtorRegistration
     * launch again; requestCode and resultCode are not inspected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        debtorRegistrationIntent = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackFtpScreen();
        getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_add_payment));
    }

    /**
     * Cards are reloaded and the slider and bank account styling refreshed, because returning from
     * the add-card or other screens can change both.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCards();
        presenter.loadCardAsync();
        updateSubmitState();
        updateBankAccountStyle();
        setMenuVisibility(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * paymentHandler is created here before any presenter callback can need it. Presenter results
     * reach this fragment through an AsyncPushBillView. The paid-elsewhere button is wired only
     * for push bills.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentHandler = new ScaController(getActivity(), getSessionHelper());
        applyPageInfo();
        collapseOcrSectionIfNotFtp();
        presenter.setView(new AsyncPushBillView(this));
        presenter.loadCardAsync();
        setFtpHints();
        setupSlider();
        if (getPaymentWrapper() instanceof PushBillWrapper) {
            alreadyPayButton.setOnClickListener(v -> showDialog(getDialogFactory()
                    .paidElsewhereDialog(getMessageFactory().generalErrorMessage(R.string.paid_elsewhere))));
        }
        // Every edit in PBS, customer number or debtor group re-evaluates the
        // enroll-without-paying button.
        BaseTextField.TextChangeListener changeListener = new BaseTextField.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable text) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Ignore
            }
        };
        getPbsNumberField().setTextChangeListener(changeListener);
        getCustomerNumberField().setTextChangeListener(changeListener);
        getDebtorGroupField().setTextChangeListener(changeListener);
        // Gaining focus hides the customer number error. Losing focus refreshes the slider and
        // shows the empty-field error if the text is empty.
        if(getCustomerNumberField().getInputLayout() != null && getCustomerNumberField().getInputLayout().getEditText() != null) {
            getCustomerNumberField().getInputLayout().getEditText().setOnFocusChangeListener((editText, hasFocus) -> {
                if (hasFocus) {
                    getCustomerNumberField().getInputLayout().setErrorEnabled(false);
                } else {
                    updateSubmitState();
                    validateCustomerNumber();
                }
            });
        }
    }

    /**
     * The error is tracked before the base handler runs, and the slider is reset so the user can
     * retry.
     */
    @Override
    public void showError(ErrorEvent event) {
        trackErrorEvent(errorMessageResolver.getEventErrorMessage(event),
                errorMessageResolver.getErrorCode(event.getData()));
        hideLoading();
        onError(event);
        resetSlider();
    }

    /**
     * Only an FTPWrapper counts as an FTP payment; push bills and other wrappers do not.
     */
    protected boolean isFtpPayment() {
        return getPaymentWrapper() instanceof FTPWrapper;
    }

    protected abstract PaymentTypeCode getPaymentSlipType2();

    protected abstract boolean isDueDateValid();

    /**
     * A newly accepted date can change isDueDateValid, so the slider state is recomputed.
     */
    @Override
    public void onDateAccepted(Date date) {
        super.onDateAccepted(date);
        updateSubmitState();
    }

    public boolean isOnlyEnroll2() {
        return onlyEnroll;
    }

    @Override
    public void setSelectedCard(Card card) {
        selectedCard = card;
    }

    /**
     * Sets the initial enabled state of the enroll-without-paying button once setup has finished.
     */
    @Override
    protected void onAfterSetup() {
        super.onAfterSetup();
        updateSubmitButton();
    }

    /**
     * A new or cleared bank account affects both isBankAccountValid and the enroll button's
     * listener.
     */
    @Override
    protected void onBankAccountUpdated() {
        updateSubmitState();
        updateBankAccountStyle();
    }

    /**
     * Fallback for failures without a specific handler: progress hides, a generic dialog appears
     * and the slider resets.
     */
    @Override
    public void onGenericError() {
        hideLoading();
        showDialog(getDialogFactory()
                .simpleDialog(messageFactory2.generalErrorMessage(R.string.generic_error_message_fail_status)));
        resetSlider();
    }

    /**
     * The first call creates the loader with this fragment as its callbacks; later calls mark its
     * content as changed so it reloads.
     */
    public void loadCards() {
        Loader<?> loader = getLoaderManager().getLoader(LOAD_CARDS_LOADER_ID);
        if (loader == null) {
            getLoaderManager().restartLoader(LOAD_CARDS_LOADER_ID, null, this);
        } else {
            getLoaderManager().getLoader(LOAD_CARDS_LOADER_ID).onContentChanged();
        }
    }

    /**
     * Hides progress before fillConfiguration hands over to the confirmation screen in the host
     * activity.
     */
    @Override
    public void showConfirmation(PaymentConfirmationConfiguration configuration) {
        trackFtpInput();
        hideLoading();
        fillConfiguration(configuration);
    }

    /**
     * The signature is stored before the form is copied. On the only-enroll path the mandate
     * presenter runs, then the flag is reset and the form reapplied; otherwise the payment is
     * added.
     */
    public void onNemIdSigned(NemIdSignature nemIdSignature) {
        clearErrors();
        getPaymentWrapper().setNemIdSignature(nemIdSignature);
        applyFormToModel();
        showLoading();
        if (isOnlyEnroll2()) {
            mandateService.executeInBackground();
            setOnlyEnroll(false);
            applyFormToModel();
        } else {
            presenter.addPaymentAsync();
        }
    }

    @Override
    public IconTextItem create(ModelEntityFactory entityFactory) {
        IconTextItem toolbarTitle = entityFactory.createEntityFromResource(R.string.toolbar_title_add_payment, true);
        toolbarTitle.setIconResId(R.drawable.ic_ab_back);
        return toolbarTitle;
    }

    /**
     * Push bills with a bill id load bill signing parameters. Otherwise the only-enroll flag
     * chooses between mandate and FTP signing parameters; a push bill whose id is null also takes
     * this second path.
     */
    public void submitPayment() {
        applyFormToModel();
        showLoading();
        String billId = getPaymentWrapper() instanceof PushBillWrapper ? ((PushBillWrapper) getPaymentWrapper()).getBillDetailsModel().getId() : null;

        if (billId != null) {
            presenter.loadFIBillNemIdParametersAsync();
        } else {
            if (isOnlyEnroll2()) {
                presenter.loadMandateNemIdParametersAsync(getPaymentWrapper());
            } else {
                presenter.loadFTPNemIdParametersAsync();
            }
        }
    }

    /**
     * If enrollment validation fails and the switch is off, the enrollment inputs and bank account
     * are revealed so the user can fill them. onlyEnroll stays true in that case.
     */
    public void onEnrollConfirmed() {
        setOnlyEnroll(true);
        applyFormToModel();
        trackOnlyEnrollConfirmed();
        if (validateEnrollmentFields()) {
            applyEnrollmentDetails();
            mandateService.setView(new AsyncAddPaymentView(this));
            showLoading();
            startPaymentFlow();
        } else {
            if (!enrollmentSwitch.isChecked()) {
                enrollmentInput.setVisibility(View.VISIBLE);
                bankAccountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The paid-elsewhere dialog was confirmed: the bill is marked at the backend, then the screen
     * closes.
     */
    public void onPaidElsewhereConfirmed() {
        // The presenter's result comes back through onSuccess, which finishes the activity, or
        // onError3.
        paidElsewherePresenter.setView(new AsyncPaidElsewhereView(this));
        showLoading();
        paidElsewherePresenter.executeInBackground();
    }

    /**
     * Routes paid-elsewhere errors through onError2 so progress is hidden first.
     */
    @Override
    public void onError3(ErrorEvent aError) {
        onError2(aError);
    }

    /**
     * Closing the host activity ends the add-payment screen after a successful paid-elsewhere
     * call.
     */
    @Override
    public void onSuccess() {
        getActivity().finish();
    }

    /**
     * The cast throws ClassCastException when the wrapper is not a PushBillWrapper.
     */
    @Override
    public PushBillWrapper getPushBillWrapper() {
        return (PushBillWrapper) getPaymentWrapper();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_payment;
    }

    /**
     * Hides the menu while the add-card screen, started with request code 180, is open;
     * onActivityResult does not inspect that code.
     */
    private class AddCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setMenuVisibility(false);
            Intent intent = new Intent(getActivity(), MVPAddCardActivity.class);
            startActivityForResult(intent, 180);
        }
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Adds the card fragment on top of the container instead of replacing it. It passes the
     * presenter's current card id, or null when there is none, with the instant-payment parent
     * flow.
     */
    private class ChangeCardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setMenuVisibility(false);
            Bundle args = new Bundle();
            args.putString("card_id_key", presenter.getCard() != null ? presenter.getCard().getId() : null);
            args.putSerializable("parent_flow_key", AddCardFragment.ParentFlow.INSTANT_PAYMENT);
            Fragment addCardFragment = AddCardFragment.newInstance(args);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, addCardFragment, "CARD_FRAGMENT_TAG").commit();
        }
    }

    /**
     * Attached by updateBankAccountStyle only while a bank account is selected.
     */
    protected class EnrollClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackOnlyEnroll();
            showOnlyEnrollDialog();
        }
    }

    /**
     * Switching shows or hides the enrollment inputs and bank account and recomputes the slider.
     * validateCustomerNumber runs in both directions, so unchecking can still show the empty
     * customer number error.
     */
    protected class EnrollToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            trackEnrollmentOption(isChecked);
            validateCustomerNumber();
            enrollmentInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            bankAccountLayout.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
            updateSubmitState();
        }
    }
}
