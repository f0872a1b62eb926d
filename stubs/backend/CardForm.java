// Stand-in for the app's backend, for tests and tries on this machine (not part of the app):
// the payment gateway's card form as a plain stand-in. FetchDibsHtmlOperation posts the fields of
// GET .../dibs/parameters/add-card to https://pay1.dibspayment.com/betalingsservice/; the answer is
// an HTML page with a card form. Submitting it (POST .../betalingsservice/card) redirects to the
// accept URL dibscallback://addCardResponse?cardnomask=..&cardprefix=..&transact=..&cardexpdate=yyMM&cardtype=..
// that DibsCallbackParser reads; "transact" is the ticket POST /debtors/{d}/cards must carry.
package backend;

import static backend.State.fields;
import static backend.State.str;

import backend.BackendServer.Raw;
import backend.BackendServer.Req;
import backend.BackendServer.Router;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

final class CardForm {
    static final String[] SIGNED = {"currency", "lang", "merchant", "orderid", "paytype", "mitType", "accepturl", "cancelurl", "amount"};
    static final String BASE = "https://pay1.dibspayment.com/betalingsservice/";
    final State s;

    CardForm(State s) { this.s = s; }

    void routes(Router r) {
        r.add("POST", "/betalingsservice/", false, this::form);
        r.add("POST", "/betalingsservice/card", false, this::submit);
        r.add("GET", "/betalingsservice/cancelled", false, q -> html(200, "Cancelled", "<p>No card was added.</p>"));
    }

    /** Checks the MAC of the posted order and answers the card form. */
    Object form(Req r) throws Exception {
        Map<String, String> in = r.form();
        Map<String, String> signed = new LinkedHashMap<>();
        for (String k : SIGNED) signed.put(k, in.get(k) == null ? "" : in.get(k));
        JsonObject order = s.orders.get(in.get("orderid"));
        if (order == null || !AccountsApi.mac(s, signed).equals(in.get("MAC"))) {
            return html(400, "Rejected", "<p>Unknown order or wrong MAC.</p>");
        }
        order.add("fields", BackendServer.GSON.toJsonTree(signed));
        return html(200, "Add card", page(in.get("orderid"), null, in.get("merchant")));
    }

    String page(String orderId, String error, String merchant) {
        return "<p>Merchant " + esc(merchant) + ", order " + esc(orderId) + "</p>"
                + (error == null ? "" : "<p id=\"error\" style=\"color:#b00\">" + esc(error) + "</p>")
                + "<form id=\"cardform\" method=\"post\" action=\"" + BASE + "card\">"
                + "<input type=\"hidden\" name=\"orderid\" value=\"" + esc(orderId) + "\">"
                + "<p><label>Card number <input name=\"cardno\" inputmode=\"numeric\" autocomplete=\"cc-number\"></label></p>"
                + "<p><label>Expiry month (MM) <input name=\"expmon\" size=\"2\"></label> <label>year (YY) <input name=\"expyear\" size=\"2\"></label></p>"
                + "<p><label>CVC <input name=\"cvc\" size=\"4\"></label></p>"
                + "<p><button type=\"submit\">Add card</button></p></form>";
    }

    /** Validates the card and redirects to the accept URL with the card's masked number and a ticket. */
    Object submit(Req r) {
        Map<String, String> in = r.form();
        String orderId = in.get("orderid");
        JsonObject order = s.orders.get(orderId);
        if (order == null || !order.has("fields")) return html(400, "Rejected", "<p>Unknown order.</p>");
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : order.getAsJsonObject("fields").entrySet()) fields.put(e.getKey(), e.getValue().getAsString());
        long timeout = Long.parseLong(State.or(s.dibs, "timeoutSeconds", "900")) * 1000;
        if (System.currentTimeMillis() - order.get("createdAt").getAsLong() > timeout) {
            return redirect("dibscallback://sessionTimeout?orderid=" + orderId);
        }
        String number = in.getOrDefault("cardno", "").replaceAll("[ -]", ""), mon = in.getOrDefault("expmon", "").trim(), year = in.getOrDefault("expyear", "").trim();
        String error = null;
        if (!number.matches("\\d{13,19}") || !luhn(number)) error = "The card number is not valid.";
        else if (!mon.matches("0?[1-9]|1[0-2]") || !year.matches("\\d{2}")) error = "Give the expiry as MM and YY.";
        else if (!in.getOrDefault("cvc", "").trim().matches("\\d{3,4}")) error = "The CVC has 3 or 4 digits.";
        else {
            Calendar c = Calendar.getInstance();
            int yy = c.get(Calendar.YEAR) % 100, mm = c.get(Calendar.MONTH) + 1;
            if (Integer.parseInt(year) < yy || Integer.parseInt(year) == yy && Integer.parseInt(mon) < mm) error = "The card has expired.";
        }
        if (error != null) return html(200, "Add card", page(orderId, error, fields.get("merchant")));
        String ticket = s.digits(9), prefix = number.substring(0, 6), month = String.format("%02d", Integer.parseInt(mon));
        StringBuilder mask = new StringBuilder(prefix);
        while (mask.length() < number.length() - 4) mask.append('X');
        mask.append(number.substring(number.length() - 4));
        String[] type = cardType(number);
        s.tickets.put(ticket, fields("debtorId", str(order, "debtorId"), "orderid", orderId, "mask", mask.toString(), "cardType", type[1],
                "expiry", fields("year", Integer.parseInt(year), "month", Integer.parseInt(month))));
        String query = "cardnomask=" + enc(mask.toString()) + "&cardprefix=" + prefix + "&transact=" + ticket + "&cardexpdate=" + year + month
                + "&cardtype=" + enc(type[0]) + "&orderid=" + enc(orderId);
        s.tickets.get(ticket).addProperty("returnParameters", query);
        s.orders.remove(orderId);
        return redirect(fields.get("accepturl") + "?" + query);
    }

    /** The card name in the callback (one of CardType's names) and the CardType it belongs to. */
    static String[] cardType(String number) {
        if (number.startsWith("4571")) return new String[]{"V-DK", "DK"};
        if (number.startsWith("5019")) return new String[]{"DK", "DK"};
        if (number.matches("4026.*|4175.*|4405.*|4508.*|4844.*|4913.*|4917.*")) return new String[]{"ELEC", "ELEC"};
        if (number.startsWith("4")) return new String[]{"VISA", "VISA"};
        if (number.matches("5[1-5].*|2[2-7].*")) return new String[]{"MC", "MC"};
        if (number.matches("50.*|5[6-9].*|6.*")) return new String[]{"MTRO", "MTRO"};
        return new String[]{"UNKNOWN", "UNKNOWN"};
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static Raw redirect(String url) {
        Raw raw = html(302, "Card added", "<p><a id=\"result\" href=\"" + esc(url) + "\">Continue</a></p>");
        raw.headers.put("Location", url);
        return raw;
    }

    static Raw html(int status, String title, String body) {
        return new Raw(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><!-- card form stand-in for tests --><h1>" + title + "</h1>" + body + "</body></html>");
    }

    static String esc(String v) { return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

    static String enc(String v) {
        try { return URLEncoder.encode(v, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
}
