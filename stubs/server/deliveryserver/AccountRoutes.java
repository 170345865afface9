// Part of the server stand-in (see DeliveryServer): the calls of the app's account screens (the
// user's orders, notifications, referral code, the store's custom pages) and the site's profile page.
package deliveryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static deliveryserver.DeliveryServer.error;
import static deliveryserver.DeliveryServer.object;
import static deliveryserver.DeliveryServer.ok;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(DeliveryServer server) {
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/orders", r -> orders(server, r));
        server.route("POST", "brands/([^/]+)/stores/([^/]+)/notifications/read", r -> markNotificationsRead(server, r));
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/member-get-member/code", r -> memberGetMemberCode(server, r));
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/pages/([^/]+)", r -> customPage(server, r));
    }

    static String email(JsonObject user) {
        return user.get("email").getAsString();
    }

    /**
     * The user's orders at the store, newest first, as the app lists them: the stored order's lines
     * (as CheckoutRoutes keeps them) under items.items, what was paid (total with the delivery fee,
     * less the discount) as text and takeout as deliveryMethod 1. A guest has none.
     */
    static DeliveryServer.Response orders(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject user = server.user(request);
        JsonArray orders = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (user == null || !email(user).equals(order.get("user").getAsString())
                    || order.get("store").getAsLong() != store.get("id").getAsLong()) {
                continue;
            }
            JsonObject address = order.has("address") && order.get("address").isJsonObject()
                    ? order.getAsJsonObject("address") : new JsonObject();
            boolean takeout = address.has("takeout") && address.get("takeout").getAsInt() > 0;
            double total = order.get("total").getAsDouble() - number(order, "discount");
            JsonObject listed = object("id", order.get("id").getAsLong(), "status", order.get("status").getAsInt(),
                    "repeatable", true, "deliverable", true, "deliveryMethod", takeout ? 1 : 0,
                    "items", object("items", order.get("items")),
                    "totalText", String.format(new Locale("pt", "BR"), "R$ %.2f", total),
                    "date", order.get("date").getAsString());
            orders.add(listed);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            newestFirst.add(orders.get(i));
        }
        return ok(newestFirst);
    }

    static double number(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }

    /** Marks all of the user's notifications read. */
    static DeliveryServer.Response markNotificationsRead(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            return error(401, "Log in to see your notifications.");
        }
        for (JsonElement element : server.data.getAsJsonArray("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (email(user).equals(notification.get("user").getAsString())) {
                notification.addProperty("read", true);
            }
        }
        return ok(null);
    }

    /**
     * The user's referral code (made from the first name and id on first ask, then kept), the
     * voucher it gives friends and the prizes the user has earned.
     */
    static DeliveryServer.Response memberGetMemberCode(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            return error(401, "Log in to invite friends.");
        }
        JsonObject program = server.data.getAsJsonObject("memberGetMember");
        JsonObject code = null;
        for (JsonElement element : program.getAsJsonArray("codes")) {
            if (email(user).equals(element.getAsJsonObject().get("user").getAsString())) {
                code = element.getAsJsonObject();
            }
        }
        if (code == null) {
            String name = user.get("name").getAsString().split(" ")[0].toUpperCase(Locale.ROOT);
            code = object("user", email(user), "code", name + user.get("id").getAsLong(), "prizesToRedeem", 0);
            program.getAsJsonArray("codes").add(code);
        }
        JsonObject body = object("code", object("code", code.get("code").getAsString()),
                "voucher", program.get("voucher"), "prizesToRedeem", code.get("prizesToRedeem").getAsInt());
        return new DeliveryServer.Response(200, body);
    }

    /** One of the store's custom pages, by id. */
    static DeliveryServer.Response customPage(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        for (JsonElement page : store.getAsJsonArray("customPages")) {
            if (page.getAsJsonObject().get("id").getAsString().equals(request.group(2))) {
                return new DeliveryServer.Response(200, page);
            }
        }
        return error(404, "Unknown page");
    }

    // ---- the site ----

    /**
     * The site's pages: /BRAND/STORE/user?token=... is the profile of the user with that token.
     */
    static void site(DeliveryServer server, HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        String token = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                token = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        int code = 404;
        String page = "<h1>Page not found</h1>";
        synchronized (server) {
            if (path.length == 3 && path[2].equals("user") && server.store(path[0], path[1]) != null) {
                JsonObject user = null;
                for (JsonElement element : server.data.getAsJsonArray("users")) {
                    JsonObject candidate = element.getAsJsonObject();
                    if (token != null && !token.isEmpty() && candidate.has("token")
                            && candidate.get("token").getAsString().equals(token)) {
                        user = candidate;
                    }
                }
                code = user == null ? 401 : 200;
                page = user == null ? "<h1>Log in to see your profile</h1>"
                        : "<h1>" + user.get("name").getAsString() + "</h1><p>" + email(user) + "</p>";
            }
        }
        byte[] bytes = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
