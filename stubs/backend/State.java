// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// the state held in memory, loaded from the seed file, and how records are shown to the app.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {

    /** Record kinds; seed keys and admin paths use the same names. Each record has "id"; owned ones "cpr". */
    static final List<String> KINDS = Arrays.asList("debtors", "creditors", "bank-accounts", "cards", "budgets", "bills",
            "payment-slips", "agreements", "agreement-payments", "agreement-requests", "payment-requests",
            "payment-request-payments", "notifications", "payment-notifications");
    /** Debtor fields the app never sees. */
    static final List<String> DEBTOR_PRIVATE = Arrays.asList("nemId", "address", "notificationSettings", "termsAccepted", "cprRegistryDown");
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    static final List<String> SECONDS_FIELDS = Arrays.asList("creationTime", "statusChangeTs", "collectionRequestCancellationDate",
            "collectionRequestExpirationDate", "collectionRequestSentDate", "mandateRequestSentDate");
    static final Pattern RELATIVE = Pattern.compile("now|now([+-]\\d+)([dhm])|([+-]\\d+)([dhm])");

    final Path seedFile;
    final PrivateKey serverKey;
    final byte[] serverCert;
    final SecureRandom random = new SecureRandom();
    final byte[] macKey = new byte[32];

    JsonObject seed, terms, dibs, limits;
    JsonArray countries, categories, banks;
    final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    /** NemID challenges, devices by device token, security tokens, card-form orders and tickets, biometric payloads, SMS codes. */
    final Map<String, JsonObject> challenges = new HashMap<>(), devices = new LinkedHashMap<>(), orders = new HashMap<>(),
            tickets = new HashMap<>(), bioPayloads = new HashMap<>(), sms = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    long seq;

    State(Path seedFile, PrivateKey serverKey, byte[] serverCert) throws IOException {
        this.seedFile = seedFile;
        this.serverKey = serverKey;
        this.serverCert = serverCert;
        random.nextBytes(macKey);
        reset();
    }

    /** Drops everything and loads the seed file again. */
    void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject s = resolve(seed.deepCopy(), null).getAsJsonObject();
        terms = obj(s, "terms");
        dibs = obj(s, "dibs");
        limits = obj(s, "limits");
        countries = arr(s, "countries");
        categories = arr(s, "categories");
        banks = arr(s, "banks");
        for (Map<?, ?> m : Arrays.asList(records, challenges, devices, orders, tickets, bioPayloads, sms, tokens)) m.clear();
        seq = 10000;
        for (String kind : KINDS) {
            Map<String, JsonObject> byId = new LinkedHashMap<>();
            records.put(kind, byId);
            for (JsonElement e : arr(s, kind)) {
                JsonObject rec = e.getAsJsonObject();
                byId.put(str(rec, "id"), rec);
                try { seq = Math.max(seq, Long.parseLong(str(rec, "id"))); } catch (NumberFormatException ignored) { }
            }
        }
    }

    String nextId() { return String.valueOf(++seq); }

    // ---------------------------------------------------------------- records

    Map<String, JsonObject> all(String kind) { return records.get(kind); }

    JsonObject record(String kind, String id) { return id == null ? null : records.get(kind).get(id); }

    JsonObject add(String kind, JsonObject rec) {
        if (str(rec, "id") == null) rec.addProperty("id", nextId());
        records.get(kind).put(str(rec, "id"), rec);
        return rec;
    }

    /** The debtor's own records of a kind, in the order they came. */
    List<JsonObject> owned(String kind, JsonObject debtor) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : records.get(kind).values()) if (owns(debtor, rec)) out.add(rec);
        return out;
    }

    static boolean owns(JsonObject debtor, JsonObject rec) { return str(debtor, "cpr") != null && str(debtor, "cpr").equals(str(rec, "cpr")); }

    /** A record the debtor owns, or 404. */
    JsonObject mine(String kind, String id, JsonObject debtor) {
        JsonObject rec = record(kind, id);
        if (rec == null || !owns(debtor, rec)) throw new ApiError(404, "NOT_FOUND", "No " + kind + " with id " + id);
        return rec;
    }

    JsonObject debtorByCpr(String cpr) {
        for (JsonObject d : records.get("debtors").values()) if (cpr != null && cpr.equals(str(d, "cpr"))) return d;
        return null;
    }

    JsonObject card(JsonObject debtor) {
        for (JsonObject c : owned("cards", debtor)) if (!"DELETED_BY_DEBTOR".equals(str(c, "status"))) return c;
        return null;
    }

    JsonObject preferredAccount(JsonObject debtor) {
        for (JsonObject a : owned("bank-accounts", debtor)) if ("PREFERRED".equals(str(a, "status"))) return a;
        return null;
    }

    JsonObject category(String id) {
        for (JsonElement c : categories) if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        return null;
    }

    // ---------------------------------------------------------------- how records are shown

    /** A copy for the app: owner links dropped, linked records filled in, derived fields computed now. */
    JsonObject out(String kind, JsonObject rec) {
        JsonObject o = rec.deepCopy();
        o.remove("cpr");
        JsonObject owner = debtorByCpr(str(rec, "cpr"));
        String debtorId = owner == null ? null : str(owner, "id");
        switch (kind) {
            case "debtors":
                o.addProperty("cpr", str(rec, "cpr"));
                for (String k : DEBTOR_PRIVATE) o.remove(k);
                if (!o.has("debtorBlocked")) o.addProperty("debtorBlocked", false);
                break;
            case "creditors":
                o.remove("categoryId");
                break;
            case "bank-accounts":
                o.addProperty("debtorId", debtorId);
                o.add("bank", bank(str(rec, "registrationNumber")));
                break;
            case "cards":
                if ("VALID".equals(str(rec, "status")) && expired(rec)) o.addProperty("status", "EXPIRED");
                break;
            case "bills": bill(rec, o); break;
            case "payment-slips": o.addProperty("debtorId", debtorId); break;
            case "agreements": agreement(rec, o, owner); break;
            case "agreement-payments": agreementPayment(rec, o, owner); break;
            case "agreement-requests": agreementRequest(rec, o); break;
            case "payment-requests": paymentRequest(rec, o); break;
            case "payment-request-payments": o.addProperty("debtorId", debtorId); break;
            case "notifications":
                o.addProperty("debtorId", debtorId);
                if (!o.has("status")) o.addProperty("status", "UNREAD");
                break;
            case "payment-notifications": paymentNotification(rec, o, debtorId); break;
            case "budgets":
                o.addProperty("id", str(rec, "categoryId"));
                o.add("category", category(str(rec, "categoryId")));
                o.remove("categoryId");
                break;
            default: break;
        }
        return o;
    }

    JsonArray outAll(String kind, List<JsonObject> recs) {
        JsonArray a = new JsonArray();
        for (JsonObject r : recs) a.add(out(kind, r));
        return a;
    }

    JsonObject creditor(String id) {
        JsonObject c = record("creditors", id);
        return c == null ? null : out("creditors", c);
    }

    JsonObject bank(String registrationNumber) {
        for (JsonElement e : banks) {
            JsonObject b = e.getAsJsonObject();
            if (registrationNumber != null && registrationNumber.startsWith(str(b, "registrationPrefix"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(b, "id"));
                o.addProperty("name", str(b, "name"));
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", "reg-" + registrationNumber);
        o.addProperty("name", "Bank " + registrationNumber);
        return o;
    }

    static boolean expired(JsonObject card) {
        JsonObject e = obj(card, "expiry");
        if (!e.has("year") || !e.has("month")) return false;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + e.get("year").getAsInt(), e.get("month").getAsInt(), 1); // first day of the month after
        return c.getTimeInMillis() <= System.currentTimeMillis();
    }

    /** Open bills await the debtor; the others are paid, sent to payment, cancelled or failed. */
    static boolean openBill(JsonObject bill) {
        return Arrays.asList("NOT_PAID_YET", "NOT_PAID", "CREATED", "NOTIFIED", "READ").contains(str(bill, "status"));
    }

    private void bill(JsonObject rec, JsonObject o) {
        JsonObject creditor = creditor(str(rec, "creditorId"));
        o.remove("creditorId");
        o.add("creditor", creditor);
        if (creditor != null && !o.has("pbsNumber")) o.addProperty("pbsNumber", str(creditor, "pbsNumber"));
        if (creditor != null && !o.has("debtorGroupNumber")) o.addProperty("debtorGroupNumber", str(creditor, "debtorGroupNumber"));
        if (!o.has("readStatus")) o.addProperty("readStatus", "UNREAD");
        Long due = millis(str(rec, "dueDate"));
        boolean closedByDebtor = Arrays.asList("PAID_ELSEWHERE", "CANCELLED").contains(str(rec, "status"));
        o.addProperty("canBeReopened", closedByDebtor && due != null && due >= startOfToday());
        if (due != null) o.addProperty("lastReopenDay", str(rec, "dueDate"));
        o.addProperty("duplicateStatus", duplicateStatus(debtorByCpr(str(rec, "cpr")), obj(rec, "ocrNumber"), str(rec, "id")));
    }

    /** PAID or PENDING when one of the debtor's slips carries the same payment line; else NONE. */
    String duplicateStatus(JsonObject debtor, JsonObject ocr, String exceptBillId) {
        String result = "NONE";
        if (debtor == null || str(ocr, "paymentIdentifier") == null) return result;
        for (JsonObject slip : owned("payment-slips", debtor)) {
            JsonObject so = obj(slip, "ocrNumber");
            if (exceptBillId != null && exceptBillId.equals(str(slip, "billId"))) continue;
            if (str(ocr, "paymentIdentifier").equals(str(so, "paymentIdentifier")) && eq(str(ocr, "creditorIdentifier"), str(so, "creditorIdentifier"))) {
                if ("PAID".equals(str(slip, "status"))) return "PAID";
                if ("PENDING".equals(str(slip, "status"))) result = "PENDING";
            }
        }
        return result;
    }

    private void agreement(JsonObject rec, JsonObject o, JsonObject owner) {
        JsonObject creditor = record("creditors", str(rec, "creditorId"));
        o.remove("creditorId");
        o.add("creditor", creditor == null ? null : out("creditors", creditor));
        String categoryId = rec.has("categoryId") ? str(rec, "categoryId") : creditor == null ? null : str(creditor, "categoryId");
        o.remove("categoryId");
        if (categoryId != null) o.add("category", category(categoryId));
        JsonObject account = record("bank-accounts", str(rec, "bankAccountId"));
        if (account != null) o.add("bankAccount", out("bank-accounts", account));
        if (owner != null) {
            o.addProperty("debtorId", str(owner, "id"));
            JsonObject d = new JsonObject();
            d.addProperty("id", str(owner, "id"));
            d.addProperty("firstName", str(owner, "firstName"));
            d.addProperty("lastName", str(owner, "lastName"));
            o.add("debtor", d);
        }
        if (creditor != null) {
            if (!o.has("pbsNumber")) o.addProperty("pbsNumber", str(creditor, "pbsNumber"));
            if (!o.has("debtorGroupNumber")) o.addProperty("debtorGroupNumber", str(creditor, "debtorGroupNumber"));
        }
        if (!o.has("mandateReferenceId")) o.addProperty("mandateReferenceId", str(rec, "id"));
        if (!o.has("status")) o.addProperty("status", "CREATED");
        if (!o.has("productDescription")) o.add("productDescription", description(creditor, null));
        JsonObject previous = null, next = null;
        long now = System.currentTimeMillis();
        for (JsonObject p : records.get("agreement-payments").values()) {
            if (!str(rec, "id").equals(str(p, "mandateId"))) continue;
            Long due = millis(str(p, "dueDate"));
            if (due == null) continue;
            if (due <= now && (previous == null || due > millis(str(previous, "dueDate")))) previous = p;
            if (due > now && (next == null || due < millis(str(next, "dueDate")))) next = p;
        }
        if (previous != null) o.add("previousPayment", plainPayment(previous, rec));
        if (next != null) o.add("nextPayment", plainPayment(next, rec));
    }

    private JsonObject plainPayment(JsonObject p, JsonObject agreement) {
        JsonObject o = p.deepCopy();
        o.remove("cpr");
        if (!o.has("currency")) o.addProperty("currency", "DKK");
        o.addProperty("clientNumber", str(agreement, "clientNumber"));
        o.addProperty("rejectable", rejectable(p));
        return o;
    }

    static boolean rejectable(JsonObject payment) {
        return !(payment.has("rejectable") && !payment.get("rejectable").getAsBoolean())
                && Arrays.asList("PENDING", "NOT_PAID_YET").contains(str(payment, "status"));
    }

    private void agreementPayment(JsonObject rec, JsonObject o, JsonObject owner) {
        JsonObject agreement = record("agreements", str(rec, "mandateId"));
        if (!o.has("currency")) o.addProperty("currency", "DKK");
        o.addProperty("rejectable", rejectable(rec));
        if (agreement == null) return;
        JsonObject ao = out("agreements", agreement);
        o.addProperty("clientNumber", str(agreement, "clientNumber"));
        o.add("creditor", ao.get("creditor"));
        if (ao.has("bankAccount")) o.add("bankAccount", ao.get("bankAccount"));
        if (ao.has("debtor")) o.add("debtor", ao.get("debtor"));
    }

    static JsonObject description(JsonObject creditor, String text) {
        JsonObject d = new JsonObject();
        d.addProperty("title", creditor == null ? "" : str(creditor, "name"));
        d.addProperty("description", text == null ? "" : text);
        return d;
    }

    /** A pending agreement request past its validity reads as EXPIRED. */
    String requestStatus(JsonObject mr) {
        String status = or(mr, "detailedStatus", "PENDING");
        long created = mr.has("creationTime") ? mr.get("creationTime").getAsLong() : 0;
        long hours = mr.has("validityDurationInHours") ? mr.get("validityDurationInHours").getAsLong() : 0;
        if ("PENDING".equals(status) && hours > 0 && created + hours * 3600 < System.currentTimeMillis() / 1000) return "EXPIRED";
        return status;
    }

    private void agreementRequest(JsonObject rec, JsonObject o) {
        JsonObject creditor = record("creditors", str(rec, "creditorId"));
        o.remove("creditorId");
        o.add("creditor", creditor == null ? null : out("creditors", creditor));
        o.addProperty("mandateRequestId", str(rec, "id"));
        o.addProperty("detailedStatus", requestStatus(rec));
        if (creditor != null) {
            if (!o.has("pbsNumber")) o.addProperty("pbsNumber", str(creditor, "pbsNumber"));
            if (!o.has("debtorGroupNumber")) o.addProperty("debtorGroupNumber", str(creditor, "debtorGroupNumber"));
            if (creditor.has("categoryId")) o.add("category", category(str(creditor, "categoryId")));
        }
        if (!o.has("status")) o.addProperty("status", "CREATED");
        if (!o.has("readStatus")) o.addProperty("readStatus", "UNREAD");
        if (!o.has("productDescription")) o.add("productDescription", description(creditor, null));
        if (rec.has("creationTime")) o.addProperty("creationTime", String.valueOf(rec.get("creationTime").getAsLong()));
        if (rec.has("validityDurationInHours")) o.addProperty("expiryTimeoutSeconds", String.valueOf(rec.get("validityDurationInHours").getAsLong() * 3600));
    }

    /** An unanswered payment request past its timeout reads as EXPIRED. */
    String requestState(JsonObject cr) {
        String state = or(cr, "paymentState", "NOT_PAID_YET");
        long created = cr.has("creationTime") ? cr.get("creationTime").getAsLong() : 0;
        long timeout = cr.has("expiryTimeoutSeconds") ? cr.get("expiryTimeoutSeconds").getAsLong() : 0;
        if ("NOT_PAID_YET".equals(state) && timeout > 0 && created + timeout < System.currentTimeMillis() / 1000) return "EXPIRED";
        return state;
    }

    static boolean openRequestState(String state) { return "NOT_PAID_YET".equals(state) || "FAILED_BUT_MAY_RETRY".equals(state); }

    private void paymentRequest(JsonObject rec, JsonObject o) {
        JsonObject creditor = record("creditors", str(rec, "creditorId"));
        o.remove("id");
        o.addProperty("collectionRequestId", str(rec, "id"));
        o.addProperty("paymentState", requestState(rec));
        if (!o.has("currency")) o.addProperty("currency", "DKK");
        if (!o.has("readStatus")) o.addProperty("readStatus", "UNREAD");
        if (!o.has("productDescription")) o.add("productDescription", description(creditor, str(rec, "productText")));
        JsonObject owner = debtorByCpr(str(rec, "cpr"));
        if (owner != null) o.addProperty("arizonaDebtorId", str(owner, "id"));
        if (creditor != null) {
            o.addProperty("creditorName", str(creditor, "name"));
            JsonObject a = new JsonObject();
            a.addProperty("id", str(creditor, "id"));
            a.addProperty("creditorName", str(creditor, "name"));
            a.addProperty("pbsNumber", str(creditor, "pbsNumber"));
            a.addProperty("debtorGroupNumber", str(creditor, "debtorGroupNumber"));
            o.add("arizCreditor", a);
        }
    }

    private void paymentNotification(JsonObject rec, JsonObject o, String debtorId) {
        JsonArray files = new JsonArray();
        for (JsonElement e : arr(rec, "files")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("paymentNotificationId", str(rec, "id"));
            f.addProperty("url", "https://api.bills.example/v1/debtors/" + debtorId + "/archive/" + str(f, "fileId"));
            JsonObject bank = new JsonObject();
            for (JsonElement b : banks) if (str(b.getAsJsonObject(), "id").equals(str(rec, "bankId"))) bank = b.getAsJsonObject().deepCopy();
            bank.remove("registrationPrefix");
            f.add("bank", bank);
            files.add(f);
        }
        o.remove("bankId");
        o.add("files", files);
    }

    // ---------------------------------------------------------------- lists and dates

    /** The app's PaginatedList: {totalItems, itemsPerPage, offset, results, _links}. */
    static JsonObject page(JsonArray items, Req r) {
        int offset = r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset"));
        int perPage = r.q("itemsPerPage") == null ? Math.max(items.size(), 1) : Integer.parseInt(r.q("itemsPerPage"));
        JsonArray results = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + perPage; i++) results.add(items.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("totalItems", items.size());
        p.addProperty("itemsPerPage", perPage);
        p.addProperty("offset", offset);
        if (offset + perPage < items.size()) p.addProperty("nextPage", r.path + "?offset=" + (offset + perPage) + "&itemsPerPage=" + perPage);
        p.add("results", results);
        JsonObject self = new JsonObject();
        self.addProperty("href", r.path);
        JsonObject links = new JsonObject();
        links.add("self", self);
        p.add("_links", links);
        return p;
    }

    /** Keeps the records whose date field lies within ?startDate and ?endDate (whole days), when given. */
    static List<JsonObject> inRange(List<JsonObject> recs, String field, Req r) {
        Long from = millis(r.q("startDate")), to = millis(r.q("endDate"));
        if (to != null && r.q("endDate").matches("\\d{2}/\\d{4}|\\d{4}-\\d{2}")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(to);
            c.add(Calendar.MONTH, 1);
            to = c.getTimeInMillis() - 1;
        } else if (to != null && r.q("endDate").length() <= 10) {
            to += 24L * 3600 * 1000 - 1;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : recs) {
            Long at = millis(str(rec, field));
            if (at == null || (from == null || at >= from) && (to == null || at <= to)) out.add(rec);
        }
        return out;
    }

    static String iso(long millis) { return new SimpleDateFormat(ISO, Locale.ROOT).format(new java.util.Date(millis)); }

    static String now() { return iso(System.currentTimeMillis()); }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Reads the date forms the app sends or reads (ISO, plain dates, Gson's default, epoch millis). */
    static Long millis(String s) {
        if (s == null || s.isEmpty()) return null;
        if (s.matches("\\d{11,}")) return Long.parseLong(s);
        String t = s.replace('\u202f', ' ').replace('\u00a0', ' ');
        List<DateFormat> formats = new ArrayList<>();
        for (String p : new String[]{ISO, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "MM/yyyy", "yyyy-MM",
                "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy h:mm:ss a", "EEE MMM dd HH:mm:ss zzz yyyy"}) {
            formats.add(new SimpleDateFormat(p, Locale.US));
        }
        formats.add(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US));
        for (DateFormat f : formats) {
            f.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            java.util.Date d = f.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) return d.getTime();
        }
        return null;
    }

    /** Turns a date the app sent into the form this stand-in stores and answers with. */
    static void normalizeDate(JsonObject o, String field) {
        Long m = millis(str(o, field));
        if (m != null) o.addProperty(field, iso(m));
    }

    /** Seed and admin values "now", "+10d", "-2h", "now+30m" become dates (epoch seconds in *Time/*Ts fields). */
    static JsonElement resolve(JsonElement e, String key) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue(), en.getKey()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), key));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                String n = m.group(1) != null ? m.group(1) : m.group(3), unit = m.group(2) != null ? m.group(2) : m.group(4);
                long amount = n == null ? 0 : Long.parseLong(n.replace("+", ""));
                long at = System.currentTimeMillis() + amount * ("d".equals(unit) ? 86400000L : "h".equals(unit) ? 3600000L : 60000L);
                return SECONDS_FIELDS.contains(key) ? new JsonPrimitive(at / 1000) : new JsonPrimitive(iso(at));
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static String or(JsonObject o, String key, String fallback) { String v = str(o, key); return v == null ? fallback : v; }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject objOrNull(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean eq(String a, String b) { return a == null ? b == null : a.equals(b); }

    static String required(JsonObject o, String key, String what) {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "VALIDATION", what + " (" + key + ") is required");
        return v.trim();
    }

    static JsonObject fields(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }
}
