/*
 * Creates and caches the Retrofit REST clients for each backend API area, all built with the same
 * configuration. That configuration is a fixed endpoint, an OkHttp client with 60-second timeouts
 * and a custom TLS socket factory, a Gson converter with the app's type adapters, an interceptor
 * that adds device headers, and an error handler that turns a RetrofitError into a service
 * exception. Each service getter builds its client the first time it is asked for and returns the
 * cached instance after that. As a Guice singleton, the cache lives as long as the injector that
 * created the factory.
 */
package com.quamera.betalingsservice.factory;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.exception.ServiceException;
import com.quamera.betalingsservice.exception.WsErrorException;
import com.quamera.betalingsservice.model.db.Card;
import com.quamera.betalingsservice.model.db.Category;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.rest.ConnectionSpecProvider;
import com.quamera.betalingsservice.rest.PassThroughInterceptor;
import com.quamera.betalingsservice.rest.TlsSocketFactory;
import com.quamera.betalingsservice.rest.api.BankAccountsRetrofitService;
import com.quamera.betalingsservice.rest.api.BudgetRetrofitService;
import com.quamera.betalingsservice.rest.api.CardRetrofitService;
import com.quamera.betalingsservice.rest.api.DebtorRetrofitService;
import com.quamera.betalingsservice.rest.api.GeneralRetrofitService;
import com.quamera.betalingsservice.rest.api.MandatePaymentsRetrofitService;
import com.quamera.betalingsservice.rest.api.MandateRetrofitService;
import com.quamera.betalingsservice.rest.api.NemIDRetrofitService;
import com.quamera.betalingsservice.rest.api.PaymentRetrofitService;
import com.quamera.betalingsservice.rest.api.common.ValueHolder;
import com.quamera.betalingsservice.util.CardDeserializer;
import com.quamera.betalingsservice.util.CardSerializer;
import com.quamera.betalingsservice.util.CategoryDeserializer;
import com.quamera.betalingsservice.util.DateDeserializer;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.LenientDateAdapter;
import com.quamera.betalingsservice.util.ResourceHelper;
import com.quamera.betalingsservice.util.SessionManager;
import com.squareup.okhttp.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

@Singleton
public class RetrofitServiceFactory {
	/**
	 * 60 * 1000 = 60000 milliseconds, used as both the connect timeout and the read timeout.
	 */
	private static final long CONNECTION_TIME_OUT = 60 * 1000;
	public static final String APP_VERSION = "bsAppVersion";
	public static final String SECURITY_TOKEN = "x-bsi-security-token";
	@Inject
	private ResourceHelper resources;

	/**
	 * DeviceHeaderInterceptor reads this on every request, so the header carries the access token
	 * that is current when the request is sent, not when the client was built.
	 */
	@Inject
	private SessionManager deviceTokens;

	@Inject
	private ErrorHelper errorResponses;

	@Inject
	private ConnectionSpecProvider connectionSpecs;

	/**
	 * Holds the built service proxies, each under a fixed name for its interface. getCachedService
	 * creates the map lazily, so every getter must call it before its put, or the put fails on a
	 * null map. Each key must belong to only one interface, or the cast in a getter would fail.
	 */
	private Map<String,ValueHolder> services;

	/**
	 * Called once per service on its first request, so each service gets its own RestAdapter, HTTP
	 * client, converter and error handler.
	 */
	private RestAdapter.Builder createRetrofitBuilder(){
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setEndpoint("https://api.bills.example/v1");
		builder.setClient(createHttpClient());
		builder.setLogLevel(RestAdapter.LogLevel.NONE);
		builder.setConverter(createGsonConverter());
		builder.setRequestInterceptor(new DeviceHeaderInterceptor());
		// The error messages are resolved to strings here, when the builder is made, and the same
		// exception object is then returned for every failure of that kind.
		builder.setErrorHandler(new RetrofitErrorHandler(createErrorMessages()));

		return builder;
	}

