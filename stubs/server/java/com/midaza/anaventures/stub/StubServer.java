/*
 * Stand-in for the app's backend (app server and photo upload host), the courier's tracking API
 * (Delhivery) and the Instagram API. It replaces all of them in runs and tests: one HTTP server on
 * 127.0.0.1 that the app reaches through Constants.host (system property "anaventures.host").
 * State is kept in memory; the catalogue comes from stubs/server/catalogue.json, photos from
 * stubs/server/photos/.
 */
package com.midaza.anaventures.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Start with StubServer.start(), point "anaventures.host" at url(), stop with stop(). */
public class StubServer {

    /**
     * The app's order-status strings (values/strings.xml: orderPending, orderProcessing,
     * orderDispatched, orderCancel). The only place the server names them.
     */
    public static final String PENDING = "Pending", PROCESSING = "Processing",
            DISPATCHED = "Dispatched", CANCELLED = "Cancelled";
    /**
     * Media pages hold two items here, and no limit query parameter is read. The Instagram Graph
     * API, by contrast, lets the caller set the page size with limit.
     */
    static final int MEDIA_PAGE_SIZE = 2;
    /** The courier's times: seconds with a seven-digit fraction. */
    static final String COURIER_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'0000'";

    /** An account; serialised as the AuthResponse. Transient fields stay on the server. */
    public static class User {
        public long id, user_id;
        public String first_name, last_name, email, mobile_no, token, referral_code;
        public transient String password, instagramToken;
        public transient boolean guest;
        public final transient Set<String> pushTokens = new LinkedHashSet<>();
    }

    /** A cart item; serialised as a draft list item. */
    public static class Draft {
        public long id, image_set, user;
        public int product, uploaded_image_count;
        public double product_price, shipping_charge;
        public String oldest_parent;
        public transient int upload_image_count, cover_page_id;
        public final transient Map<Integer, byte[]> uploads = new TreeMap<>();
    }

    /** An order made from one draft; serialised as an order list item. */
    public static class Order {
        public long id;
        public String status, oldest_product, tracking_id, name_of_service, creation_time;
        public double total_amount;
        public int quantity;
        public transient long user, shippingAddress;
        public transient boolean cod;
        public transient double paid;
        public transient String expectedDate;
        public final transient List<String[]> scans = new ArrayList<>();
    }

    static class Address {
        long id;
        String first_name, last_name, email, phone, address, city, postal_code;
        transient long user;
    }

    /** A reply with its own status code, content type or redirect. */
    static class Raw {
        final int code;
        final String type, location;
        final byte[] body;

        Raw(int code, String type, byte[] body, String location) {
            this.code = code; this.type = type; this.body = body; this.location = location;
        }
    }

    /** Ends a request with an error status and a {"detail": message} body. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message); this.code = code;
        }
    }

    private final HttpServer http;
    private final File dir;
    private final JsonObject catalogue;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String secret = randomHex(16);
    private long ids = 1000;
    private final List<User> users = new ArrayList<>();
    private final List<Draft> drafts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, Integer> otps = new HashMap<>();
    /** Password-reset token to user id, until used. */
    private final Map<String, Long> resets = new HashMap<>();
    private final Map<Long, Long> transactions = new HashMap<>();
    private final Set<String> instagramCodes = new HashSet<>();

