/*
 * Displays one message passed in the MESSAGE_INFO intent extra, with its text, the user's profile
 * picture and nickname, a linked celebrity message, and optional voice, image and gift
 * attachments, all drawn over a three-part letter background with a stamp. onCreate reads the
 * extras and then initViews fills every view from that message, calling updateImageSection,
 * applyLetterBackgrounds and updateStampImage before it decides which separator lines and which
 * attachment area to show. Server replies arrive in onResponse and download broadcasts arrive in
 * onDownloadComplete. Both of these, like the clicks and lifecycle callbacks, hand their follow-up
 * work to the shared handler as numbered messages. Decoded bitmaps are cached in fields so repeat
 * calls reuse them, and onDestroy recycles them. A static instance reference lets
 * captureContentBitmap snapshot the live screen.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.VoicePlayerForSendedMessage;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.TokenStorage;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, image-load, server-response and download-complete listener. Each callback
 * below compares the incoming view or code against this activity's fields to decide what to do.
 */
public class FanMessageDetailActivity extends CrashReportActivity implements View.OnClickListener, com.android.volley.a.ViewImageListener, ResponseListener, DownloadCompleteListener {

    /**
     * Request code for the language picker started from the translate button. onActivityResult
     * matches it as the literal case 1.
     */
    private static final int REQ_CODE_LANGUAGE = 1;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
     * older screen being destroyed does not wipe a newer screen's reference. It is null whenever
     * no screen is alive, and captureContentBitmap then returns null.
     */
    public static FanMessageDetailActivity instance = null;

    private View mainLayout;
    private ImageButton backButton;
    private ScrollView scrollView;

    private ImageButton transparentButton;
    private TextView createdAtText;

    private View detailLayout;

    TextView messageText;

    private View linkLayout;
    private ImageView linkIcon;
    private TextView linkEnter;
    private TextView linkMessage;
    private NetworkImageView linkProfile;

    private View checkedLayout;
    private TextView checkedMessage;
    private TextView checkedTime;

    private ImageView letterMiddleView;
    private ImageView letterTopView;
    private ImageView letterBottomView;

    private CustomImageView imageView;
    private View imageLayout;
    private View imageExpiredLayout;

    private NetworkImageView profileView;
    private NetworkImageView profileDecoView;
    /**
     * Holds the bundled default profile picture only when the message has no profile image URL.
     * onDestroy recycles it.
     */
    private Bitmap profileBitmap;

    private TextView nicknameText;
    private TextView pointText;
    private NetworkImageView stampView;
    /**
     * Default stamp, decoded once in updateStampImage when the stamp item is missing or is not the
     * new image type. Recycled in onDestroy.
     */
    private Bitmap stampBitmap;

    private View voiceLayout;
    private VoicePlayerForSendedMessage voicePlayer;
    View voiceFrame;
    ProgressBar voiceLoading;
    private View voiceExpiredLayout;
    private TextView voiceExpiredText;

    private View giftLayout;
    private TextView giftNameText;
    private TextView giftCountText;
    private NetworkImageView giftBgView;

    /**
     * Scaled letter pieces cached between calls to applyLetterBackgrounds. Each one is decoded
     * only while it is null, and onDownloadComplete nulls all three to force a reload from newly
     * downloaded files.
     */
    private Bitmap topBitmap;
    private Bitmap bodyBitmap;
    private Bitmap bottomBitmap;

    private View attachLayout;

    /**
     * Registered in onCreate for download-complete broadcasts and unregistered in onDestroy. Its
     * events are delivered to onDownloadComplete.
     */
    private GimmeBroadcastReceiver receiver;
    /**
     * Shared by showProgressDialog and showTranslateProgressDialog, so at most one of the two
     * dialogs is on screen at a time. dismissProgressDialog nulls it after dismissal.
     */
    private ProgressDialog progressDialog;

    /**
     * Receives numbered messages from clicks, lifecycle callbacks and server responses. Because
     * every post goes through this one handler, the messages run in the order they were sent.
     */
    Handler handler = new FanMessageDetailHandler(this);

    // data
    com.mivafen.gimme.model.Message3 messageInfo;
    /**
     * Both data fields come from intent extras in onCreate and must be set before initViews runs.
     * celebrityProfile is read when the message is marked checked and when the detail area is
     * tapped.
     */
    com.mivafen.gimme.model.CelebrityProfile celebrityProfile;

    Context context;
    ServerClient apiClient;