	/**
	 * Covers NETWORK, CONVERSION and UNEXPECTED; HTTP is left out because the handler builds a new
	 * exception for HTTP failures from the response.
	 */
	private Map<RetrofitError.Kind, ServiceException> createErrorMessages() {
		Map<RetrofitError.Kind, ServiceException> errorMessages = new HashMap<>();
		errorMessages.put(RetrofitError.Kind.NETWORK, createApiError(R.string.retrofit_no_network));
		errorMessages.put(RetrofitError.Kind.CONVERSION, createApiError(R.string.retrofit_conversion));
		errorMessages.put(RetrofitError.Kind.UNEXPECTED, createApiError(R.string.retrofit_unexpected));
		return errorMessages;
	}

	@Inject
	public RetrofitServiceFactory(){
	}

	private GsonConverter createGsonConverter(){
		// Date and Card each have two registrations, and Gson consults the later registration for
		// a type first, so for Date, LenientDateAdapter takes precedence over DateDeserializer
		// wherever it applies.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.registerTypeAdapter(Category.class, new CategoryDeserializer())
				.registerTypeAdapter(Card.class, new CardDeserializer())
				.registerTypeAdapter(Card.class,new CardSerializer())
				.registerTypeAdapter(Date.class, new LenientDateAdapter())
				.disableHtmlEscaping()
				.create();
		return new GsonConverter(gson);
	}

	/**
	 * If TlsSocketFactory cannot be created, the exception is logged and the client is still built
	 * with OkHttp's default socket factory; the connection specs are applied in either case.
	 */
	private Client createHttpClient(){
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.interceptors().add(new PassThroughInterceptor());
		okHttpClient.setConnectTimeout(CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS);
		okHttpClient.setReadTimeout(CONNECTION_TIME_OUT, TimeUnit.MILLISECONDS);
		try {
			okHttpClient.setSslSocketFactory(new TlsSocketFactory());
		} catch (KeyManagementException e) {
	        logException(e);
		} catch (NoSuchAlgorithmException e) {
			logException(e);
		}

		okHttpClient.setConnectionSpecs(connectionSpecs.getConnectionSpecs());

		return new OkClient(okHttpClient);
	}

	/**
	 * Returns null for a key that has not been built yet, which tells the getters to build and
	 * store one.
	 */
	private ValueHolder<?> getCachedService(String key) {
		if (services == null) {
			services = new HashMap<>();
		}
		return services.get(key);
	}

	private void logException(Exception e) {
		Log.e("RetrofitServiceFactory", "Exception thrown", e);
	}

	/**
	 * Maps a RetrofitError to the exception the service call will throw. HTTP errors become a
	 * WsErrorException carrying the parsed body and the status code; other kinds get the pre-built
	 * exception for their kind.
	 */
	private class RetrofitErrorHandler implements ErrorHandler {
		private Map<RetrofitError.Kind, ServiceException> errorMessages;

		public RetrofitErrorHandler(Map<RetrofitError.Kind, ServiceException> errorMessages) {
			this.errorMessages = errorMessages;
		}

		/**
		 * Falls back to a generic error response, created with null for both arguments, when the
		 * body is missing or is not valid JSON.
		 */
		private WSErrorResponse parseErrorResponse(RetrofitError error) {
			WSErrorResponse errorMessage = null;
			TypedByteArray responseBody = (TypedByteArray)error.getResponse().getBody();
			if (responseBody != null) {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String bodyString = new String(responseBody.getBytes());
				Gson gson = new Gson();
				try {
					errorMessage = gson.fromJson(bodyString, WSErrorResponse.class);
				}catch(JsonSyntaxException ex){
					errorMessage = errorResponses.createErrorResponse(null,null);
				}
			}else{
				errorMessage = errorResponses.createErrorResponse(null,null);
			}
			return errorMessage;
		}

		private boolean isHttpError(RetrofitError.Kind kind) {
			return kind == RetrofitError.Kind.HTTP;
		}

		@Override
		public Throwable handleError(RetrofitError cause) {
			// Starts with the pre-built exception for this kind; a kind missing from the map
			// leaves null unless the HTTP branch replaces it.
			Throwable result = errorMessages.get(cause.getKind());

			if(isHttpError(cause.getKind())) {
				// The status code travels with the parsed error, so callers can tell, for example,
				// a 401 from a 500.
				result = new WsErrorException(parseErrorResponse(cause), cause.getResponse().getStatus());
			}

			return result;
		}
	}

