/*
 * Interprets error responses from the web service and turns them into localized messages. Each
 * check on an ErrorEvent reads only the first ErrorEntity, through firstError, and compares its
 * status and code with the constants after reducing them to digits, so a missing response, entity,
 * status or code yields false. localizeErrors fills each entity's message from string resources
 * found by a key built from the code and the response's context suffix, then replaces the code
 * with that key. createErrorResponse and createNetworkErrorResponse build local responses; the
 * latter carries a status that isNetworkConnectionError recognizes.
 */
package com.quamera.betalingsservice.util;

import android.text.TextUtils;

import com.croitorivan.cacheableobserver.event.Event;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.rest.ErrorEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorHelper {

    // Error Status Codes
    public static final String ERROR = "error";
    /**
     * HTTP statuses, compared with an entity's status after non-digit characters are stripped.
     */
    private static final String BAD_REQUEST = "400";
    private static final String RESOURCE_NOT_FOUND = "404";
    private static final String FORBIDDEN_STATUS_CODE = "403";
    private static final String COMMUNICATION_WITH_SERVER_FAILED = "503";
    private static final String PRECONDITION_FAILED = "412";

    // Error Code
    private static final String TIMEOUT_CODE = "1280";
    /**
     * Has the same value as TOKEN_INVALID_FORMAT_CODE; isInvalidPhoneNumberError and
     * isTokenInvalidFormat differ only by status, 400 versus 404.
     */
    private static final String INVALID_PHONE_NUMBER_CODE = "1090";
    private static final String TOKEN_RESOURCE_NOT_FOUND_CODE = "1030";
    private static final String TOKEN_MISMATCH_CODE = "1390";
    private static final String TOKEN_EXPIRED_CODE = "1380";
    private static final String TOKEN_DEACTIVATED_CODE = "1400";
    private static final String TOKEN_INVALID_FORMAT_CODE = "1090";
    private static final String TOKEN_LIMIT_PER_DAY_EXCEEDED_CODE = "1410";
    private static final String DELETE_PREFERRED_BANK_ACCOUNT_CODE = "1310";
    private static final String COLLECTION_REQUEST_INVALID_STATE = "1430";
    private static final String DUPLICATE_ENTITY = "1140";
    private static final String FAIL_TO_REJECT_CODE = "1290";
    private static final String INACTIVE_CREDITOR = "1500";
    private static final String MAXIM_AMOUNT_REACHED = "1370";
    /**
     * Has the same value as PRECONDITION_FAILED, which is what the debtor checks compare against.
     */
    private static final String ARIZONA_PREREQUISITES_FAIL_STATUS = "412";
    private static final String ARIZONA_PREREQUISITES_DEBTOR_ELIGIBLE = "1320";
    private static final String ARIZONA_PREREQUISITES_DEBTOR_BLOCK = "1330";
    private static final String ARIZONA_PREREQUISITES_DEBTOR_ADDRESS_MISSING = "1340";
    private static final String ARIZONA_PREREQUISITES_DEBTOR_CARD_MISSING = "1350";
    private static final String ARIZONA_PREREQUISITES_DEBTOR_CARD_EXPIRED = "1360";
    public static final String ACCESS_FORBIDEN_ERROR_CODE = "1270";
    /**
     * Status written by createNetworkErrorResponse on responses built locally, not taken from a
     * server reply.
     */
    private static final String NETWORK_CONNECTION_ERROR_CODE = "123456";
    /**
     * Has the same value as COMMUNICATION_WITH_SERVER_FAILED, so isServiceUnavailable and
     * isCommunicationFailed return the same result for every response.
     */
    private static final String SERVICE_UNAVAILABLE = "503";
    /**
     * Matches the whole string: one to four letters followed by exactly three digits, e.g.
     * "AB123"; purely numeric codes such as 1090 do not match.
     */
    public static final String NEM_ID_ERROR_CODE_PATTERN = "^\\p{L}{1,4}\\d{3}$";
    /**
     * Compared with codes after localization; it has the key form that buildErrorKey produces for
     * code 1090 with no context suffix.
     */
    public static final String GENERIC_ERROR_DUE_DATE_LIMIT = "error1090";
    public static final String GENERIC_ERROR_CODE_PUBLIC_KEY_NOT_SEND_TO_NEM_ID = "1490";
    public static final String GENERIC_ERROR_PUBLIC_KEY_NOT_SEND_TO_NEM_ID = "error1490";

    // dependencies
    @Inject
    private ResourceHelper resources;

    @Inject
    public ErrorHelper() {
    }

    /**
     * Compiled on every call and matched ignoring case.
     */
    private boolean isNemIdErrorCode(String code) {
        Pattern pattern = Pattern.compile(NEM_ID_ERROR_CODE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    private boolean isTimeoutCode(String code) {
        return code.equals(TIMEOUT_CODE);
    }

    /**
     * The status is reduced to digits first, so "HTTP 400" matches "400"; a null status becomes
     * null, and equalsIgnoreCase(null) is false.
     */
    private boolean statusMatches(String code, String wsErrorStatus) {
        return code.equalsIgnoreCase(digitsOnly(wsErrorStatus));
    }

    /**
     * Keeps the text before the first '[' and appends a period, so "Failed [X]" becomes "Failed
     * .". The text must contain '['; otherwise indexOf gives -1 and substring throws.
     */
    private String stripBracketSuffix(String text) {
        return text.substring(0, text.indexOf("[")).concat(".");
    }

    /**
     * The default text is the generic message holding the code. Codes matching the NEM_ID pattern
     * drop its bracketed tail, and the timeout code switches to the access-forbidden text. The key
     * is then looked up by resource name with the entity's arguments, falling back to that
     * default.
     */
    private void localizeEntity(ErrorEntity entity, String contextSuffix) {
        StringBuilder errorMessage = new StringBuilder();
        String errorCode = entity.getCode();
        String message = resources.getFormattedString(R.string.generic_error_message, errorCode);

        // A null or empty code skips the lookup, so the code written back stays as it was.
        if (TextUtils.isEmpty(errorCode)) {
            errorMessage.append(resources.getFormattedString(R.string.generic_error_message_fail_status));
        } else {
            if (isNemIdErrorCode(errorCode)) {
                message = stripBracketSuffix(message);
            }

            if (isTimeoutCode(errorCode)) {
                message = resources.getFormattedString(R.string.error_access_forbidden, errorCode);
            }
            // From here errorCode holds the resource key, and setCode below stores it in place of
            // the server code. codeMatches still matches numeric codes afterwards, because
            // digitsOnly strips the added "error" prefix, as long as the suffix has no digits.
            errorCode = buildErrorKey(errorCode, contextSuffix);
            // Resource name must be always lower case
            errorMessage.append(resources.getStringByNameOrDefault(errorCode, message,
                    entity.getArgumentsForString()));
        }
        entity.setMessage(errorMessage.toString());
        entity.setCode(errorCode);
    }

    /**
     * "HTTP 503" becomes "503"; null passes through as null.
     */
    private String digitsOnly(final String wsErrorStatus) {
        return wsErrorStatus != null ? wsErrorStatus.replaceAll("[^0-9]", "") : null;
    }

    /**
     * Every check inspects only this entity; returns null for a null response, a null list or an
     * empty list.
     */
    private ErrorEntity firstError(WSErrorResponse data) {
        if (data != null) {
            List<ErrorEntity> errors = data.getErrors();
            if (errors != null && !errors.isEmpty()) {
                return errors.get(0);
            }
        }
        return null;
    }

    /**
     * Codes made only of digits become "error" + code + contextSuffix, e.g. "1090" with suffix
     * "_pay" gives "error1090_pay". Other codes are only lowercased, e.g. "AB123" gives "ab123",
     * and get no suffix.
     */
    private String buildErrorKey(final String code, final String contextSuffix) {
        String errorKey = code.toLowerCase();
        if (isNumericCode(code)) {
            errorKey = "error" + errorKey;
            if (!TextUtils.isEmpty(contextSuffix)) {
                errorKey = errorKey + contextSuffix;
            }
        }
        return errorKey;
    }

    /**
     * Strips non-digits the same way as statusMatches, which also lets localized keys like
     * "error1400" still match.
     */
    private boolean codeMatches(final String code, final String wsErrorCode) {
        return code.equalsIgnoreCase(digitsOnly(wsErrorCode));
    }

    public boolean isInvalidPhoneNumberError(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(INVALID_PHONE_NUMBER_CODE, error.getCode());
    }

    public boolean isCollectionRequestInvalidState(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(COLLECTION_REQUEST_INVALID_STATE, error.getCode());
    }

    /**
     * Matches the local status set by createNetworkErrorResponse; the code is not checked.
     */
    public boolean isNetworkConnectionError(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(NETWORK_CONNECTION_ERROR_CODE, error.getStatus());
    }

    /**
     * Matches any 404 whatever the code, so it is also true wherever isTokenInvalidFormat or
     * isTokenResourceNotFound is.
     */
    public boolean isResourceNotFound(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(RESOURCE_NOT_FOUND, error.getStatus());
    }

    /**
     * Timeouts arrive as status 403 with code 1280; only the code separates them from
     * isAccessForbidden.
     */
    public boolean isTimeoutError(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(FORBIDDEN_STATUS_CODE, error.getStatus())
                && codeMatches(TIMEOUT_CODE, error.getCode());
    }

    public boolean isTokenLimitExceeded(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(TOKEN_LIMIT_PER_DAY_EXCEEDED_CODE, error.getCode());
    }

    public boolean isTokenDeactivated(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(TOKEN_DEACTIVATED_CODE, error.getCode());
    }

    public boolean isTokenExpired(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(TOKEN_EXPIRED_CODE, error.getCode());
    }

    /**
     * Matches status 404 with the code value it shares with INVALID_PHONE_NUMBER_CODE.
     */
    public boolean isTokenInvalidFormat(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(RESOURCE_NOT_FOUND, error.getStatus())
                && codeMatches(TOKEN_INVALID_FORMAT_CODE, error.getCode());
    }

    public boolean isTokenMismatch(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(TOKEN_MISMATCH_CODE, error.getCode());
    }

    public boolean isTokenResourceNotFound(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(RESOURCE_NOT_FOUND, error.getStatus())
                && codeMatches(TOKEN_RESOURCE_NOT_FOUND_CODE, error.getCode());
    }

    /**
     * Builds a response holding one entity with this code and message; status and arguments keep
     * ErrorEntity's defaults.
     */
    public WSErrorResponse createErrorResponse(final String code, final String message) {
        WSErrorResponse errorResponse = new WSErrorResponse();
        ErrorEntity error = new ErrorEntity();
        error.setCode(code);
        error.setMessage(message);
        List<ErrorEntity> errors = new ArrayList<ErrorEntity>();
        errors.add(error);
        errorResponse.setErrors(errors);
        return errorResponse;
    }

    /**
     * Has a null message and NETWORK_CONNECTION_ERROR_CODE as status. getErrorMessage returns that
     * null message unless localizeErrors has filled it in.
     */
    public WSErrorResponse createNetworkErrorResponse(final String code) {
        WSErrorResponse response = createErrorResponse(code, null);
        ErrorEntity error = response.getErrors().get(0);
        error.setStatus(NETWORK_CONNECTION_ERROR_CODE);
        return response;
    }

    /**
     * Localizes every entity with the response's context suffix and marks the response as
     * localized. A null or empty list marks it as not localized, and a null response is left
     * alone.
     */
    public void localizeErrors(WSErrorResponse result) {
        if (result != null) {
            List<ErrorEntity> errors = result.getErrors();
            if (errors != null && errors.size() != 0) {
                for (ErrorEntity error : errors) {
                    localizeEntity(error, result.getContextSuffix());
                }
                result.setIsErrorsLocalized(true);
            } else {
               result.setIsErrorsLocalized(false);
            }
        }
    }

    /**
     * After localizeErrors this returns the resource key, e.g. "error1090", not the raw server
     * code.
     */
    public String getErrorCode(WSErrorResponse response) {
        ErrorEntity error = firstError(response);
        return error != null ? error.getCode() : null;
    }

    /**
     * The general-error label is used only when there is no first entity; an entity whose message
     * is null yields null.
     */
    public String getErrorMessage(WSErrorResponse response) {
        String message = resources.getFormattedString(R.string.label_general_error);
        ErrorEntity error = firstError(response);
        return error != null ? error.getMessage() : message;
    }

    public String getEventErrorMessage(ErrorEvent event) {
        final WSErrorResponse errorResponse = getErrorResponse(event);
        return getErrorMessage(errorResponse);
    }

    /**
     * Null for any event that is not an ErrorEvent.
     */
    public WSErrorResponse getErrorResponse(Event event) {
        WSErrorResponse errorResponse = null;
        if (isErrorEvent(event)) {
            errorResponse = (WSErrorResponse) ((ErrorEvent) event).getData();
        }
        return errorResponse;
    }

    /**
     * Returns an empty list when there is no first entity, otherwise the entity's own list.
     */
    public List<String> getErrorArguments(WSErrorResponse response) {
        ErrorEntity error = firstError(response);
        return error != null ? error.getArguments() : new ArrayList<String>();
    }

    /**
     * TextUtils.isDigitsOnly is true for an empty string, since no character fails the test.
     */
    public boolean isNumericCode(String code) {
        return TextUtils.isDigitsOnly(code);
    }

    public boolean isAccessForbidden(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(FORBIDDEN_STATUS_CODE, errorEntity.getStatus())
                && codeMatches(ACCESS_FORBIDEN_ERROR_CODE, errorEntity.getCode());
    }

    public boolean isDebtorAddressMissing(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(PRECONDITION_FAILED, errorEntity.getStatus())
                && codeMatches(ARIZONA_PREREQUISITES_DEBTOR_ADDRESS_MISSING, errorEntity.getCode());
    }

    public boolean isDebtorBlocked(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(PRECONDITION_FAILED, errorEntity.getStatus())
                && codeMatches(ARIZONA_PREREQUISITES_DEBTOR_BLOCK, errorEntity.getCode());
    }

    public boolean isDebtorCardExpired(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(PRECONDITION_FAILED, errorEntity.getStatus())
                && codeMatches(ARIZONA_PREREQUISITES_DEBTOR_CARD_EXPIRED, errorEntity.getCode());
    }

    public boolean isDebtorCardMissing(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(PRECONDITION_FAILED, errorEntity.getStatus())
                && codeMatches(ARIZONA_PREREQUISITES_DEBTOR_CARD_MISSING, errorEntity.getCode());
    }

    public boolean isDebtorEligible(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity errorEntity = firstError(errorResponse);
        return errorEntity != null && statusMatches(PRECONDITION_FAILED, errorEntity.getStatus())
                && codeMatches(ARIZONA_PREREQUISITES_DEBTOR_ELIGIBLE, errorEntity.getCode());
    }

    public boolean isDeletePreferredBankAccount(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(BAD_REQUEST, error.getStatus())
                && codeMatches(DELETE_PREFERRED_BANK_ACCOUNT_CODE, error.getCode());
    }

    /**
     * Case-insensitive linear search of the callable_error_codes resource array; a null code
     * matches nothing.
     */
    public boolean isCallableErrorCode(final String code) {
        final String[] callableErrorCodes = resources.getStringArray2(R.array.callable_error_codes);
        boolean callableErrorCode = false;
        for (String callableErrorCodeFromArray : callableErrorCodes) {
            if (callableErrorCodeFromArray.equalsIgnoreCase(code)) {
                callableErrorCode = true;
                break;
            }
        }
        return callableErrorCode;
    }

    /**
     * Same search over the nem_id_cancel_codes resource array.
     */
    public boolean isNemIdCancelCode(final String code) {
        final String[] callableErrorCodes = resources.getStringArray2(R.array.nem_id_cancel_codes);
        boolean nemIdCancelCode = false;
        for (String callableErrorCodeFromArray : callableErrorCodes) {
            if (callableErrorCodeFromArray.equalsIgnoreCase(code)) {
                nemIdCancelCode = true;
                break;
            }
        }
        return nemIdCancelCode;
    }

    public boolean isServiceUnavailable(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(SERVICE_UNAVAILABLE, error.getStatus());
    }

    public boolean isCommunicationFailed(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(COMMUNICATION_WITH_SERVER_FAILED, error.getStatus());
    }

    /**
     * Null-safe; expects the localized key form rather than the raw server code.
     */
    public boolean isGenericDueDateError(String code) {
        return code != null && code.equalsIgnoreCase(GENERIC_ERROR_DUE_DATE_LIMIT);
    }

    /**
     * Checks only the code, so any status matches.
     */
    public boolean isDuplicateEntity(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && codeMatches(DUPLICATE_ENTITY, error.getCode());
    }

    public boolean isErrorEvent(Event event) {
        return (event instanceof ErrorEvent);
    }

    public boolean isFailToReject(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && statusMatches(PRECONDITION_FAILED, error.getStatus())
                && codeMatches(FAIL_TO_REJECT_CODE, error.getCode());
    }

    /**
     * Like isDuplicateEntity, this ignores the status.
     */
    public boolean isInactiveCreditor(ErrorEvent errorEvent) {
        WSErrorResponse errorResponse = errorEvent.getData();
        ErrorEntity error = firstError(errorResponse);
        return error != null && codeMatches(INACTIVE_CREDITOR, error.getCode());
    }
}
