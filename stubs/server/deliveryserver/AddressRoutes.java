// Part of the server stand-in (see DeliveryServer): the calls of the app's address screens. Zip
// codes come from the data file's "zipcodes", street suggestions from its "streets", the users'
// saved addresses from its "savedAddresses" (each with the e-mail of its "user"), and each store's
// delivery areas from its "deliveryAreas": a CIRCLE (latitude, longitude, radius in meters) or a
// POLYGON (valorPoligono, "lng,lat" points separated by "|"), with its price or percentage.
package deliveryserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Normalizer;
import java.util.Locale;

final class AddressRoutes {
    private AddressRoutes() {
    }

    static void register(DeliveryServer server) {
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/zipcodes/([^/]+)", r -> addressByZipcode(server, r));
        server.route("POST", "brands/([^/]+)/stores/([^/]+)/addresses/by-zipcode", r -> addressesByZipcode(server, r));
        server.route("GET", "addresses/autocomplete", r -> autocomplete(server, r));
        server.route("GET", "addresses/autocomplete/detail", r -> autocompleteDetail(server, r));
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/delivery-fee", r -> deliveryFeeByLatLng(server, r));
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/user/addresses", r -> viableAddresses(server, r));
        server.route("GET", "brands/([^/]+)/stores/([^/]+)/delivery-fees", r -> deliveryFees(server, r));
    }

    // ---- delivery areas ----

    /** The area of the store that holds the point, or null. */
    static JsonObject areaAt(JsonObject store, double latitude, double longitude) {
        if (!store.has("deliveryAreas")) {
            return null;
        }
        for (JsonElement element : store.getAsJsonArray("deliveryAreas")) {
            JsonObject area = element.getAsJsonObject();
            boolean inside = "CIRCLE".equals(area.get("type").getAsString())
                    ? DeliveryServer.distanceKm(latitude, longitude, area.get("latitude").getAsDouble(),
                    area.get("longitude").getAsDouble()) * 1000 <= area.get("radius").getAsDouble()
                    : inPolygon(area.get("valorPoligono").getAsString(), latitude, longitude);
            if (inside) {
                return area;
            }
        }
        return null;
    }

