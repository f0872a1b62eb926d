/*
 * Drives the add-payment form for type 71 slips. It fills the amount, due date and address from
 * the PaymentWrapper passed through newInstance. It tests the payment identifier with
 * LuhnValidator, checks the creditor identifier's length, and asks the injected
 * ValidationPresenter to look up the creditor. Slip data arrives through applyPaymentSlipInfo,
 * applyPaymentSlipWithAddress or applyQrSlip, and the lookup result returns through
 * showCreditorFiNumber, which fills the creditor fields and refreshes enrollment and buttons.
 * Error state is kept as text in the EditText bound to error_ocr_line: showError writes it,
 * hideIdentifierError replaces it, and hasIdentifierError reads it back to decide whether
 * validation may run again.
 */
package com.quamera.betalingsservice.modules.AddPayment.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.factory.DialogMessageFactory;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.db.PaymentSlipAddress;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.CreditorFiNumber;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.QRSlipPaymentModel;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.presenter.ValidationPresenter;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.LuhnValidator;
import com.quamera.betalingsservice.util.OcrPaymentSlipParser;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

public class AddFTPFragment extends AddPaymentFragment implements CreditorFiNumberView {
	/**
	 * Set through setCallback before the view exists; onViewCreated fires it once and then clears
	 * it.
	 */
	protected Callback pendingCallback;
	@InjectView (R.id.tv_payment_slip_type) private TextView paymentSlipTypeTextView;
	/**
	 * This EditText only displays validation messages: showError makes it non-editable, and its
	 * text is the error state that hasIdentifierError and isDueDateValid read.
	 */
	@InjectView (R.id.error_ocr_line) private EditText paymentIdentifierEditText;
	@InjectView(R.id.bs_enrollment_container) private LinearLayout enrollmentContainer;
	@InjectView(R.id.btn_camera) private View cameraButton;
	@InjectView(R.id.tv_creditor_name) private View creditorNameView;
	@InjectView(R.id.ll_creditor_details) private View creditorDetailsView;
	@InjectView(R.id.tv_ftp_info) private View ftpInfoView;
	@Inject private StringHelper validator;
	@Inject private DateUtils localeHelper;
	@Inject private OcrPaymentSlipParser ocrParser;
	@Inject private DialogMessageFactory dialogFactory;
	@Inject private ValidationPresenter ftpController;

	private PaymentWrapper wrapper;
	/**
	 * The host activity, cast in bindHostCallbacks; startScan and onOptionsItemSelected call it
	 * without a null check, so it must be bound before either runs.
	 */
	private AddPaymentFragment.ActionCallback callback;


	public interface Callback {
		void onViewReady();
	}

	public void setCallback(Callback readyCallback) {
		this.pendingCallback = readyCallback;
	}

	public void openCamera() {
		getAnalytics().trackState(getScreenFactory().createPageData(R.string.bts_addpayment_camera_action, R.string.state_add_payment));
	}

	/**
	 * Scan button path: tracks the camera page state, then hands control to the host through
	 * callback.
	 */
	private void startScan() {
		openCamera();
		callback.onAction();
	}

	/**
	 * onCreate reads the wrapper back under the same "paymentWrapper" key, so a fragment created
	 * without this factory has no arguments and onCreate fails.
	 */
	public static AddFTPFragment newInstance(PaymentWrapper wrapper) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("paymentWrapper", wrapper);
		AddFTPFragment fragment = new AddFTPFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private static final String KEY_SAVED_INDEX = "index";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// wrapper was read from the arguments in onCreate, which runs earlier in the lifecycle; a
		// null address leaves the name and address fields untouched.
		PaymentSlipAddress address = wrapper.getPaymentSlipAddress();

