/*
 * Runs the app's REST operations against the backend. Each test takes OperationFactory, AppDao and
 * SessionManager from the injector that signIn returns, runs operations through
 * SignedInDebtor.data or run, and then checks the local database or the backend's admin state.
 * data returns an operation's result, which is cast to the expected type, and run returns the raw
 * Event, which is how the error case sees an ErrorEvent. Admin calls change backend records
 * between two loads to show that a reload writes the changes into the DAO. A payment is added only
 * after the NemID parameters call: its challenge is put into a NemIdSignature on the same wrapper.
 */
package com.quamera.betalingsservice.rest;

import static com.quamera.betalingsservice.SignedInDebtor.admin;
import static com.quamera.betalingsservice.SignedInDebtor.data;
import static com.quamera.betalingsservice.SignedInDebtor.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.croitorivan.cacheableobserver.event.Event;
import com.croitorivan.cacheableobserver.util.EventContext;
import com.google.inject.Injector;
import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.SignedInDebtor;
import com.quamera.betalingsservice.db.AppDao;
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
import com.quamera.betalingsservice.model.entity.NemIdSignature;
import com.quamera.betalingsservice.model.ws.request.WSPaymentSlipsRequest;
import com.quamera.betalingsservice.model.ws.response.WSErrorResponse;
import com.quamera.betalingsservice.model.ws.response.WSNemIDParametersResponse;
import com.quamera.betalingsservice.modules.AddPayment.FTPWrapper;
import com.quamera.betalingsservice.modules.AddPayment.PushBillWrapper;
import com.quamera.betalingsservice.modules.AddPayment.presenter.PaymentOperationFactory;
import com.quamera.betalingsservice.rest.operation.impl.OperationFactory;
import com.quamera.betalingsservice.util.EventContextFactory;
import com.quamera.betalingsservice.util.SessionManager;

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

/**
 * The REST layer against the running backend stand-in: operations from the app's OperationFactory,
 * run by its OperationExecutor, their events observed on the EventDispatcher's Subject.
 */
@RunWith(RobolectricTestRunner.class)
public class RestOperationsTest {

    /**
     * Milliseconds in one day, used to set due dates and the listing window relative to the
     * current time.
     */
    private static final long DAY = 86400000L;