	/**
	 * Wraps the formatted string for resourceId in an error response and exception, without the
	 * HTTP status that handleError adds for HTTP failures.
	 */
	private ServiceException createApiError(int resourceId) {
		return new WsErrorException(errorResponses.createErrorResponse(resources.getFormattedString(resourceId), null));
	}


	/**
	 * Adds two headers to every request made through these adapters.
	 */
	private class DeviceHeaderInterceptor implements RequestInterceptor {

		private static final String DEVICE_TOKEN = "deviceToken";
		private static final String DEVICE_TYPE = "deviceType";
		private static final String DEVICE_TYPE_VALUE = "Android : %1$s";

		public DeviceHeaderInterceptor() {
		}

		@Override
		public void intercept(RequestFacade requestFacade) {
			requestFacade.addHeader(DEVICE_TOKEN, deviceTokens.getAccessToken());
			// For example, on a device whose Build.VERSION.RELEASE is 9, the header reads
			// deviceType: Android : 9.
			requestFacade.addHeader(DEVICE_TYPE, String.format(DEVICE_TYPE_VALUE, Build.VERSION.RELEASE));
		}
	}

	// *********************************************************************************************************************************
	//                                                              Services
	// *********************************************************************************************************************************
	public BankAccountsRetrofitService getBankAccountsService() {
		// The first call finds no entry under "BankAccounts", builds a proxy and caches it, and
		// later calls return the same proxy. The other getters follow the same steps with their
		// own keys; for example, "Payments" and "Payment" are separate entries for two different
		// interfaces.
		ValueHolder<?> valueHolder = getCachedService("BankAccounts");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(BankAccountsRetrofitService.class));

			services.put("BankAccounts", valueHolder);
		}
		// The cast holds because only this getter stores a value under this key.
		return (BankAccountsRetrofitService) valueHolder.getValue();
	}

	public BudgetRetrofitService getBudgetService() {
		ValueHolder<?> valueHolder = getCachedService("BudgetService");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(BudgetRetrofitService.class));

			services.put("BudgetService", valueHolder);
		}
		return (BudgetRetrofitService) valueHolder.getValue();
	}

	public CardRetrofitService getCardService() {
		ValueHolder<?> valueHolder = getCachedService("CardService");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(CardRetrofitService.class));

			services.put("CardService", valueHolder);
		}
		return (CardRetrofitService) valueHolder.getValue();
	}

	public DebtorRetrofitService getDebtorService() {
		ValueHolder<?> valueHolder = getCachedService("Debtors");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(DebtorRetrofitService.class));

			services.put("Debtors", valueHolder);
		}
		return (DebtorRetrofitService) valueHolder.getValue();
	}

	public GeneralRetrofitService getGeneralService() {
		ValueHolder<?> valueHolder = getCachedService("GeneralService");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(GeneralRetrofitService.class));

			services.put("GeneralService", valueHolder);
		}
		return (GeneralRetrofitService) valueHolder.getValue();
	}

	public MandatePaymentsRetrofitService getPaymentsService() {
		ValueHolder<?> valueHolder = getCachedService("Payments");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(MandatePaymentsRetrofitService.class));

			services.put("Payments", valueHolder);
		}
		return (MandatePaymentsRetrofitService) valueHolder.getValue();
	}
	public MandateRetrofitService getMandateService() {
		ValueHolder<?> valueHolder = getCachedService("Mandate");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(MandateRetrofitService.class));

			services.put("Mandate", valueHolder);
		}
		return (MandateRetrofitService) valueHolder.getValue();
	}
	public NemIDRetrofitService getNemIdService() {
		ValueHolder<?> valueHolder = getCachedService("NemID");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(NemIDRetrofitService.class));

			services.put("NemID", valueHolder);
		}
		return (NemIDRetrofitService) valueHolder.getValue();
	}
	public PaymentRetrofitService getPaymentService() {
		ValueHolder<?> valueHolder = getCachedService("Payment");

		if (valueHolder == null) {
			valueHolder = new ValueHolder<>(createRetrofitBuilder().build().create(PaymentRetrofitService.class));

			services.put("Payment", valueHolder);
		}
		return (PaymentRetrofitService) valueHolder.getValue();
	}
}
