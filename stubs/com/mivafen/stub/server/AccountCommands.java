/*
 * Stand-in for the app's API server, its push server and the translation service (which can't be
 * had here): the account commands (sign up, log in, find account, password, profile, enquiry, More
 * tab), the push registration (command 1) and the translation query (command 2).
 */
package com.mivafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passwords arrive as the app's AesEncryptor makes them (AES/CBC/PKCS5, hex): at login with the
 * securityKey that get_user_key handed out for that requestToken, at sign-up and password change
 * with get_static_info's securityKey.
 */
final class AccountCommands {

    private static final String IV = "asd6ghjkl1oi5ytr";
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCommands() {
    }

    static void register(StandInServer server) {
        server.register("get_user_key", AccountCommands::userKey);
        server.register("get_user_auth_token", AccountCommands::authToken);
        server.register("get_user_email_validation", call -> {
            String email = call.param("email") != null ? call.param("email") : call.param("userId");
            return call.store.find("users", "userId", email) != null ? Call.code("ERROR_USER_ALREADY_EXISTS") : Call.ok();
        });
        server.register("set_user_regist", AccountCommands::regist);
        server.register("get_user_find_email", call -> {
            JsonObject user = call.store.find("users", "mobileNumber", call.param("mobileNumber"));
            if (user == null) {
                return Call.code("ERROR_DATA_NOT_FOUND");
            }
            JsonObject data = new JsonObject();
            data.add("userId", user.get("userId"));
            return Call.ok(data);
        });
        // 125: the reset mail goes out (kept in "passwordMails") for a known user id
        server.register("get_user_find_password", call -> {
            JsonObject user = call.store.find("users", "userId", call.param("userId"));
            if (user == null) {
                return Call.code("ERROR_DATA_NOT_FOUND");
            }
            JsonObject mail = new JsonObject();
            mail.add("userId", user.get("userId"));
            mail.addProperty("createdAt", Store.now());
            call.store.list("passwordMails").add(mail);
            return Call.ok();
        });
        server.register("set_user_profile_modify", AccountCommands::profileModify);
        server.register("get_user_profile", call -> {
            if (call.user() == null) {
                return Call.code("ERROR_INVALID_AUTH_TOKEN");
            }
            JsonObject user = call.store.find("users", "userId", call.param("userId"));
            return user == null ? Call.code("ERROR_DATA_NOT_FOUND") : Call.ok(call.store.publicUser(user));
        });
        server.register("set_user_password_change", AccountCommands::passwordChange);
        // 118: the enquiry is kept in "enquiries"
        server.register("set_enquire_via_email", call -> {
            JsonObject enquiry = new JsonObject();
            JsonObject user = call.user();
            enquiry.addProperty("userId", user == null ? "" : user.get("userId").getAsString());
            enquiry.addProperty("feedbackNo", call.param("feedbackNo"));
            enquiry.addProperty("feedbackEmail", call.param("feedbackEmail"));
            enquiry.addProperty("contents", call.param("contents"));
            enquiry.addProperty("createdAt", Store.now());
            call.store.list("enquiries").add(enquiry);
            return Call.ok();
        });
        // 168: the More tab's recommended apps (Banner2), those enabled
        server.register("get_recommend_apps_list", call -> {
            if (call.user() == null) {
                return Call.code("ERROR_INVALID_AUTH_TOKEN");
            }
            JsonArray apps = new JsonArray();
            for (JsonElement e : call.store.list("recommendApps")) {
                JsonElement enable = e.getAsJsonObject().get("enable");
                if (enable == null || !"off".equals(enable.getAsString())) {
                    apps.add(e.deepCopy());
                }
            }
            return Call.ok(apps);
        });
        server.register("setUserRegist", AccountCommands::pushRegist);
        server.register("translate", AccountCommands::translate);
    }

