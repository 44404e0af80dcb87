/*
 * Stand-in API server for local runs and tests (replacing the app's API server, which can't be
 * had): handlers for order-ahead orders (totals from the location's menu, statuses from
 * processing to completed) and the order history.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Request;
import stubs.server.ApiServer.Response;

import static stubs.server.AccountHandlers.array;
import static stubs.server.Store.longOf;
import static stubs.server.Store.stringOf;
import static stubs.server.Store.wrap;

final class OrderHandlers {

    /** Order states, in the order an order moves through them. */
    static final String PROCESSING = "processing";
    static final String READY = "ready";
    static final String COMPLETING = "completing";
    static final String COMPLETED = "completed";

    /** Error code of an order whose cart doesn't fit the menu, which the app looks for. */
    static final String CART_INVALID = "cart_invalid";

    /** Polls of a status URL answered with 202 before a step finishes. */
    static final int POLLS_WHILE_PROCESSING = 1;

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern(
            "yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

    private final Store store;

    OrderHandlers(final Store store) {
        this.store = store;
    }

    static String now() {
        return ISO.format(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
    }

    /** The user's completed orders at any of the given merchants (all merchants when empty). */
    static List<JsonObject> completedOrders(final Store store, final long userId,
                                            final JsonArray merchantIds) {
        final List<JsonObject> found = new ArrayList<>();
        for (final JsonObject order : store.liveRows("orders")) {
            if (longOf(order, "_user_id", -1) == userId
                    && COMPLETED.equals(stringOf(order, "state"))
                    && (merchantIds.size() == 0 || merchantIds.toString()
                    .matches(".*\\b" + longOf(order, "merchant_id", -1) + "\\b.*"))) {
                found.add(order);
            }
        }
        return found;
    }

    // --- submitting and completing -------------------------------------------------------

    /** POST order_ahead/orders: prices the cart from the location's menu; 202 while processing. */
    Response submit(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("order");
        final JsonObject location = store.live("locations", longOf(body, "location_id", -1));
        if (location == null) {
            throw new ApiError(422, "order", "location_id", "invalid", "No such location.");
        }
        final JsonObject conveyance = body.has("conveyance") && body.get("conveyance").isJsonObject()
                ? body.getAsJsonObject("conveyance").deepCopy() : new JsonObject();
        final String type = stringOf(conveyance, "fulfillment_type") == null ? "pickup"
                : stringOf(conveyance, "fulfillment_type").toLowerCase(Locale.US);
        if (!array(location, "_fulfillment_types").toString().contains('"' + type + '"')) {
            throw new ApiError(422, "order", "fulfillment_type", "invalid",
                    "This location does not offer " + type + ".");
        }
        if ("delivery".equals(type)) {
            final JsonObject address = store.live("user_addresses",
                    longOf(conveyance, "delivery_address_id", -1));
            if (address == null
                    || longOf(address, "_user_id", -1) != longOf(user, "id", 0)) {
                throw new ApiError(422, "order", "delivery_address_id", "invalid",
                        "A delivery address is required.");
            }
        }
        // the app reads the fulfillment type by its enum constant's name
        conveyance.addProperty("fulfillment_type", type.toUpperCase(Locale.US));
        final JsonObject menu = store.live("menus", location.get("_menu_id").getAsLong());
        final JsonArray items = new JsonArray();
        long spend = 0;
        for (final JsonElement element : array(body, "items")) {
            final JsonObject line = priceLine(menu, unwrap(element, "item"));
            spend += line.get("price_amount").getAsLong();
            items.add(line);
        }
        if (items.size() == 0) {
            throw new ApiError(422, "order", "items", CART_INVALID, "The order has no items.");
        }
        final long tip = longOf(body, "tip_amount", 0);
        if (tip < 0) {
            throw new ApiError(422, "order", "tip_amount", "invalid", "The tip can't be negative.");
        }
        final String uuid = UUID.randomUUID().toString();
        final JsonObject order = new JsonObject();
        order.addProperty("uuid", uuid);
        order.addProperty("state", PROCESSING);
        order.addProperty("created_at", now());
        order.add("location_id", location.get("id"));
        order.add("merchant_id", location.get("merchant_id"));
        order.add("conveyance", conveyance);
        order.add("special_instructions", body.get("special_instructions"));
        order.add("_items", items);
        order.addProperty("spend_amount", spend);
        order.addProperty("tip_amount", tip);
        order.addProperty("tax_amount", 0);
        order.addProperty("discount_amount", 0);
        order.addProperty("total_amount", spend + tip);
        order.addProperty("_user_id", longOf(user, "id", 0));
        order.addProperty("_polls", POLLS_WHILE_PROCESSING);
        store.insert("orders", order);
        return Response.json(202, status(order));
    }

    /** One cart line priced from the menu: item price plus option prices, times quantity. */
    private static JsonObject priceLine(final JsonObject menu, final JsonObject item) {
        final long itemId = longOf(item, "id", -1);
        final JsonObject menuItem = findMenuItem(menu, itemId);
        if (menuItem == null) {
            throw new ApiError(422, "order", "items", CART_INVALID,
                    "Item " + itemId + " is not on this location's menu.");
        }
        final int quantity = (int) longOf(item, "quantity", 1);
        final long min = longOf(menuItem, "minimum_quantity", 1);
        final long max = longOf(menuItem, "maximum_quantity", Long.MAX_VALUE);
        if (quantity < Math.max(1, min) || quantity > max) {
            throw new ApiError(422, "order", "quantity", CART_INVALID,
                    "The quantity of " + stringOf(menuItem, "name") + " is out of range.");
        }
        final List<JsonObject> groups = new ArrayList<>();
        collectGroups(menuItem, groups);
        final JsonArray selected = new JsonArray();
        final JsonArray optionIds = new JsonArray();
        final List<String> names = new ArrayList<>();
        long unitPrice = longOf(menuItem, "price_amount", 0);
        final int[] chosenPerGroup = new int[groups.size()];
        for (final JsonElement element : array(item, "options")) {
            final JsonObject option = unwrap(element, "option");
            final long optionId = longOf(option, "id", -1);
            final int optionQuantity = (int) longOf(option, "quantity", 1);
            JsonObject menuOption = null;
            for (int g = 0; g < groups.size() && menuOption == null; g++) {
                for (final JsonElement candidate : array(groups.get(g), "options")) {
                    if (longOf(candidate.getAsJsonObject(), "id", -2) == optionId) {
                        menuOption = candidate.getAsJsonObject();
                        chosenPerGroup[g] += optionQuantity;
                    }
                }
            }
            if (menuOption == null) {
                throw new ApiError(422, "order", "id", CART_INVALID, "Option " + optionId
                        + " is not an option of " + stringOf(menuItem, "name") + ".");
            }
            if (optionQuantity < 1
                    || optionQuantity > longOf(menuOption, "maximum_quantity", Long.MAX_VALUE)) {
                throw new ApiError(422, "order", "quantity", CART_INVALID, "The quantity of "
                        + stringOf(menuOption, "name") + " is out of range.");
            }
            unitPrice += longOf(menuOption, "price_amount", 0) * optionQuantity;
            final JsonObject chosen = new JsonObject();
            chosen.addProperty("id", optionId);
            chosen.add("name", menuOption.get("name"));
            chosen.add("price_amount", menuOption.get("price_amount"));
            chosen.addProperty("quantity", optionQuantity);
            selected.add(chosen);
            optionIds.add(optionId);
            names.add(stringOf(menuOption, "name"));
        }
        for (int g = 0; g < groups.size(); g++) {
            final JsonObject group = groups.get(g);
            if (chosenPerGroup[g] < longOf(group, "minimum_choices", 0)
                    || chosenPerGroup[g] > longOf(group, "maximum_choices", Long.MAX_VALUE)) {
                throw new ApiError(422, "order", "options", CART_INVALID, "Choose between "
                        + longOf(group, "minimum_choices", 0) + " and "
                        + longOf(group, "maximum_choices", Long.MAX_VALUE) + " of "
                        + stringOf(group, "name") + ".");
            }
        }
        final JsonObject line = new JsonObject();
        line.addProperty("id", itemId);
        line.add("name", menuItem.get("name"));
        line.add("option_ids", optionIds);
        line.addProperty("price_amount", unitPrice * quantity);
        line.addProperty("quantity", quantity);
        line.add("selected_options", selected);
        line.addProperty("selected_options_description", String.join(", ", names));
        line.add("special_instructions", item.get("special_instructions"));
        line.add("upsell_id", item.get("upsell_id"));
        return line;
    }

    private static JsonObject findMenuItem(final JsonObject menu, final long itemId) {
        for (final String list : List.of("categories", "hidden_categories")) {
            for (final JsonElement category : array(menu, list)) {
                for (final JsonElement item : array(category.getAsJsonObject(), "items")) {
                    if (longOf(item.getAsJsonObject(), "id", -2) == itemId) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The option groups of an item, with those nested under its options. */
    private static void collectGroups(final JsonObject owner, final List<JsonObject> groups) {
        for (final JsonElement group : array(owner, "option_groups")) {
            groups.add(group.getAsJsonObject());
            for (final JsonElement option : array(group.getAsJsonObject(), "options")) {
                collectGroups(option.getAsJsonObject(), groups);
            }
        }
    }

    private static JsonObject unwrap(final JsonElement element, final String name) {
        final JsonObject object = element.getAsJsonObject();
        return object.size() == 1 && object.has(name) && object.get(name).isJsonObject()
                ? object.getAsJsonObject(name) : object;
    }

    /** GET the order URL: 202 while processing, then the order to review. */
    Response status(final Request request) {
        final JsonObject order = ownOrder(request);
        if (PROCESSING.equals(stringOf(order, "state")) && !pollOnce(order)) {
            return Response.json(202, status(order));
        }
        if (PROCESSING.equals(stringOf(order, "state"))) {
            order.addProperty("state", READY);
        }
        return Response.ok(viewable(order, request.user()));
    }

    /** POST the completion URL: pays with the user's card; 202 while completing. */
    Response complete(final Request request) {
        final JsonObject order = ownOrder(request);
        final String state = stringOf(order, "state");
        if (PROCESSING.equals(state)) {
            throw new ApiError(422, "order", "state", "processing",
                    "The order is still being processed.");
        }
        if (READY.equals(state)) {
            if (!hasCard(request.user())) {
                throw new ApiError(422, "credit_card", null, "missing",
                        "Add a credit card to place this order.");
            }
            order.addProperty("state", COMPLETING);
            order.addProperty("_polls", POLLS_WHILE_PROCESSING);
        }
        return Response.json(COMPLETED.equals(stringOf(order, "state")) ? 200 : 202,
                status(order));
    }

    /** GET the completion URL: 202 while completing, then the completed order. */
    Response completion(final Request request) {
        final JsonObject order = ownOrder(request);
        final String state = stringOf(order, "state");
        if (PROCESSING.equals(state) || READY.equals(state)) {
            throw new ApiError(422, "order", "state", "not_completed",
                    "The order has not been placed.");
        }
        if (COMPLETING.equals(state)) {
            if (!pollOnce(order)) {
                return Response.json(202, status(order));
            }
            finish(order, request.user());
        }
        return Response.ok(completed(order));
    }

    private void finish(final JsonObject order, final JsonObject user) {
        final JsonObject location = store.live("locations", order.get("location_id").getAsLong());
        final OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
        order.addProperty("order_number", String.format("%04d", store.rows("orders").stream()
                .filter(o -> COMPLETED.equals(stringOf(o, "state"))).count() + 1));
        order.addProperty("state", COMPLETED);
        order.addProperty("transacted_at", ISO.format(now));
        order.addProperty("ready_at",
                ISO.format(now.plusMinutes(longOf(location, "_prep_minutes", 15))));
        final long userId = longOf(user, "id", 0);
        final List<JsonObject> done = completedOrders(store, userId, new JsonArray());
        user.addProperty("order_count", done.size());
        user.addProperty("merchants_visited_count",
                done.stream().map(o -> o.get("merchant_id")).distinct().count());
    }

    private static boolean pollOnce(final JsonObject order) {
        final long polls = longOf(order, "_polls", 0);
        if (polls > 0) {
            order.addProperty("_polls", polls - 1);
            return false;
        }
        return true;
    }

    private JsonObject status(final JsonObject order) {
        final JsonObject status = new JsonObject();
        status.addProperty("order_url", orderUrl(order));
        status.add("state", order.get("state"));
        status.add("uuid", order.get("uuid"));
        return status;
    }

    private String orderUrl(final JsonObject order) {
        return store.baseUrl() + "/v15/order_ahead/orders/" + stringOf(order, "uuid");
    }

    /** The order as the review screen reads it. */
    private JsonObject viewable(final JsonObject order, final JsonObject user) {
        final JsonObject location = store.live("locations", order.get("location_id").getAsLong());
        final OffsetDateTime soonest = OffsetDateTime.now(ZoneOffset.UTC)
                .truncatedTo(ChronoUnit.MINUTES).plusMinutes(longOf(location, "_prep_minutes", 15));
        final JsonArray availableAt = new JsonArray();
        for (int i = 0; i < 4; i++) {
            availableAt.add(ISO.format(soonest.plusMinutes(15L * i)));
        }
        final JsonObject out = new JsonObject();
        out.add("allows_special_instructions", location.get("allows_special_instructions"));
        out.add("available_at", availableAt);
        out.add("delivery_fee_amount", null);
        out.add("discount_amount", order.get("discount_amount"));
        out.add("displayed_upsell_ids", null);
        out.add("items", wrapItems(array(order, "_items")));
        out.add("location_id", order.get("location_id"));
        out.add("location_subtitle", location.get("street_address"));
        out.add("location_title", location.get("name"));
        out.addProperty("must_add_credit_card", !hasCard(user));
        out.addProperty("order_completion_url", orderUrl(order) + "/complete");
        out.add("service_fee_amount", null);
        out.addProperty("soonest_available_at", ISO.format(soonest));
        out.add("special_instructions_character_limit",
                location.get("special_instructions_character_limit"));
        out.add("spend_amount", order.get("spend_amount"));
        out.add("state", order.get("state"));
        out.add("tax_amount", order.get("tax_amount"));
        out.add("tip_amount", order.get("tip_amount"));
        out.add("total_amount", order.get("total_amount"));
        out.add("upsell", null);
        out.add("uuid", order.get("uuid"));
        return out;
    }

    /** The completed order as the completed-order screen reads it. */
    private JsonObject completed(final JsonObject order) {
        final JsonObject location = store.live("locations", order.get("location_id").getAsLong());
        final JsonArray items = new JsonArray();
        for (final JsonElement element : array(order, "_items")) {
            final JsonObject line = element.getAsJsonObject();
            final JsonObject item = new JsonObject();
            item.add("name", line.get("name"));
            item.add("price_amount", line.get("price_amount"));
            item.add("quantity", line.get("quantity"));
            item.add("selected_options_description", line.get("selected_options_description"));
            items.add(item);
        }
        final JsonObject out = new JsonObject();
        out.add("conveyance", order.get("conveyance"));
        out.add("discount_amount", order.get("discount_amount"));
        out.add("instructions", order.get("special_instructions"));
        out.add("items", items);
        out.add("latitude", location.get("latitude"));
        out.add("location_subtitle", location.get("street_address"));
        out.add("location_title", location.get("name"));
        out.add("longitude", location.get("longitude"));
        out.add("merchant_name", location.get("merchant_name"));
        out.add("order_number", order.get("order_number"));
        out.add("phone", location.get("phone"));
        out.add("ready_at", order.get("ready_at"));
        out.add("spend_amount", order.get("spend_amount"));
        out.add("tax_amount", order.get("tax_amount"));
        out.add("tip_amount", order.get("tip_amount"));
        out.add("total_amount", order.get("total_amount"));
        out.add("uuid", order.get("uuid"));
        return out;
    }

    private static JsonArray wrapItems(final JsonArray lines) {
        final JsonArray items = new JsonArray();
        for (final JsonElement element : lines) {
            final JsonObject line = element.getAsJsonObject().deepCopy();
            final JsonArray options = new JsonArray();
            for (final JsonElement option : array(line, "selected_options")) {
                options.add(wrap("option", option));
            }
            line.add("selected_options", options);
            items.add(wrap("item", line));
        }
        return items;
    }

    private boolean hasCard(final JsonObject user) {
        final long userId = longOf(user, "id", 0);
        return store.liveRows("credit_cards").stream()
                .anyMatch(c -> longOf(c, "_user_id", -1) == userId);
    }

    private JsonObject ownOrder(final Request request) {
        final JsonObject user = request.user();
        final JsonObject order = store.live("orders", request.param(0));
        if (order == null || longOf(order, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "order", null, "not_found", "No such order.");
        }
        return order;
    }

    // --- suggested orders and history ----------------------------------------------------

    /** GET order_ahead/orders/suggested?location_id&amp;types=past: the user's past orders there. */
    Response suggested(final Request request) {
        final JsonObject user = request.user();
        final long locationId = Long.parseLong(request.query.getOrDefault("location_id", "-1"));
        final JsonArray list = new JsonArray();
        final String types = request.query.getOrDefault("types", "past");
        if (!List.of(types.split(",")).contains("past")) {
            // past orders are the only suggestions the server has
            return Response.ok(list);
        }
        final List<JsonObject> done = completedOrders(store, longOf(user, "id", 0), new JsonArray());
        for (int i = done.size() - 1; i >= 0; i--) {
            final JsonObject order = done.get(i);
            if (longOf(order, "location_id", -2) != locationId) {
                continue;
            }
            final List<String> names = new ArrayList<>();
            for (final JsonElement line : array(order, "_items")) {
                names.add(line.getAsJsonObject().get("quantity") + " "
                        + stringOf(line.getAsJsonObject(), "name"));
            }
            final JsonObject location = store.live("locations", locationId);
            final JsonObject suggestion = new JsonObject();
            suggestion.addProperty("banner", "PAST");
            suggestion.add("created_at", order.get("created_at"));
            suggestion.add("conveyance", order.get("conveyance"));
            suggestion.addProperty("description", String.join(", ", names));
            suggestion.add("location_id", order.get("location_id"));
            suggestion.add("merchant_name", location.get("merchant_name"));
            suggestion.add("special_instructions", order.get("special_instructions"));
            // The app adds each selected option's price to a suggested item's price once: the
            // item's price is its line's amount less those, so the two add up to the line.
            final JsonArray items = wrapItems(array(order, "_items"));
            for (final JsonElement element : items) {
                final JsonObject item = unwrap(element, "item");
                long price = longOf(item, "price_amount", 0);
                for (final JsonElement option : array(item, "selected_options")) {
                    price -= longOf(unwrap(option, "option"), "price_amount", 0);
                }
                item.addProperty("price_amount", price);
            }
            suggestion.add("items", items);
            suggestion.add("total_amount", order.get("spend_amount"));
            suggestion.add("uuid", order.get("uuid"));
            list.add(wrap("order", suggestion));
        }
        return Response.ok(list);
    }

    /** GET orders (or apps/id/orders): the user's completed orders, newest first, paged. */
    Response history(final Request request) {
        final JsonObject user = request.user();
        final List<JsonObject> done = new ArrayList<>(
                completedOrders(store, longOf(user, "id", 0), new JsonArray()));
        java.util.Collections.reverse(done);
        final int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        final int from = Math.min((page - 1) * PlaceHandlers.PAGE_SIZE, done.size());
        final int to = Math.min(from + PlaceHandlers.PAGE_SIZE, done.size());
        final JsonArray list = new JsonArray();
        for (final JsonObject order : done.subList(from, to)) {
            list.add(wrap("order", historyView(order)));
        }
        final Response response = Response.ok(list);
        if (to < done.size()) {
            final String base = request.url.replaceAll("([?&])page=\\d+&?", "$1")
                    .replaceAll("[?&]$", "");
            response.header("Link", "<" + base + (base.contains("?") ? "&" : "?") + "page="
                    + (page + 1) + ">; rel=\"next\"");
        }
        return response;
    }

    /** GET orders/uuid: one order of the history. */
    Response order(final Request request) {
        final JsonObject order = ownOrder(request);
        if (!COMPLETED.equals(stringOf(order, "state"))) {
            throw new ApiError(404, "order", null, "not_found", "No such order.");
        }
        return Response.ok(wrap("order", historyView(order)));
    }

    /** GET online_ordering?access_token&amp;lat&amp;lng: the ordering page for the token's user. */
    Response onlineOrdering(final Request request) {
        final String token = request.query.get("access_token");
        final JsonObject info = token == null ? null : store.tokenInfo(token);
        if (info == null) {
            throw new ApiError(401, "access_token", null, "invalid_access_token",
                    "The access token is not valid.");
        }
        final JsonObject user = store.live("users", longOf(info, "user_id", 0));
        final String page = "<html><body><h1>Order online</h1><p>Ordering as "
                + stringOf(user, "first_name") + " near " + request.query.get("lat") + ", "
                + request.query.get("lng") + ".</p></body></html>";
        return Response.bytes(page.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                "text/html");
    }

    /** GET orders/uuid/interstitial: what the merchant shows after an order, where it has one. */
    Response interstitial(final Request request) {
        final JsonObject order = ownOrder(request);
        final JsonObject merchant = store.live("merchants", order.get("merchant_id").getAsLong());
        if (merchant == null || !merchant.has("_interstitial")) {
            throw new ApiError(404, "interstitial", null, "not_found", "No interstitial.");
        }
        return Response.ok(wrap("interstitial", merchant.get("_interstitial").deepCopy()));
    }

    private JsonObject historyView(final JsonObject order) {
        final JsonObject location = store.live("locations", order.get("location_id").getAsLong());
        final JsonObject out = new JsonObject();
        out.addProperty("balance_amount", 0);
        out.add("bundle_closed_at", order.get("transacted_at"));
        out.add("bundle_descriptor", location.get("merchant_name"));
        out.addProperty("contribution_amount", 0);
        out.add("contribution_target_name", null);
        out.add("created_at", order.get("created_at"));
        out.addProperty("credit_applied_amount", longOf(order, "credit_applied_amount", 0));
        out.addProperty("credit_earned_amount", 0);
        out.add("display_balance_amount", null);
        out.add("location_extended_address", location.get("extended_address"));
        out.add("location_locality", location.get("locality"));
        out.add("location_name", location.get("name"));
        out.add("location_postal_code", location.get("postal_code"));
        out.add("location_region", location.get("region"));
        out.add("location_street_address", location.get("street_address"));
        out.add("location_id", location.get("id"));
        out.add("merchant_name", location.get("merchant_name"));
        out.add("merchant_id", order.get("merchant_id"));
        out.add("receipt_image_url", null);
        out.add("refunded_at", null);
        out.add("requested_spend_amount", order.get("spend_amount"));
        out.add("requested_total_amount", order.get("total_amount"));
        out.add("spend_amount", order.get("spend_amount"));
        out.add("tip_amount", order.get("tip_amount"));
        out.add("total_amount", order.get("total_amount"));
        out.add("transacted_at", order.get("transacted_at"));
        out.add("uuid", order.get("uuid"));
        return out;
    }
}
