/*
 * Stand-in for the app's API server (which can't be had here): the commands of gold, gifts and
 * boxes (the seller key and payment keys of a gold purchase, the gold receipt, the gift lists paid
 * by card, the user's box of goods and items).
 */
package com.mivafen.stub.server;

import static com.mivafen.stub.server.ShopCommands.number;

import com.android.vending.billing.InAppBillingService;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and changes the store's:
 * - "goldProducts": productId, gold — what each store product of the gold list credits;
 * - "paymentKeys": userId, paymentKey, status ("issued", "validated", "used"), createdAt — the
 *   payload a gold purchase carries, handed out by 162 and checked by 163 and 146;
 * - "goldPurchases": userId, orderId, productId, gold, createdAt — receipts credited once;
 * - "visibleGoods" / "visiblePurchases" (ShopCommands' goods and the user's box), "fanMessages"
 *   (a letter's gift is its visibleImage), "letterPapers", "stamps", "decos" and "userItems";
 * - "users" (gold).
 * A gold purchase is credited only for a receipt signed with the store's seller key (which the
 * billing stand-in signs with only when a test set it paid) whose payload is a key of the user.
 */
final class GoldCommands {

    /** The IV the app's AesDecryptor uses for the seller key. */
    private static final byte[] KEY_IV = "asd6ghjkl1oi5ytr".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private GoldCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_public_key", GoldCommands::publicKey);
        server.register("get_payment_key", GoldCommands::paymentKey);
        server.register("set_payment_key_validation", GoldCommands::paymentKeyValidation);
        server.register("set_gold_purchase", GoldCommands::goldPurchase);
        server.register("get_goods_visible_local_list_by_category", call -> cardGoods(call, "priceDanalLocal"));
        server.register("get_goods_visible_ext_list_by_category", call -> cardGoods(call, "priceDanalExt"));
        server.register("get_shop_my_box", GoldCommands::myBox);
        server.register("get_shop_my_box_to_send", GoldCommands::myBoxToSend);
        server.register("get_purchased_invisible", GoldCommands::purchasedItems);
        server.register("danal/local", GoldCommands::cardPage);
        server.register("danal/ext", GoldCommands::cardPage);
    }

    /** 161: the seller key, AES-encrypted (hex) under a fresh securityKey, as AesDecryptor reads it. */
    private static JsonObject publicKey(Call call) throws Exception {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String securityKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(securityKey.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(KEY_IV));
        byte[] sealed = cipher.doFinal(InAppBillingService.publicKey().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sealed) {
            hex.append(String.format("%02x", b & 0xff));
        }
        JsonObject answer = Call.ok();
        answer.addProperty("securityKey", securityKey);
        answer.addProperty("publicKey", hex.toString());
        return answer;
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
                gift.add("updatedAt", m.get("createdAt"));
        }
        key.addProperty("status", "validated");
        return Call.ok();
    }

    /**
     * 146: credits the gold of a receipt once: its signature must check out against the seller key
     * and its payload be a key of the user; a receipt already credited answers SUCCESS again.
     */
    private static JsonObject goldPurchase(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String receipt = call.param("receipt");
        if (receipt == null || !signedBySeller(receipt, call.param("signature"))) {
            return Call.code("ERROR_NOT_FOUND");
        }
        JsonObject data = JsonParser.parseString(receipt).getAsJsonObject();
        String orderId = StarsCommands.str(data, "orderId");
        String userId = StarsCommands.str(user, "userId");
        for (JsonElement e : call.store.list("goldPurchases")) {
            if (orderId.equals(StarsCommands.str(e.getAsJsonObject(), "orderId"))) {
                return userId.equals(StarsCommands.str(e.getAsJsonObject(), "userId")) ? Call.ok()
                        : Call.code("ERROR_NOT_FOUND");
            }
        }
        JsonObject key = key(call.store, user, StarsCommands.str(data, "developerPayload"));
        JsonObject product = call.store.find("goldProducts", "productId", StarsCommands.str(data, "productId"));
        if (key == null || "used".equals(StarsCommands.str(key, "status")) || product == null) {
            return Call.code("ERROR_NOT_FOUND");
        }
        key.addProperty("status", "used");
        long gold = product.get("gold").getAsLong();
        user.addProperty("gold", user.get("gold").getAsLong() + gold);
        JsonObject credited = new JsonObject();
        credited.addProperty("userId", userId);
        credited.addProperty("orderId", orderId);
        credited.add("productId", product.get("productId"));
        credited.addProperty("gold", gold);
        credited.addProperty("createdAt", Store.now());
        call.store.list("goldPurchases").add(credited);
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

    private static boolean signedBySeller(String data, String signature) {
        if (signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(InAppBillingService.publicKey())));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(key);
            s.update(data.getBytes(StandardCharsets.UTF_8));
            return s.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
