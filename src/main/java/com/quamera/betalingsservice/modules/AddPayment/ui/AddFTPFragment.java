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
	protected Callback pendingCallback;
	@InjectView (R.id.tv_payment_slip_type) private TextView paymentSlipTypeTextView;
	@InjectView (R.id.error_ocr_line) private EditText paymentIdentifierEditText;
	@InjectView(R.id.bs_enrollment_container) private LinearLayout enrollmentContainer;
	@Inject private StringHelper validator;
	@Inject private DateUtils localeHelper;
	@Inject private OcrPaymentSlipParser ocrParser;
	@Inject private DialogMessageFactory dialogFactory;
	@Inject private ValidationPresenter ftpController;

	private FTPWrapper wrapper;
	private AddPaymentFragment.ActionCallback callback;


	public interface Callback {
		void onViewReady();
	}

	public void setCallback(Callback readyCallback) {
		this.pendingCallback = readyCallback;
	}

	public void openCamera() {
		getScreenFactory().logEvent(getAnalytics().createEvent(R.string.bts_addpayment_camera_action, R.string.state_add_payment));
	}

	public static AddFTPFragment newInstance(PaymentWrapper wrapper) {
		Bundle bundle = new Bundle();
		// The key must match the one read in onCreate.
		bundle.putParcelable("paymentWrapper", wrapper);
		AddFTPFragment fragment = new AddFTPFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private static final String KEY_SAVED_INDEX = "index";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The wrapper comes from the arguments read in onCreate; a null address leaves the address
		// fields unchanged.
		PaymentSlipAddress address = wrapper.getPaymentSlipAddress();

		amountField().setValue(amountFormatter.format(wrapper.getSelectedAmount()));
		dueDateField().setValue(localeHelper.formatDate(wrapper.getSelectedDueDate(), getTextResolver().getString(R.string.dd_mm_yyyy_pattern)));
		fillAddress(address);
		registerValidationListeners();
		applyPaymentType(getPaymentSlipType2());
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
		// Every menu item opens the camera, since onPrepareOptionsMenu hides the only other item.
		callback.onOpenCamera();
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

		MenuItem item = menu.findItem(R.id.action_more);
		// The item may be missing from the menu, so it is checked before hiding.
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
		paymentSlipTypeTextView.setText(PaymentTypeCode.Type71.getDisplayCode());
		ftpController.setView(new AsyncCreditorFiNumberView(this));

		// The callback runs at most once and is then dropped, so a recreated view doesn't fire it
		// again.
		if (pendingCallback!=null) {
			pendingCallback.onViewReady();
			pendingCallback = null;
		}

		// Called again from onCreditorFound, once the PBS number may have changed.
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
	public void onCreditorFound(CreditorFiNumber creditorFiNumber) {
		hideLoading();
		creditorNameField().setValue(validator.toTitleCase(creditorFiNumber.getValidationInfo().getName()));
		pbsNumberField().setValue(creditorFiNumber.getValidationInfo().getPbsNumber());
		debtorGroupField().setValue(creditorFiNumber.getValidationInfo().getDeptorGrupName());
		creditorInfoContainer().setVisibility(View.VISIBLE);

		if (!StringHelper.isNullOrEmpty(paymentIdentifierField().getValue())) {
			// Payment identifier entered, validate it
			if (!isIdentifierValid()) {
				// Invalid - luhn check failed
				if (paymentIdentifierField().getValue().matches("([0-9])+")) {
					// String.matches needs the whole value to be digits, so a digit-only value
					// that fails Luhn gets the payment identifier message; anything else,
					// including an empty value, gets the Luhn message.
					showError(getTextResolver().getString(R.string.error_payment_identifier));
				}
				else
				{
					showError(getTextResolver().getString(R.string.error_luhn_check));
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

		clearError();


	}

	@Override
	protected boolean isDueDateValid() {
		// True only when validation has finished, a payment identifier is entered and the error
		// line is empty; any error text shown there blocks it.
		return ftpController.isValidated() && !StringHelper.isNullOrEmpty(paymentIdentifierField().getRawValue()) && StringHelper.isNullOrEmpty(paymentIdentifierEditText.getText().toString());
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
	public PaymentWrapper getCurrentWrapper() {
		return wrapper;
	}

	private void fillAddress(PaymentSlipAddress address) {
		if (address != null) {
			firstNameField().setValue(address.getFirstName());
			lastNameField().setValue(address.getLastName());
			addressField().setValue(address.getAddress());
			postalCodeField().setValue(address.getPostalCode());
			cityField().setValue(address.getCity());

			// An empty country code falls back to the Danish locale; otherwise a locale with only
			// a country part is built.
			setCountryField(validator.isNotEmpty(address.getCountryCode()) ? new Locale("", address.getCountryCode()) : localeHelper.getDanishLocale());
		}
	}

	@Override
	public void showInactiveCreditorError() {
		showDialog(getDialogFactory().createMessageDialog(dialogFactory.generalErrorMessage(R.string.dialog_inactive_creditor_body), R.string.dialog_inactive_creditor_title));
	}

	@Override
	public void showInactiveCreditorError2() {
		showDialog(getDialogFactory().createMessageDialog(dialogFactory.generalErrorMessage(R.string.dialog_inactive_creditor_body), R.string.dialog_inactive_creditor_title));
	}

	protected boolean isFtpEnabled() {
		return ftpController.hasPbsNumber();
	}

	private void registerValidationListeners() {	// Check Payment Identifier
		paymentIdentifierField().setFocusListener(hasFocus -> {
			if (!hasFocus) {
				clearError();
				if (!isIdentifierValid()) {
					// Same message choice as in onCreditorFound: digits only but failing Luhn, or
					// containing other characters.
					if(paymentIdentifierField().getValue().matches("([0-9])+"))
					{
						showError(getTextResolver().getString(R.string.error_payment_identifier));
					}
					else
					{
						showError(getTextResolver().getString(R.string.error_luhn_check));
					}
				}
				else {
					clearError();
					// A lookup runs again only when leaving an error state, and only if a creditor
					// identifier is present.
					if (hasIdentifierError()) {									// Only validate again if we come back from an error state...
						if (!StringHelper.isNullOrEmpty(creditorIdentifierField().getValue())){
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
		creditorIdentifierField().setFocusListener(hasFocus -> {
			// Runs when focus leaves the creditor field, and only when the payment identifier
			// isn't in an error state.
			if (!hasFocus && !hasIdentifierError()) {				// Do not validate if in error state
				if (isIdentifierTooShort()) {
					showError(getTextResolver().getString(R.string.error_lengh_check));
				}
					clearError();

					validateAndProceed();
			}
		});
	}

	private void validateAndProceed() {
		if (!hasIdentifierError()) {									// Do not retry if in error state
			if (isIdentifierTooShort()) {
				showError(getTextResolver().getString(R.string.error_lengh_check));
			}
			clearError();

			// The lookup starts only with a non-empty creditor identifier of at least 8
			// characters; onCreditorFound hides the loading shown here.
			if (!StringHelper.isNullOrEmpty(creditorIdentifierField().getValue()) && !isIdentifierTooShort()) {
				showLoading();
				ftpController.loadValidation();
			}
		}
	}

	private void hideIdentifierError() {
		paymentIdentifierEditText.setVisibility(View.GONE);
		// Clearing the text as well as hiding the line matters, since hasIdentifierError and
		// isDueDateValid read the text, not the visibility.
		paymentIdentifierEditText.setText(getTextResolver().getString(R.string.label_empty_string));
	}

	private boolean isIdentifierTooShort() {
		// The raw creditor identifier needs at least 8 characters; for example 7 digits count as
		// too short and no lookup is made.
		return creditorIdentifierField().getRawValue().length() < 8;
	}

	private boolean hasIdentifierError() {
		// Only these two messages count as an error state; the Luhn and length messages don't, so
		// those errors never stop a new validation.
		return (paymentIdentifierEditText.getText().toString().equals(getTextResolver().getString(R.string.error_ftp_payment_identifier_wrong_characters))
				|| paymentIdentifierEditText.getText().toString().equals(getTextResolver().getString(R.string.error_payment_identifier)));
	}

	private boolean isIdentifierValid() {
		return LuhnValidator.isValidLuhn(paymentIdentifierField().getRawValue());
	}


	private void setupButtons() {
		creditorNameView.setVisibility(View.GONE);
		creditorDetailsView.setVisibility(View.GONE);

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AddFTPFragment.this.startScan();
			}
		});

		// The FTP info view is visible only when the controller has a PBS number.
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
		// Removing the key listener makes the error line read-only so it acts as a label; the
		// message is then put in its text, which hasIdentifierError reads.
		paymentIdentifierEditText.setKeyListener(null);
		paymentIdentifierEditText.setVisibility(View.VISIBLE);
		paymentIdentifierEditText.setText(message);
		paymentIdentifierEditText.requestFocus();
	}

	private Date ensureFutureDate(final Date date) {
		// The check uses the current time, so a due date earlier today or any past date, and also
		// null, becomes now.
		Date today = new Date();
		if (date == null)
			return today;
		if (date.before(today))
			return today;
		return date;
	}

	public void applyPaymentSlipInfo(final PaymentSlipInfo code) {
		if (code != null) {
			wrapper.setPaymentSlipInfo(code);
			onPaymentTypeChanged(code.getPaymentSlipType());
			creditorIdentifierField().setValue(code.getCreditorIdentifier());
			paymentIdentifierField().setValue(code.getPaymentIdentifier());

			if (!isIdentifierValid()) {
				// Invalid - luhn check failed
				if (paymentIdentifierField().getValue().matches("([0-9])+")) {
					showError(getTextResolver().getString(R.string.error_payment_identifier));
				}
				else
				{
					showError(getTextResolver().getString(R.string.error_luhn_check));
				}
			} else {              // It's ok, check for length
				if (isIdentifierTooShort()) {
					showError(getTextResolver().getString(R.string.error_lengh_check));
				} else {
					validateAndProceed();
				}
			}

		} else {
			showDialog(getDialogFactory().createErrorDialog(dialogFactory.generalErrorMessage(R.string.error_wrong_ocr_line_payment_slip_message)));
		}
	}

	public void applyPaymentSlipWithAddress(final PaymentSlipInfo code, final DebtorAddress address) {
		// The address is stored before the slip info is applied; a null address keeps any address
		// already in the wrapper.
		if(address!=null)
			wrapper.setPaymentSlipAddress(new PaymentSlipAddress(address));
		applyPaymentSlipInfo(code);
	}

	public void applyQrSlip(final QRSlipPaymentModel model) {
		if (model == null) {
			showDialog(getDialogFactory().createErrorDialog(dialogFactory.generalErrorMessage(R.string.error_wrong_qr_payment_slip_message)));
			return;
		}

		// If the OCR text can't be parsed, the slip info is skipped but the amount, due date and
		// customer number below are still applied.
		PaymentSlipInfo info = ocrParser.parse(model.getOcrGrNumber());
		if (info != null)
			applyPaymentSlipInfo(info);
		// The address is stored after the slip info is applied, so it isn't filled into the form
		// by this call.
		if (model.getDebtorAddress() != null) {
			wrapper.setPaymentSlipAddress(new PaymentSlipAddress(model.getDebtorAddress()));
		}

		wrapper.setSelectedAmount(model.getAmount());
		wrapper.setSelectedDueDate(ensureFutureDate(model.getDueDate()));
		amountField().setValue(amountFormatter.format(model.getAmount()));
		onDateAccepted(wrapper.getSelectedDueDate());
		customerNumberField().setValue(model.getCustomerGrNumber());
	}

	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();
		// The host activity must implement ActionCallback, or this cast throws.
		callback = ((ActionCallback) getActivity());
	}

	@Override
	protected void applyFormToModel() {
		super.applyFormToModel();
		wrapper.setPaymentSlipInfo(buildPaymentSlipInfo());
	}

	@Override
	protected void onSaveFields() {
		saveFieldStates();
	}

	protected void saveFieldStates() {
		captureFieldStates();
		// The payment identifier state keeps its format along with the field name; the creditor
		// identifier keeps only the name.
		fieldStates.put(paymentIdentifierField(), stateHelper.createIdentifierState(paymentIdentifierField().getFormat(), paymentIdentifierField().getFieldName()));
		fieldStates.put(creditorIdentifierField(), stateHelper.createFieldState(creditorIdentifierField().getFieldName()));
	}

	@Override
	public String getCreditorIdentifier() {
		// Read straight from the edit text and trimmed, so leading and trailing spaces never reach
		// the lookup.
		return creditorIdentifierField().getEditText().getText().toString().trim();
	}

	@Override
	public boolean onBackPressed() {

		// The confirm dialog is shown unless the payment handler is open on a device whose
		// manufacturer is exactly "OnePlus"; in that case only the handler is closed. Back is
		// consumed either way.
		if (!paymentHandler.isOpen() || !Build.MANUFACTURER.equals("OnePlus")) {

			hideLoading2();
			showDialog(this.getDialogFactory().createConfirmDialog(this.dialogFactory.generalErrorMessage(R.string.discard_new_payment)));

			return true;
		}
		paymentHandler.close();
		return true;
	}

	protected PaymentSlipInfo buildPaymentSlipInfo() {
		PaymentSlipInfo paymentSlipInfo = new PaymentSlipInfo();

		paymentSlipInfo.setCreditorIdentifier(creditorIdentifierField().getValue());
		paymentSlipInfo.setPaymentIdentifier(paymentIdentifierField().getValue());
		paymentSlipInfo.setPaymentSlipType(getPaymentSlipType2());

		return paymentSlipInfo;
	}

	private void refreshCheckbox() {
		// showEnrollment checks and enables the switch before the listener is replaced; the
		// unchecking below goes through the new listener.
		showEnrollment();
		enrollmentSwitch.setOnCheckedChangeListener(new EnrollToggleListener());

		if (isFtpEnabled()) {
			enableEnrollment();		// FTP is available

			enrollButton.setOnClickListener(new EnrollClickListener());
			disableCreditorFields();
		} else {
			// Not available - check for values
			if (validator.isEmpty(creditorIdentifierField().getEditText().getText().toString()))
			{
				// No creditor identifier entered (field empty)
				disableEnrollment();
				// With no creditor identifier the switch gets no listener, so later changes to it
				// do nothing here.
				enrollmentSwitch.setOnCheckedChangeListener(null);
			}
			else {                // Something exists, enable field
				enableEnrollment();
				enrollmentSwitch.setChecked(false);
				enableCreditorFields();
			}
			enrollButton.setOnClickListener(null);
		}

		// Without enrollment data the enroll button never responds, even when FTP is enabled.
		if (enrollmentData == null) {
			enrollButton.setOnClickListener(null);
		}
	}

}
