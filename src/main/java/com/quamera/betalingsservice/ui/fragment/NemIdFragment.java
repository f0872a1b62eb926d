/*
 * Runs a NemID page in a NemIdWebView, either to log in or to sign a payment, an instant payment
 * or a mandate request passed in the arguments. onViewCreated requests NemID parameters. Each
 * result returns as an event whose key is built for this instance, and onEvent routes it through
 * the handlers map. Parameters lead to a page-asset request, and the page HTML is loaded into the
 * web view. The web view's response goes straight to the host as a signature in signing flows. In
 * the login flow it leads to a validation request and then, for login-type validations, a login
 * request. The host activity must implement NemIdCallback and Callback.
 */
package com.quamera.betalingsservice.ui.fragment;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Inject;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.auth.sca.ScaController;
import com.quamera.betalingsservice.factory.ModelEntityFactory;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.DialogMessage;
import com.quamera.betalingsservice.model.entity.IconTextItem;
import com.quamera.betalingsservice.model.entity.LoginResponse;
import com.quamera.betalingsservice.model.entity.NemIDHtmlData;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.entity.NemIdParameters;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.analytics.StringMapPair;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIdParameterPublicKeyBody;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.modules.AddPayment.InstantPaymentWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PaymentWrapper;
import com.quamera.betalingsservice.rest.ErrorEvent;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.ui.view.NemIdWebView;
import com.quamera.betalingsservice.util.AppPreferences;
import com.quamera.betalingsservice.util.Callback;
import com.quamera.betalingsservice.util.DateUtils;
import com.quamera.betalingsservice.util.ErrorHelper;
import com.quamera.betalingsservice.util.RequestEventListener;
import com.quamera.betalingsservice.util.SessionManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

/**
 * Encapsulates NemId login functionality by adding web view that renders and allows navigation with NemID pages.
 */
@SuppressWarnings("PMD.CloseResource")
public class NemIdFragment extends BaseFragment implements Observer {
	// region CONSTANTS
	private static final String MIME_TYPE = "text/html";
	/**
	 * The MIME type and encoding are passed with the page HTML to loadDataWithBaseURL.
	 */
	private static final String ENCODING = "utf-8";
	/**
	 * Language codes sent with the signing parameters requests; EN is used unless the locale is
	 * Danish.
	 */
	public static final String LANGUAGE_EN = "EN";
	public static final String LANGUAGE_DA = "DA";

	// endregion

	// region FIELDS
	private RestOperation pendingOperation;

	/**
	 * Host activity cast in bindHostCallbacks and cleared in onDetach; it receives signatures,
	 * signed challenges and login results.
	 */
	private NemIdCallback callback;
	/**
	 * While set, showLoading and hideLoading call the host's onComplete and onError instead of the
	 * base loading UI.
	 */
	private Callback hostListener;
	/**
	 * Maps each observed event context to its handler. It is built in onCreate, and its key set
	 * becomes observerKeys.
	 */
	private Map<EventContext, RequestEventListener> handlers;
	private List<EventContext> observerKeys;

	/**
	 * Scopes this instance's events: getEventContext and getEventContextByName add it, the web
	 * view receives it, and it ends the page base URL.
	 */
	private int requestId;
	private String baseUrl;

	@InjectView(R.id.wvNemId)
	private NemIdWebView webView;

	@Inject
	private SessionManager signatureStore;

	@Inject
	private AppPreferences preferences;

	/**
	 * Filled from the parameters response. The challenge is paired with the web view's signature
	 * for validation, login and signing callbacks.
	 */
	private NemIdParameters nemIdParameters;
	private String challenge;
	private String signature;
	private String debtorId;

	/**
	 * A non-null payment, instant-payment or mandate-request argument selects a signing flow; all
	 * null means login.
	 */
	private PaymentWrapper paymentWrapper;

	private InstantPaymentWrapper instantPaymentWrapper;
	// endregion

