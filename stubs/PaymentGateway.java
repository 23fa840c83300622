// A stand-in for the payment gateway's servers, so the payment SDK's code can run on this machine; it
// moves no money. It answers the SDK's calls from each request: the pay API, the config sync, the saved
// instruments (kept per user token; one linked user is seeded) and event ingestion. Point the SDK at it
// with the System property valdano.sdk.gateway_host=http://127.0.0.1:PORT
// Run: java -cp <gson jar> stubs/PaymentGateway.java [port]   (port defaults to 8090)

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentGateway {
    record Reply(int code, Object body) {}

    static final Pattern PAY = Pattern.compile("/apis/(pg|b2b-pg|pg-sandbox)/(checkout|payments)/v2/sdk/pay");
    static final Pattern CONFIG = Pattern.compile("/apis/(pg|pg-sandbox)/sdk/v1/config");
    static final Pattern SAVED = Pattern.compile("/apis/(pg|pg-sandbox)/payments/v2/sdk/saved-instruments");
    static final String EVENTS = "/apis/pg-ingestion/client/v1/events/batch";
    static final Pattern BEARER = Pattern.compile("(?:O-)?Bearer\\s+(\\S+)");
    static final String LINKED_TOKEN = "linked-user-token";
    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    /** The instruments each linked user has saved, by the user token the merchant passes. */
    static final Map<String, List<Map<String, Object>>> savedInstruments = new HashMap<>();
    static int port;

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PaymentGateway::handle);
        server.start();
        System.out.println("Payment gateway stand-in on http://127.0.0.1:" + port);
    }

    /** One linked user (token linked-user-token) with a bank account and a UPI Lite instrument. */
    static void seed() {
        String logos = "http://127.0.0.1:" + port + "/logos/";
        savedInstruments.put(LINKED_TOKEN, List.of(
                Map.of("type", "ACCOUNT", "title", "HDFC Bank", "subTitle", "XXXX4321", "logoUrl", logos + "hdfc.png",
                        "isAvailable", true, "priority", 1, "bankCode", "HDFC", "id", "Salary account"),
                Map.of("type", "UPI_LITE", "title", "UPI Lite", "subTitle", "Balance 200.00", "logoUrl", logos + "upi-lite.png",
                        "isAvailable", false, "priority", 2)));
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (JsonParseException | IllegalStateException e) {
            reply = error(400, "BAD_REQUEST", "Body must be a JSON object");
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        byte[] bytes = gson.toJson(reply.body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = ex.getRequestMethod().equals("POST");
        boolean pay = PAY.matcher(path).matches(), saved = SAVED.matcher(path).matches();
        boolean config = CONFIG.matcher(path).matches(), events = path.equals(EVENTS);
        if (!post || !(pay || saved || config || events)) return error(404, "NOT_FOUND", "No endpoint " + path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher bearer = BEARER.matcher(auth == null ? "" : auth.trim());
        if ((pay || saved) && !bearer.matches()) return error(401, "UNAUTHORIZED", "Missing or empty Authorization token");
        JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
        if (events) {
            if (!(body.get("events") instanceof JsonArray list))
                return error(400, "BAD_REQUEST", "events must be an array");
            return ok(Map.of("success", true, "count", list.size()));
        }
        if (config) return ok(Map.of("sdkConfig", Map.of("isShouldShowEnabled", true),
                "paymentOptions", Map.of("isEnabled", true, "apiTimeout", 10000)));
        String merchant = string(object(body, "sdkContext").get("merchantId"));
        if (merchant.isBlank()) merchant = "MERCHANT";
        boolean sandbox = path.startsWith("/apis/pg-sandbox/");
        if (saved) {
            List<Map<String, Object>> instruments = savedInstruments.get(bearer.group(1));
            if (instruments != null) return ok(Map.of("type", "SAVED_INSTRUMENTS", "instrumentList", instruments));
            return ok(Map.of("type", "CONSENT_NOT_GRANTED", "intentUrl", (sandbox ? "ppesim" : "ppe")
                    + "://linkinstruments?merchantId=" + enc(merchant) + "&requestId=" + id("LNK")));
        }
        String type = string(object(body, "paymentMode").get("type")), ref = id("T");
        switch (type) {
            case "PAY_PAGE":
                // The pay page lives on the gateway's own https host (the SDK opens no other), which is
                // not served here: a run on this machine ends the page through the SDK's PgSdkBridge.
                String host = sandbox ? "simulator-uat" : path.startsWith("/apis/b2b-pg/") ? "api-stage" : "api";
                return ok(Map.of("redirectUrl", "https://" + host + ".valdano.com/pay-page?order=" + ref));
            case "UPI_INTENT", "PPE_INTENT":
                return ok(Map.of("intentUrl", "upi://pay?pa=" + enc(merchant.toLowerCase() + "@valdano") + "&pn="
                        + enc(merchant) + "&tr=" + ref + "&cu=INR"));
            case "UPI_COLLECT":
                return ok(Map.of("paymentModeType", "UPI_COLLECT", "transactionId", ref));
        }
        return error(400, "INVALID_PAYMENT_MODE", "Unknown paymentMode.type " + type);
    }

    static Reply ok(Object body) { return new Reply(200, body); }

    static Reply error(int code, String errorCode, String message) {
        return new Reply(code, Map.of("success", false, "code", errorCode, "message", message));
    }

    static JsonObject object(JsonObject body, String key) {
        return body.get(key) instanceof JsonObject o ? o : new JsonObject();
    }

    static String string(JsonElement e) { return e != null && e.isJsonPrimitive() ? e.getAsString() : ""; }

    static String id(String prefix) { return prefix + System.currentTimeMillis() + String.format("%04d", random.nextInt(10_000)); }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8); }
}
