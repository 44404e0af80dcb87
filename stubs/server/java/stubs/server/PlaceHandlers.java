/*
 * Stand-in API server for local runs and tests (replacing the app's API server, which can't be
 * had): handlers for app constants, locations, menus, images, campaigns and loyalty, rewards,
 * gift cards and receipt scans.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Request;
import stubs.server.ApiServer.Response;

import static stubs.server.AccountHandlers.array;
import static stubs.server.Store.longOf;
import static stubs.server.Store.publicCopy;
import static stubs.server.Store.stringOf;
import static stubs.server.Store.wrap;
import static stubs.server.Store.wrapAll;

final class PlaceHandlers {

    /** Locations in one page of a location list; the next page is in the Link header. */
    static final int PAGE_SIZE = 10;

    /**
     * Names under which nested menu parts are wrapped, as the app's menu models name them
     * (MenuCategory "category", MenuCategoryGroup "category_group", MenuItem "item",
     * MenuOptionGroup "option_group", MenuOption "option").
     */
    private static final Map<String, String> MENU_WRAPPERS = Map.of(
            "categories", "category", "hidden_categories", "category",
            "category_groups", "category_group", "items", "item",
            "option_groups", "option_group", "options", "option");

    private final Store store;

    PlaceHandlers(final Store store) {
        this.store = store;
    }

    // --- app constants and locations -----------------------------------------------------

    Response app(final Request request) {
        final JsonObject app = store.live("apps", request.longParam(0));
        if (app == null) {
            throw new ApiError(404, "app", null, "not_found", "No such app.");
        }
        return Response.ok(wrap("app", publicCopy(app)));
    }

    /** GET apps/id/locations?lat&amp;lng&amp;fulfillment_types&amp;page: nearest first. */
    Response appLocations(final Request request) {
        final long appId = request.longParam(0);
        return locationPage(request, store.liveRows("locations").stream()
                .filter(l -> array(l, "_app_ids").toString().matches(".*\\b" + appId + "\\b.*"))
                .toList());
    }

    Response merchantLocations(final Request request) {
        final long merchantId = request.longParam(0);
        return locationPage(request, store.liveRows("locations").stream()
                .filter(l -> longOf(l, "merchant_id", -1) == merchantId).toList());
    }

    private Response locationPage(final Request request, final List<JsonObject> all) {
        final String type = request.query.get("fulfillment_types");
        final List<JsonObject> found = new ArrayList<>();
        for (final JsonObject location : all) {
            if (type == null || type.isEmpty()
                    || array(location, "_fulfillment_types").toString()
                    .contains('"' + type.toLowerCase() + '"')) {
                found.add(location);
            }
        }
        final String lat = request.query.get("lat");
        final String lng = request.query.get("lng");
        if (lat != null && lng != null) {
            final double latitude = Double.parseDouble(lat);
            final double longitude = Double.parseDouble(lng);
            found.sort(Comparator.comparingDouble(l -> distanceKm(latitude, longitude, l)));
        }
        final int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        final int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        final int to = Math.min(from + PAGE_SIZE, found.size());
        final JsonArray list = new JsonArray();
        for (final JsonObject location : found.subList(from, to)) {
            list.add(wrap("location", locationOut(location)));
        }
        final Response response = Response.ok(list);
        if (to < found.size()) {
            final String base = request.url.replaceAll("([?&])page=\\d+&?", "$1")
                    .replaceAll("[?&]$", "");
            final String next = base + (base.contains("?") ? "&" : "?") + "page=" + (page + 1);
            response.header("Link", "<" + next + ">; rel=\"next\"");
        }
        return response;
    }

    Response location(final Request request) {
        return Response.ok(wrap("location", locationOut(locationRow(request.longParam(0)))));
    }

    /** GET user_addresses/id/delivery_location: the nearest location that delivers there. */
    Response deliveryLocation(final Request request) {
        final JsonObject user = request.user();
        final JsonObject address = store.live("user_addresses", request.longParam(0));
        if (address == null || longOf(address, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "user_address", null, "not_found", "No such address.");
        }
        final double lat = address.get("latitude").getAsDouble();
        final double lng = address.get("longitude").getAsDouble();
        JsonObject best = null;
        for (final JsonObject location : store.liveRows("locations")) {
            final double distance = distanceKm(lat, lng, location);
            if (array(location, "_fulfillment_types").toString().contains("\"delivery\"")
                    && distance <= location.get("_delivery_radius_km").getAsDouble()
                    && (best == null || distance < distanceKm(lat, lng, best))) {
                best = location;
            }
        }
        if (best == null) {
            throw new ApiError(404, "location", null, "not_found",
                    "No location delivers to this address.");
        }
        return Response.ok(wrap("location", locationOut(best)));
    }

    Response webLinks(final Request request) {
        final long locationId = locationRow(request.longParam(0)).get("id").getAsLong();
        return Response.ok(wrapAll("web_link", store.liveRows("web_links").stream()
                .filter(w -> longOf(w, "location_id", -1) == locationId).toList()));
    }

    /** A location with the menu URLs for the ways it fulfills orders. */
    private JsonObject locationOut(final JsonObject location) {
        final JsonObject out = publicCopy(location);
        final String types = array(location, "_fulfillment_types").toString();
        final String menus = store.baseUrl() + "/v15/locations/" + location.get("id") + "/menus/";
        out.addProperty("pickup_menu_url", types.contains("\"pickup\"") ? menus + "pickup" : null);
        out.addProperty("delivery_menu_url",
                types.contains("\"delivery\"") ? menus + "delivery" : null);
        out.addProperty("open_state", openState(location, ZonedDateTime.now(
                ZoneId.of(stringOf(location, "_time_zone")))));
        return out;
    }

    /** "open", "closing_soon" (the last half hour) or "closed", from the daily opening times. */
    static String openState(final JsonObject location, final ZonedDateTime now) {
        final LocalTime opens = LocalTime.parse(stringOf(location, "_opens_at"));
        final LocalTime closes = LocalTime.parse(stringOf(location, "_closes_at"));
        final LocalTime time = now.toLocalTime();
        if (time.isBefore(opens) || !time.isBefore(closes)) {
            return "closed";
        }
        return time.isBefore(closes.minusMinutes(30)) ? "open" : "closing_soon";
    }

    private JsonObject locationRow(final long id) {
        final JsonObject location = store.live("locations", id);
        if (location == null) {
            throw new ApiError(404, "location", null, "not_found", "No such location.");
        }
        return location;
    }

    static double distanceKm(final double lat, final double lng, final JsonObject location) {
        final double lat2 = location.get("latitude").getAsDouble();
        final double lng2 = location.get("longitude").getAsDouble();
        final double dLat = Math.toRadians(lat2 - lat);
        final double dLng = Math.toRadians(lng2 - lng);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // --- menus and images ----------------------------------------------------------------

    /** GET locations/id/menus/(pickup|delivery): the location's menu. */
    Response menu(final Request request) {
        final JsonObject location = locationRow(request.longParam(0));
        if (!array(location, "_fulfillment_types").toString()
                .contains('"' + request.param(1) + '"')) {
            throw new ApiError(404, "menu", null, "not_found",
                    "This location has no " + request.param(1) + " menu.");
        }
        final JsonObject menu = store.live("menus", location.get("_menu_id").getAsLong());
        return Response.ok(wrap("menu", wrapMenuParts(publicCopy(menu))));
    }

    private static JsonObject wrapMenuParts(final JsonObject part) {
        final JsonObject out = new JsonObject();
        for (final Map.Entry<String, JsonElement> entry : part.entrySet()) {
            final String wrapper = MENU_WRAPPERS.get(entry.getKey());
            if (wrapper != null && entry.getValue().isJsonArray()) {
                final JsonArray list = new JsonArray();
                for (final JsonElement child : entry.getValue().getAsJsonArray()) {
                    list.add(wrap(wrapper, wrapMenuParts(child.getAsJsonObject())));
                }
                out.add(entry.getKey(), list);
            } else {
                out.add(entry.getKey(), entry.getValue());
            }
        }
        return out;
    }

    /** GET .../id/image?width&amp;height: a PNG of the asked size, its colour from the id. */
    Response image(final Request request) {
        final int width = Integer.parseInt(request.query.getOrDefault("width", "100"));
        final int height = Integer.parseInt(request.query.getOrDefault("height", "100"));
        final double density = Double.parseDouble(request.query.getOrDefault("density", "1"));
        final int w = Math.max(1, Math.min(2048, (int) Math.round(width * density)));
        final int h = Math.max(1, Math.min(2048, (int) Math.round(height * density)));
        final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((request.path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        return Response.bytes(out.toByteArray(), "image/png");
    }

    // --- campaigns and loyalty -----------------------------------------------------------

    /** GET campaigns/id/&lt;representation&gt;: the user's progress, from their orders. */
    Response campaignRepresentation(final Request request) {
        final JsonObject user = request.user();
        final JsonObject campaign = campaignRow(request.longParam(0));
        final String type = request.param(1);
        final JsonObject base = campaign.getAsJsonObject("_representations")
                .getAsJsonObject(type);
        if (base == null) {
            throw new ApiError(404, "campaign", null, "not_found",
                    "This campaign has no " + type + " representation.");
        }
        final JsonObject out = base.deepCopy();
        out.add("id", campaign.get("id"));
        final List<JsonObject> orders = OrderHandlers.completedOrders(store,
                longOf(user, "id", 0), array(campaign, "merchant_ids"));
        long spend = 0;
        int visits = 0;
        for (final JsonObject order : orders) {
            spend += longOf(order, "spend_amount", 0);
            if (longOf(order, "spend_amount", 0)
                    >= longOf(out, "qualifying_order_spend_amount", 0)) {
                visits++;
            }
        }
        switch (type) {
            case "item_based_loyalty_v1" -> {
                int items = 0;
                final String itemIds = array(campaign, "_item_ids").toString();
                for (final JsonObject order : orders) {
                    for (final JsonElement item : array(order, "_items")) {
                        if (itemIds.matches(".*\\b" + item.getAsJsonObject().get("id") + "\\b.*")) {
                            items += item.getAsJsonObject().get("quantity").getAsInt();
                        }
                    }
                }
                out.addProperty("progress_item_count",
                        items % out.get("required_item_count").getAsInt());
            }
            case "raw_spend_based_loyalty_v1" -> out.addProperty("progress_amount",
                    spend % longOf(out, "required_spend_amount", 1));
            case "raw_visit_based_loyalty_v1" -> out.addProperty("progress_visit_count",
                    visits % longOf(out, "required_visit_count", 1));
            case "raw_spend_based_status_v1" -> {
                out.addProperty("progress_amount", spend);
                for (final JsonElement goal : array(out, "spend_based_goals")) {
                    final JsonObject g = goal.getAsJsonObject();
                    g.addProperty("accomplished", spend >= longOf(g, "required_spend_amount", 0));
                }
            }
            case "raw_visit_based_status_v1" -> out.addProperty("progress_visit_count", visits);
            default -> throw new IllegalStateException(type);
        }
        return Response.ok(wrap("campaign", out));
    }

    /** GET merchants/id/loyalty: the user's spend-based loyalty at the merchant. */
    Response loyalty(final Request request) {
        final JsonObject user = request.user();
        final long merchantId = request.longParam(0);
        final JsonObject merchant = store.live("merchants", merchantId);
        if (merchant == null) {
            throw new ApiError(404, "merchant", null, "not_found", "No such merchant.");
        }
        final JsonArray merchantIds = new JsonArray();
        merchantIds.add(merchantId);
        final List<JsonObject> orders =
                OrderHandlers.completedOrders(store, longOf(user, "id", 0), merchantIds);
        long spend = 0;
        long savings = 0;
        for (final JsonObject order : orders) {
            spend += longOf(order, "spend_amount", 0);
            savings += longOf(order, "credit_applied_amount", 0);
        }
        final long required = longOf(merchant, "_spend_amount", 1);
        final long progress = spend % required;
        long credit = 0;
        for (final JsonObject reward : rewardsOf(user, merchantId)) {
            credit += longOf(reward, "value_remaining_amount", 0);
        }
        final JsonObject loyalty = new JsonObject();
        loyalty.addProperty("merchant_id", merchantId);
        loyalty.addProperty("orders_count", orders.size());
        loyalty.addProperty("progress_percentage", (int) (progress * 100 / required));
        loyalty.addProperty("should_spend", required);
        loyalty.addProperty("spend_remaining", required - progress);
        loyalty.addProperty("will_earn", longOf(merchant, "_earn_amount", 0));
        loyalty.addProperty("savings", savings);
        loyalty.addProperty("potential_credit", credit);
        return Response.ok(wrap("loyalty", loyalty));
    }

    private JsonObject campaignRow(final long id) {
        final JsonObject campaign = store.live("campaigns", id);
        if (campaign == null) {
            throw new ApiError(404, "campaign", null, "not_found", "No such campaign.");
        }
        return campaign;
    }

    // --- rewards, gift cards -------------------------------------------------------------

    Response rewards(final Request request) {
        return Response.ok(wrapAll("reward", rewardsOf(request.user(), request.longParam(0))));
    }

    /** PUT merchants/id/rewards/id: pauses or resumes a pausable reward. */
    Response updateReward(final Request request) {
        final JsonObject user = request.user();
        JsonObject reward = null;
        for (final JsonObject candidate : rewardsOf(user, request.longParam(0))) {
            if (request.param(1).equals(stringOf(candidate, "id"))) {
                reward = candidate;
            }
        }
        if (reward == null) {
            throw new ApiError(404, "reward", null, "not_found", "No such reward.");
        }
        final JsonObject body = request.envelope("reward");
        if (body.has("paused")) {
            if (!reward.get("pausable").getAsBoolean()) {
                throw new ApiError(422, "reward", "paused", "not_pausable",
                        "This reward can't be paused.");
            }
            final boolean paused = body.get("paused").getAsBoolean();
            reward.addProperty("paused", paused);
            reward.addProperty("usable_now", !paused && reward.get("usable").getAsBoolean());
        }
        return Response.ok(wrap("reward", publicCopy(reward)));
    }

    private List<JsonObject> rewardsOf(final JsonObject user, final long merchantId) {
        final long userId = longOf(user, "id", 0);
        return store.liveRows("rewards").stream()
                .filter(r -> longOf(r, "_user_id", -1) == userId
                        && longOf(r, "_merchant_id", -1) == merchantId).toList();
    }

    Response purchasableRewards(final Request request) {
        final long appId = request.longParam(0);
        return Response.ok(wrapAll("purchasable_reward", store.liveRows("purchasable_rewards")
                .stream().filter(r -> longOf(r, "_app_id", -1) == appId).toList()));
    }

    /** POST gift_card_value_orders: charges the user's card for a gift card. */
    Response giftCardValueOrder(final Request request) {
        final JsonObject user = request.user();
        requireCard(user);
        final JsonObject body = request.envelope("gift_card_value_order");
        if (longOf(body, "value_amount", 0) <= 0) {
            throw new ApiError(422, "gift_card_value_order", "value_amount", "invalid",
                    "The value must be more than zero.");
        }
        final JsonObject order = body.deepCopy();
        order.remove("id");
        order.addProperty("created_at", OrderHandlers.now());
        order.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("gift_card_value_orders", order);
        return Response.ok(wrap("gift_card_value_order", publicCopy(order)));
    }

    private void requireCard(final JsonObject user) {
        final long userId = longOf(user, "id", 0);
        if (store.liveRows("credit_cards").stream()
                .noneMatch(c -> longOf(c, "_user_id", -1) == userId)) {
            throw new ApiError(422, "credit_card", null, "missing",
                    "Add a credit card first.");
        }
    }

    // --- receipt scans -------------------------------------------------------------------

    /** GET receipt_scans/upload: where to PUT a receipt photo and where it will be read. */
    Response receiptScanUpload(final Request request) {
        request.user();
        final String url = store.baseUrl() + "/v15/uploads/" + UUID.randomUUID();
        final JsonObject urls = new JsonObject();
        urls.addProperty("image_url", url);
        urls.addProperty("put_image_url", url);
        return Response.ok(wrap("receipt_scan_image_upload", urls));
    }

    /** PUT uploads/key: stores the uploaded bytes. */
    Response upload(final Request request) {
        final JsonObject upload = new JsonObject();
        upload.addProperty("id", request.param(0));
        upload.addProperty("size", request.rawBody.length);
        upload.addProperty("_data", java.util.Base64.getEncoder().encodeToString(request.rawBody));
        store.insert("uploads", upload);
        return Response.ok(new JsonObject());
    }

    Response uploaded(final Request request) {
        final JsonObject upload = store.live("uploads", request.param(0));
        if (upload == null) {
            throw new ApiError(404, "upload", null, "not_found", "Nothing was uploaded here.");
        }
        return Response.bytes(java.util.Base64.getDecoder().decode(stringOf(upload, "_data")),
                "image/jpeg");
    }

    /** POST receipt_scans: a missed-points claim with its uploaded receipt photo. */
    Response submitReceiptScan(final Request request) {
        final JsonObject user = request.user();
        JsonObject body = request.envelope("receipt_scan");
        if (body.has("scan_receipt")) {
            body = body.getAsJsonObject("scan_receipt");
        }
        final String imageUrl = stringOf(body, "image_url");
        final String key = imageUrl == null ? null
                : imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
        if (key == null || store.live("uploads", key) == null) {
            throw new ApiError(422, "receipt_scan", "image_url", "invalid",
                    "Upload the receipt photo first.");
        }
        locationRow(longOf(body, "location_id", -1));
        final JsonObject scan = body.deepCopy();
        scan.remove("id");
        scan.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("receipt_scans", scan);
        return Response.ok(publicCopy(scan));
    }
}
