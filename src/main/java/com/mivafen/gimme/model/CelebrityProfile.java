/*
 * Holds a profile parsed from a server JSON object and the lookups run on it. loadFromJson fills
 * the fields: it parses dates with the server date template and turns "on" or "y" strings into
 * flags. It also splits tags, picks the first notice into a Message2 and maps image URLs to paths
 * under the external cache directory. The display name and team are chosen by updateLocalizedName
 * and updateLocalizedTeam, which loadFromJson calls once the language variants are set. The match
 * and contains helpers test a query against all five language variants, and ordering compares
 * profiles by code.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the raw Comparable type, so compareTo casts its argument and throws ClassCastException for
 * anything that is not a CelebrityProfile.
 */
public class CelebrityProfile implements Serializable, Comparable {

    int id;
    int categoryId;
    int order;
    int messageCount;
    int fanCount;
    int totalPoint;
    long createdAt;
    long lastLoginAt;
    long lastRecordAt;
    long lastGoodsInsertTime;
    boolean openActivity;
    boolean openFan;
    boolean openRankSystem;
    boolean openGift;
    boolean status;
    boolean recommended;
    String code;
    String localizedName;
    String name;
    String nameEn;
    String nameJa;
    String nameZhHans;
    String nameZhHant;
    String localizedTeam;
    String team;
    String teamEn;
    String teamJa;
    String teamZhHans;
    String teamZhHant;
    String title;
    String detailInfo;
    String profileImage;
    String profileThumbnailImage;
    String profileImagePath;
    String profileThumbnailPath;
    String backgroundImage;
    String birth;
    String country;
    /**
     * Returned as-is by getBlockFanGameCountries, so a caller holding this list sees later
     * reloads, because loadFromJson refills it in place rather than replacing it.
     */
    ArrayList<String> blockFanGameCountries = new ArrayList<String>();
    /**
     * Unlike blockFanGameCountries, this field is replaced on each load, so a list taken from
     * getTags before a reload is emptied by the clear and does not receive the new tags.
     */
    ArrayList<String> tags = new ArrayList<String>();
    Message2 celebrityMessage;
    int playGold;
    int playPoint;

    public String getDetailInfo() { return detailInfo; }
    public String getProfileImage() { return profileImage; }
    public String getProfileThumbnailImage() { return profileThumbnailImage; }
    public int getOrder() { return order; }

    /**
     * Lexicographic and case-sensitive String comparison, for example "abc" sorts before "abd" and
     * "B" before "a"; a null code on either profile throws NullPointerException.
     */
    public int compareCode(CelebrityProfile celebrityProfile) {
        return code.compareTo(celebrityProfile.code);
    }

    /**
     * Returns "" without a context or country code. The Locale pairs the app language with the
     * stored country code, but getDisplayCountry() with no argument names the country in the JVM
     * default locale. For Korean and English that single name is returned; other languages get a
     * resource string formatted with the English name and the default-locale name.
     */
    public String getCountryName(Context context) {
        if (context == null || TextUtils.isEmpty(country)) {
            return "";
        }

        Locale locale = new Locale(AppUtil.getLanguageCode(context), country);
        if (!"ko".equals(AppUtil.getLanguageCode(context)) && !"en".equals(AppUtil.getLanguageCode(context))) {
            return context.getResources().getString(R.string.profile_info_country_name, locale.getDisplayCountry(Locale.ENGLISH), locale.getDisplayCountry());
        }
        return locale.getDisplayCountry();
    }

    public void setFanCount(int count) {
        this.fanCount = count;
    }

