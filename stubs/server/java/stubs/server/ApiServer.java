/*
 * Stand-in API server for local runs and tests. It replaces the app's HTTP API server, which
 * can't be had: a small server on loopback that answers the paths the app calls from its own
 * in-memory state, seeded from stubs/server/seed.json.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: routing table, request plumbing and error answers. Handlers are in
 * {@link AccountHandlers}, {@link PlaceHandlers}, {@link OrderHandlers} and
 * {@link RewardHandlers}; state in
 * {@link Store}.
 */
public final class ApiServer {

    /** Port used when none is given. */
    public static final int DEFAULT_PORT = 18080;

    /**
     * How the app sends its credentials (core.net.ApiRequest): the access token in the
     * Authorization header as {@code Bearer <access token>}, the API key in a header.
     */
    public static final String ACCESS_TOKEN_HEADER = "Authorization";
    /** Prefix of the access token header's value. */
    public static final String ACCESS_TOKEN_PREFIX = "Bearer ";
    /** Header that may carry the API key. */
    public static final String API_KEY_HEADER = "X-Api-Key";
    /** Name of the API key in a query or a JSON body. */
    public static final String API_KEY_FIELD = "api_key";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final String baseUrl;
    private final List<Route> routes = new ArrayList<>();

    private ApiServer(final HttpServer http, final Store store, final String baseUrl) {
        this.http = http;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /**
     * Starts a server on loopback at the given port (0 picks a free one), seeded from
     * {@code stubs/server/seed.json} (or the file named by the system property
     * {@code stubs.server.seed}).
     */
    public static ApiServer start(final int port) throws IOException {
        final Path seed = Paths.get(System.getProperty("stubs.server.seed", "stubs/server/seed.json"));
        final HttpServer http =
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String baseUrl = "http://localhost:" + http.getAddress().getPort();
        final ApiServer server = new ApiServer(http, Store.load(seed, baseUrl), baseUrl);
        server.addRoutes();
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** Stops the server. */
    public void stop() {
        http.stop(0);
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /** The absolute URL of the server, without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The server's state, for tests to read. */
    public Store store() {
        return store;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final ApiServer server = start(port);
        System.out.println("API server stand-in listening on " + server.baseUrl());
    }

    private void addRoutes() {
        final AccountHandlers accounts = new AccountHandlers(store);
        final PlaceHandlers places = new PlaceHandlers(store);
        final OrderHandlers orders = new OrderHandlers(store);
        final RewardHandlers rewards = new RewardHandlers(store);
        final String v = "v1[45]/";

        route("POST", v + "access_tokens", accounts::createAccessToken);
        route("POST", v + "access_tokens/downgrades", accounts::downgradeAccessToken);
        route("GET", v + "users", accounts::getUser);
        route("PUT", v + "users", accounts::updateUser);
        route("POST", v + "passwords", accounts::forgotPassword);
        route("GET", v + "credit_cards", accounts::listCards);
        route("POST", v + "credit_cards", accounts::createCard);
        route("PUT", v + "credit_cards/(\\d+)", accounts::updateCard);
        route("DELETE", v + "credit_cards/(\\d+)", accounts::deleteCard);
        route("GET", v + "payment_method", accounts::paymentMethod);
        route("DELETE", v + "payment_method", accounts::deletePaymentMethod);
        route("GET", v + "payment_token", accounts::paymentToken);
        route("GET", v + "payment_eligibility", accounts::paymentEligibility);
        route("GET", v + "payment_preference", accounts::getPaymentPreference);
        route("PUT", v + "payment_preference", accounts::updatePaymentPreference);
        route("GET", v + "payment_options_summary", accounts::paymentOptions);
        route("GET", v + "user_addresses", accounts::listAddresses);
        route("POST", v + "user_addresses", accounts::createAddress);
        route("GET", v + "user_addresses/(\\d+)", accounts::getAddress);
        route("PUT", v + "user_addresses/(\\d+)", accounts::updateAddress);
        route("DELETE", v + "user_addresses/(\\d+)", accounts::deleteAddress);
        route("GET", v + "user_addresses/(\\d+)/delivery_location", places::deliveryLocation);
        route("POST", v + "gcm_devices", accounts::registerDevice);
        route("POST", v + "tickets", accounts::createTicket);
        route("GET", v + "permissions_requests", accounts::listPermissionsRequests);
        route("GET", v + "permissions_requests/(\\d+)", accounts::getPermissionsRequest);
        route("POST", v + "permissions_requests/(\\d+)/accept",
                r -> accounts.answerPermissionsRequest(r, "accepted"));
        route("POST", v + "permissions_requests/(\\d+)/reject",
                r -> accounts.answerPermissionsRequest(r, "rejected"));

        route("GET", v + "apps/(\\d+)", places::app);
        route("GET", v + "apps/(\\d+)/locations", places::appLocations);
        route("GET", v + "merchants/(\\d+)/locations", places::merchantLocations);
        route("GET", v + "locations/(\\d+)", places::location);
        route("GET", v + "locations/(\\d+)/web_links", places::webLinks);
        route("GET", v + "locations/(\\d+)/menus/(pickup|delivery)", places::menu);
        route("GET", v + "(?:web_link_types|campaigns|locations|menu_items|images)/(\\d+)/image",
                places::image);
        route("GET", v + "campaigns/(\\d+)/(item_based_loyalty_v1|raw_spend_based_loyalty_v1"
                + "|raw_spend_based_status_v1|raw_visit_based_loyalty_v1"
                + "|raw_visit_based_status_v1)", places::campaignRepresentation);
        route("GET", v + "merchants/(\\d+)/loyalty", places::loyalty);
        route("GET", v + "merchants/(\\d+)/rewards", places::rewards);
        route("PUT", v + "merchants/(\\d+)/rewards/([\\w-]+)", places::updateReward);
        route("GET", v + "apps/(\\d+)/purchasable_rewards", places::purchasableRewards);
        route("POST", v + "gift_card_value_orders", places::giftCardValueOrder);
        route("GET", v + "campaigns/(\\d+)", rewards::campaign);
        route("POST", v + "reward_purchases", rewards::purchase);
        route("POST", v + "reward_transfers", rewards::transfer);
        route("GET", v + "receipt_scans/upload", places::receiptScanUpload);
        route("PUT", v + "uploads/([\\w-]+)", places::upload);
        route("GET", v + "uploads/([\\w-]+)", places::uploaded);
        route("POST", v + "receipt_scans", places::submitReceiptScan);

        route("POST", v + "order_ahead/orders", orders::submit);
        route("GET", v + "order_ahead/orders/suggested", orders::suggested);
        route("GET", v + "order_ahead/orders/([\\w-]+)", orders::status);
        route("POST", v + "order_ahead/orders/([\\w-]+)/complete", orders::complete);
        route("GET", v + "order_ahead/orders/([\\w-]+)/complete", orders::completion);
        route("GET", v + "orders", orders::history);
        route("GET", v + "orders/([\\w-]+)", orders::order);
        route("GET", v + "orders/([\\w-]+)/interstitial", orders::interstitial);
        route("GET", v + "online_ordering", orders::onlineOrdering);
    }

    private void route(final String method, final String path, final Handler handler) {
        routes.add(new Route(method, Pattern.compile("/" + path), handler));
    }

    private void handle(final HttpExchange exchange) throws IOException {
        Response response;
        try {
            final Request request = Request.read(exchange, store);
            response = dispatch(request);
        } catch (final ApiError e) {
            response = e.toResponse();
        } catch (final NumberFormatException e) {
            response = new ApiError(400, "request", null, "invalid_parameter",
                    "Not a number: " + e.getMessage()).toResponse();
        } catch (final RuntimeException e) {
            e.printStackTrace();
            response = new ApiError(500, "server", null, "internal_error",
                    String.valueOf(e.getMessage())).toResponse();
        }
        send(exchange, response);
    }

    private Response dispatch(final Request request) {
        boolean pathKnown = false;
        for (final Route route : routes) {
            final Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            final List<String> groups = new ArrayList<>();
            for (int i = 1; i <= m.groupCount(); i++) {
                groups.add(m.group(i));
            }
            request.pathParams = groups;
            request.checkApiKey();
            synchronized (store) {
                return route.handler.handle(request);
            }
        }
        if (pathKnown) {
            throw new ApiError(405, "request", null, "method_not_allowed",
                    request.method + " is not allowed on " + request.path);
        }
        throw new ApiError(404, "request", null, "not_found", "No such path: " + request.path);
    }

    private static void send(final HttpExchange exchange, final Response response)
            throws IOException {
        final byte[] body = response.bytes != null ? response.bytes
                : response.json == null ? new byte[0]
                : GSON.toJson(response.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (final Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A handler of one route. */
    interface Handler {
        Response handle(Request request);
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    /** An incoming request: method, path, query, JSON body, path parameters and credentials. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final JsonElement body;
        final byte[] rawBody;
        final String accessToken;
        final String apiKey;
        final String url;
        private final Store store;
        List<String> pathParams = List.of();

        private Request(final String method, final String path, final Map<String, String> query,
                        final byte[] rawBody, final JsonElement body, final String accessToken,
                        final String apiKey, final String url, final Store store) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.rawBody = rawBody;
            this.body = body;
            this.accessToken = accessToken;
            this.apiKey = apiKey;
            this.url = url;
            this.store = store;
        }

        static Request read(final HttpExchange exchange, final Store store) throws IOException {
            final byte[] raw;
            try (InputStream in = exchange.getRequestBody()) {
                raw = in.readAllBytes();
            }
            final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonElement body = null;
            final String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType != null ? contentType.contains("json")
                    : text.startsWith("{") || text.startsWith("[")) {
                try {
                    body = new JsonParser().parse(text);
                } catch (final RuntimeException e) {
                    throw new ApiError(400, "request", null, "invalid_json",
                            "The request body is not JSON.");
                }
            }
            final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String token = null;
            final String authorization = exchange.getRequestHeaders().getFirst(ACCESS_TOKEN_HEADER);
            if (authorization != null && authorization.startsWith(ACCESS_TOKEN_PREFIX)) {
                token = authorization.substring(ACCESS_TOKEN_PREFIX.length()).trim();
            }
            String apiKey = exchange.getRequestHeaders().getFirst(API_KEY_HEADER);
            if (apiKey == null) {
                apiKey = query.get(API_KEY_FIELD);
            }
            if (apiKey == null && body != null && body.isJsonObject()) {
                apiKey = findString(body.getAsJsonObject(), API_KEY_FIELD);
            }
            final String path = exchange.getRequestURI().getPath();
            return new Request(exchange.getRequestMethod().toUpperCase(Locale.US), path, query,
                    raw, body, token, apiKey, store.baseUrl() + exchange.getRequestURI(), store);
        }

        /** An API key, where one is sent, must be one the server knows. */
        void checkApiKey() {
            if (apiKey != null && !store.isApiKey(apiKey)) {
                throw new ApiError(401, "api_key", API_KEY_FIELD, "invalid_api_key",
                        "The API key is not valid.");
            }
        }

        /** Requires a known API key. */
        void requireApiKey() {
            if (apiKey == null) {
                throw new ApiError(401, "api_key", API_KEY_FIELD, "missing_api_key",
                        "An API key is required.");
            }
        }

        /** The user of the access token sent; answers 401 where there is none. */
        JsonObject user() {
            return store.userForToken(requireToken());
        }

        /** The access token sent, checked; answers 401 where there is none. */
        String requireToken() {
            if (accessToken == null) {
                throw new ApiError(401, "access_token", null, "missing_access_token",
                        "An access token is required.");
            }
            if (store.tokenInfo(accessToken) == null) {
                throw new ApiError(401, "access_token", null, "invalid_access_token",
                        "The access token is not valid.");
            }
            return accessToken;
        }

        /** The body's object under the given envelope name (or the body itself). */
        JsonObject envelope(final String name) {
            if (body == null || !body.isJsonObject()) {
                throw new ApiError(400, name, null, "missing_body", "A " + name + " is required.");
            }
            final JsonObject object = body.getAsJsonObject();
            return object.has(name) && object.get(name).isJsonObject()
                    ? object.getAsJsonObject(name) : object;
        }

        long longParam(final int index) {
            return Long.parseLong(pathParams.get(index));
        }

        String param(final int index) {
            return pathParams.get(index);
        }

        private static String findString(final JsonObject object, final String name) {
            if (object.has(name) && object.get(name).isJsonPrimitive()) {
                return object.get(name).getAsString();
            }
            for (final Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    final String found = findString(entry.getValue().getAsJsonObject(), name);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static Map<String, String> parseQuery(final String raw) {
            final Map<String, String> query = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return query;
            }
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                final String key = eq < 0 ? pair : pair.substring(0, eq);
                final String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return query;
        }
    }

    /** An answer: status, JSON body (or raw bytes) and headers. */
    static final class Response {
        final int status;
        final JsonElement json;
        final byte[] bytes;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Response(final int status, final JsonElement json, final byte[] bytes,
                         final String contentType) {
            this.status = status;
            this.json = json;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        static Response json(final int status, final JsonElement json) {
            return new Response(status, json, null, "application/json; charset=utf-8");
        }

        static Response ok(final JsonElement json) {
            return json(200, json);
        }

        static Response noContent() {
            return new Response(204, null, null, "application/json; charset=utf-8");
        }

        static Response bytes(final byte[] bytes, final String contentType) {
            return new Response(200, null, bytes, contentType);
        }

        Response header(final String name, final String value) {
            headers.put(name, value);
            return this;
        }
    }

    /**
     * An error answer: a JSON list of
     * {@code {"error":{"object":..,"property":..,"message":..,"code":..}}}.
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final String object;
        final String property;
        final String code;

        ApiError(final int status, final String object, final String property, final String code,
                 final String message) {
            super(message);
            this.status = status;
            this.object = object;
            this.property = property;
            this.code = code;
        }

        Response toResponse() {
            final JsonObject error = new JsonObject();
            error.addProperty("object", object);
            error.addProperty("property", property);
            error.addProperty("message", getMessage());
            error.addProperty("code", code);
            final JsonObject item = new JsonObject();
            item.add("error", error);
            final JsonArray list = new JsonArray();
            list.add(item);
            return Response.json(status, list);
        }
    }
}
