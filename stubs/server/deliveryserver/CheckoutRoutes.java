// Part of the server stand-in (see DeliveryServer): the calls of the app's checkout screens.
// Orders paid on delivery or online are checked against the store, the user, the payment methods
// ("paymentMethods"), the vouchers ("vouchers") and the user's cards ("cards"), and kept under
// "orders"; loyalty comes from "loyaltyPrograms", the referral prize from "memberGetMember", the
// delivery fee from the store's delivery areas (see AddressRoutes).
package deliveryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import deliveryserver.DeliveryServer.Request;

import static deliveryserver.DeliveryServer.error;
import static deliveryserver.DeliveryServer.ok;

final class CheckoutRoutes {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String STORE = "brands/([^/]+)/stores/([^/]+)/";

    private final DeliveryServer server;

    private CheckoutRoutes(DeliveryServer server) {
        this.server = server;
    }

    static void register(DeliveryServer server) {
        CheckoutRoutes routes = new CheckoutRoutes(server);
        server.route("GET", STORE + "payment-methods", routes::paymentMethods);
        server.route("POST", STORE + "orders", routes::submitOrder);
        server.route("GET", STORE + "vouchers/([^/]+)", routes::validateVoucher);
        server.route("GET", STORE + "loyalty", routes::loyaltyProgram);
        server.route("GET", STORE + "member-get-member/prize", routes::memberGetMemberPrize);
        server.route("POST", STORE + "address", routes::setAddress);
        server.route("GET", STORE + "available-days", routes::availableDays);
        server.route("GET", STORE + "cards", routes::userCards);
        server.route("POST", STORE + "payments", routes::pay);
    }

    /** An error the app reads from the body (HTTP 200, status "error"). */
    private static DeliveryServer.Response refuse(String message) {
        return error(200, message);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? 0.0 : value.getAsDouble();
    }

