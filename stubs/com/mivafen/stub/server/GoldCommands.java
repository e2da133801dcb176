/*
 * Stand-in for the app's API server (which can't be had here): the commands of gold, gifts and
 * boxes (the payment keys of a gold purchase, the seller key and gold receipt it has none for, the
 * gift lists paid by card, the user's box of goods and items).
 */
package com.mivafen.stub.server;

import static com.mivafen.stub.server.ShopCommands.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Reads and changes the store's:
 * - "paymentKeys": userId, paymentKey, status ("issued", "validated", "used"), createdAt — the
 *   payload a gold purchase carries, handed out by 162 and checked by 163;
 * - "visibleGoods" / "visiblePurchases" (ShopCommands' goods and the user's box), "fanMessages"
 *   (a letter's gift is its visibleImage), "letterPapers", "stamps", "decos" and "userItems";
 * - "users" (gold).
 * No gold purchase is credited: a receipt is checked against the store's seller key, which this
 * server does not have.
 */
final class GoldCommands {

    private static final SecureRandom RANDOM = new SecureRandom();

    private GoldCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_public_key", GoldCommands::withoutSellerKey);
        server.register("get_payment_key", GoldCommands::paymentKey);
        server.register("set_payment_key_validation", GoldCommands::paymentKeyValidation);
        server.register("set_gold_purchase", GoldCommands::withoutSellerKey);
        server.register("get_goods_visible_local_list_by_category", call -> cardGoods(call, "priceDanalLocal"));
        server.register("get_goods_visible_ext_list_by_category", call -> cardGoods(call, "priceDanalExt"));
        server.register("get_shop_my_box", GoldCommands::myBox);
        server.register("get_shop_my_box_to_send", GoldCommands::myBoxToSend);
        server.register("get_purchased_invisible", GoldCommands::purchasedItems);
        server.register("danal/local", GoldCommands::cardPage);
        server.register("danal/ext", GoldCommands::cardPage);
    }

    /**
     * 161 and 146: the seller key is the store's, which this server does not have: it hands out no
     * key and can verify no receipt, so both are refused and no gold is credited.
     */
    private static JsonObject withoutSellerKey(Call call) {
        return Call.code(call.user() == null ? "ERROR_INVALID_AUTH_TOKEN" : "ERROR_NOT_FOUND");
    }

    /** 162: a new payment key for the user's next gold purchase. */
    private static JsonObject paymentKey(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        String key = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        JsonObject entry = new JsonObject();
        entry.add("userId", user.get("userId"));
        entry.addProperty("paymentKey", key);
        entry.addProperty("status", "issued");
        entry.addProperty("createdAt", Store.now());
        call.store.list("paymentKeys").add(entry);
        JsonObject answer = Call.ok();
        answer.addProperty("paymentKey", key);
        return answer;
    }

    /** 163: the purchase's payload is a key handed to this user and not yet used. */
    private static JsonObject paymentKeyValidation(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject key = key(call.store, user, call.param("paymentKey"));
        if (key == null || "used".equals(StarsCommands.str(key, "status"))) {
            return Call.code("ERROR_NOT_FOUND");
        }
        key.addProperty("status", "validated");
        return Call.ok();
    }

    /**
     * 158 / 159: the shop goods sold by card, in the shape of 157, "gold" holding their card price
     * (won for local, dollars for ext); goods without that price are left out.
     */
    private static JsonObject cardGoods(Call call, String priceField) {
        return ShopCommands.byCategory(call, priceField,
                g -> "on".equals(StarsCommands.str(g, "enable")) && number(g, priceField) > 0);
    }

    /** 165: the goods in the user's box (with their count) and the gifts the user sent in letters. */
    private static JsonObject myBox(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray bought = boxGoods(call.store, user);
        JsonArray sent = new JsonArray();
        for (JsonElement e : call.store.list("fanMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (StarsCommands.str(m, "userId").equals(StarsCommands.str(user, "userId")) && m.has("visibleImage")
                    && m.get("visibleImage").isJsonObject()) {
                JsonObject gift = m.getAsJsonObject("visibleImage").deepCopy();
                gift.addProperty("celebrityCode", StarsCommands.str(m, "celebrityCode").isEmpty()
                        ? StarsCommands.str(m, "code") : StarsCommands.str(m, "celebrityCode"));
                gift.add("updatedAt", m.get("createdAt"));
                if (!gift.has("images")) {
                    gift.add("images", new JsonArray());
                }
                sent.add(gift);
            }
        }
        JsonObject answer = Call.ok();
        answer.addProperty("shopPurchaseGoodsCnt", bought.size());
        answer.addProperty("shopSentGoodsCnt", sent.size());
        answer.add("shopPurchaseGoodsData", bought);
        answer.add("shopSentGoodsData", sent);
        return answer;
    }

    /**
     * 166: what a letter can carry as a gift: the goods in the user's box, and the shop goods of
     * the celebrity's "country" (all when it names none) with the recommended and best lists.
     */
    private static JsonObject myBoxToSend(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String country = call.param("country");
        JsonArray recommend = new JsonArray();
        for (JsonElement e : call.store.list("visibleGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("shopBrandId") && "on".equals(StarsCommands.str(g, "enable"))
                    && (country == null || country.isEmpty() || country.equalsIgnoreCase(StarsCommands.str(g, "country")))) {
                recommend.add(g.deepCopy());
            }
        }
        JsonObject answer = Call.ok();
        answer.add("shopRecommendItemData", call.store.list("shopRecommendItems").deepCopy());
        answer.add("shopBestItemData", call.store.list("shopBestItems").deepCopy());
        answer.add("shopPurchaseGoodsData", boxGoods(call.store, user));
        answer.add("shopRecommendGoodsData", recommend);
        return answer;
    }

    /** 142: the letter papers, stamps and decorations the user owns. */
    private static JsonObject purchasedItems(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject answer = Call.ok();
        answer.add("letterPaperData", ownedItems(call.store, user, "letterPapers", "letter"));
        answer.add("stampData", ownedItems(call.store, user, "stamps", "stamp"));
        answer.add("decoData", ownedItems(call.store, user, "decos", "deco"));
        return answer;
    }

    /**
     * The card payment page (KCreditActivity loads it with goodsId, cnt and authToken): it takes
     * no payment, so it answers unpaid and the page's way out, which closes it without paying.
     */
    private static JsonObject cardPage(Call call) {
        JsonObject answer = Call.code("ERROR_PERMISSION_FAIL");
        answer.addProperty("paid", "n");
        answer.addProperty("next", "fanapp://close");
        return answer;
    }

    private static JsonArray boxGoods(Store store, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("visiblePurchases")) {
            JsonObject p = e.getAsJsonObject();
            if (!StarsCommands.str(p, "userId").equals(StarsCommands.str(user, "userId")) || number(p, "cnt") <= 0) {
                continue;
            }
            JsonObject goods = store.find("visibleGoods", "id", StarsCommands.str(p, "goodsId"));
            if (goods != null) {
                JsonObject entry = goods.deepCopy();
                entry.add("cnt", p.get("cnt"));
                if (!entry.has("images")) {
                    entry.add("images", new JsonArray());
                }
                list.add(entry);
            }
        }
        return list;
    }

    private static JsonArray ownedItems(Store store, JsonObject user, String key, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("userItems")) {
            JsonObject o = e.getAsJsonObject();
            if (StarsCommands.str(o, "userId").equals(StarsCommands.str(user, "userId"))
                    && kind.equals(StarsCommands.str(o, "kind"))) {
                JsonObject item = store.find(key, "id", StarsCommands.str(o, "itemId"));
                if (item != null) {
                    JsonObject copy = item.deepCopy();
                    copy.addProperty("permission", "y");
                    copy.add("purchaseAt", o.get("purchaseAt"));
                    list.add(copy);
                }
            }
        }
        return list;
    }

    private static JsonObject key(Store store, JsonObject user, String paymentKey) {
        if (paymentKey == null || paymentKey.isEmpty()) {
            return null;
        }
        for (JsonElement e : store.list("paymentKeys")) {
            JsonObject k = e.getAsJsonObject();
            if (paymentKey.equals(StarsCommands.str(k, "paymentKey"))
                    && StarsCommands.str(k, "userId").equals(StarsCommands.str(user, "userId"))) {
                return k;
            }
        }
        return null;
    }
}
