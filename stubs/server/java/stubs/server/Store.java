/*
 * Stand-in API server for local runs and tests (replacing the app's API server, which can't be
 * had): its in-memory state, seeded from stubs/server/seed.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tables of JSON objects keyed by id: those of the seed file (apps, merchants, locations, menus,
 * users, credit_cards, user_addresses, campaigns, rewards, ...) and those the server fills
 * (orders, gcm_devices, tickets, payment_tokens, gift_card_value_orders, receipt_scans, uploads,
 * password_resets). Fields whose names start with "_" are the server's own (passwords, owners)
 * and never leave it. Every method is synchronized: the HTTP server's thread and a test read it
 * together.
 */
public final class Store {

    /** Placeholder in the seed file for the server's own absolute URL. */
    private static final String BASE_PLACEHOLDER = "{base}";

    private final String baseUrl;
    private final Set<String> apiKeys = new HashSet<>();
    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new LinkedHashMap<>();

    private Store(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static Store load(final Path seed, final String baseUrl) throws IOException {
        final String text = Files.readString(seed, StandardCharsets.UTF_8)
                .replace(BASE_PLACEHOLDER, baseUrl);
        final JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        final Store store = new Store(baseUrl);
        for (final JsonElement key : root.getAsJsonArray("api_keys")) {
            store.apiKeys.add(key.getAsString());
        }
        for (final Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (!entry.getValue().isJsonArray() || entry.getKey().equals("api_keys")) {
                continue;
            }
            for (final JsonElement row : entry.getValue().getAsJsonArray()) {
                store.insert(entry.getKey(), row.getAsJsonObject());
            }
        }
        return store;
    }

    String baseUrl() {
        return baseUrl;
    }

    synchronized boolean isApiKey(final String key) {
        return apiKeys.contains(key);
    }

    /** A copy of every row of a table, in insertion order (e.g. "orders", "credit_cards"). */
    public synchronized List<JsonObject> rows(final String table) {
        final List<JsonObject> copies = new ArrayList<>();
        for (final JsonObject row : table(table).values()) {
            copies.add(row.deepCopy());
        }
        return copies;
    }

    /** A copy of one row, or null. */
    public synchronized JsonObject row(final String table, final Object id) {
        final JsonObject row = table(table).get(String.valueOf(id));
        return row == null ? null : row.deepCopy();
    }

    /** The live row (for handlers, under the store's lock), or null. */
    JsonObject live(final String table, final Object id) {
        return table(table).get(String.valueOf(id));
    }

    /** The live rows of a table (for handlers, under the store's lock). */
    List<JsonObject> liveRows(final String table) {
        return new ArrayList<>(table(table).values());
    }

    /** Stores a row under its "id" (or "uuid"); a row without either gets the next number. */
    synchronized JsonObject insert(final String table, final JsonObject row) {
        String id = null;
        if (row.has("id") && !row.get("id").isJsonNull()) {
            id = row.get("id").getAsString();
        } else if (row.has("uuid") && !row.get("uuid").isJsonNull()) {
            id = row.get("uuid").getAsString();
        } else {
            final long next = lastIds.getOrDefault(table, 0L) + 1;
            row.addProperty("id", next);
            id = String.valueOf(next);
        }
        try {
            lastIds.merge(table, Long.parseLong(id), Math::max);
        } catch (final NumberFormatException e) {
            // ids like uuids are not counted
        }
        table(table).put(id, row);
        return row;
    }

    /** Removes a row (for handlers, and for tests to take one away); the row, or null. */
    public synchronized JsonObject delete(final String table, final Object id) {
        return table(table).remove(String.valueOf(id));
    }

    /** Issues an access token for a user, limited to the given permissions (null: all). */
    synchronized String issueToken(final long userId, final JsonArray permissions) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final JsonObject info = new JsonObject();
        info.addProperty("user_id", userId);
        info.add("permissions", permissions);
        tokens.put(token, info);
        return token;
    }

    /** The token's user id and permissions, or null for a token the server never issued. */
    public synchronized JsonObject tokenInfo(final String token) {
        final JsonObject info = tokens.get(token);
        return info == null ? null : info.deepCopy();
    }

    synchronized JsonObject userForToken(final String token) {
        final JsonObject info = tokens.get(token);
        if (info == null) {
            return null;
        }
        return live("users", info.get("user_id").getAsLong());
    }

    /** A copy of a row without the server's own fields, as it goes on the wire. */
    static JsonObject publicCopy(final JsonObject row) {
        final JsonObject copy = new JsonObject();
        for (final Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                final JsonElement value = entry.getValue();
                copy.add(entry.getKey(), value.isJsonObject()
                        ? publicCopy(value.getAsJsonObject()) : value.deepCopy());
            }
        }
        return copy;
    }

    /**
     * Wraps an object under its root key. Only models that the app annotates with a
     * ModelAnnotation are read under a root key (e.g. {"user_address": {...}}); the others
     * (payment token and preferences, the order-ahead statuses, ...) go on the wire as they are.
     */
    static JsonObject wrap(final String name, final JsonElement value) {
        final JsonObject wrapper = new JsonObject();
        wrapper.add(name, value);
        return wrapper;
    }

    /** A list of public copies, each wrapped under the root key. */
    static JsonArray wrapAll(final String name, final List<JsonObject> rows) {
        final JsonArray list = new JsonArray();
        for (final JsonObject row : rows) {
            list.add(wrap(name, publicCopy(row)));
        }
        return list;
    }

    static long longOf(final JsonObject object, final String name, final long fallback) {
        final JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsLong();
    }

    static String stringOf(final JsonObject object, final String name) {
        final JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private Map<String, JsonObject> table(final String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }
}