	// region PRIVATE METHODS
	private void requestValidation(String signatureResponse) {
		// Stores the signature in every flow, but only the login flow, with no signing argument,
		// hides the web view and sends challenge, signature and debtor id for validation.
		signature = signatureResponse;

		if (paymentWrapper == null && instantPaymentWrapper == null && mandateRequest == null) {
			webView.setVisibility(View.INVISIBLE);
			showLoading();

			WSNemIDValidationRequest request = new WSNemIDValidationRequest(challenge, signature);
			request.setDebtorId(debtorId);

			pendingOperation = getRestOperationRunner().createNemIdValidationOperation(request, getEventContext(R.string.event_key_nemid_validation));
			runOperation(pendingOperation);
		}
	}


	private void performLogin(NemIDValidationResponse result) {
		showLoading();
		NemIdSignature nemIdSignature = new NemIdSignature(challenge, signature);
		// The signature is saved to preferences before the login request is sent.
		preferences.saveNemIdSignature(nemIdSignature);

		Device device = new Device();
		// The debtor id from the validation response must be numeric; otherwise Long.parseLong
		// throws NumberFormatException.
		device.setDebtorId(Long.parseLong(result.getDebtorId()));
		device.setDeviceToken(getSessionHelper().getAccessToken());

		WSLoginRequest loginRequest = new WSLoginRequest(device, nemIdSignature);
		// Uses the base getEventContext, the same call that registers LoginHandler in onCreate, so
		// the two keys match.
		pendingOperation = getRestOperationRunner().login(loginRequest, super.getEventContext(R.string.event_key_login));
		runOperation(pendingOperation);
	}

	/**
	 * Injected DateUtils whose isDanishLocale picks LANGUAGE_DA or LANGUAGE_EN.
	 */
	@Inject
	private DateUtils sessionHelper2;

	private void readArguments() {
		// Missing arguments leave every field null, which selects the login flow.
		Bundle args = this.getArguments();
		if (args != null) {
			debtorId = args.getString("key_debtor_id");
			paymentWrapper = args.getParcelable("nem_id_validation_object");
			instantPaymentWrapper = args.getParcelable("nem_id_validation_object_for_collection_request");
			mandateRequest = args.getString("nem_id_validation_object_for_mandate_request");
			mandateRequestId = args.getString("mandate_request_od");
		}
	}
	/**
	 * A non-null mandateRequest selects the mandate signing flow; mandateRequestId is sent with
	 * it.
	 */
	private String mandateRequest;
	private String mandateRequestId;

	private void notifyChallengeSigned() {
		callback.onChallengeSigned(challenge, signature);
	}


	private void storeParameters(WSNemIDParametersResponse response) {
		nemIdParameters = response.getData().getNemIdParameters();
		challenge = response.getData().getChallenge();
	}