		getAmountField().setText2(moneyFormatter.formatMoney(wrapper.getSelectedAmount()));
		getDueDateField().setText2(localeHelper.formatDate(wrapper.getSelectedDueDate(), getStringResolver().getFormattedString(R.string.dd_mm_yyyy_pattern)));
		fillAddress(address);
		registerValidationListeners();
		// getPaymentSlipType2 always returns Type71, so the form is always set up for that type.
		onPaymentTypeChanged(getPaymentSlipType2());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wrapper = getArguments().getParcelable("paymentWrapper");
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add_payment_options, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		openCamera();
		callback.onAction();
		return true;
	}

	/**
	 * First preparation step before showing the option menu.
	 * All visible menu element should be updates with the correct visibility state or any other state.
	 * menu: Element wrapper.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// findItem returns null when the inflated menu has no action_more item, hence the check.
		MenuItem item = menu.findItem(R.id.action_more);
		if (item != null) {
			item.setVisible(false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		applyPageInfo();
		// The label is fixed to Type71, matching getPaymentSlipType2 and buildPaymentSlipInfo.
		paymentSlipTypeTextView.setText(PaymentTypeCode.Type71.getDisplayCode());
		// The presenter reports back through a view that wraps this fragment, reaching the
		// CreditorFiNumberView methods overridden here, such as showCreditorFiNumber and the
		// creditor error dialogs.
		ftpController.setView(new AsyncCreditorFiNumberView(this));

		// Fired only after the injected views exist; clearing it means a later view recreation
		// does not fire it again.
		if (pendingCallback!=null) {
			pendingCallback.onViewReady();
			pendingCallback = null;
		}

		// Called again from showCreditorFiNumber, once the PBS number may have changed.
		refreshCheckbox();

		setupButtons();


	}

	@Override
	public IconTextItem create(ModelEntityFactory factory) {
		IconTextItem item = factory.createEntityFromResource(R.string.toolbar_title_add_payment, true);
		item.setIconResId(R.drawable.ic_ab_back);
		return item;
	}

	@Override
	public void showCreditorFiNumber(CreditorFiNumber creditorFiNumber) {
		hideLoading();
		getCreditorNameField().setText2(validator.toTitleCase(creditorFiNumber.getValidationInfo().getName()));
		getPbsNumberField().setText2(creditorFiNumber.getValidationInfo().getPbsNumber());
		getDebtorGroupField().setText2(creditorFiNumber.getValidationInfo().getDeptorGrupName());
		getCreditorNameView().setVisibility(View.VISIBLE);

		if (!StringHelper.isNullOrEmpty(getPaymentIdentifierField().getTrimmedText())) {
			// Payment identifier entered, validate it
			if (!isIdentifierValid()) {
				// Invalid - luhn check failed
				if (getPaymentIdentifierField().getTrimmedText().matches("([0-9])+")) {
					showError(getStringResolver().getFormattedString(R.string.error_payment_identifier));
				}
				else
				{
					showError(getStringResolver().getFormattedString(R.string.error_luhn_check));
				}
			}
			else hideIdentifierError();
		}
		else
		{
			hideIdentifierError();      // Hide or clear any errors from previous runs etc.
		}

		refreshCheckbox();
		validateCustomerNumber();

		setupButtons();

		clearValidationState();


	}

	@Override
	protected boolean isDueDateValid() {
		// True only when the presenter has validated the creditor, the payment identifier field
		// has text and the message EditText is empty, so any visible message blocks it.
		return ftpController.isCreditorFiNumberValidated() && !StringHelper.isNullOrEmpty(getPaymentIdentifierField().getText2().toString()) && StringHelper.isNullOrEmpty(paymentIdentifierEditText.getText().toString());
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_add_payment;
	}

	@Override
	protected PaymentTypeCode getPaymentSlipType2() {
		return PaymentTypeCode.Type71;
	}

	@Override
	public PaymentWrapper getPaymentWrapper() {
		return wrapper;
	}

	@Override
	public PaymentWrapper getPayment() {
		return wrapper;
	}

	private void fillAddress(PaymentSlipAddress address) {
		if (address != null) {
			getFirstNameField().setText2(address.getFirstName());
			getLastNameField().setText2(address.getLastName());
			getAddressField().setText2(address.getAddress());
			getPostalCodeField().setText2(address.getPostalCode());
			getCityField().setText2(address.getCity());

			// A country code such as "DK" becomes Locale("", "DK"); when validator.isNotEmpty
			// rejects the code, the locale from localeHelper.getDanishLocale is used.
			setCountryName(validator.isNotEmpty(address.getCountryCode()) ? new Locale("", address.getCountryCode()) : localeHelper.getDanishLocale());
		}
	}

	@Override
	public void showInactiveCreditorError() {
		showDialog(getDialogFactory().inactiveCreditorDialog(dialogFactory.generalErrorMessage(R.string.dialog_inactive_creditor_body), R.string.dialog_inactive_creditor_title));
	}

	@Override
	public void showInvalidCreditor() {
		// Shows the same inactive-creditor dialog as showInactiveCreditorError.
		showDialog(getDialogFactory().inactiveCreditorDialog(dialogFactory.generalErrorMessage(R.string.dialog_inactive_creditor_body), R.string.dialog_inactive_creditor_title));
	}

	protected boolean isFtpEnabled() {
		return ftpController.isEnrollEnabled();
	}

	private void registerValidationListeners() {	// Check Payment Identifier
		getPaymentIdentifierField().setValidityListener(hasFocus -> {
			// Runs only when the field loses focus.
			if (!hasFocus) {
				clearValidationState();
				if (!isIdentifierValid()) {
					// Same message choice as in showCreditorFiNumber: digits only but failing Luhn, or
					// containing other characters.
					if(getPaymentIdentifierField().getTrimmedText().matches("([0-9])+"))
					{
						showError(getStringResolver().getFormattedString(R.string.error_payment_identifier));
					}
					else
					{
						showError(getStringResolver().getFormattedString(R.string.error_luhn_check));
					}
				}
				else {
					clearValidationState();
					if (hasIdentifierError()) {									// Only validate again if we come back from an error state...
						// With no creditor identifier there is nothing to look up, so the message
						// is only hidden.
						if (!StringHelper.isNullOrEmpty(getCreditorIdentifierField().getTrimmedText())){
							hideIdentifierError();
							validateAndProceed();
						} else {
							hideIdentifierError();
						}
					}
				}
			}
		});


		// Check Creditor Identifier
		getCreditorIdentifierField().setValidityListener(hasFocus -> {
			// The length message does not stop the flow: error_lengh_check is not one of the texts
			// hasIdentifierError matches, so validateAndProceed passes its guard, repeats the
			// length check and skips the lookup.
			if (!hasFocus && !hasIdentifierError()) {				// Do not validate if in error state
				if (isIdentifierTooShort()) {
					showError(getStringResolver().getFormattedString(R.string.error_lengh_check));
				}
					clearValidationState();

					validateAndProceed();
			}
		});
	}

	/**
	 * Shared by both focus listeners and applyPaymentSlipInfo; it is the only place here that
	 * starts a creditor lookup.
	 */
	private void validateAndProceed() {
		if (!hasIdentifierError()) {									// Do not retry if in error state
			// For example, "1234567" has 7 characters, so it shows the length message and starts
			// no lookup, while "12345678" goes on to the lookup.
			if (isIdentifierTooShort()) {
				showError(getStringResolver().getFormattedString(R.string.error_lengh_check));
			}
			clearValidationState();

			// The lookup starts only with a non-empty creditor identifier of at least 8
			// characters; showCreditorFiNumber hides the loading shown here.
			if (!StringHelper.isNullOrEmpty(getCreditorIdentifierField().getTrimmedText()) && !isIdentifierTooShort()) {
				showLoading();
				ftpController.validateCreditor();
			}
		}
	}

	private void hideIdentifierError() {
		paymentIdentifierEditText.setVisibility(View.GONE);
		paymentIdentifierEditText.setText(getStringResolver().getFormattedString(R.string.label_empty_string));
	}

	private boolean isIdentifierTooShort() {
		// Counts the untrimmed text, so "1234567 " with a trailing space counts as 8 characters,
		// whereas getCreditorId and the lookup guard use trimmed text.
		return getCreditorIdentifierField().getText2().toString().length() < 8;
	}

	private boolean hasIdentifierError() {
		// Only these two messages count as an error state; error_luhn_check and error_lengh_check
		// texts written by showError do not, so they never block the listeners or
		// validateAndProceed.
		return (paymentIdentifierEditText.getText().toString().equals(getStringResolver().getFormattedString(R.string.error_ftp_payment_identifier_wrong_characters))
				|| paymentIdentifierEditText.getText().toString().equals(getStringResolver().getFormattedString(R.string.error_payment_identifier)));
	}

	private boolean isIdentifierValid() {
		// Uses the untrimmed text, while the digits-only test that picks the message uses the
		// trimmed text.
		return LuhnValidator.isValidLuhn(getPaymentIdentifierField().getText2().toString());
	}


	private void setupButtons() {
		// Hidden on every call, including the call at the end of showCreditorFiNumber.
		creditorNameView.setVisibility(View.GONE);
		creditorDetailsView.setVisibility(View.GONE);

		// Each call replaces the previous listener, so repeated calls do not stack handlers.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddFTPFragment.this.startScan();
			}
		});

		if (!isFtpEnabled()) {											// If FTP not enabled, hide FTP info view
			ftpInfoView.setVisibility(View.GONE);
		} else
		ftpInfoView.setVisibility(View.VISIBLE);
	}

	private void showEnrollment() {
		enrollmentContainer.setVisibility(View.VISIBLE);

		enrollmentSwitch.setChecked(true);
		enrollmentSwitch.setEnabled(true);
	}

	private void showError(String message) {
		// Removing the key listener stops typing into the message field while it shows text.
		paymentIdentifierEditText.setKeyListener(null);
		paymentIdentifierEditText.setVisibility(View.VISIBLE);
		paymentIdentifierEditText.setText(message);
		paymentIdentifierEditText.requestFocus();
	}

	/**
	 * Compares with the current moment, so a null date or any earlier instant, such as 00:00
	 * today, is replaced by now.
	 */
	private Date ensureFutureDate(final Date date) {
		Date today = new Date();
		if (date == null)
			return today;
		if (date.before(today))
			return today;
		return date;
	}

	/**
	 * A null slip shows the wrong-OCR-line dialog; otherwise the slip is stored on an FTPWrapper,
	 * written into the form and validated, and a lookup starts only if every check passes.
	 */
	public void applyPaymentSlipInfo(final PaymentSlipInfo code) {
		if (code != null) {
			if (wrapper instanceof FTPWrapper) ((FTPWrapper) wrapper).setPaymentSlipInfo(code);
			onPaymentTypeChanged(code.getPaymentSlipType());
			getCreditorIdentifierField().setText2(code.getCreditorIdentifier());
			getPaymentIdentifierField().setText2(code.getPaymentIdentifier());

			if (!isIdentifierValid()) {
				// Invalid - luhn check failed
				if (getPaymentIdentifierField().getTrimmedText().matches("([0-9])+")) {
					showError(getStringResolver().getFormattedString(R.string.error_payment_identifier));
				}
				else
				{
					showError(getStringResolver().getFormattedString(R.string.error_luhn_check));
				}
			} else {              // It's ok, check for length
				if (isIdentifierTooShort()) {
					showError(getStringResolver().getFormattedString(R.string.error_lengh_check));
				} else {
					validateAndProceed();
				}
			}

		} else {
			showDialog(getDialogFactory().simpleDialog(dialogFactory.generalErrorMessage(R.string.error_wrong_ocr_line_payment_slip_message)));
		}
	}

	public void applyPaymentSlipWithAddress(final PaymentSlipInfo code, final DebtorAddress address) {
		// A null address keeps whatever address the wrapper already holds, and the form's address
		// fields are not refilled here.
		if(address!=null)
			wrapper.setPaymentSlipAddress(new PaymentSlipAddress(address));
		applyPaymentSlipInfo(code);
	}

	public void applyQrSlip(final QRSlipPaymentModel model) {
		if (model == null) {
			showDialog(getDialogFactory().simpleDialog(dialogFactory.generalErrorMessage(R.string.error_wrong_qr_payment_slip_message)));
			return;
		}

		// A null parse result is skipped without a dialog; the address, amount, due date and
		// customer number are still applied.
		PaymentSlipInfo info = ocrParser.parse(model.getOcrGrNumber());
		if (info != null)
			applyPaymentSlipInfo(info);
		if (model.getDebtorAddress() != null) {
			wrapper.setPaymentSlipAddress(new PaymentSlipAddress(model.getDebtorAddress()));
		}

		wrapper.setSelectedAmount(model.getAmount());
		wrapper.setSelectedDueDate(ensureFutureDate(model.getDueDate()));
		getAmountField().setText2(moneyFormatter.formatMoney(model.getAmount()));
		// Passes the stored, clamped date rather than the model's raw date.
		onDateAccepted(wrapper.getSelectedDueDate());
		getCustomerNumberField().setText2(model.getCustomerGrNumber());
	}

	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();
		// Throws ClassCastException if the host activity does not implement ActionCallback.
		callback = ((ActionCallback) getActivity());
	}

	@Override
	protected void applyFormToModel() {
		super.applyFormToModel();
		// Replaces the slip info with the current trimmed field values and Type71; wrappers that
		// are not FTPWrapper get nothing here.
		if (wrapper instanceof FTPWrapper) ((FTPWrapper) wrapper).setPaymentSlipInfo(buildPaymentSlipInfo());
	}

	@Override
	protected void initSubclassFields() {
		saveFieldStates();
	}

	protected void saveFieldStates() {
		storeFieldState();
		fieldCounters.put(getPaymentIdentifierField(), inputValidatorProvider.validateLengthOf(getPaymentIdentifierField().getMaxLength(), getPaymentIdentifierField().getNonEmptyText()));
		fieldCounters.put(getCreditorIdentifierField(), inputValidatorProvider.validateDateOfBirth(getCreditorIdentifierField().getNonEmptyText()));
	}

	@Override
	public String getCreditorId() {
		// Trimmed, unlike the untrimmed length used by isIdentifierTooShort.
		return getCreditorIdentifierField().getEditText().getText().toString().trim();
	}

	@Override
	public boolean onBackPressed() {

		// The discard dialog is shown unless the biometric fragment is showing and
		// Build.MANUFACTURER equals the literal exactly; only that combination cancels signing
		// instead. Either way the press is consumed.
		if (!paymentHandler.isBiometricFragmentShowing() || !Build.MANUFACTURER.equals("OnePlus")) {

			hideLoading();
			showDialog(this.getDialogFactory().cancelFtpDialog(this.dialogFactory.generalErrorMessage(R.string.discard_new_payment)));

			return true;
		}
		paymentHandler.cancelSigning();
		return true;
	}

	protected PaymentSlipInfo buildPaymentSlipInfo() {
		PaymentSlipInfo paymentSlipInfo = new PaymentSlipInfo();

		paymentSlipInfo.setCreditorIdentifier(getCreditorIdentifierField().getTrimmedText());
		paymentSlipInfo.setPaymentIdentifier(getPaymentIdentifierField().getTrimmedText());
		paymentSlipInfo.setPaymentSlipType(getPaymentSlipType2());

		return paymentSlipInfo;
	}

	/**
	 * Starts from a checked, enabled switch with a new toggle listener. With FTP enabled, it wires
	 * enroll-without-paying and disables the creditor fields. Otherwise, an empty creditor
	 * identifier disables enrollment and removes the toggle listener, while a filled one leaves
	 * enrollment enabled but unchecked and re-enables the creditor fields.
	 */
	private void refreshCheckbox() {
		showEnrollment();
		enrollmentSwitch.setOnCheckedChangeListener(new EnrollToggleListener());

		if (isFtpEnabled()) {
			enableEnrollment();		// FTP is available

			enrollWithoutPayingButton.setOnClickListener(new EnrollClickListener());
			disableCreditorFields();
		} else {
			// Not available - check for values
			if (validator.isEmpty(getCreditorIdentifierField().getEditText().getText().toString()))
			{
				// No creditor identifier entered (field empty)
				disableEnrollment();
				enrollmentSwitch.setOnCheckedChangeListener(null);
			}
			else {                // Something exists, enable field
				enableEnrollment();
				enrollmentSwitch.setChecked(false);
				enableCreditorFields();
			}
			enrollWithoutPayingButton.setOnClickListener(null);
		}

		// Without a selected bank account, the enroll-without-paying button is left with no click
		// listener, even when FTP is enabled.
		if (selectedBankAccount == null) {
			enrollWithoutPayingButton.setOnClickListener(null);
		}
	}

}
