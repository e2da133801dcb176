/*
 * Holds one message with its sender, text, celebrity message fields, read state and optional
 * attachments. fromJson fills it from a server JSON object. Plain strings and numbers go through
 * the setters, date strings are parsed with the server date template resource, and "y" flags
 * become booleans. Nested objects become a letter ShopItem, a stamp ShopItem, a Banner3, an
 * ImageInfo for an uploaded image and a LabelCount for an uploaded voice clip, each set only when
 * its key holds an object. The other methods are plain getters and setters.
 */
package com.mivafen.gimme.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class Message3 implements Serializable {
	/**
	 * String fields start empty rather than null, so on an instance that was never filled the
	 * getters return "" instead of null.
	 */
	private int id = 0;
	private String userId = "";
	private String nick = "";
	private long date = 0;
	private String message = "";
	private String celebrityMessage = "";
	private String celebrityMessageId = "";
	private int celebrityMessageType = 0;
	private String celebrityCode = "";
	private String userProfileImage = "";
	private String userProfileThumbnailImage = "";
	private String userDecoImage = "";
	private String userDecoThumbnailImage = "";
	private String totalPoint = "";
	private boolean expired = false;
	private boolean userDeleted = false;
	private boolean messageChecked;
	private long checkedTime;
	/**
	 * Attachment fields stay null unless fromJson finds the matching nested object and accepts it.
	 */
	private ShopItem letterImage = null;
	private ShopItem stampImage = null;
	private Banner3 visibleImage = null;
	private ImageInfo imageUserUpload = null;
	private LabelCount voiceUserUpload = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setImageUserUpload(ImageInfo imageUserUpload) {
		this.imageUserUpload = imageUserUpload;
	}

	public void setLetterImage(ShopItem letterImage) {
		this.letterImage = letterImage;
	}

	public void setVisibleImage(Banner3 visibleImage) {
		this.visibleImage = visibleImage;
	}

	public void setVoiceUserUpload(LabelCount voiceUserUpload) {
		this.voiceUserUpload = voiceUserUpload;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Does nothing unless both arguments are non-null; the context supplies the date template, the
	 * language code and the cache directory. Attachments whose key is absent are not reset, so
	 * calling this twice on one instance can keep an attachment from the first call.
	 */
	public void fromJson(JSONObject jsonObject, Context context) {
		if (jsonObject != null && context != null) {
			setId(jsonObject.optInt("id"));
			setUserId(jsonObject.optString("userId"));
			setNick(jsonObject.optString("nick"));
			setMessage(jsonObject.optString("message"));
			setCelebrityMessage(jsonObject.optString("celebrityMessage"));
			setCelebrityMessageId(jsonObject.optString("celebrityMessageId"));
			setCelebrityMessageType(jsonObject.optInt("celebrityMessageType"));
			setCelebrityCode(jsonObject.optString("celebrityCode"));
			// The date and the checked time both go through AppUtil.parseDate with the same
			// template resource, so the server must send both in that one format.
			setDate(AppUtil.parseDate(jsonObject.optString("date"), context.getResources().getString(R.string.server_date_template)));
			setUserProfileImage(jsonObject.optString("userProfileImage"));
			setUserProfileThumbnailImage(jsonObject.optString("userProfileThumbnailImage"));
			setUserDecoImage(jsonObject.optString("userDecoImage"));
			setUserDecoThumbnailImage(jsonObject.optString("userDecoThumbnailImage"));
			setTotalPoint(jsonObject.optString("totalPoint"));

			// Each flag reads "y" as true and anything else, including a missing key, as false.
			setExpired(jsonObject.optString("isExpired").equals("y"));
			setUserDeleted("y".equals(jsonObject.optString("isUserDeleted")));
			setMessageChecked("y".equals(jsonObject.optString("isMessageChecked")));
			setCheckedTime(AppUtil.parseDate(jsonObject.optString("messageCheckedTime"), context.getResources().getString(R.string.server_date_template)));

			JSONObject letterImageObject = jsonObject.optJSONObject("letterImage");
			if (letterImageObject != null) {
				// The letter is stored only if load reports success; a failed load leaves the
				// previous value in place.
				ShopItem shopItem = new ShopItem(0);
				if (shopItem.load(context, letterImageObject)) {
					setLetterImage(shopItem);
				}
			}
			JSONObject stampImageObject = jsonObject.optJSONObject("stampImage");
			if (stampImageObject != null) {
				// Same accept-on-success rule for the stamp, built with the other ShopItem
				// constructor argument.
				ShopItem shopItem = new ShopItem(1);
				if (shopItem.load(context, stampImageObject)) {
					setStampImage(shopItem);
				}
			}
			JSONObject visibleImageObject = jsonObject.optJSONObject("visibleImage");
			if (visibleImageObject != null) {
				Banner3 banner = new Banner3();
				// Banner fields are copied directly from the nested object; permission is true
				// only for "y", and the use count stays the raw "cnt" string.
				banner.id = visibleImageObject.optInt("id");
				banner.name = visibleImageObject.optString("name");
				// Non-Korean locales prefer the English name when the server provides one
				if (!"ko".equals(AppUtil.getLanguageCode(context))) {
					if (!TextUtils.isEmpty(visibleImageObject.optString("nameEn"))) {
						banner.name = visibleImageObject.optString("nameEn");
					}
				}
				banner.imageUrl = visibleImageObject.optString("image");
				banner.level = visibleImageObject.optString("level");
				banner.point = visibleImageObject.optString("point");
				banner.permission = visibleImageObject.optString("permission").equals("y");
				banner.usedCount = visibleImageObject.optString("cnt");
				setVisibleImage(banner);
			}

			JSONObject imageUserUploadObject = jsonObject.optJSONObject("imageUserUpload");
			if (imageUserUploadObject != null) {
				ImageInfo textBundle = new ImageInfo();
				// The original path is a local path in the external cache directory named after
				// the file name in the image URL. It is set only when the image URL is non-empty.
				textBundle.thumbnailUrl = imageUserUploadObject.optString("thumbnail");
				textBundle.originalUrl = imageUserUploadObject.optString("image");
				if (!TextUtils.isEmpty(textBundle.originalUrl)) {
					textBundle.originalPath = new File(context.getExternalCacheDir(), FileUtils.getFileNameFromUri(textBundle.originalUrl)).getAbsolutePath();
				}
				setImageUserUpload(textBundle);
			}

			JSONObject voiceUserUploadObject = jsonObject.optJSONObject("voiceUserUpload");
			if (voiceUserUploadObject != null) {
				LabelCount labelCount = new LabelCount();
				labelCount.label = voiceUserUploadObject.optString("voiceFile");
				// voiceFileDuration holds seconds as text. An empty value gives 0; otherwise
				// Float.valueOf parses it, and a non-numeric value throws NumberFormatException
				// out of fromJson.
				float second = voiceUserUploadObject.optString("voiceFileDuration").isEmpty() ? 0 : Float.valueOf(voiceUserUploadObject.optString("voiceFileDuration"));
				// Seconds become whole milliseconds by truncation: "2.5" gives 2500, and "0.0019"
				// gives 1.9, cut to 1.
				labelCount.count = (int) (second * 1000);
				setVoiceUserUpload(labelCount);
			}
		}
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}


	public long getDate() {
		return date;
	}

	public void setCelebrityMessageType(int celebrityMessageType) {
		this.celebrityMessageType = celebrityMessageType;
	}

	public void setCheckedTime(long checkedTime) {
		this.checkedTime = checkedTime;
	}

	public void setStampImage(ShopItem stampImage) {
		this.stampImage = stampImage;
	}

	public void setUserDeleted(boolean userDeleted) {
		this.userDeleted = userDeleted;
	}

	public void setMessageChecked(boolean messageChecked) {
		this.messageChecked = messageChecked;
	}

	public String getUserId() {
		return userId;
	}

	public void setCelebrityMessage(String celebrityMessage) {
		this.celebrityMessage = celebrityMessage;
	}

	public void setCelebrityMessageId(String celebrityMessageId) {
		this.celebrityMessageId = celebrityMessageId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCelebrityMessage() {
		return celebrityMessage;
	}

	public String getCelebrityMessageId() {
		return celebrityMessageId;
	}

	public int getCelebrityMessageType() {
		return celebrityMessageType;
	}

	public void setCelebrityCode(String celebrityCode) {
		this.celebrityCode = celebrityCode;
	}

	public String getCelebrityCode() {
		return celebrityCode;
	}

	public String getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(String totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setUserProfileImage(String userProfileImage) {
		this.userProfileImage = userProfileImage;
	}

	public void setUserProfileThumbnailImage(String userProfileThumbnailImage) {
		this.userProfileThumbnailImage = userProfileThumbnailImage;
	}

	public void setUserDecoImage(String userDecoImage) {
		this.userDecoImage = userDecoImage;
	}

	public void setUserDecoThumbnailImage(String userDecoThumbnailImage) {
		this.userDecoThumbnailImage = userDecoThumbnailImage;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean isUserDeleted() {
		return userDeleted;
	}


	public String getUserProfileImage() {
		return userProfileImage;
	}

	public String getUserProfileThumbnailImage() {
		return userProfileThumbnailImage;
	}

	public String getUserDecoImage() {
		return userDecoImage;
	}

	public String getUserDecoThumbnailImage() {
		return userDecoThumbnailImage;
	}

	public ShopItem getLetterImage() {
		return letterImage;
	}

	public ShopItem getStampImage() {
		return stampImage;
	}

	public Banner3 getVisibleImage() {
		return visibleImage;
	}

	public ImageInfo getImageUserUpload() {
		return imageUserUpload;
	}

	public LabelCount getVoiceUserUpload() {
		return voiceUserUpload;
	}

	public long getCheckedTime() {
		return checkedTime;
	}

	public boolean isMessageChecked() {
		return messageChecked;
	}
}
