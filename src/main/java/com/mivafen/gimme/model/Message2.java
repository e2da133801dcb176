/*
 * Models one feed or chat message as a serializable object, built with empty lists and then filled
 * from server JSON by parseJson. parseJson first reads the type and code, checks the
 * blocked-country list of the celebrity profile for that code against MyProfile's country, and
 * returns false without reading the rest when a filter rule applies. Otherwise it copies the plain
 * fields, builds three index-aligned image lists with local cache paths, turns durations into
 * milliseconds, and parses nested objects: a Message3 detail, a recursively parsed scrap Message2,
 * a TextQuad celebrity detail, a Game name and four publicity lists. The At getters give
 * bounds-checked access to those lists.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Message2 implements Serializable {
    int id;
    int messageHistoryId;
    long createdAt;
    String code;
    String nick;
    /**
     * Filled only from the first celebrityMessageDetail entry; stays null when that array is
     * absent or its first element is not an object.
     */
    public TextQuad celebrityDetail;
    /**
     * Stays null unless the JSON has a messageDetail array; only its first element is read.
     */
    public Message3 messageDetail;
    boolean image = false;
    String originalImageUrl;
    String thumbnailImageUrl;
    /**
     * Set before any filtering, so it holds the server value even when parseJson returns false;
     * only values below 19 lead to further parsing.
     */
    int type;
    String voiceFile;
    int voiceFileDuration;
    boolean voice = false;
    boolean playPurchased = false;
    boolean userDeleted = false;
    int readCnt;
    int replyCnt;
    String userId;
    public ArrayList<String> celebrityPublicity;
    public ArrayList<String> thirdPartyPublicity;
    public ArrayList<ItemShopPublicity> itemShopPublicity;
    public ArrayList<ShopProduct> shopPublicity;
    String appLink;
    String link;
    String linkMessage;
    /**
     * A nested message parsed with this same parseJson; null when the JSON has no scrapMessage
     * object.
     */
    public Message2 scrapMessage;
    public Game clientInfo;
    public boolean movie = false;
    /**
     * The movie strings start as "" so a message without a movie reads empty rather than null;
     * localMovieFileThumbnail stays "" unless a movie thumbnail URL is present.
     */
    public String movieFile = "";
    public int movieFileDuration = 0;
    public String movieFileThumbnail = "";
    public String localMovieFileThumbnail = "";
    /**
     * originalImages, localImagePaths and thumbnailImages are filled together by parseJson with
     * the same length, so one index names the same image in all three.
     */
    public ArrayList<String> originalImages;
    public ArrayList<String> localImagePaths;
    public ArrayList<String> thumbnailImages;
    public String youtubeId = "";
    public String youtubeThumbnailUrl = "";
    public String celebrityMessageHistoryId = "";
    String message;
    String messageType;
    /**
     * Starts at -1 both here and in the constructor; nothing in this class changes it afterwards.
     */
    public int selectedIndex = -1;
    public String toCode = "";
    /**
     * parseJson sets clientId before the country filter, so it holds the JSON value, or "", even
     * for a message that is then skipped.
     */
    public String clientId = "";
    boolean notice;

    public String getMovieFile() {
        return movieFile;
    }

    public String getMovieFileThumbnail() {
        return movieFileThumbnail;
    }

    public String getLocalMovieFileThumbnail() {
        return localMovieFileThumbnail;
    }

    /**
     * Like the other list getters here, returns the stored list itself, so a caller changing it
     * changes this message.
     */
    public ArrayList<String> getOriginalImages() {
        return originalImages;
    }

    public ArrayList<String> getLocalImagePaths() {
        return localImagePaths;
    }

    public ArrayList<String> getThumbnailImages() {
        return thumbnailImages;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getYoutubeThumbnailUrl() {
        return youtubeThumbnailUrl;
    }

    public String getToCode() {
        return toCode;
    }

    public String getCelebrityMessageHistoryId() {
        return celebrityMessageHistoryId;
    }

    public TextQuad getCelebrityDetail() {
        return celebrityDetail;
    }

    public Message2 getScrapMessage() {
        return scrapMessage;
    }

    public ArrayList<String> getCelebrityPublicity() {
        return celebrityPublicity;
    }

    public ArrayList<String> getThirdPartyPublicity() {
        return thirdPartyPublicity;
    }

    public ArrayList<ItemShopPublicity> getItemShopPublicity() {
        return itemShopPublicity;
    }

    public ArrayList<ShopProduct> getShopPublicity() {
        return shopPublicity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCelebrityDetail(TextQuad celebrityDetail) {
        this.celebrityDetail = celebrityDetail;
    }

    public void setScrapMessage(Message2 scrapMessage) {
        this.scrapMessage = scrapMessage;
    }

    public void setMessageDetail(Message3 messageDetail) {
        this.messageDetail = messageDetail;
    }

    public void setClientInfo(Game clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOriginalImages(ArrayList<String> originalImages) {
        this.originalImages = originalImages;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    /**
     * Every list starts empty rather than null, so the At getters and loops over the lists work on
     * a message that was never parsed or whose JSON lacks those arrays.
     */
    public Message2() {
        celebrityPublicity = new ArrayList<>();
        thirdPartyPublicity = new ArrayList<>();
        itemShopPublicity = new ArrayList<>();
        shopPublicity = new ArrayList<>();
        originalImages = new ArrayList<>();
        localImagePaths = new ArrayList<>();
        thumbnailImages = new ArrayList<>();
        selectedIndex = -1;
    }

    /**
     * Returns true only when the full parse ran. It returns false for a null json or context, a
     * type of 19 or more, or a message hit by the country filter; in the last two cases type, and
     * for the filter also code and clientId, are already set while every other field keeps its
     * prior value.
     */
    public boolean parseJson(JSONObject json, Context context) {
        boolean parsed = false;

        if(json == null || context == null)
            return false;

        setType(json.optInt("type"));
        // only types below 19 are parsed
        if(getType() < 19) {
            setCode(json.optString("code"));
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(getCode());
            boolean inCountry = false;
            // Compares each blocked country with MyProfile's country after lowering both, so "KR"
            // matches "kr"; the loop stops at the first match.
            for(int k = 0 ; k < profile.getBlockFanGameCountries().size() ; k++) {
                String country = (String) profile.getBlockFanGameCountries().get(k);
                if(country.toLowerCase().equals(MyProfile.getInstance().getCountry().toLowerCase())) {
                    inCountry = true;
                    break;
                }
            }

            setClientId(json.optString("clientId"));
            // in a listed country, messages of types 7 to 10 or with a client id are not parsed
            if(!(inCountry && (getType() == 7 || getType() == 8 || getType() == 9 || getType() == 10 || !getClientId().isEmpty()))) {
                setId(json.optInt("id"));
                setMessage(json.optString("message"));
                setMessageType(json.optString("messageType"));
                setOriginalImageUrl(json.optString("originalImageUrl"));
                setThumbnailImageUrl(json.optString("thumbnailImageUrl"));

                // Both arrays must be present; if either is missing, the three image lists keep
                // what they held, which for a new message is empty.
                JSONArray originImage = json.optJSONArray("originImage");
                JSONArray thumbImage = json.optJSONArray("thumbImage");
                if(originImage != null && thumbImage != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    ArrayList<String> localItems = new ArrayList<>();
                    ArrayList<String> thumbUrls = new ArrayList<>();
                    // The length comes from originImage alone; a shorter thumbImage yields "" from
                    // optString for the missing indexes, so three originals and two thumbnails
                    // still give three thumbnail entries, the last one empty.
                    for(int i = 0 ; i < originImage.length() ; i++) {
                        urls.add(originImage.optString(i));
                        // An empty URL gets an empty local path, so localItems keeps the same
                        // length as urls and its indexes line up with them.
                        if(!TextUtils.isEmpty(originImage.optString(i))) {
                            // The local path is the external cache directory plus the file name
                            // FileUtils takes from the URL, so two URLs with the same file name
                            // map to the same path.
                            File file = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(originImage.optString(i)));
                            localItems.add(file.getAbsolutePath());
                        } else {
                            localItems.add("");
                        }
                        thumbUrls.add(thumbImage.optString(i));
                    }
                    setOriginalImages(urls);
                    setLocalImagePaths(localItems);
                    setThumbnailImages(thumbUrls);
                }

                setVoiceFile(json.optString("voiceFile"));
                // The server sends seconds as a decimal string; it is scaled and truncated to
                // whole milliseconds, e.g. "2.5" becomes 2500 and "1.0005" becomes 1000, while an
                // empty or missing value becomes 0. A non-numeric string makes Float.valueOf throw
                // NumberFormatException, which is not caught here.
                setVoiceFileDuration((int)((!json.optString("voiceFileDuration").isEmpty() ? Float.valueOf(json.optString("voiceFileDuration")) : 0) * 1000));
                setMovieFile(json.optString("movieFile"));
                setMovieFileThumbnail(json.optString("movieFileThumbnail"));
                // Only a non-empty thumbnail URL gets a local cache path; otherwise
                // localMovieFileThumbnail keeps its previous value.
                if(!TextUtils.isEmpty(getMovieFileThumbnail())) {
                    File file = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(getMovieFileThumbnail()));
                    setLocalMovieFileThumbnail(file.getAbsolutePath());
                }
                // Same seconds-to-milliseconds conversion as the voice duration above.
                setMovieFileDuration((int)((!json.optString("movieFileDuration").isEmpty() ? Float.valueOf(json.optString("movieFileDuration")) : 0) * 1000));
                setImage("y".equals(json.optString("isImage")));
                setVoice("y".equals(json.optString("isVoice")));
                setMovie(json.optString("isMovie").equals("y"));
                setPlayPurchased("y".equals(json.optString("isPlayPurchased")));
                setUserId(json.optString("userId"));
                setToCode(json.optString("toCode"));
                // isNotice is tested against "on", not against the "y" used by the other flags.
                setNotice("on".equals(json.optString("isNotice")));
                setNick(json.optString("nick"));
                setUserDeleted("y".equals(json.optString("isUserDeleted")));
                setReadCnt(json.optInt("readCnt"));
                setMessageHistoryId(json.optInt("messageHistoryId"));
                setCelebrityMessageHistoryId(json.optString("celebrityMessageHistoryId"));
                setReplyCnt(json.optInt("replyCnt"));
                setAppLink(json.optString("appLink"));
                setLink(json.optString("link"));
                setLinkMessage(json.optString("linkMessage"));
                setYoutubeId(json.optString("youtubeId"));
                setYoutubeThumbnailUrl(json.optString("youtubeThumbnailUrl"));
                setCreatedAt(AppUtil.parseDate(json.optString("createdAt"), context.getResources().getString(R.string.server_date_template)));

                JSONArray messageDetail = json.optJSONArray("messageDetail");
                if(messageDetail != null) {
                    Message3 msg = new Message3();
                    // Only the first element of messageDetail is handed to Message3.fromJson; any
                    // further elements are ignored.
                    msg.fromJson(messageDetail.optJSONObject(0), context);
                    setMessageDetail(msg);
                }

                JSONObject scrapMessage = json.optJSONObject("scrapMessage");
                if(scrapMessage != null) {
                    Message2 msg = new Message2();
                    // The nested result is not checked, so the scrap message is attached even when
                    // its own parseJson returned false, holding only the fields set before it
                    // stopped.
                    msg.parseJson(scrapMessage, context);
                    setScrapMessage(msg);
                }

                JSONArray celebrityMessageDetail = json.optJSONArray("celebrityMessageDetail");
                if(celebrityMessageDetail != null && celebrityMessageDetail.optJSONObject(0) != null) {
                    JSONObject obj = celebrityMessageDetail.optJSONObject(0);
                    TextQuad msg = new TextQuad();
                    // The four TextQuad slots take, in order, type, body, isSecret and
                    // celebrityCode.
                    msg.firstText = obj.optString("type");
                    msg.secondText = obj.optString("body");
                    msg.thirdText = obj.optString("isSecret");
                    msg.fourthText = obj.optString("celebrityCode");
                    setCelebrityDetail(msg);
                }

                JSONObject clientInfo = json.optJSONObject("clientInfo");
                if(clientInfo != null) {
                    // On a device whose language code is "ko" the name field is kept; on any other
                    // language a non-empty nameEn replaces it, still stored through setNameKo, so
                    // an English device with both names set gets nameEn.
                    boolean isKorean = "ko".equals(AppUtil.getLanguageCode(context));
                    Game item = new Game();
                    item.setNameKo(clientInfo.optString("name"));
                    if(!isKorean && !TextUtils.isEmpty(clientInfo.optString("nameEn"))) {
                        item.setNameKo(clientInfo.optString("nameEn"));
                    }
                    setClientInfo(item);
                }

                // Each publicity array that is present replaces the whole list built in the
                // constructor; an absent one leaves the previous list in place.
                JSONArray celebrityPublicity = json.optJSONArray("celebrityPublicity");
                if(celebrityPublicity != null) {
                    ArrayList<String> items = new ArrayList<>();
                    for(int i = 0 ; i < celebrityPublicity.length() ; i++) {
                        items.add(celebrityPublicity.optString(i));
                    }
                    setCelebrityPublicity(items);
                }

                JSONArray thirdPartyPublicity = json.optJSONArray("thirdPartyPublicity");
                if(thirdPartyPublicity != null) {
                    ArrayList<String> items = new ArrayList<>();
                    for(int i = 0 ; i < thirdPartyPublicity.length() ; i++) {
                        items.add(thirdPartyPublicity.optString(i));
                    }
                    setThirdPartyPublicity(items);
                }

                JSONArray itemShopPublicity = json.optJSONArray("itemShopPublicity");
                if(itemShopPublicity != null) {
                    ArrayList<ItemShopPublicity> items = new ArrayList<>();
                    for(int i = 0 ; i < itemShopPublicity.length() ; i++) {
                        // Each entry is given this message as its owner.
                        items.add(new ItemShopPublicity(this, itemShopPublicity.optJSONObject(i)));
                    }
                    setItemShopPublicity(items);
                }

                JSONArray shopPublicity = json.optJSONArray("shopPublicity");
                if(shopPublicity != null) {
                    ArrayList<ShopProduct> items = new ArrayList<>();
                    for(int i = 0 ; i < shopPublicity.length() ; i++) {
                        items.add(new ShopProduct(shopPublicity.optJSONObject(i), context));
                    }
                    setShopPublicity(items);
                }

                // Reached only after every field above has been read, so true means the whole
                // message was parsed.
                parsed = true;
            }
        }

        return parsed;
    }

    public int getMessageHistoryId() {
        return messageHistoryId;
    }

    public void setMessageHistoryId(int messageHistoryId) {
        this.messageHistoryId = messageHistoryId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setLocalImagePaths(ArrayList<String> localImagePaths) {
        this.localImagePaths = localImagePaths;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public void setThumbnailImages(ArrayList<String> thumbnailImages) {
        this.thumbnailImages = thumbnailImages;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCelebrityPublicity(ArrayList<String> celebrityPublicity) {
        this.celebrityPublicity = celebrityPublicity;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPlayPurchased(boolean playPurchased) {
        this.playPurchased = playPurchased;
    }

    public int getReadCnt() {
        return readCnt;
    }

    public void setThirdPartyPublicity(ArrayList<String> thirdPartyPublicity) {
        this.thirdPartyPublicity = thirdPartyPublicity;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setItemShopPublicity(ArrayList<ItemShopPublicity> itemShopPublicity) {
        this.itemShopPublicity = itemShopPublicity;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public void setMovie(boolean movie) {
        this.movie = movie;
    }

    public void setVoiceFileDuration(int voiceFileDuration) {
        this.voiceFileDuration = voiceFileDuration;
    }

    public boolean isImage() {
        return image;
    }

    public void setShopPublicity(ArrayList<ShopProduct> shopPublicity) {
        this.shopPublicity = shopPublicity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMovieFileDuration(int movieFileDuration) {
        this.movieFileDuration = movieFileDuration;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getCelebrityPublicityAt(int index) {
        // Returns "" instead of throwing for an index outside the list, e.g. -1 or size();
        // getThirdPartyPublicityAt does the same, while the item-shop and shop versions return
        // null.
        return index >= 0 && index < celebrityPublicity.size() ? celebrityPublicity.get(index) : "";
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isPlayPurchased() {
        return playPurchased;
    }

    public String getThirdPartyPublicityAt(int index) {
        return index >= 0 && index < thirdPartyPublicity.size() ? thirdPartyPublicity.get(index) : "";
    }

    public void setLinkMessage(String linkMessage) {
        this.linkMessage = linkMessage;
    }

    public boolean isUserDeleted() {
        return userDeleted;
    }

    public ItemShopPublicity getItemShopPublicityAt(int index) {
        return index >= 0 && index < itemShopPublicity.size() ? itemShopPublicity.get(index) : null;
    }

    public String getCode() {
        return code;
    }

    public void setVoiceFile(String voiceFile) {
        this.voiceFile = voiceFile;
    }

    public ShopProduct getShopPublicityAt(int index) {
        return index >= 0 && index < shopPublicity.size() ? shopPublicity.get(index) : null;
    }

    public String getNick() {
        return nick;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMessage() {
        return message;
    }

    public void setMovieFile(String movieFile) {
        this.movieFile = movieFile;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMovieFileThumbnail(String movieFileThumbnail) {
        this.movieFileThumbnail = movieFileThumbnail;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setLocalMovieFileThumbnail(String localMovieFileThumbnail) {
        this.localMovieFileThumbnail = localMovieFileThumbnail;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setYoutubeThumbnailUrl(String youtubeThumbnailUrl) {
        this.youtubeThumbnailUrl = youtubeThumbnailUrl;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getLink() {
        return link;
    }

    public void setCelebrityMessageHistoryId(String celebrityMessageHistoryId) {
        this.celebrityMessageHistoryId = celebrityMessageHistoryId;
    }

    public String getLinkMessage() {
        return linkMessage;
    }

    public String getVoiceFile() {
        return voiceFile;
    }

    public int getVoiceFileDuration() {
        return voiceFileDuration;
    }

    public Message3 getMessageDetail() {
        return messageDetail;
    }

    public String getClientId() {
        return clientId;
    }

    public Game getClientInfo() {
        return clientInfo;
    }

    public boolean isMovie() {
        return movie;
    }
}
