// Stand-in for the delivery app's server (the real one can't be had here): a small HTTP server on
// this machine with in-memory state seeded from stubs/server/data.json. It answers the calls of
// the app's Webservices interface from that state and the request, and keeps what the app sends.
package deliveryserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliveryServer {
    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;
        public List<String> groups = new ArrayList<>();

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String group(int index) {
            return groups.get(index);
        }
    }

    /** What a route answers: a status code and a JSON body. */
    public static class Response {
        final int code;
        final JsonElement body;

        public Response(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    interface Route {
        Response answer(Request request);
    }

    static final Gson gson = new Gson();
    public final JsonObject data;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> pushOpens = new ArrayList<>();
    public final List<Map<String, String>> pushTokens = new ArrayList<>();
    public final List<Map<String, String>> logouts = new ArrayList<>();
    public final List<Request> logglyBatches = new ArrayList<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;
    /** The item photos the server hands out (images/NAME under the data file's folder). */
    private final java.nio.file.Path images;

    public DeliveryServer(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        images = Paths.get(dataFile).toAbsolutePath().getParent().resolve("images");
        route("GET", "brands/([^/]+)", this::brandInfo);
        route("GET", "brands/([^/]+)/nearest-store", this::nearestStore);
        route("GET", "brands/([^/]+)/app-config", this::appConfig);
        route("GET", "brands/([^/]+)/stores/([^/]+)", this::storeInfo);
        route("GET", "brands/([^/]+)/stores/([^/]+)/categories", this::categories);
        route("GET", "brands/([^/]+)/stores/([^/]+)/business-hours", this::businessHours);
        route("GET", "brands/([^/]+)/stores/([^/]+)/items/([^/]+)/properties", this::itemProperties);
        route("GET", "brands/([^/]+)/stores/([^/]+)/upsell", this::upsell);
        route("GET", "brands/([^/]+)/stores/([^/]+)/notifications", this::notifications);
        route("POST", "brands/([^/]+)/stores/([^/]+)/logout", r -> record(logouts, r));
        route("POST", "push/opened", r -> record(pushOpens, r));
        AddressRoutes.register(this);
        AuthRoutes.register(this);
        CheckoutRoutes.register(this);
        AccountRoutes.register(this);
        route("POST", "push/token", r -> record(pushTokens, r));
    }

    void route(String method, String pattern, Route route) {
        routes.put(method + " " + pattern, route);
    }

    public DeliveryServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ws/", this::handle);
        server.createContext("/loggly/", this::handleLoggly);
        server.createContext("/images/", this::handleImage);
        server.createContext("/", exchange -> AccountRoutes.site(this, exchange));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's base URL points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws/";
    }

    /** Loggly's bulk endpoint, without the token. */
    public String logglyUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/loggly/bulk/";
    }

    // ---- helpers for the routes ----

    public static Response ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Response(200, body);
    }

    public static Response error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("message", message);
        return new Response(code, body);
    }

    static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    JsonObject brand(String encoded) {
        for (JsonElement brand : data.getAsJsonArray("brands")) {
            if (brand.getAsJsonObject().get("encoded").getAsString().equals(encoded)) {
                return brand.getAsJsonObject();
            }
        }
        return null;
    }

    /** A brand as the app sees it: its internal settings left out. */
    static JsonObject publicBrand(JsonObject brand) {
        JsonObject copy = brand.deepCopy();
        copy.remove("minimumVersion");
        copy.remove("nearestStoreRadiusKm");
        JsonArray stores = new JsonArray();
        for (JsonElement store : brand.getAsJsonArray("stores")) {
            stores.add(publicStore(store.getAsJsonObject()));
        }
        copy.add("stores", stores);
        return copy;
    }

    /** A store as the app sees it: its menu and hours are asked for apart. */
    static JsonObject publicStore(JsonObject store) {
        JsonObject copy = store.deepCopy();
        copy.remove("businessHours");
        copy.remove("featuredItemsList");
        copy.remove("categories");
        return copy;
    }

    /** An item whose photo the data names by path, with this server's address before it. */
    void withImageUrl(JsonObject item) {
        String path = item.has("imageUrl") ? item.get("imageUrl").getAsString() : "";
        if (!path.isEmpty() && !path.startsWith("http")) {
            item.addProperty("imageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path);
        }
    }

    /** The store named by any of its id, encoded name, hash or external id. */
    JsonObject store(String brand, String key) {
        JsonObject owner = brand(brand);
        if (owner == null) {
            return null;
        }
        for (JsonElement element : owner.getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject();
            for (String field : new String[]{"id", "encodedName", "hash", "externalId"}) {
                if (store.has(field) && store.get(field).getAsString().equals(key)) {
                    return store;
                }
            }
        }
        return null;
    }

    /** The user the request's X-User-Token names, or null. */
    JsonObject user(Request request) {
        String token = request.headers.get("x-user-token");
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject object = user.getAsJsonObject();
            if (token != null && object.has("token") && object.get("token").getAsString().equals(token)) {
                return object;
            }
        }
        return null;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double coordinate(JsonObject address, String name) {
        return Double.parseDouble(address.get(name).getAsString());
    }

    // ---- routes ----

    Response brandInfo(Request request) {
        JsonObject brand = brand(request.group(0));
        if (brand == null) {
            return error(404, "Unknown brand");
        }
        return ok(object("brand", publicBrand(brand)));
    }

    Response nearestStore(Request request) {
        JsonObject brand = brand(request.group(0));
        if (brand == null) {
            return error(404, "Unknown brand");
        }
        double latitude = Double.parseDouble(request.param("latitude"));
        double longitude = Double.parseDouble(request.param("longitude"));
        JsonObject nearest = null;
        double nearestKm = brand.get("nearestStoreRadiusKm").getAsDouble();
        for (JsonElement element : brand.getAsJsonArray("stores")) {
            JsonObject address = element.getAsJsonObject().getAsJsonObject("address");
            double km = distanceKm(latitude, longitude, coordinate(address, "latitude"), coordinate(address, "longitude"));
            if (km <= nearestKm) {
                nearestKm = km;
                nearest = element.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.add("store", nearest == null ? JsonNull.INSTANCE : nearest);
        return ok(result);
    }

    /** A store with its details; one with a loyalty programme ("loyaltyPrograms") says so. */
    Response storeInfo(Request request) {
        JsonObject store = store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject answer = publicStore(store);
        for (JsonElement program : data.has("loyaltyPrograms") ? data.getAsJsonArray("loyaltyPrograms") : new JsonArray()) {
            if (program.getAsJsonObject().get("store").getAsLong() == store.get("id").getAsLong()) {
                answer.add("loyaltyProgram", object("isEnabled", true));
            }
        }
        return ok(answer);
    }

    /** The menu: its featured section and categories with their items (options apart). */
    Response categories(Request request) {
        JsonObject store = store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonArray categories = store.getAsJsonArray("categories").deepCopy();
        for (JsonElement category : categories) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                item.getAsJsonObject().remove("properties");
                withImageUrl(item.getAsJsonObject());
            }
        }
        return ok(object("featuredItemsList", store.get("featuredItemsList"), "categories", categories));
    }

    /** The days the store opens, with today highlighted and what is open now marked. */
    Response businessHours(Request request) {
        JsonObject store = store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        String time = now.toLocalTime().withNano(0).toString();
        time = time.length() == 5 ? time + ":00" : time;
        int today = now.getDayOfWeek().getValue() % 7;
        JsonArray hours = store.getAsJsonArray("businessHours").deepCopy();
        for (int day = 0; day < hours.size(); day++) {
            JsonObject hour = hours.get(day).getAsJsonObject();
            boolean open = false;
            for (JsonElement element : hour.getAsJsonArray("shifts")) {
                JsonObject shift = element.getAsJsonObject();
                boolean shiftOpen = day == today && shift.get("start").getAsString().compareTo(time) <= 0
                        && shift.get("end").getAsString().compareTo(time) >= 0;
                shift.addProperty("isOpen", shiftOpen);
                open |= shiftOpen;
            }
            hour.addProperty("isOpen", open);
            hour.addProperty("isHighlighted", day == today);
        }
        JsonArray openDays = new JsonArray();
        for (JsonElement hour : hours) {
            if (hour.getAsJsonObject().getAsJsonArray("shifts").size() > 0) {
                openDays.add(hour);
            }
        }
        return ok(openDays);
    }

    Response itemProperties(Request request) {
        JsonObject store = store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        for (JsonElement category : store.getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsString().equals(request.group(2))) {
                    return ok(object("properties", item.getAsJsonObject().get("properties")));
                }
            }
        }
        return error(404, "Unknown item");
    }

    /** Items of the menu that the cart lacks, from the other categories. */
    Response upsell(Request request) {
        JsonObject store = store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        List<String> inCart = java.util.Arrays.asList(String.valueOf(request.param("items")).split(","));
        JsonArray items = new JsonArray();
        for (JsonElement category : store.getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                boolean plain = copy.remove("properties").getAsJsonArray().size() == 0;
                withImageUrl(copy);
                if (!inCart.contains(copy.get("id").getAsString()) && "ACTIVE".equals(copy.get("status").getAsString())
                        && plain && items.size() < 3) {
                    items.add(copy);
                }
            }
        }
        return ok(items);
    }

    /** The logged-in user's notifications, or none for a guest. */
    Response notifications(Request request) {
        JsonObject user = user(request);
        JsonArray notifications = new JsonArray();
        for (JsonElement notification : data.getAsJsonArray("notifications")) {
            if (user != null && notification.getAsJsonObject().get("user").getAsString().equals(user.get("email").getAsString())) {
                notifications.add(notification);
            }
        }
        JsonObject body = new JsonObject();
        body.add("notificationsList", object("notifications", notifications));
        return new Response(200, body);
    }

    Response appConfig(Request request) {
        JsonObject brand = brand(request.group(0));
        if (brand == null) {
            return error(404, "Unknown brand");
        }
        return ok(object("minimumVersion", brand.get("minimumVersion").getAsInt()));
    }

    Response record(List<Map<String, String>> list, Request request) {
        synchronized (this) {
            list.add(request.params);
        }
        return ok(new JsonObject());
    }

    // ---- HTTP ----

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private Request parse(HttpExchange exchange, String prefix) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(prefix.length());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        return new Request(exchange.getRequestMethod(), path, params, headers, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange, "/ws/");
            requests.add(request);
            response = error(404, "Not found: " + request.method + " " + request.path);
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                String[] key = entry.getKey().split(" ", 2);
                Matcher matcher = Pattern.compile(key[1]).matcher(request.path);
                if (key[0].equals(request.method) && matcher.matches()) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        request.groups.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
                    }
                    synchronized (this) {
                        response = entry.getValue().answer(request);
                    }
                    break;
                }
            }
        } catch (RuntimeException e) {
            response = error(500, String.valueOf(e));
        }
        send(exchange, response.code, gson.toJson(response.body));
    }

    private void handleLoggly(HttpExchange exchange) throws IOException {
        Request request = parse(exchange, "/loggly/");
        synchronized (this) {
            logglyBatches.add(request);
        }
        send(exchange, 200, "{\"response\":\"ok\"}");
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = images.resolve(exchange.getRequestURI().getPath().substring("/images/".length())).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