    /**
     * Snapshots the live screen's main layout into a new ARGB_8888 bitmap the size of its drawing
     * cache, then cuts away the top statusBarHeight rows. For example, a 1080 by 1920 cache with a
     * status bar of 63 gives a 1080 by 1857 bitmap taken from row 63 down. statusBarHeight must be
     * zero or more and below the layout height, because Bitmap.createBitmap rejects a height of
     * zero or less and a region outside its source. Returns null when no screen instance exists.
     */
    public static Bitmap captureContentBitmap(int statusBarHeight) {
        Bitmap croppedBitmap = null;
        if (instance != null) {
            instance.mainLayout.buildDrawingCache();
            Bitmap capturedBitmap = instance.mainLayout.getDrawingCache();
            Bitmap blankBitmap = Bitmap.createBitmap(capturedBitmap.getWidth(), capturedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blankBitmap);
            // The drawing cache only supplies the size here. The layout is drawn again into the
            // blank bitmap, and the crop is taken from that copy.
            instance.mainLayout.draw(canvas);
            croppedBitmap = Bitmap.createBitmap(blankBitmap, 0, statusBarHeight, blankBitmap.getWidth(), blankBitmap.getHeight() - statusBarHeight, null, true);
        }
        return croppedBitmap;
    }

    /**
     * Binds every view and fills it from messageInfo, so it must run after onCreate has read the
     * extras. The checks at its end read the attachment visibilities set here and in
     * updateImageSection.
     */
    private void initViews() {
        mainLayout = findViewById(R.id.layoutMain);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        transparentButton = (ImageButton)findViewById(R.id.transparent);
        transparentButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        createdAtText = (TextView) findViewById(R.id.createat);

        detailLayout = findViewById(R.id.detail);
        detailLayout.setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.message);
        // setTextIsSelectable exists only from API 11, so text selection is enabled only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            messageText.setTextIsSelectable(true);
        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(messageInfo.getMessage())) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(messageInfo.getMessage());
        }

        letterTopView = (ImageView) findViewById(R.id.letter_top);
        letterBottomView = (ImageView) findViewById(R.id.letter_bottom);
        letterMiddleView = (ImageView) findViewById(R.id.letter_middle);

        imageLayout = findViewById(R.id.image_layout);
        imageLayout.setOnClickListener(this);
        imageView = (CustomImageView) findViewById(R.id.image);

        profileView = (NetworkImageView) findViewById(R.id.profile);
        profileView.setDefaultImageResId(R.drawable.img_profile_default);

        // With a profile image URL, the picture loads from the network cropped to a circle.
        // Without one, the bundled default is decoded into profileBitmap and shown uncropped.
        if (!TextUtils.isEmpty(messageInfo.getUserProfileImage())) {
            profileView.setCropCircle(true);
            profileView.setImageUrl(messageInfo.getUserProfileImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
        } else {
            profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_profile_default);
            profileView.setCropCircle(false);
            profileView.setImageBitmap(profileBitmap, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }

        profileDecoView = (NetworkImageView) findViewById(R.id.profile_deco);
        // The decoration overlay is made visible only when the message carries a decoration URL.
        // Otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(messageInfo.getUserDecoImage())) {
            profileDecoView.setVisibility(View.VISIBLE);
            profileDecoView.setImageUrl(messageInfo.getUserDecoImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }

        nicknameText = (TextView) findViewById(R.id.nickname);
        if (TextUtils.isEmpty(messageInfo.getNick()))
            nicknameText.setText(getResources().getString(R.string.no_nickname));
        else
            nicknameText.setText(messageInfo.getNick());

        createdAtText.setText(AppUtil.formatRelativeDate(context, messageInfo.getDate()));

        pointText = (TextView) findViewById(R.id.point);
        pointText.setText(AppUtil.formatNumberWithCommas(Long.valueOf(messageInfo.getTotalPoint())) +
                getResources().getString(R.string.fan_rank_list_list_point));

        stampView = (NetworkImageView) findViewById(R.id.stamp);

        linkLayout = (View) findViewById(R.id.link_layout);
        linkEnter = (TextView) findViewById(R.id.link_enter);
        linkProfile = (NetworkImageView) findViewById(R.id.link_profile);

        linkLayout.setOnClickListener(this);

        linkIcon = (ImageView) findViewById(R.id.link_icon);

        linkMessage = (TextView) findViewById(R.id.link_msg);
        // The linked celebrity message row appears only when the message has a celebrity message
        // id. That id must not be null, because isEmpty is called on it directly.
        if (messageInfo.getCelebrityMessageId().isEmpty())
            linkLayout.setVisibility(View.GONE);
        else {
            linkLayout.setVisibility(View.VISIBLE);
            linkEnter.setText("ㄴ");
        }

        // For celebrity message types 11, 12 and 13 the row stays visible but loses its click
        // listener, so tapping it posts nothing to the handler.
        if (messageInfo.getCelebrityMessageType() == 11 || messageInfo.getCelebrityMessageType() == 12 || messageInfo.getCelebrityMessageType() == 13) {
            linkLayout.setOnClickListener(null);
        }

        // The row text is written several times and the last write wins. The order is: the
        // celebrity message, then a fallback naming the celebrity when that text is empty, then a
        // type-specific string, and finally the expired text, which overrides all the others.
        linkMessage.setText(messageInfo.getCelebrityMessage());

        if (!TextUtils.isEmpty(messageInfo.getCelebrityCode())) {
            // getProfile must return a profile for any non-empty code, since its name and
            // thumbnail are read without a null check.
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(messageInfo.getCelebrityCode());
            if (messageInfo.getCelebrityMessage().isEmpty()) {
                linkMessage.setText(getString(R.string.my_message_detail_star_msg_empty, profile.getLocalizedName()));
            }
            linkProfile.setCropCircle(true);
            linkProfile.setImageUrl(profile.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }

        // Type 0 shows the deleted-message text, as does any expired message further down. Types 1
        // and 4 keep the text chosen above, and so does any type without a branch, such as 6.
        if (messageInfo.getCelebrityMessageType() == 0) {
            linkMessage.setText(getString(R.string.msg_list_link_delete_popup_message));
        } else if (messageInfo.getCelebrityMessageType() == 1) {
            // Do nothing
        } else if (messageInfo.getCelebrityMessageType() == 2) { // 메세지 타입 : 배경
            linkMessage.setText(R.string.msg_list_msg_type_bg);
        } else if (messageInfo.getCelebrityMessageType() == 3) { // 메세지 타입 : 대표캐릭터
            linkMessage.setText(R.string.msg_list_msg_type_profile);
        } else if (messageInfo.getCelebrityMessageType() == 4) {
            // Do nothing
        } else if (messageInfo.getCelebrityMessageType() == 5) { // 메세지 타입 : 비밀글
            linkIcon.setVisibility(View.VISIBLE);
            linkMessage.setText(R.string.msg_list_msg_type_secret);
        } else if (messageInfo.getCelebrityMessageType() == 7) {
            linkMessage.setText(R.string.msg_list_msg_type_rank1);
        } else if (messageInfo.getCelebrityMessageType() == 8) {
            linkMessage.setText(R.string.msg_list_msg_type_rank2);
        } else if (messageInfo.getCelebrityMessageType() == 9) {
            linkMessage.setText(R.string.msg_list_msg_type_rank3);
        } else if (messageInfo.getCelebrityMessageType() == 10) { // 메세지 타입 : 새 기록
            linkMessage.setText(R.string.msg_list_msg_type_new_record);
        } else if (messageInfo.getCelebrityMessageType() == 11) {
            // Types 11 to 13 look the profile up again by celebrity code, even when that code is
            // empty, and format its localized name into a timeline string. Types 12 and 13 share
            // the same string.
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(messageInfo.getCelebrityCode());
            linkMessage.setText(getString(R.string.timeline_star_signin, profile.getLocalizedName()));
        } else if (messageInfo.getCelebrityMessageType() == 12) {
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(messageInfo.getCelebrityCode());
            linkMessage.setText(getString(R.string.timeline_star_readmsg_1, profile.getLocalizedName()));
        } else if (messageInfo.getCelebrityMessageType() == 13) {
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(messageInfo.getCelebrityCode());
            linkMessage.setText(getString(R.string.timeline_star_readmsg_1, profile.getLocalizedName()));
        }

        if (messageInfo.isExpired()) {
            linkMessage.setText(R.string.msg_list_link_delete_popup_message);
        }

        voiceLayout = findViewById(R.id.voice_layout);
        voicePlayer = (VoicePlayerForSendedMessage) findViewById(R.id.voice);
        voiceFrame = findViewById(R.id.voice_frame);
        voiceLoading = (ProgressBar) findViewById(R.id.voice_loading);

        voiceExpiredLayout = findViewById(R.id.voice_expired_layout);
        voiceExpiredText = (TextView) findViewById(R.id.voice_expired_text);

        imageExpiredLayout = findViewById(R.id.image_expired_layout);

        giftLayout = findViewById(R.id.gift_layout);
        giftNameText = (TextView) findViewById(R.id.gift_name);
        giftCountText = (TextView) findViewById(R.id.gift_bg_count);
        giftBgView = (NetworkImageView) findViewById(R.id.gift_bg);

        // A voice row is shown only when the upload exists with a non-empty label, and playVoice
        // later uses that label as the audio source. An expired message gets a text-only row
        // showing the duration formatted from count. A live one gets a clickable player primed
        // with that duration.
        if (messageInfo.getVoiceUserUpload() != null && !messageInfo.getVoiceUserUpload().label.isEmpty()) {
            if (messageInfo.isExpired()) { // 만료된 상태
                voiceExpiredLayout.setVisibility(View.VISIBLE);
                voiceExpiredText.setText(getString(R.string.msg_list_my_voice) + " " + AppUtil.formatDuration(context, messageInfo.getVoiceUserUpload().count));
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceExpiredLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceFrame.setOnClickListener(this);
                voicePlayer.setTotalDuration(messageInfo.getVoiceUserUpload().count);
            }
        }

        // The gift row needs a visible-image entry with a non-empty URL. Its count shows as x
        // followed by usedCount formatted with AppUtil.formatNumberWithCommas, and a default
        // picture is shown while the URL loads.
        if (messageInfo.getVisibleImage() != null && !messageInfo.getVisibleImage().imageUrl.isEmpty()) {
            giftLayout.setVisibility(View.VISIBLE);
            giftNameText.setText(messageInfo.getVisibleImage().name);
            giftCountText.setText("x" + AppUtil.formatNumberWithCommas(Long.valueOf(messageInfo.getVisibleImage().usedCount)));
            giftBgView.setDefaultImageResId(R.drawable.img_photo_default);
            giftBgView.setImageUrl(messageInfo.getVisibleImage().imageUrl, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }

        checkedLayout = findViewById(R.id.layout_checked);
        checkedMessage = (TextView) findViewById(R.id.checked_msg);
        checkedTime = (TextView) findViewById(R.id.checked_time);

        // The checked row takes the name from the intent's celebrity profile, so celebrity_info
        // must be present whenever the message is marked checked.
        if (messageInfo.isMessageChecked()) { // 확인 메세지 표출 가능
            checkedLayout.setVisibility(View.VISIBLE);
            checkedMessage.setText(getString(R.string.message_checked, celebrityProfile.getLocalizedName()));
            checkedTime.setText(AppUtil.formatRelativeTime(context, messageInfo.getCheckedTime(), false));
        }

        // apply settings
        updateImageSection();
        // applyLetterBackgrounds recolors the texts filled in above. Together with
        // updateImageSection just before it, it must finish before the visibility checks below,
        // which read imageExpiredLayout as updateImageSection left it.
        applyLetterBackgrounds();
        updateStampImage();

        // The voice separator appears only when a voice row (live or expired) and an image-type
        // row (gift or expired image) are both visible. For example, voice plus gift shows it, but
        // voice alone does not.
        if ((voiceLayout.getVisibility() == View.VISIBLE || voiceExpiredLayout.getVisibility() == View.VISIBLE)
                && (giftLayout.getVisibility() == View.VISIBLE || imageExpiredLayout.getVisibility() == View.VISIBLE)) {
            findViewById(R.id.voice_line).setVisibility(View.VISIBLE);
        }

        // The gift separator needs both the gift row and the expired image row to be visible.
        if (giftLayout.getVisibility() == View.VISIBLE && imageExpiredLayout.getVisibility() == View.VISIBLE)
            findViewById(R.id.gift_line).setVisibility(View.VISIBLE);

        attachLayout = (View) findViewById(R.id.attach_layout);
        // The attachment block is shown when any of these four rows is visible. imageLayout takes
        // no part in this check.
        if (voiceLayout.getVisibility() == View.VISIBLE
                || voiceExpiredLayout.getVisibility() == View.VISIBLE
                || giftLayout.getVisibility() == View.VISIBLE
                || imageExpiredLayout.getVisibility() == View.VISIBLE) {
            attachLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an indeterminate, non-cancelable please-wait dialog unless one is already showing. An
     * exception while showing is printed, and the field keeps its previous value.
     */
    void showProgressDialog(Context context) {
        if (progressDialog == null || !(progressDialog.isShowing())) {
            try {
                progressDialog = ProgressDialog.show(context,
                        null,
                        context.getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the dialog and forgets it, so the next show call creates a new one. Does nothing
     * when no dialog is showing.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches by comparing the clicked view against the stored fields. Only views that got this
     * listener in initViews arrive here.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == transparentButton) {
            // Unicode space separators are stripped before the emptiness test, so a message of
            // only spaces, including no-break spaces, gets the popup. Tabs and newlines are not in
            // \p{Z}, so a message made only of those still opens the language picker.
            if (messageInfo.getMessage().replaceAll("\\p{Z}", "").isEmpty()) {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.transparent_empty_msg));
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
            } else {
                Intent translateIntent = new Intent(context, LanguageActivity.class);
                // The picker's result comes back through onActivityResult under REQ_CODE_LANGUAGE.
                startActivityForResult(translateIntent, REQ_CODE_LANGUAGE);
            }
        } else if (view == detailLayout) {
            // A deleted sender gets handler message 90. Otherwise the profile popup opens, and it
            // needs both the user id and the celebrity code.
            if (messageInfo.isUserDeleted()) {
                handler.sendEmptyMessage(90);
            } else {
                Intent i = new Intent(context, ProfilePopupActivity.class);
                i.putExtra("user_id", messageInfo.getUserId());
                i.putExtra("celebrity_code", celebrityProfile.getCode());
                startActivity(i);
            }
        } else if (view == imageLayout) {
            // The viewer receives a one-element list holding the local file path.
            // updateImageSection makes this row visible only once that file has content.
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(messageInfo.getImageUserUpload().originalPath);
            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("IMAGE_PATH", paths);
            startActivity(intent);
        } else if (view == linkLayout) {
            // Reached only while the link row still has its listener, which is never the case for
            // types 11 to 13.
            handler.sendEmptyMessage(2);
        } else if (view == voiceFrame) {
            // Clicks always start playback from the beginning, because the offset passed is 0.
            playVoice(messageInfo.getVoiceUserUpload().label, 0);
        }
    }

    /**
     * Resets the player before setting the new source, and attaches a new listener on every call.
     * The loading spinner is shown after play is requested, and stopVoice hides it again. sec is a
     * start offset that is applied only when it is non-zero. Any exception from the player is
     * caught and ignored.
     */
    private void playVoice(String url, int sec) {
        voicePlayer.setOnAudioPlayerListener(new FanMessageMediaListener(this));
        try {
            voicePlayer.reset();
            voicePlayer.setDataSource(url);
            voicePlayer.setVoiceLoading(voiceLoading);
            voicePlayer.play();
            voiceLoading.setVisibility(View.VISIBLE);
            if (sec != 0)
                voicePlayer.seekTo(sec);
        } catch (
                Exception e
                )

        {
            // Do nothing
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super, so it applies to the finish that the back press
        // started.
        overridePendingTransition(R.anim.viewflipper_slide_in_left, R.anim.viewflipper_slide_out_left);    // 슬라이드 모션
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        AppUtil.addActivity(this);
        apiClient = new ServerClient(context, this);
        // The download receiver is registered before any view is built, and its events land in
        // onDownloadComplete.
        receiver = new GimmeBroadcastReceiver(context);
        receiver.setDownloadCompleteListener(this);
        receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);

        setContentView(R.layout.activity_fan_message_detail);

        Intent gotIntent = getIntent();
        // Both extras must be read before initViews, which dereferences messageInfo throughout.
        messageInfo = (com.mivafen.gimme.model.Message3) gotIntent.getSerializableExtra("MESSAGE_INFO");
        celebrityProfile = (CelebrityProfile) gotIntent.getSerializableExtra("celebrity_info");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        receiver.unregisterReceiver(receiver);

        // Only bitmaps this activity decoded are recycled here. Each field is null when its path
        // was never taken.
        if (null != profileBitmap) {
            profileBitmap.recycle();
        }

        if (null != topBitmap) {
            topBitmap.recycle();
        }

        if (null != bodyBitmap) {
            bodyBitmap.recycle();
        }

        if (null != bottomBitmap) {
            bottomBitmap.recycle();
        }

        if (null != stampBitmap) {
            stampBitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Case 1 is REQ_CODE_LANGUAGE.
            case 1: {
                // Any result other than cancel, including custom result codes, posts message 7.
                if (resultCode != Activity.RESULT_CANCELED) {
                    handler.sendEmptyMessage(7);
                }
                break;
            }
        }
    }

    /**
     * Starts with the image hidden and chooses among three outcomes. An expired message with an
     * uploaded image shows the expired placeholder. A live message shows the image once the local
     * file at originalPath has content. In every other case both stay hidden. onDownloadComplete
     * calls this again after the image download, and that is how the picture appears on a screen
     * that is already open.
     */
    private void updateImageSection() {
        imageLayout.setVisibility(View.GONE);

        if (messageInfo.isExpired()
                && null != messageInfo.getImageUserUpload()
                && !messageInfo.getImageUserUpload().originalUrl.isEmpty()) { // 만료된 상태
            imageExpiredLayout.setVisibility(View.VISIBLE);
        } else {
            imageExpiredLayout.setVisibility(View.GONE);
            if (null != messageInfo.getImageUserUpload() && !messageInfo.getImageUserUpload().originalUrl.isEmpty()) {
                if (FileUtils.hasContentAtPath(messageInfo.getImageUserUpload().originalPath)) {
                    imageLayout.setVisibility(View.VISIBLE);

                    if (FileUtils.hasContentAtPath(messageInfo.getImageUserUpload().originalPath)) {
                        // The drawable is decoded directly from the local file path.
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), messageInfo.getImageUserUpload().originalPath));
                    } else {
                        com.android.volley.a.ImageLoaderHolder.getImageLoader().get(messageInfo.getImageUserUpload().originalUrl,
                                com.android.volley.a.ViewImageListener.forView(imageView, this));
                    }
                }
            }
        }
    }

    /**
     * Chooses among three backgrounds. A letter item of the new image type with all three files
     * present and the default type is decoded and scaled into the cached bitmaps. Such an item of
     * another type uses drawables read directly from the file paths at their own size. Anything
     * else, including a missing item or missing files, falls back to the bundled default pieces.
     */
    private void applyLetterBackgrounds() {
        // Set to 1 when the cached bitmaps are used. It stays 0 only for downloaded files that are
        // not of the default type.
        int defaultImage = 0;
        ShopItem letterItem = messageInfo.getLetterImage();
        if (null != letterItem && letterItem.isNewImageType()
                && FileUtils.hasContentAtPath(letterItem.getTopPath())
                && FileUtils.hasContentAtPath(letterItem.getMiddlePath())
                && FileUtils.hasContentAtPath(letterItem.getBottomPath())) {
            if (letterItem.isDefaultType()) {
                if (null == topBitmap) {
                    // Top and bottom are scaled to the dip360 width with heights dip107 and
                    // dip179, and the body to a dip9 square tile. Each field is decoded only while
                    // it is null, so later calls reuse it.
                    topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getTopPath()),
                            this.getResources().getDimensionPixelSize(R.dimen.dip360),
                            this.getResources().getDimensionPixelSize(R.dimen.dip107),
                            true);
                }

                if (null == bodyBitmap) {
                    bodyBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getMiddlePath()),
                            this.getResources().getDimensionPixelSize(R.dimen.dip9),
                            this.getResources().getDimensionPixelSize(R.dimen.dip9),
                            true);
                }

                if (null == bottomBitmap) {
                    bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(letterItem.getBottomPath()),
                            this.getResources().getDimensionPixelSize(R.dimen.dip360),
                            this.getResources().getDimensionPixelSize(R.dimen.dip179),
                            true);
                }

                defaultImage = 1;
            }
        } else {
            if (null == topBitmap) {
                topBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dum_top_default),
                        this.getResources().getDimensionPixelSize(R.dimen.dip360),
                        this.getResources().getDimensionPixelSize(R.dimen.dip107),
                        true);
            }

            if (null == bodyBitmap) {
                bodyBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dum_body_default),
                        this.getResources().getDimensionPixelSize(R.dimen.dip9),
                        this.getResources().getDimensionPixelSize(R.dimen.dip9),
                        true);
            }

            if (null == bottomBitmap) {
                bottomBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.dum_bottom_default),
                        this.getResources().getDimensionPixelSize(R.dimen.dip360),
                        this.getResources().getDimensionPixelSize(R.dimen.dip179),
                        true);
            }

            defaultImage = 1;
        }

        Drawable topDrawable;
        Drawable middleDrawable;
        Drawable bottomDrawable;

        if (defaultImage == 1) {
            topDrawable = new BitmapDrawable(this.getResources(), topBitmap);
            middleDrawable = new BitmapDrawable(this.getResources(), bodyBitmap);
            bottomDrawable = new BitmapDrawable(this.getResources(), bottomBitmap);
        } else {
            topDrawable = new BitmapDrawable(this.getResources(), letterItem.getTopPath());
            middleDrawable = new BitmapDrawable(this.getResources(), letterItem.getMiddlePath());
            bottomDrawable = new BitmapDrawable(this.getResources(), letterItem.getBottomPath());
        }

        ((BitmapDrawable) middleDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable. The
        // tile mode set just above makes the small body piece repeat to fill the middle view at
        // any height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            letterMiddleView.setBackground(middleDrawable);
            letterTopView.setBackground(topDrawable);
            letterBottomView.setBackground(bottomDrawable);
        } else {
            letterMiddleView.setBackgroundDrawable(middleDrawable);
            letterTopView.setBackgroundDrawable(topDrawable);
            letterBottomView.setBackgroundDrawable(bottomDrawable);
        }

        // without a letter item the default text colors stay
        if (null != letterItem) {
            // The font color is applied whenever an item exists, even when the background fell
            // back to the bundled defaults. The text color and the drawn background can therefore
            // come from different sources.
            AppUtil.applyTextColor(messageText, letterItem.getFontColor(), 60);
            AppUtil.applyTextColor(linkEnter, letterItem.getFontColor(), 60);
            AppUtil.applyTextColor(linkMessage, letterItem.getFontColor(), 60);

            AppUtil.applyTextColor(nicknameText, letterItem.getFontColor(), 60);
            AppUtil.applyTextColor(createdAtText, letterItem.getFontColor(), 60);
            AppUtil.applyTextColor(pointText, letterItem.getFontColor(), 60);
        }
    }

    // load stamp image
    private void updateStampImage() {
        // The default stamp resource also serves as the placeholder while a network stamp loads.
        stampView.setDefaultImageResId(R.drawable.dum_stamp_default);
        ShopItem stampItem = messageInfo.getStampImage();
        // Only stamps of the new image type load from their thumbnail URL. Missing or other items
        // show the bundled stamp, which is decoded once into stampBitmap.
        if (null != stampItem && stampItem.isNewImageType()) {
            stampView.setImageUrl(stampItem.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
        } else {
            if (null == stampBitmap) {
                stampBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dum_stamp_default);
            }
            stampView.setImageBitmap(stampBitmap, com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }
    }

    /**
     * Stops playback, shows the play frame again and hides the spinner. The null check covers
     * calls made before initViews has bound the player.
     */
    final void stopVoice() {
        if (null != voicePlayer) {
            voicePlayer.stop();
            voiceFrame.setVisibility(View.VISIBLE);
            voiceLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the id and authToken parameters for a request about the linked celebrity message. The
     * token is read from storage on every call.
     */
    final ArrayList<RequestParam> buildMessageParams() {
        ArrayList<RequestParam> reqParams = new ArrayList<>();
        RequestParam reqParam = new RequestParam();
        reqParam.name = "id";
        reqParam.value = messageInfo.getCelebrityMessageId();
        reqParams.add(reqParam);

        RequestParam reqParam2 = new RequestParam();
        reqParam2.name = "authToken";
        reqParam2.value = TokenStorage.readAuthToken(context);
        reqParams.add(reqParam2);

        return reqParams;
    }

    /**
     * Builds the q, source and target parameters from the message text and the languages stored
     * under the pref_language_original and pref_language_translate keys.
     */
    final ArrayList<RequestParam> buildTranslateParams() {
        ArrayList<RequestParam> reqParams = new ArrayList<>();
        RequestParam reqParam1 = new RequestParam();
        reqParam1.name = "q";
        reqParam1.value = messageInfo.getMessage();
        reqParams.add(reqParam1);

        RequestParam reqParam2 = new RequestParam();
        reqParam2.name = "source";
        reqParam2.value = AppUtil.getLanguageString(context, "pref_language_original");
        reqParams.add(reqParam2);

        RequestParam reqParam3 = new RequestParam();
        reqParam3.name = "target";
        reqParam3.value = AppUtil.getLanguageString(context, "pref_language_translate");
        reqParams.add(reqParam3);

        return reqParams;
    }

    /**
     * Starts a new FanMessageDetailLoadThread for each call and passes sourceLangIdx through
     * unchanged.
     */
    final void startTranslation(final int sourceLangIdx) {
        FanMessageDetailLoadThread messageDetailLoadThread = new FanMessageDetailLoadThread(this, sourceLangIdx);
        messageDetailLoadThread.start();
    }

    /**
     * Follows the same single-dialog rule as showProgressDialog, but uses the translation title
     * and message.
     */
    void showTranslateProgressDialog(Context context) {
        if (progressDialog == null || !(progressDialog.isShowing())) {
            try {
                progressDialog = ProgressDialog.show(context,
                        context.getResources().getString(R.string.fan_message_translate_title),
                        context.getResources().getString(R.string.fan_message_translate_message),
                        true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Messages 1 and 4 are queued in that order on every resume, including the first one after
        // onCreate.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(4);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here keeps the voice from playing while the screen is hidden.
        stopVoice();
    }

    @Override
    public void onResponse(int code, int statusCode, Object result) {
        if (code == 117) {
            handler.sendEmptyMessage(6);
            if (statusCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    String code2 = json.optString("code");
                    // Only a SUCCESS code is used. The first element of list is parsed into a
                    // Message2 and sent as message 3 with that object as obj. If list is missing,
                    // optJSONArray returns null and the resulting NullPointerException is caught
                    // along with JSON errors, so nothing is sent.
                    if ("SUCCESS".equals(code2)) {
                        JSONObject data = json.optJSONArray("list").optJSONObject(0);
                        Message2 messageData= new Message2();
                        messageData.parseJson(data, context);

                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = messageData;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                // Statuses 11 and 21 both invalidate the stored token, differing only in the
                // reason string, and then broadcast the invalid-token action. Status 27 posts 95,
                // and any other status posts 99.
                if (statusCode == 11) {
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                    Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    sendBroadcast(intent);
                } else if (statusCode == 21) {
                    AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                    Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                    sendBroadcast(intent);
                } else if (statusCode == 27) { // 존재하지 않는 회원에게 메시지 요청시
                    handler.sendEmptyMessage(95);
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        } else if (code == 2) {
            handler.sendEmptyMessage(6);
            if (statusCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    JSONObject dataString = json.optJSONObject("data");
                    JSONArray translationsArray = dataString.optJSONArray("translations");

                    // Each translation entry posts its own message 8, so a reply with two entries
                    // posts two. When the detected source language is Korean (language code ko),
                    // the original message text is sent in place of the translation.
                    if (translationsArray != null) {
                        for (int i = 0; i < translationsArray.length(); i++) {
                            JSONObject translationObj = translationsArray.optJSONObject(i);
                            String translatedText = translationObj.optString("translatedText");

                            String sourceLanguage = translationObj.optString("detectedSourceLanguage");
                            if (sourceLanguage.equals(Locale.KOREA.getLanguage())) {
                                translatedText = messageInfo.getMessage();
                            }

                            Message message = new Message();
                            message.what = 8;
                            message.obj = translatedText;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // This branch only broadcasts and does not mark the token invalid locally.
                // Statuses 15 and 21 map to the user-info mismatch action, 11 maps to the
                // invalid-token action, and any other status posts message 99.
                if (statusCode == 15) {
                    sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_USERINFO_MISMATCHED));
                } else if (statusCode == 11) {
                    sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
                } else if (statusCode == 21) {
                    sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_USERINFO_MISMATCHED));
                } else {
                    handler.sendEmptyMessage(99);
                }
            }
        }
    }

    @Override
    public void onImageLoaded(ImageView view, com.android.volley.toolbox.ImageLoader.ImageContainer container) {
        if (null != container) {
            if (view == letterMiddleView) {
                Bitmap loaded = container.getBitmap();
                Drawable middleDrawable = new BitmapDrawable(this.getResources(), loaded);
                ((BitmapDrawable) middleDrawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(middleDrawable);
                } else {
                    view.setBackgroundDrawable(middleDrawable);
                }
            } else {
                view.setImageBitmap(container.getBitmap());
            }
        }
    }

    @Override
    public void onDownloadComplete(String type, boolean completed) {
        // A finished image download redraws the image section only when the local file actually
        // has content.
        if (TextUtils.equals("DOWNLOAD_FAN_MESSAGE_IMAGE", type)) {
            if (completed && FileUtils.hasContentAtPath(messageInfo.getImageUserUpload().originalPath)) {
                updateImageSection();
            }
        } else if (TextUtils.equals("DOWNLOAD_FAN_MESSAGE_LETTER", type)) {
            final ShopItem item = messageInfo.getLetterImage();
            if (null != item) {
                // Nulling the three cached pieces makes applyLetterBackgrounds decode the new
                // files instead of reusing the old bitmaps.
                if (completed && FileUtils.hasContentAtPath(item.getTopPath()) && FileUtils.hasContentAtPath(item.getMiddlePath()) && FileUtils.hasContentAtPath(item.getBottomPath())) {
                    topBitmap = null;
                    bodyBitmap = null;
                    bottomBitmap = null;
                    applyLetterBackgrounds();
                }
            }
        }

        // Message 6 is posted for every download event, whatever its type or result.
        handler.sendEmptyMessage(6);
    }
}
