/*
 * Builds ready-to-run REST operations for the add-payment flow. Each create method turns a
 * PaymentWrapper, or plain ids, into a web-service request, hands it with an event context from
 * EventContextFactory to the injected OperationFactory, and casts the returned RestOperation to
 * its concrete type. Background lookups are flagged as nested and get a named context, while
 * user-driven calls use the context "none" or a string-resource key. Bill wrappers and FTP
 * wrappers are told apart with instanceof, and bill-based mandate data comes from the bill or from
 * its creditor. buildNemIdValidationRequest combines a payment-slip part and an add-mandate part
 * according to the enrollment flags.
 */
package com.quamera.betalingsservice.modules.AddPayment.presenter;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.model.db.Creditor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.ws.request.WSAddNewMandateRequest;
import com.quamera.betalingsservice.model.ws.request.WSBiometricApprovalRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationWithPaymentRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentMandateApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentValidationRequest;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.ApprovePaymentWithBiometricsOperation;
import com.quamera.betalingsservice.rest.operation.impl.CancelInvoicePaymentOperation;
import com.quamera.betalingsservice.rest.operation.impl.CardsRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetBillDetailsOperation;
import com.quamera.betalingsservice.rest.operation.impl.GetMandateStatusOperation;
import com.quamera.betalingsservice.rest.operation.impl.MandateBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.MandatesRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.NewMandateAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.NewMandateWithBiometricAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.rest.operation.impl.PaymentFIBillBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentFTPBiometricsParametersOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentSlipAddingOperation;
import com.quamera.betalingsservice.rest.operation.impl.PaymentSlipDetailsRetrievingOperation;
import com.quamera.betalingsservice.rest.operation.impl.UpdateBillStatusOperation;
import com.quamera.betalingsservice.rest.operation.impl.ValidatePaymentOperation;

import java.util.Date;

public class PaymentOperationFactory {

    /**
     * Guice fills this field after the constructor runs. Every create method goes through it, so
     * the class is usable only once injection is complete.
     */
    @Inject
    private OperationFactory operationFactory;

    /**
     * Supplies the event context passed with each operation. It builds it either from a literal
     * key such as "none" or from a string resource id.
     */
    @Inject
    private EventContextFactory eventKeyProvider;

    @Inject
    public PaymentOperationFactory () {
    }

    /**
     * Copies the amount, due date, slip info, address, creditor message and NemID signature from
     * the wrapper without null checks. Bill wrappers also contribute the bill id, the bill source
     * and the creditor.
     */
    public PaymentSlipAddingOperation createPaymentSlipAdding(PaymentWrapper paymentWrapper) {
        WSPaymentSlipRequest paymentSlipRequest = new WSPaymentSlipRequest();
        paymentSlipRequest.setAmount(paymentWrapper.getSelectedAmount());
        paymentSlipRequest.setDueDate(paymentWrapper.getSelectedDueDate());
        paymentSlipRequest.setPaymentSlipInfo(paymentWrapper.getPaymentSlipInfo());
        paymentSlipRequest.setAddress(paymentWrapper.getPaymentSlipAddress());
        paymentSlipRequest.setMessageToCreditor(paymentWrapper.getMessageToCreditor());
        paymentSlipRequest.setNemIdSignature(paymentWrapper.getNemIdSignature());


        // This stays null for any wrapper that is not a PushBillWrapper, and it is passed to the
        // factory as is.
        Creditor creditor = null;
        if (paymentWrapper instanceof  PushBillWrapper){
            paymentSlipRequest.setBillId(((PushBillWrapper)paymentWrapper).getBillDetailsModel().getId());
            paymentSlipRequest.setSource(((PushBillWrapper)paymentWrapper).getBillDetailsModel().getSource());
            creditor = ((PushBillWrapper)paymentWrapper).getBillDetailsModel().getCreditor();
        }

        // The cast assumes the factory returns a PaymentSlipAddingOperation. Any other type would
        // throw ClassCastException here.
        PaymentSlipAddingOperation paymentOperation =
                (PaymentSlipAddingOperation)operationFactory.addPaymentSlip(paymentSlipRequest,
                        creditor,
                        eventKeyProvider.createContext("none"));

        return paymentOperation;

    }



