// A stand-in replacement for the Paperwala app's backend: in-memory data (lost on exit), for runs
// and tests on this machine. Serves the endpoints the app calls under http://127.0.0.1:PORT/api/.
// Run: java -cp <gson jar> stubs/PaperwalaBackend.java [port]   (port defaults to 8080)

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PaperwalaBackend {
    static class Brand { String id, name, price; }
    static class Vendor { int id; String name, email, phone, address, latitude, longitude, state_id, city_id, govt_id; }
    static class Customer { int id; String name, email, phone, address, latitude, longitude, state_id, city_id, vendor_id, created_at; }
    static class Sub { int id; String customer_id, brand_id, start_date, stop_date, status, created_at, updated_at; }
    static class Bill { int id; String customer_id, brand_id, billing_month, total_amount, status, qr_code, paid_amount, payment_method, transaction_id, created_at, updated_at; }
    static class Report { int id; String date, start_date, end_date, status, customer_id, brand_id, created_at, updated_at; }
    record Reply(int code, Map<String, Object> body) {}

    static final Gson gson = new Gson();
    static final SecureRandom random = new SecureRandom();
    static final List<Brand> brands = new ArrayList<>();
    static final List<Vendor> vendors = new ArrayList<>();
    static final List<Customer> customers = new ArrayList<>();
    static final List<Sub> subs = new ArrayList<>();
    static final List<Bill> bills = new ArrayList<>();
    static final List<Report> notRequired = new ArrayList<>(), notReceived = new ArrayList<>();
    static final Map<String, String> customerOtps = new HashMap<>(), vendorOtps = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PaperwalaBackend::handle);
        server.start();
        System.out.println("Paperwala stand-in backend on http://127.0.0.1:" + port + "/api/");
    }

    /** Three brands, vendor 1 (9000000001), customer 1 (9000000002) with subscription 1, a paid and an unpaid bill. */
    static void seed() {
        brands.addAll(List.of(gson.fromJson("[{id:'1',name:'The Times of India',price:'5.00'},"
                + "{id:'2',name:'The Hindu',price:'6.50'},{id:'3',name:'Dainik Bhaskar',price:'4.00'}]", Brand[].class)));
        vendors.add(gson.fromJson("{id:1,name:'Ravi News Agency',email:'ravi@example.com',phone:'9000000001',"
                + "address:'12 Market Road',state_id:'1',city_id:'1'}", Vendor.class));
        register(new HashMap<>(Map.of("name", "Asha Verma", "email", "asha@example.com", "phone", "9000000002",
                "address", "4 Lake View", "state_id", "1", "city_id", "1", "vendor_id", "1")));
        subscribe(new HashMap<>(Map.of("customer_id", "1", "brand_id", "1",
                "start_date", LocalDate.now().minusMonths(2).withDayOfMonth(1).toString())));
        for (int i = 2; i >= 1; i--) {
            LocalDate month = LocalDate.now().minusMonths(i);
            Bill b = new Bill();
            b.id = bills.size() + 1; b.customer_id = "1"; b.brand_id = "1"; b.billing_month = month.toString().substring(0, 7);
            b.total_amount = String.format("%.2f", Double.parseDouble(brands.get(0).price) * month.lengthOfMonth());
            b.status = i == 2 ? "paid" : "unpaid"; b.created_at = b.updated_at = now();
            bills.add(b);
        }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> in = params(ex);
            reply = path.startsWith("/api/") ? route(ex.getRequestMethod(), path.substring(5).replaceAll("/+$", ""), in) : null;
            if (reply == null) reply = fail(404, "Not found");
        } catch (Exception e) {
            reply = fail(400, "Bad request: " + e.getMessage());
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code);
        byte[] bytes = gson.toJson(reply.body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string plus the form or JSON body, every value as a string. */
    static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> in = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), in);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json")) {
            readForm(body, in);
        } else if (!body.isBlank()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) in.put(e.getKey(), e.getValue().getAsString());
        }
        return in;
    }

    static void readForm(String text, Map<String, String> in) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) in.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
    }

    /** The reply for a path below /api/, or null when no endpoint matches. */
    static Reply route(String m, String path, Map<String, String> in) {
        switch (m + " " + path) {
            case "POST customers/send-otp": return sendOtp(customerOtps, in.get("phone"), false);
            case "POST vendors/send-otp": return sendOtp(vendorOtps, in.get("phone"), true);
            case "POST customers/verify-otp":
                if (!checkOtp(customerOtps, in)) return fail(401, "Invalid OTP");
                Customer c = find(customers, x -> x.phone.equals(in.get("phone")));
                return ok(c == null ? "OTP verified, please register" : "OTP verified", c);
            case "POST vendors/login":
                if (!checkOtp(vendorOtps, in)) return fail(401, "Invalid OTP");
                Reply r = ok("Login successful", null);
                r.body.put("token", UUID.randomUUID().toString().replace("-", ""));
                r.body.put("vendor", find(vendors, x -> x.phone.equals(in.get("phone"))));
                return r;
            case "POST customers/register": return register(in);
            case "GET brands": return ok("Brands", brands);
            case "POST subscriptions": return subscribe(in);
            case "POST bills/payment": return pay(in);
            case "POST product-not-required": return report(notRequired, in, true);
            case "POST not-received-products": return report(notReceived, in, false);
        }
        String[] p = path.split("/");
        if (p.length != 3) return null;
        if (m.equals("PUT") && p[0].equals("subscriptions") && p[2].equals("stop")) return stop(p[1], in);
        if (m.equals("GET") && p[0].equals("customers")) {
            if (customer(p[1]) == null) return fail(404, "Customer not found");
            if (p[2].equals("stopped-subscriptions")) return ok("Subscriptions", rows(subs, p[1]::equals));
            if (p[2].equals("bills")) return ok("Bills", rows(bills, p[1]::equals));
        }
        if (m.equals("GET") && p[0].equals("vendors")) {
            if (vendor(p[1]) == null) return fail(404, "Vendor not found");
            List<Customer> mine = customers.stream().filter(c -> p[1].equals(c.vendor_id)).toList();
            Predicate<String> isMine = id -> mine.contains(customer(id));
            switch (p[2]) {
                case "customers": return ok("Customers", mine);
                case "subscriptions": return ok("Subscriptions", rows(subs, isMine));
                case "bills": return ok("Bills", rows(bills, isMine));
                case "not-required-products": return ok("Not required", rows(notRequired, isMine));
                case "not-received-products": return ok("Not received", rows(notReceived, isMine));
            }
        }
        return null;
    }

    static Reply sendOtp(Map<String, String> otps, String phone, boolean vendor) {
        if (blank(phone)) return fail(400, "Phone is required");
        if (vendor && find(vendors, v -> v.phone.equals(phone)) == null) return fail(404, "Vendor not found");
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(phone, otp);
        // No SMS here: the code is printed on this stand-in's console, not sent to the app.
        System.out.println("SMS to " + phone + ": " + otp);
        return ok("OTP sent", null);
    }

    /** True when the OTP is the one issued to the phone; it is then used up. */
    static boolean checkOtp(Map<String, String> otps, Map<String, String> in) {
        String otp = in.get("otp");
        return otp != null && otps.remove(in.get("phone"), otp);
    }

    static Reply register(Map<String, String> in) {
        if (blank(in.get("phone")) || blank(in.get("name"))) return fail(400, "Phone and name are required");
        if (find(customers, c -> c.phone.equals(in.get("phone"))) != null) return fail(409, "Phone already registered");
        String vendorId = blank(in.get("vendor_id")) ? String.valueOf(vendors.get(0).id) : in.get("vendor_id");
        if (vendor(vendorId) == null) return fail(400, "Unknown vendor");
        Customer c = gson.fromJson(gson.toJsonTree(in), Customer.class);
        c.id = customers.size() + 1; c.vendor_id = vendorId; c.created_at = now();
        customers.add(c);
        return ok("Customer registered", c);
    }

    static Reply subscribe(Map<String, String> in) {
        if (unknown(in) != null) return unknown(in);
        Sub s = gson.fromJson(gson.toJsonTree(in), Sub.class);
        if ((s.start_date = date(s.start_date)) == null) return fail(400, "Bad start_date");
        s.id = subs.size() + 1; s.stop_date = null; s.status = "active"; s.created_at = s.updated_at = now();
        subs.add(s);
        return ok("Subscribed to " + brand(s.brand_id).name, s);
    }

    static Reply stop(String id, Map<String, String> in) {
        Sub s = find(subs, x -> String.valueOf(x.id).equals(id));
        if (s == null) return fail(404, "Subscription not found");
        if (s.status.equals("stopped")) return fail(409, "Subscription already stopped");
        String stop = date(in.get("stop_date"));
        if (stop == null) return fail(400, "Bad stop_date");
        s.stop_date = stop; s.status = "stopped"; s.updated_at = now();
        return ok("Subscription stopped", s);
    }

    static Reply pay(Map<String, String> in) {
        Bill b = find(bills, x -> String.valueOf(x.id).equals(in.get("bill_id")));
        if (b == null) return fail(404, "Bill not found");
        if (b.status.equals("paid")) return fail(409, "Bill already paid");
        if (blank(in.get("transaction_id"))) return fail(400, "Transaction id is required");
        b.status = "paid"; b.paid_amount = in.get("amount"); b.payment_method = in.get("payment_method");
        b.transaction_id = in.get("transaction_id"); b.updated_at = now();
        return ok("Payment recorded for bill " + b.id, null);
    }

    /** Records a not-required range (start_date, end_date) or a not-received day (date). */
    static Reply report(List<Report> list, Map<String, String> in, boolean range) {
        if (unknown(in) != null) return unknown(in);
        Report r = new Report();
        if (range && ((r.start_date = date(in.get("start_date"))) == null || (r.end_date = date(in.get("end_date"))) == null))
            return fail(400, "Bad start_date or end_date");
        if (!range && (r.date = date(in.get("date"))) == null) return fail(400, "Bad date");
        r.id = list.size() + 1; r.customer_id = in.get("customer_id"); r.brand_id = in.get("brand_id");
        r.status = in.get("status"); r.created_at = r.updated_at = now();
        list.add(r);
        return ok(range ? "Not required recorded" : "Not received recorded", null);
    }

    /** A 400 reply when the request's customer_id or brand_id names nothing, else null. */
    static Reply unknown(Map<String, String> in) {
        if (customer(in.get("customer_id")) == null) return fail(400, "Unknown customer");
        return brand(in.get("brand_id")) == null ? fail(400, "Unknown brand") : null;
    }

    /** The rows whose customer_id passes, as JSON with the customer's and brand's details joined in. */
    static List<JsonObject> rows(List<?> list, Predicate<String> customerMatches) {
        List<JsonObject> out = new ArrayList<>();
        for (Object row : list) {
            JsonObject o = gson.toJsonTree(row).getAsJsonObject();
            if (!customerMatches.test(o.get("customer_id").getAsString())) continue;
            Customer c = customer(o.get("customer_id").getAsString());
            Brand b = brand(o.get("brand_id").getAsString());
            o.addProperty("customer_name", c.name);
            o.addProperty("customer_email", c.email);
            o.addProperty("customer_mobile", c.phone);
            o.addProperty("brand_name", b.name);
            o.add("customer", gson.toJsonTree(c));
            o.add("brand", gson.toJsonTree(b));
            out.add(o);
        }
        return out;
    }

    static <T> T find(List<T> list, Predicate<T> test) { return list.stream().filter(test).findFirst().orElse(null); }

    static Customer customer(String id) { return find(customers, c -> String.valueOf(c.id).equals(id)); }

    static Brand brand(String id) { return find(brands, b -> b.id.equals(id)); }

    static Vendor vendor(String id) { return find(vendors, v -> String.valueOf(v.id).equals(id)); }

    /** Takes yyyy-MM-dd or the unpadded y-M-d; gives yyyy-MM-dd, or null when not a date. */
    static String date(String text) {
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static Reply ok(String message, Object data) {
        Reply r = reply(200, true, message);
        if (data != null) r.body.put("data", data);
        return r;
    }

    static Reply fail(int code, String message) { return reply(code, false, message); }

    static Reply reply(int code, boolean status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return new Reply(code, body);
    }
}
