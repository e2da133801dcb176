/*
 * Stand-in for the app's API server (which can't be had here): the commands of the item shop
 * (the catalog of letter papers, stamps, decorations and packages, the characters, buying an item
 * with gold, the profile decoration, and the app-install reward).
 */
package com.mivafen.stub.server;

import static com.mivafen.stub.server.ShopCommands.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads and changes the store's:
 * - "letterPapers", "stamps", "decos", "emoticons", "itemSets" (packages: "itemshop" holds the
 *   letterpaperId, stampId, decoId and emoticonId they bundle): items as ShopItem.load reads them,
 *   "type" "default" (every user has it), "celebrity" or "normal", "isRecommand" "y"/"n";
 * - "itemCharacters": characters as EventCache reads them, "detailData" naming catalog items;
 * - "userItems": userId, kind ("letter", "stamp", "deco", "emoticon" or "set"), itemId, purchaseAt;
 * - "rewardApps" (175 hands them out): id, giveName (itemshopletterpaper / itemshopstamp /
 *   itemshopdeco / itemshopemoticon / itemshopset), giveValue (the item's id), target.android;
 *   "rewardsGiven": userId, rewardId, createdAt — each app-install reward is given once a user;
 * - "users" (gold, userDecoId, userDecoImage, userDecoThumbnailImage).
 */
final class ItemShopCommands {

    /** The catalog lists by the type the app names them with (PurchaseItemActivity, ShopDetail). */
    private static final String[][] KINDS = {
        // type, store list, userItems kind, answer key of 170, reward giveName
        {"letterpaper", "letterPapers", "letter", "itemshopLetterPaperData", "itemshopletterpaper"},
        {"stamp", "stamps", "stamp", "itemshopStampData", "itemshopstamp"},
        {"deco", "decos", "deco", "itemshopDecoData", "itemshopdeco"},
        {"emoticon", "emoticons", "emoticon", "itemshopEmoticonData", "itemshopemoticon"},
        {"set", "itemSets", "set", "itemshopSetData", "itemshopset"},
    };

    private ItemShopCommands() {
    }

    /**
     * Registers after ShopCommands and StartCommands: set_goods_purchase answers the item types
     * here and hands every other purchase (goods, gifts) to the command registered before;
     * get_reward_item_data adds to StartCommands' answer whether the user has had each reward.
     */
    static void register(StandInServer server, Map<String, Command> commands) {
        Command goodsPurchase = commands.get("set_goods_purchase");
        server.register("get_itemshop_all_data", ItemShopCommands::allData);
        server.register("get_itemshop_character", ItemShopCommands::characters);
        server.register("set_user_deco_modify", ItemShopCommands::decoModify);
        server.register("set_give_reward_for_app_install", ItemShopCommands::reward);
        server.register("set_goods_purchase", call -> kind(call.param("type")) != null || goodsPurchase == null
                ? purchase(call) : goodsPurchase.run(call));
        Command rewardList = commands.get("get_reward_item_data");
        if (rewardList != null) {
            server.register("get_reward_item_data", call -> rewardsMarked(call, rewardList.run(call)));
        }
    }

    /**
     * 175 as StartCommands answers it, each reward marked "permission" "y" once the user has had
     * it (GameDetailActivity offers the reward popup only for a reward not yet had).
     */
    private static JsonObject rewardsMarked(Call call, JsonObject answer) {
        JsonObject user = call.user();
        JsonElement list = answer.get("applicationInstalldata");
        if (user == null || list == null || !list.isJsonArray()) {
            return answer;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject reward = e.getAsJsonObject();
            boolean had = false;
            for (JsonElement g : call.store.list("rewardsGiven")) {
                had |= StarsCommands.str(user, "userId").equals(StarsCommands.str(g.getAsJsonObject(), "userId"))
                        && StarsCommands.str(reward, "id").equals(StarsCommands.str(g.getAsJsonObject(), "rewardId"));
            }
            reward.addProperty("permission", had ? "y" : "n");
        }
        return answer;
    }

    /** 170: every catalog list, each item marked as the user's ("permission") or not. */
    private static JsonObject allData(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject answer = Call.ok();
        for (String[] kind : KINDS) {
            JsonArray list = new JsonArray();
            for (JsonElement e : call.store.list(kind[1])) {
                list.add(marked(call.store, user, kind[2], e.getAsJsonObject()));
            }
            answer.add(kind[3], list);
        }
        return answer;
    }

    /** 171: the characters under "data", each marked as the user's when they own all it holds. */
    private static JsonObject characters(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.list("itemCharacters")) {
            JsonObject copy = e.getAsJsonObject().deepCopy();
            boolean all = true;
            for (JsonElement d : copy.getAsJsonArray("detailData")) {
                String[] kind = kind(StarsCommands.str(d.getAsJsonObject(), "itemshopType"));
                JsonObject item = kind == null ? null
                        : call.store.find(kind[1], "id", StarsCommands.str(d.getAsJsonObject(), "itemshopId"));
                all &= item != null && usable(call.store, user, kind[2], item);
            }
            copy.addProperty("permission", all ? "y" : "n");
            list.add(copy);
        }
        return Call.ok(list);
    }

    /**
     * 141 for the item types: goodsId of the given type bought with the user's gold. A package
     * also gives the user each item it bundles. ERROR_DUPLICATION when the user has it already,
     * ERROR_LACK_OF_GOLD when the gold is short of its price.
     */
    private static JsonObject purchase(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String[] kind = kind(call.param("type"));
        JsonObject item = kind == null ? null : call.store.find(kind[1], "id", call.param("goodsId"));
        if (item == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        synchronized (call.store) {
            if (usable(call.store, user, kind[2], item)) {
                return Call.code("ERROR_DUPLICATION");
            }
            long price = (long) number(item, "gold");
            long gold = (long) number(user, "gold");
            if (gold < price) {
                return Call.code("ERROR_LACK_OF_GOLD");
            }
            user.addProperty("gold", gold - price);
            give(call.store, user, kind, item);
            if ("set".equals(kind[0]) && item.has("itemshop")) {
                JsonObject bundle = item.getAsJsonObject("itemshop");
                String[][] parts = {{"letterpaper", "letterpaperId"}, {"stamp", "stampId"}, {"deco", "decoId"},
                    {"emoticon", "emoticonId"}};
                for (String[] part : parts) {
                    JsonObject partItem = call.store.find(kind(part[0])[1], "id", StarsCommands.str(bundle, part[1]));
                    if (partItem != null && !usable(call.store, user, kind(part[0])[2], partItem)) {
                        give(call.store, user, kind(part[0]), partItem);
                    }
                }
            }
            item.addProperty("sellCnt", (long) number(item, "sellCnt") + 1);
        }
        return Call.ok();
    }

    /**
     * 172: the profile decoration becomes itemshopDecoId, a decoration the user has; an empty id
     * takes it off. ERROR_NOT_FOUND for an unknown decoration, ERROR_PERMISSION_FAIL for one the
     * user does not have.
     */
    private static JsonObject decoModify(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String decoId = call.param("itemshopDecoId");
        synchronized (call.store) {
            if (decoId == null || decoId.isEmpty()) {
                user.addProperty("userDecoId", 0);
                user.addProperty("userDecoImage", "");
                user.addProperty("userDecoThumbnailImage", "");
                return Call.ok();
            }
            JsonObject deco = call.store.find("decos", "id", decoId);
            if (deco == null) {
                return Call.code("ERROR_NOT_FOUND");
            }
            if (!usable(call.store, user, kind("deco")[2], deco)) {
                return Call.code("ERROR_PERMISSION_FAIL");
            }
            user.add("userDecoId", deco.get("id"));
            user.addProperty("userDecoImage", StarsCommands.str(deco, "thumbnail"));
            user.addProperty("userDecoThumbnailImage", StarsCommands.str(deco, "thumbnail"));
        }
        return Call.ok();
    }

    /**
     * 176: the item of app-install reward rewardItemId goes to the user, once: a second claim
     * answers ERROR_DUPLICATION. The reward gives its item, no gold.
     */
    private static JsonObject reward(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject reward = call.store.find("rewardApps", "id", call.param("rewardItemId"));
        if (reward == null) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String userId = StarsCommands.str(user, "userId");
        synchronized (call.store) {
            for (JsonElement e : call.store.list("rewardsGiven")) {
                JsonObject given = e.getAsJsonObject();
                if (userId.equals(StarsCommands.str(given, "userId"))
                        && StarsCommands.str(reward, "id").equals(StarsCommands.str(given, "rewardId"))) {
                    return Call.code("ERROR_DUPLICATION");
                }
            }
            for (String[] kind : KINDS) {
                if (kind[4].equals(StarsCommands.str(reward, "giveName"))) {
                    JsonObject item = call.store.find(kind[1], "id", StarsCommands.str(reward, "giveValue"));
                    if (item != null && !usable(call.store, user, kind[2], item)) {
                        give(call.store, user, kind, item);
                    }
                }
            }
            JsonObject given = new JsonObject();
            given.addProperty("userId", userId);
            given.add("rewardId", reward.get("id"));
            given.addProperty("createdAt", Store.now());
            call.store.list("rewardsGiven").add(given);
        }
        return Call.ok();
    }

    private static String[] kind(String type) {
        for (String[] kind : KINDS) {
            if (kind[0].equals(type)) {
                return kind;
            }
        }
        return null;
    }

    /** A copy of the item with permission "y" when it is a default one or the user's, and when it was bought. */
    static JsonObject marked(Store store, JsonObject user, String kind, JsonObject item) {
        JsonObject copy = item.deepCopy();
        JsonObject owned = ShopCommands.owned(store, StarsCommands.str(user, "userId"), kind, StarsCommands.str(item, "id"));
        copy.addProperty("permission", owned != null || "default".equals(StarsCommands.str(item, "type")) ? "y" : "n");
        if (owned != null) {
            copy.add("purchaseAt", owned.get("purchaseAt"));
        }
        return copy;
    }

    /** The user has the item: it is a default one or one of their items. */
    static boolean usable(Store store, JsonObject user, String kind, JsonObject item) {
        return "default".equals(StarsCommands.str(item, "type"))
                || ShopCommands.owned(store, StarsCommands.str(user, "userId"), kind, StarsCommands.str(item, "id")) != null;
    }

    private static void give(Store store, JsonObject user, String[] kind, JsonObject item) {
        JsonObject owned = new JsonObject();
        owned.add("userId", user.get("userId"));
        owned.addProperty("kind", kind[2]);
        owned.add("itemId", item.get("id"));
        owned.addProperty("purchaseAt", Store.now());
        store.list("userItems").add(owned);
    }
}
