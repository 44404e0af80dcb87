/*
 * Stand-in API server for local runs and tests (replacing the app's API server, which can't be
 * had): handlers for log-in, users, cards, payment, addresses, devices, tickets and permissions
 * requests.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Request;
import stubs.server.ApiServer.Response;

import static stubs.server.Store.longOf;
import static stubs.server.Store.publicCopy;
import static stubs.server.Store.stringOf;
import static stubs.server.Store.wrap;
import static stubs.server.Store.wrapAll;

final class AccountHandlers {

    /** User fields a client may change with PUT users. */
    private static final Set<String> USER_FIELDS = Set.of("born_at", "custom_attributes",
            "custom_gender", "email", "first_name", "gender", "last_name", "phone",
            "terms_accepted_at");
    /** Address fields a client may set. */
    private static final Set<String> ADDRESS_FIELDS = Set.of("address_type", "extended_address",
            "locality", "nickname", "business_information", "postal_code", "region",
            "street_address", "latitude", "longitude");

    private final Store store;

    AccountHandlers(final Store store) {
        this.store = store;
    }

    // --- access tokens -------------------------------------------------------------------

    /** POST access_tokens: log-in with username and password, or with a Facebook token. */
    Response createAccessToken(final Request request) {
        request.requireApiKey();
        final JsonObject body = request.envelope("access_token");
        final String username = stringOf(body, "username");
        final String password = stringOf(body, "password");
        final String facebookToken = stringOf(body, "facebook_access_token");
        final JsonObject user;
        if (username != null || password != null) {
            user = userByCredentials(username, password);
            if (facebookToken != null) {
                // a Facebook token sent with the credentials links it to the account
                user.addProperty("_facebook_access_token", facebookToken);
                user.addProperty("connected_to_facebook", true);
            }
        } else if (facebookToken != null) {
            user = userByFacebookToken(facebookToken);
        } else {
            throw new ApiError(422, "access_token", "username", "blank",
                    "Username and password, or a Facebook access token, are required.");
        }
        final long userId = longOf(user, "id", 0);
        final String token = store.issueToken(userId, null);
        return Response.ok(wrap("access_token", accessToken(token, userId)));
    }

    /** POST access_tokens/downgrades: a token limited to the given permission keynames. */
    Response downgradeAccessToken(final Request request) {
        final JsonObject body = request.envelope("access_token");
        final JsonObject user;
        if (request.accessToken != null) {
            user = request.user();
        } else {
            user = userByCredentials(stringOf(body, "username"), stringOf(body, "password"));
        }
        JsonElement keynames = body.get("permission_keynames");
        if (keynames == null) {
            keynames = body.get("permission_key_names");
        }
        if (keynames == null || !keynames.isJsonArray() || keynames.getAsJsonArray().size() == 0) {
            throw new ApiError(422, "access_token", "permission_keynames", "blank",
                    "Permission keynames are required.");
        }
        final long userId = longOf(user, "id", 0);
        final String token = store.issueToken(userId, keynames.getAsJsonArray().deepCopy());
        return Response.ok(wrap("access_token", accessToken(token, userId)));
    }

    private JsonObject accessToken(final String token, final long userId) {
        final JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("user_id", userId);
        out.add("merchant_id", null);
        return out;
    }

    private JsonObject userByCredentials(final String username, final String password) {
        if (username == null || password == null) {
            throw new ApiError(422, "access_token", username == null ? "username" : "password",
                    "blank", "Username and password are required.");
        }
        for (final JsonObject user : store.liveRows("users")) {
            if (username.equalsIgnoreCase(stringOf(user, "email"))
                    && password.equals(stringOf(user, "_password"))) {
                return user;
            }
        }
        throw new ApiError(401, "access_token", "password", "invalid_credentials",
                "The email or password is not correct.");
    }

    private JsonObject userByFacebookToken(final String facebookToken) {
        for (final JsonObject user : store.liveRows("users")) {
            if (facebookToken.equals(stringOf(user, "_facebook_access_token"))) {
                return user;
            }
        }
        throw new ApiError(401, "access_token", "facebook_access_token", "user_not_linked",
                "No account is linked to this Facebook account.");
    }

    // --- users ---------------------------------------------------------------------------

    /** GET users: the token's user. */
    Response getUser(final Request request) {
        return Response.ok(wrap("user", publicCopy(request.user())));
    }

    /** PUT users: updates the token's user. */
    Response updateUser(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("user");
        final String phone = stringOf(body, "phone");
        // a phone, when given, is 10 to 15 digits with the usual separators
        if (phone != null && !phone.isEmpty() && !(phone.matches("[+]?[0-9() .-]+")
                && phone.replaceAll("[^0-9]", "").matches("[0-9]{10,15}"))) {
            throw new ApiError(422, "user", "phone", "invalid", "Phone is not a valid number.");
        }
        copyFields(body, user, USER_FIELDS);
        final String password = stringOf(body, "new_password") != null
                ? stringOf(body, "new_password") : stringOf(body, "password");
        if (password != null && !password.isEmpty()) {
            user.addProperty("_password", password);
        }
        return Response.ok(wrap("user", publicCopy(user)));
    }

    /** POST passwords {email}: records a password reset for the user with that email. */
    Response forgotPassword(final Request request) {
        final String email = stringOf(request.envelope("password"), "email");
        for (final JsonObject user : store.liveRows("users")) {
            if (email != null && email.equalsIgnoreCase(stringOf(user, "email"))) {
                final JsonObject reset = new JsonObject();
                reset.add("user_id", user.get("id"));
                reset.addProperty("requested_at", OrderHandlers.now());
                store.insert("password_resets", reset);
                return Response.noContent();
            }
        }
        throw new ApiError(404, "user", "email", "not_found", "No user has this email.");
    }

    // --- credit cards and payment --------------------------------------------------------

    Response listCards(final Request request) {
        return Response.ok(wrapAll("credit_card", cardsOf(request.user())));
    }

    /** POST credit_cards: stores a card; the first card of a user is promoted. */
    Response createCard(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("credit_card");
        String number = stringOf(body, "number");
        if (number == null) {
            number = stringOf(body, "encrypted_number");
        }
        final String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.length() < 12) {
            throw new ApiError(422, "credit_card", "number", "invalid",
                    "The card number is not valid.");
        }
        final int month = intField(body, "expiration_month", "encrypted_expiration_month");
        final int year = intField(body, "expiration_year", "encrypted_expiration_year");
        if (month < 1 || month > 12) {
            throw new ApiError(422, "credit_card", "expiration_month", "invalid",
                    "The expiration month is not valid.");
        }
        final java.time.YearMonth now = java.time.YearMonth.now();
        if (java.time.YearMonth.of(year, month).isBefore(now)) {
            throw new ApiError(422, "credit_card", "expiration_year", "invalid",
                    "The card has expired.");
        }
        final JsonObject card = new JsonObject();
        final String type = cardType(digits);
        final String last4 = digits.substring(digits.length() - 4);
        card.addProperty("bin", digits.substring(0, 6));
        card.addProperty("description", type + " ending in " + last4);
        card.addProperty("expiration_month", month);
        card.addProperty("expiration_year", year);
        card.addProperty("last_4", last4);
        card.add("nickname", body.get("nickname"));
        card.addProperty("promoted", cardsOf(user).isEmpty());
        card.addProperty("type", type);
        card.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("credit_cards", card);
        return Response.ok(wrap("credit_card", publicCopy(card)));
    }

    /** PUT credit_cards/id: activating (or promoting) a card makes it the one payments use. */
    Response updateCard(final Request request) {
        final JsonObject card = ownCard(request);
        final JsonObject body = request.envelope("credit_card");
        final boolean promote = body.has("activate") && body.get("activate").getAsBoolean()
                || body.has("promoted") && body.get("promoted").getAsBoolean();
        if (promote) {
            for (final JsonObject other : cardsOf(request.user())) {
                other.addProperty("promoted", other == card);
            }
        }
        if (body.has("nickname")) {
            card.add("nickname", body.get("nickname"));
        }
        return Response.ok(wrap("credit_card", publicCopy(card)));
    }

    /** DELETE credit_cards/id; when the promoted card goes, the newest other one is promoted. */
    Response deleteCard(final Request request) {
        final JsonObject card = ownCard(request);
        store.delete("credit_cards", request.longParam(0));
        final List<JsonObject> rest = cardsOf(request.user());
        if (card.get("promoted").getAsBoolean() && !rest.isEmpty()) {
            rest.get(rest.size() - 1).addProperty("promoted", true);
        }
        return Response.ok(wrap("credit_card", publicCopy(card)));
    }

    /** DELETE payment_method: removes every card of the user. */
    Response deletePaymentMethod(final Request request) {
        for (final JsonObject card : cardsOf(request.user())) {
            store.delete("credit_cards", longOf(card, "id", 0));
        }
        return Response.noContent();
    }

    /** GET payment_token: a code to pay with; a user without a card is not eligible (404). */
    Response paymentToken(final Request request) {
        final JsonObject user = request.user();
        requirePromotedCard(user);
        final long userId = longOf(user, "id", 0);
        JsonObject token = null;
        for (final JsonObject row : store.liveRows("payment_tokens")) {
            if (longOf(row, "_user_id", -1) == userId) {
                token = row;
            }
        }
        if (token == null) {
            token = new JsonObject();
            token.addProperty("data", String.format("LU%010d%s", userId,
                    Long.toString(System.nanoTime() & 0xffffffL, 36).toUpperCase()));
            token.add("action", null);
            token.add("message", null);
            token.addProperty("_user_id", userId);
            store.insert("payment_tokens", token);
        }
        return Response.ok(publicCopy(token));
    }

    /**
     * GET payment_method: the promoted card with the user's billing settings, as the app's
     * CreditCardPaymentMethod / DebitCardPaymentMethod read it; 404 without a card.
     */
    Response paymentMethod(final Request request) {
        final JsonObject user = request.user();
        final JsonObject card = requirePromotedCard(user);
        final JsonObject preference = paymentPreference(user);
        final boolean preload = preference.get("preload").getAsBoolean();
        final JsonObject metadata = new JsonObject();
        metadata.add("expiration_month", card.get("expiration_month"));
        metadata.add("expiration_year", card.get("expiration_year"));
        metadata.add("issuer", card.get("type"));
        metadata.add("last_4", card.get("last_4"));
        final JsonObject method = new JsonObject();
        method.add("description", card.get("description"));
        method.add("force_two_touch_in_store", preference.get("force_two_touch_in_store"));
        method.add("monthly_billing_day", null);
        method.add("monthly_transaction_limit_amount", null);
        method.addProperty("payment_preference_type", preload ? "PRELOAD" : "INSTANT_BILLING");
        method.add("preload_reload_threshold_amount",
                preference.get("preload_reload_threshold_amount"));
        method.add("preload_value_amount", preference.get("preload_value_amount"));
        method.add("metadata", metadata);
        method.addProperty("type", user.get("debit_card_only").getAsBoolean()
                ? "debit_card" : "credit_card");
        return Response.ok(method);
    }

    /** GET payment_eligibility: eligible with a promoted card, else a 404 error. */
    Response paymentEligibility(final Request request) {
        requirePromotedCard(request.user());
        final JsonObject eligibility = new JsonObject();
        eligibility.addProperty("eligible", true);
        return Response.ok(eligibility);
    }

    private JsonObject requirePromotedCard(final JsonObject user) {
        for (final JsonObject card : cardsOf(user)) {
            if (card.get("promoted").getAsBoolean()) {
                return card;
            }
        }
        throw new ApiError(404, "credit_card", null, "not_found",
                "Add a credit card to pay with LevelUp.");
    }

    Response getPaymentPreference(final Request request) {
        return Response.ok(paymentPreference(request.user()));
    }

    Response updatePaymentPreference(final Request request) {
        final JsonObject preference = paymentPreference(request.user());
        final JsonObject body = request.envelope("payment_preference");
        copyFields(body, preference, Set.of("force_two_touch_in_store", "preload",
                "preload_reload_threshold_amount", "preload_value_amount"));
        return Response.ok(preference.deepCopy());
    }

    private JsonObject paymentPreference(final JsonObject user) {
        if (!user.has("_payment_preference")) {
            final JsonObject preference = new JsonObject();
            preference.addProperty("force_two_touch_in_store", false);
            preference.addProperty("preload", false);
            preference.add("preload_reload_threshold_amount", null);
            preference.add("preload_value_amount", null);
            user.add("_payment_preference", preference);
        }
        return user.getAsJsonObject("_payment_preference");
    }

    /** GET payment_options_summary: the app's payment options with the user's settings. */
    Response paymentOptions(final Request request) {
        final JsonObject preference = paymentPreference(request.user());
        final JsonObject app = store.liveRows("apps").get(0);
        final JsonObject summary = app.getAsJsonObject("_payment_options").deepCopy();
        summary.add("force_two_touch_in_store", preference.get("force_two_touch_in_store"));
        if (!preference.get("preload_value_amount").isJsonNull()) {
            summary.add("preload_value_amount", preference.get("preload_value_amount"));
            summary.add("preload_reload_threshold_amount",
                    preference.get("preload_reload_threshold_amount"));
        }
        return Response.ok(summary);
    }

    private List<JsonObject> cardsOf(final JsonObject user) {
        final long userId = longOf(user, "id", 0);
        return store.liveRows("credit_cards").stream()
                .filter(card -> longOf(card, "_user_id", -1) == userId).toList();
    }

    private JsonObject ownCard(final Request request) {
        final JsonObject user = request.user();
        final JsonObject card = store.live("credit_cards", request.longParam(0));
        if (card == null || longOf(card, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "credit_card", null, "not_found", "No such card.");
        }
        return card;
    }

    private static String cardType(final String digits) {
        return switch (digits.charAt(0)) {
            case '4' -> "Visa";
            case '5', '2' -> "MasterCard";
            case '3' -> "American Express";
            case '6' -> "Discover";
            default -> "Card";
        };
    }

    private static int intField(final JsonObject body, final String plain, final String encrypted) {
        final String value = stringOf(body, plain) != null ? stringOf(body, plain)
                : stringOf(body, encrypted);
        try {
            return value == null ? 0 : Integer.parseInt(value.replaceAll("\\D", ""));
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    // --- addresses -----------------------------------------------------------------------

    Response listAddresses(final Request request) {
        final long userId = longOf(request.user(), "id", 0);
        return Response.ok(wrapAll("user_address", store.liveRows("user_addresses").stream()
                .filter(a -> longOf(a, "_user_id", -1) == userId).toList()));
    }

    Response getAddress(final Request request) {
        return Response.ok(wrap("user_address", publicCopy(ownAddress(request))));
    }

    /** POST user_addresses: stores an address, placed on the map by its postal code. */
    Response createAddress(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("user_address");
        final JsonObject address = new JsonObject();
        address.addProperty("address_type", "OTHER");
        address.add("extended_address", null);
        address.add("nickname", null);
        address.add("business_information", null);
        copyFields(body, address, ADDRESS_FIELDS);
        for (final String required : List.of("street_address", "locality", "region",
                "postal_code")) {
            if (stringOf(address, required) == null || stringOf(address, required).isEmpty()) {
                throw new ApiError(422, "user_address", required, "blank",
                        required.replace('_', ' ') + " can't be blank.");
            }
        }
        geocode(address);
        address.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("user_addresses", address);
        return Response.ok(wrap("user_address", publicCopy(address)));
    }

    Response updateAddress(final Request request) {
        final JsonObject address = ownAddress(request);
        copyFields(request.envelope("user_address"), address, ADDRESS_FIELDS);
        geocode(address);
        return Response.ok(wrap("user_address", publicCopy(address)));
    }

    Response deleteAddress(final Request request) {
        ownAddress(request);
        store.delete("user_addresses", request.longParam(0));
        return Response.noContent();
    }

    private JsonObject ownAddress(final Request request) {
        final JsonObject user = request.user();
        final JsonObject address = store.live("user_addresses", request.longParam(0));
        if (address == null || longOf(address, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "user_address", null, "not_found", "No such address.");
        }
        return address;
    }

    /** Sets latitude and longitude from the seeded postal codes. */
    private void geocode(final JsonObject address) {
        final JsonObject place = store.live("postal_codes", stringOf(address, "postal_code"));
        if (place != null) {
            address.add("latitude", place.get("latitude"));
            address.add("longitude", place.get("longitude"));
        } else if (!address.has("latitude")) {
            address.addProperty("latitude", 0.0);
            address.addProperty("longitude", 0.0);
        }
    }

    // --- devices, tickets, permissions requests ------------------------------------------

    /** POST gcm_devices: stores a push registration for the user. */
    Response registerDevice(final Request request) {
        final JsonObject body = request.envelope("gcm_device");
        if (stringOf(body, "registration_id") == null) {
            throw new ApiError(422, "gcm_device", "registration_id", "blank",
                    "Registration id can't be blank.");
        }
        final JsonObject device = body.deepCopy();
        device.remove("id");
        if (request.accessToken != null) {
            device.addProperty("_user_id", longOf(request.user(), "id", 0));
        }
        store.insert("gcm_devices", device);
        return Response.ok(publicCopy(device));
    }

    /** POST tickets: a support ticket from the user. */
    Response createTicket(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("ticket");
        if (stringOf(body, "body") == null || stringOf(body, "body").isEmpty()) {
            throw new ApiError(422, "ticket", "body", "blank", "Body can't be blank.");
        }
        final JsonObject ticket = body.deepCopy();
        ticket.remove("id");
        ticket.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("tickets", ticket);
        return Response.ok(publicCopy(ticket));
    }

    /** GET permissions_requests: the user's permissions requests. */
    Response listPermissionsRequests(final Request request) {
        final long userId = longOf(request.user(), "id", 0);
        return Response.ok(wrapAll("permissions_request", store.liveRows("permissions_requests").stream()
                .filter(p -> longOf(p, "_user_id", -1) == userId).toList()));
    }

    Response getPermissionsRequest(final Request request) {
        return Response.ok(wrap("permissions_request", publicCopy(ownPermissionsRequest(request))));
    }

    /**
     * POST permissions_requests/id/accept or /reject: the user's answer to the app's request,
     * kept as the request's state ("accepted" or "rejected").
     */
    Response answerPermissionsRequest(final Request request, final String state) {
        final JsonObject found = ownPermissionsRequest(request);
        found.addProperty("state", state);
        return Response.ok(wrap("permissions_request", publicCopy(found)));
    }

    private JsonObject ownPermissionsRequest(final Request request) {
        final JsonObject user = request.user();
        final JsonObject found = store.live("permissions_requests", request.longParam(0));
        if (found == null || longOf(found, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "permissions_request", null, "not_found",
                    "No such permissions request.");
        }
        return found;
    }

    private static void copyFields(final JsonObject from, final JsonObject to,
                                   final Set<String> names) {
        for (final String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name).deepCopy());
            }
        }
    }

    static JsonArray array(final JsonObject object, final String name) {
        final JsonElement value = object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
