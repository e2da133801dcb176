/*
 * Stand-in for the app's API server and its status check (which can't be had here): the commands
 * the start (SplashActivity, MainActivity) sends.
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Status check, static data and info, celebrity and category lists, notices, my profile, visit log. */
final class StartCommands {

    private StartCommands() {
    }

    static void register(StandInServer server) {
        // command 3: SplashActivity shows the notice and exits on "fail"
        server.register("status", call -> call.store.object("status").deepCopy());
        // 102: checkVersion reads appVersion (the lowest version that runs), updateVersion, ...
        server.register("get_static_data", call -> Call.ok(call.store.object("staticData").deepCopy()));
        server.register("get_static_info", call -> Call.ok(call.store.object("staticInfo").deepCopy()));
        server.register("get_celebrity_list", StartCommands::celebrityList);
        server.register("get_notice_list", call -> Call.ok(call.store.list("notices").deepCopy()));
        server.register("get_notice_popup_list", call -> Call.ok(call.store.list("noticePopups").deepCopy()));
        server.register("get_my_profile", call -> {
            JsonObject user = call.user();
            return user == null ? Call.code("ERROR_INVALID_AUTH_TOKEN") : Call.ok(call.store.publicUser(user));
        });
        server.register("set_user_visit_log", StartCommands::visitLog);
        // 175: AppInstallManager reads "applicationInstalldata"; the rewards are the itemshop's
        server.register("get_reward_item_data", call -> {
            if (call.user() == null) {
                return Call.code("ERROR_INVALID_AUTH_TOKEN");
            }
            JsonObject answer = Call.ok();
            answer.add("applicationInstalldata", call.store.list("rewardApps").deepCopy());
            return answer;
        });
    }

    /**
     * 104: the list sits beside "code" as "celebrity", each with its fan count from the favourites
     * and the time of its latest goods.
     */
    private static JsonObject celebrityList(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.list("celebrities")) {
            list.add(withFanCount(call.store, e.getAsJsonObject()));
        }
        JsonObject answer = Call.ok();
        answer.add("celebrity", list);
        return answer;
    }

    static JsonObject withFanCount(Store store, JsonObject celebrity) {
        JsonObject copy = celebrity.deepCopy();
        int fans = 0;
        for (JsonElement f : store.list("favorites")) {
            if (f.getAsJsonObject().get("code").getAsString().equals(copy.get("code").getAsString())) {
                fans++;
            }
        }
        copy.addProperty("fanCnt", fans);
        // the time of the latest goods the star's shop (145) sells: its letter papers and stamps
        String latest = "";
        for (String kind : new String[] {"letterPapers", "stamps"}) {
            for (JsonElement e : store.list(kind)) {
                JsonObject item = e.getAsJsonObject();
                if ("celebrity".equals(StarsCommands.str(item, "type"))
                        && StarsCommands.str(item, "celebrityCode").equals(copy.get("code").getAsString())
                        && StarsCommands.str(item, "createdAt").compareTo(latest) > 0) {
                    latest = StarsCommands.str(item, "createdAt");
                }
            }
        }
        if (!latest.isEmpty()) {
            copy.addProperty("lastGoodsInsertTime", latest);
        }
        return copy;
    }

    /** 148: one visit with what the request names (language, client), and the user when it sends a token. */
    private static JsonObject visitLog(Call call) {
        JsonObject visit = call.params.deepCopy();
        visit.remove("cmd");
        visit.remove("authToken");
        JsonObject user = call.user();
        if (user != null) {
            visit.add("userId", user.get("userId"));
        }
        visit.addProperty("createdAt", Store.now());
        call.store.list("visitLogs").add(visit);
        return Call.ok();
    }
}
