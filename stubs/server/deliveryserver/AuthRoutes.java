// Part of the server stand-in (see DeliveryServer): the calls of the app's auth screens. Users are
// the data file's "users" (with their password, and the token of their log-in) and those signed up;
// "facebookProfiles" stands in for what Facebook answers about a log-in's token. Asked password
// resets are kept under "passwordResets" (the e-mails the server would send).
package deliveryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static deliveryserver.DeliveryServer.error;
import static deliveryserver.DeliveryServer.object;
import static deliveryserver.DeliveryServer.ok;

final class AuthRoutes {
    static final String DUPLICATE_EMAIL = "duplicate_email";
    static final String DUPLICATE_DOCUMENT = "duplicate_document";

    private AuthRoutes() {
    }

    static void register(DeliveryServer server) {
        String store = "brands/([^/]+)/stores/([^/]+)/";
        server.route("POST", store + "login", r -> login(server, r));
        server.route("POST", store + "reset-password", r -> resetPassword(server, r));
        server.route("POST", store + "sign-up", r -> signUp(server, r));
        server.route("POST", store + "facebook-login", r -> facebookLogin(server, r));
        server.route("POST", store + "login-second-step", r -> loginSecondStep(server, r));
        server.route("GET", store + "user", r -> retrieveUser(server, r));
        server.route("POST", store + "user", r -> additionalUserInfo(server, r));
        // Takes the place of DeliveryServer's recorder: still recorded, and the log-in's token forgotten.
        server.route("POST", store + "logout", r -> logout(server, r));
    }

    // ---- users ----

    private static JsonArray users(DeliveryServer server) {
        return server.data.getAsJsonArray("users");
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /** The user whose field equals the value (CPFs compared by their digits), other than except. */
    private static JsonObject find(DeliveryServer server, String field, String value, JsonObject except) {
        boolean document = field.equals("document");
        String wanted = document ? digits(value) : value;
        if (wanted == null || wanted.isEmpty()) {
            return null;
        }
        for (JsonElement element : users(server)) {
            JsonObject user = element.getAsJsonObject();
            String own = document ? digits(text(user, field)) : text(user, field);
            if (user != except && (field.equals("email") ? own.equalsIgnoreCase(wanted) : own.equals(wanted))) {
                return user;
            }
        }
        return null;
    }

    private static boolean complete(JsonObject user) {
        return !text(user, "telephone").isEmpty() && !text(user, "document").isEmpty() && !text(user, "birthday").isEmpty();
    }

    /** A user as the app sees it: no password, token or Facebook id. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        copy.remove("facebookId");
        copy.remove("device");
        return copy;
    }

    /** The answer of a log-in: the user and a new token, which the other calls then take as X-User-Token. */
    private static DeliveryServer.Response loggedIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        return withToken(user);
    }

    private static DeliveryServer.Response withToken(JsonObject user) {
        return ok(object("user", publicUser(user), "token", object("accessToken", text(user, "token"))));
    }

