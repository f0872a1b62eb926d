// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// bills, payment slips (invoice payments by card), the agreements' payments, payment requests
// (collection requests) and their payments, the payment archive, and creditor look-ups.
package backend;

import static backend.State.fields;
import static backend.State.obj;
import static backend.State.objOrNull;
import static backend.State.or;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class PaymentsApi {
    final State s;
    final SigningApi signing;

    PaymentsApi(State s, SigningApi signing) { this.s = s; this.signing = signing; }

    void routes(Router r) {
        r.api("GET", "/debtors/{d}/dashboard-data", true, this::aggregate);
        r.api("GET", "/debtors/{d}/bills-and-collections", true, this::aggregate);
        r.api("GET", "/debtors/{d}/bills", true, q -> State.page(s.outAll("bills", bills(q.debtor, "OPEN")), q));
        r.api("GET", "/debtors/{d}/bills/{id}", true, q -> s.out("bills", s.mine("bills", q.var("id"), q.debtor)));
        r.api("PUT", "/debtors/{d}/bills/{id}", true, this::updateBill);
        r.api("GET", "/debtors/{d}/payments/notifications", true, this::archive);
        r.api("GET", "/debtors/{d}/payments", true, q -> State.page(s.outAll("agreement-payments", byDue(State.inRange(payments(q.debtor), "dueDate", q))), q));
        r.api("GET", "/debtors/{d}/payments/{id}", true, q -> s.out("agreement-payments", payment(q)));
        r.api("DELETE", "/debtors/{d}/payments/{id}", true, this::rejectPayment);
        r.api("GET", "/debtors/{d}/statistics/summary", true, this::summary);
        r.api("GET", "/debtors/{d}/archive/{fileId}", true, this::archiveFile);
        r.api("POST", "/debtors/{d}/invoice/payments/validation", true, this::validateSlip);
        r.api("GET", "/debtors/{d}/invoice/payments", true, this::slips);
        r.api("POST", "/debtors/{d}/invoice/payments", true, this::addSlip);
        r.api("GET", "/debtors/{d}/invoice/payments/{id}", true, q -> s.out("payment-slips", s.mine("payment-slips", q.var("id"), q.debtor)));
        r.api("DELETE", "/debtors/{d}/invoice/payments/{id}", true, this::cancelSlip);
        r.api("GET", "/debtors/{d}/crPayments", true, q -> State.page(s.outAll("payment-request-payments", s.owned("payment-request-payments", q.debtor)), q));
        r.api("GET", "/debtors/{d}/crPayments/{id}", true, q -> s.out("payment-request-payments", s.mine("payment-request-payments", q.var("id"), q.debtor)));
        r.api("POST", "/debtors/{d}/collectionRequest/{crId}/approve", true, this::approveRequest);
        r.api("POST", "/debtors/{d}/collectionRequest/{crId}/reject", true, this::rejectRequest);
        r.api("PATCH", "/debtors/collectionRequest/{crId}", true, this::readRequest);
        r.api("GET", "/creditors/fi/{fiNumber}", true, this::creditorByFi);
        r.api("GET", "/creditors/bs", true, this::creditorsByPbs);
    }

    // ---------------------------------------------------------------- bills and requests

    /**
     * WrapperCollectionRequestBills; status=CLOSED among the status values asks for the closed ones, no status for all.
     * Agreement requests come with the unfiltered list alone: the app reconciles its pending ones against any list sent.
     */
    Object aggregate(Req r) {
        List<String> status = r.qs("status");
        String which = status.isEmpty() ? "ALL" : status.contains("CLOSED") ? "CLOSED" : "OPEN";
        List<JsonObject> requests = new ArrayList<>();
        for (JsonObject cr : s.owned("payment-requests", r.debtor)) {
            if (wanted(which, State.openRequestState(s.requestState(cr)))) requests.add(cr);
        }
        return fields("bills", s.outAll("bills", bills(r.debtor, which)), "collectionRequests", s.outAll("payment-requests", requests),
                "mandateRequests", "ALL".equals(which) ? s.outAll("agreement-requests", s.owned("agreement-requests", r.debtor)) : null);
    }

    static boolean wanted(String which, boolean open) { return "ALL".equals(which) || open == "OPEN".equals(which); }

    List<JsonObject> bills(JsonObject debtor, String which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : s.owned("bills", debtor)) if (wanted(which, State.openBill(b))) out.add(b);
        return byDue(out);
    }

    /** WSNotificationBillRequest {readStatus, status}: read marks, paid elsewhere / cancelled, and reopening. */
    Object updateBill(Req r) {
        JsonObject bill = s.mine("bills", r.var("id"), r.debtor), body = r.json();
        String read = str(body, "readStatus"), status = str(body, "status");
        if (read != null) {
            if (!Arrays.asList("READ", "UNREAD").contains(read)) throw new ApiError(400, "VALIDATION", "readStatus must be READ or UNREAD");
            bill.addProperty("readStatus", read);
        }
        if (status != null && !status.equals(str(bill, "status"))) {
            boolean open = State.openBill(bill);
            if (Arrays.asList("PAID_ELSEWHERE", "CANCELLED").contains(status)) {
                if (!open) throw new ApiError(400, "1430", "Only an open bill can be closed");
            } else if (State.openBill(fields("status", status))) {
                if (!s.out("bills", bill).get("canBeReopened").getAsBoolean()) throw new ApiError(400, "BILL_CANNOT_REOPEN", "This bill cannot be reopened");
            } else {
                throw new ApiError(400, "VALIDATION", "The debtor cannot set a bill to " + status);
            }
            bill.addProperty("status", status);
        }
        return s.out("bills", bill);
    }

    /** Approves a payment request: the card pays it (INSTANT/PAYONCOMMAND paid now, DEFERRED pending). */
    Object approveRequest(Req r) throws Exception {
        JsonObject cr = s.mine("payment-requests", r.var("crId"), r.debtor), body = r.json();
        if (!State.openRequestState(s.requestState(cr))) throw new ApiError(400, "1430", "The payment request is " + s.requestState(cr));
        JsonObject card = prerequisites(r.debtor, null);
        JsonObject mandateRequest = obj(body, "mandateRequest");
        String accountId = str(mandateRequest, "bankAccountId");
        if (accountId != null) s.mine("bank-accounts", accountId, r.debtor);
        signing.checkApproval(body, r);
        long nowSec = System.currentTimeMillis() / 1000;
        if (body.has("mandateAcceptedByDebtor") && !body.get("mandateAcceptedByDebtor").isJsonNull()) {
            boolean accepted = body.get("mandateAcceptedByDebtor").getAsBoolean();
            cr.addProperty("mandateState", accepted ? "ACCEPTED_BY_DEBTOR" : "REJECTED_BY_DEBTOR");
            if (accepted) {
                JsonObject account = accountId != null ? s.record("bank-accounts", accountId) : s.preferredAccount(r.debtor);
                s.add("agreements", fields("cpr", str(r.debtor, "cpr"), "creditorId", str(cr, "creditorId"),
                        "clientNumber", or(cr, "mandateCustomerNumber", str(mandateRequest, "clientNumber")),
                        "bankAccountId", account == null ? null : str(account, "id"), "detailedStatus", "ACTIVE", "status", "CREATED",
                        "type", "COLLECTION_REQUEST", "creationDate", State.now(), "statusChangeTs", nowSec));
            }
        }
        String type = or(cr, "paymentType", "INSTANT"), state = "DEFERRED".equals(type) ? "PENDING" : "PAID";
        JsonObject creditor = s.record("creditors", str(cr, "creditorId"));
        JsonObject payment = s.add("payment-request-payments", fields("cpr", str(r.debtor, "cpr"),
                "creditorName", creditor == null ? null : str(creditor, "name"), "collectionRequestId", str(cr, "id"),
                "arizonaDebtorId", str(r.debtor, "id"), "card", s.out("cards", card), "status", state, "amount", cr.get("amount"),
                "paymentDate", State.now(), "transactionId", "T" + s.nextId(), "paymentType", type, "statusChangeTs", nowSec));
        cr.addProperty("paymentState", state);
        cr.addProperty("transactionId", str(payment, "transactionId"));
        cr.addProperty("lastPaymentId", str(payment, "id"));
        cr.addProperty("statusChangeTs", nowSec);
        cr.addProperty("readStatus", "READ");
        return s.out("payment-requests", cr);
    }

    Object rejectRequest(Req r) {
        JsonObject cr = s.mine("payment-requests", r.var("crId"), r.debtor);
        if (!State.openRequestState(s.requestState(cr))) throw new ApiError(400, "1430", "The payment request is " + s.requestState(cr));
        cr.addProperty("paymentState", "REJECTED");
        cr.addProperty("statusChangeTs", System.currentTimeMillis() / 1000);
        return 204;
    }

    Object readRequest(Req r) {
        JsonObject cr = s.mine("payment-requests", r.var("crId"), r.debtor), body = r.json();
        if (body.has("updateReadStatus")) cr.addProperty("readStatus", body.get("updateReadStatus").getAsBoolean() ? "READ" : "UNREAD");
        return s.out("payment-requests", cr);
    }

    /** A card payment's prerequisites: not blocked, a valid card (the one asked for, if any), an address. */
    JsonObject prerequisites(JsonObject debtor, String cardId) {
        if (debtor.has("debtorBlocked") && debtor.get("debtorBlocked").getAsBoolean()) throw new ApiError(412, "1330", "The debtor is blocked");
        JsonObject card = s.card(debtor);
        if (card == null || cardId != null && !cardId.equals(str(card, "id"))) throw new ApiError(412, "1350", "The debtor has no such card");
        if (State.expired(card)) throw new ApiError(412, "1360", "The card has expired");
        if (objOrNull(debtor, "address") == null) throw new ApiError(412, "1340", "The debtor's address is missing");
        return card;
    }

    // ---------------------------------------------------------------- payment slips

    Object slips(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject slip : State.inRange(s.owned("payment-slips", r.debtor), "dueDate", r)) {
            if (r.q("state") == null || r.q("state").equals(str(slip, "status"))) out.add(slip);
        }
        return State.page(s.outAll("payment-slips", byDue(out)), r);
    }

    /** WSPaymentSlipRequest (NemID) or WSPaymentApproveWithBiometricTokenRequest: a card payment of a payment slip. */
    Object addSlip(Req r) throws Exception {
        JsonObject b = r.json(), ocr = obj(b, "ocrNumber");
        boolean biometric = b.has("biometricApprovalRequest");
        double amount = b.has("amount") ? b.get("amount").getAsDouble() : 0;
        if (amount <= 0) throw new ApiError(400, "VALIDATION", "The amount must be above 0");
        State.normalizeDate(b, "dueDate");
        checkDueDate(str(b, "dueDate"), true);
        if (!Arrays.asList("71", "73", "75").contains(str(ocr, "paymentSlipType"))) throw new ApiError(400, "VALIDATION", "paymentSlipType must be 71, 73 or 75");
        String paymentId = str(ocr, "paymentIdentifier");
        if (!"73".equals(str(ocr, "paymentSlipType")) && (paymentId == null || !paymentId.matches("\\d{1,16}"))) {
            throw new ApiError(400, "VALIDATION", "paymentIdentifier must be digits for type " + str(ocr, "paymentSlipType"));
        }
        JsonObject creditor = fiCreditor(str(ocr, "creditorIdentifier"));
        if (creditor == null) throw new ApiError(400, "1500", "No active creditor with FI number " + str(ocr, "creditorIdentifier"));
        JsonObject card = prerequisites(r.debtor, biometric ? str(b, "cardId") : null);
        JsonObject payer = biometric ? fields("firstName", str(b, "firstName"), "lastName", str(b, "lastName"), "address", str(b, "address"),
                "postalCode", str(b, "postalCode"), "city", str(b, "city"), "country", str(b, "country")) : obj(b, "address").deepCopy();
        if (str(payer, "address") == null) payer = obj(r.debtor, "address").deepCopy();
        double max = maximum(), existing = pendingSum(r.debtor);
        if (existing + amount > max) throw new ApiError(400, "1370", "Pending payments would pass the limit of " + max);
        JsonObject bill = null;
        if (str(b, "billId") != null) {
            bill = s.mine("bills", str(b, "billId"), r.debtor);
            // A bill the debtor closed reopens by being paid (while it can be reopened).
            if (!State.openBill(bill) && !s.out("bills", bill).get("canBeReopened").getAsBoolean()) throw new ApiError(400, "1430", "The bill is " + str(bill, "status"));
        }
        signing.checkApproval(b, r);
        JsonObject slip = s.add("payment-slips", fields("cpr", str(r.debtor, "cpr"), "amount", amount, "dueDate", str(b, "dueDate"),
                "messageToCreditor", str(b, "messageToCreditor"), "initiationDate", State.now(), "status", "PENDING",
                "card", s.out("cards", card), "payerDetails", payer, "creditor", s.out("creditors", creditor), "ocrNumber", ocr,
                "billId", str(b, "billId"), "source", str(b, "source")));
        if (bill != null) {
            bill.addProperty("status", "PENDING");
            bill.addProperty("lastInitiationDate", State.now());
        }
        return s.out("payment-slips", slip);
    }

    Object cancelSlip(Req r) {
        JsonObject slip = s.mine("payment-slips", r.var("id"), r.debtor);
        if (!"PENDING".equals(str(slip, "status"))) throw new ApiError(412, "1290", "Only a pending payment can be cancelled; this one is " + str(slip, "status"));
        slip.addProperty("status", "CANCELLED");
        JsonObject bill = s.record("bills", str(slip, "billId"));
        if (bill != null && "PENDING".equals(str(bill, "status"))) bill.addProperty("status", "NOT_PAID_YET");
        return 204;
    }

    /** FTPValidationEntity {validationResults: {creditorFiNumber, paymentAmount, duplicatePaymentStatus}}. */
    Object validateSlip(Req r) {
        JsonObject b = r.json(), ocr = obj(b, "ocrNumber");
        State.normalizeDate(b, "dueDate");
        if (str(b, "dueDate") != null) checkDueDate(str(b, "dueDate"), false);
        JsonObject creditor = fiCreditor(or(b, "fiNumber", str(ocr, "creditorIdentifier")));
        JsonObject info = creditor == null ? null : fields("id", str(creditor, "id"), "name", str(creditor, "name"), "fiNumber", str(creditor, "fiNumber"),
                "custNoDesg", str(creditor, "custNoDesg"), "pbsNumber", str(creditor, "pbsNumber"), "debtorGroupNumber", str(creditor, "debtorGroupNumber"));
        JsonObject results = fields(
                "creditorFiNumber", fields("validationStatus", creditor == null ? "NOT_VALIDATED" : "VALIDATED", "validationInfo", info),
                "paymentAmount", fields("validationStatus", "VALIDATED", "validationInfo",
                        fields("existingAmount", pendingSum(r.debtor), "maximumAmount", maximum())),
                "duplicatePaymentStatus", fields("validationStatus", "VALIDATED", "validationInfo", s.duplicateStatus(r.debtor, ocr, null)));
        return fields("validationResults", results);
    }

    /** Due dates from today up to a year ahead; else the app's "error1090". */
    static void checkDueDate(String date, boolean required) {
        Long due = State.millis(date);
        if (due == null && !required) return;
        if (due == null) throw new ApiError(400, "VALIDATION", "dueDate is required");
        if (due < State.startOfToday() || due > System.currentTimeMillis() + 366L * 86400000) {
            throw new ApiError(400, "error1090", "The due date must be from today up to a year ahead");
        }
    }

    double maximum() { return s.limits.has("maxPaymentAmount") ? s.limits.get("maxPaymentAmount").getAsDouble() : 25000; }

    double pendingSum(JsonObject debtor) {
        double sum = 0;
        for (JsonObject slip : s.owned("payment-slips", debtor)) if ("PENDING".equals(str(slip, "status"))) sum += slip.get("amount").getAsDouble();
        return sum;
    }

    JsonObject fiCreditor(String fiNumber) {
        for (JsonObject c : s.all("creditors").values()) if (fiNumber != null && fiNumber.equals(str(c, "fiNumber"))) return c;
        return null;
    }

    // ---------------------------------------------------------------- the agreements' payments

    /** The payments of the debtor's agreements. */
    List<JsonObject> payments(JsonObject debtor) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.all("agreement-payments").values()) {
            JsonObject agreement = s.record("agreements", str(p, "mandateId"));
            if (agreement != null && State.owns(debtor, agreement)) out.add(p);
        }
        return out;
    }

    JsonObject payment(Req r) {
        for (JsonObject p : payments(r.debtor)) if (r.var("id").equals(str(p, "id"))) return p;
        throw new ApiError(404, "NOT_FOUND", "No payment " + r.var("id"));
    }

    /** Rejects (takes back) a pending agreement payment: 204; else 412 1290. */
    Object rejectPayment(Req r) {
        JsonObject p = payment(r);
        if (!State.rejectable(p)) throw new ApiError(412, "1290", "This payment cannot be rejected");
        p.addProperty("status", "REJECTED");
        p.addProperty("rejectable", false);
        return 204;
    }

    Object summary(Req r) {
        JsonArray stats = new JsonArray();
        for (JsonObject p : byDue(State.inRange(payments(r.debtor), "dueDate", r))) {
            JsonObject po = s.out("agreement-payments", p), agreement = s.out("agreements", s.record("agreements", str(p, "mandateId")));
            stats.add(fields("date", str(p, "dueDate"), "paymentStatus", str(p, "status"), "amount", str(p, "amount"),
                    "category", str(obj(obj(agreement, "category"), "en-GB"), "name"), "mandate", str(p, "mandateId"),
                    "payment", str(p, "id"), "creditor", str(obj(po, "creditor"), "name")));
        }
        return fields("statistics", stats, "_links", fields("self", fields("href", r.path)));
    }

    /** PaymentsNotificationsResponse {paymentNotifications}: the bank's payment overviews and their files. */
    Object archive(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : State.inRange(s.owned("payment-notifications", r.debtor), "date", r)) {
            JsonObject o = s.out("payment-notifications", n);
            if (!"true".equals(r.q("includeBankName"))) for (com.google.gson.JsonElement f : State.arr(o, "files")) obj(f.getAsJsonObject(), "bank").remove("name");
            out.add(o);
        }
        return fields("paymentNotifications", out);
    }

    /** One archive file as a small PDF. */
    Object archiveFile(Req r) {
        for (JsonObject n : s.owned("payment-notifications", r.debtor)) {
            for (com.google.gson.JsonElement f : State.arr(n, "files")) {
                if (!r.var("fileId").equals(str(f.getAsJsonObject(), "fileId"))) continue;
                String text = String.format(Locale.ROOT, "Payment overview %s of %s: %s DKK", str(n, "id"), str(n, "date"), str(n, "totalAmount"));
                return new Raw(200, "application/pdf", pdf(text));
            }
        }
        throw new ApiError(404, "NOT_FOUND", "No archive file " + r.var("fileId"));
    }

    static byte[] pdf(String text) {
        String stream = "BT /F1 12 Tf 50 750 Td (" + text.replace("(", "[").replace(")", "]") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- creditors

    Object creditorByFi(Req r) {
        JsonObject c = fiCreditor(r.var("fiNumber"));
        if (c == null) throw new ApiError(404, "1500", "No creditor with FI number " + r.var("fiNumber"));
        return s.out("creditors", c);
    }

    Object creditorsByPbs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.all("creditors").values()) {
            if ((r.q("pbsNumber") == null || r.q("pbsNumber").equals(str(c, "pbsNumber")))
                    && (r.q("debtorGroupNumber") == null || r.q("debtorGroupNumber").equals(str(c, "debtorGroupNumber")))) out.add(c);
        }
        return State.page(s.outAll("creditors", out), r);
    }

    static List<JsonObject> byDue(List<JsonObject> list) {
        Collections.sort(list, (a, b) -> String.valueOf(str(a, "dueDate")).compareTo(String.valueOf(str(b, "dueDate"))));
        return list;
    }
}
