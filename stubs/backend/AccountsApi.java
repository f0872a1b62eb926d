// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// the debtor's bank accounts, payment card (added through the card form, see CardForm), budgets,
// and the category list.
package backend;

import static backend.State.fields;
import static backend.State.obj;
import static backend.State.or;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountsApi {
    final State s;

    AccountsApi(State s) { this.s = s; }

    void routes(Router r) {
        r.api("GET", "/debtors/{d}/bank-accounts", true, q -> State.page(s.outAll("bank-accounts", s.owned("bank-accounts", q.debtor)), q));
        r.api("POST", "/debtors/{d}/bank-accounts", true, this::addAccount);
        r.api("PUT", "/debtors/{d}/bank-accounts/{id}", true, this::updateAccount);
        r.api("GET", "/debtors/{d}/cards", true, q -> fields("defaultCard", s.card(q.debtor) == null ? null : s.out("cards", s.card(q.debtor))));
        r.api("POST", "/debtors/{d}/cards", true, q -> saveCard(q, false));
        r.api("PUT", "/debtors/{d}/cards", true, q -> saveCard(q, true));
        r.api("DELETE", "/debtors/{d}/cards", true, this::removeCard);
        r.api("GET", "/debtors/{d}/dibs/parameters/add-card", true, this::cardFormParameters);
        r.api("GET", "/debtors/{d}/settings/budget", true, q -> State.page(s.outAll("budgets", s.owned("budgets", q.debtor)), q));
        r.api("PUT", "/debtors/{d}/settings/budget", true, this::setBudgets);
        r.api("DELETE", "/debtors/{d}/settings/budget/{categoryId}", true, this::deleteBudget);
        r.api("GET", "/categories/all", false, q -> State.page(s.categories, q));
    }

    // ---------------------------------------------------------------- bank accounts

    /** The first visible account becomes PREFERRED; a hidden one with the same numbers comes back. */
    Object addAccount(Req r) {
        JsonObject body = r.json();
        String reg = or(body, "registrationNumber", "").trim(), number = or(body, "accountNumber", "").trim();
        if (!reg.matches("\\d{4}")) throw new ApiError(400, "VALIDATION", "The registration number must have 4 digits");
        if (!number.matches("\\d{1,10}")) throw new ApiError(400, "VALIDATION", "The account number must have 1 to 10 digits");
        JsonObject account = null;
        boolean anyVisible = false;
        for (JsonObject a : s.owned("bank-accounts", r.debtor)) {
            boolean same = reg.equals(str(a, "registrationNumber")) && number.equals(str(a, "accountNumber"));
            boolean hidden = "HIDDEN".equals(str(a, "status"));
            if (same && !hidden) throw new ApiError(400, "1140", "This bank account is added already");
            if (same) account = a;
            anyVisible |= !hidden;
        }
        if (account == null) account = s.add("bank-accounts", fields("cpr", str(r.debtor, "cpr"), "registrationNumber", reg, "accountNumber", number));
        account.addProperty("status", anyVisible ? "ACTIVE" : "PREFERRED");
        if (str(body, "name") != null) account.addProperty("name", str(body, "name"));
        return s.out("bank-accounts", account);
    }

    /** BanksStatusWrapper {status, name}: PREFERRED makes it the primary, HIDDEN removes it, a name renames. */
    Object updateAccount(Req r) {
        JsonObject account = s.mine("bank-accounts", r.var("id"), r.debtor), body = r.json();
        String status = or(body, "status", str(account, "status"));
        if (!Arrays.asList("ACTIVE", "PREFERRED", "HIDDEN").contains(status)) throw new ApiError(400, "VALIDATION", "Unknown status " + status);
        if ("HIDDEN".equals(status) && "PREFERRED".equals(str(account, "status"))) {
            for (JsonObject a : s.owned("bank-accounts", r.debtor)) {
                if (a != account && !"HIDDEN".equals(str(a, "status"))) throw new ApiError(400, "1310", "Choose another primary account before removing this one");
            }
        }
        if ("PREFERRED".equals(status)) {
            for (JsonObject a : s.owned("bank-accounts", r.debtor)) if ("PREFERRED".equals(str(a, "status"))) a.addProperty("status", "ACTIVE");
        }
        account.addProperty("status", status);
        if (str(body, "name") != null) account.addProperty("name", str(body, "name"));
        return s.out("bank-accounts", account);
    }

    // ---------------------------------------------------------------- card

    /** Card from the card form's ticket (pspTicketId): mask, type and expiry come from the ticket. */
    Object saveCard(Req r, boolean change) {
        JsonObject body = r.json(), old = s.card(r.debtor);
        if (change && old == null) throw new ApiError(404, "1350", "The debtor has no card to change");
        JsonObject ticket = s.tickets.get(str(body, "pspTicketId"));
        if (ticket == null || !str(r.debtor, "id").equals(str(ticket, "debtorId"))) {
            throw new ApiError(400, "CARD_TICKET_UNKNOWN", "pspTicketId is not a ticket the card form gave this debtor");
        }
        if (ticket.has("usedAt")) throw new ApiError(400, "CARD_TICKET_USED", "This card ticket was used already");
        ticket.addProperty("usedAt", State.now());
        if (old != null) old.addProperty("status", "DELETED_BY_DEBTOR");
        JsonObject card = fields("cpr", str(r.debtor, "cpr"), "pspTicketId", str(body, "pspTicketId"), "mask", str(ticket, "mask"),
                "cardType", str(ticket, "cardType"), "expiry", obj(ticket, "expiry"), "status", "VALID",
                "dibsReturnParameters", or(body, "dibsReturnParameters", str(ticket, "returnParameters")));
        return s.out("cards", s.add("cards", card));
    }

    /** 204 when removed; 207 when pending payments still use the card. */
    Object removeCard(Req r) {
        JsonObject card = s.card(r.debtor);
        if (card == null) throw new ApiError(404, "1350", "The debtor has no card");
        card.addProperty("status", "DELETED_BY_DEBTOR");
        for (JsonObject slip : s.owned("payment-slips", r.debtor)) {
            if ("PENDING".equals(str(slip, "status")) && str(card, "id").equals(str(obj(slip, "card"), "id"))) return 207;
        }
        return 204;
    }

    /** MACEntity {mac, parameters}: the fields FetchDibsHtmlOperation posts to the card form, and their MAC. */
    Object cardFormParameters(Req r) throws Exception {
        String orderId = "ORD" + s.nextId();
        Map<String, String> p = new TreeMap<>();
        p.put("merchant", or(s.dibs, "merchant", "0"));
        p.put("currency", or(s.dibs, "currency", "208"));
        p.put("paytype", or(s.dibs, "paytype", "VISA,MC,DK"));
        p.put("mitType", or(s.dibs, "mitType", "CARD_ON_FILE"));
        p.put("lang", r.q("lang") == null ? "da" : r.q("lang"));
        p.put("orderid", orderId);
        p.put("amount", "0");
        p.put("accepturl", "dibscallback://addCardResponse");
        p.put("cancelurl", "https://pay1.dibspayment.com/betalingsservice/cancelled");
        String mac = mac(p);
        s.orders.put(orderId, fields("debtorId", str(r.debtor, "id"), "createdAt", System.currentTimeMillis(), "mac", mac));
        JsonObject parameters = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) parameters.addProperty(e.getKey(), e.getValue());
        parameters.addProperty("preauth", "true");
        parameters.addProperty("test", "1");
        parameters.addProperty("timeout", or(s.dibs, "timeoutSeconds", "900"));
        return fields("mac", mac, "parameters", parameters);
    }

    /** HMAC-SHA256 over the posted fields in name order, with this run's secret. */
    static String mac(State s, Map<String, String> fields) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(s.macKey, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte x : hmac.doFinal(b.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    String mac(Map<String, String> fields) throws Exception { return mac(s, fields); }

    // ---------------------------------------------------------------- budgets

    /** WSBudgetSetterRequest {budgets:[{category:{id}, amount}]}: sets each category's monthly amount. */
    Object setBudgets(Req r) {
        for (JsonElement e : State.arr(r.json(), "budgets")) {
            JsonObject in = e.getAsJsonObject();
            String categoryId = str(obj(in, "category"), "id");
            if (categoryId == null) categoryId = str(in, "id");
            if (s.category(categoryId) == null) throw new ApiError(400, "VALIDATION", "No category " + categoryId);
            int amount = in.has("amount") ? in.get("amount").getAsInt() : -1;
            if (amount < 0) throw new ApiError(400, "VALIDATION", "The budget amount must be 0 or more");
            JsonObject budget = budget(r.debtor, categoryId);
            if (budget == null) budget = s.add("budgets", fields("cpr", str(r.debtor, "cpr"), "categoryId", categoryId));
            budget.addProperty("amount", amount);
        }
        return State.page(s.outAll("budgets", s.owned("budgets", r.debtor)), r);
    }

    Object deleteBudget(Req r) {
        JsonObject budget = budget(r.debtor, r.var("categoryId"));
        if (budget == null) throw new ApiError(404, "NOT_FOUND", "No budget for category " + r.var("categoryId"));
        s.all("budgets").remove(str(budget, "id"));
        return 204;
    }

    JsonObject budget(JsonObject debtor, String categoryId) {
        for (JsonObject b : s.owned("budgets", debtor)) if (categoryId.equals(str(b, "categoryId"))) return b;
        return null;
    }
}