    /**
     * Case-insensitive exact match against each non-null name variant in turn, returning at the
     * first hit; a null or empty query is always false.
     */
    public boolean matchesName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (this.name != null && this.name.toLowerCase().equals(name.toLowerCase()))
                return true;
            if (nameEn != null && nameEn.toLowerCase().equals(name.toLowerCase()))
                return true;
            if (nameJa != null && nameJa.toLowerCase().equals(name.toLowerCase()))
                return true;
            if (nameZhHans != null && nameZhHans.toLowerCase().equals(name.toLowerCase()))
                return true;
            if (nameZhHant != null && nameZhHant.toLowerCase().equals(name.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Returns false only when a NullPointerException is caught, such as a null payload or null
     * context, and fields assigned before that point keep their new values. Other exceptions, such
     * as NumberFormatException from the duration parsing below, are not caught and reach the
     * caller.
     */
    public boolean loadFromJson(JSONObject payload, Context context) {
        boolean result = true;
        try {
            id = payload.optInt("id");
            categoryId = payload.optInt("categoryId");
            order = payload.optInt("order");
            messageCount = payload.optInt("messageCnt");
            fanCount = payload.optInt("fanCnt");
            totalPoint = payload.optInt("totalPoint");

            String t = payload.optString("createdAt");
            // createdAt is passed to parseDate even when the key is missing, whereas the three
            // dates below are parsed only when non-empty and otherwise keep their previous value,
            // which is 0 on a new object.
            createdAt = AppUtil.parseDate(t, context.getResources().getString(R.string.server_date_template));

            t = payload.optString("lastLoginAt");
            if (!TextUtils.isEmpty(t)) {
                lastLoginAt = AppUtil.parseDate(t, context.getResources().getString(R.string.server_date_template));
            }
            t = payload.optString("lastRecordAt");
            if (!TextUtils.isEmpty(t)) {
                lastRecordAt = AppUtil.parseDate(t, context.getResources().getString(R.string.server_date_template));
            }

            t = payload.optString("lastGoodsInsertTime");
            if (!TextUtils.isEmpty(t)) {
                lastGoodsInsertTime = AppUtil.parseDate(t, context.getResources().getString(R.string.server_date_template));
            }

            // optString gives "" for a missing key, so each flag is true only for the exact string
            // "on" and false for anything else, including "ON".
            openActivity = "on".equals(payload.optString("openActivity"));
            openFan = "on".equals(payload.optString("openFan"));
            openRankSystem = "on".equals(payload.optString("openRankSystem"));
            openGift = "on".equals(payload.optString("openGift"));
            status = "on".equals(payload.optString("isStatus"));
            recommended = "on".equals(payload.optString("isRecommanded"));

            JSONArray blockFanGames = payload.optJSONArray("blockFanGameCountry");
            if (blockFanGames != null) {
                ArrayList<String> array = new ArrayList<String>();
                for (int i = 0; i < blockFanGames.length(); i++) {
                    array.add(blockFanGames.optString(i));
                }
                // Refill the existing list so its instance stays the same
                blockFanGameCountries.clear();
                blockFanGameCountries.addAll(array);
            }

            // Clearing first empties the old list for anyone still holding it. optString returns
            // "" when tags is missing, and "".split(",") yields one empty element, so the list
            // then holds [""] rather than nothing. "a,b" gives ["a", "b"].
            tags.clear();
            tags = new ArrayList<String>(Arrays.asList(payload.optString("tags").split(",")));

            // The code keys this profile in CelebrityRepository and is copied into the notice
            // message below.
            code = payload.optString("code");

            name = payload.optString("name");
            nameEn = payload.optString("nameEn");
            nameJa = payload.optString("nameJa");
            nameZhHans = payload.optString("nameZhHans");
            nameZhHant = payload.optString("nameZhHant");

            // Must follow the five name assignments, since the localized name is picked from them;
            // the same holds for updateLocalizedTeam after the team fields.
            updateLocalizedName(context);

            team = payload.optString("team");
            teamEn = payload.optString("teamEn");
            teamJa = payload.optString("teamJa");
            teamZhHans = payload.optString("teamZhHans");
            teamZhHant = payload.optString("teamZhHant");

            updateLocalizedTeam(context);

            title = payload.optString("title");
            detailInfo = payload.optString("detailInfo");
            profileImage = payload.optString("profileImage");
            profileThumbnailImage = payload.optString("profileThumbnailImage");
            backgroundImage = payload.optString("backgroundImage");

            birth = payload.optString("birth");
            country = payload.optString("country");

            this.playGold = payload.optInt("playGold");
            this.playPoint = payload.optInt("playPoint");

            // Only the first element of the notice array is used; an empty or missing array leaves
            // notice null and skips the message block.
            JSONArray notices = payload.optJSONArray("celebrityMessageNotice");
            JSONObject notice = null;
            if (notices != null) {
                notice = notices.optJSONObject(0);
            }

            if (notice != null) {
                Message2 message = new Message2();
                message.id = notice.optInt("id");
                message.notice = true;
                message.messageHistoryId = notice.optInt("messageHistoryId");
                message.replyCnt = notice.optInt("replyCnt");
                message.type = notice.optInt("type");
                message.message = notice.optString("message");
                message.code = code;
                message.nick = notice.optString("nick");
                message.thumbnailImageUrl = notice.optString("thumbnailImageUrl");
                message.originalImageUrl = notice.optString("originalImageUrl");
                message.appLink = notice.optString("appLink");
                message.createdAt = AppUtil.parseDate(notice.optString("createdAt"), context.getResources().getString(R.string.server_date_template));
                message.userId = notice.optString("userId");
                message.image = "y".equals(notice.optString("isImage"));
                message.voice = "y".equals(notice.optString("isVoice"));
                message.voiceFile = notice.optString("voiceFile");
                // The duration string is taken as seconds and stored as whole milliseconds: "2.5"
                // gives 2500 and "" gives 0. A non-numeric value throws NumberFormatException,
                // which the NullPointerException catch does not handle.
                message.voiceFileDuration = (int)( !(notice.optString("voiceFileDuration").isEmpty()) ?  Float.valueOf(notice.optString("voiceFileDuration")) * 1000f : 0);
                message.clientId = notice.optString("clientId");
                JSONObject clientInfo = notice.optJSONObject("clientInfo");
                if (clientInfo != null) {
                    Game game = new Game();
                    game.setNameKo(clientInfo.optString("name"));
                    game.setNameEn(clientInfo.optString("nameEn"));
                    message.clientInfo = game;
                }
                message.movie = notice.optString("isMovie").equals("y");
                message.movieFile = notice.optString("movieFile");
                message.movieFileDuration = (int)( !(notice.optString("movieFileDuration").isEmpty()) ?  Float.valueOf(notice.optString("movieFileDuration")) * 1000f : 0);
                message.movieFileThumbnail = notice.optString("movieFileThumbnail");
                if (!TextUtils.isEmpty(message.movieFileThumbnail)) {
                    // The local path is the cache directory plus the file name taken from the
                    // thumbnail URL, matching how the profile image paths are built further down.
                    message.localMovieFileThumbnail = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(message.movieFileThumbnail)).getAbsolutePath();
                }
                JSONArray originImages = notice.optJSONArray("originImage");
                JSONArray thumbImages = notice.optJSONArray("thumbImage");
                // Images are copied only when both arrays are present. Thumbnails are read by
                // origin index, so extra thumbnails are ignored and missing ones become "". Empty
                // origin entries get an empty local path, so localImagePaths keeps the same length
                // as originalImages.
                if (originImages != null && thumbImages != null) {
                    ArrayList<String> originImageTemp = new ArrayList<>();
                    ArrayList<String> originImagePathTemp = new ArrayList<>();
                    ArrayList<String> thumbnailTemp = new ArrayList<>();

                    for (int i = 0; i < originImages.length(); i++) {
                        originImageTemp.add(originImages.optString(i));

                        if (!TextUtils.isEmpty(originImages.optString(i))) {
                            originImagePathTemp.add(new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(originImages.optString(i))).getAbsolutePath());
                        } else {
                            originImagePathTemp.add("");
                        }
                        thumbnailTemp.add(thumbImages.optString(i));
                    }
                    message.originalImages = originImageTemp;
                    message.localImagePaths = originImagePathTemp;
                    message.thumbnailImages = thumbnailTemp;
                }
                message.youtubeId = notice.optString("youtubeId");
                message.youtubeThumbnailUrl = notice.optString("youtubeThumbnailUrl");
                message.setToCode(notice.optString("toCode"));
                message.setCelebrityMessageHistoryId(notice.optString("celebrityMessageHistoryId"));
                JSONArray celebrityDetailArray = notice.optJSONArray("celebrityMessageDetail");
                // Only the first detail object is read, and its four fields are stored
                // positionally in the TextQuad as type, body, isSecret and celebrityCode.
                if(celebrityDetailArray != null && celebrityDetailArray.optJSONObject(0) != null)
                {
                    JSONObject celebrityDetailObj = celebrityDetailArray.optJSONObject(0);
                    TextQuad celebrityDetail = new TextQuad();
                    celebrityDetail.firstText = celebrityDetailObj.optString("type");
                    celebrityDetail.secondText = celebrityDetailObj.optString("body");
                    celebrityDetail.thirdText = celebrityDetailObj.optString("isSecret");
                    celebrityDetail.fourthText = celebrityDetailObj.optString("celebrityCode");
                    message.setCelebrityDetail(celebrityDetail);
                }

                // A notice whose id is missing or 0 is built but dropped, and celebrityMessage
                // then keeps whatever it held before this load.
                if (message.id != 0) {
                    celebrityMessage = message;
                }
            }

            // Paths are derived from the image URLs read above. An empty URL leaves the previous
            // path in place, so a reloaded profile can keep a path whose URL has since been
            // cleared.
            if (!TextUtils.isEmpty(profileImage)) {
                profileImagePath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(profileImage)).getAbsolutePath();
            }

            if (!TextUtils.isEmpty(profileThumbnailImage)) {
                profileThumbnailPath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(profileThumbnailImage)).getAbsolutePath();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public int getFanCount() {
        return fanCount;
    }

    /**
     * Starts from nameEn. Korean takes name, Japanese takes nameJa, and Chinese takes nameZhHant
     * when the device default country is "TW", otherwise nameZhHans. An empty pick falls back to
     * nameEn, so with language "zh", country "TW" and nameZhHant "" the result is nameEn.
     */
    public void updateLocalizedName(Context context) {
        String nameTemp = nameEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            nameTemp = name;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            nameTemp = nameJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                nameTemp = nameZhHant;
            } else {
                nameTemp = nameZhHans;
            }
        }

