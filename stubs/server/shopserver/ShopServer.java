// Stand-in for the shop's remote JSON API (the server behind the app's Router.java), used by the tests and the start; not the real server.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A small in-process HTTP server on 127.0.0.1 that answers the endpoints the app's screens call
 * (paths as in Router.java), from state that starts from data.json (see {@link Shop}). It also
 * serves placeholder media under /media/ and the payment page that the payment QR points at; tests
 * do what other programs do in real life (the phone app linking a TV login code, ...) through its methods.
 *
 * <pre>
 * ShopServer s = ShopServer.start(0);      // free port
 * s.url();                                 // "http://127.0.0.1:PORT/", the app's api.url
 * s.linkTvCode(code, 1); s.markOrderPaid(id); s.reset();
 * </pre>
 */
public final class ShopServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    /** Not a playable film: an MP4 file-type box and padding, enough for a video content type. */
    private static final byte[] VIDEO = Base64.getDecoder().decode("AAAAGGZ0eXBtcDQyAAAAAG1wNDJpc29tAAAACGZyZWUAAAAA");

    private final HttpServer http;
    private final Shop shop = new Shop();
    private final Map<String, Function<Shop.Req, JsonElement>> routes = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);

        // The endpoints the app's screens call (Router.java).
        route("GET home-content", shop::homeContent);
        route("POST products", shop::products);
        route("GET products/home-products", shop::homeProducts);
        route("GET offers/products", shop::offersProducts);
        route("GET medicine/categories", shop::medicineCategories);
        route("GET medicine/products", shop::medicineProducts);
        route("GET top-categories-sub", shop::topCategories);
        route("GET menu", shop::menu);
        route("GET search/autocomplete", shop::autocomplete);
        route("GET stores", shop::stores);
        route("POST product", shop::product);
        route("POST product/like", r -> shop.like(r, true));
        route("POST product/unlike", r -> shop.like(r, false));
        route("GET customer/wishlist", shop::wishlist);
        route("POST information/back-stock", shop::backStock);
        route("GET customer/check-tv-code", shop::checkTvCode);
        route("GET customer/get", shop::customerGet);
        route("GET customer/addresses", shop::addresses);
        route("POST cart/add", shop::cartAdd);
        route("POST cart/delete", shop::cartDelete);
        route("POST cart/delete_product", shop::cartDeleteProduct);
        route("POST checkout/shipping", shop::shipping);
        route("POST checkout/payment", shop::payment);
        route("POST checkout/save-checkout", shop::saveCheckout);
        route("POST checkout/save-coupon", shop::saveCoupon);
        route("POST checkout/remove-coupon", shop::removeCoupon);
        route("POST checkout/redeem-point", shop::redeemPoints);
        route("POST checkout/cod", shop::cod);
        route("POST checkout/log", shop::checkoutLog);
        route("GET customer/order_status", shop::orderStatus);
        route("POST admin/order/history", shop::adminOrderHistory);
        route("POST customer/orders", shop::customerOrders);
        route("POST customer/order", shop::customerOrder);
        route("GET customer/points-history", shop::pointsHistory);
        route("GET notifications", shop::notifications);
        route("POST notification/open", shop::notificationOpen);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too
            // and never keeps the JVM alive.
            Thread starter = new Thread(s.http::start, "shop-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the shop stand-in", e);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop stand-in on port " + port, e);
        }
    }

    /** Base URL with a trailing slash, e.g. "http://127.0.0.1:PORT/"; media URLs in answers start with it. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Puts every piece of state back to data.json. */
    public void reset() {
        synchronized (shop) {
            shop.reset();
            requests.clear();
        }
    }

    // ------------------------------------------------------------------ what other programs do

    /** The phone app links a TV login code (the LoginActivity QR content) to a customer. */
    public void linkTvCode(String code, int customerId) {
        synchronized (shop) { shop.linkTvCode(code, customerId); }
    }

    /** The payment page marks a pending order paid, which places it; false if it cannot be paid. */
    public boolean markOrderPaid(int orderId) {
        synchronized (shop) { return shop.markOrderPaid(orderId); }
    }

    /** The back office moves an order on (2 Processing, 3 Shipped, 5 Complete, 7 Canceled). */
    public boolean setOrderStatus(int orderId, int statusId) {
        synchronized (shop) { return shop.setOrderStatus(orderId, statusId); }
    }

    /** After this the token gets 401 (customer/get, cart, ...), as a revoked login would. */
    public void revokeToken(String token) {
        synchronized (shop) { shop.tokens.remove(token); }
    }

    // ------------------------------------------------------------------ reading the state in tests

    /** A customer's cart: product id → quantity, in the order added. */
    public Map<Integer, Integer> cart(int customerId) {
        synchronized (shop) {
            Map<Integer, Integer> m = new LinkedHashMap<>();
            shop.cart(customerId).forEach((pid, line) -> m.put(pid, line[1]));
            return m;
        }
    }

    public List<Integer> wishlist(int customerId) {
        synchronized (shop) { return new ArrayList<>(shop.wishlists.getOrDefault(customerId, new java.util.LinkedHashSet<>())); }
    }

    /** Back-in-stock requests: maps with customer_id, product_id, name, email, phone (as sent). */
    public List<Map<String, Object>> backStockRequests() {
        synchronized (shop) { return new ArrayList<>(shop.backStock); }
    }

    public Order order(int orderId) {
        synchronized (shop) { return shop.orders.get(orderId); }
    }

    /** The customer's pending (not yet placed) order, or null. */
    public Order pendingOrder(int customerId) {
        synchronized (shop) { return shop.pending(customerId, false); }
    }

    public int points(int customerId) {
        synchronized (shop) { return Shop.num(shop.customers.get(customerId), "points"); }
    }

    /** customerId 0 = a guest. */
    public boolean notificationOpened(int customerId, int notificationId) {
        synchronized (shop) { return shop.openedBy(customerId).contains(notificationId); }
    }

    /** The data-file token of a customer (send as "bearer TOKEN"). */
    public String token(int customerId) {
        synchronized (shop) { return shop.customers.get(customerId).get("token").getAsString(); }
    }

    /** Every request since the last reset, as "METHOD path?query". */
    public List<String> requests() {
        synchronized (shop) { return new ArrayList<>(requests); }
    }

    // ------------------------------------------------------------------ HTTP

    private void route(String key, Function<Shop.Req, JsonElement> handler) {
        routes.put(key, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (shop) { requests.add(method + " " + path + (query == null ? "" : "?" + query)); }
            if (path.startsWith("media/")) {
                media(ex, path);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(query, params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), params);
            if (path.startsWith("pay/")) {
                payPage(ex, method, path.substring(4));
                return;
            }
            Function<Shop.Req, JsonElement> handler = routes.get(method + " " + path);
            if (handler == null) {
                send(ex, 404, error("No such endpoint in the stand-in: " + method + " " + path));
                return;
            }
            Shop.Req req = new Shop.Req(method, path, params, ex.getRequestHeaders().getFirst("Authorization"));
            JsonElement answer;
            try {
                synchronized (shop) { answer = handler.apply(req); }
            } catch (Shop.ApiError e) {
                send(ex, e.status, error(e.getMessage()));
                return;
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, error("Stand-in failure: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(absolute(json.deepCopy())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(ex, status, bytes);
    }

    private static void write(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Turns "/media/..." and "/pay/..." strings into absolute URLs of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(absolute(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/") || s.startsWith("/pay/")) return new JsonPrimitive(url() + s.substring(1));
        }
        return e;
    }

    private static void media(HttpExchange ex, String path) throws IOException {
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : path.endsWith(".mp4") ? "video/mp4" : null;
        if (type == null) {
            write(ex, 404, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        write(ex, 200, type.equals("image/png") ? PNG : type.equals("image/gif") ? GIF : VIDEO);
    }

    /** The payment page a phone opens from the QR code: GET shows the order, POST pays it. */
    private void payPage(HttpExchange ex, String method, String id) throws IOException {
        int orderId;
        try {
            orderId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            orderId = 0;
        }
        String html;
        int status = 200;
        synchronized (shop) {
            Order o = shop.orders.get(orderId);
            if (o == null) {
                status = 404;
                html = "<p>No order " + id + "</p>";
            } else if (method.equals("POST")) {
                boolean paid = shop.markOrderPaid(orderId);
                status = paid ? 200 : 409;
                html = paid ? "<p>Payment received for order #" + orderId + ".</p>" : "<p>Order #" + orderId + " cannot be paid.</p>";
            } else {
                html = String.format(java.util.Locale.ROOT, "<h1>Example Store payment</h1><p>Order #%d: %.3f BHD%s</p>"
                        + "<form method='post'><button>Pay</button></form>", orderId, o.total(), o.paid ? " (paid)" : "");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        write(ex, status, ("<!doctype html><html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_message", message);
        return o;
    }
}
