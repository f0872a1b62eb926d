// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// NemID (the sign-in service) as a plain stand-in, and the biometric signing of the device key.
// NemID: parameters hand out a challenge; the signature the NemID page returns for it is taken as
// it comes and names the signer (the same signature string is the same person). Validation says
// LOGIN with the debtor id when that signer is registered, else REGISTER. Signing flows (payments,
// agreements, requests) accept a signature over a challenge given to that debtor for signing.
// Biometrics: the device's EC public key (raw point, base64) sent with the login parameters is
// bound by a signature over the NemID signature (settings/devices); approvals carry a signature of
// the payload this stand-in handed out, checked with that key (SHA256withECDSA).
package backend;

import static backend.State.fields;
import static backend.State.obj;
import static backend.State.objOrNull;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

final class SigningApi {
    final State s;

    SigningApi(State s) { this.s = s; }

    void routes(Router r) {
        r.api("POST", "/authentication/nemid/parameters", false, this::loginParameters);
        r.api("POST", "/authentication/nemid/validation", false, this::validate);
        r.api("POST", "/debtors/{d}/payment-and-mandate/nemid/parameters", true, q -> signParameters(q, paymentText(q)));
        r.api("POST", "/debtors/{d}/collectionRequest/{crId}/nemid/parameters", true, q -> signParameters(q, requestText(q)));
        r.api("POST", "/debtors/{d}/mandateRequest/{mrId}/nemid/parameters", true, q -> signParameters(q, agreementRequestText(q)));
        r.api("POST", "/debtors/{d}/payment-and-mandate/biometric/parameters", true, q -> bioParameters(q, "PAYMENT_AND_MANDATE", paymentText(q), null));
        r.api("POST", "/debtors/{d}/collectionRequest/{crId}/biometric/parameters", true, q -> bioParameters(q, "COLLECTION_REQUEST", requestText(q), q.var("crId")));
        r.api("POST", "/debtors/{d}/mandateRequest/{mrId}/biometric/parameters", true, q -> bioParameters(q, "MANDATE_REQUEST", agreementRequestText(q), null));
    }

    // ---------------------------------------------------------------- NemID

    Object loginParameters(Req r) throws GeneralSecurityException {
        JsonObject body = r.json();
        String lang = State.or(body, "lang", State.or(body, "LANGUAGE", "DA"));
        return issue(r, "login", null, lang, null, str(body, "bioPublicKey"));
    }

    Object signParameters(Req r, String text) throws GeneralSecurityException {
        return issue(r, "sign", str(r.debtor, "id"), State.or(r.json(), "lang", "DA"), text, null);
    }

