package com.quamera.betalingsservice.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.observer.Observer;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.event.OperationExecutor;
import com.quamera.betalingsservice.model.Identifiable;
import com.quamera.betalingsservice.model.LoadBillStrategy;
import com.quamera.betalingsservice.model.db.CollectionRequestModel;
import com.quamera.betalingsservice.model.db.Debtor;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.model.db.PaymentSlip;
import com.quamera.betalingsservice.model.db.PaymentSlipInfo;
import com.quamera.betalingsservice.model.db.PaymentTypeCode;
import com.quamera.betalingsservice.model.entity.BillDetailStatus;
import com.quamera.betalingsservice.model.entity.DateRange;
import com.quamera.betalingsservice.model.entity.ErrorEntity;
import com.quamera.betalingsservice.model.entity.Device;
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.entity.NemIDValidationResponse;
import com.quamera.betalingsservice.model.ws.request.WSLoginRequest;
import com.quamera.betalingsservice.model.ws.request.WSNemIDValidationRequest;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.rest.operation.RestOperation;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.SessionManager;
import com.quamera.betalingsservice.utils.wrapper.EventDispatcher;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

/**
 * The REST layer against the running backend stand-in: operations from the app's OperationFactory,
 * run by its OperationExecutor, their events observed on the EventDispatcher's Subject.
 */
@RunWith(RobolectricTestRunner.class)
public class RestOperationsTest {

    /** Anna's NemID signature in stubs/backend/seed.json. */
    private static final String ANNA = "YW5uYS1qZW5zZW4tc2lnbmF0dXJl";
    private static final long DAY = 86400000L;

