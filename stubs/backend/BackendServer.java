// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// serves https://api.bills.example/v1 (the REST API), the card form at
// https://pay1.dibspayment.com/betalingsservice/ and an admin path /admin/ for tests, all on
// 127.0.0.1 from state held in memory.
// Run: java -cp <class path with Gson> backend.BackendServer <port> <keystore.p12> <password> <seed.json>
// Prints READY when listening; stops on SIGTERM or when its stdin closes.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One route: verb, path pattern with {names}, whether the security token is required. */
    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final String method; final String[] parts; final boolean auth; final Handler handler;
        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method; this.parts = pattern.substring(1).split("/"); this.auth = auth; this.handler = handler;
        }
        boolean matches(String method, String[] path, Map<String, String> vars) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    /** The one router: API routes under /v1, the card form, the admin path. */
    static final class Router {
        final List<Route> routes = new ArrayList<>();
        void add(String method, String pattern, boolean auth, Handler h) { routes.add(new Route(method, pattern, auth, h)); }
        /** A route of the REST API, under the base path /v1 of https://api.bills.example/v1. */
        void api(String method, String pattern, boolean auth, Handler h) { add(method, "/v1" + pattern, auth, h); }
        Route find(String method, String path, Map<String, String> vars) {
            String[] parts = path.substring(1).split("/");
            for (Route route : routes) {
                vars.clear();
                if (route.matches(method, parts, vars)) return route;
            }
            return null;
        }
    }

    /** A request as the handlers see it. */
    static final class Req {
        String method, path, rawBody;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> vars = new HashMap<>();
        HttpExchange exchange;
        JsonObject debtor;
        String var(String name) { return vars.get(name); }
        String q(String name) { List<String> v = query.get(name); return v == null || v.isEmpty() ? null : v.get(v.size() - 1); }
        List<String> qs(String name) { List<String> v = query.get(name); return v == null ? new ArrayList<String>() : v; }
        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }
        JsonObject json() {
            if (rawBody == null || rawBody.trim().isEmpty()) return new JsonObject();
            try {
                JsonElement e = com.google.gson.JsonParser.parseString(rawBody);
                if (!e.isJsonObject()) throw new ApiError(400, "BAD_REQUEST", "Body must be a JSON object");
                return e.getAsJsonObject();
            } catch (com.google.gson.JsonParseException ex) {
                throw new ApiError(400, "BAD_REQUEST", "Body is not JSON: " + ex.getMessage());
            }
        }
        Map<String, String> form() { return parseQuery(rawBody == null ? "" : rawBody, new LinkedHashMap<String, List<String>>()); }
    }

    /** An HTTP error answered as {"errors":[{"code","message","status"}]}, the app's WSErrorResponse. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    /** A raw answer: status, content type, body (null for none), extra headers. */
    static final class Raw {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Raw(int status, String type, String body) { this(status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8)); }
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Raw empty(int status) { return new Raw(status, null, (byte[]) null); }
    }

    final State state;
    final Router router = new Router();

    BackendServer(State state) {
        this.state = state;
        SigningApi signing = new SigningApi(state);
        signing.routes(router);
        new DebtorApi(state, signing).routes(router);
        new AccountsApi(state).routes(router);
        new PaymentsApi(state, signing).routes(router);
        new AgreementsApi(state, signing).routes(router);
        new CardForm(state).routes(router);
        new Admin(state).routes(router);
    }

    void handle(HttpExchange ex) throws IOException {
        Raw answer;
        try {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod().toUpperCase();
            r.path = ex.getRequestURI().getRawPath();
            if (ex.getRequestURI().getRawQuery() != null) parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.rawBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            answer = dispatch(r);
        } catch (ApiError e) {
            answer = error(e.status, e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, "INTERNAL", String.valueOf(e));
        }
        for (Map.Entry<String, String> h : answer.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (answer.type != null) ex.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.body == null || answer.status == 204) {
            ex.sendResponseHeaders(answer.status, -1);
        } else {
            ex.sendResponseHeaders(answer.status, answer.body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(answer.body); }
        }
        ex.close();
    }

    Raw dispatch(Req r) throws Exception {
        Route route = router.find(r.method, r.path, r.vars);
        if (route == null) throw new ApiError(404, "NOT_FOUND", "No endpoint " + r.method + " " + r.path);
        synchronized (state) {
            if (route.auth) authenticate(r);
            Object result = route.handler.handle(r);
            if (result instanceof Raw) return (Raw) result;
            if (result instanceof Integer) return Raw.empty((Integer) result);
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", (JsonElement) result);
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(wrapped));
        }
    }

    /** The header x-bsi-security-token names the debtor; a {d} in the path must be that debtor. */
    void authenticate(Req r) {
        String token = r.header("x-bsi-security-token");
        String debtorId = token == null ? null : state.tokens.get(token);
        if (debtorId == null) throw new ApiError(401, "1270", "Missing or unknown x-bsi-security-token");
        if (r.var("d") != null && !r.var("d").equals(debtorId)) throw new ApiError(401, "1270", "The security token belongs to another debtor");
        r.debtor = state.record("debtors", debtorId);
        if (r.debtor == null) throw new ApiError(401, "1270", "The debtor of this token is gone");
    }

    static Raw error(int status, String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.addProperty("status", status);
        com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
        errors.add(e);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    static Map<String, String> parseQuery(String raw, Map<String, List<String>> into) {
        Map<String, String> last = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = into.get(k);
            if (values == null) into.put(k, values = new ArrayList<>());
            values.add(v);
            last.put(k, v);
        }
        return last;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: backend.BackendServer <port> <keystore.p12> <password> <seed.json>");
            System.exit(2);
        }
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) { keyStore.load(in, password); }
        String alias = keyStore.aliases().nextElement();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        Certificate cert = keyStore.getCertificate(alias);
        State state = new State(Paths.get(args[3]), (PrivateKey) keyStore.getKey(alias, password), cert.getEncoded());
        final BackendServer backend = new BackendServer(state);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", backend::handle);
        server.start();
        Thread stdin = new Thread(() -> {
            try { while (System.in.read() >= 0) { /* keep reading until the parent closes stdin */ } } catch (IOException ignored) { }
            System.exit(0);
        }, "stdin-watch");
        stdin.setDaemon(true);
        stdin.start();
        System.out.println("READY");
        System.out.flush();
    }
}
