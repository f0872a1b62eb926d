/*
 * Requests biometric NemID parameters for one collection request and keeps the response for the
 * caller. The request id and request body come from the two-argument constructor, and the body can
 * also be replaced through the setter. executeOperation sends both with the auth token, but only
 * when the id is set. After the no-argument constructor the id is null, so execution makes no call
 * and both result getters return null. All three values survive a Parcel round trip, and the
 * operation always reports true from isDebtorContextActive.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;

import com.google.inject.Inject;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.request.WSCollectionRequestApproveWithBiometricTokenRequest;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersBiometricsResponse;
import com.quamera.betalingsservice.rest.manager.NemIdService;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;

public class CollectionRequestBiometricsParametersOperation extends BaseRestOperation<WSNemIDParametersBiometricsResponse, WSNemIDParametersBiometricsResponse> {

    @Inject
    private NemIdService nemIDManager;

    /**
     * Null after the no-argument constructor.
     */
    private String collectionRequestId;

    /**
     * This is the request body sent with the service call. Replacing it through the setter affects
     * a call only if done before executeOperation runs.
     */
    private WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest;

    private WSNemIDParametersBiometricsResponse wsNemIDParametersBiometricsResponse;

    public CollectionRequestBiometricsParametersOperation() {
    }

    @Override
    protected void executeOperation(String token) throws ServiceException {
        // A null id skips the service call entirely, leaving the response field null instead of
        // throwing.
        if (collectionRequestId != null)
            wsNemIDParametersBiometricsResponse = nemIDManager.getNemIdBiometricParametersForCollection(token, collectionRequestId, wsCollectionRequestApproveWithBiometricTokenRequest);
    }

    @Override
    public WSNemIDParametersBiometricsResponse getData() {
        // Returns the raw response, the same object as getOperationResult, rather than an
        // unwrapped data field as the other operations here do.
        return wsNemIDParametersBiometricsResponse;
    }

    @Override
    public WSNemIDParametersBiometricsResponse getOperationResult() {
        return wsNemIDParametersBiometricsResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The request id, the request body and the response are parceled.
        dest.writeString(collectionRequestId);
        dest.writeParcelable(wsCollectionRequestApproveWithBiometricTokenRequest, flags);
        dest.writeParcelable(wsNemIDParametersBiometricsResponse, 0);
    }


    public WSCollectionRequestApproveWithBiometricTokenRequest getWsCollectionRequestApproveWithBiometricTokenRequest() {
        return wsCollectionRequestApproveWithBiometricTokenRequest;
    }

    /**
     * Not included in equals or hashCode, so changing it does not alter either result.
     */
    public void setWsCollectionRequestApproveWithBiometricTokenRequest(WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest) {
        this.wsCollectionRequestApproveWithBiometricTokenRequest = wsCollectionRequestApproveWithBiometricTokenRequest;
    }

    public WSNemIDParametersBiometricsResponse getWsNemIDParametersBiometricsResponse() {
        return wsNemIDParametersBiometricsResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || CollectionRequestBiometricsParametersOperation.class != o.getClass()) {
            return false;
        }

        CollectionRequestBiometricsParametersOperation that = (CollectionRequestBiometricsParametersOperation) o;
        // Only the responses are compared. Two operations for different request ids are equal when
        // their responses are equal or both null.
        return isEqualObjects(wsNemIDParametersBiometricsResponse, that.wsNemIDParametersBiometricsResponse);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getObjectHashCode(wsNemIDParametersBiometricsResponse);
        return result;
    }

    /**
     * The first argument is stored as collectionRequestId, which is the value executeOperation
     * checks for null.
     */
    public CollectionRequestBiometricsParametersOperation(String nemDDGetParametersByTokenRequest,
                                                          WSCollectionRequestApproveWithBiometricTokenRequest wsCollectionRequestApproveWithBiometricTokenRequest) {
        this.collectionRequestId= nemDDGetParametersByTokenRequest;
        this.wsCollectionRequestApproveWithBiometricTokenRequest = wsCollectionRequestApproveWithBiometricTokenRequest;

    }

    protected CollectionRequestBiometricsParametersOperation(Parcel in) {
        super(in);
        this.collectionRequestId = in.readString();
        // Reads back in the order writeToParcel wrote: the id string, then the request body, then
        // the response.
        this.wsCollectionRequestApproveWithBiometricTokenRequest = in.readParcelable(WSCollectionRequestApproveWithBiometricTokenRequest.class.getClassLoader());
        this.wsNemIDParametersBiometricsResponse = in.readParcelable(WSNemIDParametersBiometricsResponse.class.getClassLoader());
    }

    public static final Creator<CollectionRequestBiometricsParametersOperation> CREATOR = new Creator<CollectionRequestBiometricsParametersOperation>() {
        public CollectionRequestBiometricsParametersOperation createFromParcel(Parcel source) {
            return new CollectionRequestBiometricsParametersOperation(source);
        }

        public CollectionRequestBiometricsParametersOperation[] newArray(int size) {
            return new CollectionRequestBiometricsParametersOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected boolean isDebtorContextActive() {
        return true;
    }
}
