/*
 * Drives the screen where a fan writes a reply to a celebrity. The reply can carry text, a
 * picture, a voice recording, a gift, a letter paper and a stamp, and is sent through
 * ServerClient. Server answers arrive in onResponse, chosen by baseKey, and are parsed into the
 * letter and stamp menus, the gift map or the profile. Many visible updates are not done inline
 * but queued as numbered messages to messageHandler. A letter or stamp choice is edited in
 * selectedItemId while menuMode is open, and is copied into letterMenuState or stampMenuState, and
 * saved per celebrity code, only when the OK button is pressed. Picture, voice and gift results
 * come back through onActivityResult, and download and purchase events come through
 * GimmeBroadcastReceiver callbacks set up in onCreate.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.CustomScrollView;
import com.mivafen.gimme.custom.OnScrollChangedListener;
import com.mivafen.gimme.custom.ViewBoundsAnimation;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.ItemDetail;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.PurchaseCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the listener interfaces on the activity itself lets each callback read and change
 * the same fields directly. These callbacks cover text edits, clicks, body touches, the preview
 * animation, scrolling, server responses and the download and purchase events.
 */
public class ComposeMessageActivity extends CrashReportActivity
	implements TextWatcher,
		OnClickListener,
		OnTouchListener,
		AnimationListener,
		com.android.volley.a.ViewImageListener,
		OnScrollChangedListener,
		ResponseListener,
		DownloadCompleteListener,
		PurchaseCompleteListener
{
	/** Static Reference */
	private static	ComposeMessageActivity	instance;
	
	/* Main Layers */
	
	private View								mainLayout = null;
	
	/* Views */
	
	private Button						backButton;				// 뒤로버튼
	/**
	 * onTextChanged sets its enabled state from menuMode, enabling it only when menuMode is
	 * MENU_NONE.
	 */
	Button								sendButton;				// 전송버튼
	NetworkImageView					profileImage;			// 프로필이미지
	NetworkImageView					profileDecoImage;		// 프로필장식이미지
	Bitmap								attachedBitmap;
	TextView							profileNameText;		// 프로필이름
	ImageView							stampImage;				// 우표이미지
	/**
	 * Limited to 200 characters in initViews; onTouch and onScrollChanged hide the keyboard tied
	 * to this field.
	 */
	EditText							messageInput;			// 글입력창
	NetworkImageView					pictureImage;			// 이미지
	private View						pictureLayer;			// 이미지선택
	View								pictureAttachLayer;		// 이미지터치
	private Button						pictureDeleteButton;	// 이미지지우기
	TextView							voiceTimeText;			// 음성시간
	private View 						voiceLayer;				// 음성선택
	View								voiceAttachLayer;		// 음성터치
	private Button						voiceDeleteButton;		// 음성지우기
	NetworkImageView					giftImage;				// 선물
	TextView							giftDesc;				// 선물설명
	TextView							giftPoint;				// 선물포인트
	View								giftDefaultLayer;		// 선물비터치
	View								giftAttachLayer;		// 선물터치
	private Button						giftDeleteButton;		// 선물지우기
	
	View								letterMenuView;			// 편지메뉴
	TextView							letterPointText;		// 편지포인트
	View								stampMenuView;			// 우표메뉴
	TextView							stampPointText;			// 우표포인트
	HorizontalScrollView	 			menuItemScroll;			// 항목메뉴
	LinearLayout 						menuItemContainer;		// 컨테이너
	private Button						menuItemBackButton;		// 뒤로버튼
	private Button						menuItemOkButton;		// 확인버튼
	private TextView					menuItemText;			// 선정항목이름
	private ImageView					letterBgTopImage;		// 편지상단
	private ImageView					letterBgMiddleImage;	// 편지중단
	private ImageView					letterBgBottomImage;	// 편지하단
	
	/* Images */
	
	private Bitmap						topBackgroundBitmap;	// 상단배경화면
	/**
	 * Scaled to a dip9 square and tiled in both directions, so it fills the middle strip whatever
	 * height the letter body has.
	 */
	private Bitmap						bodyBackgroundBitmap;	// 중간배경화면
	private Bitmap						bottomBackgroundBitmap;	// 하단배경화면
	
	/* Layers */
	
	ImageView							previewImage;			// 미리보기
	private View						previewLayer;			// 미리보기선택
	View								bodyLayer;				// 본체선택
	private View						menuItemLayer;			// 항목선택
	private View						linkLayout;
	TextView							linkEnterText;			// 엔터
	private NetworkImageView			linkProfileImage;		// 관계자
	TextView							linkMsgText;			// 본문
	ImageView							linkIconImage;			// 아이콘
	
	/* State */
	
	int									selectedItemId;
	/**
	 * Id of the message being answered, sent as the messageId parameter; it stays 0 when the
	 * intent carries no celebrity_message_info.
	 */
	int									messageId;
	/**
	 * Fixed cache path picture_attach.jpg, set in onCreate; showAttachPictureMenu tests the same
	 * file name to decide whether to offer its delete entry.
	 */
	File								pictureFile;
	/**
	 * Null until the audio player returns save=true; at that point any earlier file is deleted and
	 * this field takes the new path.
	 */
	File								voiceFile;
	private boolean						openVoiceRecorderOnStart;
	
	/* Instances */
	
	Context 							context;
	/**
	 * Created in onCreate with this activity as its ResponseListener, so its replies land in
	 * onResponse.
	 */
	ServerClient			 			requestManager;
	/**
	 * Registered for the download and purchase actions in onCreate and unregistered in onDestroy.
	 */
	private GimmeBroadcastReceiver		eventReceiver;
	/**
	 * Cleared after a successful dismiss, so showProgressDialog builds a new dialog next time.
	 */
	private ProgressDialog 				progressDialog;
	Message2		 			    	celebrityMessage;
	CelebrityProfile					celebrity;
	
	/* States */
	
	private ShopProduct giftGoods = null;
	/**
	 * Letter menu entries plus the committed choice. Its selectedIndex holds an item id, not a
	 * list position, and is restored from preferences keyed by celebrity code.
	 */
	LetterList letterMenuState = new LetterList(this);
	/**
	 * Same structure for stamps; loadStampMenu rebuilds its items and menuItemOk commits into its
	 * selectedIndex.
	 */
	StampList stampMenuState = new StampList(this);
	/**
	 * Filled from purchase_gift_goods_info at start or from the gift shop result; an itemCount
	 * above zero alone is enough to make a message sendable.
	 */
	GiftBoxState giftState = new GiftBoxState(this);
	/**
	 * Keys are the kind digit followed by the id, for example kind 2 with id 37 gives "237". The
	 * whole map is replaced only after a successful parse of a SUCCESS response for baseKey 140.
	 */
	private HashMap<String, ItemDetail> shopItemMap = new HashMap<String, ItemDetail>();
	
	/* Modes */
	
	MenuState menuMode = MenuState.MENU_NONE;
	
	/** Listener: 우표항목 클릭스위치 */
	private OnClickListener stampItemClickListener = new ComposeMessageItemClickListener(this);
	/** Listener: 편지항목 클릭스위치 */
	private OnClickListener letterItemClickListener = new ComposeMessageItemBuyClickListener(this);
	/** Listener: 쇼핑몰항목 클릭스위치 */
	private OnClickListener itemShopClickListener = new ComposeMessageShopClickListener(this);
	/** Listener: 연예계상품전시항목 클릭스위치 */
	private OnClickListener celebrityShopClickListener = new ComposeMessageCelebrityClickListener(this);
	/** Messages */
	Handler messageHandler = new ComposeMessageHandler(this);
	
	/**
	 * 주어진 뷰 객체의 비트맵화상을 얻는다.
	 * @param view 뷰 객체.
	 * @return 뷰 객체의 화상을 얻는 비트맵 객체.
	 */
	Bitmap captureViewBitmap(View view)
	{
		// Builds the drawing cache and calls createBitmap on it before caching is turned off
		// again; the returned bitmap is what the caller keeps. If getDrawingCache yields null,
		// createBitmap throws NullPointerException, which is caught, and the method returns null.
		// expandPreview checks for that null.
		Bitmap bitmap = null;
		try
		{
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 우표식별자에 해당한 객체를 얻는다.
	 */
	ShopItem findStampById(int id)
	{
		// Linear search of stampMenuState.items by item id. It skips the shop, celebrity-shop and
		// divider entries, which carry a null message, and returns null when the id is absent, for
		// instance after a reload no longer lists that stamp.
		ShopItem cursor = null;
		for (MessageEntry t_entry : stampMenuState.items) {
			if (t_entry.message != null && t_entry.message.getId() == id) {
				cursor = t_entry.message;
				break;
			}
		}
		return cursor;
	}
	
	/** 정적뷰들을 준비한다. */
	private void initViews()
	{
		// Main Layout
		mainLayout = findViewById(R.id.layoutMain);
		// Top
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		sendButton = (Button)findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		// Body
		profileImage = (NetworkImageView)findViewById(R.id.profile);
		profileImage.setDefaultImageResId(R.drawable.img_profile_default);
		profileDecoImage = (NetworkImageView)findViewById(R.id.profile_deco);
		profileNameText = (TextView)findViewById(R.id.profile_name);
		stampImage = (ImageView)findViewById(R.id.stamp);
		messageInput = (EditText)findViewById(R.id.message);
		// The body text is sent unchanged as the body parameter in loadSendItems, so this filter
		// is the only length limit applied here.
		messageInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		// Registering the activity makes onTextChanged run on every edit, which is where the send
		// button's enabled state is set.
		messageInput.addTextChangedListener(this);
		pictureImage = (NetworkImageView)findViewById(R.id.picture);
		// Layers
		pictureLayer = findViewById(R.id.picture_layer);
		pictureLayer.setOnClickListener(this);
		pictureAttachLayer = findViewById(R.id.picture_attach);
		pictureDeleteButton = (Button)findViewById(R.id.picture_delete);
		pictureDeleteButton.setOnClickListener(this);
		voiceTimeText = (TextView)findViewById(R.id.voice_time);
		voiceLayer = findViewById(R.id.voice_layer);
		voiceLayer.setOnClickListener(this);
		voiceAttachLayer = findViewById(R.id.voice_attach);
		voiceDeleteButton = (Button)findViewById(R.id.voice_delete);
		voiceDeleteButton.setOnClickListener(this);
		giftImage = (NetworkImageView)findViewById(R.id.gift);
		giftDesc = (TextView)findViewById(R.id.gift_desc);
		giftPoint = (TextView)findViewById(R.id.gift_point);
		giftDefaultLayer = findViewById(R.id.gift_default);
		giftDefaultLayer.setOnClickListener(this);
		giftAttachLayer = findViewById(R.id.gift_attach);
		giftDeleteButton = (Button)findViewById(R.id.gift_delete);
		giftDeleteButton.setOnClickListener(this);
		// Bottom
		letterMenuView = findViewById(R.id.letter_menu);
		letterMenuView.setOnClickListener(this);
		letterPointText = (TextView)findViewById(R.id.letter_point);
		stampMenuView = findViewById(R.id.stamp_menu);
		stampMenuView.setOnClickListener(this);
		stampPointText = (TextView)findViewById(R.id.stamp_point);
		menuItemScroll = (HorizontalScrollView)findViewById(R.id.menu_item_scroll);
		menuItemContainer = (LinearLayout)findViewById(R.id.menu_item_container);
		menuItemBackButton = (Button)findViewById(R.id.menu_item_back);
		menuItemBackButton.setOnClickListener(this);
		menuItemOkButton = (Button)findViewById(R.id.menu_item_ok);
		menuItemOkButton.setOnClickListener(this);
		menuItemText = (TextView)findViewById(R.id.menu_item_text);
		letterBgTopImage = (ImageView)findViewById(R.id.letter_bg_top);
		letterBgMiddleImage = (ImageView)findViewById(R.id.letter_bg_middle);
		letterBgBottomImage = (ImageView)findViewById(R.id.letter_bg_bottom);
		
		// Previews
		previewImage = (ImageView)findViewById(R.id.preview);
		previewLayer = findViewById(R.id.preview_layer);
		
		bodyLayer = findViewById(R.id.body_layer);
		// Only bodyLayer gets a touch listener, and onTouch compares v against it before acting.
		bodyLayer.setOnTouchListener(this);
		
		// Popup Layers
		
		menuItemLayer = findViewById(R.id.menu_item_layer);
		linkLayout = findViewById(R.id.link_layout);
		linkEnterText = (TextView)findViewById(R.id.link_enter);
		linkProfileImage = (NetworkImageView)findViewById(R.id.link_profile);
		linkMsgText = (TextView)findViewById(R.id.link_msg);
		linkIconImage = (ImageView)findViewById(R.id.link_icon);
		
		linkEnterText.setText("\u3134");
		// Needs celebrity to be set already, which is why onCreate reads the intent extras before
		// calling initViews.
		linkProfileImage.setCropCircle(true);
		linkProfileImage.setImageUrl(celebrity.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
	}
	
	/** "진행률" 대화창을 띄운다. */
	void showProgressDialog(Context context)
	{
		// A new dialog is shown only when none is showing, so repeated calls do not stack dialogs.
		// Any exception from ProgressDialog.show is printed and swallowed, leaving progressDialog
		// as it was.
		if (progressDialog == null
			|| !progressDialog.isShowing()) {
			try {
				progressDialog = ProgressDialog.show(
					context, null, context.getResources().getString(R.string.please_wait), true, false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 편지배경을 적용한다.
	 * @param p_shopItem
	 */
	@SuppressWarnings("deprecation")
	void applyLetterBackground(ShopItem p_shopItem)
	{
		// 비트맵을 쓸지, 아니면 파일경로에서 바로 그릴지
		boolean use_bitmaps = true;
		// Three cases. A permitted new-type letter with all three files on disk is decoded from
		// those files. A new-type letter with its files present but not permitted is drawn
		// straight from its file paths, and the bitmap fields are left untouched. Anything else,
		// including a null item or a missing file, falls back to the bundled default images.
		if (p_shopItem != null 
			&& p_shopItem.isNewImageType() 
			&& FileUtils.hasContentAtPath(p_shopItem.getTopPath())
			&& FileUtils.hasContentAtPath(p_shopItem.getMiddlePath()) 
			&& FileUtils.hasContentAtPath(p_shopItem.getBottomPath())
		) {
			if (p_shopItem.isPermitted()) {
				topBackgroundBitmap = bodyBackgroundBitmap = bottomBackgroundBitmap = null;
				// Decoded afresh for the letter applied; onDestroy recycles these fields.
				if (topBackgroundBitmap == null) {
					topBackgroundBitmap = BitmapFactory.decodeFile(p_shopItem.getTopPath());		
					// Top and bottom strips are scaled to fixed sizes, dip360 by dip107 and dip360
					// by dip179. The middle is scaled to a small square because it is tiled.
					topBackgroundBitmap = Bitmap.createScaledBitmap(topBackgroundBitmap,
						getResources().getDimensionPixelSize(R.dimen.dip360),
						getResources().getDimensionPixelSize(R.dimen.dip107), true);
				}
				if (bodyBackgroundBitmap == null) {
					bodyBackgroundBitmap = BitmapFactory.decodeFile(p_shopItem.getMiddlePath());
					// A fixed dip9 tile keeps the repeat size the same for every letter, whatever
					// the size of the source image.
					bodyBackgroundBitmap = Bitmap.createScaledBitmap(bodyBackgroundBitmap,
						getResources().getDimensionPixelSize(R.dimen.dip9),
						getResources().getDimensionPixelSize(R.dimen.dip9), true);
				}
				if (bottomBackgroundBitmap == null) {
					bottomBackgroundBitmap = BitmapFactory.decodeFile(p_shopItem.getBottomPath());
					bottomBackgroundBitmap = Bitmap.createScaledBitmap(bottomBackgroundBitmap,
						getResources().getDimensionPixelSize(R.dimen.dip360),
						getResources().getDimensionPixelSize(R.dimen.dip179), true);
				}
			}
			else {
				// The drawables built below load from the three paths instead of the fields, so
				// the previous letter's bitmaps stay in the fields until the next decode or
				// onDestroy.
				use_bitmaps = false;
			}
		}
		else {
			topBackgroundBitmap = bodyBackgroundBitmap = bottomBackgroundBitmap = null;
			// Top background
			if (topBackgroundBitmap == null) {
				topBackgroundBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.dum_top_default);
				topBackgroundBitmap = Bitmap.createScaledBitmap(topBackgroundBitmap,
					getResources().getDimensionPixelSize(R.dimen.dip360),
					getResources().getDimensionPixelSize(R.dimen.dip107), true);
			}
			// Body background
			if (bodyBackgroundBitmap == null) {
				bodyBackgroundBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.dum_body_default);
				bodyBackgroundBitmap = Bitmap.createScaledBitmap(bodyBackgroundBitmap,
					getResources().getDimensionPixelSize(R.dimen.dip9),
					getResources().getDimensionPixelSize(R.dimen.dip9), true);
			}
			// Bottom background
			if (bottomBackgroundBitmap == null) {
				bottomBackgroundBitmap = BitmapFactory.decodeResource(
					getResources(), R.drawable.dum_bottom_default);
				bottomBackgroundBitmap = Bitmap.createScaledBitmap(bottomBackgroundBitmap,
					getResources().getDimensionPixelSize(R.dimen.dip360),
					getResources().getDimensionPixelSize(R.dimen.dip179), true);
			}
		}
		// Both branches build a BitmapDrawable, so the cast used for tiling below always holds.
		// When use_bitmaps is false, p_shopItem is non-null, because only the first case can clear
		// the flag.
		Drawable topDrawable = use_bitmaps 
			? new BitmapDrawable(getResources(), topBackgroundBitmap)
			: new BitmapDrawable(getResources(), p_shopItem.getTopPath());
		Drawable bodyDrawable = use_bitmaps 
			? new BitmapDrawable(getResources(), bodyBackgroundBitmap)
			: new BitmapDrawable(getResources(), p_shopItem.getMiddlePath());
		Drawable bottomDrawable = use_bitmaps 
			? new BitmapDrawable(getResources(), bottomBackgroundBitmap)
			: new BitmapDrawable(getResources(), p_shopItem.getBottomPath());
		// Texturing
		((BitmapDrawable)bodyDrawable).setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
		// Apply backgrounds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			letterBgMiddleImage.setBackground(bodyDrawable);
			letterBgTopImage.setBackground(topDrawable);
			letterBgBottomImage.setBackground(bottomDrawable);
		}
		else {
			letterBgMiddleImage.setBackgroundDrawable(bodyDrawable);
			letterBgTopImage.setBackgroundDrawable(topDrawable);
			letterBgBottomImage.setBackgroundDrawable(bottomDrawable);
		}
		// Update
		messageHandler.sendEmptyMessage(7);
	}

	/**
	 * 편지메뉴를 다시 적재한다.
	 * @param letter_paper_data 편지자료.
	 */
	private void loadLetterMenu(final JSONArray letter_paper_data)
	{
		// 기억
		int selected_id = menuMode == MenuState.MENU_LETTER ? selectedItemId : letterMenuState.selectedIndex;
		// 식별
		ArrayList<MessageEntry> unlocked_entries = new ArrayList<MessageEntry>();
		// selected_id is taken from the in-progress choice when the letter menu is open and from
		// the committed one otherwise, so a reload keeps whichever choice the user is looking at.
		ArrayList<MessageEntry> limited_entries = new ArrayList<MessageEntry>();
		ArrayList<MessageEntry> locked_entries = new ArrayList<MessageEntry>();
		boolean note_present = false;
		// Each JSON object becomes a type 3 entry, and objects that ShopItem.load rejects are
		// skipped. Default or permitted items go to locked_entries. The rest go to limited_entries
		// when they are celebrity items and to unlocked_entries otherwise. All three lists are
		// then sorted with MessageComparator.
		for (int i = 0; i < letter_paper_data.length(); ++i) {
			// 3: 상품항목, 0: 편지
			MessageEntry t_entry = new MessageEntry(this, 3, new ShopItem(0));
			if (t_entry.message.load(context, letter_paper_data.optJSONObject(i))) {
				if (t_entry.message.isDefaultType()
					|| t_entry.message.isPermitted()) {
					// 붙었거나 비잠긴 항목
					locked_entries.add(t_entry);
				}
				else {
					// 한정항목
					if (t_entry.message.isCelebrity()) {
						limited_entries.add(t_entry);
					}
					// 일반항목
					else {
						unlocked_entries.add(t_entry);
					}
				}
				// detect
				if (selected_id == t_entry.message.getId()) {
					note_present = true;
				}
			}
		}
		// 정리
		Collections.sort(unlocked_entries, new MessageComparator());
		Collections.sort(limited_entries, new MessageComparator());
		Collections.sort(locked_entries, new MessageComparator());
		// 재적재
		letterMenuState.items.clear();
		// 1. 쇼핑몰항목
		String itemshop_open = AppUtil.getStaticInfo(
			context, "pref_static_itemshop_open");
		// The list is laid out in this order: a shop entry plus at most three unlocked_entries
		// when the item shop is on; a celebrity-shop entry plus at most three limited_entries when
		// any exist; a divider only if something came before it; then every locked_entries item.
		// With the shop on, five unlocked, no limited and two locked items, that is shop, three
		// items, divider and two items, seven entries.
		if (TextUtils.equals(itemshop_open, "on")) {
			letterMenuState.items.add(new MessageEntry(this, 0, null));
			for (int i = 0; i < unlocked_entries.size() && i < 3; ++i) {
				letterMenuState.items.add(unlocked_entries.get(i));
			}
		}
		// 2. 연예인상점항목
		if (!limited_entries.isEmpty()) {
			letterMenuState.items.add(new MessageEntry(this, 1, null));
			for (int i = 0; i < limited_entries.size() && i < 3; ++i) {
				letterMenuState.items.add(limited_entries.get(i));
			}
		}
		if (!letterMenuState.items.isEmpty()) {
			letterMenuState.items.add(new MessageEntry(this, 2, null));
		}
		// 3. 사용가능항목
		for (int i = 0; i < locked_entries.size(); ++i) {
			letterMenuState.items.add(locked_entries.get(i));
		}
		// 조율: 선택된 항목이 없으면 첫 보유항목을 고른다.
		if (selected_id == -1 || !note_present) {
			// Falls back to the first permitted item's id when nothing was chosen (-1) or the
			// chosen id is missing from the new data. This writes letterMenuState.selectedIndex
			// even while the menu is open and leaves selectedItemId unchanged. If no item is
			// permitted, the old value stays.
			for (int i = 0; i < letterMenuState.items.size(); ++i) {
				ShopItem t_item = letterMenuState.items.get(i).message;
				if (t_item != null && t_item.isPermitted()) {
					letterMenuState.selectedIndex = t_item.getId();
					break;
				}
			}
		}
	}

	/**
	 * 편집가능화 조종 
	 * @param enabled
	 */
	private void setEditControlsEnabled(final boolean enabled)
	{
		// Passing false is used while a menu is open. The delete buttons hide but keep their
		// space, the inputs stop taking edits, and the item layer slides in with a title that
		// matches menuMode. Passing true reverses this and slides the layer out.
		pictureDeleteButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		voiceDeleteButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		giftDeleteButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		messageInput.setEnabled(enabled);
		pictureLayer.setEnabled(enabled);
		voiceLayer.setEnabled(enabled);
		if (enabled) {
			menuItemLayer.setVisibility(View.INVISIBLE);
			menuItemLayer.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.viewflipper_slide_out_left));
		}
		else {
			menuItemLayer.setVisibility(View.VISIBLE);
			menuItemLayer.startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.viewflipper_slide_in_right));
			// Any mode other than MENU_LETTER shows the stamp title, so menuMode must already be
			// set before this is called with false, as onClick does.
			menuItemText.setText(menuMode == MenuState.MENU_LETTER
				? R.string.compose_message_menu_letter
				: R.string.compose_message_menu_stamp);
		}
	}

	/**
	 * 편지식별자에 해당한 객체를 얻는다.
	 * @param id
	 * @return 편지객체
	 */
	ShopItem findLetterById(int id)
	{
		// Same search as findStampById, but over letterMenuState.items. loadSendItems and
		// onDownloadComplete rely on the null it returns for an id that is not listed.
		ShopItem cursor = null;
		for (MessageEntry t_entry : letterMenuState.items) {
			if (t_entry.message != null && t_entry.message.getId() == id) {
				cursor = t_entry.message;
				break;
			}
		}
		return cursor;
	}

	/** 
	 * 편지메뉴 또는 우표메뉴의 항목들을 초기화한다. 
	 */
	final void refreshMenuItems()
	{
		// Old item views are removed first. With MENU_NONE the method returns right after
		// clearing, leaving the bar empty.
		menuItemContainer.removeAllViews();
		ArrayList<MessageEntry> list = null;
		if (menuMode == MenuState.MENU_LETTER) {
			list = letterMenuState.items;
		}
		else if (menuMode == MenuState.MENU_STAMP) {
			list = stampMenuState.items;
		}
		else {
			return;
		}
		LayoutInflater inflater = getLayoutInflater();
		int scroll_offset = 0;
		int width = 0;
		// Each entry's position field picks the layout: 0 is the shop link, 1 the celebrity-shop
		// link, 2 the divider, and any other value an item thumbnail with its lock and point text.
		for (int i = 0; i < list.size(); ++i) {
			// 1. 몸체를 적재한다.
			View cursor = inflater.inflate(
				R.layout.compose_message_menu_item_inflate, null);
			int entry_type = list.get(i).position;
			ShopItem entry_item = list.get(i).message;
			// 2. 형태별로 항목을 구성한다.
			if (entry_type == 0) {
				// 쇼핑몰
				View layout = cursor.findViewById(R.id.itemshop_layout);
				layout.setVisibility(View.VISIBLE);
				layout.setOnClickListener(itemShopClickListener);
			}
			else if (entry_type == 1) {
				// 연예인상점
				View layout = cursor.findViewById(R.id.celebrityshop_layout);
				layout.setVisibility(View.VISIBLE);
				layout.setOnClickListener(celebrityShopClickListener);
				// 아이템샵이 열리지 않았을때 사라지는 검은 막대기
				String itemshop_open = AppUtil.getStaticInfo(
					context, "pref_static_itemshop_open");
				if (!TextUtils.equals(itemshop_open, "on")) {
					cursor.findViewById(R.id.celebrityshop_bar).setVisibility(View.INVISIBLE);
				}
			}
			else if (entry_type == 2) {
				// 구분선
				cursor.findViewById(R.id.divider_layout).setVisibility(View.VISIBLE);
				// 기억
				scroll_offset = width;
			}
			else {
				cursor.findViewById(R.id.item_layout).setVisibility(View.VISIBLE);
				// 현시
				ImageView thumb_image = (ImageView)cursor.findViewById(R.id.item_thumb);
				ImageView focus_image = (ImageView)cursor.findViewById(R.id.item_focus);
				FrameLayout lock_layout = (FrameLayout)cursor.findViewById(R.id.item_lock);
				TextView point_text = (TextView)cursor.findViewById(R.id.item_point);
				Button button = (Button) cursor.findViewById(R.id.item_button);
				button.setOnClickListener(menuMode == MenuState.MENU_LETTER 
					? letterItemClickListener
					: stampItemClickListener
				);
				// The tag is the index into the list currently shown, not the item id, so it stays
				// valid only until the next refreshMenuItems.
				button.setTag(Integer.valueOf(i));
				com.android.volley.a.ImageLoaderHolder.getImageLoader().get(entry_item.getThumbnailImage(),
					com.android.volley.toolbox.ImageLoader.getImageListener(thumb_image, 0, 0));
				// The highlight follows selectedItemId, the choice being edited, not the committed
				// selectedIndex.
				focus_image.setVisibility(entry_item.getId() == selectedItemId 
					? View.VISIBLE 
					: View.GONE);
				// Same lock test that loadLetterMenu and loadStampMenu use to keep an item out of
				// locked_entries.
				lock_layout.setVisibility(!entry_item.isDefaultType()
					&& !entry_item.isPermitted()
					? View.VISIBLE
					: View.GONE);
				point_text.setText(getResources().getString(
					R.string.compose_message_next_point, entry_item.getPoint())
				);
				if (menuMode == MenuState.MENU_LETTER) {
					thumb_image.setPadding(0, 0, 0, 0);
					lock_layout.setBackgroundColor(Color.parseColor("#7f000000"));
				}
				else {
					// Stamp thumbnails get a 4 px inset and a drawable lock background; letter
					// thumbnails fill the cell and get a flat colour overlay.
					thumb_image.setPadding(4, 4, 4, 4);
					lock_layout.setBackgroundResource(R.drawable.deco_stamp_lockbg);
				}
				// 처음과 나중
				if (i == 0) {
					cursor.findViewById(R.id.item_margin_left).setVisibility(View.VISIBLE);
				}
				if (i == list.size() - 1) {
					cursor.findViewById(R.id.item_margin_right).setVisibility(View.VISIBLE);
				}
			}
			// 3. 뷰 너비를 잰다.
			cursor.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// width is the sum of the measured widths of the views added so far. At the divider it
			// is copied into scroll_offset, so the offset is the combined width of every entry
			// before the divider.
			width += cursor.getMeasuredWidth();
			// 4. add
			menuItemContainer.addView(cursor);
		}
		// 기억
		final int final_offset =
			scroll_offset - getResources().getDimensionPixelSize(R.dimen.dip40);
		// The target stops dip40 short of the divider. For example, entries of 120, 90 and 90 px
		// before the divider give 300 minus dip40. With no divider the offset is 0 minus dip40.
		// Posting with a 100 ms delay lets the newly added views be laid out before
		// ScrollToPositionRunnable uses the value.
		menuItemScroll.postDelayed(
			new ScrollToPositionRunnable(this, final_offset), 100);
	}

	/**
	 * 우표메뉴를 다시 적재한다.
	 * @param stamp_data 우표자료.
	 */
	private void loadStampMenu(final JSONArray stamp_data)
	{
		// 기억
		int selected_id = menuMode == MenuState.MENU_STAMP ? selectedItemId : stampMenuState.selectedIndex;
		// 식별
		ArrayList<MessageEntry> unlocked_entries = new ArrayList<MessageEntry>();
		// Mirrors loadLetterMenu, using ShopItem(1) entries and stampMenuState. A change to the
		// list layout or to the selection fallback in one method needs the same change in the
		// other, or the two menus will order and select differently.
		ArrayList<MessageEntry> limited_entries = new ArrayList<MessageEntry>();
		ArrayList<MessageEntry> locked_entries = new ArrayList<MessageEntry>();
		boolean stamp_present = false;
		for (int i = 0; i < stamp_data.length(); ++i) {
			// 3: 상품항목, 1: 우표
			MessageEntry t_entry = new MessageEntry(this, 3, new ShopItem(1));
			if (t_entry.message.load(context, stamp_data.optJSONObject(i))) {
				if (t_entry.message.isDefaultType()
					|| t_entry.message.isPermitted()) {
					// 붙었거나 비잠긴 항목
					locked_entries.add(t_entry);
				}
				else {
					// 한정항목
					if (t_entry.message.isCelebrity()) {
						limited_entries.add(t_entry);
					}
					// 일반항목
					else {
						unlocked_entries.add(t_entry);
					}
				}
				// detect
				if (selected_id == t_entry.message.getId()) {
					stamp_present = true;
				}
			}
		}
		// 정리
		Collections.sort(unlocked_entries, new MessageComparator());
		Collections.sort(limited_entries, new MessageComparator());
		Collections.sort(locked_entries, new MessageComparator());
		// 재적재
		stampMenuState.items.clear();
		// 1. 쇼핑몰항목
		String itemshop_open = AppUtil.getStaticInfo(
			context, "pref_static_itemshop_open");
		if (TextUtils.equals(itemshop_open, "on")) {
			stampMenuState.items.add(new MessageEntry(this, 0, null));
			for (int i = 0; i < unlocked_entries.size() && i < 3; ++i) {
				stampMenuState.items.add(unlocked_entries.get(i));
			}
		}
		// 2. 연예인상점항목
		if (!limited_entries.isEmpty()) {
			stampMenuState.items.add(new MessageEntry(this, 1, null));
			for (int i = 0; i < limited_entries.size() && i < 3; ++i) {
				stampMenuState.items.add(limited_entries.get(i));
			}
		}
		if (!stampMenuState.items.isEmpty()) {
			stampMenuState.items.add(new MessageEntry(this, 2, null));
		}
		// 3. 사용가능항목
		for (int i = 0; i < locked_entries.size(); ++i) {
			stampMenuState.items.add(locked_entries.get(i));
		}
		// 조율: 선택된 항목이 없으면 첫 보유항목을 고른다.
		if (selected_id == -1 || !stamp_present) {
			// Same fallback as the letter menu: the first permitted stamp id is used when the
			// remembered id is -1 or absent from the new data.
			for (int i = 0; i < stampMenuState.items.size(); ++i) {
				ShopItem t_item = stampMenuState.items.get(i).message;
				if (t_item != null && t_item.isPermitted()) {
					stampMenuState.selectedIndex = t_item.getId();
					break;
				}
			}
		}
	}

	/**
	 * 음성녹음의 시간을 분:초 형식의 글로 만든다.
	 * @param time_milli_sec
	 */
	final String formatVoiceTime(final int time_milli_sec)
	{
		// Integer division drops partial seconds. For 125900 ms the total is 125 s, which gives
		// minute 2 and second 5, and both are passed to voice_recorder_time_format.
		int minute = time_milli_sec / 1000 / 60;
		int second = time_milli_sec / 1000 % 60;
		return String.format(getResources().getString(R.string.voice_recorder_time_format), minute, second);
	}
	
	/** 미리칸을 다시 닫는다. */
	private void collapsePreview()
	{
		// Editing comes back on first. Then the image animates back to previewLayer's full drawing
		// rect, with this activity as the animation listener.
		setEditControlsEnabled(true);
		
		Rect profile_image_rect = new Rect();
		previewLayer.getDrawingRect(profile_image_rect);
		ViewBoundsAnimation resize_animation = new ViewBoundsAnimation(previewImage, 
			profile_image_rect.top, profile_image_rect.bottom, profile_image_rect.left, profile_image_rect.right);
		resize_animation.setDuration(300);
		resize_animation.setAnimationListener(this);
		previewImage.startAnimation(resize_animation);
	}

	/** 미리칸을 펼친다. */
	private void expandPreview()
	{
		// Controls are disabled before the capture. If the capture returns null they are enabled
		// again and no preview is shown.
		setEditControlsEnabled(false);
		// 본체 비트맵을 얻는다.
		Bitmap bitmap = captureViewBitmap(bodyLayer);
		if (bitmap == null) {
			setEditControlsEnabled(true);
			return;
		}
		previewImage.setImageBitmap(bitmap);
		messageInput.clearFocus();
		// 현시
		Rect profile_image_rect = new Rect();
		previewLayer.getDrawingRect(profile_image_rect);
		int body_height = getResources().getDimensionPixelSize(R.dimen.dip126);
		// The scale shortens the preview by dip126. With a rect bottom of 1000 px and dip126 at
		// 252 px, scale is 0.748 and the image animates to a bottom of 748.
		float scale = (float)(profile_image_rect.bottom - body_height) / (float)profile_image_rect.bottom;
		// previewLayer is made visible before the animation starts; the end callback of
		// collapsePreview's animation hides it again.
		previewLayer.setVisibility(View.VISIBLE);
		ViewBoundsAnimation resize_animation = new ViewBoundsAnimation(previewImage, 
			profile_image_rect.top, (int)(scale * profile_image_rect.bottom), profile_image_rect.left, profile_image_rect.right);
		resize_animation.setDuration(300);
		previewImage.startAnimation(resize_animation);
	}

	/**
	 * 전송작업을 시작한다.
	 */
	final void startSendTask(final int append_random_call)
	{
		// Starts ComposeListLoaderThread on its own thread and passes append_random_call through
		// unchanged.
		new ComposeListLoaderThread(this, append_random_call).start();
	}
	
	/** 첨부이미지메뉴를 현시한다. */
	private void showAttachPictureMenu() 
	{
		// cache_previous names the same picture_attach.jpg as pictureFile, so the delete entry
		// appears only when a picture is attached. The menu then has four entries instead of three
		// and Cancel moves down, so ImageSourceDialogListener is given both files and must work
		// out which entry was tapped.
		File cache_previous = new File(getExternalCacheDir(), "picture_attach.jpg");
		File cache_camera = new File(getExternalCacheDir(), "picture_attach_temp.jpg");
		ArrayList<String> element = new ArrayList<String>();
		element.add(getResources().getString(R.string.compose_message_camera_menu_pick_album));
		element.add(getResources().getString(R.string.compose_message_camera_menu_take_picture));
		if (FileUtils.hasContent(cache_previous))
			element.add(getResources().getString(R.string.compose_message_camera_menu_delete_picture));
		element.add(getResources().getString(R.string.cancel));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			context, android.R.layout.select_dialog_item, element);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(adapter, new ImageSourceDialogListener(
			this, cache_previous, cache_camera));
		builder.show();
	}
	
	/** 목소리메뉴를 현시한다. */
	private void showVoiceMenu() 
	{
		// Reached only when a recording exists, and unlike the picture menu its three entries
		// never change.
		ArrayList<String> element = new ArrayList<String>();
		element.add(getResources().getString(R.string.compose_message_camera_menu_re_record));
		element.add(getResources().getString(R.string.compose_message_camera_menu_voice_play));
		element.add(getResources().getString(R.string.cancel));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			context, android.R.layout.select_dialog_item, element);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(adapter, new VoiceDialogListener(this));
		builder.show();
	}
	
	/** "진행률" 대화창을 지운다.*/
	final void dismissProgressDialog()
	{
		// progressDialog is cleared only when it was showing and dismiss returned normally. If
		// dismiss throws, the field keeps the old dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 인증토큰만 담은 변수묶음을 얻는다.
	 * @return 인증토큰 변수묶음
	 */
	final ArrayList<RequestParam> loadLetterItems()
	{
		// Despite the method name, the list holds only authToken; loadDownloadItems builds the
		// same list.
		ArrayList<RequestParam> token_params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		token_params.add(param);
		return token_params;
	}

	/**
	 * 연예인코드와 인증토큰을 담은 변수묶음을 얻는다.
	 * @return 연예인코드와 인증토큰 변수묶음
	 */
	final ArrayList<RequestParam> loadStampItems()
	{
		// Two parameters in order: the celebrity code, then authToken.
		ArrayList<RequestParam> token_params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "code";
		param.value = celebrity.getCode();
		token_params.add(param);
		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		token_params.add(param);
		return token_params;
	}

	/**
	 * 답장전송을 하는데 씌우는 변수묶음을 얻는다.
	 * @return 변수묶음.
	 */
	final ArrayList<RequestParam> loadSendItems()
	{
		// Parameters are added in a fixed order: code, body, letterPaperId, stampId, visibleId,
		// visibleCount, visibleType, messageId and authToken. imageFile and voiceFile follow only
		// when those files have content.
		ArrayList<RequestParam> token_params = new ArrayList<RequestParam>();
		// celebrity code
		RequestParam param = new RequestParam();
		param.name = "code";
		param.value = celebrity.getCode();
		token_params.add(param);
		// body
		param = new RequestParam();
		param.name = "body";
		param.value = messageInput.getText().toString();
		token_params.add(param);
		// paper
		try {
			param = new RequestParam();
			param.name = "letterPaperId";
			// A null from findLetterById throws before letterPaperId is added, which also skips
			// stampId. A null stamp alone drops only stampId. Either way the exception is printed
			// and the rest of the list is still built.
			param.value = findLetterById(letterMenuState.selectedIndex).getId();
			token_params.add(param);
			// stamp
			param = new RequestParam();
			param.name = "stampId";
			param.value = findStampById(stampMenuState.selectedIndex).getId();
			token_params.add(param);
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		// visible gift
		param = new RequestParam();
		param.name = "visibleId";
		// The gift values are sent even when no gift is chosen, using whatever giftState holds at
		// that moment.
		param.value = giftState.giftId;
		token_params.add(param);
		param = new RequestParam();
		param.name = "visibleCount";
		param.value = giftState.itemCount;
		token_params.add(param);
		param = new RequestParam();
		param.name = "visibleType";
		param.value = giftState.giftTitle;
		token_params.add(param);
		// 답장대상
		param = new RequestParam();
		param.name = "messageId";
		// Stays 0 when the screen was opened without a message to answer.
		param.value = messageId;
		token_params.add(param);
		// auth
		param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		token_params.add(param);
		// 첨부화상
		if (FileUtils.hasContent(pictureFile)) {
			param = new RequestParam();
			param.name = "imageFile";
			param.value = pictureFile.getAbsolutePath();
			token_params.add(param);
		}
		// 첨부녹음
		if (FileUtils.hasContent(voiceFile)) {
			param = new RequestParam();
			param.name = "voiceFile";
			param.value = voiceFile.getAbsolutePath();
			token_params.add(param);
		}
		return token_params;
	}

	/**
	 * 인증토큰만 담은 변수묶음을 얻는다.
	 * @return 인증토큰 변수묶음
	 */
	final ArrayList<RequestParam> loadDownloadItems()
	{
		ArrayList<RequestParam> token_params = new ArrayList<RequestParam>();
		RequestParam param = new RequestParam();
		param.name = "authToken";
		param.value = TokenStorage.readAuthToken(context);
		token_params.add(param);
		return token_params;
	}
	
	/** 서버응답처리스위치 */
	@Override
	public void onResponse(int baseKey, int httpCode, Object response)
	{
		// Every branch posts message 98 first, whatever the outcome. Only httpCode 1 parses the
		// response, which is cast to String and read as JSON.
		if (baseKey == 134)
		{
			messageHandler.sendEmptyMessage(98);
			if (httpCode == 1) {
				try {
					JSONObject json = new JSONObject((String)response);
					String code = json.optString("code");
					if ("SUCCESS".equals(code)) {
						// A missing array makes loadLetterMenu or loadStampMenu throw
						// NullPointerException on length(), which is caught. A missing letter
						// array skips both loads, a missing stamp array skips only the stamps, and
						// either case skips the queued messages below.
						JSONArray letter_paper_data = json.optJSONArray("letterPaperData");
						JSONArray stamp_data = json.optJSONArray("stampData");
						loadLetterMenu(letter_paper_data);
						loadStampMenu(stamp_data);
					}
					// These messages are queued even when code is not SUCCESS, and message 12 is
					// added only while a letter or stamp menu is open.
					messageHandler.sendEmptyMessage(1);
					messageHandler.sendEmptyMessage(4);
					messageHandler.sendEmptyMessage(5);
					if (menuMode != MenuState.MENU_NONE) {
						messageHandler.sendEmptyMessage(12);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		else if (baseKey == 111)
		{
			messageHandler.sendEmptyMessage(98);
			if (httpCode == 1) {
				try {
					JSONObject json = new JSONObject((String)response);
					String code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						// Stores the helpdesk number as a static preference. A missing data object
						// throws NullPointerException, which is caught, so the stored value stays
						// as it was.
						String tel_no = data.optString("helpdeskNumber");
						AppUtil.setStaticInfo(context, "pref_static_help_desk_number", tel_no);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		else if (baseKey == 131)
		{
			messageHandler.sendEmptyMessage(98);
			if (httpCode == 1) {
				try {
					JSONObject json = new JSONObject((String)response);
					String code = json.optString("code");
					JSONObject data = json.optJSONObject("data");
					if ("SUCCESS".equals(code)) {
						// Loads the shared MyProfile instance from data in place, then queues
						// message 1.
						MyProfile profile = MyProfile.getInstance();
						profile.load(data);
						messageHandler.sendEmptyMessage(1);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			else if (httpCode == 2) {
				messageHandler.sendEmptyMessage(99);
			}
			else if (httpCode == 11) {
				// Codes 11 and 21 both mark the token invalid, with different reason strings, and
				// both broadcast ACTION_INVALID_AUTH_TOKEN.
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			else if (httpCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		}
		else if (baseKey == 135)
		{
			messageHandler.sendEmptyMessage(98);
			if (httpCode == 1) {
				// Records the send time for this celebrity; onClick refuses another send within
				// 20000 ms of it.
				AppUtil.setSendMessageLong(context, celebrity.getCode(), System.currentTimeMillis());
				messageHandler.sendEmptyMessage(10);
			}
			else if (httpCode == 2) {
				messageHandler.sendEmptyMessage(99);
			}
			else if (httpCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			else if (httpCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			else
			if (httpCode == 28) {
				// Indentation aside, 28, 24, 32 and the final else form one else-if chain. Any
				// other code shows the generic failure text, sent as message 96 with the title in
				// arg1 and the body in arg2.
				Message m = new Message();
				m.what = 96;
				m.arg1 = R.string.compose_message_fail_send_message_title;
				m.arg2 = R.string.compose_message_fail_send_message_lack_of_goods;
				messageHandler.sendMessage(m);
			}
			else
				if (httpCode == 24) {
					Message m = new Message();
					m.what = 96;
					m.arg1 = R.string.compose_message_fail_send_message_title;
					m.arg2 = R.string.compose_message_fail_send_message_upload_fail;
					messageHandler.sendMessage(m);
				}
			else
				if (httpCode == 32) {
					Message m = new Message();
					m.what = 96;
					m.arg1 = R.string.compose_message_fail_send_message_title;
					m.arg2 = R.string.compose_message_fail_send_message_too_many_fail;
					messageHandler.sendMessage(m);
				}
			else {
				Message m = new Message();
				m.what = 96;
				m.arg1 = R.string.compose_message_fail_send_message_title;
				m.arg2 = R.string.compose_message_fail_send_message_message;
				messageHandler.sendMessage(m);
			}
		}
		else if (baseKey == 140) {
			messageHandler.sendEmptyMessage(98);
			if (httpCode == 1) {
				try {
					JSONObject json = new JSONObject((String)response);
					String code = json.optString("code");
					JSONArray visible_purcase_data = json.optJSONArray("visiblePurchaseData");
					JSONArray shop_data = json.optJSONArray("visibleShopData");
					
					// Rows are collected in a temporary map that is swapped in only on SUCCESS, so
					// an exception part-way through leaves shopItemMap as it was.
					HashMap<String, ItemDetail> temp_shopitem_map = new HashMap<String, ItemDetail>();
					// 영문설정여부
					String lang = AppUtil.getLanguageCode(context);
					// Any language code other than "ko", including null, makes a non-empty nameEn
					// replace name.
					boolean lang_en = "ko".equals(lang) ? false : true;
					// 자료분리
					if ("SUCCESS".equals(code)) {
						// 구매한 선물
						if (visible_purcase_data != null) {
							for (int i = 0; i < visible_purcase_data.length(); i++) {
								ItemDetail shop = new ItemDetail();
								// Kind 1 is used for visiblePurchaseData rows and kind 2 for
								// visibleShopData rows. Because the kind prefixes the id in the
								// key, purchased id 15 becomes "115" and shop id 15 becomes "215",
								// so the two never overwrite each other.
								shop.setKind(1);
								shop.setId(visible_purcase_data.optJSONObject(i).optInt("id"));
								shop.setName(visible_purcase_data.optJSONObject(i).optString("name"));
								if (lang_en && !TextUtils.isEmpty(visible_purcase_data.optJSONObject(i).optString("nameEn"))) {
									shop.setName(visible_purcase_data.optJSONObject(i).optString("nameEn"));
								}
								shop.setImage(visible_purcase_data.optJSONObject(i).optString("image"));
								shop.setPoint(visible_purcase_data.optJSONObject(i).optInt("point"));
								shop.setPrice(visible_purcase_data.optJSONObject(i).optDouble("gold"));
								// Only purchased rows read a count; shop rows never set it.
								shop.setCount(visible_purcase_data.optJSONObject(i).optInt("cnt"));
								shop.setType(visible_purcase_data.optJSONObject(i).optString("type"));
								shop.setEnabled("on".equals(visible_purcase_data.optJSONObject(i).optString("enable")));
								temp_shopitem_map.put(String.valueOf(shop.getKind()) + shop.getId(), shop);
							}
						}
						// 상점 선물
						if (shop_data != null) {
							for (int i = 0; i < shop_data.length(); i++) {
								ItemDetail shop = new ItemDetail();
								shop.setKind(2);
								shop.setId(shop_data.optJSONObject(i).optInt("id"));
								shop.setName(shop_data.optJSONObject(i).optString("name"));
								if (lang_en && !TextUtils.isEmpty(shop_data.optJSONObject(i).optString("nameEn"))) {
									shop.setName(shop_data.optJSONObject(i).optString("nameEn"));
								}
								shop.setImage(shop_data.optJSONObject(i).optString("image"));
								shop.setPoint(shop_data.optJSONObject(i).optInt("point"));
								shop.setPrice(shop_data.optJSONObject(i).optDouble("gold"));
								shop.setType(shop_data.optJSONObject(i).optString("type"));
								shop.setEnabled("on".equals(shop_data.optJSONObject(i).optString("enable")));
								temp_shopitem_map.put(String.valueOf(shop.getKind()) + shop.getId(), shop);
							}
						}
						// refresh
						shopItemMap.clear();
						shopItemMap.putAll(temp_shopitem_map);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			else if (httpCode == 11) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
			else if (httpCode == 21) {
				AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
				sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
			}
		}
	}
	
	/** 우표 그림이 다시 내려왔을때의 화상처리스위치 */
	@Override
	public void onImageLoaded(ImageView rootView, com.android.volley.toolbox.ImageLoader.ImageContainer response)
	{
		// Ignored outside the stamp menu, and a null response changes nothing.
		if (response != null) {
			if (menuMode == MenuState.MENU_STAMP) {
				rootView.setImageBitmap(response.getBitmap());
				messageHandler.sendEmptyMessage(7);
			}
		}
	}

	/** 스크롤이 맨 위로 오면 키보드를 숨긴다. */
	@Override
	public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy)
	{
		// Fires on every scroll change but hides the keyboard only when the view reaches the top.
		if (y == 0)
			AppUtil.hideKeyboard(context, messageInput);
	}
	
	/** 아이템구매완료때의 조종스위치 */
	@Override
	public void onPurchaseComplete(String stampid, String letterid)
	{
		// Only the id for the menu that is open is applied, and a null or -1 id is ignored. An
		// applied id becomes both the in-progress and the committed choice and is saved per
		// celebrity code. Message 3 is queued in every case.
		if (menuMode == MenuState.MENU_STAMP && stampid != null && Integer.parseInt(stampid) != -1)  {
			selectedItemId = Integer.parseInt(stampid);
			stampMenuState.selectedIndex = selectedItemId;
			AppUtil.saveStampInt(context, celebrity.getCode(), selectedItemId);
		}
		if (menuMode == MenuState.MENU_LETTER && letterid != null && Integer.parseInt(letterid) != -1) {
			selectedItemId = Integer.parseInt(letterid);
			letterMenuState.selectedIndex = selectedItemId;
			AppUtil.setLetterInt(context, celebrity.getCode(), selectedItemId);
		}
		messageHandler.sendEmptyMessage(3);
	}
	
	/** 내려받기완료때의 조종스위치 */
	@Override
	public void onDownloadComplete(String purpose, boolean result)
	{
		// Only the letter download purpose is handled here; any other purpose goes straight to
		// message 98.
		if (TextUtils.equals("DOWNLOAD_FAN_MESSAGE_LETTER", purpose)) {
			// detect File Presence
			ShopItem selected_item = findLetterById(menuMode == MenuState.MENU_LETTER 
				? selectedItemId 
				: letterMenuState.selectedIndex);
			// The background is applied only when the download succeeded and all three files of
			// that letter now exist; otherwise the current background stays.
			if (selected_item != null
				&& result 
				&& FileUtils.hasContentAtPath(selected_item.getTopPath())
				&& FileUtils.hasContentAtPath(selected_item.getMiddlePath()) 
				&& FileUtils.hasContentAtPath(selected_item.getBottomPath())
			) {
				applyLetterBackground(selected_item);
			}
		}
		messageHandler.sendEmptyMessage(98);
	}

	/** 메쉐지글을 쓸때의 글변화조종스위치 */
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}

	/** 메쉐지글을 쓸때의 글변화조종스위치 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	
	/** onActivityResult */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case 1: {
			messageHandler.sendEmptyMessage(1);
		} break;
		
		case 2: {
			if (resultCode != Activity.RESULT_CANCELED) {
				messageHandler.sendEmptyMessage(15);
			}
		}break;
		
		// 앨범에서 사진선택
		case 3: {
			// Reads the file path from the _data column and the type from mime_type. Videos are
			// refused with message 13; other files are copied over pictureFile and resized in
			// place before message 1 is queued.
			if (resultCode != Activity.RESULT_CANCELED
				&& data != null
				&& data.getData() != null
			) {
				Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					File selected_file = new File(cursor.getString(cursor.getColumnIndex("_data")));
					String mime_type = cursor.getString(cursor.getColumnIndex("mime_type"));
					if (mime_type.contains("video")) {
						messageHandler.sendEmptyMessage(13);
					}
					else if (FileUtils.hasContent(selected_file)){
						FileUtils.copyFile(selected_file, pictureFile);
						if (FileUtils.hasContent(pictureFile)) {
							AppUtil.resizeAndSaveImage(pictureFile);
							messageHandler.sendEmptyMessage(1);
						}
					}
					// Closed here after the mime and file checks, whatever their result.
					cursor.close();
				}
			}
		}break;
		
		// 음성녹음기 
		case 4: {
			if (resultCode != Activity.RESULT_CANCELED) {
				// A finished recording goes straight to the player with request 5, carrying the
				// recorded path.
				Intent playintent = new Intent(context, AudioPlayerActivity.class);
				playintent.putExtra("path", data.getExtras().getString("path"));
				startActivityForResult(playintent, 5);
			}
		}break;
		
		// 음성듣기
		case 5: {
			if (resultCode != Activity.RESULT_CANCELED) {
				boolean save = data.getExtras().getBoolean("save");
				String path = data.getExtras().getString("path");
				// Rejecting deletes the new file and reopens the recorder, so recording and
				// playback repeat until the user saves or cancels. Saving deletes any earlier
				// voiceFile and adopts the new path.
				if (!save) {
					FileUtils.deleteFileAtPath(path);
					Intent rerecintent = new Intent(context, VoiceRecorderActivity.class);
					startActivityForResult(rerecintent, 4);
				}
				else {
					FileUtils.deleteFile(voiceFile);
					voiceFile = new File(path);
					messageHandler.sendEmptyMessage(1);
				}
			}
		}break;
		
		// 메뉴선택후 음성듣기
		case 6: {
			if (resultCode != Activity.RESULT_CANCELED) {
				boolean save = data.getExtras().getBoolean("save");
				data.getExtras().getString("path");
				// A rejected playback on this path reopens the recorder without deleting any file.
				if (!save) {
					Intent rerecintent = new Intent(context, VoiceRecorderActivity.class);
					startActivityForResult(rerecintent, 4);
				}
			}
		}break;
		
		// 선물리스트꺼보기
		case 7: {
			if (resultCode != Activity.RESULT_CANCELED) {
				// Copies the gift choice into giftState. Id, count, type, thumbnail URL and unit
				// point all come from the returned extras.
				giftState.giftId = data.getExtras().getInt("giftbox_item_id");
				giftState.itemCount = data.getExtras().getInt("giftbox_item_count");
				giftState.giftTitle = data.getExtras().getString("giftbox_item_visible_type");
				giftState.giftImageUrl = data.getExtras().getString("giftbox_item_thumbnail");
				giftState.unitPoint = data.getExtras().getInt("giftbox_item_point");
				messageHandler.sendEmptyMessage(1);
			}
		}break;
		
		default: {
			
		}break;
		}
	}

	/** 편지스크린 움직임 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hiding waits for the end of the animation, so the preview shrinks back visibly before
		// its layer disappears.
		previewLayer.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		
	}

	@Override
	public void onBackPressed() 
	{
		// With a menu open, back closes it and selectedItemId is simply dropped, unlike the OK
		// button, which commits it. With no menu open, back leaves the screen using the up-down
		// transition.
		if (menuMode != MenuState.MENU_NONE) {
			menuMode = MenuState.MENU_NONE;
			collapsePreview();
			messageHandler.sendEmptyMessage(1);
			messageHandler.sendEmptyMessage(4);
			messageHandler.sendEmptyMessage(5);
		}
		else {
			super.onBackPressed();
			overridePendingTransition(R.anim.viewflipper_updown_bg, R.anim.viewflipper_updown_down);
		}
	}

	/** Click **/
	@Override
	public void onClick(View v) 
	{
		// 전송
		if (v == sendButton) {
			// 빈 메시지
			if (messageInput.getText().length() <= 0 
				&& !FileUtils.hasContent(pictureFile)
				&& !FileUtils.hasContent(voiceFile)
				&& giftState.itemCount <= 0)
			{
				// A message needs at least one of: text, a picture, a recording, or a gift count
				// above zero.
				CustomPopupDialog dialog = new CustomPopupDialog(context);
				dialog.setMessage(R.string.compose_message_error_no_text);
				dialog.setPositiveButton(android.R.string.ok, null);
				dialog.show();
				return;
			}
			
			long sent_millis = AppUtil.getSendMessageLong(context, celebrity.getCode());
			// Sends within 20000 ms of the last success for this celebrity are blocked. For
			// example, a tap 15 s after a send gives 15000, which is at most 20000, so the
			// too-many failure is shown instead of queuing message 9.
			if (System.currentTimeMillis() - sent_millis <= 20000) {
				Message msg = new Message();
				msg.what = 96;
				msg.arg1 = R.string.compose_message_fail_send_message_title;
				msg.arg2 = R.string.compose_message_fail_send_message_too_many_fail;
				messageHandler.sendMessage(msg);
			}
			else {
				messageHandler.sendEmptyMessage(9);
			}
		}
		// 본체창닫기
		else if (v == backButton) {
			// Does nothing while a menu is open; the menu's own back button closes it.
			if (menuMode == MenuState.MENU_NONE) {
				onBackPressed();
			}
		}
		// 사진선택 
		else if (v == pictureLayer) {
			showAttachPictureMenu();
		}
		else if (v == pictureDeleteButton) {
			// pictureFile keeps its path and only the file goes, so later hasContent checks and
			// the send check treat the picture as absent.
			FileUtils.deleteFile(pictureFile);
			messageHandler.sendEmptyMessage(1);
		}
		// 목소리선택 
		else if (v == voiceLayer) {
			if (FileUtils.hasContent(voiceFile)) {
				showVoiceMenu();
			}
			else {
				startActivityForResult(new Intent(context, VoiceRecorderActivity.class), 4);
			}
		}
		else if (v == voiceDeleteButton) {
			FileUtils.deleteFile(voiceFile);
			messageHandler.sendEmptyMessage(1);
		}
		else if (v == giftDeleteButton) {
			// Clearing the gift resets giftState, so itemCount no longer counts toward the
			// empty-message check.
			giftState.reset();
			messageHandler.sendEmptyMessage(1);
		}
		// 편지선택 
		else if (v == letterMenuView) {
			// Opening a menu copies the committed id into selectedItemId, which refreshMenuItems
			// marks with the focus image. onPurchaseComplete and the OK button are the code here
			// that write a choice back.
			if (menuMode == MenuState.MENU_NONE) {
				menuMode = MenuState.MENU_LETTER;
				selectedItemId = letterMenuState.selectedIndex;
				refreshMenuItems();
				expandPreview();
				messageHandler.sendEmptyMessage(1);
			}
		}
		// 우표선택 
		else if (v == stampMenuView) {
			if (menuMode == MenuState.MENU_NONE) {
				menuMode = MenuState.MENU_STAMP;
				selectedItemId = stampMenuState.selectedIndex;
				refreshMenuItems();
				expandPreview();
				messageHandler.sendEmptyMessage(1);
			}
		}
		// 선물선택
		else if (v == giftDefaultLayer) {
			// arg1 is left at 0 here, unlike the send failures, which put a title resource in it.
			if (!celebrity.isOpenGift()) {
				Message msg = new Message();
				msg.what = 96;
				msg.arg2 = R.string.compose_message_refuse_giftbox_message;
				messageHandler.sendMessage(msg);
			}
			else {
				Intent intent = new Intent(context, ComposeGiftShopActivity.class);
				intent.putExtra("celebrity_info", celebrity);
				startActivityForResult(intent, 7);				
			}
		}
		// 메뉴 닫기
		else if (v == menuItemBackButton) {
			// Same path as back with a menu open: the in-progress choice is dropped and the view
			// is refreshed.
			menuMode = MenuState.MENU_NONE;
			collapsePreview();
			messageHandler.sendEmptyMessage(1);
			messageHandler.sendEmptyMessage(4);
			messageHandler.sendEmptyMessage(5);
		}
		// 메뉴 선택확정
		else if (v == menuItemOkButton) {
			// Commits the choice and saves it under the celebrity code; onCreate reads these
			// preferences back the next time the screen opens.
			if (menuMode == MenuState.MENU_LETTER) {
				letterMenuState.selectedIndex = selectedItemId;
				AppUtil.setLetterInt(context, celebrity.getCode(), selectedItemId);
			}
			else if (menuMode == MenuState.MENU_STAMP) {
				stampMenuState.selectedIndex = selectedItemId;
				AppUtil.saveStampInt(context, celebrity.getCode(), selectedItemId);
			}
			menuMode = MenuState.MENU_NONE;
			collapsePreview();
			messageHandler.sendEmptyMessage(1);
		}
	}

	/** Create */ 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters here. celebrity must come from the intent before initViews, which loads
		// its thumbnail, and before the preference reads keyed by its code.
		super.onCreate(savedInstanceState);
		// Layout
		setContentView(R.layout.activity_compose_message);
		// Static Reference
		instance = this;
		// Instance
		context = this;
		requestManager = new ServerClient(context, this);
		eventReceiver = new GimmeBroadcastReceiver(context);
		// One receiver handles both actions, and the activity is set as its download and purchase
		// listener right after.
		eventReceiver.registerReceiver(eventReceiver, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
		eventReceiver.registerReceiver(eventReceiver, GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
		eventReceiver.setDownloadCompleteListener(this);
		eventReceiver.setPurchaseCompleteListener(this);
		// Gimme Objects
		celebrity = (CelebrityProfile)getIntent().getSerializableExtra("celebrity_info");
		celebrityMessage = (Message2)getIntent().getSerializableExtra("celebrity_message_info");
		giftGoods = (ShopProduct)getIntent().getSerializableExtra("purchase_gift_goods_info");
		openVoiceRecorderOnStart = getIntent().getBooleanExtra("is_call_voice_recorder", false);
		// Without celebrity_message_info, messageId stays 0.
		if (celebrityMessage != null) {
			messageId = celebrityMessage.getId();
		}
		// A gift bought before opening the screen pre-fills giftState, so the message starts out
		// sendable.
		if (giftGoods != null) {
			giftState.giftId = giftGoods.getId();
			giftState.itemCount = giftGoods.getCount();
			giftState.unitPoint = giftGoods.getPoint();
			giftState.giftTitle = giftGoods.getType();
			giftState.giftImageUrl = giftGoods.getImage();
		}
		// 첨부사진파일
		pictureFile = new File(getExternalCacheDir(), "picture_attach.jpg");
		// A picture left from an earlier session is deleted, so it is not attached to this
		// message.
		FileUtils.deleteFile(pictureFile);
		// Init Views
		initViews();
		// Data Sync
		letterMenuState.selectedIndex = AppUtil.getLetterInt(context, celebrity.getCode());
		stampMenuState.selectedIndex = AppUtil.getStampInt(context, celebrity.getCode());
		// Restored selections are in place before these first messages are queued.
		messageHandler.sendEmptyMessage(1);
		messageHandler.sendEmptyMessage(3);
		if (openVoiceRecorderOnStart) {
			// Message 8 is queued only when the screen was opened with is_call_voice_recorder set.
			messageHandler.sendEmptyMessage(8);
		}
	}
	
	/** Destroy */ 
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The receiver is released here, and the four bitmap fields are recycled when set.
		eventReceiver.unregisterReceiver(eventReceiver);
		// Resource
		if (attachedBitmap != null)
			attachedBitmap.recycle();
		if (topBackgroundBitmap != null)
			topBackgroundBitmap.recycle();
		if (bodyBackgroundBitmap != null)
			bodyBackgroundBitmap.recycle();
		if (bottomBackgroundBitmap != null)
			bottomBackgroundBitmap.recycle();
	}
	
	/** Resume */ 
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/** TextWatcher */
	@Override 
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Runs on every edit and keeps send enabled only while no letter or stamp menu is open.
		sendButton.setEnabled(menuMode == MenuState.MENU_NONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Always returns false, so the body still receives its own touches. Only an ACTION_DOWN
		// outside messageInput's visible rect, while the input has focus, queues message 2.
		if(v == bodyLayer) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 입력창 밖을 누르면 키보드를 닫는다.
				if(messageInput.isFocused()) {
					Rect r = new Rect();
					messageInput.getGlobalVisibleRect(r);
					if(!r.contains((int)event.getRawX(), (int)event.getRawY())) {
						messageHandler.sendEmptyMessage(2);
					}
				}
			} break;
			}
		}
		return false;
	}
}