    /** Ray casting over the "lng,lat|lng,lat|..." points. */
    private static boolean inPolygon(String polygon, double latitude, double longitude) {
        String[] points = polygon.split("\\|");
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            String[] a = points[i].split(",");
            String[] b = points[j].split(",");
            double lngA = Double.parseDouble(a[0].trim()), latA = Double.parseDouble(a[1].trim());
            double lngB = Double.parseDouble(b[0].trim()), latB = Double.parseDouble(b[1].trim());
            if ((latA > latitude) != (latB > latitude)
                    && longitude < (lngB - lngA) * (latitude - latA) / (latB - latA) + lngA) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** The fee an area charges: a FIXED price, or a PERCENTAGE of the order. */
    static JsonObject fee(JsonObject area) {
        JsonObject fee = new JsonObject();
        boolean fixed = area.has("price");
        fee.addProperty("type", fixed ? "FIXED" : "PERCENTAGE");
        fee.add(fixed ? "price" : "percentage", area.get(fixed ? "price" : "percentage"));
        if (area.has("increasedUntil")) {
            fee.add("increasedUntil", area.get("increasedUntil"));
        }
        return fee;
    }

    /**
     * Whether the store delivers at the point: its fee; otherwise another store of the brand that
     * does (errorCode other_store_can_deliver with that store), or the refusal.
     */
    static DeliveryServer.Response deliveryCheck(DeliveryServer server, String brand, JsonObject store,
                                                 double latitude, double longitude, JsonObject result) {
        JsonObject area = areaAt(store, latitude, longitude);
        if (area != null) {
            result.add("deliveryFee", fee(area));
            return success(result);
        }
        for (JsonElement element : server.brand(brand).getAsJsonArray("stores")) {
            JsonObject other = element.getAsJsonObject();
            if (other != store && areaAt(other, latitude, longitude) != null) {
                JsonObject body = refusal("Another store of ours delivers to this address.");
                body.addProperty("errorCode", "other_store_can_deliver");
                body.add("result", DeliveryServer.object("store", DeliveryServer.publicStore(other)));
                return new DeliveryServer.Response(200, body);
            }
        }
        return new DeliveryServer.Response(200, refusal("Sorry, we don't deliver to this address yet."));
    }

    /** A delivery check's answer: status "success" with its result. */
    private static DeliveryServer.Response success(JsonObject result) {
        JsonObject body = DeliveryServer.object("status", "success");
        body.add("result", result);
        return new DeliveryServer.Response(200, body);
    }

    /** An answer the app shows: status "error" with its message. */
    private static JsonObject refusal(String message) {
        return DeliveryServer.error(200, message).body.getAsJsonObject();
    }

    private static String digits(String zip) {
        return zip == null ? "" : zip.replaceAll("[^0-9]", "");
    }

    /** A zip code entry as the app's Address reads it. */
    private static JsonObject address(JsonObject entry) {
        JsonObject address = entry.deepCopy();
        address.remove("user");
        return address;
    }

    // ---- routes ----

    static DeliveryServer.Response addressByZipcode(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return DeliveryServer.error(404, "Unknown store");
        }
        String zip = digits(request.group(2));
        for (JsonElement element : server.data.getAsJsonArray("zipcodes")) {
            JsonObject entry = element.getAsJsonObject();
            if (zip.equals(entry.get("zipCode").getAsString())) {
                JsonObject result = DeliveryServer.object("address", address(entry));
                String ignore = request.param("ignore_delivery_area");
                if (ignore != null && !ignore.isEmpty()) {
                    return success(result);
                }
                return deliveryCheck(server, request.group(0), store, DeliveryServer.coordinate(entry, "latitude"),
                        DeliveryServer.coordinate(entry, "longitude"), result);
            }
        }
        return new DeliveryServer.Response(200, refusal("We could not find this ZIP code."));
    }

