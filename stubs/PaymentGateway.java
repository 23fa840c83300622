// A stand-in for the payment gateway's servers, so the payment SDK's code can run on this machine; it
// moves no money. It answers the SDK's calls from each request: the pay API, the config sync, the saved
// instruments and event ingestion. Point the SDK at it with the System property
// valdano.sdk.gateway_host=http://127.0.0.1:PORT
// Run: java stubs/PaymentGateway.java [port]   (port defaults to 8090; JDK 17, no other jars)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentGateway {
    record Reply(int code, String type, String body) {}

    static final Pattern PAY = Pattern.compile("/apis/(pg|b2b-pg|pg-sandbox)/(checkout|payments)/v2/sdk/pay");
    static final Pattern CONFIG = Pattern.compile("/apis/(pg|pg-sandbox)/sdk/v1/config");
    static final Pattern SAVED = Pattern.compile("/apis/(pg|pg-sandbox)/payments/v2/sdk/saved-instruments");
    static final String EVENTS = "/apis/pg-ingestion/client/v1/events/batch";
    static final Pattern BEARER = Pattern.compile("(?:O-)?Bearer\\s+(\\S+)");
    static final SecureRandom random = new SecureRandom();
    static int port;

    public static void main(String[] args) throws Exception {
        port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PaymentGateway::handle);
        server.start();
        System.out.println("Payment gateway stand-in on http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (IllegalArgumentException e) {
            reply = error(400, "BAD_REQUEST", e.getMessage());
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        byte[] bytes = reply.body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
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
        if ((pay || saved) && (auth == null || !BEARER.matcher(auth.trim()).matches()))
            return error(401, "UNAUTHORIZED", "Missing or empty Authorization token");
        if (!(Json.parse(new String(ex.getRequestBody().readAllBytes(), UTF_8)) instanceof Map<?, ?> body))
            throw new IllegalArgumentException("Body must be a JSON object");
        if (events) {
            if (!(body.get("events") instanceof List<?> list)) throw new IllegalArgumentException("events must be an array");
            return ok("{\"success\":true,\"count\":" + list.size() + "}");
        }
        if (config) return ok("{\"sdkConfig\":{\"isShouldShowEnabled\":true},"
                + "\"paymentOptions\":{\"isEnabled\":true,\"apiTimeout\":10000}}");
        Object merchantId = map(body.get("sdkContext")).get("merchantId");
        String merchant = merchantId instanceof String s && !s.isBlank() ? s : "MERCHANT";
        if (saved) {
            String scheme = path.startsWith("/apis/pg-sandbox/") ? "ppesim" : "ppe";
            return ok("{\"type\":\"CONSENT_NOT_GRANTED\",\"intentUrl\":" + q(scheme + "://linkinstruments?merchantId="
                    + enc(merchant) + "&requestId=" + id("LNK")) + "}");
        }
        String type = String.valueOf(map(body.get("paymentMode")).get("type")), ref = id("T");
        switch (type) {
            case "PAY_PAGE":
                // The pay page lives on the gateway's own https host (the SDK opens no other), which is
                // not served here: a run on this machine ends the page through the SDK's PgSdkBridge.
                String host = path.startsWith("/apis/pg-sandbox/") ? "simulator-uat" : path.startsWith("/apis/b2b-pg/") ? "api-stage" : "api";
                return ok("{\"redirectUrl\":" + q("https://" + host + ".valdano.com/pay-page?order=" + ref) + "}");
            case "UPI_INTENT", "PPE_INTENT":
                return ok("{\"intentUrl\":" + q("upi://pay?pa=" + enc(merchant.toLowerCase() + "@valdano") + "&pn="
                        + enc(merchant) + "&tr=" + ref + "&cu=INR") + "}");
            case "UPI_COLLECT":
                return ok("{\"paymentModeType\":\"UPI_COLLECT\",\"transactionId\":" + q(ref) + "}");
        }
        return error(400, "INVALID_PAYMENT_MODE", "Unknown paymentMode.type " + type);
    }

    static Reply ok(String json) { return new Reply(200, "application/json", json); }

    static Reply error(int code, String errorCode, String message) {
        return new Reply(code, "application/json", "{\"success\":false,\"code\":" + q(errorCode) + ",\"message\":" + q(message) + "}");
    }

    static Map<?, ?> map(Object o) { return o instanceof Map<?, ?> m ? m : Map.of(); }

    static String id(String prefix) { return prefix + System.currentTimeMillis() + String.format("%04d", random.nextInt(10_000)); }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** Just enough JSON reading for the small request bodies: maps, lists, strings, numbers, booleans, null. */
    static final class Json {
        static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            try {
                Object v = j.value();
                j.ws();
                if (j.i == s.length()) return v;
            } catch (IndexOutOfBoundsException | NumberFormatException e) { /* reported below */ }
            throw j.bad();
        }

        IllegalArgumentException bad() { return new IllegalArgumentException("Bad JSON near offset " + i); }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        boolean eat(char c) {
            ws();
            return i < s.length() && s.charAt(i) == c && ++i > 0;
        }

        void expect(char c) { if (!eat(c)) throw bad(); }

        Object value() {
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (!eat('}')) {
                    do { ws(); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                    expect('}');
                }
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (!eat(']')) {
                    do l.add(value()); while (eat(','));
                    expect(']');
                }
                return l;
            }
            if (s.charAt(i) == '"') return string();
            for (String word : new String[] {"true", "false", "null"})
                if (s.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            Matcher m = NUMBER.matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw bad();
            i = m.end();
            return Double.valueOf(m.group());
        }

        String string() {
            if (s.charAt(i++) != '"') throw bad();
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                int k = "\"\\/bfnrt".indexOf(e);
                if (k >= 0) b.append("\"\\/\b\f\n\r\t".charAt(k));
                else if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else throw bad();
            }
            return b.toString();
        }
    }
}