    /**
     * The request body comes from buildApproveWithBiometricTokenRequest. Only the creditor is
     * resolved here, and only bill wrappers have one.
     */
    public ApprovePaymentWithBiometricsOperation createApprovePaymentWithBiometrics(String biometricsToken,
                                                            String biometricsParameters,
                                                            PaymentWrapper paymentWrapper) {
        Creditor creditor = null;
        if (paymentWrapper instanceof PushBillWrapper){
            creditor = ((PushBillWrapper)paymentWrapper).getBillDetailsModel().getCreditor();
        }
        //creating payment operation
        ApprovePaymentWithBiometricsOperation operation =
                (ApprovePaymentWithBiometricsOperation)operationFactory.approvePaymentWithBiometrics(
                        buildApproveWithBiometricTokenRequest(biometricsToken, biometricsParameters, paymentWrapper),
                        creditor,
                        eventKeyProvider.createContext("none"));

        return operation;
    }


    /**
     * The operation is flagged nested and given its own background context, like the other
     * background lookups in this class.
     */
    public CancelInvoicePaymentOperation createCancelInvoicePayment(PaymentSlip paymentSlip) {

        RestOperation cancelPaymentOperation = operationFactory.cancelInvoicePayment(paymentSlip,
                eventKeyProvider.createContext("BACKGROUND_CANCEL_INVOICE_PAYMENT"));
        // The nested flag is set on the RestOperation before the cast. The caller therefore always
        // receives an operation that is already marked.
        cancelPaymentOperation.setIsNestedOperation(true);

        return (CancelInvoicePaymentOperation) cancelPaymentOperation;
    }



    /**
     * The three identifiers go to the factory unchanged. None of them is checked for null here.
     */
    public GetMandateStatusOperation createGetMandateStatus(String pbsNumber, String customerNumber, String bankAccountId) {

        RestOperation mandateStatusOperation = operationFactory.getMandateStatus(pbsNumber, customerNumber, bankAccountId,
                eventKeyProvider.createContext("BACKGROUND_GET_MANDATE_STATUS"));
        mandateStatusOperation.setIsNestedOperation(true);


        return (GetMandateStatusOperation) mandateStatusOperation;
    }

    /**
     * This takes no input. Only the background context and the nested flag distinguish it from a
     * plain factory call.
     */
    public MandatesRetrievingOperation createMandatesRetrieving() {

        RestOperation mandatesOperation = operationFactory.getMandates(eventKeyProvider.createContext("BACKGROUND_GET_MANDATES"));
        mandatesOperation.setIsNestedOperation(true);

        return (MandatesRetrievingOperation) mandatesOperation;
    }

    /**
     * Builds a Mandate from the wrapper. For a bill wrapper, the debtor group and the PBS number
     * are taken together, either both from the bill or both from its creditor, and never mixed. A
     * customer number on the wrapper wins over the bill's customer id.
     */
    public NewMandateAddingOperation createNewMandateAdding(PaymentWrapper paymentWrapper) {
        Mandate mandate = new Mandate();
        // This stays null for FTP wrappers, so only bill-based mandates are linked to a bill.
        String billId = null;
        if(paymentWrapper instanceof PushBillWrapper) {

            final PushBillWrapper pushBillWrapper = (PushBillWrapper) paymentWrapper;

            // The bill's own PBS number decides the source. For example, a bill with a null PBS
            // number whose creditor has PBS P and group G yields a mandate with P and G.
            if (pushBillWrapper.getBillDetailsModel().getPbsNumber() == null) {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getPbsNumber());
            } else {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getPbsNumber());
            }