    /** The known street addresses of the zip codes in the body's "zipcodes". */
    static DeliveryServer.Response addressesByZipcode(DeliveryServer server, DeliveryServer.Request request) {
        if (server.store(request.group(0), request.group(1)) == null) {
            return DeliveryServer.error(404, "Unknown store");
        }
        JsonArray zipcodes = new JsonParser().parse(request.body).getAsJsonObject().getAsJsonArray("zipcodes");
        JsonArray addresses = new JsonArray();
        for (JsonElement zipcode : zipcodes) {
            for (JsonElement element : server.data.getAsJsonArray("zipcodes")) {
                JsonObject entry = element.getAsJsonObject();
                if (digits(zipcode.getAsString()).equals(entry.get("zipCode").getAsString()) && entry.has("street")) {
                    addresses.add(address(entry));
                }
            }
        }
        return DeliveryServer.ok(DeliveryServer.object("addresses", addresses));
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The streets whose name holds every typed word (accents and case ignored), in Brazil. */
    static DeliveryServer.Response autocomplete(DeliveryServer server, DeliveryServer.Request request) {
        String input = plain(String.valueOf(request.param("input"))).trim();
        JsonArray predictions = new JsonArray();
        // Empty input gives ZERO_RESULTS here, while Google's Places autocomplete answers a
        // missing input with INVALID_REQUEST.
        if (!input.isEmpty() && "country:br".equals(request.param("components"))) {
            for (JsonElement element : server.data.getAsJsonArray("streets")) {
                JsonObject street = element.getAsJsonObject();
                boolean matches = true;
                for (String word : input.split("\\s+")) {
                    matches &= plain(street.get("street").getAsString()).contains(word);
                }
                if (matches) {
                    predictions.add(DeliveryServer.object("reference", street.get("reference").getAsString(),
                            "description", street.get("street").getAsString() + ", " + street.get("neighborhood").getAsString()
                                    + ", " + street.get("city").getAsString() + " - " + street.get("state").getAsString()));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        body.add("predictions", predictions);
        return new DeliveryServer.Response(200, body);
    }

    private static JsonObject component(String name, String... types) {
        return DeliveryServer.object("longName", name, "shortName", name, "types", types);
    }

    /** The parts and location of the street a suggestion's reference names. */
    static DeliveryServer.Response autocompleteDetail(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "NOT_FOUND");
        for (JsonElement element : server.data.getAsJsonArray("streets")) {
            JsonObject street = element.getAsJsonObject();
            if (street.get("reference").getAsString().equals(request.param("reference"))) {
                JsonArray components = new JsonArray();
                components.add(component(street.get("street").getAsString(), "route"));
                components.add(component(street.get("neighborhood").getAsString(), "sublocality", "political"));
                components.add(component(street.get("city").getAsString(), "locality", "political"));
                components.add(component(street.get("state").getAsString(), "administrative_area_level_1", "political"));
                components.add(component(street.get("zipCode").getAsString(), "postal_code"));
                JsonObject location = DeliveryServer.object("lat", street.get("latitude").getAsString(),
                        "lng", street.get("longitude").getAsString());
                body.addProperty("status", "OK");
                body.add("result", DeliveryServer.object("addressComponents", components,
                        "geometry", DeliveryServer.object("location", location)));
            }
        }
        return new DeliveryServer.Response(200, body);
    }

    static DeliveryServer.Response deliveryFeeByLatLng(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return DeliveryServer.error(404, "Unknown store");
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(request.param("latitude"));
            longitude = Double.parseDouble(request.param("longitude"));
        } catch (NumberFormatException | NullPointerException e) {
            return new DeliveryServer.Response(200, refusal("We could not find this address on the map."));
        }
        return deliveryCheck(server, request.group(0), store, latitude, longitude, new JsonObject());
    }

    /** The user's saved addresses; with filter "checkout" only those the store delivers to, with their fee. */
    static DeliveryServer.Response viableAddresses(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        JsonObject user = server.user(request);
        if (store == null) {
            return DeliveryServer.error(404, "Unknown store");
        }
        if (user == null) {
            return DeliveryServer.error(401, "Log in to see your addresses.");
        }
        boolean checkout = "checkout".equals(request.param("filter"));
        JsonArray addresses = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("savedAddresses")) {
            JsonObject saved = element.getAsJsonObject();
            if (!user.get("email").getAsString().equals(saved.get("user").getAsString())) {
                continue;
            }
            JsonObject address = address(saved);
            JsonObject area = areaAt(store, DeliveryServer.coordinate(saved, "latitude"), DeliveryServer.coordinate(saved, "longitude"));
            if (area != null) {
                address.add("deliveryFee", fee(area));
            }
            if (area != null || !checkout) {
                addresses.add(address);
            }
        }
        return DeliveryServer.ok(DeliveryServer.object("addresses", addresses));
    }

    /** The store's delivery areas with their fees and the store's position. */
    static DeliveryServer.Response deliveryFees(DeliveryServer server, DeliveryServer.Request request) {
        JsonObject store = server.store(request.group(0), request.group(1));
        if (store == null) {
            return DeliveryServer.error(404, "Unknown store");
        }
        JsonArray fees = new JsonArray();
        if (store.has("deliveryAreas")) {
            for (JsonElement element : store.getAsJsonArray("deliveryAreas")) {
                JsonObject fee = element.getAsJsonObject().deepCopy();
                fee.addProperty("storeLatitude", DeliveryServer.coordinate(store.getAsJsonObject("address"), "latitude"));
                fee.addProperty("storeLongitude", DeliveryServer.coordinate(store.getAsJsonObject("address"), "longitude"));
                fees.add(fee);
            }
        }
        return DeliveryServer.ok(DeliveryServer.object("fees", fees));
    }
}
