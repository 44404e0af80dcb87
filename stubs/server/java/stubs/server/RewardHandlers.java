/*
 * Stand-in API server for local runs and tests (replacing the app's API server, which can't be
 * had): handlers for a campaign's share texts, buying a purchasable reward and passing a reward
 * on.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Request;
import stubs.server.ApiServer.Response;

import static stubs.server.Store.longOf;
import static stubs.server.Store.publicCopy;
import static stubs.server.Store.stringOf;
import static stubs.server.Store.wrap;

final class RewardHandlers {

    private final Store store;

    RewardHandlers(final Store store) {
        this.store = store;
    }

    /** GET campaigns/id: the campaign, with its confirmation and share texts and links. */
    Response campaign(final Request request) {
        final JsonObject campaign = store.live("campaigns", request.longParam(0));
        if (campaign == null) {
            throw new ApiError(404, "campaign", null, "not_found", "No such campaign.");
        }
        return Response.ok(wrap("campaign", publicCopy(campaign)));
    }

    /** POST reward_purchases: records the user's purchase of a purchasable reward at its price. */
    Response purchase(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("reward_purchase");
        final JsonObject reward =
                store.live("purchasable_rewards", longOf(body, "purchasable_reward_id", 0));
        if (reward == null) {
            throw new ApiError(404, "purchasable_reward", null, "not_found",
                    "No such reward for sale.");
        }
        final JsonObject purchase = new JsonObject();
        purchase.addProperty("purchasable_reward_id", longOf(reward, "id", 0));
        purchase.addProperty("price_amount", longOf(reward, "price_amount", 0));
        purchase.addProperty("transfer_url", body.has("enable_transfer_url")
                && body.get("enable_transfer_url").getAsBoolean() ? transferUrl() : "");
        purchase.addProperty("created_at", OrderHandlers.now());
        purchase.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("reward_purchases", purchase);
        return Response.ok(wrap("purchased_reward", publicCopy(purchase)));
    }

    /** POST reward_transfers: takes a transferable reward from the user behind a link. */
    Response transfer(final Request request) {
        final JsonObject user = request.user();
        final JsonObject body = request.envelope("reward_transfer");
        final JsonObject reward = store.live("rewards", stringOf(body, "reward_id"));
        if (reward == null || longOf(reward, "_user_id", -1) != longOf(user, "id", 0)) {
            throw new ApiError(404, "reward", null, "not_found", "No such reward.");
        }
        if (!reward.get("transferable").getAsBoolean()) {
            throw new ApiError(422, "reward", "transferable", "not_transferable",
                    "This reward can't be passed on.");
        }
        final JsonObject transfer = body.deepCopy();
        transfer.addProperty("transfer_url", transferUrl());
        transfer.addProperty("created_at", OrderHandlers.now());
        transfer.addProperty("_user_id", longOf(user, "id", 0));
        store.insert("reward_transfers", transfer);
        reward.remove("_user_id");
        return Response.ok(wrap("reward_transfer", publicCopy(transfer)));
    }

    private String transferUrl() {
        return store.baseUrl() + "/v15/reward_transfers/" + UUID.randomUUID();
    }
}