            // The wrapper's customer number is preferred, and the bill's customer id is the
            // fallback when it is null.
            if (pushBillWrapper.getCustomerNumber() != null) {
                mandate.setClientNumber(pushBillWrapper.getCustomerNumber());
            } else {
                mandate.setClientNumber(pushBillWrapper.getBillDetailsModel().getCustomerId());
            }
            billId = pushBillWrapper.getBillDetailsModel().getId();
        }

        // This check is separate from the bill branch. If a wrapper matched both types, these FTP
        // values would overwrite the ones derived from the bill.
        if(paymentWrapper instanceof FTPWrapper) {

            final FTPWrapper ftpWrapper = (FTPWrapper)paymentWrapper;
            mandate.setDebtorGroupNumber(ftpWrapper.getDebtorGroupNumber());
            mandate.setPbsNumber(ftpWrapper.getPbsNumber());
            mandate.setClientNumber(ftpWrapper.getCustomerNumber());
        }

        //set bank account
        if (paymentWrapper.getBankAccount().isPrimary()) {
            // Only a primary account is attached to the mandate. The account id is still passed
            // separately to the factory below. The condition dereferences getBankAccount(), so an
            // account is required.
            mandate.setBankAccount(paymentWrapper.getBankAccount());
        }
        // The signature is copied only when present, so the mandate's own signature is left
        // untouched otherwise.
        if (paymentWrapper.getNemIdSignature() != null) {
            mandate.setNemIdSignature(paymentWrapper.getNemIdSignature());
        }

        // The bank account id is read again here regardless of whether the account is primary.
        NewMandateAddingOperation newMandateAddingOperation =
                (NewMandateAddingOperation)operationFactory.addNewMandateWithDetails(mandate,
                        billId,
                        paymentWrapper.getBankAccount().getId(),
                        eventKeyProvider.createContext("none"));

        return newMandateAddingOperation;
    }


    /**
     * Uses the same PBS, debtor group and customer-number rules as createNewMandateAdding. It
     * differs in that any non-null bank account is attached and no bill id is sent.
     */
    public MandateBiometricsParametersOperation createMandateBiometricsParameters(PaymentWrapper paymentWrapper) {
        Mandate mandate = new Mandate();
        if(paymentWrapper instanceof PushBillWrapper) {

            final PushBillWrapper pushBillWrapper = (PushBillWrapper) paymentWrapper;

            if (pushBillWrapper.getBillDetailsModel().getPbsNumber() == null) {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getPbsNumber());
            } else {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getPbsNumber());
            }

            if (pushBillWrapper.getCustomerNumber() != null) {
                mandate.setClientNumber(pushBillWrapper.getCustomerNumber());
            } else {
                mandate.setClientNumber(pushBillWrapper.getBillDetailsModel().getCustomerId());
            }
            pushBillWrapper.getBillDetailsModel().getId();
        }

        if(paymentWrapper instanceof FTPWrapper) {

            final FTPWrapper ftpWrapper = (FTPWrapper)paymentWrapper;
            mandate.setDebtorGroupNumber(ftpWrapper.getDebtorGroupNumber());
            mandate.setPbsNumber(ftpWrapper.getPbsNumber());
            mandate.setClientNumber(ftpWrapper.getCustomerNumber());
        }

        // Unlike createNewMandateAdding, this attaches the account whether or not it is primary,
        // and it skips a null account instead of dereferencing it.
        if (paymentWrapper.getBankAccount() != null) {
            mandate.setBankAccount(paymentWrapper.getBankAccount());
        }

        MandateBiometricsParametersOperation mandateBiometricsParametersOperation =
                (MandateBiometricsParametersOperation)operationFactory.getMandateBiometricsParameters(mandate,
                        eventKeyProvider.createContext("none"));

        return mandateBiometricsParametersOperation;
    }

    /**
     * Fills a flat approval request instead of a Mandate. The biometric token and parameters go
     * into a nested WSBiometricApprovalRequest, and the mandate identifiers use the same
     * bill-or-creditor and customer-number rules as the mandate builders.
     */
    public NewMandateWithBiometricAddingOperation createNewMandateWithBiometrics(String biometricsToken,
                                                                                 String biometricsParameters,
                                                                                 PaymentWrapper paymentWrapper) {
        WSPaymentMandateApproveWithBiometricTokenRequest wsPaymentMandateApproveWithBiometricTokenRequest =
                new WSPaymentMandateApproveWithBiometricTokenRequest();

        // Both values are set as given, so a null token or null parameters reach the request
        // unchanged.
        WSBiometricApprovalRequest wsBiometricApprovalRequest = new WSBiometricApprovalRequest();
        wsBiometricApprovalRequest.setToken(biometricsToken);
        wsBiometricApprovalRequest.setParameters(biometricsParameters);

        wsPaymentMandateApproveWithBiometricTokenRequest.setWSBiometricApprovalRequest(wsBiometricApprovalRequest);


        if(paymentWrapper instanceof PushBillWrapper) {

            final PushBillWrapper pushBillWrapper = (PushBillWrapper) paymentWrapper;

            // When the bill lacks a PBS number, both the group and the PBS number come from the
            // creditor. Otherwise both come from the bill.
            if (pushBillWrapper.getBillDetailsModel().getPbsNumber() == null) {
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getDebtorGroupNumber());
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setPbsNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getPbsNumber());
            } else {
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getDebtorGroupNumber());
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setPbsNumber(pushBillWrapper.getBillDetailsModel().getPbsNumber());
            }

            if (pushBillWrapper.getCustomerNumber() != null) {
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setClientNumber(pushBillWrapper.getCustomerNumber());
            } else {
                wsPaymentMandateApproveWithBiometricTokenRequest
                        .setClientNumber(pushBillWrapper.getBillDetailsModel().getCustomerId());
            }
            // Only bill wrappers carry a bill id in this request.
            wsPaymentMandateApproveWithBiometricTokenRequest.setBillId(pushBillWrapper.getBillDetailsModel().getId());
        }

        if(paymentWrapper instanceof FTPWrapper) {

            final FTPWrapper ftpWrapper = (FTPWrapper)paymentWrapper;
            wsPaymentMandateApproveWithBiometricTokenRequest.setDebtorGroupNumber(ftpWrapper.getDebtorGroupNumber());
            wsPaymentMandateApproveWithBiometricTokenRequest.setPbsNumber(ftpWrapper.getPbsNumber());
            wsPaymentMandateApproveWithBiometricTokenRequest.setClientNumber(ftpWrapper.getCustomerNumber());
        }

        // Only the account id is sent. With no account, the field is left unset rather than
        // failing.
        if (paymentWrapper.getBankAccount() != null) {
            wsPaymentMandateApproveWithBiometricTokenRequest.setBankAccount(paymentWrapper.getBankAccount().getId());
        }

        final NewMandateWithBiometricAddingOperation newMandateWithBiometricAddingOperation =
                (NewMandateWithBiometricAddingOperation)operationFactory.addNewMandateWithBiometrics(
                        wsPaymentMandateApproveWithBiometricTokenRequest,
                        eventKeyProvider.createContext("none"));

        return newMandateWithBiometricAddingOperation;


    }

    /**
     * The request comes from buildNemIdValidationRequest, so its payment and mandate parts depend
     * on the wrapper's enrollment flags. The context comes from a string resource, not from a
     * literal key.
     */
    public PaymentFIBillBiometricsParametersOperation createPaymentFIBillBiometricsParameters(PaymentWrapper paymentWrapper) {


        final PaymentFIBillBiometricsParametersOperation paymentFIBillBiometricsParametersOperation =
                (PaymentFIBillBiometricsParametersOperation)operationFactory
                        .getPaymentFIBillBiometricsParameters(eventKeyProvider.createContextFromResource(R.string.event_key_nemid_parameters_for_payment_with_biometrics),
                                                              buildNemIdValidationRequest(paymentWrapper));

        return paymentFIBillBiometricsParametersOperation;
    }

    /**
     * This shares its request builder and resource key with the FI-bill variant. Only the factory
     * method called differs.
     */
    public PaymentFTPBiometricsParametersOperation createPaymentFTPBiometricsParameters(PaymentWrapper paymentWrapper) {


        final PaymentFTPBiometricsParametersOperation paymentFTPBiometricsParametersOperation =
                (PaymentFTPBiometricsParametersOperation)operationFactory
                        .getPaymentFTPBiometricsParameters(eventKeyProvider.createContextFromResource(R.string.event_key_nemid_parameters_for_payment_with_biometrics),
                                buildNemIdValidationRequest(paymentWrapper));

        return paymentFTPBiometricsParametersOperation;
    }



    /**
     * This background lookup of slip details by bill id is flagged nested.
     */
    public PaymentSlipDetailsRetrievingOperation createPaymentSlipDetailsRetrieving(String billId) {

        RestOperation paymentSlipOperation = operationFactory.getPaymentSlipDetails(billId,
                eventKeyProvider.createContext("BACKGROUND_GET_PAYMENT_SLIP"));
        paymentSlipOperation.setIsNestedOperation(true);

        return (PaymentSlipDetailsRetrievingOperation) paymentSlipOperation;
    }

    /**
     * The bill id is passed straight through. The operation is flagged nested, just like the other
     * background lookups.
     */
    public GetBillDetailsOperation createGetBillDetails(String billId) {

        RestOperation billDetailsOperation = operationFactory.getBillDetails(billId,
                eventKeyProvider.createContext("BACKGROUND_SYNC_BILL_OPERATION"));
        billDetailsOperation.setIsNestedOperation(true);

        return (GetBillDetailsOperation) billDetailsOperation;
    }

    /**
     * The factory takes the context first here, then the bill id and the status. That order
     * differs from the other factory calls.
     */
    public UpdateBillStatusOperation createUpdateBillStatus(String billId, BillDetailStatus newStatus) {

        RestOperation updateBillStatusOperation = operationFactory.updateBillStatus(
                eventKeyProvider.createContext("BACKGROUND_UPDATE_BILL_OPERATION"),
                billId, newStatus);
        updateBillStatusOperation.setIsNestedOperation(true);

        return (UpdateBillStatusOperation) updateBillStatusOperation;
    }

    /**
     * The due date, slip info and creditor identifier go into the request constructor.
     * getPaymentSlipInfo() is dereferenced, so the slip info must be present.
     */
    public ValidatePaymentOperation createValidatePayment(PaymentWrapper paymentWrapper) {

        WSPaymentValidationRequest wsPaymentValidationRequest = new WSPaymentValidationRequest(paymentWrapper.getSelectedDueDate(),
                paymentWrapper.getPaymentSlipInfo(),
                paymentWrapper.getPaymentSlipInfo().getCreditorIdentifier());

        // The signature is added only when present.
        if (paymentWrapper.getNemIdSignature() != null) {
            wsPaymentValidationRequest.setNemIdSignature(paymentWrapper.getNemIdSignature());
        }

        final ValidatePaymentOperation validationPaymentOperation =(ValidatePaymentOperation)
                operationFactory.validatePayment(wsPaymentValidationRequest, eventKeyProvider.createContext("none"));

        return validationPaymentOperation;
    }

    /**
     * Validates only a creditor id. The due date and the slip info are passed as null to the same
     * request constructor.
     */
    public ValidatePaymentOperation createValidatePaymentForCreditorId(String creditorId) {

        WSPaymentValidationRequest wsPaymentValidationRequest = new WSPaymentValidationRequest(null,
                null,
                creditorId);


        final ValidatePaymentOperation validationPaymentOperation =(ValidatePaymentOperation)
                operationFactory.validatePayment(wsPaymentValidationRequest, eventKeyProvider.createContext("none"));

        return validationPaymentOperation;
    }

    /**
     * This one is not flagged nested, and its context comes from a string resource.
     */
    public CardsRetrievingOperation createCardsRetrieving() {

        CardsRetrievingOperation getCardsOperation  =(CardsRetrievingOperation)
                operationFactory.getCards(eventKeyProvider.createContextFromResource(R.string.event_key_get_cards));
        return getCardsOperation;
    }






    /**
     * Flattens the slip address into separate name, address, postal-code, city and country fields
     * next to the amount, due date and slip info. getPaymentSlipAddress() is dereferenced six
     * times, so it must be non-null.
     */
    public WSPaymentApproveWithBiometricTokenRequest buildApproveWithBiometricTokenRequest(String biometricsToken,
                                                                                      String biometricsParameters,
                                                                                      PaymentWrapper paymentWrapper) {
        final WSPaymentApproveWithBiometricTokenRequest wsPaymentApproveWithBiometricTokenRequest =
                new WSPaymentApproveWithBiometricTokenRequest();

        // The token and the parameters travel together in their own nested request object.
        WSBiometricApprovalRequest wsBiometricApprovalRequest = new WSBiometricApprovalRequest();
        wsBiometricApprovalRequest.setToken(biometricsToken);
        wsBiometricApprovalRequest.setParameters(biometricsParameters);

        wsPaymentApproveWithBiometricTokenRequest.setWSBiometricApprovalRequest(wsBiometricApprovalRequest);

        wsPaymentApproveWithBiometricTokenRequest.setAmount(paymentWrapper.getSelectedAmount());
        wsPaymentApproveWithBiometricTokenRequest.setDueDate(paymentWrapper.getSelectedDueDate());
        wsPaymentApproveWithBiometricTokenRequest.setPaymentSlipInfo(paymentWrapper.getPaymentSlipInfo());
        wsPaymentApproveWithBiometricTokenRequest.setLastName(paymentWrapper.getPaymentSlipAddress().getLastName());
        wsPaymentApproveWithBiometricTokenRequest.setFirstName(paymentWrapper.getPaymentSlipAddress().getFirstName());
        wsPaymentApproveWithBiometricTokenRequest.setAddress(paymentWrapper.getPaymentSlipAddress().getAddress());
        wsPaymentApproveWithBiometricTokenRequest.setPostalCode(paymentWrapper.getPaymentSlipAddress().getPostalCode());
        wsPaymentApproveWithBiometricTokenRequest.setCity(paymentWrapper.getPaymentSlipAddress().getCity());
        wsPaymentApproveWithBiometricTokenRequest.setCountry(paymentWrapper.getPaymentSlipAddress().getCountry());

        // Only bill wrappers add a bill id. FTP wrappers send the request without one.
        if(paymentWrapper instanceof PushBillWrapper) {
            wsPaymentApproveWithBiometricTokenRequest.setBillId(((PushBillWrapper)paymentWrapper).getBillDetailsModel().getId());
        }


        return wsPaymentApproveWithBiometricTokenRequest;
    }
    /**
     * Resolves a bill id and a mandate, then returns one of three shapes: payment and mandate,
     * payment only, or mandate only. The third constructor argument is always null. When
     * enrollment is toggled, a mandate is always resolved first, whether existing, built from the
     * bill, or built for enrollment.
     */
    public WSNemIDValidationWithPaymentRequest buildNemIdValidationRequest(PaymentWrapper paymentWrapper) {

        String billId = null;
        Mandate mandate = null;

        if(paymentWrapper instanceof PushBillWrapper){
            final PushBillWrapper pushBillWrapper = (PushBillWrapper)paymentWrapper;
            // Unlike the other builders, this one checks the bill details for null before reading
            // the id.
            if(pushBillWrapper.getBillDetailsModel() != null &&
               pushBillWrapper.getBillDetailsModel().getId() != null) {
                billId = pushBillWrapper.getBillDetailsModel().getId();
            }

            // An existing mandate on the bill wrapper wins. A new one is built from the bill only
            // when enrollment is toggled.
            if (pushBillWrapper.getMandate() != null) {
                mandate = pushBillWrapper.getMandate();
            } else if (pushBillWrapper.isEnrollToggled()) {
                mandate = buildMandateFromWrapper(paymentWrapper);
            }

            paymentWrapper.setBankAccount(pushBillWrapper.getBankAccount());
        }


        // The account id is resolved in order from the mandate's account, then the wrapper's
        // account, then null. For example, a mandate without an account on a wrapper holding
        // account A gets A's id.
        if(mandate != null ) {
            mandate.setBankAccountId(mandate.getBankAccount() != null ?
                    mandate.getBankAccount().getId() :
                        paymentWrapper.getBankAccount() != null ?
                                paymentWrapper.getBankAccount().getId() :
                                null);
        } else if(paymentWrapper.isEnrollToggled() || paymentWrapper.isOnlyEnroll()) {
            // No existing mandate: build one from the wrapper for enrollment
            mandate = buildEnrollMandate(paymentWrapper);
        }


        // A payment part is included unless the wrapper is enroll-only or this is a mandate-only
        // payment. For example, a bill wrapper with an existing mandate and no selected due date
        // goes to the mandate-only branch.
        if(!paymentWrapper.isOnlyEnroll() && !isMandateOnlyPayment(paymentWrapper)){

            // With enrollment toggled, a mandate was always set above, so both parts are present.
            if(paymentWrapper.isEnrollToggled()) {
                return new WSNemIDValidationWithPaymentRequest(buildPaymentSlipRequest(paymentWrapper),
                                                                                              createAddMandateRequest(mandate, billId),
                                                                                              null);
            } else {
                // buildPaymentSlipRequest can return null, which would leave this request with
                // neither part.
                return new WSNemIDValidationWithPaymentRequest(buildPaymentSlipRequest(paymentWrapper), null, null);
            }

        } else {
            // In this branch a mandate has been set by one of the paths above, so the add-mandate
            // part is built from it.
            return new WSNemIDValidationWithPaymentRequest(null,
                    createAddMandateRequest(mandate, billId),
                    null);
        }
    }


    /**
     * Takes the customer number, debtor group and PBS number from wrapper-level getters rather
     * than from a bill. It sets only the account id, not the account object, and it requires the
     * wrapper to hold an account.
     */
    private Mandate buildEnrollMandate(PaymentWrapper paymentWrapper) {

        Mandate mandate = new Mandate();
        mandate.setBankAccountId(paymentWrapper.getBankAccount().getId());
        mandate.setClientNumber(paymentWrapper.getCustomerNumber());
        mandate.setDebtorGroupNumber(paymentWrapper.getDebtorGroupNumber());
        mandate.setPbsNumber(paymentWrapper.getPbsNumber());
        return mandate ;
    }

    /**
     * Uses the same bill-or-creditor and customer-number rules as createNewMandateAdding, but sets
     * no account id. The caller resolves that id afterwards from the account or from the wrapper.
     */
    private Mandate buildMandateFromWrapper(PaymentWrapper paymentWrapper) {

        final Mandate mandate = new Mandate();
        if(paymentWrapper instanceof PushBillWrapper) {

            final PushBillWrapper pushBillWrapper = (PushBillWrapper) paymentWrapper;

            if (pushBillWrapper.getBillDetailsModel().getPbsNumber() == null) {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getCreditor().getPbsNumber());
            } else {
                mandate.setDebtorGroupNumber(pushBillWrapper.getBillDetailsModel().getDebtorGroupNumber());
                mandate.setPbsNumber(pushBillWrapper.getBillDetailsModel().getPbsNumber());
            }

            if (pushBillWrapper.getCustomerNumber() != null) {
                mandate.setClientNumber(pushBillWrapper.getCustomerNumber());
            } else {
                mandate.setClientNumber(pushBillWrapper.getBillDetailsModel().getCustomerId());
            }
        }

        if(paymentWrapper instanceof FTPWrapper) {

            final FTPWrapper ftpWrapper = (FTPWrapper)paymentWrapper;
            mandate.setDebtorGroupNumber(ftpWrapper.getDebtorGroupNumber());
            mandate.setPbsNumber(ftpWrapper.getPbsNumber());
            mandate.setClientNumber(ftpWrapper.getCustomerNumber());
        }

        // The account is checked for null before isPrimary() is called, and a non-primary account
        // is not attached.
        if (paymentWrapper.getBankAccount() != null) {
            if(paymentWrapper.getBankAccount().isPrimary()) {
                mandate.setBankAccount(paymentWrapper.getBankAccount());
            }
        }

        return mandate;
    }



    /**
     * Copies the user's amount, due date, slip info, address and creditor message only when a due
     * date was selected. For a bill wrapper whose bill has a due date, the bill's amount, the
     * later due date, the bill id and the slip info then override those values.
     */
    private WSPaymentSlipRequest buildPaymentSlipRequest(final PaymentWrapper paymentWrapper) {
        WSPaymentSlipRequest enrollmentPaymentRequest = new WSPaymentSlipRequest();
        if (paymentWrapper.getSelectedDueDate() != null) {
            enrollmentPaymentRequest.setAmount(paymentWrapper.getSelectedAmount());
            enrollmentPaymentRequest.setDueDate(paymentWrapper.getSelectedDueDate());
            enrollmentPaymentRequest.setPaymentSlipInfo(paymentWrapper.getPaymentSlipInfo());
            enrollmentPaymentRequest.setAddress(paymentWrapper.getPaymentSlipAddress());
            enrollmentPaymentRequest.setMessageToCreditor(paymentWrapper.getMessageToCreditor());
        }
        if(paymentWrapper instanceof PushBillWrapper){
            final PushBillWrapper pushBillWrapper = (PushBillWrapper)paymentWrapper;
            if(pushBillWrapper.getBillDetailsModel() != null && pushBillWrapper.getBillDetailsModel().getDueDate() != null){
                // The bill's amount replaces any amount the user selected.
                enrollmentPaymentRequest.setAmount(pushBillWrapper.getBillDetailsModel().getAmount());
                // Without a selected due date, the bill's due date is used.
                final Date latestDueDate = latestDueDate(pushBillWrapper, enrollmentPaymentRequest);

                // The request's due date at this point is the user's selection, or null if none
                // was made.
                enrollmentPaymentRequest.setDueDate(latestDueDate);
                final String billId = pushBillWrapper.getBillDetailsModel().getId();
                enrollmentPaymentRequest.setBillId(billId);
                enrollmentPaymentRequest.setPaymentSlipInfo(pushBillWrapper.getPaymentSlipInfo());
            }
        }
        // The request counts as a payment only when it has a non-zero amount or a bill id. For
        // example, a bill with a due date and a non-null id is returned even if its amount is
        // zero.
        if(enrollmentPaymentRequest.getAmount() != 0|| enrollmentPaymentRequest.getBillId() != null){
            return enrollmentPaymentRequest;
        } else {
            return null;
        }
    }

    /**
     * Returns the later of the bill's due date and the request's date, and the bill's date when
     * the request has none. For example, a bill due on day 10 with day 5 selected gives day 10,
     * while day 15 selected gives day 15.
     */
    private Date latestDueDate(PushBillWrapper pushBillWrapper, WSPaymentSlipRequest enrollmentPaymentRequest) {
        final Date paymentSlipDueDate = pushBillWrapper.getBillDetailsModel().getDueDate();
        final Date enrollmentRequestDueDate = enrollmentPaymentRequest.getDueDate();
        // The caller already checked that the bill's due date is non-null, so after() cannot fail
        // on it. Equal dates return the request's date.
        return enrollmentRequestDueDate == null || paymentSlipDueDate.after(enrollmentRequestDueDate) ? paymentSlipDueDate : enrollmentRequestDueDate;
    }

    /**
     * A null mandate yields a null request. The bill id is attached only together with mandate
     * data.
     */
    private WSAddNewMandateRequest createAddMandateRequest(Mandate mandate, String billId) {
        WSAddNewMandateRequest wsAddNewMandateRequest  = new WSAddNewMandateRequest();
        if(mandate != null) {
            wsAddNewMandateRequest.setPbsNumber(mandate.getPbsNumber());
            wsAddNewMandateRequest.setClientNumber(mandate.getClientNumber());
            wsAddNewMandateRequest.setDebtorGroupNumber(mandate.getDebtorGroupNumber());
            wsAddNewMandateRequest.setBankAccountId(mandate.getBankAccountId());
            wsAddNewMandateRequest.setBillId(billId);
            wsAddNewMandateRequest.setNemIdSignature(mandate.getNemIdSignature());
            return wsAddNewMandateRequest;
        }
        return null;
    }

    /**
     * This is true only for a bill wrapper that already has a mandate and no selected due date. An
     * FTP wrapper is never mandate-only.
     */
    private boolean isMandateOnlyPayment(PaymentWrapper paymentWrapper) {
        return paymentWrapper.getSelectedDueDate() == null && paymentWrapper instanceof PushBillWrapper && ((PushBillWrapper) paymentWrapper).getMandate() != null;
    }
}
