// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// the debtor's sign-up and login, profile, address, terms, phone and its SMS code, notifications,
// notification settings and devices, and the country list.
package backend;

import static backend.State.fields;
import static backend.State.obj;
import static backend.State.objOrNull;
import static backend.State.or;
import static backend.State.required;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class DebtorApi {
    static final List<String> SETTINGS = Arrays.asList("notificationsOn", "mandateConfirmed", "mandateRejected", "bsPaymentCancelled",
            "netsNotifications", "cardIsDueToExpire", "invoicePayment", "fiPayment", "billExpiry", "upcomingPayments");
    final State s;
    final SigningApi signing;

    DebtorApi(State s, SigningApi signing) { this.s = s; this.signing = signing; }

    void routes(Router r) {
        r.api("POST", "/authentication/register", false, this::register);
        r.api("POST", "/authentication/login", false, this::login);
        r.api("GET", "/debtors/{d}", true, q -> s.out("debtors", q.debtor));
        r.api("PUT", "/debtors/{d}", true, this::update);
        r.api("GET", "/debtors/{d}/address", true, this::address);
        r.api("POST", "/debtors/{d}/address", true, this::setAddress);
        r.api("GET", "/debtors/{d}/terms", true, q -> terms(q.debtor));
        r.api("POST", "/debtors/{d}/terms", true, this::acceptTerms);
        r.api("GET", "/terms/{id}", false, this::termsById);
        r.api("GET", "/debtors/{d}/notifications", true, this::notifications);
        r.api("POST", "/debtors/{d}/notifications/{id}", true, this::notificationStatus);
        r.api("GET", "/debtors/{d}/settings/notifications", true, q -> settings(q.debtor));
        r.api("POST", "/debtors/{d}/settings/notifications", true, this::setSettings);
        r.api("PUT", "/debtors/{d}/phone", true, this::phone);
        r.api("PUT", "/debtors/{d}/phone/verify", true, this::verifyPhone);
        r.api("POST", "/debtors/{d}/settings/devices", true, this::device);
        r.api("GET", "/countries/all", false, q -> State.page(s.countries, q));
    }

    // ---------------------------------------------------------------- sign-up and login

    /** Creates the debtor named by a validated NemID signature; answers the Debtor with its numeric id. */
    Object register(Req r) {
        JsonObject body = r.json(), in = obj(body, "debtor"), sig = obj(body, "nemIDSignature");
        signing.validatedLogin(sig);
        String signer = str(sig, "encodedSignature");
        if (signing.debtorBySigner(signer) != null) throw new ApiError(400, "1140", "This NemID user is registered already");
        String cpr = required(in, "cpr", "CPR number").replace("-", "");
        if (!cpr.matches("\\d{10}")) throw new ApiError(400, "VALIDATION", "The CPR number must have 10 digits");
        if (s.debtorByCpr(cpr) != null) throw new ApiError(400, "1010", "This CPR number belongs to another NemID user");
        JsonObject debtor = fields("id", s.nextId(), "cpr", cpr, "firstName", required(in, "firstName", "First name"),
                "lastName", required(in, "lastName", "Last name"), "email", email(str(in, "email")),
                "phoneNumberStatus", "NOT_VALIDATED", "debtorBlocked", false, "nemId", signer);
        return s.out("debtors", s.add("debtors", debtor));
    }

    /** LoginResponse {debtor, device}: a new security token for this device, sent back as x-bsi-security-token. */
    Object login(Req r) {
        JsonObject body = r.json(), in = obj(body, "device"), sig = obj(body, "nemIDSignature");
        JsonObject challenge = signing.validatedLogin(sig);
        JsonObject debtor = signing.debtorBySigner(str(sig, "encodedSignature"));
        if (debtor == null) throw new ApiError(404, "DEBTOR_NOT_REGISTERED", "This NemID user has not signed up");
        String id = str(debtor, "id");
        long asked = in.has("debtorId") && !in.get("debtorId").isJsonNull() ? in.get("debtorId").getAsLong() : 0;
        if (asked != 0 && !String.valueOf(asked).equals(id)) throw new ApiError(403, "1270", "The NemID user is not debtor " + asked);
        String deviceToken = or(in, "deviceToken", r.header("deviceToken"));
        if (deviceToken == null) deviceToken = UUID.randomUUID().toString();
        JsonObject old = s.devices.get(deviceToken);
        if (old != null) s.tokens.remove(str(old, "securityToken"));
        String token = UUID.randomUUID().toString();
        JsonObject device = fields("debtorId", id, "deviceToken", deviceToken, "deviceType", or(in, "deviceType", r.header("deviceType")),
                "pushToken", str(in, "pushToken"), "securityToken", token, "loggedInAt", State.now());
        if (old != null && id.equals(str(old, "debtorId")) && old.has("bioKey")) device.addProperty("bioKey", str(old, "bioKey"));
        if (str(challenge, "bioPublicKey") != null) device.addProperty("bioKeyPending", str(challenge, "bioPublicKey"));
        s.devices.put(deviceToken, device);
        s.tokens.put(token, id);
        JsonObject deviceOut = fields("debtorId", Long.parseLong(id), "deviceToken", deviceToken, "deviceType", str(device, "deviceType"),
                "pushToken", str(device, "pushToken"), "securityToken", token);
        return fields("debtor", s.out("debtors", debtor), "device", deviceOut);
    }

    /** Registers or clears the push token; a bioSignature binds the device key sent at login. */
    Object device(Req r) throws Exception {
        JsonObject body = r.json(), device = null;
        String token = r.header("x-bsi-security-token");
        for (JsonObject d : s.devices.values()) if (token.equals(str(d, "securityToken"))) device = d;
        if (device == null) throw new ApiError(404, "NOT_FOUND", "No device for this security token");
        String bioSignature = str(body, "bioSignature");
        if (bioSignature != null) signing.bindDeviceKey(device, bioSignature, obj(body, "nemIDSignature"));
        if (str(body, "pushToken") == null) device.remove("pushToken");
        else device.addProperty("pushToken", str(body, "pushToken"));
        return fields("pushToken", str(device, "pushToken"), "bioSignature", bioSignature, "nemIDSignature", objOrNull(body, "nemIDSignature"));
    }

    // ---------------------------------------------------------------- profile, address, terms

    Object update(Req r) {
        JsonObject body = r.json();
        String email = email(str(body, "email"));
        for (String k : new String[]{"firstName", "lastName"}) if (str(body, k) != null) r.debtor.addProperty(k, required(body, k, k));
        if (body.has("email")) r.debtor.addProperty("email", email);
        return s.out("debtors", r.debtor);
    }

    static String email(String email) {
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "VALIDATION", "Not an e-mail address: " + email);
        }
        return email;
    }

    /** DebtorAddressResponse {address, ftpEligible}; no address known is a null address, a CPR registry outage 503. */
    Object address(Req r) {
        if (r.debtor.has("cprRegistryDown") && r.debtor.get("cprRegistryDown").getAsBoolean()) {
            throw new ApiError(503, "CPR_REGISTRY_DOWN", "The CPR registry does not answer");
        }
        JsonObject address = objOrNull(r.debtor, "address");
        boolean blocked = r.debtor.has("debtorBlocked") && r.debtor.get("debtorBlocked").getAsBoolean();
        return fields("address", address, "ftpEligible", !blocked);
    }

    Object setAddress(Req r) {
        JsonObject body = r.json();
        JsonObject address = fields("firstName", or(body, "firstName", str(r.debtor, "firstName")),
                "lastName", or(body, "lastName", str(r.debtor, "lastName")), "address", required(body, "address", "Street address"),
                "city", required(body, "city", "City"), "postalCode", required(body, "postalCode", "Postal code"),
                "country", or(body, "country", "Danmark"), "countryCode", or(body, "countryCode", "DK"));
        r.debtor.add("address", address);
        return address;
    }

    JsonObject terms(JsonObject debtor) {
        String version = str(s.terms, "version");
        boolean accepted = debtor != null && version.equals(str(debtor, "termsAccepted"));
        return fields("currentTerms", fields("version", version, "accepted", accepted));
    }

    Object acceptTerms(Req r) {
        r.debtor.addProperty("termsAccepted", str(s.terms, "version"));
        return 204;
    }

    Object termsById(Req r) {
        if (!r.var("id").equals(str(s.terms, "version"))) throw new ApiError(404, "NOT_FOUND", "No terms version " + r.var("id"));
        String token = r.header("x-bsi-security-token");
        return terms(token == null ? null : s.record("debtors", s.tokens.get(token)));
    }

    // ---------------------------------------------------------------- notifications and settings

    /** Newest first, leaving out the events named in ?excludeEvents. */
    Object notifications(Req r) {
        List<String> excluded = new java.util.ArrayList<>();
        for (String v : r.qs("excludeEvents")) excluded.addAll(Arrays.asList(v.split(",")));
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject n : s.owned("notifications", r.debtor)) if (!excluded.contains(str(n, "notificationEvent"))) list.add(n);
        Collections.sort(list, (a, b) -> String.valueOf(str(b, "createdAt")).compareTo(String.valueOf(str(a, "createdAt"))));
        return State.page(s.outAll("notifications", list), r);
    }

    Object notificationStatus(Req r) {
        JsonObject n = s.mine("notifications", r.var("id"), r.debtor), body = r.json();
        String status = or(body, "status", "READ");
        if (!Arrays.asList("READ", "UNREAD").contains(status)) throw new ApiError(400, "VALIDATION", "status must be READ or UNREAD");
        n.addProperty("status", status);
        return s.out("notifications", n);
    }

    JsonObject settings(JsonObject debtor) {
        JsonObject stored = obj(debtor, "notificationSettings"), out = new JsonObject();
        for (String k : SETTINGS) out.addProperty(k, !stored.has(k) || stored.get(k).getAsBoolean());
        return out;
    }

    Object setSettings(Req r) {
        JsonObject body = r.json(), stored = settings(r.debtor);
        for (String k : SETTINGS) {
            JsonElement v = body.get(k);
            if (v != null && !v.isJsonNull()) stored.addProperty(k, v.getAsBoolean());
        }
        r.debtor.add("notificationSettings", stored);
        return stored;
    }

    // ---------------------------------------------------------------- phone and SMS code

    /** Sets the phone number (not validated) and sends an SMS code, readable at GET /admin/sms-code. */
    Object phone(Req r) {
        JsonObject body = r.json();
        String phone = or(body, "phoneNumber", "").replace(" ", "");
        if (!phone.matches("\\+?\\d{8,15}")) throw new ApiError(400, "1090", "Not a phone number: " + phone);
        String id = str(r.debtor, "id"), today = State.now().substring(0, 10);
        JsonObject last = s.sms.get(id);
        int sentToday = last != null && today.equals(str(last, "day")) ? last.get("sentToday").getAsInt() : 0;
        int limit = s.limits.has("smsPerDay") ? s.limits.get("smsPerDay").getAsInt() : 5;
        if (sentToday >= limit) throw new ApiError(400, "1410", "No more than " + limit + " SMS codes a day");
        s.sms.put(id, fields("debtorId", id, "phoneNumber", phone, "code", s.digits(6), "sentAt", System.currentTimeMillis(),
                "attempts", 0, "day", today, "sentToday", sentToday + 1, "language", str(body, "language")));
        r.debtor.addProperty("phoneNumber", phone);
        r.debtor.addProperty("phoneNumberStatus", "NOT_VALIDATED");
        return s.out("debtors", r.debtor);
    }

    Object verifyPhone(Req r) {
        JsonObject body = r.json(), pending = s.sms.get(str(r.debtor, "id"));
        String code = or(body, "value", "").trim(), phone = or(body, "phoneNumber", str(r.debtor, "phoneNumber"));
        if (pending == null || !pending.has("code")) throw new ApiError(404, "1030", "No SMS code was sent to this debtor");
        if (!code.matches("\\d{4,8}")) throw new ApiError(404, "1090", "The code must be digits");
        if (phone != null && !phone.replace(" ", "").equals(str(pending, "phoneNumber"))) throw new ApiError(400, "1090", "The code was sent to another number");
        int minutes = s.limits.has("smsCodeMinutes") ? s.limits.get("smsCodeMinutes").getAsInt() : 10;
        if (System.currentTimeMillis() - pending.get("sentAt").getAsLong() > minutes * 60000L) throw new ApiError(400, "1380", "The code has expired");
        if (pending.get("attempts").getAsInt() >= 3) throw new ApiError(400, "1400", "Too many wrong codes; ask for a new one");
        if (!code.equals(str(pending, "code"))) {
            pending.addProperty("attempts", pending.get("attempts").getAsInt() + 1);
            throw new ApiError(400, "1390", "Wrong code");
        }
        pending.remove("code");
        r.debtor.addProperty("phoneNumber", str(pending, "phoneNumber"));
        r.debtor.addProperty("phoneNumberStatus", "VALIDATED");
        return s.out("debtors", r.debtor);
    }
}
