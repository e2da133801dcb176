/*
 * Stand-in for the app's API server, its push server, the status check, the translation service,
 * the community chat paths and the app's web pages, none of which can be had here. Plain Java on
 * 127.0.0.1; start it with `mvn -q compile exec:java -Dexec.mainClass=com.mivafen.stub.server.StandInServer`
 * (prints its address).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves `/api` (multipart POST with a `_JSON_` part holding `cmd`), `/push/<path>`, `/translate?...`,
 * `/status`, `/community/<path>` (params as headers or parts), `/img/<name>` (placeholder images) and
 * the web pages the app opens by path with `?lang=` (PAGES: terms, notices, point help, refund, company).
 * Command names: the `cmd`; push paths by their last part (`setUserRegist`); community paths without
 * slashes (`SetMessageInsert`); "status"; "translate". `{server}` in any answer becomes baseUrl().
 *
 * Shared entities in the store (seed.json):
 * - users: userId (the e-mail, the login id), password (plain), authToken (set on login), name,
 *   gender, birth (yyyy-MM-dd), introduce, mobileNumber, country, initialCountry, userProfileImage,
 *   userProfileThumbnailImage, userDecoId, userDecoImage, userDecoThumbnailImage, pushEntireOnOff and
 *   pushOtherOnOff ("on"/"off"), gold, isAlreadyGetGold ("y"/"n"), rank, totalPoint, messagePoint,
 *   visiblePoint, gamePoint, status ("on", "deleted" once withdrawn), createdAt. Store.publicUser(u)
 *   gives the user as get_my_profile's data (without password and token).
 * - celebrities: as CelebrityProfile.loadFromJson reads them (code, id, categoryId, name*, team*,
 *   profileImage, profileThumbnailImage, backgroundImage, country, isStatus "on", open* "on", ...).
 * - favorites: userId, code (celebrity), status and other (push "on"/"off", as CodeManager reads
 *   get_favorite_celebrity_list's data), createdAt. 130 set_favorite_celebrity_push changes these and
 *   the user's pushEntireOnOff / pushOtherOnOff.
 * Dates are "yyyy-MM-dd HH:mm:ss" (GMT+9): Store.now().
 *
 * Commands by area (each area registers its own <Area>Commands here; "-" = no caller in the code):
 * - start (StartCommands): status, 102 get_static_data, 104 get_celebrity_list, 111 get_static_info,
 *   116 get_notice_list, 131 get_my_profile, 148 set_user_visit_log, 169 get_notice_popup_list,
 *   175 get_reward_item_data, 108 get_category_list (-), 133 get_celebrity_profile (-)
 * - account (AccountCommands): 118 set_enquire_via_email, 119 get_user_key, 120 get_user_auth_token,
 *   122 set_user_regist, 123 get_user_email_validation, 124 get_user_find_email,
 *   125 get_user_find_password, 127 set_user_profile_modify, 128 get_user_profile,
 *   132 set_user_password_change, 168 get_recommend_apps_list, 121 get_user_sms_validation_number (-),
 *   126 get_mms_validation_key (-), 129 set_user_profile_sms_modify (-)
 * - push (AccountCommands): setUserRegist (command 1); translate (command 2)
 * - stars: 105 get_celebrity_timeline_list, 106 get_favorite_celebrity_list,
 *   109 set_favorite_celebrity_insert, 110 set_favorite_celebrity_delete,
 *   130 set_favorite_celebrity_push, 113 get_celebrity_message_list_for_fan, 114 get_celebrity_top_list,
 *   147 get_celebrity_profile_translate, 167 get_total_search_list, 107 get_celebrity_rank (-)
 * - messages-read: 117 get_celebrity_message, 138 get_message_translate, 139 set_user_listen_message
 * - messages-write: 135 set_user_message_insert, 136 get_mybox_sended_message,
 *   137 get_mybox_received_message, 173 get_combine_mybox_sended_message,
 *   174 get_combine_mybox_received_message, 134 get_goods_invisible_composer_list,
 *   140 get_goods_composer_visible_list, 112 get_mms_images_list (-), 115 get_mms_phone_numbers (-)
 * - shop-goods: 141 set_goods_purchase, 145 get_goods_invisible_starshop_list,
 *   157 get_goods_visible_list_by_category, 164 get_shop_main_list, 144 get_goods_visible_list (-),
 *   143 get_purchased_visible (-), 152/153/156 get_goods_visible_{local,ext,china}_list (-),
 *   160 get_goods_visible_china_list_by_category (-)
 * - shop-gold: 146 set_gold_purchase, 158 get_goods_visible_local_list_by_category,
 *   159 get_goods_visible_ext_list_by_category, 142 get_purchased_invisible, 161 get_public_key,
 *   162 get_payment_key, 163 set_payment_key_validation, 165 get_shop_my_box,
 *   166 get_shop_my_box_to_send, 154 get_goods_gold_list (-)
 * - itemshop: 170 get_itemshop_all_data, 171 get_itemshop_character, 172 set_user_deco_modify,
 *   176 set_give_reward_for_app_install (its rewards: seed key rewardApps, read by 175)
 * - community: 201-206, 212-215 (set_community_*, get_community_*, get_user_detail_info), the chat
 *   paths SetMessageInsert, GetMessageList, GetMessageImageList, SetMessageDelete, SetMessageUpdate
 * - games: 103 get_banner_list, 149 get_third_party_access_token, 150 get_third_party_app_list,
 *   151 get_third_party_app_info, 155 get_banner_list_for_game (-)
 */
