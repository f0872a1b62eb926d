/*
 * Posts payment parameters from a MAC entity as a form to a fixed list of payment endpoints, and
 * captures the HTML page returned by the first one that answers successfully. executeOperation
 * ignores its context argument and calls tryHteDibsHtml. That method runs getHtml, wraps the page
 * and its URL in a reply object, and turns IOException into ServiceException. Equality and hashing
 * use both the reply and the MAC entity, and both are parceled after the base state in that order.
 */
package com.quamera.betalingsservice.rest.operation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.entity.DibsHtmlEntity;
import com.quamera.betalingsservice.model.entity.MACEntity;
import com.quamera.betalingsservice.model.entity.Parameters;
import com.quamera.betalingsservice.model.ws.response.WSDibsHtmlResponse;
import com.quamera.betalingsservice.rest.operation.BaseRestOperation;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FetchDibsHtmlOperation extends BaseRestOperation<WSDibsHtmlResponse, DibsHtmlEntity> {

    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_LANG = "lang";
    private static final String KEY_MAC = "MAC";
    private static final String KEY_MERCHANT = "merchant";
    private static final String KEY_ORDERID = "orderid";
    private static final String KEY_PAYTYPE = "paytype";
    private static final String KEY_MITTYPE = "mitType";
    private static final String KEY_ACCEPTURL = "accepturl";
    private static final String KEY_CANCELURL = "cancelurl";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_PREAUTH = "preauth";
    private static final String KEY_TEST = "test";

    /**
     * Used synchronously via execute, so getHtml blocks the calling thread for each endpoint it
     * tries.
     */
    @Inject
    private OkHttpClient okHttpClient;

    @Inject
    private ResourceHelper resourceUtils;

    private WSDibsHtmlResponse wsDibsHtmlResponse;

    /**
     * Input supplied by the constructor; its parameters and MAC value become the form fields.
     */
    private MACEntity macEntity;

    public static final Parcelable.Creator<FetchDibsHtmlOperation> CREATOR = new Parcelable.Creator<FetchDibsHtmlOperation>() {

        public FetchDibsHtmlOperation createFromParcel(Parcel source) {
            return new FetchDibsHtmlOperation(source);
        }

        public FetchDibsHtmlOperation[] newArray(int size) {
            return new FetchDibsHtmlOperation[size];
        }
    };

    public FetchDibsHtmlOperation(MACEntity macEntity) {
        this.macEntity = macEntity;
    }

    private DibsHtmlEntity getHtml(MACEntity macEntity) throws IOException {

        Parameters parameters = macEntity.getParameters();

        // Without parameters no form can be built, so the general error text is raised as an
        // IOException.
        if (parameters == null) {
            throw new IOException(resourceUtils.getFormattedString(R.string.label_general_error));
        }

        // Each add appends one form field. The MAC value comes from the entity itself; the rest
        // come from its parameters.
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder()
                .add(KEY_CURRENCY, parameters.getCurrency())
                .add(KEY_LANG, parameters.getLang())
                .add(KEY_MAC, macEntity.getMac())
                .add(KEY_MERCHANT, parameters.getMerchant())
                .add(KEY_ORDERID, parameters.getOrderid())
                .add(KEY_PAYTYPE, parameters.getPaytype())
                .add(KEY_MITTYPE, parameters.getMitType())
                .add(KEY_ACCEPTURL, parameters.getAcceptReturnUrl())
                .add(KEY_CANCELURL, parameters.getCancelUrl())
                .add(KEY_AMOUNT, parameters.getAmount());

        // Timeout is optional: a null or empty value leaves the field out of the form.
        if (!TextUtils.isEmpty(parameters.getTimeout())) {
            formEncodingBuilder.add(KEY_TIMEOUT, parameters.getTimeout());
        }

        RequestBody formBody = formEncodingBuilder.build();

        // Endpoints are tried in list order, so the first is preferred and the second is used only
        // after the first returns an unsuccessful status.
        List<String> apiUrls = Arrays.asList(
                "https://pay1.dibspayment.com/betalingsservice/",
                "https://pay2.dibspayment.com/betalingsservice/"
        );

        Response httpResponse = null;

        // Try each endpoint in turn until one answers successfully
        for (String apiUrl : apiUrls) {
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(formBody)
                    .build();

            // A network IOException here leaves the loop at once and propagates. The next endpoint
            // is tried only after a non-2xx HTTP status, not after a connection failure.
            httpResponse = okHttpClient.newCall(request).execute();

            if(httpResponse.isSuccessful()){
                break;
            }
            // Closing the discarded body releases its connection before the next request; the last
            // failed body is closed here too.
            httpResponse.body().close();
        }

        // After the loop, httpResponse is the last response received, so an unsuccessful status
        // from both endpoints ends here.
        if (httpResponse == null || !httpResponse.isSuccessful()) {
            throw new IOException(resourceUtils.getFormattedString(R.string.label_general_error));
        }

        DibsHtmlEntity data = new DibsHtmlEntity();
        // The URL of the request that produced this response is stored so the HTML can be resolved
        // against it.
        data.setBaseUrl(httpResponse.request().urlString());
        // string() reads the whole body into memory and closes it.
        data.setHtmlContent(httpResponse.body().string());

        return data;
    }

    /**
     * The reply is replaced only when getHtml returns; on failure, only the IOException message is
     * carried into the ServiceException.
     */
    private void tryHteDibsHtml(MACEntity macEntity) throws ServiceException {

        try {

            DibsHtmlEntity dibsHtmlEntity = getHtml(macEntity);

            wsDibsHtmlResponse = new WSDibsHtmlResponse();
            wsDibsHtmlResponse.setData(dibsHtmlEntity);

        } catch (IOException e) {
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof FetchDibsHtmlOperation)) {
            return false;
        }

        FetchDibsHtmlOperation that = (FetchDibsHtmlOperation) obj;

        // The MAC entity is part of equality, so two unexecuted operations with different inputs
        // are unequal.
        return isEqualObjects(this.wsDibsHtmlResponse, that.wsDibsHtmlResponse)
                && isEqualObjects(this.macEntity, that.macEntity);
    }

    @Override
    protected void executeOperation(String context) throws ServiceException {
        tryHteDibsHtml(macEntity);
    }

    @Override
    public int hashCode() {

        int result = super.hashCode();
        result = result * 31 + getObjectHashCode(wsDibsHtmlResponse);
        result = result * 31 + getObjectHashCode(macEntity);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Reply first, then MAC entity, the same order in which the Parcel constructor reads them.
        dest.writeParcelable(wsDibsHtmlResponse, flags);
        dest.writeParcelable(macEntity, flags);
    }

    @Override
    public DibsHtmlEntity getData() {
        // Requires a completed fetch; the reply is null before that.
        return wsDibsHtmlResponse.getData();
    }

    @Override
    public WSDibsHtmlResponse getOperationResult() {
        return wsDibsHtmlResponse;
    }

    protected FetchDibsHtmlOperation(Parcel parcel) {

        super(parcel);

        wsDibsHtmlResponse = (WSDibsHtmlResponse) parcel.readParcelable(WSDibsHtmlResponse.class.getClassLoader());
        macEntity = (MACEntity) parcel.readParcelable(MACEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