    private StubServer(int port, File dir) throws IOException {
        this.dir = dir;
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on any free port, with the data in stubs/server/ under the working directory. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File("stubs/server"));
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server on the port given (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ----- For tests: read access and moving an order along -----

    /** The last OTP sent to the mobile number, or null. */
    public synchronized Integer lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    public synchronized List<Draft> drafts(long userId) {
        return all(drafts, d -> d.user == userId);
    }

    /** The files uploaded into an image set, by image_no; empty for an unknown set. */
    public synchronized Map<Integer, byte[]> uploads(long imageSet) {
        Draft d = first(drafts, x -> x.image_set == imageSet);
        return d == null ? new TreeMap<>() : new TreeMap<>(d.uploads);
    }

    /** Each entry is {email, query}. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized Set<String> pushTokens(long userId) {
        User u = first(users, x -> x.id == userId);
        return u == null ? new LinkedHashSet<>() : new LinkedHashSet<>(u.pushTokens);
    }

    public synchronized List<Order> orders(long userId) {
        return all(orders, o -> o.user == userId);
    }

    /**
     * Hands the order to a courier: status dispatched, the waybill as tracking id, and for
     * "delhivery" a first scan at the shipping origin that tracking then shows.
     */
    public synchronized void dispatch(long orderId, String courier, String waybill) {
        Order o = order(orderId);
        o.status = DISPATCHED;
        o.name_of_service = courier;
        o.tracking_id = waybill;
        o.scans.add(new String[]{catalogue.get("shipping_origin").getAsString(), "Manifested", courierDate(0)});
        o.expectedDate = courierDate(3);
    }

    // ----- HTTP -----

    private class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;
        Map<String, String> form;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            query = decode(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) out.write(buffer, 0, n);
            body = out.toByteArray();
        }

        boolean at(String method, String regex) {
            m = Pattern.compile(regex).matcher(path);
            return this.method.equals(method) && m.matches();
        }

        long id() {
            return Long.parseLong(m.group(1));
        }

        String q(String key) {
            return query.get(key);
        }

        String form(String key) throws UnsupportedEncodingException {
            if (form == null) form = decode(new String(body, StandardCharsets.UTF_8));
            return form.get(key);
        }

        JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** multipart/form-data parts by name, each as its raw bytes. */
        Map<String, byte[]> multipart() {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (!b.find()) throw new Fail(400, "multipart/form-data expected");
            Map<String, byte[]> parts = new HashMap<>();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            out = route(new Req(ex));
        } catch (Fail f) {
            code = f.code;
            out = map("detail", f.getMessage());
        } catch (IllegalArgumentException | IllegalStateException | UnsupportedOperationException | JsonParseException e) {
            code = 400;
            out = map("detail", "Bad request: " + e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = map("detail", e.toString());
        }
        Raw raw = out instanceof Raw ? (Raw) out : out == null ? new Raw(204, "text/plain", new byte[0], null)
                : new Raw(code, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8), null);
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) ex.getResponseBody().write(raw.body);
        ex.close();
    }

    private Object route(Req r) throws IOException {
        // Accounts
        if (r.at("POST", "/api/signup/")) return signup(r.json());
        if (r.at("POST", "/api/login/")) {
            User u = userByName(need(r.form("username"), "username"));
            if (u == null) throw new Fail(404, "No user found");
            if (!u.password.equals(r.form("password"))) throw new Fail(400, "Invalid password");
            return u;
        }
        if (r.at("POST", "/api/otp/")) {
            String mobile = need(r.form("mobile_no"), "mobile_no");
            if (userByName(mobile) != null) throw new Fail(400, "User already exists");
            return otp(mobile);
        }
        if (r.at("POST", "/api/forgot_password/otp/")) {
            User u = userByName(need(r.form("username"), "username"));
            if (u == null) throw new Fail(404, "No user found");
            return otp(u.mobile_no);
        }
        if (r.at("POST", "/api/forgot_password/verify/")) {
            User u = userByName(need(r.form("username"), "username"));
            if (u == null) throw new Fail(404, "No user found");
            checkOtp(u.mobile_no, r.form("otp"));
            // A one-time token that only api/change_password/ takes; the user's auth token stays private.
            resets.values().remove(u.id);
            String reset = randomHex(20);
            resets.put(reset, u.id);
            return map("token", reset);
        }
        if (r.at("POST", "/api/guest/")) {
            need(r.form("source"), "source");
            User u = newUser(true);
            return map("user_id", u.id, "token", u.token);
        }
        if (r.at("POST", "/api/merge/")) {
            User u = auth(r);
            long guestId = Long.parseLong(need(r.form("guest_id"), "guest_id"));
            if (first(users, g -> g.id == guestId && g.guest) == null) throw new Fail(404, "No guest account");
            for (Draft d : drafts(guestId)) d.user = u.id;
            for (Order o : orders(guestId)) o.user = u.id;
            for (Address a : all(addresses, a -> a.user == guestId)) a.user = u.id;
            return map("user_id", u.id);
        }
        if (r.at("POST", "/api/notification_token/(delete/)?")) {
            long userId = Long.parseLong(need(r.form("user_id"), "user_id"));
            User u = first(users, x -> x.id == userId);
            if (u == null) throw new Fail(404, "No user found");
            String token = need(r.form("token"), "token");
            if (r.m.group(1) == null) u.pushTokens.add(token);
            else if (!u.pushTokens.remove(token)) throw new Fail(404, "Token not registered");
            return map("user_id", u.id, "token", token);
        }
        if (r.at("POST", "/api/change_password/")) {
            String header = r.ex.getRequestHeaders().getFirst("Authorization");
            Long resetUser = header == null ? null : resets.get(header.replaceFirst("^Token ", ""));
            User u = resetUser == null ? user(r) : first(users, x -> x.id == resetUser);
            if (u == null) throw new Fail(404, "No user found");
            String password = need(r.form("password"), "password");
            if (password.length() < 6) throw new Fail(400, "Password too short");
            if (resetUser != null) {
                resets.values().remove(u.id);
                otps.remove(u.mobile_no);
            }
            u.password = password;
            return map("user_id", u.id);
        }
        // Catalogue
        if (r.at("GET", "/api/product/list/")) {
            long parent = r.q("id") == null ? 0 : Long.parseLong(r.q("id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : catalogue("products", p -> p.get("parent").getAsLong() == parent)) list.add(productView(p));
            return list;
        }
        if (r.at("GET", "/api/product/(\\d+)/?")) return productView(product(r.id()));
        if (r.at("GET", "/api/product/(\\d+)/metadata/")) {
            JsonObject metadata = metadata(product(r.id())).deepCopy();
            metadata.addProperty("product_id", r.id());
            return metadata;
        }
        if (r.at("GET", "/api/coverpage/list/")) {
            long set = Long.parseLong(need(r.q("image_set"), "image_set"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : catalogue("cover_pages", c -> c.get("image_set").getAsLong() == set)) {
                list.add(map("id", c.get("id").getAsLong(), "image", absolute(c.get("image").getAsString()), "price", c.get("price").getAsDouble()));
            }
            return list;
        }
        if (r.at("GET", "/photos/([\\w.-]+)")) {
            File photo = new File(new File(dir, "photos"), r.m.group(1));
            if (!photo.isFile()) throw new Fail(404, "No such photo");
            return new Raw(200, "image/png", Files.readAllBytes(photo.toPath()), null);
        }
        // Cart, drafts, upload
        if (r.at("GET", "/api/draft/list/")) {
            List<Draft> mine = drafts(auth(r).id);
            boolean cod = true;
            for (Draft d : mine) cod &= product(d.product).get("cod_available").getAsBoolean();
            return map("drafts", mine, "is_cod_available", cod);
        }
        if (r.at("POST", "/api/draft/")) return createDraft(auth(r), r.json());
        if (r.at("DELETE", "/api/draft/(\\d+)/")) {
            Draft d = draftById(auth(r), r.id());
            drafts.remove(d);
            return null;
        }
        if (r.at("POST", "/api/image/upload/")) {
            Map<String, byte[]> parts = r.multipart();
            long set = Long.parseLong(text(parts, "image_set"));
            Draft d = first(drafts, x -> x.image_set == set);
            if (d == null) throw new Fail(404, "No such image set");
            int no = Integer.parseInt(text(parts, "image_no"));
            if (no < 1 || no > d.upload_image_count) throw new Fail(400, "image_no out of range");
            byte[] file = parts.get("image_file");
            if (file == null || file.length == 0) throw new Fail(400, "image_file is required");
            d.uploads.put(no, file);
            d.uploaded_image_count = d.uploads.size();
            return map("image_set", d.image_set, "image_no", no);
        }
        // Promo codes, addresses, postal codes
        if (r.at("GET", "/api/valid_promocodes/")) {
            auth(r);
            return catalogue("promo_codes", this::unexpired);
        }
        if (r.at("GET", "/api/promocode/")) {
            auth(r);
            String code = need(r.q("promocode"), "promocode");
            JsonObject promo = first(catalogue("promo_codes", this::unexpired), p -> p.get("code").getAsString().equalsIgnoreCase(code));
            if (promo == null) throw new Fail(404, "Invalid promo code");
            return promo;
        }
        if (r.at("GET", "/api/address/list/")) {
            User u = auth(r);
            return all(addresses, a -> a.user == u.id);
        }
        if (r.at("POST", "/api/address/")) {
            User u = auth(r);
            Address a = gson.fromJson(r.json(), Address.class);
            for (String field : new String[]{a.first_name, a.phone, a.address, a.city, a.postal_code}) {
                need(field, "first_name, phone, address, city and postal_code");
            }
            a.id = ++ids;
            a.user = u.id;
            addresses.add(a);
            return a;
        }
        if (r.at("GET", "/api/postalcode/")) {
            String code = need(r.q("postal_code"), "postal_code");
            if (!code.matches("\\d{6}")) throw new Fail(400, "A postal code has 6 digits");
            JsonObject postal = first(catalogue("postal_codes", p -> p.get("postal_code").getAsString().equals(code)), p -> true);
            if (postal == null) throw new Fail(404, "Unknown postal code");
            return postal;
        }
        // Payment and orders
        if (r.at("GET", "/api/transaction/")) {
            long userId = auth(r).id;
            transactions.put(++ids, userId);
            return map("transaction_id", ids);
        }
        if (r.at("POST", "/api/paytm/checksum/")) {
            User u = auth(r);
            String orderId = need(r.form("order_id"), "order_id"), amount = need(r.form("txn_amount"), "txn_amount");
            if (first(transactions.entrySet(), t -> t.getValue() == u.id && orderId.startsWith(t.getKey().toString())) == null) throw new Fail(400, "order_id does not start with a transaction id of this user");
            return map("checksum", sha256(orderId + "|" + amount + "|" + r.form("email") + "|" + r.form("mobile_no") + "|" + secret));
        }
        if (r.at("POST", "/api/order/cod/")) return placeOrders(auth(r), r.json(), true);
        if (r.at("POST", "/api/order/prepaid/")) return placeOrders(auth(r), r.json(), false);
        if (r.at("GET", "/api/order_list/(all|complete|incomplete|cancelled)/?")) {
            String kind = r.m.group(1);
            return all(orders(auth(r).id), o -> kind.equals("all") || (kind.equals("complete") && o.status.equals(DISPATCHED))
                    || (kind.equals("incomplete") && (o.status.equals(PENDING) || o.status.equals(PROCESSING)))
                    || (kind.equals("cancelled") && o.status.equals(CANCELLED)));
        }
        if (r.at("GET", "/api/order/(\\d+)/refund/")) {
            Order o = order(r.id());
            if (o.cod || !o.status.equals(PENDING)) throw new Fail(400, "Nothing to refund");
            return map("amount", o.paid);
        }
        if (r.at("POST", "/api/order/(\\d+)/cancel/")) {
            Order o = order(r.id());
            if (!o.status.equals(PENDING)) throw new Fail(400, "Only a pending order can be cancelled");
            o.status = CANCELLED;
            return map("id", o.id, "status", o.status);
        }
        if (r.at("POST", "/api/feedback/")) {
            feedback.add(new String[]{need(r.form("email"), "email"), need(r.form("query"), "query")});
            return map("detail", "Thank you");
        }
        // Courier tracking
        if (r.at("GET", "/api/v1/packages/json/")) return track(need(r.q("waybill"), "waybill"), r.q("token"));
        // Instagram: OAuth, the app server's side of it, and the Graph calls
        if (r.at("GET", "/oauth/authorize/?")) {
            need(r.q("client_id"), "client_id");
            String redirect = need(r.q("redirect_uri"), "redirect_uri");
            if (!"code".equals(r.q("response_type"))) throw new Fail(400, "response_type must be code");
            String code = randomHex(16);
            instagramCodes.add(code);
            String state = r.q("state") == null ? "" : "&state=" + encode(r.q("state"));
            return new Raw(302, "text/plain", new byte[0], redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + state);
        }
        if (r.at("GET", "/api/instagram/oauth/")) {
            if (!instagramCodes.remove(need(r.q("code"), "code"))) throw new Fail(400, "Invalid authorization code");
            long userId = Long.parseLong(need(r.q("state"), "state"));
            User u = first(users, x -> x.id == userId);
            if (u == null) throw new Fail(404, "No user found");
            u.instagramToken = randomHex(24);
            return new Raw(200, "text/html; charset=utf-8", "<html><body>Instagram linked.</body></html>".getBytes(StandardCharsets.UTF_8), null);
        }
        if (r.at("GET", "/api/instagram/token/")) {
            User u = auth(r);
            if (u.instagramToken == null) throw new Fail(404, "No Instagram account linked");
            return map("code", u.instagramToken);
        }
        if (r.at("GET", "/me/media/?")) return mediaPage(r);
        if (r.at("GET", "/(\\d+)/?")) {
            instagramAuth(r);
            JsonObject media = media(r.m.group(1));
            if (media == null) throw new Fail(404, "No such media");
            return pick(media, r.q("fields"));
        }
        throw new Fail(404, "Not found: " + r.method + " " + r.path);
    }

    // ----- Accounts -----

    private User signup(JsonObject body) {
        String email = need(str(body, "email"), "email"), mobile = need(str(body, "mobile_no"), "mobile_no");
        String password = need(str(body, "password"), "password");
        if (userByName(email) != null || userByName(mobile) != null) throw new Fail(409, "User already exists");
        checkOtp(mobile, str(body, "otp"));
        otps.remove(mobile);
        User u = newUser(false);
        u.first_name = str(body, "first_name");
        u.last_name = str(body, "last_name");
        u.email = email;
        u.mobile_no = mobile;
        u.password = password;
        String name = (u.first_name == null ? "USER" : u.first_name.replaceAll("[^A-Za-z]", "") + "USER").toUpperCase();
        u.referral_code = name.substring(0, 4) + (1000 + random.nextInt(9000));
        return u;
    }

    private User newUser(boolean guest) {
        User u = new User();
        u.id = u.user_id = ++ids;
        u.token = randomHex(20);
        u.guest = guest;
        users.add(u);
        return u;
    }

    /** An OTP with no leading zero, remembered per mobile number; it goes to the phone, not into the reply. */
    private Map<String, Object> otp(String mobile) {
        int otp = 100000 + random.nextInt(900000);
        otps.put(mobile, otp);
        return map("detail", "OTP sent");
    }

    /** The typed code must be the last OTP sent to the number. */
    private void checkOtp(String mobile, String typed) {
        Integer otp = otps.get(mobile);
        if (otp == null || !String.valueOf(otp).equals(typed)) throw new Fail(400, "Invalid OTP");
    }

    /** The user of the "Authorization: Token <t>" header, or null. */
    private User user(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        return header == null || !header.startsWith("Token ") ? null : first(users, u -> u.token.equals(header.substring(6)));
    }

    private User auth(Req r) {
        User u = user(r);
        if (u == null) throw new Fail(401, "Invalid token.");
        return u;
    }

    /** A registered (not guest) user by email or mobile number. */
    private User userByName(String name) {
        return first(users, u -> !u.guest && (name.equalsIgnoreCase(u.email) || name.equals(u.mobile_no)));
    }

    // ----- Catalogue -----

    /** The objects of one catalogue array that pass the test. */
    private List<JsonObject> catalogue(String key, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray(key)) if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject product(long id) {
        JsonObject product = first(catalogue("products", p -> p.get("id").getAsLong() == id), p -> true);
        if (product == null) throw new Fail(404, "No such product");
        return product;
    }

    private JsonObject metadata(JsonObject product) {
        if (!product.has("metadata")) throw new Fail(404, "Not a final product");
        return product.getAsJsonObject("metadata");
    }

    /** The product as the app reads it: server-side keys left out, photo URLs made absolute. */
    private JsonObject productView(JsonObject product) {
        JsonObject view = product.deepCopy();
        for (String key : new String[]{"parent", "shipping_charge", "cod_available", "metadata"}) view.remove(key);
        for (String key : new String[]{"cover_page_image", "side_image"}) {
            if (view.has(key)) view.addProperty(key, absolute(view.get(key).getAsString()));
        }
        JsonArray images = new JsonArray();
        if (view.has("child_images")) for (JsonElement e : view.getAsJsonArray("child_images")) images.add(absolute(e.getAsString()));
        view.add("child_images", images);
        return view;
    }

    /** The name of the product's top-level ancestor. */
    private String oldestParent(JsonObject product) {
        while (product.get("parent").getAsLong() != 0) product = product(product.get("parent").getAsLong());
        return product.get("name").getAsString();
    }

    private boolean unexpired(JsonObject promo) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return promo.get("expiry_date").getAsString().compareTo(today) >= 0;
    }

    private String absolute(String path) {
        return path == null || path.matches("^[a-z]+://.*") ? path : url() + "/" + path.replaceFirst("^/+", "");
    }

    // ----- Drafts and orders -----

    private Map<String, Object> createDraft(User u, JsonObject body) {
        if (num(body, "user_id") != u.id) throw new Fail(400, "user_id does not match the token");
        JsonObject product = product(num(body, "product_id"));
        JsonObject metadata = metadata(product);
        int count = (int) num(body, "upload_image_count");
        if (count < 1 || count > metadata.get("max_image_count").getAsInt()) throw new Fail(400, "upload_image_count out of range");
        Draft d = new Draft();
        d.product_price = product.get("price").getAsDouble();
        d.cover_page_id = body.has("cover_page_id") ? body.get("cover_page_id").getAsInt() : 0;
        if (d.cover_page_id != 0) {
            JsonObject cover = first(catalogue("cover_pages", c -> c.get("id").getAsInt() == d.cover_page_id), c -> true);
            if (cover == null || cover.get("image_set").getAsInt() != metadata.get("cover_page_imageset").getAsInt()) throw new Fail(400, "No such cover page for this product");
        }
        d.id = ++ids;
        d.image_set = ++ids;
        d.user = u.id;
        d.product = product.get("id").getAsInt();
        d.shipping_charge = product.get("shipping_charge").getAsDouble();
        d.oldest_parent = oldestParent(product);
        d.upload_image_count = count;
        drafts.add(d);
        return map("image_set_id", d.image_set);
    }

    private Draft draftById(User u, long id) {
        Draft draft = first(drafts, d -> d.id == id && d.user == u.id);
        if (draft == null) throw new Fail(404, "No such draft");
        return draft;
    }

    private Order order(long id) {
        Order order = first(orders, o -> o.id == id);
        if (order == null) throw new Fail(404, "No such order");
        return order;
    }

    /** One order per posted draft; the user's cart is emptied. */
    private Map<String, Object> placeOrders(User u, JsonObject body, boolean cod) {
        if (num(body, "user_id") != u.id) throw new Fail(400, "user_id does not match the token");
        long shippingId = num(body, "shipping_address_id");
        Address shipping = first(addresses, a -> a.id == shippingId && a.user == u.id);
        if (shipping == null) throw new Fail(400, "No such address");
        JsonArray posted = body.getAsJsonArray("drafts");
        if (posted == null || posted.size() == 0) throw new Fail(400, "No drafts");
        double sum = 0, share = 0;
        for (JsonElement e : posted) {
            Draft d = draftById(u, num(e.getAsJsonObject(), "id"));
            if (cod && !product(d.product).get("cod_available").getAsBoolean()) throw new Fail(400, "Cash on delivery is not available");
            sum += e.getAsJsonObject().get("total_amount").getAsDouble();
        }
        if (!cod) {
            if (!"SUCCESS".equals(str(body, "payment_status"))) throw new Fail(400, "Payment not successful");
            Long owner = transactions.get(num(body, "transaction_id"));
            if (owner == null || owner != u.id) throw new Fail(400, "Unknown transaction id");
            double amount = body.get("amount").getAsDouble(), finalAmount = body.get("final_amount").getAsDouble();
            double promo = body.has("promo_amount") ? body.get("promo_amount").getAsDouble() : 0;
            if (Math.abs(amount - sum) > 0.01 || Math.abs(finalAmount - (amount - promo)) > 0.01) throw new Fail(400, "Amounts do not add up");
            transactions.remove(num(body, "transaction_id"));
            share = amount == 0 ? 0 : finalAmount / amount;
        }
        List<String> ids = new ArrayList<>();
        for (JsonElement e : posted) {
            JsonObject item = e.getAsJsonObject();
            Order o = new Order();
            o.id = ++this.ids;
            o.user = u.id;
            o.status = PENDING;
            o.total_amount = item.get("total_amount").getAsDouble();
            o.quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 0;
            o.oldest_product = draftById(u, num(item, "id")).oldest_parent;
            o.creation_time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            o.cod = cod;
            o.paid = Math.round(o.total_amount * share * 100) / 100.0;
            o.shippingAddress = shipping.id;
            orders.add(o);
            ids.add(String.valueOf(o.id));
        }
        drafts.removeIf(d -> d.user == u.id);
        return map("order_ids", ids);
    }

    /** Delhivery's shape; a waybill not handed to that courier gives no ShipmentData. */
    private Map<String, Object> track(String waybill, String token) {
        // Any non-empty token is accepted in this stub, unlike Delhivery's tracking API, which
        // rejects a token it did not issue.
        if (token == null || token.isEmpty()) throw new Fail(401, "Invalid token");
        for (Order o : orders) {
            // The waybill must equal one tracking id as a whole. A comma-separated list of
            // waybills, which Delhivery's API accepts, matches nothing here.
            if (!waybill.equals(o.tracking_id) || !"delhivery".equals(o.name_of_service)) continue;
            Address a = first(addresses, x -> x.id == o.shippingAddress);
            List<Object> scans = new ArrayList<>();
            // Each scan carries only its location, scan text and time, while Delhivery's
            // ScanDetail entries hold more fields than these three.
            for (String[] s : o.scans) scans.add(map("ScanDetail", map("ScannedLocation", s[0], "Scan", s[1], "ScanDateTime", s[2])));
            String[] last = o.scans.get(o.scans.size() - 1);
            String name = (a.first_name + " " + (a.last_name == null ? "" : a.last_name)).trim();
            List<String> address1 = new ArrayList<>();
            address1.add(a.address);
            address1.add(a.city + " " + a.postal_code);
            Map<String, Object> shipment = map("Origin", catalogue.get("shipping_origin").getAsString(),
                    "Destination", a.city, "DestRecieveDate", o.expectedDate,
                    "Consignee", map("Name", name, "Address1", address1),
                    "Status", map("Status", last[1], "StatusLocation", last[0]), "Scans", scans);
            List<Object> data = new ArrayList<>();
            data.add(map("Shipment", shipment));
            return map("ShipmentData", data);
        }
        return map("Error", "No such waybill: " + waybill);
    }

    private String courierDate(int daysAhead) {
        return new SimpleDateFormat(COURIER_DATE).format(new Date(System.currentTimeMillis() + daysAhead * 86400000L));
    }

    // ----- Instagram -----

    private void instagramAuth(Req r) {
        String token = r.q("access_token");
        // A bad token gives status 400 with the server's own {"detail": ...} body, unlike the
        // Graph API, which answers with an "error" object.
        if (token == null || first(users, u -> token.equals(u.instagramToken)) == null) throw new Fail(400, "Invalid OAuth access token");
    }

    private Map<String, Object> mediaPage(Req r) throws IOException {
        instagramAuth(r);
        JsonArray all = catalogue.getAsJsonObject("instagram").getAsJsonArray("media");
        // Here "after" is a plain item offset, and paging carries only next. The Graph API's after
        // is an opaque cursor, and its paging also has a cursors object.
        int from = r.q("after") == null ? 0 : Integer.parseInt(r.q("after"));
        String fields = r.q("fields") == null ? "id" : r.q("fields");
        List<JsonObject> data = new ArrayList<>();
        for (int i = from; i < Math.min(from + MEDIA_PAGE_SIZE, all.size()); i++) data.add(pick(all.get(i).getAsJsonObject(), fields));
        Map<String, Object> paging = new LinkedHashMap<>();
        if (from + MEDIA_PAGE_SIZE < all.size()) {
            paging.put("next", url() + "/me/media?fields=" + encode(fields) + "&access_token=" + encode(r.q("access_token"))
                    + "&after=" + (from + MEDIA_PAGE_SIZE));
        }
        return map("data", data, "paging", paging);
    }

    /** A media item or carousel child by id, or null. */
    private JsonObject media(String id) {
        for (JsonElement e : catalogue.getAsJsonObject("instagram").getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(id)) return m;
            if (m.has("children")) for (JsonElement c : m.getAsJsonArray("children")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Only the requested fields, as the Graph API answers: "id,media_url,children{media_url}". */
    private JsonObject pick(JsonObject media, String fields) {
        JsonObject out = new JsonObject();
        out.add("id", media.get("id"));
        Matcher inner = Pattern.compile("children\\{([^}]*)\\}").matcher(fields == null ? "" : fields);
        for (String field : (fields == null ? "" : fields.replaceAll("\\{[^}]*\\}", "")).split(",")) {
            field = field.trim();
            if (field.equals("username")) {
                out.add("username", catalogue.getAsJsonObject("instagram").get("username"));
            } else if (field.equals("children") && media.has("children")) {
                JsonArray children = new JsonArray();
                String childFields = inner.find() ? inner.group(1) : "id";
                for (JsonElement c : media.getAsJsonArray("children")) children.add(pick(c.getAsJsonObject(), childFields));
                JsonObject wrapper = new JsonObject();
                wrapper.add("data", children);
                out.add("children", wrapper);
            } else if (!field.equals("children") && media.has(field)) {
                out.add(field, field.equals("media_url") ? new JsonPrimitive(absolute(media.get(field).getAsString())) : media.get(field));
            }
        }
        return out;
    }

    // ----- Helpers -----

    /** The first item that passes the test, or null. */
    private static <T> T first(Iterable<T> items, Predicate<T> test) {
        for (T item : items) if (test.test(item)) return item;
        return null;
    }

    private static <T> List<T> all(Iterable<T> items, Predicate<T> test) {
        List<T> list = new ArrayList<>();
        for (T item : items) if (test.test(item)) list.add(item);
        return list;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String need(String value, String name) {
        if (value == null || value.trim().isEmpty()) throw new Fail(400, name + " is required");
        return value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        return Long.parseLong(need(str(o, key), key));
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return need(parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : null, name).trim();
    }

    private static Map<String, String> decode(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