	private void loadNemIdPage(String html) {
		hideLoading();
		// The base URL ends in requestId. After loading, the window switches to adjust-resize,
		// replacing the adjust-nothing mode set in onViewCreated.
		webView.loadDataWithBaseURL(baseUrl, html, MIME_TYPE, ENCODING, null);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private String getRequestIdString() {
		return String.valueOf(requestId);
	}


	private void cancelAndFinish() {
		// Tracks the cancel, then finishes the host activity.
		trackCancel();
		getActivity().finish();
	}


	private void handleLogin(LoginResponse response) {
		callback.onLoginSucceeded(response);
	}


	private void handleValidation(NemIDValidationResponse response) {
		// A login-type validation continues to the login request; any other type hands the signed
		// challenge to the host.
		if (response.isLoginAuthenticationType()) {
			performLogin(response);
		} else {
			hideLoading();
			notifyChallengeSigned();
		}
	}


	private void requestPageAsset() {
		// Sends the stored parameters with requestId to fetch the page HTML, which comes back
		// through PageAssetHandler.
		NemIDHtmlData args = new NemIDHtmlData(nemIdParameters, requestId);
		runOperation(getRestOperationRunner().createNemIdPageAssetOperation(args, getEventContextByName("com.quamera.betalingsservice.NEM_ID_PAGE_ASSET_READ_OPERATION")));
	}

	/**
	 * Built in onCreate. When biometrics are usable, signing is initialised and its encoded public
	 * key goes with the login parameters request.
	 */
	private ScaController nemIdHelper;
	// endregion

	// region Handlers
	private class ResponseHandler implements RequestEventListener {

		// region PUBLIC METHODS
		@Override
		public void onEvent2(Event event) {
			signature = (String) event.getData();
			// Signing flows with a non-null response decode it from Base64. If the decoded text is
			// found in NemIdWebView.NEM_ID_ERROR_CODE, the host gets a NemIdSignature with null
			// challenge and signature; otherwise it gets the challenge paired with the raw
			// response. All other cases, including login, go to requestValidation.
			if(event.getEventKey().getEventKey().equals("com.quamera.betalingsservice.NEM_ID_RESPONSE_ACTION") && (paymentWrapper != null || instantPaymentWrapper != null || mandateRequest != null) && signature != null) {
				NemIdSignature nemIdSignature;

				if(!NemIdWebView.NEM_ID_ERROR_CODE.contains(new String(Base64.decode(((String)event.getData()), Base64.DEFAULT)))) {
					signature = (String) event.getData();
					nemIdSignature = new NemIdSignature(challenge, signature);

				} else {
					nemIdSignature = new NemIdSignature(null, null );
				}
				callback.onSignatureReceived(nemIdSignature);

			} else {
				requestValidation((String) event.getData());
			}
		}


		@Override
		public void onError(ErrorEvent event) {
			// does nothing
		}
		// endregion
	}

	private class ParametersHandler implements RequestEventListener {

		// region PUBLIC METHODS
		@Override
		public void onEvent2(Event event) {
			// Stores parameters and challenge before the page request, which reads
			// nemIdParameters.
			storeParameters((WSNemIDParametersResponse) event.getData());
			requestPageAsset();
		}


		@Override
		public void onError(ErrorEvent event) {
			// does nothing
		}
		// endregion
	}

	private class PageAssetHandler implements RequestEventListener {

		// region PUBLIC METHODS
		@Override
		public void onEvent2(Event event) {
			hideLoading();
			// The event data is the page HTML string.
			loadNemIdPage((String) event.getData());
		}


		@Override
		public void onError(ErrorEvent event) {
			// does nothing
		}
		// endregion
	}

	private class ValidationHandler implements RequestEventListener {

		// region PUBLIC METHODS
		@Override
		public void onEvent2(Event event) {
			// The event data is the validation response.
			handleValidation((NemIDValidationResponse) event.getData());
		}


		@Override
		public void onError(ErrorEvent event) {
			// does nothing
		}
		// endregion
	}

	private class LoginHandler implements RequestEventListener {

		// region PUBLIC METHODS
		@Override
		public void onEvent2(Event event) {
			// Hands the login response to the host.
			handleLogin((LoginResponse) event.getData());
		}


		@Override
		public void onError(ErrorEvent event) {
			// does nothing
		}
		// endregion
	}
	// endregion

	// region INTERFACES
	/**
	 * Interface used to notify the user when his/her NemID signature is ready for login.
	 */
	public interface NemIdCallback {

		// region PUBLIC METHODS
		/**
		 * Callback method that notifies the hosting activity about NemId web page signature
		 *
		 * @param challenge
		 * 		the challenge
		 * @param signature
		 * 		the signature
		 */
		void onChallengeSigned(String challenge, String signature);

		/**
		 * Callback method that informs when a login action finished successfully
		 *
		 * @param response
		 * 		the LoginResponse
		 */
		void onLoginSucceeded(LoginResponse response);

		/**
		 * Callback method to send signature received
		 * @param nemIdSignature
		 *        the NemIdSignature
		 */
		void onSignatureReceived(NemIdSignature nemIdSignature);
		// endregion
	}
	// endregion

	// region Fragment
	@Override
	protected void bindHostCallbacks() {
		super.bindHostCallbacks();
		// The host must implement both NemIdCallback and Callback, or the casts throw
		// ClassCastException.
		callback = (NemIdCallback) getActivity();
		hostListener = (Callback) getActivity();
	}


	@Override
	protected void showLoading() {
		// With a bound Callback host, loading is reported through its onComplete; otherwise the
		// base indicator is used, as after onDetach.
		if (hostListener != null) {
			hostListener.onComplete();
		} else {
			super.showLoading();
		}
	}


	@Override
	public void onError(ErrorEvent event) {
		ErrorHelper errorHelper = getErrorHelper();

		WSErrorResponse error = errorHelper.getErrorResponse(event);
		// Errors without a parsed error response hide loading and use the base handling. The NemID
		// cancel code ends the activity instead of showing a dialog.
		if (error != null) {
			hideLoading();
			if (errorHelper.isNemIdCancelCode(errorHelper.getErrorCode(error))) {
				cancelAndFinish();
				trackError(errorHelper.getErrorMessage(error));
			} else {
				super.onError(event);
			}
		} else {
			hideLoading();
			super.onError(event);
		}
	}


	@Override
	protected void hideLoading() {
		if (hostListener != null) {
			// Mirrors showLoading: while a Callback host is bound, hiding loading calls its
			// onError.
			hostListener.onError();
		} else {
			super.hideLoading();
		}
	}
	// endregion

	// region Observer
	@Override
	public List<EventContext> getObserverKeys() {
		return observerKeys;
	}


	@Override
	public boolean isMainObserverForKey(EventContext key) {
		return observerKeys.contains(key);
	}
	// endregion

	// region Lifecycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read first because they pick the flow, the request-id source and the
		// parameters key that gets ParametersHandler.
		readArguments();

		handlers = new HashMap<>();

		nemIdHelper = new ScaController(getActivity(), getSessionHelper());
		// Signing with biometrics is prepared only on devices where ScaController reports it
		// usable.
		if (nemIdHelper.canUseBiometrics()) {
			nemIdHelper.initSigning();
		}

		EventContext parametersEvent;

		// Signing flows take the id from the parameters event context of the signed-in debtor, so
		// the debtor id must parse as an int. Login draws a random id in [0,
		// Integer.MAX_VALUE).
		if (paymentWrapper != null || instantPaymentWrapper != null || mandateRequest != null) {
			parametersEvent = getTracker().createContextFromResource(R.string.event_key_nemid_parameters);
			requestId = Integer.parseInt(parametersEvent.getContext());
			publishMessage(getRequestIdString());
		} else {
			requestId = new SecureRandom().nextInt(Integer.MAX_VALUE);
			publishMessage(getRequestIdString());
			parametersEvent = getEventContext(R.string.event_key_nemid_parameters);
		}

		// Keys built with this class's getEventContext and getEventContextByName include
		// requestId, so they match only this instance's events.
		handlers.put(getEventContextByName("com.quamera.betalingsservice.NEM_ID_RESPONSE_ACTION"), new ResponseHandler());
		handlers.put(parametersEvent, new ParametersHandler());
		handlers.put(getEventContextByName("com.quamera.betalingsservice.NEM_ID_PAGE_ASSET_READ_OPERATION"), new PageAssetHandler());
		handlers.put(getEventContext(R.string.event_key_nemid_validation), new ValidationHandler());
		handlers.put(super.getEventContext(R.string.event_key_login), new LoginHandler());

		// observerKeys mirrors the handler keys, so each key the fragment declares has a handler
		// in onEvent.
		observerKeys = new ArrayList<>(handlers.keySet());
		// The page base URL ends in requestId; for example, request id 42 gives a URL ending in
		// /42.
		baseUrl = String.format("https://applet.danid.dk/launcher/lmt/%1$d", requestId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed with the fragment. A pending operation is unmarked as nested
		// before its reference is dropped.
		webView.destroy();
		if (pendingOperation != null) {
			pendingOperation.setIsNestedOperation(false);
		}
		pendingOperation = null;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, showLoading and hideLoading fall back to the base methods, and no
		// callbacks reach the old host.
		callback = null;
		hostListener = null;
	}


	@Override
	public void onEvent(Event event) {
		// Error events go to onError; every other event is routed by its key through the handlers
		// map.
		if (isHandledEvent(event)) {
			onError((ErrorEvent) event);
		} else {
			handlers.get(event.getEventKey()).onEvent2(event);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		unregisterObserver(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The request id is published again on each resume, before the observer is registered.
		publishMessage(getRequestIdString());
		registerObserver(this);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adjust-nothing holds until loadNemIdPage switches the window to adjust-resize.
		setSoftInputMode2(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Gives the web view the same request id string that scopes this fragment's event keys.
		webView.setEventContext(getRequestIdString());
		// Injects the web view's fields without its views.
		RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(webView);

		getAnalytics().trackEvent(getScreenFactory().createEmptyData(R.string.state_nemid));

		applyPageInfo();

		showLoading();

		// The first non-null signing argument picks the parameters operation, checked in the order
		// payment, instant payment, mandate request. Each sends LANGUAGE_DA for a Danish locale
		// and LANGUAGE_EN otherwise.
		if (paymentWrapper != null) {
			pendingOperation = getRestOperationRunner().createPaymentNemIdParametersOperation(getEventContext(R.string.event_key_nemid_parameters),
				paymentWrapper, !sessionHelper2.isDanishLocale() ? LANGUAGE_EN : LANGUAGE_DA);
		} else if (instantPaymentWrapper != null) {
			pendingOperation = getRestOperationRunner().createInstantPaymentNemIdParametersOperation(getEventContext(R.string.event_key_nemid_parameters),
				instantPaymentWrapper, !sessionHelper2.isDanishLocale() ? LANGUAGE_EN : LANGUAGE_DA);
		} else if (mandateRequest != null) {
			pendingOperation = getRestOperationRunner().createMandateNemIdParametersOperation(getEventContext(R.string.event_key_nemid_parameters),
					mandateRequestId,mandateRequest, !sessionHelper2.isDanishLocale() ? LANGUAGE_EN : LANGUAGE_DA);
		} else {
			// Login sends a public-key body only when biometrics are usable; otherwise the body is
			// null.
			WSNemIdParameterPublicKeyBody body = null;
			if (nemIdHelper.canUseBiometrics()) {
				body = new WSNemIdParameterPublicKeyBody(nemIdHelper.getEncodedPublicKey());
			}

			pendingOperation = getRestOperationRunner().createNemIdParametersOperation(getEventContext(R.string.event_key_nemid_parameters), body);
		}

		// Kept as pendingOperation so onDestroy can unmark it as nested.
		runOperation(pendingOperation);
	}
	// endregion

	// region BaseFragment
	@Override
	protected EventContext getEventContext(int resourceId) {
		// For example, with requestId 42 the context for a resource key is built with "42", so
		// keys with different request ids differ.
		return getTracker().createContextFromResourceWith(resourceId, getRequestIdString());
	}


	@Override
	protected EventContext getEventContextByName(String name) {
		// Same scoping as getEventContext, for contexts named by string.
		return getTracker().newContext(name, getRequestIdString());
	}


	@Override
	protected void showMessageDialog(DialogMessage message) {
		// Message dialogs are shown as simple dialogs from the dialog factory.
		showDialog(getDialogFactory().simpleDialog(message));
	}
	// endregion

	// region EntityFactory
	@Override
	public IconTextItem create(ModelEntityFactory factory) {
		// Supplies the toolbar entry with the NemID title.
		return factory.createEntityFromResource(R.string.toolbar_title_nem_id, true);
	}
	// endregion

	// region UI Metohods
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_nem_id;
	}

	@Override
	protected int getScreenName() {
		return R.string.state_nemid;
	}
	// endregion

	public void trackCancel() {
		// Sends the NemID cancel action with the page name set to the NemID state.
		StringMapPair trackItem = getScreenFactory().createEmptyData(R.string.cancel_action_nemid_state);
		((Map) trackItem.getValue()).put(getString(R.string.page_name), getString(R.string.state_nemid));
		getAnalytics().trackState(trackItem);
	}
}
