/*
 * Request handlers each take a parsed Req, look up the caller through the bearer token (an unknown
 * or missing token counts as a guest, and handlers that need a customer answer 401), and build a
 * Ctx that picks the language and currency; most answers put their result under "data", and
 * failures throw ApiError with an HTTP status, though saveCoupon and cod report theirs in the body
 * instead. reset() reloads data.json, clears every map and list of request state, and rebuilds the
 * seed orders, so any state a test made is lost. An order moves from the cart through
 * saveCheckout, which rebuilds the one pending order per customer and prices it with the session's
 * coupon and points, to confirm(). confirm() is reached from cod, markOrderPaid, adminOrderHistory
 * or setOrderStatus, and it empties the cart, settles points, lowers stock, clears the session and
 * adds a notification. All amounts stay in BHD until money() multiplies them by the Ctx rate and
 * formats them with three decimals.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * State and rules of the shop stand-in: catalogue, customers, carts, checkout and orders. Every
 * answer is built from the request and this state; the state starts from data.json. Money is kept
 * in BHD and converted to the requested currency when rendered. Not thread-safe: ShopServer
 * serialises all calls on this object.
 */
final class Shop {

    /** One API request: method, path (no leading slash), query and form fields merged, bearer. */
    static final class Req {
        final String method, path, auth;
        final Map<String, String> params;

        Req(String method, String path, Map<String, String> params, String auth) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.auth = auth;
        }

        String s(String k, String def) {
            String v = params.get(k);
            return v == null ? def : v;
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(params.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** A non-2xx answer; the body is {"error_message": message}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Per-customer checkout session: the pending order, the coupon and the points to redeem. */
    private static final class Session {
        int pendingOrderId;
        String coupon;
        int points;
    }

    /** Language, currency and customer (null = guest) a request is answered for. */
    private static final class Ctx {
        final String lang, cur;
        final double rate;
        final Integer cid;

        Ctx(String lang, String cur, double rate, Integer cid) {
            this.lang = lang;
            this.cur = cur;
            this.rate = rate;
            this.cid = cid;
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // Catalogue and seed data (copies of data.json, reloaded by reset()).
    private JsonObject data, settings;
    final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();   // flat, with parent_id
    private final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<String, Double> rates = new HashMap<>();
    private final Map<Integer, String> statuses = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> pointsHistory = new ArrayList<>();

    // State the requests change.
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> tvCodes = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, int[]>> carts = new HashMap<>();   // product id → {cart_id, qty}
    final Map<Integer, LinkedHashSet<Integer>> wishlists = new HashMap<>();
    final Map<Integer, Order> orders = new TreeMap<>();
    final Map<Integer, Set<Integer>> opened = new HashMap<>();                   // customer (0 = guest) → notification ids
    final List<Map<String, Object>> backStock = new ArrayList<>();
    final List<String> checkoutLog = new ArrayList<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private int nextCartId, nextOrderId, nextNotificationId, tokenCount;

    Shop() {
        reset();
    }

    // ------------------------------------------------------------------ loading

    void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("shopserver/data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map<?, ?> m : List.of(products, categories, brands, customers, addresses, rates, statuses, tokens, tvCodes,
                carts, wishlists, orders, opened, sessions)) m.clear();
        notifications.clear();
        pointsHistory.clear();
        backStock.clear();
        checkoutLog.clear();
        settings = data.getAsJsonObject("settings");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("currencies").entrySet()) rates.put(e.getKey(), e.getValue().getAsDouble());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("order_statuses").entrySet()) statuses.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
        for (JsonObject top : list("categories")) {
            top.addProperty("parent_id", 0);
            categories.put(num(top, "category_id"), top);
            for (JsonElement sub : top.getAsJsonArray("subcategories")) {
                sub.getAsJsonObject().addProperty("parent_id", num(top, "category_id"));
                categories.put(num(sub.getAsJsonObject(), "category_id"), sub.getAsJsonObject());
            }
        }
        for (JsonObject b : list("brands")) brands.put(num(b, "manufacturer_id"), b);
        for (JsonObject p : list("products")) products.put(num(p, "product_id"), p);
        for (JsonObject c : list("customers")) {
            customers.put(num(c, "id"), c);
            tokens.put(c.get("token").getAsString(), num(c, "id"));
        }
        for (JsonObject a : list("addresses")) addresses.put(num(a, "address_id"), a);
        pointsHistory.addAll(list("points_history"));
        nextNotificationId = 1;
        for (JsonObject n : list("notifications")) {
            notifications.add(n);
            nextNotificationId = Math.max(nextNotificationId, num(n, "id") + 1);
            if (n.has("opened_by")) for (JsonElement c : n.getAsJsonArray("opened_by")) openedBy(c.getAsInt()).add(num(n, "id"));
        }
        nextCartId = 1;
        nextOrderId = 1;
        tokenCount = 0;
        for (JsonObject s : list("orders")) seedOrder(s);
    }

