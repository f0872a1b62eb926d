// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// the admin path tests use to play the creditor side and to look inside (no token needed).
//   GET    /admin/state                    everything held, as JSON
//   GET    /admin/sms-code[?debtorId=|phoneNumber=]  the last SMS code sent
//   POST   /admin/{kind}                   add a record (kinds as in the seed file; link it with "cpr" or "debtorId")
//   PATCH  /admin/{kind}/{id}              merge fields into a record (e.g. {"status":"PAID"}, {"detailedStatus":"ACTIVE"})
//   DELETE /admin/{kind}/{id}              drop a record
//   PUT    /admin/terms                    {"version": "..."}: new terms the debtor must accept
//   POST   /admin/categories               add a category {"id", "da-DK": {name, description}, "en-GB": {...}}
//   POST   /admin/reset                    back to the seed file
// Values "now", "+3d", "-2h", "now+30m" become dates as in the seed file.
package backend;

import static backend.State.fields;
import static backend.State.str;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Admin {
    final State s;

    Admin(State s) { this.s = s; }

    void routes(Router r) {
        r.add("GET", "/admin/state", false, this::state);
        r.add("GET", "/admin/sms-code", false, this::smsCode);
        r.add("POST", "/admin/reset", false, q -> { s.reset(); return state(q); });
        r.add("PUT", "/admin/terms", false, q -> { s.terms.addProperty("version", State.required(q.json(), "version", "Terms version")); return s.terms; });
        r.add("PATCH", "/admin/dibs", false, q -> { for (Map.Entry<String, JsonElement> e : q.json().entrySet()) s.dibs.add(e.getKey(), e.getValue()); return s.dibs; });
        r.add("POST", "/admin/categories", false, q -> { s.categories.add(q.json()); return s.categories; });
        r.add("POST", "/admin/{kind}", false, this::add);
        r.add("PATCH", "/admin/{kind}/{id}", false, this::patch);
        r.add("DELETE", "/admin/{kind}/{id}", false, this::delete);
    }

    Object state(Req r) {
        JsonObject out = fields("terms", s.terms, "dibs", s.dibs, "limits", s.limits, "countries", s.countries, "categories", s.categories, "banks", s.banks);
        for (String kind : State.KINDS) out.add(kind, BackendServer.GSON.toJsonTree(s.all(kind).values()));
        for (Object[] m : new Object[][]{{"challenges", s.challenges}, {"devices", s.devices}, {"tokens", s.tokens}, {"orders", s.orders},
                {"tickets", s.tickets}, {"biometricPayloads", s.bioPayloads}, {"sms", s.sms}}) {
            out.add((String) m[0], BackendServer.GSON.toJsonTree(m[1]));
        }
        return out;
    }

    Object smsCode(Req r) {
        JsonObject found = null;
        for (JsonObject m : s.sms.values()) {
            if ((r.q("debtorId") == null || r.q("debtorId").equals(str(m, "debtorId")))
                    && (r.q("phoneNumber") == null || r.q("phoneNumber").equals(str(m, "phoneNumber")))) found = m;
        }
        if (found == null || !found.has("code")) throw new ApiError(404, "NOT_FOUND", "No SMS code pending");
        return fields("debtorId", str(found, "debtorId"), "phoneNumber", str(found, "phoneNumber"), "code", str(found, "code"));
    }

    Map<String, JsonObject> kind(Req r) {
        Map<String, JsonObject> records = s.records.get(r.var("kind"));
        if (records == null) throw new ApiError(404, "NOT_FOUND", "No kind " + r.var("kind") + "; kinds: " + State.KINDS);
        return records;
    }

    Object add(Req r) {
        kind(r);
        JsonObject rec = State.resolve(r.json(), null).getAsJsonObject();
        link(rec);
        boolean owned = !java.util.Arrays.asList("creditors", "agreement-payments").contains(r.var("kind"));
        if (owned && str(rec, "cpr") == null) throw new ApiError(400, "VALIDATION", "Give the owner as \"debtorId\" or \"cpr\" (a debtor: its own \"cpr\")");
        if (!owned && "agreement-payments".equals(r.var("kind")) && s.record("agreements", str(rec, "mandateId")) == null) {
            throw new ApiError(400, "VALIDATION", "Give the agreement as \"mandateId\"");
        }
        if (str(rec, "id") != null && s.record(r.var("kind"), str(rec, "id")) != null) throw new ApiError(400, "1140", "Id " + str(rec, "id") + " is taken");
        return s.add(r.var("kind"), rec);
    }

    Object patch(Req r) {
        JsonObject rec = kind(r).get(r.var("id"));
        if (rec == null) throw new ApiError(404, "NOT_FOUND", "No " + r.var("kind") + " " + r.var("id"));
        JsonObject changes = State.resolve(r.json(), null).getAsJsonObject();
        link(changes);
        changes.remove("id");
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue().isJsonNull()) rec.remove(e.getKey());
            else rec.add(e.getKey(), e.getValue());
        }
        return rec;
    }

    Object delete(Req r) {
        if (kind(r).remove(r.var("id")) == null) throw new ApiError(404, "NOT_FOUND", "No " + r.var("kind") + " " + r.var("id"));
        return 204;
    }

    /** "debtorId" names the owner by id; stored as its "cpr". */
    void link(JsonObject rec) {
        if (str(rec, "debtorId") == null || rec.has("cpr")) return;
        JsonObject debtor = s.record("debtors", str(rec, "debtorId"));
        if (debtor == null) throw new ApiError(400, "VALIDATION", "No debtor " + str(rec, "debtorId"));
        rec.addProperty("cpr", str(debtor, "cpr"));
        rec.remove("debtorId");
    }
}