public class StandInServer {

    /** The web pages the app opens (R.string.*_url), each a small plain page of its own. */
    private static final Map<String, String> PAGES = Map.of("/terms/service", "Terms of service",
            "/terms/privacy", "Privacy policy", "/notice", "Notices", "/notice/point", "Fan points",
            "/refund", "Refunds", "/company", "Company");

    public final Store store = new Store();
    private final Map<String, Command> commands = new HashMap<>();
    private HttpServer http;

    private StandInServer() {
        // each area registers its commands here, one line each
        StartCommands.register(this);
        AccountCommands.register(this);
        StarsCommands.register(this);
        GamesCommands.register(this);
        MessagesCommands.register(this);
        ShopCommands.register(this);
        GoldCommands.register(this);
        CommunityCommands.register(this);
        ItemShopCommands.register(this, commands);
    }

    /** Adds a command under its name: a `cmd`, a push path, a community path, "status" or "translate". */
    public void register(String name, Command command) {
        commands.put(name, command);
    }

    /** Starts a server with a fresh store on 127.0.0.1 (port 0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8870);
        System.out.println("stand-in server at " + s.baseUrl() + " (set -Dgimme.server=" + s.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                InputStream in = StandInServer.class.getResourceAsStream("img/" + path.substring(5));
                byte[] uploaded = store.image(path.substring(5));
                if (uploaded != null) {
                    reply(ex, 200, "image/jpeg", uploaded);
                } else if (in == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, "image/png", in.readAllBytes());
                }
                return;
            }
            if (PAGES.containsKey(path)) {
                reply(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + PAGES.get(path)
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject params = new JsonObject();
            Map<String, byte[]> files = new HashMap<>();
            String name;
            if (path.equals("/api")) {
                Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, files);
                params = JsonParser.parseString(new String(files.remove("_JSON_"), StandardCharsets.UTF_8)).getAsJsonObject();
                name = params.has("cmd") ? params.get("cmd").getAsString() : "";
            } else {
                // push, status and community paths carry their params as headers, translate as a query
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    params.addProperty(h.getKey(), h.getValue().get(0));
                }
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                if (body.length > 0 && ex.getRequestHeaders().getFirst("Content-Type") != null) {
                    Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body, params, files);
                }
                name = path.replaceAll("^/+", "");
                if (name.startsWith("push/")) {
                    name = name.substring(name.lastIndexOf('/') + 1);
                } else if (name.startsWith("community/")) {
                    name = name.substring(10).replace("/", "");
                }
            }
            Command command = commands.get(name);
            if (command == null) {
                // an API cmd the server does not know gets the code ServerClient maps; other paths 404
                reply(ex, path.equals("/api") ? 200 : 404, "application/json",
                        Call.code("ERROR_UNDEFINED_PROTOCOL").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            synchronized (store) {
                answer = command.run(new Call(this, params, files));
            }
            String text = asciiJson(answer.toString().replace("{server}", baseUrl()));
            reply(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON with every non-ASCII char as \\uXXXX: the app reads the answer byte by byte as chars. */
    private static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