    private void seedOrder(JsonObject s) {
        Order o = new Order(num(s, "order_id"), num(s, "customer_id"));
        for (JsonElement l : s.getAsJsonArray("lines")) {
            JsonObject p = products.get(l.getAsJsonArray().get(0).getAsInt());
            o.lines.add(new Order.Line(num(p, "product_id"), l.getAsJsonArray().get(1).getAsInt(), dbl(p, "price"), special(p)));
        }
        o.address = addresses.get(num(s, "address_id")).deepCopy();
        JsonObject q = quote(str(s, "shipping_code", ""), o.address, o.subtotal(), o.itemCount() * 0.25);
        o.shippingCode = str(q, "code", "");
        o.shippingTitle = str(q, "title", "");
        o.shippingCost = dbl(q, "cost");
        JsonObject pm = paymentMethod(str(s, "payment_code", ""));
        o.paymentCode = str(pm, "code", "");
        o.paymentTitle = str(pm, "title", "");
        o.rewardPoints = rewardPoints(o);
        o.dateAdded = str(s, "date_added", now());
        for (JsonElement h : s.getAsJsonArray("histories")) {
            JsonArray a = h.getAsJsonArray();
            o.histories.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString(), ""});
            o.statusId = a.get(1).getAsInt();
        }
        o.confirmed = true;
        o.paid = !o.paymentCode.equals("cod");
        orders.put(o.id, o);
        nextOrderId = Math.max(nextOrderId, o.id + 1);
    }

    // ------------------------------------------------------------------ browsing

    JsonElement homeContent(Req r) {
        List<JsonObject> items = list("home");
        int from, size;
        if (r.params.containsKey("page")) {          // getHomeVideos2: 1-based pages
            size = num(settings, "home_page_size");
            from = (Math.max(1, r.i("page", 1)) - 1) * size;
        } else {                                     // getHomeVideos4: start is a 1-based item index (0 = first)
            size = Math.max(1, r.i("limit", 10));
            from = Math.max(1, r.i("start", 0)) - 1;
        }
        JsonArray out = new JsonArray();
        for (JsonObject h : slice(items, from, size)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", str(h, "type", "page"));
            o.addProperty("type_id", num(h, "type_id"));
            for (String k : new String[]{"name", "text", "image", "gif_url", "video"}) o.addProperty(k, str(h, k, ""));
            out.add(o);
        }
        boolean next = from + size < items.size();
        JsonObject res = wrap(out);
        res.addProperty("next", next);
        res.addProperty("isNext", next);
        return res;
    }

    JsonElement products(Req r) {
        Ctx c = ctx(r, customerOrNull(r));
        int cat = r.i("category_id", 0), brand = r.i("filter_manufacturer_id", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values())
            if ((cat == 0 || inCategory(p, cat)) && (brand == 0 || num(p, "manufacturer_id") == brand)) found.add(p);
        return wrap(render(slice(found, r.i("start", 0), r.i("limit", pageSize())), c));
    }

    JsonElement homeProducts(Req r) {
        Ctx c = ctx(r, customerOrNull(r));
        String type = r.s("type", "best");
        List<JsonObject> found = new ArrayList<>(products.values());
        if (type.equals("latest")) found.sort(Comparator.comparingInt((JsonObject p) -> num(p, "product_id")).reversed());
        else if (type.equals("special")) found.removeIf(p -> special(p) == null);
        else found.sort(Comparator.comparingInt((JsonObject p) -> num(p, "sold")).reversed());   // "best"
        JsonObject res = wrap(render(slice(found, r.i("start", 0), pageSize()), c));
        res.addProperty("title", type.equals("best") ? "Top selling" : type);
        return res;
    }

    JsonElement offersProducts(Req r) {
        Ctx c = ctx(r, customerOrNull(r));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) if (special(p) != null || p.has("offer_title")) found.add(p);
        JsonObject res = new JsonObject();
        res.add("message", render(slice(found, r.i("offset", r.i("start", 0)), r.i("limit", 8)), c));
        res.addProperty("offer_count", found.size());
        res.addProperty("products_count", found.size());
        return res;
    }

    JsonElement medicineCategories(Req r) {
        Ctx c = ctx(r, null);
        JsonArray out = new JsonArray();
        for (JsonObject cat : categories.values()) {
            JsonObject parent = categories.get(num(cat, "parent_id"));
            if (parent != null && parent.has("medicine")) {
                JsonObject o = new JsonObject();
                o.addProperty("category_id", num(cat, "category_id"));
                o.addProperty("name", text(cat, "name", c.lang));
                o.addProperty("image", "/media/category-" + num(cat, "category_id") + ".png");
                out.add(o);
            }
        }
        return wrap(out);
    }

    JsonElement medicineProducts(Req r) {
        Ctx c = ctx(r, customerOrNull(r));
        int cat = r.i("category_id", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            JsonObject pc = categories.get(num(p, "category_id")), parent = categories.get(num(pc, "parent_id"));
            if ((cat == 0 && parent != null && parent.has("medicine")) || (cat != 0 && inCategory(p, cat))) found.add(p);
        }
        return wrap(render(slice(found, r.i("start", 0), r.i("limit", pageSize())), c));
    }

    JsonElement topCategories(Req r) {
        Ctx c = ctx(r, null);
        JsonArray out = new JsonArray();
        for (JsonObject top : list("categories")) {
            JsonObject o = categoryImage(categories.get(num(top, "category_id")), c);
            JsonArray subs = new JsonArray();
            for (JsonElement s : top.getAsJsonArray("subcategories")) subs.add(categoryImage(categories.get(num(s.getAsJsonObject(), "category_id")), c));
            o.add("subcategories", subs);
            out.add(o);
        }
        return wrap(out);
    }

    JsonElement menu(Req r) {
        JsonArray all = new JsonArray();
        for (JsonObject b : brands.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("manufacturer_id", num(b, "manufacturer_id"));
            o.addProperty("id", num(b, "manufacturer_id"));
            o.addProperty("name", str(b, "name", ""));
            o.addProperty("image", brandImage(b));
            all.add(o);
        }
        JsonObject m = new JsonObject();
        m.add("all_brands", all);
        m.add("manufacturers", all.deepCopy());
        for (String k : new String[]{"superCatagories", "settings", "account", "menus", "pages", "services", "parents"}) m.add(k, new JsonArray());
        m.addProperty("brands_title", "Brands");
        return wrap(m);
    }

    JsonElement autocomplete(Req r) {
        String term = r.s("search_term", "").trim().toLowerCase(Locale.ROOT);
        String lang = "ar".equals(r.s("lang", "")) ? "ar" : "en";     // an unknown language falls back to en
        JsonArray out = new JsonArray();
        if (term.isEmpty()) return wrap(out);
        for (JsonObject b : brands.values())
            if (matches(b, term)) out.add(keyword(str(b, "name", ""), "manufacturer", num(b, "manufacturer_id"), brandImage(b), 0));
        for (JsonObject cat : categories.values())
            if (matches(cat, term)) out.add(keyword(text(cat, "name", lang), "category", num(cat, "category_id"), "/media/category-" + num(cat, "category_id") + ".png", 0));
        for (JsonObject p : products.values())
            if (matches(p, term)) out.add(keyword(text(p, "name", lang), "product", num(p, "product_id"), productImage(p), num(p, "pom")));
        while (out.size() > 20) out.remove(out.size() - 1);
        return wrap(out);
    }

    JsonElement stores(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list("stores")) out.add(s);
        return wrap(out);
    }

    JsonElement product(Req r) {
        Ctx c = ctx(r, customerOrNull(r));
        JsonObject p = products.get(r.i("product_id", 0));
        return wrap(p == null ? JsonNull.INSTANCE : product(p, c));
    }

    // ------------------------------------------------------------------ customer, wishlist, back in stock

    JsonElement checkTvCode(Req r) {
        Integer cid = tvCodes.remove(r.s("device_id", ""));
        if (cid == null) return wrap(JsonNull.INSTANCE);
        String token = "tv-" + cid + "-" + (++tokenCount);
        tokens.put(token, cid);
        return wrap(customerJson(cid, token));
    }

    JsonElement customerGet(Req r) {
        JsonObject o = customerJson(needCustomer(r), token(r));
        // points_values is money: in the requested currency, as every other amount is
        o.addProperty("points_values", (float) round3(num(o, "points") * pointValue() * ctx(r, null).rate));
        return wrap(o);
    }

    JsonElement addresses(Req r) {
        int cid = needCustomer(r);
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses.values()) if (num(a, "customer_id") == cid) out.add(addressJson(a, out.size() == 0));
        return wrap(out);
    }

    JsonElement like(Req r, boolean like) {
        int cid = needCustomer(r);
        JsonObject p = productOr404(r.i("product_id", 0));
        Set<Integer> w = wishlists.computeIfAbsent(cid, k -> new LinkedHashSet<>());
        if (like) w.add(num(p, "product_id"));
        else w.remove(num(p, "product_id"));
        return message(like ? "Added to your wishlist" : "Removed from your wishlist");
    }

    JsonElement wishlist(Req r) {
        int cid = needCustomer(r);
        Ctx c = ctx(r, cid);
        List<JsonObject> found = new ArrayList<>();
        for (int id : wishlists.getOrDefault(cid, new LinkedHashSet<>())) found.add(products.get(id));
        return wrap(render(found, c));
    }

    JsonElement backStock(Req r) {
        Integer cid = customerOrNull(r);
        JsonObject p = productOr404(r.i("product_id", 0));
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("customer_id", cid == null ? 0 : cid);
        req.put("product_id", num(p, "product_id"));
        req.put("name", r.s("name", ""));
        req.put("email", r.s("email", ""));
        req.put("phone", r.s("phone", ""));
        backStock.add(req);
        JsonObject s = new JsonObject();
        s.addProperty("id", backStock.size());
        s.addProperty("message", "We will let you know when " + text(p, "name", lang(r)) + " is back in stock");
        return wrap(s);
    }

    // ------------------------------------------------------------------ cart

    JsonElement cartAdd(Req r) {
        if (token(r).isEmpty()) return cartInfo(null, ctx(r, null));   // guest: an empty cart
        int cid = needCustomer(r);
        Map<Integer, Integer> wanted = new LinkedHashMap<>();
        for (JsonElement e : jsonList(r.s("products", "[]"))) {
            JsonObject l = e.getAsJsonObject();
            JsonObject p = products.get(num(l, "product_id"));
            if (p == null) throw new ApiError(422, "Product " + num(l, "product_id") + " does not exist");
            if (num(p, "pom") != 0) throw new ApiError(422, str(p, "name", "") + " needs a prescription");
            if (num(p, "stock") <= 0) throw new ApiError(422, str(p, "name", "") + " is out of stock");
            int qty = l.has("quantity") ? l.get("quantity").getAsInt() : 1;
            wanted.put(num(p, "product_id"), Math.max(1, Math.min(qty, num(p, "stock"))));
        }
        LinkedHashMap<Integer, int[]> cart = cart(cid);
        for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {      // set each listed line, never add to it
            int[] line = cart.get(w.getKey());
            if (line == null) cart.put(w.getKey(), new int[]{nextCartId++, w.getValue()});
            else line[1] = w.getValue();
        }
        return cartInfo(cid, ctx(r, cid));
    }

    JsonElement cartDelete(Req r) {
        int cid = needCustomer(r);
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : jsonList(r.s("carts", "[]"))) ids.add(e.getAsInt());
        cart(cid).values().removeIf(line -> ids.contains(line[0]));
        return cartInfo(cid, ctx(r, cid));
    }

    JsonElement cartDeleteProduct(Req r) {
        int cid = needCustomer(r);
        for (JsonElement e : jsonList(r.s("products", "[]"))) cart(cid).remove(num(e.getAsJsonObject(), "product_id"));
        return cartInfo(cid, ctx(r, cid));
    }

    private JsonObject cartInfo(Integer cid, Ctx c) {
        JsonArray lines = new JsonArray();
        double sub = 0;
        int reward = 0;
        if (cid != null) for (Map.Entry<Integer, int[]> e : cart(cid).entrySet()) {
            JsonObject p = products.get(e.getKey());
            int qty = e.getValue()[1];
            double unit = unit(p);
            JsonObject o = product(p, c);
            o.addProperty("cart_id", e.getValue()[0]);
            o.addProperty("quantity", qty);
            o.addProperty("total", money(unit * qty, c));
            o.addProperty("total_points", points(p) * qty);
            o.addProperty("is_cart", 1);
            lines.add(o);
            sub += unit * qty;
            reward += points(p) * qty;
        }
        JsonObject res = wrap(lines);
        JsonArray totals = new JsonArray();
        if (lines.size() > 0) {
            totals.add(total("Sub-Total", sub, "sub_total", c));
            totals.add(total("Total", sub, "total", c));
        }
        res.add("totals", totals);
        int balance = cid == null ? 0 : num(customers.get(cid), "points");
        res.addProperty("points", balance);
        res.addProperty("reward_points", reward);
        res.addProperty("reward_value", round3(reward * pointValue()));
        res.addProperty("vic_redeem_points", balance);
        res.addProperty("vic_reward_points", reward);
        res.addProperty("vic_minimum_points", minPoints());
        Order pending = cid == null ? null : pending(cid, lines.size() > 0);
        res.addProperty("order_id", pending == null ? 0 : pending.id);
        return res;
    }

    // ------------------------------------------------------------------ checkout

    JsonElement shipping(Req r) {
        int cid = needCustomer(r);
        Ctx c = ctx(r, cid);
        JsonObject a = ownAddress(cid, r.i("address_id", 0));
        JsonArray quotes = new JsonArray();
        for (JsonObject q : quotes(a, cartSubtotal(cid), cartWeight(cid))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", str(q, "code", ""));
            o.addProperty("title", str(q, "title", ""));
            o.addProperty("short_title", str(q, "short_title", ""));
            o.addProperty("cost", money(dbl(q, "cost"), c));
            o.addProperty("text", dbl(q, "cost") == 0 ? "Free" : money(dbl(q, "cost"), c) + " " + c.cur);
            o.addProperty("weight", String.format(Locale.ROOT, "%.2f kg", cartWeight(cid)));
            o.addProperty("image", "/media/shipping-" + str(q, "code", "").replace('.', '-') + ".png");
            o.addProperty("image_2", "/media/shipping-" + str(q, "code", "").replace('.', '-') + "-2.png");
            quotes.add(o);
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", isBahrain(a) ? "Delivery in Bahrain" : "International delivery");
        group.add("quotes", quotes);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject res = wrap(groups);
        res.addProperty("estimated_time", data.getAsJsonObject("estimated_time").get(isBahrain(a) ? "bahrain" : "other").getAsString());
        return res;
    }

    JsonElement payment(Req r) {
        int cid = needCustomer(r);
        JsonObject a = ownAddress(cid, r.i("address_id", 0));
        JsonArray out = new JsonArray();
        for (JsonObject m : list("payment_methods")) {
            if (m.has("bahrain_only") && m.get("bahrain_only").getAsBoolean() && !isBahrain(a)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "code", "title", "title_1", "title_2", "terms"}) o.addProperty(k, str(m, k, ""));
            o.addProperty("image", "/media/payment-" + str(m, "id", "") + ".png");
            out.add(o);
        }
        JsonObject res = wrap(out);
        res.addProperty("select_delivery_time", 0);
        return res;
    }

    /** checkout/save-checkout: (re)builds the customer's pending order from the current cart. */
    JsonElement saveCheckout(Req r) {
        int cid = needCustomer(r);
        Ctx c = ctx(r, cid);
        if (cart(cid).isEmpty()) throw new ApiError(422, "Your cart is empty");
        JsonObject a = ownAddress(cid, r.i("shipping_address_id", r.i("billing_address_id", 0)));
        for (int pid : cart(cid).keySet()) {
            JsonObject p = products.get(pid);
            if (p.has("bahrain") && p.get("bahrain").getAsBoolean() && !isBahrain(a))
                throw new ApiError(422, str(p, "name", "") + " can only be delivered in Bahrain");
        }
        Order o = pending(cid, true);
        o.lines.clear();
        for (Map.Entry<Integer, int[]> e : cart(cid).entrySet()) {
            JsonObject p = products.get(e.getKey());
            o.lines.add(new Order.Line(e.getKey(), e.getValue()[1], dbl(p, "price"), special(p)));
        }
        o.address = a.deepCopy();
        o.shippingCode = r.s("shipping_method_code", "");
        JsonObject q = quote(o.shippingCode, a, o.subtotal(), cartWeight(cid));
        o.shippingTitle = r.s("shipping_method_title", "").isEmpty() ? str(q, "title", "") : r.s("shipping_method_title", "");
        o.shippingCost = q != null ? dbl(q, "cost") : parseMoney(r.s("shipping_cost", "0")) / c.rate;
        o.paymentCode = r.s("payment_method_code", "");
        JsonObject pm = paymentMethod(o.paymentCode);
        o.paymentTitle = r.s("payment_method_title", "").isEmpty() ? str(pm, "title", "") : r.s("payment_method_title", "");
        applyDiscounts(o);
        return wrap(orderDetail(o, c));
    }

    JsonElement saveCoupon(Req r) {
        int cid = needCustomer(r);
        String code = r.s("coupon", "").trim();
        String error = couponError(code, cartSubtotal(cid));
        JsonObject res = new JsonObject();
        if (error != null) {
            res.addProperty("status_code", 422);
            res.addProperty("error_message", error);
            return res;
        }
        session(cid).coupon = coupon(code).get("code").getAsString();
        res.addProperty("status_code", 200);
        res.addProperty("message", "Coupon " + session(cid).coupon + " applied: " + str(coupon(code), "name", ""));
        return res;
    }

    JsonElement removeCoupon(Req r) {
        int cid = needCustomer(r);
        if (session(cid).coupon == null) throw new ApiError(422, "No coupon is applied");
        session(cid).coupon = null;
        return message("Coupon removed");
    }

    JsonElement redeemPoints(Req r) {
        int cid = needCustomer(r);
        int points = r.i("points", -1), balance = num(customers.get(cid), "points");
        if (points < 0 || points > balance) throw new ApiError(422, "You do not have enough points");
        if (points % minPoints() != 0) throw new ApiError(422, "Points are redeemed in steps of " + minPoints());
        session(cid).points = points;
        if (points == 0) return wrap(JsonNull.INSTANCE);
        JsonObject d = new JsonObject();
        d.addProperty("used_points", points);
        d.addProperty("title", points + " points redeemed");
        return wrap(d);
    }

    JsonElement cod(Req r) {
        Order o = orders.get(r.i("order_id", 0));
        Integer cid = customerOrNull(r);      // the app sends AppActivity.token here; the order id decides
        JsonObject res = new JsonObject();
        String problem = o == null || (cid != null && cid != o.customerId) ? "Order not found"
                : o.confirmed ? "Order was already placed"
                : o.lines.isEmpty() ? "Order has no products"
                : !o.paymentCode.equals("cod") ? "Order is not a cash-on-delivery order" : null;
        if (problem != null) {
            res.addProperty("status", 0);
            res.addProperty("message", problem);
            return res;
        }
        confirm(o, 2, "Cash on delivery");
        res.addProperty("status", 1);
        res.addProperty("message", "Order #" + o.id + " placed");
        res.addProperty("order_id", o.id);
        return res;
    }

    JsonElement orderStatus(Req r) {
        Order o = ownOrder(needCustomer(r), r.i("order_id", 0));
        JsonObject res = new JsonObject();
        res.addProperty("status", o.confirmed ? 1 : 0);
        res.addProperty("message", o.confirmed ? statusName(o.statusId) : "Waiting for payment");
        return res;
    }

    /** admin/order/history: sets an order's status (the Benefit "done" button sends 2). */
    JsonElement adminOrderHistory(Req r) {
        Order o = orders.get(r.i("order_id", 0));
        if (o == null) throw new ApiError(404, "Order not found");
        setStatus(o, r.i("order_status_id", 2), "Status changed");
        JsonObject res = new JsonObject();
        res.addProperty("status", 1);
        res.addProperty("message", statusName(o.statusId));
        return res;
    }

    JsonElement checkoutLog(Req r) {
        checkoutLog.add(r.s("event", "") + " | order " + r.s("order_id", "") + " | " + r.s("message", ""));
        JsonObject res = message("ok");
        res.addProperty("id", checkoutLog.size());
        return res;
    }

    // ------------------------------------------------------------------ orders, points, notifications

    JsonElement customerOrders(Req r) {
        int cid = needCustomer(r);
        Ctx c = ctx(r, cid);
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) if (o.customerId == cid && o.confirmed) mine.add(0, o);   // newest first
        JsonArray out = new JsonArray();
        for (Order o : slice(mine, r.i("start", 0), pageSize())) {
            JsonObject j = new JsonObject();
            j.addProperty("order_id", o.id);
            j.addProperty("date_added", o.dateAdded);
            j.addProperty("total", money(o.total(), c));
            j.addProperty("currency_code", c.cur);
            j.addProperty("total_products", o.itemCount());
            j.addProperty("status", statusName(o.statusId));
            j.addProperty("status_type", o.statusId != 7);
            j.addProperty("name", str(customers.get(cid), "firstname", "") + " " + str(customers.get(cid), "lastname", ""));
            j.addProperty("comment", "");
            j.addProperty("track_code", "");
            out.add(j);
        }
        return wrap(out);
    }

    JsonElement customerOrder(Req r) {
        int cid = needCustomer(r);
        int id = r.i("order_id", 0);
        Order o = id == 0 ? pending(cid, false) : ownOrder(cid, id);      // 0 = the pending order (InvoiceActivity)
        if (o == null) throw new ApiError(404, "No pending order");
        return wrap(orderDetail(o, ctx(r, cid)));
    }

    JsonElement pointsHistory(Req r) {
        int cid = needCustomer(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject h : pointsHistory) if (num(h, "customer_id") == cid) mine.add(h);
        mine.sort(Comparator.comparing((JsonObject h) -> str(h, "date_added", "")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject h : mine) out.add(h);
        return wrap(out);
    }

    JsonElement notifications(Req r) {
        Integer cid = customerOrNull(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notifications) if (num(n, "customer_id") == 0 || (cid != null && num(n, "customer_id") == cid)) mine.add(n);
        mine.sort(Comparator.comparing((JsonObject n) -> str(n, "created_date", "")).thenComparingInt(n -> num(n, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "message", "created_date", "object", "object_id", "object_name"})
                if (n.has(k)) o.add(k, n.get(k));
            o.addProperty("open", openedBy(cid == null ? 0 : cid).contains(num(n, "id")) ? 1 : 0);
            out.add(o);
        }
        return wrap(out);
    }

    JsonElement notificationOpen(Req r) {
        Integer cid = customerOrNull(r);
        int id = r.i("notification_id", 0);
        if (notifications.stream().noneMatch(n -> num(n, "id") == id)) throw new ApiError(404, "Notification not found");
        openedBy(cid == null ? 0 : cid).add(id);
        return message("ok");
    }

    // ------------------------------------------------------------------ what other programs do (stand-in only)

    void linkTvCode(String code, int customerId) {
        if (!customers.containsKey(customerId)) throw new ApiError(404, "No customer " + customerId);
        tvCodes.put(code, customerId);
    }

    boolean markOrderPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.confirmed || o.lines.isEmpty()) return false;
        o.paid = true;
        confirm(o, 2, "Paid online");
        return true;
    }

    boolean setOrderStatus(int orderId, int statusId) {
        Order o = orders.get(orderId);
        if (o == null) return false;
        setStatus(o, statusId, "Status changed");
        return true;
    }

    // ------------------------------------------------------------------ order rules

    Order pending(int cid, boolean create) {
        Session s = session(cid);
        Order o = orders.get(s.pendingOrderId);
        if ((o == null || o.confirmed) && create) {
            o = new Order(nextOrderId++, cid);
            orders.put(o.id, o);
            s.pendingOrderId = o.id;
        }
        return o == null || o.confirmed ? null : o;
    }

    private void applyDiscounts(Order o) {
        Session s = session(o.customerId);
        double sub = o.subtotal();
        o.coupon = null;
        o.couponDiscount = 0;
        if (s.coupon != null && couponError(s.coupon, sub) == null) {
            JsonObject cp = coupon(s.coupon);
            o.coupon = s.coupon;
            o.couponDiscount = round3("P".equals(str(cp, "type", "F")) ? sub * dbl(cp, "discount") / 100 : Math.min(dbl(cp, "discount"), sub));
        } else {
            s.coupon = null;
        }
        o.redeemPoints = Math.min(s.points, num(customers.get(o.customerId), "points"));
        o.pointsDiscount = round3(Math.min(o.redeemPoints * pointValue(), Math.max(0, sub - o.couponDiscount)));
        o.rewardPoints = rewardPoints(o);
    }

    private void setStatus(Order o, int statusId, String comment) {
        if (!o.confirmed) {
            if (o.lines.isEmpty()) throw new ApiError(422, "Order has no products");
            confirm(o, statusId, comment);
        } else {
            o.statusId = statusId;
            o.histories.add(new String[]{now(), String.valueOf(statusId), comment});
        }
    }

    /** Places a pending order: status, history, cart emptied, points, stock, session, notification. */
    private void confirm(Order o, int statusId, String comment) {
        JsonObject cu = customers.get(o.customerId);
        String now = now();
        o.confirmed = true;
        o.statusId = statusId;
        o.dateAdded = now;
        o.histories.add(new String[]{now, String.valueOf(statusId), comment});
        cart(o.customerId).clear();
        o.redeemPoints = Math.min(o.redeemPoints, num(cu, "points"));
        cu.addProperty("points", num(cu, "points") - o.redeemPoints + o.rewardPoints);
        JsonObject h = new JsonObject();
        h.addProperty("customer_id", o.customerId);
        h.addProperty("customer_reward_id", pointsHistory.size() + 1);
        h.addProperty("order_id", o.id);
        h.addProperty("transaction_no", "");
        h.addProperty("date_added", now);
        h.addProperty("total", String.format(Locale.ROOT, "%.3f", o.total()));
        h.addProperty("reward_points", String.valueOf(o.rewardPoints));
        h.addProperty("redeem_points", o.redeemPoints > 0 ? String.valueOf(o.redeemPoints) : "");
        h.addProperty("store_no", "ONLINE");
        pointsHistory.add(h);
        for (Order.Line l : o.lines) {
            JsonObject p = products.get(l.productId);
            p.addProperty("stock", Math.max(0, num(p, "stock") - l.quantity));
            p.addProperty("sold", num(p, "sold") + l.quantity);
        }
        Session s = session(o.customerId);
        s.pendingOrderId = 0;
        s.coupon = null;
        s.points = 0;
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNotificationId++);
        n.addProperty("customer_id", o.customerId);
        n.addProperty("title", "Order received");
        n.addProperty("message", "Your order #" + o.id + " is " + statusName(statusId).toLowerCase(Locale.ROOT));
        n.addProperty("created_date", now);
        n.addProperty("object", "order");
        n.addProperty("object_id", o.id);
        notifications.add(n);
    }

    private JsonObject orderDetail(Order o, Ctx c) {
        JsonObject cu = customers.get(o.customerId), a = o.address != null ? o.address : new JsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("order_id", o.id);
        d.addProperty("invoice_no", o.confirmed ? o.id : 0);
        d.addProperty("invoice_prefix", "INV-");
        d.addProperty("store_id", 0);
        d.addProperty("store_name", "Example Store");
        d.addProperty("customer_id", o.customerId);
        d.addProperty("customer_group_id", 1);
        for (String k : new String[]{"firstname", "lastname", "email", "telephone"}) d.addProperty(k, str(cu, k, ""));
        for (String side : new String[]{"payment_", "shipping_"}) {
            for (String k : new String[]{"firstname", "lastname", "address_1", "city", "postcode", "country", "zone"}) d.addProperty(side + k, str(a, k, ""));
            d.addProperty(side + "company", "");
            d.addProperty(side + "address_2", "");
            d.addProperty(side + "country_id", num(a, "country_id"));
            d.addProperty(side + "zone_id", num(a, "zone_id"));
            d.addProperty(side + "iso_code_2", str(a, "country_iso2", ""));
            d.addProperty(side + "address_format", "");
        }
        for (String k : new String[]{"block_no", "road_no", "house_villa_no", "floor_no", "apartment_no"}) d.addProperty("shipping_" + k, str(a, k, ""));
        d.addProperty("shipping_lat", a.has("lat") ? dbl(a, "lat") : 0);
        d.addProperty("shipping_lng", a.has("lng") ? dbl(a, "lng") : 0);
        d.addProperty("shipping_address_id", num(a, "address_id"));
        d.addProperty("payment_address_id", num(a, "address_id"));
        d.addProperty("shipping_method", o.shippingTitle);
        d.addProperty("shipping_title", o.shippingTitle);
        d.addProperty("shipping_code", o.shippingCode);
        d.addProperty("shipping_cost", money(o.shippingCost, c));
        d.addProperty("payment_method", o.paymentTitle);
        d.addProperty("payment_code", o.paymentCode);
        JsonObject form = new JsonObject();
        form.addProperty("method", "GET");
        form.addProperty("endpoint", "/pay/" + o.id);
        form.add("params", new JsonArray());
        form.add("headers", new JsonArray());
        d.add("payment_form", form);
        d.add("payment_form2", form.deepCopy());
        d.addProperty("order_status_id", o.statusId);
        d.addProperty("status", statusName(o.statusId));
        d.addProperty("currency_code", c.cur);
        d.addProperty("currency_value", String.valueOf(c.rate));
        d.addProperty("date_added", o.dateAdded);
        d.addProperty("comment", "");
        JsonArray totals = new JsonArray();
        totals.add(total("Sub-Total", o.subtotal(), "sub_total", c));
        if (!o.shippingCode.isEmpty()) totals.add(total(o.shippingTitle, o.shippingCost, "shipping", c));
        if (o.coupon != null) totals.add(total("Coupon (" + o.coupon + ")", -o.couponDiscount, "coupon", c));
        if (o.redeemPoints > 0) totals.add(total("VIC points (" + o.redeemPoints + ")", -o.pointsDiscount, "reward", c));
        totals.add(total("Total", o.total(), "total", c));
        d.add("totals", totals);
        d.addProperty("total", money(o.total(), c));
        JsonArray lines = new JsonArray();
        for (Order.Line l : o.lines) {
            JsonObject p = product(products.get(l.productId), c);
            p.addProperty("price", money(l.price, c));
            p.addProperty("special", l.special == null ? null : money(l.special, c));
            p.addProperty("quantity", l.quantity);
            p.addProperty("total", money(l.unit() * l.quantity, c));
            lines.add(p);
        }
        d.add("products", lines);
        JsonArray hist = new JsonArray();
        for (String[] h : o.histories) {
            JsonObject j = new JsonObject();
            j.addProperty("date_added", h[0]);
            j.addProperty("status", statusName(Integer.parseInt(h[1])));
            j.addProperty("comment", h[2]);
            hist.add(j);
        }
        d.add("histories", hist);
        d.addProperty("vic_redeem_points", num(cu, "points"));
        d.addProperty("vic_reward_points", o.rewardPoints);
        d.addProperty("vic_minimum_points", minPoints());
        return d;
    }

    // ------------------------------------------------------------------ rendering helpers

    JsonObject product(JsonObject p, Ctx c) {
        int id = num(p, "product_id");
        JsonObject b = brands.get(num(p, "manufacturer_id")), cat = categories.get(num(p, "category_id"));
        JsonObject parent = categories.get(num(cat, "parent_id"));
        String name = text(p, "name", c.lang);
        Double special = special(p);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("product_id", id);
        o.addProperty("name", name);
        o.addProperty("description", str(p, "description", "<p>" + name + " by " + str(b, "name", "") + ".</p>"));
        o.addProperty("sku", "EX-" + id);
        o.addProperty("model", "EX-" + id);
        o.addProperty("image", productImage(p));
        o.addProperty("image_detail", productImage(p));
        o.addProperty("image_popup", productImage(p));
        o.addProperty("price", money(dbl(p, "price"), c));
        o.addProperty("special", special == null ? null : money(special, c));
        o.addProperty("price_symbol", c.cur);
        o.addProperty("decimal_places", 3);
        o.addProperty("quantity", 1);
        o.addProperty("total", money(unit(p), c));
        o.addProperty("stock_count", num(p, "stock"));
        o.addProperty("pom", num(p, "pom"));
        o.addProperty("prescription_quantity", str(p, "prescription_quantity", ""));
        o.addProperty("isBahrain", p.has("bahrain") && p.get("bahrain").getAsBoolean());
        o.addProperty("points", points(p));
        o.addProperty("total_points", points(p));
        o.addProperty("weight", String.format(Locale.ROOT, "%.2f", weight(p)));
        o.addProperty("manufacturer_id", num(b, "manufacturer_id"));
        o.addProperty("manufacturer", str(b, "name", ""));
        o.addProperty("manufacturer_image", brandImage(b));
        o.addProperty("manufacturer_country", str(b, "country", ""));
        JsonArray cats = new JsonArray();
        JsonObject cp = new JsonObject();
        cp.addProperty("category_id", num(cat, "category_id"));
        cp.addProperty("category_name", text(cat, "name", c.lang));
        cp.addProperty("parent_id", num(parent, "category_id"));
        cp.addProperty("parent_name", parent == null ? "" : text(parent, "name", c.lang));
        cats.add(cp);
        o.add("categories", cats);
        boolean offer = special != null || p.has("offer_title");
        String save = special == null ? "" : Math.round(100 * (1 - special / dbl(p, "price"))) + "%";
        o.addProperty("has_offer", offer);
        o.addProperty("offer_label", str(p, "offer_label", special == null ? "" : "-" + save));
        o.addProperty("offer_title", str(p, "offer_title", special == null ? "" : "Save " + save));
        o.addProperty("offer_desc", str(p, "offer_title", special == null ? "" : "Special price, save " + save));
        JsonObject otc = new JsonObject();
        boolean pom = num(p, "pom") != 0;
        otc.addProperty("text", pom ? "Prescription only" : "Over the counter");
        otc.addProperty("color", "#FFFFFF");
        otc.addProperty("bgcolor", pom ? "#C62828" : "#2E7D32");
        o.add("otcDetails", otc);
        boolean inCart = c.cid != null && cart(c.cid).containsKey(id);
        boolean liked = c.cid != null && wishlists.getOrDefault(c.cid, new LinkedHashSet<>()).contains(id);
        o.addProperty("is_cart", inCart ? 1 : 0);
        o.addProperty("is_wish", liked ? 1 : 0);
        o.addProperty("is_liked", liked ? 1 : 0);
        o.addProperty("likes", (int) wishlists.values().stream().filter(w -> w.contains(id)).count());
        o.addProperty("tax_class_id", 0);
        o.addProperty("tax_message", "");
        return o;
    }

    private JsonArray render(List<JsonObject> ps, Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonObject p : ps) out.add(product(p, c));
        return out;
    }

    private JsonObject customerJson(int cid, String token) {
        JsonObject cu = customers.get(cid), vic = cu.getAsJsonObject("vic");
        JsonObject o = new JsonObject();
        o.addProperty("id", cid);
        o.addProperty("token", token);
        for (String k : new String[]{"firstname", "lastname", "email", "telephone", "cpr", "birthdate", "tel_code"}) o.addProperty(k, str(cu, k, ""));
        o.addProperty("insurance_card", "");
        o.addProperty("photo", "/media/customer-" + cid + ".png");
        o.addProperty("gender", num(cu, "gender"));
        o.addProperty("approved", 1);
        int addressId = 0;
        for (JsonObject a : addresses.values()) if (num(a, "customer_id") == cid && addressId == 0) addressId = num(a, "address_id");
        o.addProperty("address_id", addressId);
        o.addProperty("country_id", 17);
        o.addProperty("customer_group_id", 1);
        o.addProperty("pos_login", 0);
        o.addProperty("vic_status", num(cu, "vic_status"));
        o.addProperty("points", num(cu, "points"));
        o.addProperty("points_values", (float) round3(num(cu, "points") * pointValue()));
        o.addProperty("cart_count", cart(cid).size());
        o.addProperty("wishlist_count", wishlists.getOrDefault(cid, new LinkedHashSet<>()).size());
        JsonObject v = new JsonObject();
        v.addProperty("vic_number", str(vic, "vic_number", ""));
        v.addProperty("cpr", str(cu, "cpr", ""));
        v.addProperty("fullname", str(cu, "firstname", "") + " " + str(cu, "lastname", ""));
        v.addProperty("firstname", str(cu, "firstname", ""));
        v.addProperty("mobile", str(cu, "telephone", ""));
        v.addProperty("deactivated", num(vic, "deactivated"));
        v.addProperty("vic_barcode", "/media/vic-" + cid + ".png");
        o.add("vic_data", v);
        return o;
    }

    private JsonObject addressJson(JsonObject a, boolean isDefault) {
        JsonObject o = a.deepCopy();
        o.remove("customer_id");
        for (String k : new String[]{"postcode", "block_no", "road_no", "house_villa_no", "floor_no", "apartment_no", "landmark"})
            if (!o.has(k)) o.addProperty(k, "");
        o.addProperty("country_flag", "/media/flag-" + str(a, "country_iso2", "xx").toLowerCase(Locale.ROOT) + ".png");
        o.addProperty("tel_code", isBahrain(a) ? "+973" : "");
        o.addProperty("default_address", isDefault);
        o.addProperty("address_type", "home");
        return o;
    }

    private JsonObject categoryImage(JsonObject cat, Ctx c) {
        int id = num(cat, "category_id");
        JsonObject o = new JsonObject();
        o.addProperty("category_id", id);
        o.addProperty("name", text(cat, "name", c.lang));
        o.addProperty("image", "/media/category-" + id + ".png");
        o.addProperty("image2", "/media/category-" + id + "-wide.png");
        o.addProperty("product_count", (int) products.values().stream().filter(p -> inCategory(p, id)).count());
        return o;
    }

    private static JsonObject keyword(String name, String type, int typeId, String image, int pom) {
        JsonObject k = new JsonObject();
        k.addProperty("name", name);
        k.addProperty("type", type);
        k.addProperty("type_id", typeId);
        k.addProperty("image", image);
        k.addProperty("pom", pom);
        return k;
    }

    private JsonObject total(String title, double value, String type, Ctx c) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("text", money(value, c));
        t.addProperty("currency", c.cur);
        t.addProperty("type", type);
        return t;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", m);
        return o;
    }

    // ------------------------------------------------------------------ small rules

    private List<JsonObject> quotes(JsonObject address, double subtotal, double weight) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("shipping_methods")) {
            if (m.get("bahrain").getAsBoolean() != isBahrain(address)) continue;
            double cost = dbl(m, "cost");
            if (m.has("free_above") && subtotal >= dbl(m, "free_above")) cost = 0;
            if (m.has("per_kg")) cost += dbl(m, "per_kg") * Math.ceil(weight);
            JsonObject q = m.deepCopy();
            q.addProperty("cost", round3(cost));
            out.add(q);
        }
        return out;
    }

    private JsonObject quote(String code, JsonObject address, double subtotal, double weight) {
        for (JsonObject q : quotes(address, subtotal, weight)) if (str(q, "code", "").equals(code)) return q;
        return null;
    }

    private JsonObject paymentMethod(String code) {
        for (JsonObject m : list("payment_methods")) if (str(m, "code", "").equals(code) || str(m, "id", "").equals(code)) return m;
        return null;
    }

    private JsonObject coupon(String code) {
        for (JsonObject cp : list("coupons")) if (str(cp, "code", "").equalsIgnoreCase(code)) return cp;
        return null;
    }

    private String couponError(String code, double subtotal) {
        if (code.isEmpty()) return "Please enter a coupon code";
        JsonObject cp = coupon(code);
        if (cp == null) return "Coupon " + code + " is not valid";
        if (cp.has("expired") && cp.get("expired").getAsBoolean()) return "Coupon " + code + " has expired";
        if (cp.has("min_total") && subtotal < dbl(cp, "min_total"))
            return "Coupon " + code + " needs an order of at least " + String.format(Locale.ROOT, "%.3f", dbl(cp, "min_total")) + " BHD";
        return null;
    }

    private int rewardPoints(Order o) {
        int n = 0;
        for (Order.Line l : o.lines) n += points(products.get(l.productId)) * l.quantity;
        return n;
    }

    private double cartSubtotal(int cid) {
        double s = 0;
        for (Map.Entry<Integer, int[]> e : cart(cid).entrySet()) s += unit(products.get(e.getKey())) * e.getValue()[1];
        return s;
    }

    private double cartWeight(int cid) {
        double w = 0;
        for (Map.Entry<Integer, int[]> e : cart(cid).entrySet()) w += weight(products.get(e.getKey())) * e.getValue()[1];
        return w;
    }

    private boolean inCategory(JsonObject p, int cat) {
        JsonObject pc = categories.get(num(p, "category_id"));
        return num(pc, "category_id") == cat || num(pc, "parent_id") == cat;
    }

    private boolean matches(JsonObject o, String term) {
        return str(o, "name", "").toLowerCase(Locale.ROOT).contains(term) || str(o, "name_ar", "").contains(term);
    }

    private JsonObject ownAddress(int cid, int addressId) {
        JsonObject a = addresses.get(addressId);
        if (a == null || num(a, "customer_id") != cid) throw new ApiError(422, "Please choose one of your addresses");
        return a;
    }

    private Order ownOrder(int cid, int id) {
        Order o = orders.get(id);
        if (o == null || o.customerId != cid) throw new ApiError(404, "Order not found");
        return o;
    }

    private JsonObject productOr404(int id) {
        JsonObject p = products.get(id);
        if (p == null) throw new ApiError(404, "Product not found");
        return p;
    }

    LinkedHashMap<Integer, int[]> cart(int cid) {
        return carts.computeIfAbsent(cid, k -> new LinkedHashMap<>());
    }

    private Session session(int cid) {
        return sessions.computeIfAbsent(cid, k -> new Session());
    }

    Set<Integer> openedBy(int cid) {
        return opened.computeIfAbsent(cid, k -> new HashSet<>());
    }

    String statusName(int id) {
        return statuses.getOrDefault(id, "Status " + id);
    }

    // ------------------------------------------------------------------ auth, language, money

    static String token(Req r) {
        String a = r.auth == null ? "" : r.auth.trim();
        if (a.regionMatches(true, 0, "bearer", 0, 6)) a = a.substring(6).trim();
        return a;
    }

    /** The customer behind the bearer token; null for no token or an unknown/revoked one. */
    Integer customerOrNull(Req r) {
        String t = token(r);
        return t.isEmpty() ? null : tokens.get(t);
    }

    private int needCustomer(Req r) {
        Integer cid = customerOrNull(r);
        if (cid == null) throw new ApiError(401, "Please log in again");
        return cid;
    }

    private static String lang(Req r) {
        return "ar".equals(r.s("lang", "en")) ? "ar" : "en";
    }

    private Ctx ctx(Req r, Integer cid) {
        String cur = r.s("currency_code", "BHD").toUpperCase(Locale.ROOT);
        if (!rates.containsKey(cur)) cur = "BHD";
        return new Ctx(lang(r), cur, rates.get(cur), cid);
    }

    private static String money(double bhd, Ctx c) {
        return String.format(Locale.ROOT, "%.3f", bhd * c.rate);
    }

    private static double parseMoney(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round3(double v) {
        return Math.round(v * 1000) / 1000.0;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    // ------------------------------------------------------------------ JSON access

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray jsonList(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(422, "Malformed list");
        }
    }

    private static <T> List<T> slice(List<T> all, int start, int limit) {
        int from = Math.min(Math.max(0, start), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(0, limit))));
    }

    private int pageSize() { return num(settings, "page_size"); }
    private int minPoints() { return num(settings, "vic_minimum_points"); }
    private double pointValue() { return dbl(settings, "point_value"); }
    private static Double special(JsonObject p) { return p.has("special") ? p.get("special").getAsDouble() : null; }
    private static double unit(JsonObject p) { return special(p) != null ? special(p) : dbl(p, "price"); }
    private static int points(JsonObject p) { return p.has("points") ? num(p, "points") : (int) Math.round(unit(p) * 10); }
    private static double weight(JsonObject p) { return p.has("weight") ? dbl(p, "weight") : 0.25; }
    private static String productImage(JsonObject p) { return str(p, "image", "/media/product-" + num(p, "product_id") + ".png"); }
    private static String brandImage(JsonObject b) { return "/media/brand-" + num(b, "manufacturer_id") + ".png"; }
    private static boolean isBahrain(JsonObject a) { return a != null && num(a, "country_id") == 17; }

    private static String text(JsonObject o, String key, String lang) {
        return lang.equals("ar") && o.has(key + "_ar") ? o.get(key + "_ar").getAsString() : str(o, key, "");
    }

    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static double dbl(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String key, String def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }
}