    private static boolean flag(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static String money(double value) {
        return String.format(Locale.US, "R$ %.2f", value).replace('.', ',');
    }

    private static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private JsonArray list(String key) {
        if (!server.data.has(key)) {
            server.data.add(key, new JsonArray());
        }
        return server.data.getAsJsonArray(key);
    }

    private static boolean takesStore(JsonObject entry, JsonObject store) {
        return !entry.has("stores") || entry.getAsJsonArray("stores").contains(store.get("id"));
    }

    // ---- payment methods ----

    private JsonArray methodsOf(JsonObject store) {
        JsonArray methods = new JsonArray();
        for (JsonElement element : list("paymentMethods")) {
            JsonObject method = element.getAsJsonObject();
            if (takesStore(method, store)) {
                JsonObject copy = method.deepCopy();
                copy.remove("stores");
                methods.add(copy);
            }
        }
        return methods;
    }

    DeliveryServer.Response paymentMethods(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject list = new JsonObject();
        list.add("paymentMethods", methodsOf(store));
        JsonObject body = new JsonObject();
        body.add("paymentMethodsList", list);
        return new DeliveryServer.Response(200, body);
    }

    // ---- vouchers, loyalty, referral prize ----

    private JsonObject voucher(String code, JsonObject store) {
        for (JsonElement element : list("vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            if (text(voucher, "code").equalsIgnoreCase(code) && takesStore(voucher, store)) {
                return voucher;
            }
        }
        return null;
    }

    /** Why the voucher can't be used on an order of this subtotal, or null when it can. */
    private static String voucherProblem(JsonObject voucher, double subtotal) {
        if (voucher == null) {
            return "Voucher not found.";
        }
        boolean expired = voucher.has("expiresAt") && LocalDate.parse(text(voucher, "expiresAt")).isBefore(LocalDate.now());
        if (!flag(voucher, "isActive") || expired) {
            return "This voucher has expired.";
        }
        if (subtotal < number(voucher, "min_order")) {
            return "This voucher is only for orders above " + money(number(voucher, "min_order")) + ".";
        }
        return null;
    }

    /** The voucher as the app sees it: its code, stores and expiry left out. */
    private static JsonObject publicVoucher(JsonObject voucher) {
        JsonObject copy = voucher.deepCopy();
        copy.remove("code");
        copy.remove("stores");
        copy.remove("expiresAt");
        return copy;
    }

    DeliveryServer.Response validateVoucher(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        String subtotal = request.param("subtotal");
        JsonObject voucher = voucher(request.group(2), store);
        String problem = voucherProblem(voucher, subtotal == null || subtotal.isEmpty() ? 0.0 : Double.parseDouble(subtotal));
        if (problem != null) {
            return refuse(problem);
        }
        JsonObject body = ok(publicVoucher(voucher)).body.getAsJsonObject();
        body.addProperty("message", "Voucher " + text(voucher, "label") + " applied.");
        return new DeliveryServer.Response(200, body);
    }

    private JsonObject loyaltyProgram(JsonObject store) {
        for (JsonElement element : list("loyaltyPrograms")) {
            if (element.getAsJsonObject().get("store").getAsLong() == store.get("id").getAsLong()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's orders at the store since the last one that used the loyalty prize. */
    private int ordersTowardsLoyalty(JsonObject user, JsonObject store) {
        int count = 0;
        for (JsonElement element : list("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (text(order, "user").equals(text(user, "email")) && order.get("store").getAsLong() == store.get("id").getAsLong()) {
                count = flag(order, "loyalty") ? 0 : count + 1;
            }
        }
        return count;
    }

    private boolean loyaltyEnabled(JsonObject user, JsonObject store) {
        JsonObject program = loyaltyProgram(store);
        return program != null && user != null && ordersTowardsLoyalty(user, store) >= program.get("ordersNeeded").getAsInt();
    }

    DeliveryServer.Response loyaltyProgram(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject program = loyaltyProgram(store);
        JsonObject body = ok(DeliveryServer.object("isEnabled", loyaltyEnabled(server.user(request), store))).body.getAsJsonObject();
        body.addProperty("message", program == null ? "" : text(program, "description"));
        return new DeliveryServer.Response(200, body);
    }

    /** The user's entry in the referral programme ("memberGetMember"), with the prizes earned. */
    private JsonObject referral(JsonObject user) {
        JsonObject program = server.data.getAsJsonObject("memberGetMember");
        for (JsonElement element : program == null ? new JsonArray() : program.getAsJsonArray("codes")) {
            if (user != null && text(element.getAsJsonObject(), "user").equals(text(user, "email"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement referralPrize() {
        return server.data.getAsJsonObject("memberGetMember").get("voucher");
    }

    /** The order's voucher is the referral prize (named by its label). */
    private boolean isPrize(JsonObject voucher) {
        return voucher != null && text(voucher, "label").equals(text(referralPrize().getAsJsonObject(), "label"));
    }

    private int prizesToRedeem(JsonObject user) {
        JsonObject referral = referral(user);
        return referral == null ? 0 : referral.get("prizesToRedeem").getAsInt();
    }

    /** The referral voucher, when the user has earned a prize not yet used. */
    DeliveryServer.Response memberGetMemberPrize(Request request) {
        JsonObject wrapper = new JsonObject();
        if (prizesToRedeem(server.user(request)) > 0) {
            wrapper.add("member", DeliveryServer.object("voucher", referralPrize()));
        }
        JsonObject body = new JsonObject();
        body.add("wrapper", wrapper);
        return new DeliveryServer.Response(200, body);
    }

    // ---- address and delivery fee ----

    /** The address of an "address[field]" form, its fee worked out anew. */
    DeliveryServer.Response setAddress(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject address = new JsonObject();
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (field.getKey().startsWith("address[") && field.getKey().endsWith("]")) {
                address.addProperty(field.getKey().substring(8, field.getKey().length() - 1), field.getValue());
            }
        }
        if (number(address, "takeout") > 0) {
            address.add("deliveryFee", JsonNull.INSTANCE);
        } else {
            if (text(address, "latitude").isEmpty() || text(address, "longitude").isEmpty()) {
                return refuse("This address has no location.");
            }
            JsonObject area = AddressRoutes.areaAt(store, number(address, "latitude"), number(address, "longitude"));
            if (area == null && String.valueOf(request.param("ignore_delivery_area")).isEmpty()) {
                return refuse("Sorry, we don't deliver to this address yet.");
            }
            address.add("deliveryFee", area == null ? JsonNull.INSTANCE : AddressRoutes.fee(area));
        }
        address.addProperty("storeId", store.get("id").getAsLong());
        JsonObject user = server.user(request);
        if (user != null) {
            user.add("lastAddress", address.deepCopy());
        }
        JsonObject body = ok(null).body.getAsJsonObject();
        body.remove("data");
        body.add("wrapper", DeliveryServer.object("address", address));
        return new DeliveryServer.Response(200, body);
    }

    // ---- schedule ----

    /** The store's free half hours for scheduled orders in the next week, from its business hours. */
    private JsonArray availableDays(JsonObject store) {
        JsonArray days = new JsonArray();
        if (!flag(store, "acceptsScheduledOrders")) {
            return days;
        }
        LocalDateTime earliest = LocalDateTime.now().plusMinutes(store.get("maxDeliveryTime").getAsInt());
        JsonArray hours = store.getAsJsonArray("businessHours");
        for (int offset = 0; offset < 7; offset++) {
            LocalDate date = LocalDate.now().plusDays(offset);
            JsonArray times = new JsonArray();
            JsonObject hour = hours.get(date.getDayOfWeek().getValue() % 7).getAsJsonObject();
            for (JsonElement element : hour.getAsJsonArray("shifts")) {
                LocalTime start = LocalTime.parse(text(element.getAsJsonObject(), "start"));
                LocalTime end = LocalTime.parse(text(element.getAsJsonObject(), "end"));
                LocalTime time = start.withMinute(start.getMinute() < 30 ? 0 : 30).withSecond(0);
                for (int slot = 0; slot < 48 && !time.isAfter(end); slot++, time = time.plusMinutes(30)) {
                    if (!time.isBefore(start) && !date.atTime(time).isBefore(earliest)) {
                        times.add(String.format(Locale.US, "%02d:%02d", time.getHour(), time.getMinute()));
                    }
                    if (time.equals(LocalTime.of(23, 30))) {
                        break;
                    }
                }
            }
            if (times.size() > 0) {
                Date midnight = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
                days.add(DeliveryServer.object("date", formatDate(midnight), "times", times));
            }
        }
        return days;
    }

    private boolean isAvailable(JsonObject store, long scheduledTime) {
        LocalDateTime when = LocalDateTime.ofInstant(new Date(scheduledTime).toInstant(), ZoneId.systemDefault());
        String day = formatDate(Date.from(when.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        String time = String.format(Locale.US, "%02d:%02d", when.getHour(), when.getMinute());
        for (JsonElement element : availableDays(store)) {
            JsonObject available = element.getAsJsonObject();
            if (text(available, "date").equals(day) && available.getAsJsonArray("times").contains(new JsonPrimitive(time))) {
                return true;
            }
        }
        return false;
    }

    DeliveryServer.Response availableDays(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        return ok(DeliveryServer.object("availableDays", availableDays(store)));
    }

    // ---- orders ----

    private static JsonArray missingInformation(JsonObject user) {
        JsonArray missing = new JsonArray();
        for (String field : new String[]{"email", "telephone", "document", "birthday"}) {
            if (text(user, field).isEmpty()) {
                missing.add(DeliveryServer.object("name", field));
            }
        }
        return missing;
    }

    /**
     * Checks what every order needs: a user with a full profile, lines, a place to deliver, an open
     * store or a free scheduled time, and a voucher or loyalty prize the user may use. Answers the
     * refusal, or null.
     */
    private DeliveryServer.Response checkOrder(JsonObject user, JsonObject store, JsonObject order) {
        if (user == null) {
            return refuse("Please log in to send your order.");
        }
        JsonArray missing = missingInformation(user);
        if (missing.size() > 0) {
            JsonObject body = refuse("Please complete your profile.").body.getAsJsonObject();
            body.addProperty("errorCode", "user_missing_information");
            body.add("data", DeliveryServer.object("missingInformation", missing));
            return new DeliveryServer.Response(200, body);
        }
        if (!order.has("items") || order.getAsJsonArray("items").size() == 0) {
            return refuse("Your cart is empty.");
        }
        JsonObject address = order.has("address") && order.get("address").isJsonObject() ? order.getAsJsonObject("address") : null;
        if (address == null) {
            return refuse("Please choose where to deliver your order.");
        }
        long scheduledTime = order.has("scheduledTime") ? order.get("scheduledTime").getAsLong() : 0L;
        if (scheduledTime > 0 && !isAvailable(store, scheduledTime)) {
            return refuse("The store does not take orders for this time.");
        }
        if (scheduledTime <= 0 && store.get("status").getAsInt() != 1) {
            return refuse("The store is closed now.");
        }
        double subtotal = number(order, "total") - number(order, "deliveryFee");
        JsonObject voucher = order.has("voucher") && order.get("voucher").isJsonObject() ? order.getAsJsonObject("voucher") : null;
        if (voucher != null && !isPrize(voucher)) {
            String problem = voucherProblem(voucher(text(voucher, "label"), store), subtotal);
            if (problem != null) {
                return refuse(problem);
            }
        }
        if (isPrize(voucher) && prizesToRedeem(user) <= 0) {
            return refuse("You have no referral prize to use.");
        }
        if (flag(order, "loyalty") && !loyaltyEnabled(user, store)) {
            return refuse("You can't use the loyalty prize yet.");
        }
        return null;
    }

    /** Keeps the order as the user's orders list it, with what was chosen for it. */
    private JsonObject storeOrder(JsonObject user, JsonObject store, JsonObject order) {
        long id = 0;
        for (JsonElement element : list("orders")) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject kept = order.deepCopy();
        kept.addProperty("id", id + 1);
        kept.addProperty("user", text(user, "email"));
        kept.addProperty("store", store.get("id").getAsLong());
        kept.addProperty("status", 0);
        kept.addProperty("date", formatDate(new Date()));
        list("orders").add(kept);
        if (order.has("voucher") && order.get("voucher").isJsonObject() && isPrize(order.getAsJsonObject("voucher"))) {
            referral(user).addProperty("prizesToRedeem", prizesToRedeem(user) - 1);
        }
        return kept;
    }

    /** The order just taken, as the app's Order reads it (lines under items.items). */
    private static DeliveryServer.Response taken(JsonObject order) {
        boolean takeout = number(order.getAsJsonObject("address"), "takeout") > 0;
        JsonObject answer = DeliveryServer.object("id", order.get("id").getAsLong(), "status", order.get("status").getAsInt(),
                "repeatable", true, "deliverable", true, "deliveryMethod", takeout ? 1 : 0,
                "items", DeliveryServer.object("items", order.get("items")),
                "totalText", money(number(order, "total") - number(order, "discount")), "date", text(order, "date"));
        JsonObject body = ok(DeliveryServer.object("order", answer)).body.getAsJsonObject();
        body.addProperty("message", "Order " + order.get("id").getAsLong() + " sent.");
        return new DeliveryServer.Response(200, body);
    }

    /** An order paid on delivery, with its method and change. */
    DeliveryServer.Response submitOrder(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject user = server.user(request);
        JsonObject order = new JsonParser().parse(request.body).getAsJsonObject();
        DeliveryServer.Response refused = checkOrder(user, store, order);
        if (refused != null) {
            return refused;
        }
        JsonObject payment = order.has("payment") ? order.getAsJsonObject("payment") : new JsonObject();
        JsonObject method = null;
        for (JsonElement element : methodsOf(store)) {
            if (text(element.getAsJsonObject(), "id").equals(text(payment, "paymentMethodId"))) {
                method = element.getAsJsonObject();
            }
        }
        if (method == null || !flag(method, "enabled")) {
            return refuse("Please choose a payment method the store takes.");
        }
        double amount = number(order, "total") - number(order, "discount");
        if (flag(method, "acceptsChange") && !flag(payment, "withoutChange") && number(payment, "change") < amount) {
            return refuse("The change must cover the total of " + money(amount) + ".");
        }
        payment.addProperty("title", text(method, "title"));
        return taken(storeOrder(user, store, order));
    }

    // ---- cards and online payment ----

    private static String masked(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        return "•••• " + digits.substring(Math.max(0, digits.length() - 4));
    }

    /** A saved card as the app sees it: its number masked. */
    private static JsonObject publicCard(JsonObject card) {
        JsonObject copy = card.deepCopy();
        copy.remove("user");
        copy.addProperty("number", masked(text(card, "number")));
        copy.addProperty("description", text(card, "network") + " " + masked(text(card, "number")));
        return copy;
    }

    DeliveryServer.Response userCards(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        JsonObject user = server.user(request);
        if (store == null || user == null) {
            return refuse(store == null ? "Unknown store" : "Please log in to pay online.");
        }
        JsonArray cards = new JsonArray();
        for (JsonElement element : list("cards")) {
            if (text(element.getAsJsonObject(), "user").equals(text(user, "email"))) {
                cards.add(publicCard(element.getAsJsonObject()));
            }
        }
        JsonObject body = ok(null).body.getAsJsonObject();
        body.remove("data");
        body.add("cardsList", DeliveryServer.object("cards", cards));
        return new DeliveryServer.Response(200, body);
    }

    private JsonObject savedCard(JsonObject user, JsonObject card) {
        for (JsonElement element : list("cards")) {
            JsonObject saved = element.getAsJsonObject();
            if (text(saved, "user").equals(text(user, "email")) && text(card, "description").equals(publicCard(saved).get("description").getAsString())) {
                return saved;
            }
        }
        return null;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    /** What is wrong with a typed card, or null. */
    private static String cardProblem(JsonObject card) {
        String number = text(card, "number").replaceAll("[ -]", "");
        if (text(card, "holderName").trim().split("\\s+").length < 2) {
            return "The card holder's name is not valid.";
        }
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return "The card number is not valid.";
        }
        if (!text(card, "cvv").matches("\\d{3,4}")) {
            return "The card's security code is not valid.";
        }
        int month = (int) number(card, "expirationMonth");
        int year = (int) number(card, "expirationYear");
        year = year < 100 ? 2000 + year : year;
        LocalDate now = LocalDate.now();
        if (month < 1 || month > 12 || year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) {
            return "The card has expired.";
        }
        return null;
    }

    private static boolean hasAddress(JsonObject card) {
        return card.has("address") && card.get("address").isJsonObject()
                && !text(card.getAsJsonObject("address"), "street").isEmpty();
    }

    /**
     * An order paid online: with a saved card (named by its description), a typed card (kept when
     * saveCard is set) or a Google Pay token. A card without a billing address gets it asked for; one
     * the card issuer declines ("declinedCards") is refused.
     */
    DeliveryServer.Response pay(Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return error(404, "Unknown store");
        }
        JsonObject user = server.user(request);
        JsonObject order = new JsonParser().parse(request.body).getAsJsonObject();
        DeliveryServer.Response refused = checkOrder(user, store, order);
        if (refused != null) {
            return refused;
        }
        JsonObject card = order.has("card") && order.get("card").isJsonObject() ? order.getAsJsonObject("card") : new JsonObject();
        JsonObject paid;
        if (!text(order, "token").isEmpty()) {
            paid = DeliveryServer.object("description", text(card, "description"), "network", text(card, "network"));
        } else {
            JsonObject saved = savedCard(user, card);
            if (saved == null) {
                String problem = cardProblem(card);
                if (problem != null) {
                    return refuse(problem);
                }
                String number = text(card, "number").replaceAll("[ -]", "");
                saved = DeliveryServer.object("user", text(user, "email"), "number", number,
                        "holderName", text(card, "holderName"), "expirationMonth", (int) number(card, "expirationMonth"),
                        "expirationYear", (int) number(card, "expirationYear"),
                        "network", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "Mastercard" : "Card");
            }
            if (hasAddress(card)) {
                saved.add("address", card.get("address"));
            }
            if (!hasAddress(saved)) {
                JsonObject body = refuse("We need the card's billing address.").body.getAsJsonObject();
                body.addProperty("errorCode", "billing_address_needed");
                return new DeliveryServer.Response(200, body);
            }
            for (JsonElement declined : list("declinedCards")) {
                if (declined.getAsString().equals(text(saved, "number"))) {
                    return refuse("Your card was declined. Please use another card.");
                }
            }
            if (flag(order, "saveCard") && savedCard(user, publicCard(saved)) == null) {
                list("cards").add(saved);
            }
            paid = publicCard(saved);
        }
        order.remove("card");
        order.remove("saveCard");
        order.remove("token");
        order.add("payment", DeliveryServer.object("online", true, "card", paid));
        return taken(storeOrder(user, store, order));
    }
}
