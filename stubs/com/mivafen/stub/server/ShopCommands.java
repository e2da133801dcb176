/*
 * Stand-in for the app's API server (which can't be had here): the commands of the goods shop
 * (the shop main list with its banners, themes, brands and goods, the star shop of a celebrity,
 * the goods list by category, and buying goods or items with gold).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Reads and changes the store's:
 * - "visibleGoods": the goods (MessagesCommands' gifts); shop goods carry shopBrandId, order,
 *   country, name*, image, images, priceDanalLocal, priceDanalExt, priceGold, point,
 *   description*, type, enable and createdAt, as ShopProductCache reads shopItemData;
 * - "visiblePurchases": userId, goodsId, cnt — the goods in a user's box (a letter sent with a
 *   gift takes them out, MessagesCommands 135);
 * - "shopCategories", "shopBrands" (shopCategoryId, image), "shopThemes" (image): id, order,
 *   name*, createdAt; "shopThemeItems" (shopThemaId, shopItemId), "shopRecommendItems",
 *   "shopBestItems" (shopItemId), "shopRecommendBrands" (shopBrandId): order, createdAt;
 *   "shopBanners": id, order, image, imageEn, link; "shopTextBanners": id, order, name*, link;
 * - "letterPapers", "stamps" and "userItems" (kind "letter" / "stamp"), as MessagesCommands;
 * - "users" (gold).
 */
final class ShopCommands {