        if (TextUtils.isEmpty(nameTemp)) {
            nameTemp = nameEn;
        }

        localizedName = nameTemp;
    }

    /**
     * Case-insensitive substring match over the five name variants, for example query "min"
     * matches "Kim Minji"; a null or empty query is always false.
     */
    public boolean containsName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (this.name != null && this.name.toLowerCase().contains(name.toLowerCase()))
                return true;
            if (nameEn != null && nameEn.toLowerCase().contains(name.toLowerCase()))
                return true;
            if (nameJa != null && nameJa.toLowerCase().contains(name.toLowerCase()))
                return true;
            if (nameZhHans != null && nameZhHans.toLowerCase().contains(name.toLowerCase()))
                return true;
            if (nameZhHant != null && nameZhHant.toLowerCase().contains(name.toLowerCase()))
                return true;
        }
        return false;
    }

    public String getBirth() { return birth; }

    /**
     * Same selection and fallback as updateLocalizedName, applied to the team variants with teamEn
     * as the default and fallback.
     */
    public void updateLocalizedTeam(Context context) {
        String teamTemp = teamEn;
        if ("ko".equals(AppUtil.getLanguageCode(context))) {
            teamTemp = team;
        } else if ("ja".equals(AppUtil.getLanguageCode(context))) {
            teamTemp = teamJa;
        } else if ("zh".equals(AppUtil.getLanguageCode(context))) {
            if ("TW".equals(Locale.getDefault().getCountry())) {
                teamTemp = teamZhHant;
            } else {
                teamTemp = teamZhHans;
            }
        }

        if (TextUtils.isEmpty(teamTemp)) {
            teamTemp = teamEn;
        }

        localizedTeam = teamTemp;
    }

    /**
     * Case-insensitive exact match against each non-null team variant; a null or empty query is
     * always false.
     */
    public boolean matchesTeam(String team) {
        if (!TextUtils.isEmpty(team)) {
            if (this.team != null && this.team.toLowerCase().equals(team.toLowerCase()))
                return true;
            if (teamEn != null && teamEn.toLowerCase().equals(team.toLowerCase()))
                return true;
            if (teamJa != null && teamJa.toLowerCase().equals(team.toLowerCase()))
                return true;
            if (teamZhHans != null && teamZhHans.toLowerCase().equals(team.toLowerCase()))
                return true;
            if (teamZhHant != null && teamZhHant.toLowerCase().equals(team.toLowerCase()))
                return true;
        }
        return false;
    }
    /**
     * Delegates to compareCode, so sorting a list of profiles orders them by code.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareCode((CelebrityProfile)o);
    }

    public String getCountry2() { return country; }

    /**
     * Case-insensitive substring form of matchesTeam.
     */
    public boolean containsTeam(String team) {
        if (!TextUtils.isEmpty(team)) {
            if (this.team != null && this.team.toLowerCase().contains(team.toLowerCase()))
                return true;
            if (teamEn != null && teamEn.toLowerCase().contains(team.toLowerCase()))
                return true;
            if (teamJa != null && teamJa.toLowerCase().contains(team.toLowerCase()))
                return true;
            if (teamZhHans != null && teamZhHans.toLowerCase().contains(team.toLowerCase()))
                return true;
            if (teamZhHant != null && teamZhHant.toLowerCase().contains(team.toLowerCase()))
                return true;
        }
        return false;
    }

    public int getPlayPoint() { return playPoint; }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getLastLoginAt() {
        return lastLoginAt;
    }

    /**
     * 60 * 1000 * 5 is 300000 ms, so this is true when the last login falls within the past five
     * minutes; a lastLoginAt of 0 is never recent.
     */
    public boolean isRecentlyLoggedIn() {
        return getLastLoginAt() >= System.currentTimeMillis() - (60 * 1000 * 5);
    }

    public long getLastGoodsInsertTime() { return lastGoodsInsertTime; }
    public boolean isOpenActivity() { return openActivity; }
    public boolean isOpenFan() { return openFan; }
    public boolean isOpenRankSystem() { return openRankSystem; }
    public boolean isOpenGift() { return openGift; }
    public boolean isStatus() { return status; }
    /**
     * The profile with code "gimme" is never visible whatever its status, and a null code throws
     * NullPointerException.
     */
    public boolean isVisibleStatus() { return !code.equals("gimme") && status; }
    public boolean isRecommended() { return recommended; }
    public ArrayList<String> getBlockFanGameCountries() {
        return blockFanGameCountries;
    }
    public ArrayList<String> getTags() {
        return tags;
    }
    public String getCode() { return code; }
    public String getLocalizedName() { return localizedName; }
    public String getName() { return name; }
    public String getNameEn() { return nameEn; }
    public String getLocalizedTeam() { return localizedTeam; }
    public String getTeamName() { return team; }
    public String getTeamEn() { return teamEn; }
    /**
     * Returns "-" for a null or empty title so callers always have text to show.
     */
    public String getTitle() { return title == null || title.isEmpty() ? "-" : title; }

}
