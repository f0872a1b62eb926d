package com.quamera.betalingsservice.rest.api;

import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.model.ws.response.WSGetPaymentsForMandatesResponse;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Retrofit Service, holding all API calls regarding mandate payments.
 */
public interface MandatePaymentsRetrofitService {

    /**
     * Example: debtorId 42 and mandateId 7 give /debtors/42/mandates/7/payments, followed by one
     * query parameter per entry of the options map.
     */
    String GET_PAYMENTS_FOR_MANDATES = "/debtors/{" + MandatePaymentsRetrofitService.DEBTOR_ID + "}/mandates/{" + MandatePaymentsRetrofitService.MANDATE_ID + "}/payments";

    //region PATH
    String DEBTOR_ID = "debtor_id";

    /**
     * Placeholder names must match exactly, including case: mandate_Id has a capital I, next to
     * the all-lowercase debtor_id.
     */
    String MANDATE_ID = "mandate_Id";
    //endregion

    //region SERVICE NAME

    String SERVICE_NAME = "Payments";

    //endregion

    //region RETROFIT CALLS

    /**
     * Get payments for mandate.
     *
     * @param debtorId debtor id.
     * @param mandateId mandate id.
     * @param options query parameters.
     * @param authToken required security token.
     * @param appVersion app version param.
     * @return GetPaymentsForMandatesResponse
     * @throws ServiceException service exception.
     */
    @GET(GET_PAYMENTS_FOR_MANDATES)
    WSGetPaymentsForMandatesResponse getPaymentsForMandates(@Path(DEBTOR_ID) String debtorId,
                                                            @Path(MANDATE_ID) String mandateId,
                                                            @QueryMap Map<String, String> options,
                                                            @Header("x-bsi-security-token") String authToken,
                                                            @Header("bsAppVersion") String appVersion) throws ServiceException;

    //endregion

}