    private static DeliveryServer.Response fail(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "fail");
        body.addProperty("message", message);
        return new DeliveryServer.Response(200, body);
    }

    private static DeliveryServer.Response duplicate(String code, String message) {
        DeliveryServer.Response response = error(200, message);
        ((JsonObject) response.body).addProperty("errorCode", code);
        return response;
    }

    /** The e-mail or CPF already someone else's, as an answer; null when both are free. */
    private static DeliveryServer.Response taken(DeliveryServer server, String email, String document, JsonObject except) {
        if (find(server, "email", email, except) != null) {
            return duplicate(DUPLICATE_EMAIL, "This email is already registered.");
        }
        if (find(server, "document", document, except) != null) {
            return duplicate(DUPLICATE_DOCUMENT, "This CPF is already registered.");
        }
        return null;
    }

    private static void put(JsonObject user, String field, String value) {
        if (value != null && !value.isEmpty()) {
            user.addProperty(field, value);
        }
    }

    // ---- routes ----

    static DeliveryServer.Response login(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = find(server, "email", String.valueOf(request.param("email")).trim(), null);
        if (user == null || !text(user, "password").equals(request.param("password"))) {
            return fail(user == null ? "There is no account with this email." : "Wrong password. Try again or reset it.");
        }
        return loggedIn(user);
    }

    static DeliveryServer.Response resetPassword(DeliveryServer server, DeliveryServer.Request request) {
        String email = request.param("email");
        JsonObject user = email != null && !email.isEmpty() ? find(server, "email", email.trim(), null)
                : find(server, "document", request.param("document"), null);
        if (user == null) {
            return error(200, "We found no account with this email or CPF.");
        }
        if (!server.data.has("passwordResets")) {
            server.data.add("passwordResets", new JsonArray());
        }
        server.data.getAsJsonArray("passwordResets").add(text(user, "email"));
        return ok(null);
    }

    static DeliveryServer.Response signUp(DeliveryServer server, DeliveryServer.Request request) {
        String email = String.valueOf(request.param("email")).trim();
        DeliveryServer.Response taken = taken(server, email, request.param("document"), null);
        if (taken != null) {
            return taken;
        }
        for (String field : new String[]{"name", "document", "email", "telephone", "birthday", "password"}) {
            if (request.param(field) == null || request.param(field).isEmpty()) {
                return error(200, "Fill in the " + field + ".");
            }
        }
        long id = 100;
        for (JsonElement element : users(server)) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject user = object("id", id + 1, "name", request.param("name"), "email", email,
                "password", request.param("password"), "telephone", request.param("telephone"),
                "document", request.param("document"), "birthday", request.param("birthday"));
        users(server).add(user);
        return loggedIn(user);
    }

    /**
     * Facebook names the person the token is of; their user (by Facebook id, else e-mail) logs in,
     * or is made from the profile. A user still lacking telephone, CPF or birthday comes without a
     * token, with the identifier the second step names it by.
     */
    static DeliveryServer.Response facebookLogin(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject profile = null;
        for (JsonElement element : server.data.getAsJsonArray("facebookProfiles")) {
            if (text(element.getAsJsonObject(), "token").equals(request.param("facebook_token"))) {
                profile = element.getAsJsonObject();
            }
        }
        if (profile == null) {
            return fail("Facebook did not accept this log-in.");
        }
        JsonObject user = find(server, "facebookId", text(profile, "id"), null);
        if (user == null) {
            user = find(server, "email", text(profile, "email"), null);
        }
        if (user == null) {
            long id = 100;
            for (JsonElement element : users(server)) {
                id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
            }
            user = object("id", id + 1, "name", text(profile, "name"), "email", text(profile, "email"));
            users(server).add(user);
        }
        user.addProperty("facebookId", text(profile, "id"));
        user.addProperty("identifier", "facebook:" + text(profile, "id"));
        if (!complete(user)) {
            return ok(object("user", publicUser(user), "token", null));
        }
        return loggedIn(user);
    }

    static DeliveryServer.Response loginSecondStep(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = find(server, "identifier", request.param("identifier"), null);
        if (user == null) {
            return fail("Log in with Facebook again.");
        }
        DeliveryServer.Response taken = taken(server, request.param("email"), request.param("document"), user);
        if (taken != null) {
            return taken;
        }
        for (String field : new String[]{"email", "telephone", "document", "birthday", "device"}) {
            put(user, field, request.param(field));
        }
        return loggedIn(user);
    }

    static DeliveryServer.Response retrieveUser(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = server.user(request);
        return user == null ? fail("Log in first.") : withToken(user);
    }

    static DeliveryServer.Response additionalUserInfo(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null || !text(user, "id").equals(request.param("user_id"))) {
            return fail("Log in first.");
        }
        DeliveryServer.Response taken = taken(server, request.param("email"), request.param("document"), user);
        if (taken != null) {
            return taken;
        }
        for (String field : new String[]{"email", "telephone", "document", "birthday"}) {
            put(user, field, request.param(field));
        }
        return withToken(user);
    }

    /** The user (named by id, or by the token when it still came) is logged out: its token stops working. */
    static DeliveryServer.Response logout(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject user = server.user(request);
        if (user == null) {
            user = find(server, "id", request.param("user_id"), null);
        }
        if (user != null) {
            user.remove("token");
        }
        return server.record(server.logouts, request);
    }
}