    private ShopCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_shop_main_list", ShopCommands::mainList);
        server.register("set_goods_purchase", ShopCommands::purchase);
        server.register("get_goods_invisible_starshop_list", ShopCommands::starShop);
        server.register("get_goods_visible_list_by_category", call -> byCategory(call, "priceGold", g -> true));
    }

    /**
     * 164: everything the shop tabs show, for the shop of "country" (the country's code or its
     * name as the app shows it; goods of every country when it names none).
     */
    private static JsonObject mainList(Call call) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String country = countryCode(call, call.param("country"));
        JsonArray goods = new JsonArray();
        for (JsonObject g : shopGoods(call.store)) {
            if (country == null || country.equalsIgnoreCase(StarsCommands.str(g, "country"))) {
                goods.add(g.deepCopy());
            }
        }
        JsonObject answer = Call.ok();
        answer.add("shopMainBannerData", call.store.list("shopBanners").deepCopy());
        answer.add("shopTextBannerData", call.store.list("shopTextBanners").deepCopy());
        answer.add("shopThemaData", call.store.list("shopThemes").deepCopy());
        answer.add("shopThemaItemData", onlyGoods(call.store.list("shopThemeItems"), goods));
        answer.add("shopRecommendItemData", onlyGoods(call.store.list("shopRecommendItems"), goods));
        answer.add("shopRecommendBrandData", call.store.list("shopRecommendBrands").deepCopy());
        answer.add("shopBestItemData", onlyGoods(call.store.list("shopBestItems"), goods));
        answer.add("shopCategoryData", call.store.list("shopCategories").deepCopy());
        answer.add("shopBrandData", call.store.list("shopBrands").deepCopy());
        answer.add("shopItemData", goods);
        return answer;
    }

    /**
     * 141: cnt of the goods goodsId paid with gold: shop goods and gifts go into the user's box
     * (ItemShopCommands answers the item types). ERROR_LACK_OF_GOLD when the user's gold is short
     * of price times count.
     */
    private static JsonObject purchase(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String goodsId = call.param("goodsId");
        long count = call.longParam("cnt", 0);
        JsonObject goods = call.store.find("visibleGoods", "id", goodsId);
        if (goods == null || count < 1 || !"on".equals(StarsCommands.str(goods, "enable"))) {
            return Call.code("ERROR_DATA_NOT_FOUND");
        }
        String userId = StarsCommands.str(user, "userId");
        double unit = goods.has("priceGold") ? number(goods, "priceGold") : number(goods, "gold");
        long price = (long) Math.ceil(unit * count);
        long gold = (long) number(user, "gold");
        if (gold < price) {
            return Call.code("ERROR_LACK_OF_GOLD");
        }
        user.addProperty("gold", gold - price);
        JsonObject box = null;
        for (JsonElement e : call.store.list("visiblePurchases")) {
            JsonObject p = e.getAsJsonObject();
            if (userId.equals(StarsCommands.str(p, "userId")) && goodsId.equals(StarsCommands.str(p, "goodsId"))) {
                box = p;
            }
        }
        if (box == null) {
            box = new JsonObject();
            box.addProperty("userId", userId);
            box.add("goodsId", goods.get("id"));
            box.addProperty("cnt", 0);
            call.store.list("visiblePurchases").add(box);
        }
        box.addProperty("cnt", (long) number(box, "cnt") + count);
        box.addProperty("purchaseAt", Store.now());
        goods.addProperty("sellCnt", (long) number(goods, "sellCnt") + count);
        return Call.ok();
    }

    /** 145: the letter papers and stamps that celebrity "code" sells, each marked as owned or not. */
    private static JsonObject starShop(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String code = call.param("code");
        JsonObject answer = Call.ok();
        answer.add("letterPaperData", celebrityItems(call.store, user, "letterPapers", "letter", code));
        answer.add("stampData", celebrityItems(call.store, user, "stamps", "stamp", code));
        return answer;
    }

    /**
     * 157, and the card lists 158 / 159 (GoldCommands): the shop goods that "offered" lets through,
     * with their category (by their brand) and "gold" holding their priceField, and the categories
     * in order.
     */
    static JsonObject byCategory(Call call, String priceField, Predicate<JsonObject> offered) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonArray goods = new JsonArray();
        for (JsonObject g : shopGoods(call.store)) {
            if (!offered.test(g)) {
                continue;
            }
            JsonObject brand = call.store.find("shopBrands", "id", StarsCommands.str(g, "shopBrandId"));
            JsonObject category = brand == null ? null
                    : call.store.find("shopCategories", "id", StarsCommands.str(brand, "shopCategoryId"));
            JsonObject entry = g.deepCopy();
            entry.add("gold", g.get(priceField));
            if (category != null) {
                entry.add("categoryName", category.get("name"));
                entry.add("categoryNameEn", category.get("nameEn"));
                entry.add("categoryOrder", category.get("order"));
            }
            goods.add(entry);
        }
        JsonArray categories = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : call.store.list("shopCategories")) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort((a, b) -> Double.compare(number(a, "order"), number(b, "order")));
        for (JsonObject c : sorted) {
            categories.add(c.deepCopy());
        }
        JsonObject answer = Call.ok();
        answer.add("visibleShopData", goods);
        answer.add("categoryList", categories);
        return answer;
    }

    /** The goods on sale in the shop: visibleGoods entries with a brand. */
    private static List<JsonObject> shopGoods(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("visibleGoods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.has("shopBrandId")) {
                list.add(g);
            }
        }
        return list;
    }

    /** The code of the country the app names (its code, or its name in one of the app's languages). */
    private static String countryCode(Call call, String country) {
        if (country == null || country.isEmpty()) {
            return null;
        }
        Locale[] languages = {Locale.getDefault(), Locale.KOREAN, Locale.ENGLISH, Locale.JAPANESE,
                Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE};
        for (JsonObject g : shopGoods(call.store)) {
            String code = StarsCommands.str(g, "country");
            if (code.equalsIgnoreCase(country)) {
                return code;
            }
            for (Locale language : languages) {
                if (new Locale("", code).getDisplayCountry(language).equals(country)) {
                    return code;
                }
            }
        }
        return null;
    }

    /** The entries of a theme / recommend / best list whose goods are among those answered. */
    private static JsonArray onlyGoods(JsonArray entries, JsonArray goods) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            String id = StarsCommands.str(e.getAsJsonObject(), "shopItemId");
            for (JsonElement g : goods) {
                if (id.equals(StarsCommands.str(g.getAsJsonObject(), "id"))) {
                    list.add(e.deepCopy());
                    break;
                }
            }
        }
        return list;
    }

    private static JsonArray celebrityItems(Store store, JsonObject user, String key, String kind, String code) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list(key)) {
            JsonObject item = e.getAsJsonObject();
            if ("celebrity".equals(StarsCommands.str(item, "type")) && StarsCommands.str(item, "celebrityCode").equals(code)) {
                list.add(ItemShopCommands.marked(store, user, kind, item));
            }
        }
        return list;
    }

    /** The user's row in "userItems" for the item of this kind, or null. */
    static JsonObject owned(Store store, String userId, String kind, String itemId) {
        for (JsonElement e : store.list("userItems")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(StarsCommands.str(o, "userId")) && kind.equals(StarsCommands.str(o, "kind"))
                    && itemId.equals(StarsCommands.str(o, "itemId"))) {
                return o;
            }
        }
        return null;
    }

    static double number(JsonObject o, String field) {
        String v = StarsCommands.str(o, field);
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