    /** 119: a fresh securityKey and requestToken for a known, not withdrawn user. */
    private static JsonObject userKey(Call call) {
        JsonObject user = call.store.find("users", "userId", call.param("userId"));
        if (user == null) {
            return Call.code("ERROR_INVALID_ACCOUNT");
        }
        if ("deleted".equals(user.get("status").getAsString())) {
            return Call.code("ERROR_USER_DELETED");
        }
        JsonObject request = new JsonObject();
        request.add("userId", user.get("userId"));
        request.addProperty("securityKey", randomKey());
        String requestToken = randomKey() + randomKey();
        call.store.object("loginRequests").add(requestToken, request);
        JsonObject answer = Call.ok();
        answer.add("securityKey", request.get("securityKey"));
        answer.addProperty("requestToken", requestToken);
        return answer;
    }

    /** 120: the password, decrypted with the key of its requestToken (used once), gives a new authToken. */
    private static JsonObject authToken(Call call) {
        JsonElement request = call.params.has("requestToken")
                ? call.store.object("loginRequests").remove(call.param("requestToken")) : null;
        JsonObject user = call.store.find("users", "userId", call.param("userId"));
        if (request == null || user == null
                || !user.get("userId").equals(request.getAsJsonObject().get("userId"))) {
            return Call.code("ERROR_USERINFO_MISMATCHED");
        }
        if ("deleted".equals(user.get("status").getAsString())) {
            return Call.code("ERROR_USER_DELETED");
        }
        String password = decrypt(request.getAsJsonObject().get("securityKey").getAsString(), call.param("userPw"));
        if (!user.get("password").getAsString().equals(password)) {
            return Call.code("ERROR_USERINFO_MISMATCHED");
        }
        JsonObject answer = Call.ok();
        answer.addProperty("authToken", call.store.issueToken(user));
        return answer;
    }

