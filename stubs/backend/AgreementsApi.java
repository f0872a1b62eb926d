// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// payment agreements (mandates) the debtor adds, their payments, and agreement requests from
// creditors that the debtor approves or rejects.
package backend;

import static backend.State.fields;
import static backend.State.or;
import static backend.State.required;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AgreementsApi {
    final State s;
    final SigningApi signing;

    AgreementsApi(State s, SigningApi signing) { this.s = s; this.signing = signing; }

    void routes(Router r) {
        r.api("GET", "/debtors/{d}/mandates/all", true, q -> State.page(s.outAll("agreements", s.owned("agreements", q.debtor)), q));
        r.api("GET", "/debtors/{d}/mandates/all/{id}", true, this::agreement);
        r.api("GET", "/debtors/{d}/mandates/status", true, this::status);
        r.api("GET", "/debtors/{d}/mandates/{id}/payments", true, this::payments);
        r.api("POST", "/debtors/{d}/mandates-validate", true, this::add);
        r.api("PATCH", "/debtors/{d}/mandateRequest/{id}", true, this::read);
        r.api("POST", "/debtors/{d}/mandateRequest/{id}/approve", true, this::approve);
        r.api("POST", "/debtors/{d}/mandateRequest/{id}/reject", true, this::reject);
    }

    Object agreement(Req r) {
        JsonObject a = s.record("agreements", r.var("id"));
        if (a != null && State.owns(r.debtor, a)) return s.out("agreements", a);
        return s.out("agreement-requests", s.mine("agreement-requests", r.var("id"), r.debtor));
    }

    /** MandateRequestStatusEntity per matching agreement: pending ones wait, failed ones failed, the rest are processed. */
    Object status(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : s.owned("agreements", r.debtor)) {
            JsonObject creditor = s.record("creditors", str(a, "creditorId"));
            if (creditor == null || !eqOrNull(r.q("pbsNumber"), str(creditor, "pbsNumber"))
                    || !eqOrNull(r.q("debtorGroupNumber"), str(creditor, "debtorGroupNumber")) || !eqOrNull(r.q("customerId"), str(a, "clientNumber"))) continue;
            String d = str(a, "detailedStatus");
            out.add(fields("status", "PENDING".equals(d) ? "WAITING_FOR_PROCESSING" : Arrays.asList("FAILED", "REJECTED").contains(d) ? "CREATION_FAILED" : "PROCESSED"));
        }
        return State.page(out, r);
    }

    static boolean eqOrNull(String asked, String value) { return asked == null || asked.equals(value); }

    Object payments(Req r) {
        JsonObject a = s.mine("agreements", r.var("id"), r.debtor);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.all("agreement-payments").values()) if (str(a, "id").equals(str(p, "mandateId"))) out.add(p);
        return State.page(s.outAll("agreement-payments", PaymentsApi.byDue(State.inRange(out, "dueDate", r))), r);
    }

    /** WSAddNewMandateRequest or a biometric variant: a new agreement, PENDING until the creditor's bank takes it. */
    Object add(Req r) throws Exception {
        JsonObject b = r.json();
        String pbs = required(b, "pbsNumber", "PBS number"), group = required(b, "debtorGroupNumber", "Debtor group number");
        String client = required(b, "clientNumber", "Customer number");
        JsonObject creditor = null;
        for (JsonObject c : s.all("creditors").values()) if (pbs.equals(str(c, "pbsNumber")) && group.equals(str(c, "debtorGroupNumber"))) creditor = c;
        if (creditor == null) throw new ApiError(400, "1500", "No active creditor with PBS number " + pbs + " and debtor group " + group);
        JsonObject account = account(r.debtor, str(b, "bankAccountId"));
        for (JsonObject a : s.owned("agreements", r.debtor)) {
            if (str(creditor, "id").equals(str(a, "creditorId")) && client.equals(str(a, "clientNumber"))
                    && Arrays.asList("ACTIVE", "PENDING").contains(str(a, "detailedStatus"))) throw new ApiError(400, "1140", "This agreement exists already");
        }
        JsonObject bill = str(b, "billId") == null ? null : s.mine("bills", str(b, "billId"), r.debtor);
        signing.checkApproval(b, r);
        long nowSec = System.currentTimeMillis() / 1000;
        JsonObject agreement = s.add("agreements", fields("cpr", str(r.debtor, "cpr"), "creditorId", str(creditor, "id"), "clientNumber", client,
                "bankAccountId", str(account, "id"), "detailedStatus", "PENDING", "status", "CREATED", "type", "BS",
                "creationDate", State.now(), "creationTime", nowSec, "statusChangeTs", nowSec, "billId", str(b, "billId")));
        if (bill != null && State.openBill(bill)) bill.addProperty("status", "ONLY_ENROLLED");
        return s.out("agreements", agreement);
    }

    /** The named visible account of the debtor, else the primary one. */
    JsonObject account(JsonObject debtor, String id) {
        JsonObject account = id == null ? s.preferredAccount(debtor) : s.mine("bank-accounts", id, debtor);
        if (account == null) throw new ApiError(412, "BANK_ACCOUNT_MISSING", "The debtor has no bank account");
        if ("HIDDEN".equals(str(account, "status"))) throw new ApiError(400, "VALIDATION", "The bank account was removed");
        return account;
    }

    Object read(Req r) {
        JsonObject mr = s.mine("agreement-requests", r.var("id"), r.debtor), body = r.json();
        if (body.has("updateReadStatus")) mr.addProperty("readStatus", body.get("updateReadStatus").getAsBoolean() ? "READ" : "UNREAD");
        return s.out("agreement-requests", mr);
    }

    /** WSMandateRequestApprove: the request is ACCEPTED and an ACTIVE agreement starts on the chosen account. */
    Object approve(Req r) throws Exception {
        JsonObject mr = s.mine("agreement-requests", r.var("id"), r.debtor), body = r.json();
        if (!"PENDING".equals(s.requestStatus(mr))) throw new ApiError(400, "1430", "The agreement request is " + s.requestStatus(mr));
        JsonObject account = account(r.debtor, str(body, "bankAccountId"));
        signing.checkApproval(body, r);
        long nowSec = System.currentTimeMillis() / 1000;
        JsonObject agreement = s.add("agreements", fields("cpr", str(r.debtor, "cpr"), "creditorId", str(mr, "creditorId"),
                "clientNumber", str(mr, "clientNumber"), "bankAccountId", str(account, "id"), "detailedStatus", "ACTIVE", "status", "CREATED",
                "type", "MANDATE_REQUEST", "creationDate", State.now(), "statusChangeTs", nowSec, "mandateReferenceId", str(mr, "id"),
                "productDescription", mr.get("productDescription")));
        mr.addProperty("detailedStatus", "ACCEPTED");
        mr.addProperty("statusCode", "ACCEPTED");
        mr.addProperty("statusChangeTs", nowSec);
        mr.addProperty("readStatus", "READ");
        mr.addProperty("bankAccountId", str(account, "id"));
        mr.addProperty("agreementId", str(agreement, "id"));
        return s.out("agreement-requests", mr);
    }

    Object reject(Req r) {
        JsonObject mr = s.mine("agreement-requests", r.var("id"), r.debtor);
        if (!"PENDING".equals(s.requestStatus(mr))) throw new ApiError(412, "1290", "The agreement request is " + s.requestStatus(mr));
        mr.addProperty("detailedStatus", "REJECTED");
        mr.addProperty("statusChangeTs", System.currentTimeMillis() / 1000);
        mr.addProperty("readStatus", or(mr, "readStatus", "READ"));
        return 204;
    }
}