    private Injector injector;
    private OperationFactory operations;
    private AppDao dao;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        // All services come from the injector that signIn returns, so they share the signed-in
        // session and its token.
        injector = SignedInDebtor.signIn();
        operations = injector.getInstance(OperationFactory.class);
        dao = injector.getInstance(AppDao.class);
        session = injector.getInstance(SessionManager.class);
    }

    private EventContext context(String name) {
        return injector.getInstance(EventContextFactory.class).createContext(name);
    }

    /**
     * The ids are sorted so the assertions can compare lists whatever order the backend or the DAO
     * returns the items in.
     */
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
        assertEquals("1001", dao.getCurrentDebtorId());
        assertEquals("Anna", dao.getDebtor().getFirstName());
        String token = session.getSecurityToken();
        // The backend's token table maps the session's security token to debtor 1001, which ties
        // the stored token to this debtor.
        assertEquals("1001", admin("GET", "/admin/state").getAsJsonObject().getAsJsonObject("tokens").get(token).getAsString());
        // The stand-in answers a debtor's own calls only with that debtor's token.
        Debtor debtor = (Debtor) data(injector, operations.getDebtor(context("debtor")));
        assertEquals("anna@example.com", debtor.getEmail());
    }

    @Test
    public void dashboardStoresSeededBillsAndRequests() throws Exception {
        data(injector, operations.getAggregateBills(context("dashboard"), LoadBillStrategy.ALL));

        // With -1, the DAO returns all three seeded bills here.
        assertEquals(Arrays.asList("b1", "b2", "b3"), ids(dao.getBillDetailsById(-1)));
        List<CollectionRequestModel> requests = dao.getCollectionRequests();
        assertEquals(Collections.singletonList("cr1"), ids(requests));
        assertEquals(199.0, requests.get(0).getAmount(), 0.001);
        List<Mandate> agreementRequests = dao.getMandates();
        assertEquals(Collections.singletonList("mr1"), ids(agreementRequests));

        // The creditor side marks b1 paid and withdraws b2; the next load stores both changes.
        admin("PATCH", "/admin/bills/b1", "{\"status\":\"PAID\"}");
        admin("DELETE", "/admin/bills/b2");
        data(injector, operations.getAggregateBills(context("dashboard"), LoadBillStrategy.ALL));
        assertEquals(BillDetailStatus.PAID, dao.getBillDetails("b1").getStatus());
        // b2 is gone after the reload, so loading also drops bills the backend no longer returns,
        // not only adds or updates them.
        assertEquals(Arrays.asList("b1", "b3"), ids(dao.getBillDetailsById(-1)));
    }

    /** A payment slip typed in (AddFTPFragment): amount, due date in three days, OCR line of creditor c1. */
    private static FTPWrapper slip(double amount) {
        FTPWrapper wrapper = new FTPWrapper();
        wrapper.setSelectedAmount(amount);
        // Three days ahead, inside the window of 40 days either side of now that the listing below
        // uses.
        wrapper.setSelectedDueDate(new Date(System.currentTimeMillis() + 3 * DAY));
        wrapper.setPaymentSlipInfo(new PaymentSlipInfo(PaymentTypeCode.Type71, "000000009876543", "81234567"));
        return wrapper;
    }

    @Test
    public void addedPaymentSlipIsListed() throws Exception {
        FTPWrapper wrapper = slip(123.45);
        WSNemIDParametersResponse signing = (WSNemIDParametersResponse) data(injector, 
                operations.createPaymentNemIdParametersOperation(context("nemid_parameters"), wrapper, "DA"));
        // The challenge from the parameters call is paired with the signed-in debtor's identity
        // and put on the wrapper; adding the slip needs that signature.
        wrapper.setNemIdSignature(new NemIdSignature(signing.getData().getChallenge(), SignedInDebtor.ANNA));

        PaymentSlip added = (PaymentSlip) data(injector, injector.getInstance(PaymentOperationFactory.class).createPaymentSlipAdding(wrapper));

        WSPaymentSlipsRequest list = new WSPaymentSlipsRequest();
        list.setDateRange(Collections.singletonList(new DateRange(new Date(System.currentTimeMillis() - 40 * DAY),
                new Date(System.currentTimeMillis() + 40 * DAY))));
        List<PaymentSlip> listed = (List<PaymentSlip>) data(injector, operations.getPaymentSlips(list, context("slips")));
        assertTrue(ids(listed).contains(added.getId()));
        // The added slip is also stored locally, with the amount from the wrapper.
        assertEquals(123.45, dao.getPaymentSlip(added.getId()).getAmount(), 0.001);
    }

    @Test
    public void pushBillWithNoChosenDueDateIsSignedForWithItsOwnDueDate() throws Exception {
        // The dashboard load comes first so that bill b1 is in the DAO to be read.
        data(injector, operations.getAggregateBills(context("dashboard"), LoadBillStrategy.ALL));
        PushBillWrapper wrapper = new PushBillWrapper();
        // Only the bill is set and no due date is chosen, so the signing parameters must come from
        // the bill's own due date.
        wrapper.setBillDetailsModel(dao.getBillDetails("b1"));

        WSNemIDParametersResponse signing = (WSNemIDParametersResponse) data(injector,
                operations.createPaymentNemIdParametersOperation(context("nemid_parameters"), wrapper, "DA"));
        assertNotNull(signing.getData().getChallenge());
    }

    @Test
    public void httpErrorReachesCallerAsErrorEvent() throws Exception {
        // Above the stand-in's limit of 25000 for pending payments: 400 with code 1370.
        Event event = run(injector, injector.getInstance(PaymentOperationFactory.class).createPaymentSlipAdding(slip(30000)));

        // 30000 is above the limit, so run yields an ErrorEvent whose data is the parsed error
        // body.
        assertTrue(event instanceof ErrorEvent);
        WSErrorResponse response = ((ErrorEvent) event).getData();
        assertEquals("400", response.getErrors().get(0).getStatus());
        assertEquals("error1370", response.getErrors().get(0).getCode());
        // The message is the app's generic_error_message with the digits of error1370 filled in.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_error_message, "1370"),
                response.getErrors().get(0).getMessage());
    }
}
