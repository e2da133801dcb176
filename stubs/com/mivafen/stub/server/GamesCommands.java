/*
 * Stand-in for the app's API server (which can't be had here): the commands of the games area
 * (third-party app lists and info, the game login's access token, banners).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Reads the store's "games" (as Game.parseJson reads them, plus each app's clientSecret) and
 * "banners" (place "game" or "itemshop"); hands out game logins into "thirdPartyTokens".
 */
final class GamesCommands {

    private GamesCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_third_party_app_list", GamesCommands::appList);
        server.register("get_third_party_app_info", GamesCommands::appInfo);
        server.register("get_third_party_access_token", GamesCommands::accessToken);
        server.register("get_banner_list", GamesCommands::bannerList);
    }

    /** 150: the enabled apps, without their secrets (the timeline asks with its language alone, no token). */
    private static JsonObject appList(Call call) {
        JsonArray data = new JsonArray();
        for (JsonElement e : call.store.list("games")) {
            JsonObject game = e.getAsJsonObject();
            if ("on".equals(StarsCommands.str(game, "enable"))) {
                JsonObject copy = game.deepCopy();
                copy.remove("clientSecret");
                data.add(copy);
            }
        }
        return Call.ok(data);
    }

    /** 151: what the agreement screen shows of the app that clientId and clientSecret name. */
    private static JsonObject appInfo(Call call) {
        if (call.user() == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject game = client(call);
        if (game == null) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[] {"name", "nameEn", "description", "descriptionEn", "companyName", "iconImage"}) {
            data.addProperty(field, StarsCommands.str(game, field));
        }
        return Call.ok(data);
    }

    /** 149: a login of the user for the app (grantType fan_authorization_code). */
    private static JsonObject accessToken(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        JsonObject game = client(call);
        if (game == null || !"fan_authorization_code".equals(call.param("grantType"))) {
            return Call.code("ERROR_PERMISSION_FAIL");
        }
        JsonObject token = new JsonObject();
        token.add("clientId", game.get("clientId"));
        token.add("userId", user.get("userId"));
        token.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("expiresIn", "3600");
        token.addProperty("createdAt", Store.now());
        call.store.list("thirdPartyTokens").add(token);
        JsonObject answer = Call.ok();
        answer.add("accessToken", token.get("accessToken"));
        answer.add("refreshToken", token.get("refreshToken"));
        answer.add("expiresIn", token.get("expiresIn"));
        return answer;
    }

    /** 103: the banners of the game screen ("gameImage") and of the item shop ("itemshopImage"). */
    private static JsonObject bannerList(Call call) {
        JsonArray game = new JsonArray();
        JsonArray itemshop = new JsonArray();
        for (JsonElement e : call.store.list("banners")) {
            JsonObject banner = e.getAsJsonObject();
            String place = StarsCommands.str(banner, "place");
            if ("game".equals(place)) {
                game.add(banner.deepCopy());
            } else if ("itemshop".equals(place)) {
                itemshop.add(banner.deepCopy());
            }
        }
        JsonObject answer = Call.ok();
        answer.add("gameImage", game);
        answer.add("itemshopImage", itemshop);
        return answer;
    }

    private static JsonObject client(Call call) {
        JsonObject game = call.store.find("games", "clientId", call.param("clientId"));
        return game != null && StarsCommands.str(game, "clientSecret").equals(call.param("clientSecret")) ? game : null;
    }
}