    /** NemIDParametersResponse: {parameters, challenge, _links}; the parameters are digested and signed with the server key. */
    JsonObject issue(Req r, String purpose, String debtorId, String lang, String signText, String bioKey) throws GeneralSecurityException {
        byte[] raw = new byte[16];
        s.random.nextBytes(raw);
        String challenge = String.format("%032x", new BigInteger(1, raw));
        s.challenges.put(challenge, fields("purpose", purpose, "debtorId", debtorId, "bioPublicKey", bioKey, "issuedAt", State.now()));
        Map<String, String> p = new TreeMap<>();
        p.put("CLIENTFLOW", "login".equals(purpose) ? "LOGIN" : "SIGN");
        p.put("CLIENTMODE", "STANDARD");
        p.put("LANGUAGE", lang);
        p.put("lang", lang);
        p.put("TIMESTAMP", b64(State.now().getBytes(StandardCharsets.UTF_8)));
        p.put("SP_CERT", b64(s.serverCert));
        p.put("SIGN_PROPERTIES", "challenge=" + challenge);
        p.put("ENABLE_AWAITING_APP_APPROVAL_EVENT", "TRUE");
        p.put("TRANSACTION_CONTEXT", purpose);
        if (signText != null) {
            p.put("SIGNTEXT", b64(signText.getBytes(StandardCharsets.UTF_8)));
            p.put("SIGNTEXT_FORMAT", "TEXT");
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) normalized.append(e.getKey()).append('=').append(e.getValue()).append(';');
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(normalized.toString().getBytes(StandardCharsets.UTF_8));
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(s.serverKey);
        rsa.update(digest);
        p.put("PARAMS_DIGEST", b64(digest));
        p.put("DIGEST_SIGNATURE", b64(rsa.sign()));
        JsonObject parameters = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) parameters.addProperty(e.getKey(), e.getValue());
        return fields("parameters", parameters, "challenge", challenge, "_links", fields("self", fields("href", r.path)));
    }

    /** NemIDValidationResponse: the signer of a login challenge, known (LOGIN, debtorId) or new (REGISTER). */
    Object validate(Req r) {
        JsonObject body = r.json();
        JsonObject c = s.challenges.get(str(body, "challenge"));
        String signature = str(body, "encodedSignature");
        if (c == null || !"login".equals(str(c, "purpose"))) throw new ApiError(400, "NEMID_CHALLENGE_UNKNOWN", "No NemID login challenge " + str(body, "challenge"));
        if (signature == null || signature.isEmpty()) throw new ApiError(400, "NEMID_SIGNATURE_INVALID", "The NemID signature is empty");
        c.addProperty("signature", signature);
        JsonObject debtor = debtorBySigner(signature);
        return fields("authenticationType", debtor == null ? "REGISTER" : "LOGIN", "debtorId", debtor == null ? null : str(debtor, "id"),
                "_links", fields("self", fields("href", r.path)));
    }

    JsonObject debtorBySigner(String signature) {
        for (JsonObject d : s.all("debtors").values()) if (signature.equals(str(d, "nemId"))) return d;
        return null;
    }

    /** The login challenge a register or login request carries, once validated with that same signature. */
    JsonObject validatedLogin(JsonObject nemIdSignature) {
        JsonObject c = s.challenges.get(str(nemIdSignature, "challenge"));
        String signature = str(nemIdSignature, "encodedSignature");
        if (c == null || !"login".equals(str(c, "purpose")) || signature == null || !signature.equals(str(c, "signature"))) {
            throw new ApiError(400, "NEMID_SIGNATURE_INVALID", "The NemID signature was not validated for this challenge");
        }
        return c;
    }

    /** A signing flow's approval: a NemID signature over a signing challenge of this debtor, or a biometric one. */
    void checkApproval(JsonObject body, Req r) throws GeneralSecurityException {
        JsonObject bio = objOrNull(body, "biometricApprovalRequest"), nemId = objOrNull(body, "nemIDSignature");
        if (bio != null) checkBiometric(bio, r);
        else if (nemId != null) checkNemId(nemId, r.debtor);
        else throw new ApiError(400, "SIGNATURE_MISSING", "The request carries neither nemIDSignature nor biometricApprovalRequest");
    }

    void checkNemId(JsonObject sig, JsonObject debtor) {
        JsonObject c = s.challenges.get(str(sig, "challenge"));
        String signature = str(sig, "encodedSignature");
        if (c == null || !"sign".equals(str(c, "purpose")) || !str(debtor, "id").equals(str(c, "debtorId"))
                || signature == null || signature.isEmpty()) {
            throw new ApiError(400, "NEMID_SIGNATURE_INVALID", "No NemID signing challenge " + str(sig, "challenge") + " for this debtor, or no signature");
        }
        if (c.has("usedAt")) throw new ApiError(400, "NEMID_SIGNATURE_USED", "This NemID signature was used already");
        c.addProperty("usedAt", State.now());
    }

    // ---------------------------------------------------------------- biometrics

    /** BiometricsParametersResponse: {parameters: base64 payload the device signs}. */
    Object bioParameters(Req r, String scaType, String text, String collectionRequestId) {
        JsonObject creditor = null;
        if (collectionRequestId != null) creditor = s.record("creditors", str(s.mine("payment-requests", collectionRequestId, r.debtor), "creditorId"));
        JsonObject payload = fields("pid", str(r.debtor, "id"), "scaType", scaType, "collectionRequestId", collectionRequestId,
                "creditorName", creditor == null ? null : str(creditor, "name"), "text", text, "nonce", s.digits(12), "issuedAt", State.now());
        String parameters = b64(BackendServer.GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        s.bioPayloads.put(parameters, fields("debtorId", str(r.debtor, "id"), "scaType", scaType));
        return fields("parameters", parameters);
    }

    void checkBiometric(JsonObject bio, Req r) throws GeneralSecurityException {
        JsonObject issued = s.bioPayloads.get(str(bio, "parameters"));
        if (issued == null || !str(r.debtor, "id").equals(str(issued, "debtorId"))) {
            throw new ApiError(400, "BIOMETRIC_PARAMETERS_UNKNOWN", "These biometric parameters were not handed to this debtor");
        }
        if (issued.has("usedAt")) throw new ApiError(400, "BIOMETRIC_PARAMETERS_USED", "These biometric parameters were used already");
        byte[] payload = unb64(str(bio, "parameters")), signature = unb64(str(bio, "token"));
        boolean anyKey = false;
        for (JsonObject device : s.devices.values()) {
            if (!str(r.debtor, "id").equals(str(device, "debtorId")) || !device.has("bioKey")) continue;
            anyKey = true;
            if (payload != null && signature != null && verifyEc(str(device, "bioKey"), payload, signature)) {
                issued.addProperty("usedAt", State.now());
                return;
            }
        }
        if (!anyKey) throw new ApiError(400, "1490", "No device key of this debtor was validated (settings/devices with bioSignature)");
        throw new ApiError(400, "BIOMETRIC_SIGNATURE_INVALID", "The biometric token does not verify with the debtor's device key");
    }

    /** Binds the key sent with the login parameters: bioSignature must sign the NemID signature's bytes. */
    void bindDeviceKey(JsonObject device, String bioSignature, JsonObject nemIdSignature) throws GeneralSecurityException {
        String key = device.has("bioKey") ? str(device, "bioKey") : str(device, "bioKeyPending");
        byte[] signed = unb64(str(nemIdSignature, "encodedSignature")), sig = unb64(bioSignature);
        if (key == null) throw new ApiError(400, "1490", "No public key was sent with this device's NemID login (bioPublicKey)");
        if (signed == null || sig == null || !verifyEc(key, signed, sig)) throw new ApiError(400, "1490", "bioSignature does not verify with the device's public key");
        device.addProperty("bioKey", key);
        device.remove("bioKeyPending");
    }

    /** Verifies SHA256withECDSA with a P-256 key given as base64 of 0x04|X|Y (X and Y without leading zero bytes). */
    static boolean verifyEc(String rawKey, byte[] data, byte[] signature) throws GeneralSecurityException {
        byte[] raw = unb64(rawKey);
        if (raw == null || raw.length < 3 || raw[0] != 4) return false;
        AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
        ap.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
        int n = raw.length - 1;
        for (int xLen : new int[]{32, n - 32, n / 2}) {
            if (xLen < 1 || xLen > 32 || n - xLen < 1 || n - xLen > 32) continue;
            BigInteger x = new BigInteger(1, Arrays.copyOfRange(raw, 1, 1 + xLen)), y = new BigInteger(1, Arrays.copyOfRange(raw, 1 + xLen, raw.length));
            try {
                PublicKey key = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
                Signature v = Signature.getInstance("SHA256withECDSA");
                v.initVerify(key);
                v.update(data);
                if (v.verify(signature)) return true;
            } catch (GeneralSecurityException ignored) {
                // not this split of X and Y
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- what is signed

    String paymentText(Req r) {
        JsonObject body = r.json(), payment = obj(body, "payment"), mandate = obj(body, "mandate");
        StringBuilder t = new StringBuilder();
        if (payment.has("amount")) {
            JsonObject ocr = obj(payment, "ocrNumber");
            t.append("Pay ").append(payment.get("amount").getAsString()).append(" DKK to creditor ").append(str(ocr, "creditorIdentifier"))
                    .append(" (payment id ").append(str(ocr, "paymentIdentifier")).append(") on ").append(day(str(payment, "dueDate"))).append(". ");
        }
        if (str(mandate, "pbsNumber") != null) {
            t.append("Payment agreement with PBS ").append(str(mandate, "pbsNumber")).append('/').append(str(mandate, "debtorGroupNumber"))
                    .append(", customer ").append(str(mandate, "clientNumber")).append('.');
        }
        return t.length() == 0 ? "Approve" : t.toString().trim();
    }

    String requestText(Req r) {
        JsonObject cr = s.out("payment-requests", s.mine("payment-requests", r.var("crId"), r.debtor));
        return "Pay " + str(cr, "amount") + " " + str(cr, "currency") + " to " + str(cr, "creditorName") + ": " + State.or(cr, "productText", "");
    }

    String agreementRequestText(Req r) {
        String id = r.var("mrId") != null ? r.var("mrId") : str(r.json(), "mandateRequestId");
        JsonObject mr = s.out("agreement-requests", s.mine("agreement-requests", id, r.debtor));
        return "Payment agreement with " + str(obj(mr, "creditor"), "name") + ", customer " + str(mr, "clientNumber");
    }

    static String day(String date) {
        Long m = State.millis(date);
        return m == null ? String.valueOf(date) : State.iso(m).substring(0, 10);
    }

    static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    static byte[] unb64(String s) {
        try { return s == null ? null : Base64.getMimeDecoder().decode(s); } catch (IllegalArgumentException e) { return null; }
    }
}