    /**
     * 122 (and 101): a new user from userId (or email), userPw, and the profile fields sent
     * (nickname, gender, birth, country, mobileNumber); answers the new user's authToken.
     */
    private static JsonObject regist(Call call) {
        String userId = call.param("userId") != null ? call.param("userId") : call.param("email");
        if (userId == null || userId.isEmpty()) {
            return Call.code("ERROR_INVALID_ACCOUNT");
        }
        if (call.store.find("users", "userId", userId) != null) {
            return Call.code("ERROR_USER_ALREADY_EXISTS");
        }
        String nickname = call.param("nickname") != null ? call.param("nickname") : call.param("name");
        if (nickname != null && !nickname.isEmpty() && call.store.find("users", "name", nickname) != null) {
            return Call.code("ERROR_INVALID_NICKNAME");
        }
        String password = decrypt(staticKey(call.store), call.param("userPw"));
        if (password == null || password.isEmpty()) {
            return Call.code("ERROR_UNDEFINED_PROTOCOL");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("password", password);
        user.addProperty("name", nickname == null ? "" : nickname);
        for (String field : new String[] {"gender", "birth", "country", "mobileNumber", "introduce"}) {
            user.addProperty(field, call.param(field) == null ? "" : call.param(field));
        }
        user.addProperty("initialCountry", user.get("country").getAsString());
        user.addProperty("userProfileImage", "{server}/img/user_default.png");
        user.addProperty("userProfileThumbnailImage", "{server}/img/user_default.png");
        user.addProperty("userDecoId", 0);
        user.addProperty("userDecoImage", "");
        user.addProperty("userDecoThumbnailImage", "");
        user.addProperty("pushEntireOnOff", "on");
        user.addProperty("pushOtherOnOff", "on");
        user.addProperty("gold", 0);
        user.addProperty("isAlreadyGetGold", "n");
        for (String field : new String[] {"rank", "totalPoint", "messagePoint", "visiblePoint", "gamePoint"}) {
            user.addProperty(field, 0);
        }
        user.addProperty("status", "on");
        user.addProperty("createdAt", Store.now());
        call.store.list("users").add(user);
        JsonObject answer = Call.ok();
        answer.addProperty("authToken", call.store.issueToken(user));
        return answer;
    }

    /**
     * 127: the fields sent replace the user's, a profileImage part becomes the profile image; a
     * nickname another user holds is refused. The first modify gives the static info's goldGivin
     * (the app's profile-modify reward) once.
     */
    private static JsonObject profileModify(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String nickname = call.param("nickname");
        if (nickname != null) {
            JsonObject holder = call.store.find("users", "name", nickname);
            if (nickname.trim().isEmpty() || (holder != null && holder != user)) {
                return Call.code("ERROR_INVALID_NICKNAME");
            }
            user.addProperty("name", nickname);
        }
        for (String field : new String[] {"gender", "birth", "introduce", "country"}) {
            if (call.param(field) != null) {
                user.addProperty(field, call.param(field));
            }
        }
        byte[] image = call.files.get("profileImage");
        if (image != null && image.length > 0) {
            String url = call.store.putImage(image, "jpg");
            user.addProperty("userProfileImage", url);
            user.addProperty("userProfileThumbnailImage", url);
        }
        JsonElement reward = call.store.object("staticInfo").get("goldGivin");
        if (!"y".equals(user.get("isAlreadyGetGold").getAsString()) && reward != null && reward.getAsInt() > 0) {
            user.addProperty("gold", user.get("gold").getAsInt() + reward.getAsInt());
            user.addProperty("isAlreadyGetGold", "y");
        }
        return Call.ok(call.store.publicUser(user));
    }

    /** 132: oldPassword must match; both come encrypted with the static info's securityKey. */
    private static JsonObject passwordChange(Call call) {
        JsonObject user = call.user();
        if (user == null) {
            return Call.code("ERROR_INVALID_AUTH_TOKEN");
        }
        String oldPassword = decrypt(staticKey(call.store), call.param("oldPassword"));
        String newPassword = decrypt(staticKey(call.store), call.param("newPassword"));
        if (!user.get("password").getAsString().equals(oldPassword)) {
            return Call.code("NOT_MATCHED_INFO");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return Call.code("ERROR_UNDEFINED_PROTOCOL");
        }
        user.addProperty("password", newPassword);
        return Call.ok();
    }

    /** Command 1: the device's registration id, kept in "pushRegistrations" (one per udid). */
    private static JsonObject pushRegist(Call call) {
        JsonArray registrations = call.store.list("pushRegistrations");
        JsonObject registration = new JsonObject();
        for (String field : new String[] {"appServiceKey", "registrationId", "os", "userId", "udid", "store",
                "osVersion", "appVersion", "country", "language"}) {
            registration.addProperty(field, call.param(field));
        }
        for (int i = registrations.size() - 1; i >= 0; i--) {
            JsonElement udid = registrations.get(i).getAsJsonObject().get("udid");
            if (udid != null && !udid.isJsonNull() && udid.getAsString().equals(call.param("udid"))) {
                registrations.remove(i);
            }
        }
        registrations.add(registration);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", call.param("registrationId") == null ? "fail" : "success");
        return answer;
    }

    /**
     * Command 2: answers as the translation service does ({"data":{"translations":[...]}}); the
     * "translation" is the text marked with the target language, the source language detected
     * from the script of the text.
     */
    private static JsonObject translate(Call call) {
        String text = call.param("q") == null ? "" : call.param("q");
        // Text with none of the scripts checked below, such as French or German, comes back here
        // as "en", while the translation service would report the language it actually detects.
        String source = "en";
        for (char c : text.toCharArray()) {
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            if (script == Character.UnicodeScript.HANGUL) {
                source = "ko";
                break;
            } else if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                source = "ja";
                break;
            } else if (script == Character.UnicodeScript.HAN) {
                source = "zh";
            }
        }
        JsonObject translation = new JsonObject();
        // The text comes back unchanged, with the target code in brackets in front, where the
        // service would return it in the target language. For example, "hello" with target "ko"
        // gives "[ko] hello", and a missing target gives "[null] hello".
        translation.addProperty("translatedText", "[" + call.param("target") + "] " + text);
        translation.addProperty("detectedSourceLanguage", source);
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static String staticKey(Store store) {
        return store.object("staticInfo").get("securityKey").getAsString();
    }

    private static String randomKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /** Undoes AesEncryptor.encryptString; null when the text is not such a cipher text. */
    static String decrypt(String key, String hex) {
        if (key == null || hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