    private Injector injector;
    private OperationFactory operations;
    private AppDao dao;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        admin("POST", "/admin/reset");
        injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        operations = injector.getInstance(OperationFactory.class);
        dao = injector.getInstance(AppDao.class);
        session = injector.getInstance(SessionManager.class);
    }

    /** Sends one admin request to the stand-in and reads its JSON "data". */
    private static JsonObject admin(String method, String path, String... json) throws Exception {
        Request.Builder request = new Request.Builder().url("https://api.bills.example" + path);
        request.method(method, json.length == 0 && !"POST".equals(method) ? null
                : RequestBody.create(MediaType.parse("application/json"), json.length == 0 ? "" : json[0]));
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    /** Runs the operation through the executor and returns the event its EventContext receives. */
    private Event run(RestOperation operation) throws InterruptedException {
        final EventContext key = operation.getEventKey();
        final List<Event> events = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }

            @Override
            public List<EventContext> getObserverKeys() {
                return Collections.singletonList(key);
            }

            @Override
            public boolean isMainObserverForKey(EventContext eventKey) {
                return true;
            }
        };
        EventDispatcher dispatcher = injector.getInstance(EventDispatcher.class);
        dispatcher.getSubject().registerObserver(observer);
        try {
            injector.getInstance(OperationExecutor.class).submit(operation);
            long end = System.currentTimeMillis() + 30000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            dispatcher.getSubject().unregisterObservers(observer);
        }
        assertEquals("events for " + key, 1, events.size());
        return events.get(0);
    }

    private Object data(RestOperation operation) throws InterruptedException {
        Event event = run(operation);
        if (event instanceof ErrorEvent) {
            ErrorEntity error = ((ErrorEvent) event).getData().getErrors().get(0);
            throw new AssertionError("error event " + error.getStatus() + " " + error.getCode() + ": " + error.getMessage());
        }
        return ((RestOperation) event).getData();
    }

    /** NemID parameters, validation of the signature for that challenge, then login, as NemIdFragment does. */
    private void login() throws InterruptedException {
        WSNemIDParametersResponse parameters = (WSNemIDParametersResponse) data(
                operations.createNemIdParametersOperation(new EventContext("nemid_parameters", "1"), null));
        String challenge = parameters.getData().getChallenge();
        NemIDValidationResponse validation = (NemIDValidationResponse) data(operations.createNemIdValidationOperation(
                new WSNemIDValidationRequest(challenge, ANNA), new EventContext("nemid_validation", "1")));
        assertTrue(validation.isLoginAuthenticationType());
        Device device = new Device();
        device.setDebtorId(Long.parseLong(validation.getDebtorId()));
        device.setDeviceToken(session.getAccessToken());
        data(operations.login(new WSLoginRequest(device, new NemIdSignature(challenge, ANNA)), new EventContext("login", "1")));
    }

    private EventContext context(String name) {
        return injector.getInstance(EventContextFactory.class).createContext(name);
    }

    private static List<String> ids(List<? extends Identifiable> items) {
        List<String> ids = new ArrayList<>();
        for (Identifiable item : items) {
            ids.add(item.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void loginStoresDebtorAndTokenThatLaterCallsCarry() throws Exception {
        login();

        assertEquals("1001", dao.getCurrentDebtorId());
        assertEquals("Anna", dao.getDebtor().getFirstName());
        String token = session.getSecurityToken();
        assertEquals("1001", admin("GET", "/admin/state").getAsJsonObject("tokens").get(token).getAsString());
        // The stand-in answers a debtor's own calls only with that debtor's token.
        Debtor debtor = (Debtor) data(operations.getDebtor(context("debtor")));
        assertEquals("anna@example.com", debtor.getEmail());
    }

    @Test
    public void dashboardStoresSeededBillsAndRequests() throws Exception {
        login();

        data(operations.getAggregateBills(context("dashboard"), LoadBillStrategy.ALL));

        assertEquals(Arrays.asList("b1", "b2", "b3"), ids(dao.getBillDetailsById(-1)));
        List<CollectionRequestModel> requests = dao.getCollectionRequests();
        assertEquals(Collections.singletonList("cr1"), ids(requests));
        assertEquals(199.0, requests.get(0).getAmount(), 0.001);
        List<Mandate> agreementRequests = dao.getMandates();
        assertEquals(Collections.singletonList("mr1"), ids(agreementRequests));

        // The creditor side marks b1 paid and withdraws b2; the next load stores both changes.
        admin("PATCH", "/admin/bills/b1", "{\"status\":\"PAID\"}");
        admin("DELETE", "/admin/bills/b2");
        data(operations.getAggregateBills(context("dashboard"), LoadBillStrategy.ALL));
        assertEquals(BillDetailStatus.PAID, dao.getBillDetails("b1").getStatus());
        assertEquals(Arrays.asList("b1", "b3"), ids(dao.getBillDetailsById(-1)));
    }

    /** A payment slip typed in (AddFTPFragment): amount, due date in three days, OCR line of creditor c1. */
    private static FTPWrapper slip(double amount) {
        FTPWrapper wrapper = new FTPWrapper();
        wrapper.setSelectedAmount(amount);
        wrapper.setSelectedDueDate(new Date(System.currentTimeMillis() + 3 * DAY));
        wrapper.setPaymentSlipInfo(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000009876543", "81234567"));
        return wrapper;
    }

    @Test
    public void addedPaymentSlipIsListed() throws Exception {
        login();
        FTPWrapper wrapper = slip(123.45);
        WSNemIDParametersResponse signing = (WSNemIDParametersResponse) data(
                operations.createPaymentNemIdParametersOperation(context("nemid_parameters"), wrapper, "DA"));
        wrapper.setNemIdSignature(new NemIdSignature(signing.getData().getChallenge(), ANNA));

        PaymentSlip added = (PaymentSlip) data(injector.getInstance(PaymentOperationFactory.class).createPaymentSlipAdding(wrapper));

        WSPaymentSlipsRequest list = new WSPaymentSlipsRequest();
        list.setDateRange(Collections.singletonList(new DateRange(new Date(System.currentTimeMillis() - 40 * DAY),
                new Date(System.currentTimeMillis() + 40 * DAY))));
        List<PaymentSlip> listed = (List<PaymentSlip>) data(operations.getPaymentSlips(list, context("slips")));
        assertTrue(ids(listed).contains(added.getId()));
        assertEquals(123.45, dao.getPaymentSlip(added.getId()).getAmount(), 0.001);
    }

    @Test
    public void httpErrorReachesCallerAsErrorEvent() throws Exception {
        login();

        // Above the stand-in's limit of 25000 for pending payments: 400 with code 1370.
        Event event = run(injector.getInstance(PaymentOperationFactory.class).createPaymentSlipAdding(slip(30000)));

        assertTrue(event instanceof ErrorEvent);
        WSErrorResponse response = ((ErrorEvent) event).getData();
        assertEquals("400", response.getErrors().get(0).getStatus());
        assertEquals("error1370", response.getErrors().get(0).getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_error_message, "1370"),
                response.getErrors().get(0).getMessage());
    }
}
