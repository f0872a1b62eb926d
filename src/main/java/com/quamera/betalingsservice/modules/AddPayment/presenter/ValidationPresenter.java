/*
 * Validates the creditor id entered in the view and caches each server Result by creditor id, so
 * repeated lookups skip the request. validateCreditor either shows a cached Result at once or
 * starts a thread that requests, caches and shows it. isEnrollEnabled and
 * isCreditorFiNumberValidated read the cache for the view's current id. Access to the map is
 * guarded by synchronizing on the presenter, while the request itself runs outside the lock.
 */
package com.quamera.betalingsservice.modules.AddPayment.presenter;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.flow.result.Result;
import com.quamera.betalingsservice.model.entity.ValidationInfo;
import com.quamera.betalingsservice.model.entity.ValidationResult;
import com.quamera.betalingsservice.modules.AddPayment.ui.CreditorFiNumberView;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.impl.ValidatePaymentOperation;
import com.quamera.betalingsservice.util.StringHelper;

import java.util.HashMap;

public class ValidationPresenter {

    private static final String VALIDATED = "VALIDATED";

    @Inject
    PaymentOperationFactory operationFactory;

    private CreditorFiNumberView view;

    /**
     * Keyed by creditor id, null included. Failed Results are cached too, so an error for an id is
     * shown again without a new request.
     */
    private HashMap<String,Result<ValidationResult>> validationCache;

    @Inject
    public ValidationPresenter() {
        this.validationCache=new HashMap<>();
    }





    public void setView(CreditorFiNumberView view) {
        this.view = view;
    }

    /**
     * The cache check runs under the lock, but the request thread is started without waiting for
     * it. Calling again before the request finishes starts another request for the same id.
     */
    public synchronized void validateCreditor() {
        if(validationCache.containsKey(view.getCreditorId()))
        {
            Result<ValidationResult> result=validationCache.get(view.getCreditorId());
            showValidationResult(result);
        }
        else {
            new Thread() {
                @Override
                public void run() {
                    loadValidation();
                }
            }.start();
        }
    }

    public void loadValidation() {
        // The id is captured before the request so the result is cached under it. The result is
        // shown only if the view still holds that id, so an answer arriving after the id changed
        // is cached but not displayed.
        String creditorId = view.getCreditorId();
        Result<ValidationResult> result = requestValidation();
        synchronized (this) {
            validationCache.put(creditorId,result);
        }
        String currentId = view.getCreditorId();
        if (creditorId == null ? currentId == null : creditorId.equals(currentId)) {
            showValidationResult(result);
        }
    }


    public synchronized boolean isEnrollEnabled() {
        boolean isEnrollEnabled = false;

        // False until a successful Result is cached for the view's current id.
        if(validationCache==null || validationCache.isEmpty() || validationCache.get(view.getCreditorId())==null || !validationCache.get(view.getCreditorId()).hasValue())
        {
            return false;
        }

        ValidationInfo info = validationCache.get(view.getCreditorId()).getValue().getCreditorFiNumber().getValidationInfo();
        if (info == null){
            return false;
        }
        // Enrollment needs a non-empty getPbsNumber; getDeptorGrupName alone is not enough.
        isEnrollEnabled = !StringHelper.isNullOrEmpty(info.getPbsNumber());
        return isEnrollEnabled;

    }

    public synchronized boolean isCreditorFiNumberValidated() {
        Result<ValidationResult> validationResult = validationCache.get(view.getCreditorId());
        if(validationResult == null || validationResult.getValue() == null) {
            return false;
        }
        return validationResult.getValue().getCreditorFiNumber().getValidationStatus().equals(VALIDATED);
    }

    Result<ValidationResult> requestValidation() {
        ValidatePaymentOperation operation = operationFactory.createValidatePaymentForCreditorId(view.getCreditorId());
        try {
            operation.execute();
            return new Result<>(operation.getData().getValidationResult());

        } catch (ServiceException exception) {
            ErrorEvent errorEvent = new ErrorEvent(exception.getErrorResponse(), operation.getEventKey());
            return new Result<>(errorEvent);

        }
    }

    private void showValidationResult(Result<ValidationResult> result) {
        // A failed request, a status other than VALIDATED, missing info, or info with both fields
        // null all show showInvalidCreditor. Only a validated creditor with at least one of those
        // fields shows the number.
        if (result.hasValue()) {
            if (!isCreditorValidated(result)) {
                view.showInvalidCreditor();
                return;
            }
            if (hasNoCreditorInfo(result.getValue().getCreditorFiNumber().getValidationInfo())) {
                view.showInvalidCreditor();
            } else {
                view.showCreditorFiNumber(result.getValue().getCreditorFiNumber());
            }
        } else {
            view.showInvalidCreditor();
        }
    }

    private boolean hasNoCreditorInfo(ValidationInfo info) {
        return (info.getPbsNumber() == null && info.getDeptorGrupName() == null);
    }

    private boolean isCreditorValidated(Result<ValidationResult> result) {
        return result.getValue().getCreditorFiNumber().getValidationStatus().equals(VALIDATED) && result.getValue().getCreditorFiNumber().getValidationInfo() != null;
    }





}
