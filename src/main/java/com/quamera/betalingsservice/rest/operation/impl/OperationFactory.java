/*
 * Builds the request objects for the app's server calls and returns them ready to run. Each public
 * method creates one concrete operation from its arguments and passes it to initOperation, which
 * injects the operation's fields from the RoboGuice injector found through appContext and binds it
 * to the caller's event key. Nothing here executes an operation; callers run the returned object.
 * The largest piece of logic assembles NemID parameter requests for payments, which combine a
 * payment slip request, a new-mandate request, or both, depending on flags on the payment wrapper.
 * appContext must be injected before any factory method is called, because every method reads it.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.content.Context;

import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.FTPValidationEntity;
import com.quamera.betalingsservice.model.entity.MACEntity;
import com.quamera.betalingsservice.model.entity.NemIDHtmlData;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.settings.NotificationSettings;
import com.quamera.betalingsservice.model.ws.request.DebtorAddress;
import com.quamera.betalingsservice.model.ws.request.WSAddNewMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSBiometricApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSBudgetSetterRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithoutMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSMACRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSMandateRequestApprove;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithInstantCollectionRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.request.WSNewBankAccountAddingRequest;
import com.quamera.betalingsservice.model.ws.request.WSNotificationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentsRetrievingRequest;
import com.quamera.betalingsservice.model.ws.request.WSPhoneNumberRequest;
import com.quamera.betalingsservice.model.ws.request.WSRegisterRequest;
import com.quamera.betalingsservice.model.ws.request.WSValidationCodeRequest;
import com.quamera.betalingsservice.model.ws.response.WSGetValidationResponse;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.operation.read.NemIdPageAssetReadOperation;
import com.quamera.betalingsservice.operation.read.ReadDataOperation;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.rest.operation.RestOperation;

import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

public class OperationFactory {

	/**
	 * Every operation built here reaches the RoboGuice injector through this context, so one
	 * injector serves all of them.
	 */
	@Inject
	private Context appContext;
	/**
	 * Only deleteGcmId reads this session manager, and it reads it when the operation is built,
	 * not when it runs.
	 */
	@Inject
	private SessionManager service;

	@Inject
	public OperationFactory() {
	}

	public RestOperation getCountries(EventContext eventKey) {
		RestOperation operation = new CountriesRetrievingOperation();
		return initOperation(operation, eventKey);
	}

	public RestOperation getCrPaymentDetails(String crId, EventContext eventKey) {
		return initOperation(new CrPaymentDetailsOperation(crId), eventKey);
	}

	public RestOperation getMandateBiometricsParameters(Mandate mandate, EventContext eventKey) {
		return initOperation(new MandateBiometricsParametersOperation(mandate), eventKey);
	}

	public RestOperation getDebtorAddress(EventContext eventKey) {
		return initOperation(new DebtorGetAddressOperation(), eventKey);
	}

	public RestOperation getLatestTermsAndCondition(EventContext eventKey) {
		return initOperation(new GetLatestTermsAndConditionOperation(), eventKey);
	}

	/**
	 * The bankTransferBill flag goes to the operation unchanged; the factory itself does not
	 * branch on it.
	 */
	public RestOperation getMandateRequestDetails(String mandateRequestId, boolean bankTransferBill, EventContext eventKey) {
		return initOperation(new GetMandateRequestDetailsOperation(mandateRequestId, bankTransferBill), eventKey);
	}

	public RestOperation getMandateStatus(String pbsNumber, String clientNumber, String debtorGroupNumber, EventContext eventKey) {
		return initOperation(new GetMandateStatusOperation(pbsNumber, clientNumber, debtorGroupNumber), eventKey);
	}

	public RestOperation loadNotificationSettings(EventContext eventKey) {
		return initOperation(new GetNotificationSettingsOperation(), eventKey);
	}

	public RestOperation getPaymentSlips(WSPaymentSlipsRequest request, EventContext eventKey) {
		return initOperation(new GetPaymentSlipsOperation(request), eventKey);
	}

	public RestOperation login(WSLoginRequest request, EventContext eventKey) {
		return initOperation(new LoginOperation(request), eventKey);
	}

	/**
	 * Unlike most methods here, the event key comes first and the request second; callers must
	 * follow this order.
	 */
	public RestOperation getMac(EventContext eventKey, WSMACRequest request) {
		return initOperation(new MACRetrievingOperation(request), eventKey);
	}

	public RestOperation getMandateDetails(String mandateId, String cacheModificator, EventContext eventKey) {
		return initOperation(new MandateDetailsRetrievingOperation(mandateId, cacheModificator), eventKey);
	}

	public RestOperation getMandateRequestBiometricsParameters(EventContext eventKey, String mandateRequestId, String bankAccountId, String language) {
		// Only language, bank account id and mandate request id are set; every other field of the
		// request keeps its default.
		WSNemIDValidationWithMandateRequest mandateRequestData = new WSNemIDValidationWithMandateRequest();
		mandateRequestData.setLanguage(language);
		mandateRequestData.setBankAccountId(bankAccountId);
		mandateRequestData.setMandateRequestId(mandateRequestId);
		// This builds the same request type as createMandateNemIdParametersOperation, but it goes to
		// the biometrics-parameters operation rather than the NemID one.
		return initOperation( new GetMandateRequestParametersForBiometrics(mandateRequestData), eventKey);
	}
	/**
	 * Nests two request objects: the token and parameters go into a biometric approval request,
	 * which is attached to a mandate approval request built from the mandate.
	 */
	public RestOperation approveMandateWithBiometrics(Mandate mandate, String token, String parameters, EventContext eventKey) {

		WSBiometricApprovalRequest wsBiometricApprovalRequest = new WSBiometricApprovalRequest();
		wsBiometricApprovalRequest.setToken(token);
		wsBiometricApprovalRequest.setParameters(parameters);

		WSMandateApprovalRequest wsMandateApprovalRequest = new WSMandateApprovalRequest(mandate);
		wsMandateApprovalRequest.setBiometricApprovalRequest(wsBiometricApprovalRequest);

		return initOperation(new MandateWithBiometricsOperation(wsMandateApprovalRequest), eventKey);
	}

	public RestOperation getMandates(EventContext eventKey) {
		return initOperation(new MandatesRetrievingOperation(), eventKey);
	}

	/**
	 * The result is typed as ReadDataOperation, and the same injection and event-key binding that
	 * initOperation performs are written out inline here.
	 */
	public ReadDataOperation createNemIdPageAssetOperation(NemIDHtmlData nemIdPage, EventContext eventKey) {
		NemIdPageAssetReadOperation operation = new NemIdPageAssetReadOperation(nemIdPage);
		operation.injectFields(RoboGuice.getInjector(appContext));
		operation.setEventKey(eventKey);
		return operation;
	}

	public RestOperation createNemIdParametersOperation(EventContext eventKey, WSNemIdParameterPublicKeyBody publicKeyBody) {
		return initOperation(new NemIdParametersOperation(publicKeyBody), eventKey);
	}

	/**
	 * Builds NemID parameters for approving a collection request. The collection request id and
	 * language are always sent. Mandate data is added only when the wrapper has a mandate. In that
	 * case the debtor's enroll choice is recorded as mandateAcceptedByDebtor, and a full mandate
	 * approval request is attached only when a bank account is selected.
	 */
	public RestOperation createInstantPaymentNemIdParametersOperation(EventContext eventKey, InstantPaymentWrapper instantPaymentWrapper, String language) {

		// getCollectionRequestModel must be non-null; it is dereferenced before any branch is
		// checked.
		final String collectionRequestId = instantPaymentWrapper.getCollectionRequestModel().getId();
		WSNemIDValidationWithInstantCollectionRequest instantCollectionRequest = new WSNemIDValidationWithInstantCollectionRequest();
		if (instantPaymentWrapper.isHasMandate()) {
			instantCollectionRequest.setMandateAcceptedByDebtor(instantPaymentWrapper.isEnrollToggled());
			// With a mandate but no bank account, the request carries only the acceptance flag and
			// no nested mandate request.
			if (instantPaymentWrapper.getBankAccount() != null) {
				WSCollectionRequestApproveRequest wsCollectionRequestApproveRequest = new WSCollectionRequestApproveRequest();
				wsCollectionRequestApproveRequest.setBankAccountId(instantPaymentWrapper.getBankAccount().getId());
				// The channel type is the fixed literal shown, whatever caller built the request.
				wsCollectionRequestApproveRequest.setChannelType("BS_MOBILE_APP");
				wsCollectionRequestApproveRequest.setClientNumber(
						instantPaymentWrapper.getCollectionRequestModel().getMandateCustomerNumber());
				wsCollectionRequestApproveRequest.setCollectionRequestId(instantPaymentWrapper.getCollectionRequestModel().getId());
				// In this branch getArizCreditor must be non-null, because both the debtor group
				// number and the PBS number are read from it.
				wsCollectionRequestApproveRequest.setDebtorGroupNumber(
						instantPaymentWrapper.getCollectionRequestModel().getArizCreditor().getDebtorGroupNumber());
				wsCollectionRequestApproveRequest.setPbsNumber(
						instantPaymentWrapper.getCollectionRequestModel().getArizCreditor().getPbsNumber());
				instantCollectionRequest.setMandateRequest(wsCollectionRequestApproveRequest);
			}
		}
		instantCollectionRequest.setLanguage(language);
		instantCollectionRequest.setCollectionRequestId(collectionRequestId);
		return initOperation(new NemIdParametersOperation(instantCollectionRequest), eventKey);
	}

	/**
	 * The mandateId argument goes into the request's mandate-request-id field; bank account and
	 * language complete the request.
	 */
	public RestOperation createMandateNemIdParametersOperation(EventContext eventKey, String mandateId, String bankAccountId, String language) {

		WSNemIDValidationWithMandateRequest paymentWithMandate = new WSNemIDValidationWithMandateRequest();
		paymentWithMandate.setLanguage(language);
		paymentWithMandate.setBankAccountId(bankAccountId);
		paymentWithMandate.setMandateRequestId(mandateId);
		return initOperation(new NemIdParametersOperation(paymentWithMandate), eventKey);
	}



	/**
	 * Picks a mandate and a payment slip from the wrapper, then sends one, the other, or both.
	 * Example: a push bill with an existing mandate and no chosen due date sends only the mandate
	 * request. The same bill with a chosen date and enroll off sends only the payment slip. With
	 * enroll on, both are sent.
	 */
	public RestOperation createPaymentNemIdParametersOperation(EventContext eventKey, PaymentWrapper paymentFactory, String language) {
		final RestOperation restOperation;
		String billId = null;
		Mandate mandate = null;
		// Only push bills contribute a bill id and an existing mandate; for other wrappers, billId
		// and mandate stay null until the enroll check below.
		if (paymentFactory instanceof PushBillWrapper) {
			final PushBillWrapper pushBill = ((PushBillWrapper) paymentFactory);
			// billId stays null when the bill details or their id are missing; toAddMandateRequest
			// then sends a null bill id.
			billId = pushBill.getBillDetailsModel() != null && pushBill.getBillDetailsModel().getId() != null
					? pushBill.getBillDetailsModel().getId() : null;
			// A mandate already on the push bill takes priority over building a new one, even when
			// enroll is toggled.
			if (pushBill.getMandate() != null) {
				mandate = pushBill.getMandate();
			} else if (paymentFactory.isEnrollToggled()) {
				mandate = buildMandateFromWrapper(paymentFactory);
			}
			// This write happens before the mandate branch below, which falls back to
			// paymentFactory.getBankAccount() when the mandate has no account of its own.
			paymentFactory.setBankAccount(pushBill.getBankAccount());
		}

		if (mandate != null) {
			// At least one of the two accounts must be non-null here, or getId() throws.
			// buildMandateFromWrapper attaches the account only when it is primary, so a
			// non-primary choice reaches this line through the wrapper fallback.
			BankAccount bankAccount = mandate.getBankAccount() != null ? mandate.getBankAccount() : paymentFactory.getBankAccount();
			mandate.setBankAccountId(bankAccount.getId());
		} else if (paymentFactory.isEnrollToggled() || paymentFactory.isOnlyEnroll()) {
			mandate = buildEnrollMandate(paymentFactory);
		}
		// Three cases, checked in this order. An enroll-only wrapper or a mandate-only push bill
		// gets a null payment slip and a mandate request. Enroll toggled gets both. Anything else
		// gets only the payment slip. buildPaymentSlipRequest can return null and
		// toAddMandateRequest returns null for a null mandate, so either part may still be absent.
		WSNemIDValidationWithPaymentRequest paymentWithMandate =
				(paymentFactory.isOnlyEnroll() || isMandateOnlyPushBill(paymentFactory)) ?
						new WSNemIDValidationWithPaymentRequest(null, toAddMandateRequest(mandate, billId), language) : paymentFactory.isEnrollToggled() ?
						new WSNemIDValidationWithPaymentRequest(buildPaymentSlipRequest(paymentFactory), toAddMandateRequest(mandate, billId), language) :
						new WSNemIDValidationWithPaymentRequest(buildPaymentSlipRequest(paymentFactory), null, language);

		restOperation = new NemIdParametersOperation(paymentWithMandate);

		return initOperation(restOperation, eventKey);
	}

	/**
	 * The caller builds the validation request, usually from the response to one of the parameter
	 * operations above; the factory does not change it.
	 */
	public RestOperation createNemIdValidationOperation(WSNemIDValidationRequest paymentWithMandate, EventContext eventKey) {
		RestOperation restOperation = new NemIdValidationOperation(paymentWithMandate);
		return initOperation(restOperation, eventKey);
	}

	public RestOperation addNewMandate(Mandate mandate, String billId, EventContext eventKey) {

		return initOperation(new NewMandateAddingOperation(mandate, billId), eventKey);
	}

	/**
	 * Same operation as addNewMandate, with the PBS number passed separately to the operation's
	 * three-argument constructor.
	 */
	public RestOperation addNewMandateWithDetails(Mandate mandate, String billId, String pbsNumber, EventContext eventKey) {
		return initOperation(new NewMandateAddingOperation(mandate, billId, pbsNumber), eventKey);
	}


	public RestOperation addNewMandateWithBiometrics(WSPaymentMandateApproveWithBiometricTokenRequest request, EventContext eventKey) {

		return initOperation(new NewMandateWithBiometricAddingOperation(request), eventKey);

	}

	public RestOperation getNotifications(EventContext eventKey) {

		return initOperation(new NotificationsRetrievingOperation(), eventKey);
	}

	public RestOperation getPaymentDetails(final String transferId, EventContext eventKey) {

		return initOperation(new PaymentDetailsRetrievingOperation(transferId), eventKey);
	}

	/**
	 * This and getPaymentFTPBiometricsParameters take the same request type and differ only in the
	 * operation class they build.
	 */
	public RestOperation getPaymentFIBillBiometricsParameters(EventContext eventKey, WSNemIDValidationWithPaymentRequest wsNemIDPaymentRequest) {

		return initOperation(new PaymentFIBillBiometricsParametersOperation(wsNemIDPaymentRequest), eventKey);

	}

	public RestOperation getAggregateBills(EventContext eventKey, LoadBillStrategy strategy) {
		return initOperation(new GetAggregateBillsOperation(strategy), eventKey);
	}

	public RestOperation getPaymentFTPBiometricsParameters(EventContext eventKey, WSNemIDValidationWithPaymentRequest wsNemIDPaymentRequest) {
		return initOperation(new PaymentFTPBiometricsParametersOperation(wsNemIDPaymentRequest), eventKey);
	}

	public RestOperation approveCollectionRequest(String collectionRequestId, WSCollectionRequestApproveWithoutMandateRequest wsCollectionRequestApproveWithoutMandateRequest, EventContext eventKey) {
		return initOperation(new ApproveCollectionRequestOperation(collectionRequestId, wsCollectionRequestApproveWithoutMandateRequest), eventKey);
	}

	public RestOperation addPaymentSlip(WSPaymentSlipRequest request, Creditor creditor, EventContext eventKey) {
		return initOperation(new PaymentSlipAddingOperation(request, creditor), eventKey);
	}

	public RestOperation approveCollectionRequestWithMandate(String collectionRequestId, WSCollectionRequestWithMandateRequest wsCollectionRequestWithMandateRequest, EventContext eventKey) {
		return initOperation(new ApproveCollectionRequestWithMandateOperation(collectionRequestId, wsCollectionRequestWithMandateRequest), eventKey);
	}

	public RestOperation getPaymentSlipDetails(String collectionRequestId, EventContext eventKey) {
		return initOperation(new PaymentSlipDetailsRetrievingOperation(collectionRequestId), eventKey);
	}

	/**
	 * One of three ways to approve a collection request: without a mandate, with a mandate, or
	 * with a biometric token. Each has its own request type and operation.
	 */
	public RestOperation approveCollectionRequestWithBiometrics(String collectionRequestId, WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest, EventContext eventKey) {

		return initOperation(new ApproveCollectionRequestWithBiometricsOperation(collectionRequestId, wsCollectionRequestApproveWithBiometricTokenRequest), eventKey);

	}

	public RestOperation getPaymentsNotifications(WSPaymentsRetrievingRequest request, EventContext eventKey) {
		return initOperation(new PaymentsNotificationsRetrievingOperation(request), eventKey);
	}

	public RestOperation approveMandateRequest(String mandateRequestId, WSMandateRequestApprove wsMandateRequestApprove, EventContext eventKey) {
		return initOperation(new ApproveMandateRequestOperation(mandateRequestId, wsMandateRequestApprove), eventKey);
	}

	public RestOperation createCollectionRequestPaymentsOperation(EventContext eventKey) {
		return initOperation(new PaymentsCollectionRequestRetrievingOperation(), eventKey);
	}

	public RestOperation approvePaymentWithBiometrics(WSPaymentApproveWithBiometricTokenRequest wsPaymentApproveWithBiometricTokenRequest, Creditor creditor, EventContext eventKey) {
		return initOperation(new ApprovePaymentWithBiometricsOperation(wsPaymentApproveWithBiometricTokenRequest, creditor), eventKey);
	}



	/**
	 * The mandate and the retrieval request both go to the operation; the factory does not check
	 * that they belong together.
	 */
	public RestOperation createPaymentsForMandateOperation(Mandate mandate, WSPaymentsRetrievingRequest wsPaymentsRetrievingRequest, EventContext eventKey) {
		return initOperation(new PaymentsForMandateRetrievingOperation(mandate,wsPaymentsRetrievingRequest), eventKey);
	}

	/**
	 * getBankAcc is cast, so at runtime it must be a BankAccountsRetrievingOperation, such as one
	 * returned by getBankAccounts; any other RestOperation causes a ClassCastException.
	 */
	public RestOperation addNewBankAccount(WSNewBankAccountAddingRequest request, RestOperation getBankAcc, EventContext eventKey) {

		return initOperation(new NewBankAccountAddingOperation(request, ((BankAccountsRetrievingOperation)getBankAcc)), eventKey);
	}

	public RestOperation getPayments(WSPaymentsRetrievingRequest request, EventContext eventKey) {
		return initOperation(new PaymentsRetrievingOperation(request), eventKey);
	}

	public RestOperation setBankAccountDefaultSettings(BankAccount bankAccount, EventContext eventKey) {
		return initOperation(new BankAccountDefaultSettingsOperation(bankAccount), eventKey);
	}

	public RestOperation updateDebtor(Debtor debtor, EventContext eventKey) {
		return initOperation(new UpdateDebtorOperation(debtor), eventKey);
	}

	public RestOperation deleteBankAccount(BankAccount account, EventContext eventKey) {
		return initOperation(new BankAccountDeleteOperation(account), eventKey);
	}

	public RestOperation register(WSRegisterRequest request, RestOperation login, EventContext eventKey) {

		// The login argument is cast, so it must be a LoginOperation, such as one returned by
		// login; any other type causes a ClassCastException.
		return initOperation(new RegistrationOperation(request, ((LoginOperation) login)), eventKey);
	}

	public RestOperation getBankAccounts(EventContext eventKey) {
		return initOperation(new BankAccountsRetrievingOperation(), eventKey);
	}

	public RestOperation rejectBsPayment(String transferId, EventContext eventKey) {
		return initOperation(new RejectBSPaymentRetrievingOperation(transferId), eventKey);
	}

	public RestOperation deleteBudgetOperation(String budgetId, EventContext eventKey) {
		return initOperation(new BudgetDeletingOperation(budgetId), eventKey);
	}

	public RestOperation rejectCollectionRequest(String collectionRequestId, EventContext eventKey) {
		return initOperation(new RejectCollectionRequestOperation(collectionRequestId), eventKey);
	}

	public RestOperation updateBudgetsOperation(WSBudgetSetterRequest request, EventContext eventKey) {
		return initOperation(new BudgetsSetterOperation(request), eventKey);
	}

	public RestOperation rejectMandateRequest(String mandateRequestId, EventContext eventKey) {
		return initOperation(new RejectMandateRequestOperation(mandateRequestId), eventKey);
	}

	public RestOperation createBudgetsOperation(EventContext eventKey) {
		return initOperation(new BudgetsRetrievingOperation(), eventKey);
	}

	public RestOperation removeCard(String cardId, EventContext eventKey) {
		return initOperation(new RemoveCardOperation(cardId), eventKey);
	}

	public RestOperation cancelInvoicePayment(PaymentSlip paymentSlip, EventContext eventKey) {
		return initOperation(new CancelInvoicePaymentOperation(paymentSlip), eventKey);
	}

	public RestOperation updateDebtorAddress(EventContext eventKey, DebtorAddress debtorAddress) {
		return initOperation(new DebtorAddressOperation(debtorAddress), eventKey);
	}

	public RestOperation cardHasAddress(EventContext eventKey) {
		return initOperation(new CardHasAddressOperation(), eventKey);
	}

	/**
	 * Only the executor is injected and bound here; the operations in the list are passed on
	 * exactly as given.
	 */
	public RestOperation executeSynchronized(List<RestOperation> operations, EventContext eventKey) {

		return initOperation(new SynchronizedOperationExecutor(operations), eventKey);
	}

	/**
	 * The isUpdateWithoutNemID flag goes straight to the operation; nothing here acts on it.
	 */
	public RestOperation addCard(Card card, boolean isUpdateWithoutNemID, EventContext eventKey) {
		return initOperation(new CardAddingOperation(card, isUpdateWithoutNemID), eventKey);
	}

	public RestOperation updateBillReadStatus(EventContext eventKey, String id) {
		return initOperation(new UpdateBillReadStatusOperation(id), eventKey);
	}

	public RestOperation getCards(EventContext eventKey) {
		return initOperation(new CardsRetrievingOperation(), eventKey);
	}

	public RestOperation updateBillStatus(EventContext eventKey, String id, BillDetailStatus status) {
		return initOperation(new UpdateBillStatusOperation(id, status), eventKey);
	}

	public RestOperation getCategories(EventContext eventKey) {
		return initOperation(new CategoriesRetrievingOperation(), eventKey);
	}

	public RestOperation updateNotificationSettings(NotificationSettings notificationSettings, EventContext eventKey) {
		return initOperation(new UpdateNotificationSettingsOperation(notificationSettings), eventKey);
	}

	public RestOperation getCollectionRequestBiometricsParameters(EventContext eventKey, String crId, WSCollectionRequestApproveWithBiometricTokenRequest crRequest) {

		RestOperation restOperation = new CollectionRequestBiometricsParametersOperation(crId, crRequest);
		return initOperation(restOperation, eventKey);
	}

	/**
	 * The operation's constructor takes the status before the id, the reverse of this method's
	 * parameter order.
	 */
	public RestOperation updateNotificationStatus(EventContext eventKey, String id, WSNotificationRequest status) {
		return initOperation(new UpdateNotificationStatusOperation(status, id), eventKey);
	}

	public RestOperation getDebtor( EventContext eventKey) {
		return initOperation(new DebtorRetrievingOperation(),eventKey);
	}

	public RestOperation updatePhoneNumber(EventContext eventKey, WSPhoneNumberRequest updateRequest) {
		return initOperation(new UpdatePhoneNumberOperation(updateRequest), eventKey);
	}

	public RestOperation fetchDibsHtml(EventContext eventKey, MACEntity request) {
		return initOperation(new FetchDibsHtmlOperation(request), eventKey);
	}

	public RestOperation updateTermsAndCondition(EventContext eventKey) {
		return initOperation(new UpdateTermsAndConditionOperation(), eventKey);
	}

	public RestOperation deleteGcmId(EventContext eventKey) {

		// The debtor id and security token are read from the session now, when the operation is
		// built. A value changed before it runs is not picked up.
		return initOperation(new GCMDeletingOperation(service.debtorDatabase(),service.getSecurityToken()), eventKey);
	}

	public RestOperation validatePayment(WSPaymentValidationRequest request, EventContext eventKey) {

		// Like createNemIdPageAssetOperation, this repeats initOperation's two steps inline while
		// keeping the operation's generic response and entity types.
		BaseRestOperation<WSGetValidationResponse, FTPValidationEntity> operation = new ValidatePaymentOperation(request);
		operation.injectFields(RoboGuice.getInjector(appContext));
		operation.setEventKey(eventKey);
		return operation;
	}

	/**
	 * The SCA controller and NemID signature go to the operation unchanged, together with the new
	 * and old GCM ids.
	 */
	public RestOperation registerGcmId(String gcmId,String oldGcmId, NemIdSignature signature, EventContext eventKey,ScaController controller) {

		return initOperation(new GCMIdRegisteringOperation(gcmId,oldGcmId, signature,controller), eventKey);
	}

	public RestOperation validatePhoneNumber(EventContext eventKey, WSValidationCodeRequest payload) {
		return initOperation(new ValidatePhoneNumberOperation(payload), eventKey);
	}

	public RestOperation getBillDetails(String billId, EventContext eventKey) {
		return initOperation(new GetBillDetailsOperation(billId), eventKey);
	}

	/**
	 * The enroll flag goes straight to the operation; the factory does not use it.
	 */
	public RestOperation getCollectionRequestDetails(String collectionRequestId, boolean enroll, EventContext eventKey) {
		return initOperation(new GetCollectionRequestDetailsOperation(collectionRequestId, enroll), eventKey);
	}

	/**
	 * This returns the later of the bill's due date and the date already on the request. When they
	 * are equal, the request's date is kept. Example: bill due on the 10th, chosen date the 15th
	 * gives the 15th; chosen date the 5th gives the 10th. The bill's due date must be non-null;
	 * when the request has no date, the bill's due date is returned.
	 */
	private Date resolveDueDate(PushBillWrapper paymentFactory, WSPaymentSlipRequest wsPaymentSlipRequest) {
		// mandateDueDate holds the bill's due date and billDetailDueDate holds the request's date.
		Date mandateDueDate = paymentFactory.getBillDetailsModel().getDueDate();
		Date billDetailDueDate = wsPaymentSlipRequest.getDueDate();
		return billDetailDueDate == null || mandateDueDate.after(billDetailDueDate) ? mandateDueDate : billDetailDueDate;
	}

	/**
	 * Copies the wrapper's bank account id, customer number, debtor group number and PBS number
	 * into a new mandate. Only the account id is set, not the account object, and no NemID
	 * signature is set. The wrapper's bank account must be non-null.
	 */
	private Mandate buildEnrollMandate(PaymentWrapper paymentFactory) {
		Mandate mandate = new Mandate();
		mandate.setBankAccountId(paymentFactory.getBankAccount().getId());
		mandate.setClientNumber(paymentFactory.getCustomerNumber());
		mandate.setDebtorGroupNumber(paymentFactory.getDebtorGroupNumber());
		mandate.setPbsNumber(paymentFactory.getPbsNumber());
		return mandate;
	}

	/**
	 * True only for a push bill that already has a mandate and has no chosen due date. Example: a
	 * push bill whose mandate is set and whose selected due date is null returns true. The same
	 * bill with a date returns false, so its payment slip is sent.
	 */
	private boolean isMandateOnlyPushBill(PaymentWrapper paymentFactory) {
		return paymentFactory.getSelectedDueDate() == null && paymentFactory instanceof PushBillWrapper
				&& ((PushBillWrapper) paymentFactory).getMandate() != null;
	}

	/**
	 * A null mandate gives a null request, which the caller sends as "no mandate". The bill id may
	 * be null, and the NemID signature is copied as the mandate holds it.
	 */
	private WSAddNewMandateRequest toAddMandateRequest(Mandate mandate, String billId) {
		WSAddNewMandateRequest result = null;
		if (mandate != null) {
			result = new WSAddNewMandateRequest();
			result.setPbsNumber(mandate.getPbsNumber());
			result.setClientNumber(mandate.getClientNumber());
			result.setDebtorGroupNumber(mandate.getDebtorGroupNumber());
			result.setBankAccountId(mandate.getBankAccountId());
			result.setBillId(billId);
			result.setNemIdSignature(mandate.getNemIdSignature());
		}
		return result;
	}

	// Injects dependencies into the operation and binds it to the given event key.
	private RestOperation initOperation(RestOperation operation, EventContext eventKey) {
		operation.injectFields(RoboGuice.getInjector(appContext));
		operation.setEventKey(eventKey);
		return operation;
	}

	/**
	 * Fills a new mandate from the wrapper. Push bills supply their identifiers from the bill
	 * details; FTP wrappers supply them from the wrapper. The bank account id is not set here; the
	 * caller sets it from the account afterwards.
	 */
	private Mandate buildMandateFromWrapper(PaymentWrapper paymentFactory) {
		Mandate mandate = new Mandate();
		if (paymentFactory instanceof PushBillWrapper) {
			PushBillWrapper billWrapper = (PushBillWrapper) paymentFactory;
			// When the bill details carry no PBS number, both the PBS number and the debtor group
			// number come from the bill's creditor. The two values are always taken from the same
			// source. getBillDetailsModel must be non-null here.
			if (billWrapper.getBillDetailsModel().getPbsNumber() == null) {
				mandate.setDebtorGroupNumber(billWrapper.getBillDetailsModel().getCreditor().getDebtorGroupNumber());
				mandate.setPbsNumber(billWrapper.getBillDetailsModel().getCreditor().getPbsNumber());
			} else {
				mandate.setDebtorGroupNumber(billWrapper.getBillDetailsModel().getDebtorGroupNumber());
				mandate.setPbsNumber(billWrapper.getBillDetailsModel().getPbsNumber());
			}
			// A customer number on the wrapper wins; otherwise the bill's customerId is used as
			// the mandate's client number.
			if (billWrapper.getCustomerNumber() != null) {
    			mandate.setClientNumber(billWrapper.getCustomerNumber());
            } else {
                mandate.setClientNumber(billWrapper.getBillDetailsModel().getCustomerId());
            }
		}
		if (paymentFactory instanceof FTPWrapper) {
			FTPWrapper ftpWrapper = (FTPWrapper) paymentFactory;
			mandate.setDebtorGroupNumber(ftpWrapper.getDebtorGroupNumber());
			mandate.setPbsNumber(ftpWrapper.getPbsNumber());
			mandate.setClientNumber(ftpWrapper.getCustomerNumber());
		}
		// Only a primary account is attached. For a non-primary or missing account,
		// mandate.getBankAccount() stays null, and the caller falls back to the wrapper's account.
		if (paymentFactory.getBankAccount() != null && paymentFactory.getBankAccount().isPrimary()) {
			mandate.setBankAccount(paymentFactory.getBankAccount());
		}
		return mandate;
	}

	/**
	 * Builds the payment slip part of a NemID request, or returns null when there is nothing to
	 * pay. Chosen amount, date, slip info, address and message are copied only when a due date was
	 * chosen; push bills with a due date then apply their own values on top.
	 */
	private WSPaymentSlipRequest buildPaymentSlipRequest(PaymentWrapper paymentFactory) {
		WSPaymentSlipRequest result = new WSPaymentSlipRequest();
		if (paymentFactory.getSelectedDueDate() != null) {
			result.setAmount(paymentFactory.getSelectedAmount());
			result.setDueDate(paymentFactory.getSelectedDueDate());
			result.setPaymentSlipInfo(paymentFactory.getPaymentSlipInfo());
			result.setAddress(paymentFactory.getPaymentSlipAddress());
			result.setMessageToCreditor(paymentFactory.getMessageToCreditor());
		}
		// This runs after the chosen values, so a push bill with a due date overrides the amount
		// with the bill's amount. Its due date becomes the later of the chosen date and the bill's
		// date, or the bill's date when none was chosen above. The address and the message
		// to the creditor keep the chosen values.
		if (paymentFactory instanceof PushBillWrapper && (((PushBillWrapper) paymentFactory).getBillDetailsModel() != null
				&& ((PushBillWrapper) paymentFactory).getBillDetailsModel().getDueDate() != null)) {
			result.setBillId(((PushBillWrapper) paymentFactory).getBillDetailsModel().getId());
			result.setAmount(((PushBillWrapper) paymentFactory).getBillDetailsModel().getAmount());
			result.setDueDate(resolveDueDate((PushBillWrapper) paymentFactory, result));
			result.setBillId(((PushBillWrapper) paymentFactory).getBillDetailsModel().getId());
			// Slip info is set here even when no due date was chosen, so a push bill with a dated
			// bill still carries it.
			result.setPaymentSlipInfo(((PushBillWrapper) paymentFactory).getPaymentSlipInfo());
		}
		// An amount of exactly 0.0 with no bill id means nothing to pay, so null is returned.
		// Example: a non-push wrapper with no chosen due date leaves the amount at its default and
		// the bill id null, and the request then has no payment slip.
		return result.getAmount() != 0.0 || result.getBillId() != null ? result : null;
	}
}
