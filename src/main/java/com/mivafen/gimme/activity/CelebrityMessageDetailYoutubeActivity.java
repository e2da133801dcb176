/*
 * Shows one celebrity message in detail: the sender and recipient profiles, the text, a type
 * label, voice, video, a YouTube thumbnail, images, and rows promoting celebrities, games, shop
 * items and gifts, all placed in views that initViews looks up once. UI work goes through handler,
 * a MessageHandler built in the constructor, as numeric message codes. ServerClient replies reach
 * onResponse, which parses the JSON and posts the results back to handler; download, send and
 * reload broadcasts arrive through appReceiver and are relayed the same way. celebrityMessage is
 * the state most methods read, mostly through getDisplayedMessage, which swaps in the scrapped
 * message for type 14. isStarMessageRequest and isFollowRequest decide how the next server
 * response is read. onCreate has to set context and celebrityMessage before initViews and before
 * any handler message, and pendingAction carries a Facebook post across permission requests and
 * saved instance state.
 */
package com.mivafen.gimme.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.SlideStateListener;
import com.mivafen.gimme.custom.VideoPlayer;
import com.mivafen.gimme.custom.VoicePlayDialog;
import com.mivafen.gimme.custom.VoicePlayer;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.ItemShopPublicity;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.model.UserProfile;
import com.mivafen.gimme.network.RequestParam;
import com.mivafen.gimme.network.ResponseListener;
import com.mivafen.gimme.network.ServerClient;
import com.mivafen.gimme.social.TwitterCallback;
import com.mivafen.gimme.social.TwitterResult;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.BitmapBlur;
import com.mivafen.gimme.util.DownloadCompleteListener;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;
import com.mivafen.gimme.util.ReloadedItemListListener;
import com.mivafen.gimme.util.SendMessageCompleteListener;
import com.mivafen.gimme.util.TokenStorage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebrityMessageDetailYoutubeActivity extends CrashReportActivity
        implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnPreparedListener
        , View.OnClickListener
        , com.android.volley.a.ViewImageListener
        , SlideStateListener
        , ResponseListener
        , TwitterCallback
        , DownloadCompleteListener
        , ReloadedItemListListener
        , SendMessageCompleteListener {
    /**
     * Set to this activity in onCreate. Token reads, dialogs and text formatting all go through
     * it, so none of the helpers below can run before onCreate has assigned it.
     */
    Context context;
    private ProgressDialog progressDialog;
    /**
     * Set true after a successful purchase response (id 139). onSlideChanged clears it and sends
     * message 17, but only when the displayed celebrity's play point is nonzero.
     */
    private boolean pendingRefresh;
    private boolean isNewMessage;
    /**
     * Taken from the called_activity_class extra. It picks which screen's bitmap
     * applyBlurBackground blurs; when it is null or an unlisted name, the background is left
     * untouched.
     */
    private String callerActivityClass;
    /**
     * Index in imageLayer where the first item-shop row goes. It is -1 until the first bind sets
     * it to the child count at that moment, and it then stays fixed so that a rebind counts rows
     * from the same place.
     */
    private int itemShopRowBase = -1;
    /**
     * Same role as itemShopRowBase, but for gift rows. It is fixed at the child count seen the
     * first time shop publicity is bound.
     */
    private int giftRowBase = -1;

    ServerClient networkRequester;
    /**
     * Decides how a SUCCESS reply to request 109 or 110 is handled. When true, it broadcasts a
     * favorite change and sends message 21; when false, it flags the timeline for refresh and
     * sends message 33. onClick sets it when an inactive celebrity's profile is tapped.
     */
    private boolean isFollowRequest = false;
    /**
     * When true, getIdParams sends the celebrity message history id, and a 117 reply is posted as
     * message 26 instead of replacing celebrityMessage. onClick on linkLayout sets it; onCreate
     * and a purchase success clear it.
     */
    private boolean isStarMessageRequest = false;
    private GimmeBroadcastReceiver appReceiver;

    /**
     * Null until the first successful 131 reply loads MyProfile. The link section in bindMessage
     * compares the detail's user id against it, which is why that first load triggers a rebind.
     */
    private UserProfile myUser = null;
    /**
     * The message from the intent extra celebrity_message_info. A non-star 117 reply replaces it
     * with a freshly parsed copy.
     */
    Message2 celebrityMessage;
    /**
     * The celebrity whose screen opened this one. Tapping that celebrity's profile here does not
     * open CelebrityDetailActivity again.
     */
    String mainCelebrityCode;
    /**
     * Set by onClick to the code of a tapped celebrity whose status is false, just before handler
     * message 13. getCelebrityAuthParams sends it.
     */
    String celebrityCode;

    /**
     * The Facebook post waiting on login or publish permission. It is NONE when nothing is
     * waiting, and onSaveInstanceState stores its enum name under pendingActionKey.
     */
    PostAction pendingAction = PostAction.NONE;
    private final String pendingActionKey = "com.mivafen.gimme.fan.activity:PendingAction";
    private Session.StatusCallback statusCallback;

    private Button backButton;
    private Button shareButton;
    private Button translateButton;
    private NetworkImageView profileImage;
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView groupText;
    private LinearLayout imageLayer;
    TextView messageText;
    private NetworkImageView starProfileImage;
    private View starBg;
    private TextView starNameText;
    private TextView starGroupText;
    private ImageView gimmeIcon;
    private ImageView triangleIcon;
    private View nicknameLayout;
    private TextView nicknameText;
    private CustomImageView mainImage;
    TextView messageCountText;
    private TextView createdAtText;
    private View typeLayer;
    private TextView typeText;
    private View sendLetterButton;
    private View imageDisabledLayout;
    private View voiceLayout;
    private VoicePlayer voicePlayer;
    View voiceFrame;
    ProgressBar voiceProgress;
    private View voiceDisabledLayout;
    private NetworkImageView gameThumb;
    private NetworkImageView gameIcon;
    private TextView gameName;
    private View gameLayer;
    private View gameStartButton;
    private View videoLayer;
    View videoInfo;
    VideoPlayer videoPlayer;
    NetworkImageView videoThumbnail;
    ImageView videoPlayIcon;
    ProgressBar videoProgress;
    private View linkLayout;
    private TextView linkMsg;
    private View youtubeLayer;
    private NetworkImageView youtubeThumbnail;
    private LinearLayout scrapLayout;
    private NetworkImageView scrapProfile;
    private TextView scrapText;

    Handler handler;
    private View.OnClickListener extendClickListener;

    VoicePlayDialog popupHelper;

    /**
     * handler, statusCallback and extendClickListener each hold this activity and are created
     * here, so they exist before onCreate registers them with views or the session.
     */
    public CelebrityMessageDetailYoutubeActivity() {
        super();
        handler = new MessageHandler(this);
        statusCallback = new CelebritySessionCallback(this);
        extendClickListener = new CelebrityVideoClickListener(this);
    }

    /**
     * Builds a one-entry list holding authToken, read from TokenStorage on each call so that a
     * refreshed token is picked up.
     */
    final ArrayList<RequestParam> getAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Sends authToken plus celebrityCode. celebrityCode must already hold the code onClick stored;
     * before any such tap it is null.
     */
    final ArrayList<RequestParam> getCelebrityAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        param = new RequestParam();
        param.name = "celebrityCode";
        param.value = celebrityCode;
        params.add(param);

        return params;
    }

    /**
     * Fills image row order of imageLayer, reusing the child at that index or inflating a new row
     * when the container is shorter. Example: with 2 children, order 2 gives 2 - 1 < 2, so a row
     * is inflated; order 1 reuses child 1. The row shows the local file when it exists and a
     * spinner otherwise.
     */
    void showImageItem(final int order) {
        View item;
        if (imageLayer.getChildCount() - 1 < order) {
            item = getLayoutInflater().inflate(R.layout.inflate_message_detail_image, null);
        } else {
            item = imageLayer.getChildAt(order);
        }

        View container = item.findViewById(R.id.image_bottom);

        // A message with a link gets a footer on every image row, showing the link text and a GO
        // label and handled by CelebrityShareClickListener.
        if (TextUtils.isEmpty(getDisplayedMessage().getLink()) == false) {
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(new CelebrityShareClickListener(this));

            TextView text = (TextView) item.findViewById(R.id.celebrity_name);
            text.setText(getDisplayedMessage().getLinkMessage());
            int fontSize = getResources().getDimensionPixelSize(R.dimen.sp17);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            ImageView follow = (ImageView) item.findViewById(R.id.celebrity_follow);
            follow.setBackgroundResource(R.drawable.btn_popup_no);

            text = (TextView) item.findViewById(R.id.celebrity_follow_text);
            text.setText("GO");
            text.setVisibility(View.VISIBLE);
        }

        CustomImageView image = (CustomImageView) item.findViewById(R.id.image);
        ProgressBar loading = (ProgressBar) item.findViewById(R.id.image_loading);

        // The local path must be non-empty and must point to a file with content. Otherwise the
        // row stays in its loading state.
        if (TextUtils.isEmpty((String) getDisplayedMessage().getLocalImagePaths().get(order)) == false &&
                FileUtils.hasContentAtPath((String) getDisplayedMessage().getLocalImagePaths().get(order))) {
            // An image that is already visible is not decoded again. A repeat call for the same
            // order, such as after another download finishes, leaves the row as it is.
            if (image.getVisibility() != View.VISIBLE) {
                BitmapDrawable bitmap = new BitmapDrawable(getResources(), (String) getDisplayedMessage().getLocalImagePaths().get(order));
                image.setImageDrawable(bitmap);

                image.setTag(order);
                image.setOnClickListener(new CelebrityImageClickListener(this));
                image.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // Appends only a row inflated in this call. A reused child is already in
                // imageLayer, and adding it again would throw because it already has a parent.
                if (imageLayer.getChildCount() - 1 < order) {
                    imageLayer.addView(item);
                }

                View line = item.findViewById(R.id.image_line);
                // The divider line is shown above every image except the first (order 0).
                line.setVisibility(order > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            // With no file yet, the row shows the spinner and is still appended. A later call with
            // the same order then finds and reuses it to show the image.
            image.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            if (imageLayer.getChildCount() - 1 < order) {
                imageLayer.addView(item);
            }
        }
    }

    /**
     * Sends the image URI as EXTRA_STREAM and the text as EXTRA_TEXT, with the intent restricted
     * by setPackage to com.instagram.android and wrapped in a chooser titled "Share to".
     */
    void shareToInstagram(Uri fileUri, String description) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.setPackage("com.instagram.android");
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.putExtra(Intent.EXTRA_TEXT, description);
        context.startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * Sends message 98 first, whatever the outcome, then turns the Twitter result code into
     * message 96 carrying title and text string ids in arg1 and arg2. Codes -1, 89 and 215 also
     * clear the stored Twitter credentials; 131, 185 and 187 keep them; 200 reports success. Any
     * other code shows nothing.
     */
    @Override
    public void onResult(TwitterResult result) {
        handler.sendEmptyMessage(98);

        if (AppUtil.isDebuggable(context)) {
            Log.e("CelebrityMessageDetailYoutubeActivity", "onTwitterResponse code:" + result.code);
        }

        switch (result.code) {
            case -1: {
                AppUtil.clearTwitter(context);
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_error_title;
                msg.arg2 = R.string.twitter_error_message_unknown;
                handler.sendMessage(msg);
                break;
            }

            case 89:
            case 215: {
                AppUtil.clearTwitter(context);
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_error_title;
                msg.arg2 = R.string.twitter_error_message_invalid_token;
                handler.sendMessage(msg);
                break;
            }

            case 131: {
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_error_title;
                msg.arg2 = R.string.twitter_error_message_unknown;
                handler.sendMessage(msg);
                break;
            }

            case 185: {
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_error_title;
                msg.arg2 = R.string.twitter_error_message_daily_limit;
                handler.sendMessage(msg);
                break;
            }

            case 187: {
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_error_title;
                msg.arg2 = R.string.twitter_error_message_duplicate;
                handler.sendMessage(msg);
                break;
            }

            case 200: {
                Message msg = new Message();
                msg.what = 96;
                msg.arg1 = R.string.twitter_post_complete_title;
                msg.arg2 = R.string.twitter_post_complete_message;
                handler.sendMessage(msg);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Acts only while a post is pending. A canceled operation or an authorization exception drops
     * the pending action, and the authorization case also explains that permission was not
     * granted. Once the session is open, a missing publish permission is requested again, which
     * comes back through this callback; otherwise message 10 is posted.
     */
    void onFacebookSessionState(Session session, SessionState state, Exception exception) {
        if (pendingAction != PostAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
            if (exception instanceof FacebookAuthorizationException) {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(android.R.string.cancel);
                dialog.setMessage(R.string.facebook_permission_not_granted);
                dialog.setPositiveButton(android.R.string.ok, null);
                dialog.show();
            }

            pendingAction = PostAction.NONE;
        } else if (pendingAction != PostAction.NONE && (state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED)) {
            // requestNewPublishPermissions returns through statusCallback with
            // OPENED_TOKEN_UPDATED, so this branch runs a second time. By then the permission
            // check usually passes and message 10 is sent.
            if (session.isOpened() && hasPublishPermission() == false)
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
            else {
                Message msg = new Message();
                msg.what = 10;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Error code 506 shows the error message text from the Facebook response. Any other error
     * shows the generic error string, and a null error shows the success text.
     */
    void showPostResultDialog(GraphObject graphObject, FacebookRequestError error) {
        String title;
        String message;
        if (error == null) {
            title = getString(R.string.facebook_success_title);
            message = getString(R.string.facebook_success_message);
        } else {
            Log.e("", "error.getErrorMessage():" + error.getErrorMessage());
            if (error.getErrorCode() == 506) {
                title = getString(R.string.facebook_error_title);
                message = error.getErrorMessage();
            } else {
                title = getString(R.string.facebook_error_title);
                message = getString(R.string.facebook_error_message);
            }
        }

        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(android.R.string.ok, null);

        dialog.show();
    }

    /**
     * With an active session, it records the action and then does one of three things: finishes at
     * once when publish permission is already granted, shows the login dialog when the session is
     * not open, or requests publish permission and sends message 98. The final block runs only
     * when finishPending is true, including the no-session case. startFacebookPost passes false,
     * so without a session nothing happens.
     */
    private void requestFacebookPublish(PostAction postAction, boolean finishPending) {
        Session session = Session.getActiveSession();
        if (session != null) {
            pendingAction = postAction;

            if (hasPublishPermission()) {
                finishPendingAction();
                return;
            }
            if (session.isOpened() == false) {
                showFacebookLoginDialog();
                return;
            }
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
            handler.sendEmptyMessage(98);
        }
        if (finishPending) {
            pendingAction = postAction;
            finishPendingAction();
        }
    }

    /**
     * Runs for scrap messages (type 14) whose scrapped message's celebrity is known. info1 is the
     * scrapping message's celebrity and info2 is the original author. The description names both,
     * each name is styled, and the scrapped message is then bound through bindMessage.
     */
    private void showScrapInfo(Message2 message) {
        if (message.getScrapMessage() != null) {
            CelebrityProfile info1 = CelebrityRepository.getInstance().getProfile(message.getCode());
            CelebrityProfile info2 = CelebrityRepository.getInstance().getProfile(message.getScrapMessage().getCode());
            if (info2 != null) {
                scrapLayout.setVisibility(View.VISIBLE);
                scrapProfile.setDefaultImageResId(R.drawable.img_profile_default);
                scrapProfile.setImageUrl(info1.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
                scrapProfile.setOnClickListener(this);
                scrapProfile.setTag(info1);

                // Html.fromHtml(...).toString() drops any markup in the resource string. The
                // indexOf searches below therefore work on the plain text the user sees.
                String message1 = Html.fromHtml(getResources().getString(R.string.scrap_description, info1.getName(), info2.getName())).toString();
                int startPoint1;
                int endPoint1;
                // indexOf finds only the first occurrence. If a name is absent it returns -1, and
                // the bounds test skips styling. Example: "Kim" found at 4 gives the span 4..7.
                // When both names are equal, both spans land on the first occurrence.
                startPoint1 = message1.indexOf(info1.getName());
                endPoint1 = startPoint1 + info1.getName().length();

                int startPoint2;
                int endPoint2;
                startPoint2 = message1.indexOf(info2.getName());
                endPoint2 = startPoint2 + info2.getName().length();

                SpannableString spannableString = new SpannableString(message1);
                if (!TextUtils.isEmpty(info1.getName())) {
                    if (startPoint1 >= 0 && endPoint1 <= spannableString.length()) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPoint1, endPoint1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 14f / 13 enlarges the name to about 1.077 times the surrounding text
                        // size.
                        spannableString.setSpan(new RelativeSizeSpan(14f / 13), startPoint1, endPoint1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), startPoint1, endPoint1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (!TextUtils.isEmpty(info2.getName())) {
                    if (startPoint2 >= 0 && endPoint2 <= spannableString.length()) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPoint2, endPoint2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(14f / 13), startPoint2, endPoint2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), startPoint2, endPoint2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                scrapText.setText(spannableString, TextView.BufferType.SPANNABLE);
                bindMessage(message.getScrapMessage());
            }
        }
    }

    /**
     * The image part has four cases. Single-image types 2, 3 and 7 to 10, with an original URL and
     * at most one original image, use the cached file. Any other image message with one or more
     * originals uses the image list. Another user's secret type-5 image shows the disabled layout.
     * Everything else hides the image views. The video section is decided separately afterwards.
     */
    void bindMediaSection(String key) {
        if (getDisplayedMessage().isImage() &&
                TextUtils.isEmpty(getDisplayedMessage().getOriginalImageUrl()) == false &&
                getDisplayedMessage().getOriginalImages().size() <= 1 &&
                (getDisplayedMessage().getType() == 2
                        || getDisplayedMessage().getType() == 3
                        || getDisplayedMessage().getType() == 7
                        || getDisplayedMessage().getType() == 8
                        || getDisplayedMessage().getType() == 9
                        || getDisplayedMessage().getType() == 10)) {
            // The cache file is named from the URL's last part inside the external cache
            // directory. If that file has no content yet, this branch changes nothing and the
            // views keep their previous state.
            File image = new File(getExternalCacheDir(), FileUtils.getFileNameFromUri(getDisplayedMessage().getOriginalImageUrl()));
            if (TextUtils.isEmpty(getDisplayedMessage().getOriginalImageUrl()) == false && FileUtils.hasContent(image)) {
                // Types 2 and 3 both show the cached file in mainImage and hide the game card.
                if (getDisplayedMessage().getType() == 2) {
                    BitmapDrawable bitmap = new BitmapDrawable(getResources(), image.getAbsolutePath());
                    mainImage.setImageDrawable(bitmap);
                    mainImage.setVisibility(View.VISIBLE);
                    gameLayer.setVisibility(View.GONE);
                } else if (getDisplayedMessage().getType() == 3) {
                    BitmapDrawable bitmap = new BitmapDrawable(getResources(), image.getAbsolutePath());
                    mainImage.setImageDrawable(bitmap);
                    mainImage.setVisibility(View.VISIBLE);
                    gameLayer.setVisibility(View.GONE);
                } else if (getDisplayedMessage().getType() == 7
                        || getDisplayedMessage().getType() == 8
                        || getDisplayedMessage().getType() == 9
                        || getDisplayedMessage().getType() == 10) {
                    Game game;

                    // Types 7 to 10 show a game card: the thumbnail loads from the original image
                    // URL, and the icon and name come from the cached Game for the message's
                    // client id.
                    game = GameCache.getInstance().getGame(getDisplayedMessage().getClientId());

                    gameLayer.setVisibility(View.VISIBLE);
                    mainImage.setVisibility(View.GONE);

                    com.android.volley.toolbox.ImageLoader imageLoader = com.android.volley.a.ImageLoaderHolder.getImageLoader();

                    gameThumb.setDefaultImageResId(R.drawable.img_photo_default);
                    if (TextUtils.isEmpty(getDisplayedMessage().getOriginalImageUrl()) == false) {
                        gameThumb.setImageUrl(getDisplayedMessage().getOriginalImageUrl(), imageLoader);
                    } else {
                        gameThumb.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default), imageLoader);
                    }

                    gameIcon.setDefaultImageResId(R.drawable.img_photo_default);
                    if (TextUtils.isEmpty(game.getIconImage()) == false) {
                        gameIcon.setImageUrl(game.getIconImage(), imageLoader);
                    } else {
                        gameIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default), imageLoader);
                    }

                    gameName.setText(game.getLocalizedName(context));
                }
            }
        } else if (getDisplayedMessage().isImage() && getDisplayedMessage().getOriginalImages().size() >= 1) {
            mainImage.setVisibility(View.GONE);
            gameLayer.setVisibility(View.GONE);

            // First makes sure a row exists for each local path by appending blank placeholders.
            // Then, for each file already on disk, it posts message 25 with the index in arg1.
            for (int i = 0; i < getDisplayedMessage().getLocalImagePaths().size(); ++i) {
                if (imageLayer.getChildCount() - 1 < i) {
                    View item = getLayoutInflater().inflate(R.layout.inflate_message_detail_image, null);
                    imageLayer.addView(item);
                }

                if (TextUtils.isEmpty((String) getDisplayedMessage().getLocalImagePaths().get(i)) == false &&
                        FileUtils.hasContentAtPath((String) getDisplayedMessage().getLocalImagePaths().get(i))) {
                    Message msg = new Message();
                    msg.arg1 = i;
                    msg.what = 25;
                    handler.sendMessage(msg);
                }
            }

            // Download keys carry the image index as a decimal suffix. For example,
            // "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL3" posts message 25 with arg1 = 3. bindMessage
            // passes "", which never matches, so this only fires from a download callback.
            if (key.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")) {
                Message msg = new Message();
                msg.arg1 = Integer.valueOf(key.substring("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL".length()));
                msg.what = 25;
                handler.sendMessage(msg);
            }
        } else if (getDisplayedMessage().isImage() && MyProfile.getInstance().getUserId().equals(getDisplayedMessage().getUserId()) == false && getDisplayedMessage().getType() == 5) {
            imageDisabledLayout.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.GONE);
            gameLayer.setVisibility(View.GONE);
        }

        // Video is shown for the user's own messages or for non-secret ones, and only when a movie
        // file is named. The layer becomes visible only when the thumbnail URL is set and the
        // local movie file has content; otherwise its visibility is left unchanged.
        if (getDisplayedMessage().isMovie() &&
                TextUtils.isEmpty(getDisplayedMessage().getMovieFile()) == false &&
                (MyProfile.getInstance().getUserId().equals(getDisplayedMessage().getUserId()) || getDisplayedMessage().getType() != 5)) {
            if (TextUtils.isEmpty(getDisplayedMessage().getMovieFileThumbnail()) == false && FileUtils.hasContentAtPath(getDisplayedMessage().getMovieFile())) {
                videoThumbnail.setImageUrl(getDisplayedMessage().getMovieFileThumbnail(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
                videoLayer.setVisibility(View.VISIBLE);
            }
        } else {
            videoLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the completion listener, then resets the player, sets the file, shows the spinner
     * and seeks when startPlayPoint is nonzero. An exception at any step ends the method, leaving
     * any steps already done in place.
     */
    void playVoice(String filePath, final int startPlayPoint) {
        voicePlayer.setOnAudioPlayerListener(new CelebrityMessageVideoListener(this));

        try {
            voicePlayer.reset();
            voicePlayer.setDataSource(filePath);
            voicePlayer.setVoiceLoading(voiceProgress);
            voicePlayer.play();
            voiceProgress.setVisibility(View.VISIBLE);
            if (startPlayPoint != 0) {
                voicePlayer.seekTo(startPlayPoint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds celebrity row order. The row index is the order itself, counted from the start of
     * imageLayer, the container the image rows also use. An unknown celebrity or one without a
     * profile image returns early and adds no row.
     */
    void addCelebrityItem(int order) {
        CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(getDisplayedMessage().getCelebrityPublicityAt(order));

        if (celebrity == null || TextUtils.isEmpty(celebrity.getProfileImage())) {
            return;
        }

        View item;
        if (imageLayer.getChildCount() - 1 < order) {
            item = getLayoutInflater().inflate(R.layout.inflate_message_detail_publicity_celebrity, null);
        } else {
            item = imageLayer.getChildAt(order);
        }

        CustomImageView image = (CustomImageView) item.findViewById(R.id.image);
        // Fetches the profile image through the Volley ImageLoader. onImageLoaded in this class
        // sets the bitmap when the response arrives.
        com.android.volley.a.ImageLoaderHolder.getImageLoader().get(celebrity.getProfileImage(), com.android.volley.a.ViewImageListener.forView(image, this));
        image.setTag(celebrity);
        image.setOnClickListener(new CelebrityDetailClickListener2(this));
        image.setVisibility(View.VISIBLE);

        ProgressBar loading = (ProgressBar) item.findViewById(R.id.image_loading);
        loading.setVisibility(View.GONE);

        TextView text = (TextView) item.findViewById(R.id.celebrity_name);
        text.setText(celebrity.getName());

        TextView group = (TextView) item.findViewById(R.id.celebrity_team);
        // Without a team line the name may use dip215 of width; with a team it is narrowed to
        // dip140 to leave room.
        if (TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
            text.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip215));
            group.setVisibility(View.GONE);
        } else {
            text.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip140));
            group.setVisibility(View.VISIBLE);
            group.setText(celebrity.getLocalizedTeam());
        }

        ImageView follow = (ImageView) item.findViewById(R.id.celebrity_follow);
        // The follow icon is selected when CodeManager already holds the code. The code is kept as
        // the tag for CelebrityTagClickListener.
        follow.setSelected(CodeManager.getInstance().containsCode(celebrity.getCode()));
        follow.setTag(celebrity.getCode());
        follow.setOnClickListener(new CelebrityTagClickListener(this));

        if (imageLayer.getChildCount() - 1 < order) {
            imageLayer.addView(item);
        }

        View layout = item.findViewById(R.id.image_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The first row gets no top margin and later rows get dip5.
        params.topMargin = getResources().getDimensionPixelSize(order > 0 ? R.dimen.dip5 : R.dimen.dip0);
    }

    /**
     * Binds one message into the header, nickname, text, type label, voice, YouTube, link,
     * buttons, media and publicity rows. A null message does nothing. refreshMessage calls it for
     * ordinary messages, and showScrapInfo calls it for the scrapped one.
     */
    private void bindMessage(Message2 message) {
        if (message != null) {
            // A game message is type 1 with a non-empty client id. It only affects the type label,
            // checked after the numbered types.
            boolean isGameMessage = message.getType() == 1 && message.getClientId().isEmpty() == false;

            CelebrityProfile celebrity;
            // The profile is stored as the tag on name, group and image, so onClick can read the
            // celebrity back from whichever view was tapped.
            celebrity = CelebrityRepository.getInstance().getProfile(message.getCode());
            nameText.setText(celebrity.getName());
            nameText.setTag(celebrity);

            // Without a team line, the name block and star badge get half of dip27 and dip19 as
            // top margins. With a team they get dip7 and dip3.
            if (TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
                groupText.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip27) / 2;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) starBg.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip19) / 2;
            } else {
                groupText.setVisibility(View.VISIBLE);
                groupText.setText(celebrity.getLocalizedTeam());
                groupText.setTag(celebrity);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip7);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) starBg.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip3);
            }

            profileImage.setImageUrl(celebrity.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            profileImage.setTag(celebrity);

            // The gimme icon shows only for celebrities whose code CodeManager holds.
            gimmeIcon.setVisibility(CodeManager.getInstance().containsCode(celebrity.getCode()) ? View.VISIBLE : View.GONE);

            // With no nickname, a message with a recipient code shows the recipient's star badge
            // with a blue arrow, and one without hides both. With a nickname, the user's own
            // message shows the "my" label with a red arrow, and others show the nickname with a
            // blue arrow.
            if (TextUtils.isEmpty(message.getNick())) {
                if (message.getToCode().isEmpty()) {
                    nicknameLayout.setVisibility(View.GONE);
                    starBg.setVisibility(View.GONE);
                } else {
                    CelebrityProfile celebrity2;
                    celebrity2 = CelebrityRepository.getInstance().getProfile(message.getToCode());

                    starBg.setVisibility(View.VISIBLE);
                    starBg.setTag(celebrity2);
                    starBg.setOnClickListener(this);

                    starProfileImage.setImageUrl(celebrity2.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
                    starNameText.setText(celebrity2.getName());

                    starGroupText.setText(celebrity2.getLocalizedTeam());
                    triangleIcon.setImageResource(R.drawable.img_arrow_blue);
                    triangleIcon.setVisibility(View.VISIBLE);
                }
            } else {
                starBg.setVisibility(View.GONE);

                nicknameText.setVisibility(View.VISIBLE);
                if (MyProfile.getInstance().getUserId().equals(message.getUserId())) {
                    triangleIcon.setImageResource(R.drawable.img_arrow_red);
                    triangleIcon.setVisibility(View.VISIBLE);

                    nicknameText.setText(getResources().getString(R.string.msg_list_my_nickname));
                    nicknameText.setTextAppearance(context, R.style.my_message_detail_title_fan_nickname_my_text);

                    // Clears the nickname tap for the user's own message to the gimme code.
                    // Nothing in this file sets that listener back.
                    if (celebrity.getCode().equals("gimme")) {
                        nicknameText.setOnClickListener(null);
                    }
                } else {
                    triangleIcon.setImageResource(R.drawable.img_arrow_blue);
                    triangleIcon.setVisibility(View.VISIBLE);

                    nicknameText.setText(message.getNick());
                    nicknameText.setTextAppearance(context, R.style.my_message_detail_title_fan_nickname_text);
                }
            }

            // Another user's secret (type 5) message shows a fixed description in the secret style
            // instead of its text.
            if (message.getType() == 5 && !MyProfile.getInstance().getUserId().equals(message.getUserId())) {
                messageText.setText(getResources().getString(R.string.message_detail_secret_desc));
                messageText.setTextAppearance(context, R.style.msg_list_my_detail_secret_msg_text);
            } else {
                messageText.setText(message.getMessage());
                messageText.setTextAppearance(context, R.style.msg_list_my_msg_text);
            }

            // An empty text hides the message view entirely.
            messageText.setVisibility(messageText.getText().length() == 0 ? View.GONE : View.VISIBLE);

            // Types 2, 3, 4, 5 and 7 to 10 each map to a fixed label. A game message gets its
            // game's name plus a suffix. Because 1 is not among the numbered types, the game check
            // decides the label for type 1 only.
            boolean typeShown = false;

            if (message.getType() == 2) {
                typeText.setText(R.string.msg_list_msg_type_bg);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 3) {
                typeText.setText(R.string.msg_list_msg_type_profile);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 4) {
                typeText.setText(R.string.msg_list_msg_type_status);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 5) {
                typeText.setText(R.string.msg_list_msg_type_secret);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 7) {
                typeText.setText(R.string.msg_list_msg_type_rank1);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 8) {
                typeText.setText(R.string.msg_list_msg_type_rank2);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 9) {
                typeText.setText(R.string.msg_list_msg_type_rank3);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (message.getType() == 10) {
                typeText.setText(R.string.msg_list_msg_type_new_record);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            } else if (isGameMessage) {
                typeText.setText(new StringBuilder().append(message.getClientInfo().getLocalizedName(context)).append(getString(R.string.msg_list_msg_type_game_message)).toString());
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
                typeShown = true;
            }

            typeLayer.setVisibility(typeShown ? View.VISIBLE : View.GONE);

            if (message.isVoice()) {
                // The player is shown only when a voice file exists and the message is the user's
                // own or not secret. Otherwise the disabled layout is shown. The total duration is
                // set before any playback.
                if (!TextUtils.isEmpty(message.getVoiceFile()) && (MyProfile.getInstance().getUserId().equals(message.getUserId()) || message.getType() != 5)) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceDisabledLayout.setVisibility(View.GONE);

                    voicePlayer.setTotalDuration(message.getVoiceFileDuration());
                } else {
                    voiceLayout.setVisibility(View.GONE);
                    voiceDisabledLayout.setVisibility(View.VISIBLE);
                }
            } else {
                voiceLayout.setVisibility(View.GONE);
                voiceDisabledLayout.setVisibility(View.GONE);
            }
            // The YouTube thumbnail follows the same rule as voice: own message or non-secret
            // type.
            if (!message.getYoutubeId().isEmpty() && (MyProfile.getInstance().getUserId().equals(message.getUserId()) || message.getType() != 5)) {
                youtubeLayer.setVisibility(View.VISIBLE);
                youtubeThumbnail.setImageUrl(message.getYoutubeThumbnailUrl(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            } else {
                youtubeLayer.setVisibility(View.GONE);
            }

            createdAtText.setText(AppUtil.formatRelativeTime(context, message.getCreatedAt(), false));
            // Scrap types 15 to 18 skip the reply count. The count is read from celebrityMessage,
            // not from the displayed message, so a type-14 wrapper shows its own count.
            if (!isScrapType())
                messageCountText.setText(getResources().getString(R.string.common_dot) + getResources().getString(R.string.msg_list_reply) + " " + AppUtil.formatNumberWithCommas(celebrityMessage.getReplyCnt()));
            // Secret messages hide the share button.
            boolean replyAvailable = message.getType() != 5;

            shareButton.setVisibility(replyAvailable ? View.VISIBLE : View.GONE);

            // A fan message link appears only when the history id is positive, the detail is
            // present, and the loaded user wrote that detail. Before myUser loads it stays hidden,
            // and the 131 reply rebinds. Origin types 11 to 13 show the link without making it
            // clickable.
            if (message.getMessageHistoryId() > 0 && message.getMessageDetail() != null) {
                if (myUser != null && myUser.getUserId().equals(message.getMessageDetail().getUserId())) {
                    linkLayout.setVisibility(View.VISIBLE);
                    linkLayout.setOnClickListener(this);
                    linkMsg.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, message.getMessageDetail().getMessage())));

                    int originMessageType = message.getMessageDetail().getCelebrityMessageType();
                    if (originMessageType == 11 || originMessageType == 12 || originMessageType == 13) {
                        linkLayout.setOnClickListener(null);
                    }
                } else {
                    linkLayout.setVisibility(View.GONE);
                }
            } else if (!message.getCelebrityMessageHistoryId().isEmpty() && message.getCelebrityDetail() != null) {
                linkLayout.setVisibility(View.VISIBLE);
                linkLayout.setOnClickListener(this);

                if (message.getCelebrityDetail().thirdText.equals("y")) {
                    linkMsg.setText("ㄴ " + getString(R.string.my_message_detail_star_secret));
                } else if (message.getCelebrityDetail().secondText.isEmpty()) {
                    CelebrityProfile celebrity2 = CelebrityRepository.getInstance().getProfile(message.getCelebrityDetail().fourthText);
                    String text = getString(R.string.my_message_detail_star_msg_empty, celebrity2.getName());
                    linkMsg.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, text)));
                } else {
                    linkMsg.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, message.getCelebrityDetail().secondText)));
                }

                int originMessageType = Integer.parseInt(message.getCelebrityDetail().firstText);
                if (originMessageType == 11 || originMessageType == 12 || originMessageType == 13) {
                    linkLayout.setOnClickListener(null);
                }
            } else {
                linkLayout.setVisibility(View.GONE);
            }

            // Translation is hidden for types 2 and 3 and for another user's secret message.
            boolean translateAvailable = message.getType() != 2 && message.getType() != 3 && !(message.getType() == 5 && !MyProfile.getInstance().getUserId().equals(message.getUserId()));
            translateButton.setVisibility(translateAvailable ? View.VISIBLE : View.GONE);
            // The send-letter button shows when the sender celebrity is visible, or, failing that,
            // when the recipient celebrity exists and is visible.
            boolean celebrityActive = celebrity.isVisibleStatus();

            if (!celebrityActive && !message.getToCode().isEmpty()) {
                CelebrityProfile celebrity2 = CelebrityRepository.getInstance().getProfile(message.getToCode());

                if (celebrity2 != null) {
                    celebrityActive = celebrity2.isVisibleStatus();
                }
            }

            sendLetterButton.setVisibility(celebrityActive ? View.VISIBLE : View.GONE);

            // Media is bound with an empty key so the download-specific branch does not run.
            // Celebrity, game, item-shop and gift rows are then appended in that order.
            bindMediaSection("");
            int celebrityPublicityCount = getDisplayedMessage().getCelebrityPublicity().size();
            if (celebrityPublicityCount > 0) {
                for (int i = 0; i < celebrityPublicityCount; ++i) {
                    addCelebrityItem(i);
                }
            }

            int gamePublicityCount = getDisplayedMessage().getThirdPartyPublicity().size();
            if (gamePublicityCount > 0) {
                for (int i = 0; i < gamePublicityCount; ++i) {
                    addGameItem(i);
                }
            }

            int itemShopPublicityCount = getDisplayedMessage().getItemShopPublicity().size();
            if (itemShopPublicityCount > 0) {
                // The base is captured once. Example: 3 rows exist and there are 2 items, so the
                // base is 3; rows are appended while the count is 3 and then 4. On a rebind the
                // count is 5, 5 - 1 < 3 + 0 is false, so nothing is appended again.
                if (itemShopRowBase < 0) itemShopRowBase = imageLayer.getChildCount();
                for (int i = 0; i < itemShopPublicityCount; ++i) {
                    addPublicityItem(i);
                }
            }

            int shopPublicityCount = getDisplayedMessage().getShopPublicity().size();
            if (shopPublicityCount > 0) {
                if (giftRowBase < 0) giftRowBase = imageLayer.getChildCount();
                for (int i = 0; i < shopPublicityCount; ++i) {
                    addGiftItem(i);
                }
            }
        }
    }

    /**
     * Builds game row order at index order, reusing a child when one exists. A missing game or
     * banner returns early. Only a row whose image is not yet visible is filled, so rebinding
     * leaves filled rows alone.
     */
    private void addGameItem(final int order) {
        Game game = GameCache.getInstance().getGame(getDisplayedMessage().getThirdPartyPublicityAt(order));

        if (game == null || TextUtils.isEmpty(game.getBannerImage())) {
            return;
        }

        View item;
        if (imageLayer.getChildCount() - 1 < order) {
            item = getLayoutInflater().inflate(R.layout.inflate_message_detail_publicity_game, null);
        } else {
            item = imageLayer.getChildAt(order);
        }

        CustomImageView image = (CustomImageView) item.findViewById(R.id.image);
        if (image.getVisibility() != View.VISIBLE) {
            com.android.volley.a.ImageLoaderHolder.getImageLoader().get(game.getBannerImage(), com.android.volley.a.ViewImageListener.forView(image, this));
            image.setTag(game);
            image.setOnClickListener(new GameDetailClickListener2(this));
            image.setVisibility(View.VISIBLE);

            ProgressBar loading = (ProgressBar) item.findViewById(R.id.image_loading);
            loading.setVisibility(View.GONE);

            NetworkImageView icon = (NetworkImageView) item.findViewById(R.id.game_icon);
            icon.setImageUrl(game.getIconImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

            TextView text = (TextView) item.findViewById(R.id.game_name);
            text.setText(game.getLocalizedName(context));

            ImageView button = (ImageView) item.findViewById(R.id.game_start);
            // The start button carries the client id as its tag, and CelebrityTagLinkClickListener
            // reads it from there.
            button.setOnClickListener(new CelebrityTagLinkClickListener(this));
            button.setTag(game.getClientId());

            if (imageLayer.getChildCount() - 1 < order) {
                imageLayer.addView(item);
            }

            View layout = item.findViewById(R.id.image_layout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(order > 0 ? R.dimen.dip5 : R.dimen.dip0);
        }
    }

    /**
     * An empty client id or an unknown game does nothing. When the game's package has no launcher
     * component, the dialog offers the store through MarketClickListener; otherwise it offers to
     * run the game through GameLaunchListener.
     */
    void launchGame(String clientId) {
        if (clientId == null || TextUtils.isEmpty(clientId)) {
            return;
        }

        final Game game = GameCache.getInstance().getGame(clientId);

        if (game != null) {
            ComponentName cn = AppUtil.findLauncherComponent(context, game.getPackageNameAndroid());

            if (cn == null) {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(R.string.t_dialog_install_game);
                dialog.setMessage(getResources().getString(R.string.gimme_game_install_application_message, game.getLocalizedName(context)));
                dialog.setPositiveButton(android.R.string.ok, new MarketClickListener(this, game));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
            } else {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(R.string.t_dialog_run_game);
                dialog.setMessage(getResources().getString(R.string.gimme_game_run_application_message, game.getLocalizedName(context)));
                dialog.setPositiveButton(android.R.string.ok, new GameLaunchListener(this, cn));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
            }
        }
    }

    /**
     * Types 15, 16, 17 and 18 count as scrap types. For them bindMessage leaves the reply count
     * untouched.
     */
    private boolean isScrapType() {
        return getDisplayedMessage().getType() == 15
                || getDisplayedMessage().getType() == 16
                || getDisplayedMessage().getType() == 17
                || getDisplayedMessage().getType() == 18;
    }

    // A scrap message (type 14) is shown through the message it scraps.
    final Message2 getDisplayedMessage() {
        return (celebrityMessage.getType() == 14) ? celebrityMessage.scrapMessage : celebrityMessage;
    }

    /**
     * Always inflates a new row, but the row is added only when imageLayer has no child at order
     * past the rows bound before the item-shop rows yet.
     */
    private void addPublicityItem(int order) {
        // Publicity type 5 reads a set, 0 a letter paper, 1 a stamp and 2 a deco from ShopCatalog.
        // Any other type returns without building a row.
        ItemShopPublicity publicity = getDisplayedMessage().getItemShopPublicityAt(order);
        ShopItem shopItem;
        if (publicity.getType() == 5) {
            shopItem = ShopCatalog.getInstance().getSet(publicity.getSetId());
        } else if (publicity.getType() == 0) {
            shopItem = ShopCatalog.getInstance().getLetterPaper(publicity.getLetterId());
        } else if (publicity.getType() == 1) {
            shopItem = ShopCatalog.getInstance().getStamp(publicity.getStampId());
        } else if (publicity.getType() == 2) {
            shopItem = ShopCatalog.getInstance().getDeco(publicity.getDecoId());
        } else {
            return;
        }

        View item = null;
        if (publicity.getType() == 5) {
            item = getLayoutInflater().inflate(R.layout.inflate_publicity_package, null);
        } else {
            item = getLayoutInflater().inflate(R.layout.inflate_publicity_single, null);
        }

        TextView text = (TextView) item.findViewById(R.id.name);
        text.setText(shopItem.getLocalizedName(context));
        TextView providerText = (TextView) item.findViewById(R.id.provider);
        providerText.setText(shopItem.getProviderName());
        text = (TextView) item.findViewById(R.id.point);
        text.setText(getResources().getString(R.string.common_point, String.valueOf(shopItem.getPoint())));

        TextView priceText = (TextView) item.findViewById(R.id.price);

        // A set shows the letter paper thumbnail, plus the stamp and deco thumbnails when the
        // catalog has them. A missing stamp or deco also hides its plus sign. The price reads as
        // the gold amount, "G " and the purchase label.
        if (publicity.getType() == 5) {
            ShopItem shopLetter = ShopCatalog.getInstance().getLetterPaper(shopItem.getBundle().getLetterPaperId());
            ShopItem shopPhotocard = ShopCatalog.getInstance().getStamp(shopItem.getBundle().getStampId());
            ShopItem shopDeco = ShopCatalog.getInstance().getDeco(shopItem.getBundle().getDecoId());

            NetworkImageView image2 = (NetworkImageView) item.findViewById(R.id.image_gift);
            image2.setImageUrl(shopLetter.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

            image2 = (NetworkImageView) item.findViewById(R.id.image_stamp);
            if (shopPhotocard != null) {
                image2.setImageUrl(shopPhotocard.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            } else {
                image2.setVisibility(View.GONE);
                item.findViewById(R.id.plus_stamp).setVisibility(View.GONE);
            }

            image2 = (NetworkImageView) item.findViewById(R.id.image_deco);
            if (shopDeco != null) {
                image2.setImageUrl(shopDeco.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            } else {
                image2.setVisibility(View.GONE);
                item.findViewById(R.id.plus_deco).setVisibility(View.GONE);
            }

            providerText.setText(shopItem.getProviderName());
            priceText.setText(new StringBuilder().append(AppUtil.formatNumberWithCommas(shopItem.getGold())).append("G ").append(context.getString(R.string.purchase)).toString());
        } else {
            NetworkImageView image2 = (NetworkImageView) item.findViewById(R.id.image_gift);
            image2.setImageUrl(shopItem.getThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

            // Single items size the thumbnail by type: letter paper uses dip183 with no margins, a
            // stamp dip115 offset by dip30 and dip24 with the stamp frame shown, and a deco dip125
            // offset by dip29.
            if (publicity.getType() == 0) {
                image2.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip183);
                image2.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip183);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image2.getLayoutParams();
                params.leftMargin = 0;
                params.topMargin = 0;
            } else if (publicity.getType() == 1) {
                image2.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip115);
                image2.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip115);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image2.getLayoutParams();
                params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dip30);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip24);

                item.findViewById(R.id.image_stamp).setVisibility(View.VISIBLE);
            } else if (publicity.getType() == 2) {
                image2.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip125);
                image2.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip125);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image2.getLayoutParams();
                params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dip29);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip29);
            }

            // The price is the formatted gold amount followed by "G".
            priceText.setText(new StringBuilder().append(AppUtil.formatNumberWithCommas(shopItem.getGold())).append("G").toString());
        }

        // The buy button is wired only for items that are not yet permitted. Other rows leave it
        // without a listener.
        if (shopItem.isPermitted() == false) {
            ImageView button = (ImageView) item.findViewById(R.id.buy_button);
            button.setTag(shopItem);
            button.setOnClickListener(new PurchaseItemClickListener2(this));
        }

        View body = item.findViewById(R.id.body_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) body.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(order > 0 ? R.dimen.dip5 : R.dimen.dip0);
        body.setTag(shopItem);
        body.setOnClickListener(new ItemShopDetailClickListener2(this));

        if (imageLayer.getChildCount() - 1 < itemShopRowBase + order) {
            imageLayer.addView(item);
        }
    }

    /**
     * Blurs a capture of the calling screen with radius 3.0 and sets it as the background of
     * blur_image. API 16 and above uses setBackground; older devices use setBackgroundDrawable. A
     * null blur result leaves the background unchanged.
     */
    private void applyBlurBackground() {
        if (callerActivityClass != null) {
            ImageView imageBlurred = (ImageView) findViewById(R.id.blur_image);
            Bitmap unblurImage = null;

            if (callerActivityClass.equals("CelebrityDetailActivity")) {
                unblurImage = CelebrityDetailActivity.captureBlurBitmap(0);
            } else if (callerActivityClass.equals("FanMessageDetailActivity")) {
                unblurImage = FanMessageDetailActivity.captureContentBitmap(0);
            } else if (callerActivityClass.equals("MessageBoxActivity")) {
                unblurImage = MessageBoxActivity.captureBitmap(0);
            } else if (callerActivityClass.equals("MainActivity")) {
                unblurImage = MainActivity.captureBitmap(0);
            } else {
                return;
            }

            Bitmap blurImage = BitmapBlur.blur(context, unblurImage, 3.0f);

            if (blurImage != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), blurImage);
                if (drawable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageBlurred.setBackground(drawable);
                    } else {
                        imageBlurred.setBackgroundDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Inflates a fresh row on each call and appends it only when imageLayer is shorter than
     * giftRowBase + order + 1. Example: with base 6 and 7 children, order 0 gives 6 < 6, which is
     * false, so the rebuilt row is dropped on a rebind.
     */
    private void addGiftItem(int order) {
        ShopProduct product = getDisplayedMessage().getShopPublicityAt(order);
        View item = getLayoutInflater().inflate(R.layout.inflate_publicity_single, null);

        NetworkImageView image = (NetworkImageView) item.findViewById(R.id.image_gift);
        if (TextUtils.isEmpty(product.getImage()) == false) {
            image.setImageUrl(product.getImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
        }

        TextView text = (TextView) item.findViewById(R.id.name);
        text.setText(product.getLocalName());
        text = (TextView) item.findViewById(R.id.provider);
        text.setText(product.getBrandNameKo());
        text = (TextView) item.findViewById(R.id.point);
        text.setText(getResources().getString(R.string.common_point, String.valueOf(product.getPoint())));

        text = (TextView) item.findViewById(R.id.price);
        text.setText(product.formatTotal(context, 1));

        View body = item.findViewById(R.id.body_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) body.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(order > 0 ? R.dimen.dip5 : R.dimen.dip0);
        body.setTag(product);
        body.setOnClickListener(new ShopGoodsDetailClickListener2(this));

        if (imageLayer.getChildCount() - 1 < giftRowBase + order) {
            imageLayer.addView(item);
        }
    }

    /**
     * Type 14 binds through showScrapInfo and the other types below 19 bind directly. Types 19 and
     * above bind nothing.
     */
    final void refreshMessage() {
        if (celebrityMessage.getType() == 14) {
            showScrapInfo(celebrityMessage);
        } else if (celebrityMessage.getType() < 19) {
            bindMessage(celebrityMessage);
        }
    }

    /**
     * Each call starts a new CelebrityDataLoaderThread. Repeated calls are not merged, so two
     * calls run two loads.
     */
    final void startBackgroundTask(int type) {
        new CelebrityDataLoaderThread(this, type).start();
    }

    /**
     * The three progress dialogs share one field. A new dialog opens only when none is showing, so
     * a second call while one is up does nothing. Exceptions from ProgressDialog.show are printed
     * and swallowed.
     */
    final void showProgress() {
        if (progressDialog == null || progressDialog.isShowing() == false) {
            try {
                progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the field after dismissing, so the next show call creates a new dialog.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void showTranslateProgress() {
        if (progressDialog == null || progressDialog.isShowing() == false) {
            try {
                progressDialog = ProgressDialog.show(context, getString(R.string.message_detail_translate_title), getString(R.string.message_detail_translate_message), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void showPostingProgress() {
        if (progressDialog == null || progressDialog.isShowing() == false) {
            try {
                progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.facebook_posting_message), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Share goes straight to the Facebook publish flow with the status update action.
     */
    final void onShareClicked() {
        startFacebookPost();
    }

    private void startFacebookPost() {
        requestFacebookPublish(PostAction.POST_STATUS_UPDATE, false);
    }

    /**
     * With publish permission, posts buildShareText as a status update asynchronously, and
     * GraphRequestCallback receives the result. Without it, the action is put back as pending and
     * message 98 is sent.
     */
    private void postStatusUpdate() {
        if (hasPublishPermission()) {
            Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), buildShareText(), null, null, new GraphRequestCallback(this));
            request.executeAsync();
        } else {
            pendingAction = PostAction.POST_STATUS_UPDATE;
            handler.sendEmptyMessage(98);
        }
    }

    final void openFacebookSession() {
        // A session that is neither opened nor closed is opened for reading with statusCallback.
        // Otherwise openActiveSession is called with allowLoginUI true, which may show login.
        Session session = Session.getActiveSession();
        if (session.isOpened() == false && session.isClosed() == false)
            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
        else
            Session.openActiveSession(this, true, statusCallback);
    }

    /**
     * OK goes to ReloadClickListener and cancel to ActionResetClickListener, so the pending action
     * is kept or dropped by those listeners.
     */
    private void showFacebookLoginDialog() {
        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitle(R.string.t_dialog_facebook_login);
        dialog.setMessage(R.string.facebook_edit_dialog_login_message);
        dialog.setPositiveButton(android.R.string.ok, new ReloadClickListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new ActionResetClickListener(this));
        dialog.show();
    }

    /**
     * Clears pendingAction before dispatching, so postStatusUpdate can set it again when
     * permission is still missing instead of looping.
     */
    private void handlePendingAction() {
        if (pendingAction != PostAction.NONE) {
            PostAction postAction = pendingAction;
            pendingAction = PostAction.NONE;
            switch (postAction) {
                case POST_STATUS_UPDATE:
                    postStatusUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends message 12 before running the pending action.
     */
    final void finishPendingAction() {
        handler.sendEmptyMessage(12);
        handlePendingAction();
    }

    /**
     * False when there is no active session.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * Types 2 and 3 use their type label. Other messages keep the first 15 characters plus "...",
     * with newlines turned into spaces. Example: a 20-character text becomes 15 characters plus
     * "...", 18 in all. The name, snippet and app link fill the clipboard format string.
     */
    final String buildShareText() {
        CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(getDisplayedMessage().getCode());

        String celebrityName = celebrityInfo.getName();
        String link = getDisplayedMessage().getAppLink();
        String message;

        if (getDisplayedMessage().getType() == 2) {
            message = getResources().getString(R.string.msg_list_msg_type_bg);
        } else if (getDisplayedMessage().getType() == 3) {
            message = getResources().getString(R.string.msg_list_msg_type_profile);
        } else {
            message = (getDisplayedMessage().getMessage().length() > 15) ? getDisplayedMessage().getMessage().substring(0, 15) + "..." : getDisplayedMessage().getMessage();
            message = message.replaceAll("\n", " ");
        }

        String text = getResources().getString(R.string.my_message_detail_share_link_clipboard_text, celebrityName, message, link);

        return text;
    }


    /**
     * Lists Facebook, Twitter, Instagram when the cached image exists and that app has a launcher,
     * then copy link and cancel. The Instagram entry shifts the later positions: copy link is
     * index 3 with it and 2 without. The image and component are passed to the listener so it can
     * tell which list was shown.
     */
    private void showShareDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.fan_settings_sns_facebook));
        list.add(getResources().getString(R.string.fan_settings_sns_twitter));

        File image = new File(getExternalCacheDir(), FileUtils.getFileNameFromUri(getDisplayedMessage().getOriginalImageUrl()));
        ComponentName cn = AppUtil.findLauncherComponent(context, "com.instagram.android");
        if (TextUtils.isEmpty(getDisplayedMessage().getOriginalImageUrl()) == false && FileUtils.hasContent(image) && cn != null) {
            list.add(getResources().getString(R.string.message_detail_share_instagram));
        }

        list.add(getResources().getString(R.string.message_detail_share_copy_link));
        list.add(getResources().getString(R.string.cancel));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new ShareDialogClickListener2(this, image, cn));
        builder.show();
    }

    /**
     * Does nothing before initViews sets voicePlayer. After stopping it shows the voice frame
     * again and hides the spinner.
     */
    final void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voiceFrame.setVisibility(View.VISIBLE);
            voiceProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the message id and type, the source and target languages from the two language
     * preferences, and the auth token.
     */
    final ArrayList<RequestParam> getTranslateParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.name = "messageId";
        param.value = getDisplayedMessage().getId();
        params.add(param);

        param = new RequestParam();
        param.name = "messageType";
        param.value = getDisplayedMessage().getMessageType();
        params.add(param);

        param = new RequestParam();
        param.name = "source";
        param.value = AppUtil.getLanguageString(context, "pref_language_original");
        params.add(param);

        param = new RequestParam();
        param.name = "target";
        param.value = AppUtil.getLanguageString(context, "pref_language_translate");
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * The code parameter comes from the profile looked up by the displayed message's code, so an
     * unknown code has no profile to read it from.
     */
    final ArrayList<RequestParam> getMessageDetailParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        CelebrityProfile celebrity;
        celebrity = CelebrityRepository.getInstance().getProfile(getDisplayedMessage().getCode());
        RequestParam param = new RequestParam();
        param.name = "code";
        param.value = celebrity.getCode();
        params.add(param);

        param = new RequestParam();
        param.name = "messageId";
        param.value = getDisplayedMessage().getId();
        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    final ArrayList<RequestParam> getTokenParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Sends the celebrity history id (already a string) when isStarMessageRequest is set.
     * Otherwise it sends the numeric message id converted to text.
     */
    final ArrayList<RequestParam> getIdParams() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();

        RequestParam param = new RequestParam();
        param.name = "id";

        if (isStarMessageRequest) {
            param.value = getDisplayedMessage().getCelebrityMessageHistoryId();
        } else {
            param.value = Integer.toString(getDisplayedMessage().getId());
        }

        params.add(param);

        param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * A null container is ignored. Otherwise the fetched bitmap replaces whatever the view shows.
     */
    @Override
    public void onImageLoaded(ImageView imageView, com.android.volley.toolbox.ImageLoader.ImageContainer container) {
        if (container != null)
            imageView.setImageBitmap(container.getBitmap());
    }

    /**
     * A reloaded item list rebinds the screen through message 1.
     */
    @Override
    public void onReloadedItemList() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Dispatches on the request id. Each handled id first sends message 98. resultCode 1 means a
     * reply to parse, while 11 and 21 mark the auth token invalid or expired and broadcast
     * ACTION_INVALID_AUTH_TOKEN. The payload is a JSON string. Where a "code" field is checked,
     * only "SUCCESS" changes state, and parse or null errors are printed and ignored.
     */
    @Override
    public void onResponse(int id, int resultCode, Object payload) {
        if (id == 138) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject jsonObject = new JSONObject((String) payload);

                    if ("SUCCESS".equals(jsonObject.optString("code"))) {
                        String data = jsonObject.optString("data");
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else {
                handler.sendEmptyMessage(99);
            }
        } else if (id == 139) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                // A successful purchase marks a refresh for onSlideChanged, resets the star flag,
                // sends 16 and 18, reloads the user profile (131) and broadcasts
                // ACTION_PURCHASE_COMPLETE.
                pendingRefresh = true;
                isStarMessageRequest = false;
                handler.sendEmptyMessage(16);
                handler.sendEmptyMessage(18);

                startBackgroundTask(131);

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
                sendBroadcast(intent);
            } else if (resultCode == 29) {
                handler.sendEmptyMessage(15);
            } else if (resultCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        } else if (id == 104) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) payload);
                    String code = json.optString("code");
                    JSONArray celebrities = json.optJSONArray("celebrity");
                    if ("SUCCESS".equals(code)) {
                        // Replaces the celebrity profiles from the "celebrity" array and tells
                        // other screens through ACTION_CELEBRITY_INFO_CHANGED.
                        CelebrityRepository.getInstance().loadProfiles(context, celebrities);
                        sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_CELEBRITY_INFO_CHANGED));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == 131) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) payload);
                    String code = json.optString("code");
                    JSONObject data = json.optJSONObject("data");
                    if ("SUCCESS".equals(code)) {
                        // Only the first load rebinds, because the link section needs myUser.
                        // Later profile reloads update MyProfile without redrawing.
                        boolean firstLoaded = (myUser == null);
                        MyProfile.getInstance().load(data);
                        myUser = MyProfile.getInstance();
                        if (firstLoaded)
                            handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == 117) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) payload);
                    String code = json.optString("code");
                    // Uses the first entry of "list". If "list" is missing, optJSONArray returns
                    // null and the NullPointerException catch below ends the handling.
                    JSONObject data = json.optJSONArray("list").optJSONObject(0);
                    if ("SUCCESS".equals(code)) {
                        Message2 message2 = new Message2();
                        message2.parseJson(data, context);
                        // A star request hands the parsed message to handler as message 26 and
                        // keeps celebrityMessage. Otherwise the new message replaces it and the
                        // screen rebinds.
                        if (isStarMessageRequest) {
                            Message msg = new Message();
                            msg.what = 26;
                            msg.obj = message2;
                            handler.sendMessage(msg);
                        } else {
                            celebrityMessage = message2;
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        } else if (id == 106) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) payload);
                    String code = json.optString("code");
                    JSONArray list = json.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        // Reloads the followed codes, sends message 32 and broadcasts
                        // ACTION_FAVORITE_CHANGED so other screens update their follow state.
                        CodeManager.getInstance().load(context, list);
                        handler.sendEmptyMessage(32);
                        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        } else if (id == 109 || id == 110) {
            handler.sendEmptyMessage(98);
            if (resultCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) payload);
                    String code = json.optString("code");
                    json.optJSONArray("data");
                    if ("SUCCESS".equals(code)) {
                        // isFollowRequest decides whether this reply came from a follow tap or
                        // from another action on requests 109 and 110.
                        if (isFollowRequest) {
                            sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
                            handler.sendEmptyMessage(21);
                        } else {
                            TimelineListActivity.setPendingRefresh(true);
                            handler.sendEmptyMessage(33);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            } else if (resultCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");
                sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN));
            }
        }
    }

    /**
     * Moves the send result onto handler as message 30, with the code in arg1 and the JSON in obj.
     */
    @Override
    public void onSendMessageComplete(int resultCode, String responseJson) {
        Message msg = new Message();
        msg.arg1 = resultCode;
        msg.obj = responseJson;
        msg.what = 30;
        handler.sendMessage(msg);
    }

    /**
     * Handles three key kinds and ignores all others. The two fixed keys also send 98; image-list
     * keys do not, so loading several images hides nothing until a fixed-key download ends. All
     * three post message 24 with the key, whose suffix bindMediaSection uses.
     */
    @Override
    public void onDownloadComplete(String key, boolean result) {
        if ("DOWNLOAD_CELEBRITY_MESSAGE_IMAGE".equals(key) || "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL".equals(key) || key.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")) {
            if ("DOWNLOAD_CELEBRITY_MESSAGE_IMAGE".equals(key) || "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL".equals(key)) {
                handler.sendEmptyMessage(98);
            }

            Message msg = new Message();
            msg.what = 24;
            msg.obj = key;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends 17 once after a purchase, and only when the displayed celebrity has a nonzero play
     * point. Each slide change also starts a profile reload (104).
     */
    @Override
    public void onSlideChanged(boolean showTimeline) {
        CelebrityProfile celebrity;
        celebrity = CelebrityRepository.getInstance().getProfile(getDisplayedMessage().getCode());

        if (pendingRefresh && celebrity.getPlayPoint() != 0) {
            pendingRefresh = false;
            handler.sendEmptyMessage(17);
        }

        startBackgroundTask(104);
    }

    /**
     * The Facebook session sees every result first, so login and permission screens complete
     * through statusCallback. Request 2 is the LanguageActivity started from the translate button.
     * Request 1 needs RESULT_OK, while 2 and 3 accept any code except RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        session.onActivityResult(this, requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    handler.sendEmptyMessage(3);
                }

                break;

            case 2:
                if (resultCode != RESULT_CANCELED) {
                    handler.sendEmptyMessage(5);
                }

                break;

            case 3:
                if (resultCode != RESULT_CANCELED) {
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessage(28);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sends 23 and 28 before finishing, and pairs the exit with the slide-down animation.
     */
    @Override
    public void onBackPressed() {
        handler.sendEmptyMessage(23);
        handler.sendEmptyMessage(28);
        super.onBackPressed();
        overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
    }

    /**
     * Routes taps by comparing against the view fields. Profile-type views carry their
     * CelebrityProfile as a tag.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == shareButton) {
            showShareDialog();
        } else if (v == translateButton) {
            Intent intent = new Intent(context, LanguageActivity.class);
            startActivityForResult(intent, 2);
        } else if (v == sendLetterButton) {
            // The send-letter check reads celebrityMessage, not the displayed message. When both
            // sender and recipient are visible, a chooser appears; when one is visible, compose
            // opens for it. Without a recipient, compose opens with the displayed message.
            CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(celebrityMessage.getCode());
            if (celebrityInfo != null) {
                boolean celebrityActive = celebrityInfo.isVisibleStatus();

                if (!celebrityActive && !celebrityMessage.getToCode().isEmpty()) {
                    CelebrityProfile celebrity2 = CelebrityRepository.getInstance().getProfile(celebrityMessage.getToCode());

                    if (celebrity2 != null) {
                        celebrityActive = celebrity2.isVisibleStatus();
                    }
                }

                if (celebrityActive) {
                    stopVoice();

                    if (!celebrityMessage.getToCode().isEmpty()) {
                        CelebrityProfile celebrityInfo2 = CelebrityRepository.getInstance().getProfile(celebrityMessage.getToCode());

                        if (celebrityInfo.isVisibleStatus() && celebrityInfo2 != null && celebrityInfo2.isVisibleStatus()) {
                            showSendMessageChooser(celebrityMessage);
                        } else if (celebrityInfo.isVisibleStatus()) {
                            Intent intent = new Intent(context, ComposeMessageActivity.class);
                            intent.putExtra("celebrity_message_info", celebrityMessage);
                            intent.putExtra("celebrity_info", celebrityInfo);
                            startActivity(intent);
                            overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                        } else if (celebrityInfo2 != null) {
                            Intent intent = new Intent(context, ComposeMessageActivity.class);
                            intent.putExtra("celebrity_message_info", celebrityMessage);
                            intent.putExtra("celebrity_info", celebrityInfo2);
                            startActivity(intent);
                            overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                        }
                    } else {
                        Intent intent = new Intent(context, ComposeMessageActivity.class);
                        intent.putExtra("celebrity_message_info", getDisplayedMessage());
                        intent.putExtra("celebrity_info", celebrityInfo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                    }
                }
            }
        } else if (v == mainImage) {
            // Another user's secret image opens nothing. Otherwise the viewer gets the whole local
            // path list.
            if (getDisplayedMessage().getType() == 5 &&
                    MyProfile.getInstance().getUserId().equals(getDisplayedMessage().getUserId()) == false) {
                return;
            }

            Intent intent = new Intent(context, ImageViewerActivity.class);
            intent.putExtra("IMAGE_PATH", getDisplayedMessage().getLocalImagePaths());
            startActivity(intent);
        } else if (v == nicknameText) {
            // Taps on a deleted user send message 90 instead of opening the profile popup.
            if (getDisplayedMessage().isUserDeleted()) {
                handler.sendEmptyMessage(90);
            } else {
                Intent intent = new Intent(context, ProfilePopupActivity.class);
                intent.putExtra("user_id", getDisplayedMessage().getUserId());
                intent.putExtra("celebrity_code", getDisplayedMessage().getCode());
                startActivity(intent);
            }
        } else if (v == videoInfo) {
            handler.sendEmptyMessage(22);
        } else if (v == linkLayout) {
            // The fan link opens FanMessageDetailActivity. A secret celebrity link only shows a
            // dialog, and a readable one sets the star flag and sends 18, so the 117 reply goes to
            // message 26.
            if (getDisplayedMessage().getMessageHistoryId() > 0 && getDisplayedMessage().getMessageDetail() != null) {
                CelebrityProfile celebrity;
                celebrity = CelebrityRepository.getInstance().getProfile(getDisplayedMessage().getCode());
                Intent intent = new Intent(context, FanMessageDetailActivity.class);
                intent.putExtra("MESSAGE_INFO", getDisplayedMessage().getMessageDetail());
                intent.putExtra("celebrity_info", celebrity);
                startActivity(intent);
                overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            } else if (!getDisplayedMessage().getCelebrityMessageHistoryId().isEmpty() && getDisplayedMessage().getCelebrityDetail() != null) {
                if (getDisplayedMessage().getCelebrityDetail().thirdText.equals("y")) {
                    CustomPopupDialog dialog = new CustomPopupDialog(context);
                    dialog.setCancelable(true);
                    dialog.setMessage(R.string.my_message_detail_star_secret);
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                } else {
                    isStarMessageRequest = true;

                    handler.sendEmptyMessage(18);
                }
            }
        } else if (v == gameStartButton) {
            launchGame(getDisplayedMessage().getClientId());
        } else if (v == youtubeLayer) {
            Intent intent = new Intent(context, YoutubePlayerActivity.class);
            intent.putExtra("YOUTUBE_ID", getDisplayedMessage().getYoutubeId());
            startActivity(intent);
        } else if (v == profileImage || v == nameText || v == groupText || v == starBg || v == scrapProfile) {
            // A celebrity whose status is false starts a follow request (13) with its code. An
            // active one opens its detail screen unless it is the celebrity this screen was opened
            // from.
            CelebrityProfile celebrity = (CelebrityProfile) v.getTag();
            if (celebrity != null) {
                if (!celebrity.isStatus()) {
                    celebrityCode = celebrity.getCode();
                    isFollowRequest = true;
                    handler.sendEmptyMessage(13);
                } else if (!celebrity.getCode().equals(mainCelebrityCode)) {
                    Intent intent = new Intent(context, CelebrityDetailActivity.class);
                    intent.putExtra("celebrity_info", celebrity);
                    startActivity(intent);
                    overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                }
            }
        } else if (v == voiceFrame) {
            // A voice not yet paid for is heard through the server first (14: listen), which then
            // plays it in the voice dialog; a paid one plays in place.
            handler.sendEmptyMessage(getDisplayedMessage().isPlayPurchased() ? 27 : 14);
        }
    }

    /**
     * Video completion sends the same message 23 used when pausing.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.sendEmptyMessage(23);
    }

    /**
     * Reads the intent extras, creates the server client, registers the three broadcasts with this
     * activity as listener, then inflates and finds views. Only after that does it send messages 1
     * and 2, so handler code can use the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.addActivity(this);

        context = this;

        celebrityMessage = (Message2) getIntent().getSerializableExtra("celebrity_message_info");
        isNewMessage = getIntent().getBooleanExtra("is_new_message", false);
        mainCelebrityCode = getIntent().getStringExtra("message_main_celebrity_code");
        callerActivityClass = getIntent().getStringExtra("called_activity_class");

        networkRequester = new ServerClient(context, this);

        appReceiver = new GimmeBroadcastReceiver(context);

        appReceiver.registerReceiver(appReceiver, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
        appReceiver.registerReceiver(appReceiver, GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
        appReceiver.registerReceiver(appReceiver, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);

        appReceiver.setDownloadCompleteListener(this);
        appReceiver.setSendMessageCompleteListener(this);
        appReceiver.setReloadedItemListListener(this);

        setContentView(R.layout.activity_message_detail_youtube);

        initViews();

        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);

        // Voice messages fetch their details immediately with the star flag cleared.
        if (getDisplayedMessage().isVoice()) {
            isStarMessageRequest = false;
            handler.sendEmptyMessage(18);
        }

        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        // Without an active session, it restores one from saved state or creates a new one, makes
        // it active, and opens it for reading when a cached token was loaded. An existing active
        // session is left as it is.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }

            if (session == null) {
                session = new Session(this);
            }

            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }

        // Restores the pending action name saved by onSaveInstanceState, so a post waiting on
        // permission survives recreation.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(pendingActionKey);
            pendingAction = PostAction.valueOf(name);
        }

        handler.sendEmptyMessage(29);
    }

    /**
     * Looks up each view once and wires this activity as the click listener. The blurred
     * background is applied last, after the views exist.
     */
    private void initViews() {
        View profile = findViewById(R.id.info_layout);
        profile.setVisibility(View.VISIBLE);

        backButton = (Button) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.title_share);
        shareButton.setOnClickListener(this);

        translateButton = (Button) findViewById(R.id.title_translation);
        translateButton.setOnClickListener(this);

        sendLetterButton = findViewById(R.id.send_letter);
        sendLetterButton.setOnClickListener(this);

        starBg = findViewById(R.id.star_bg);

        profileImage = (NetworkImageView) findViewById(R.id.profile);
        profileImage.setOnClickListener(this);

        nameLayout = (LinearLayout) findViewById(R.id.name_layout);
        nameText = (TextView) findViewById(R.id.name);
        nameText.setOnClickListener(this);

        groupText = (TextView) findViewById(R.id.group);
        groupText.setOnClickListener(this);

        gimmeIcon = (ImageView) findViewById(R.id.gimme_icon);

        starProfileImage = (NetworkImageView) findViewById(R.id.profile_star);
        starNameText = (TextView) findViewById(R.id.name_star);
        starGroupText = (TextView) findViewById(R.id.group_star);
        triangleIcon = (ImageView) findViewById(R.id.triangle);

        nicknameLayout = findViewById(R.id.nickname_fan_layout);
        nicknameText = (TextView) findViewById(R.id.nickname_fan);
        nicknameText.setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.list_msg);
        // 9999 lines effectively removes the line limit. Text selection is enabled from API 11,
        // where setTextIsSelectable exists.
        messageText.setMaxLines(9999);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            messageText.setTextIsSelectable(true);
        }

        imageLayer = (LinearLayout) findViewById(R.id.image_layer);
        mainImage = (CustomImageView) findViewById(R.id.image_profile);
        mainImage.setOnClickListener(this);

        createdAtText = (TextView) findViewById(R.id.list_createat);
        messageCountText = (TextView) findViewById(R.id.list_msgcount);

        typeLayer = findViewById(R.id.type_layer);
        typeText = (TextView) findViewById(R.id.type_text);

        voiceLayout = findViewById(R.id.voice_layout);
        voicePlayer = (VoicePlayer) findViewById(R.id.voice);
        voiceFrame = findViewById(R.id.voice_frame);
        voiceFrame.setOnClickListener(this);

        voiceProgress = (ProgressBar) findViewById(R.id.voice_loading);
        voiceDisabledLayout = findViewById(R.id.voice_dis_layout);
        imageDisabledLayout = findViewById(R.id.image_dis_layout);

        gameThumb = (NetworkImageView) findViewById(R.id.game_thumb);
        gameIcon = (NetworkImageView) findViewById(R.id.game_icon);
        gameName = (TextView) findViewById(R.id.game_name);
        gameLayer = findViewById(R.id.game_layer);
        gameStartButton = findViewById(R.id.game_start);
        gameStartButton.setOnClickListener(this);

        videoLayer = findViewById(R.id.video_layer);
        videoInfo = findViewById(R.id.video_info);
        videoInfo.setOnClickListener(this);

        videoThumbnail = (NetworkImageView) findViewById(R.id.video_thumbnail_net);
        videoThumbnail.setVisibility(View.VISIBLE);

        videoPlayIcon = (ImageView) findViewById(R.id.video_play);
        videoPlayIcon.setVisibility(View.VISIBLE);

        videoProgress = (ProgressBar) findViewById(R.id.video_loading);
        videoProgress.setVisibility(View.GONE);

        videoPlayer = (VideoPlayer) findViewById(R.id.video);
        // The video player reports prepare and completion to this activity, and extra taps go to
        // extendClickListener.
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setExtendOnClickListener(extendClickListener);

        linkLayout = findViewById(R.id.link_layout);
        linkMsg = (TextView) findViewById(R.id.link_msg);

        youtubeLayer = findViewById(R.id.youtube_layer);
        youtubeLayer.setOnClickListener(this);
        youtubeThumbnail = (NetworkImageView) findViewById(R.id.youtube_thumbnail);

        scrapLayout = (LinearLayout) findViewById(R.id.scrap_layout);
        scrapProfile = (NetworkImageView) findViewById(R.id.scrap_profile);
        scrapText = (TextView) findViewById(R.id.scrap_text);

        applyBlurBackground();
    }

    /**
     * Offers the sender, then the recipient, then cancel. CelebrityDialogClickListener acts on the
     * tapped position, so the order matters.
     */
    private void showSendMessageChooser(Message2 messageInfo) {
        CelebrityProfile celebrity1, celebrity2;
        celebrity1 = CelebrityRepository.getInstance().getProfile(messageInfo.getCode());
        celebrity2 = CelebrityRepository.getInstance().getProfile(messageInfo.getToCode());

        ArrayList<String> list = new ArrayList<String>();
        String text = getResources().getString(R.string.send_message_star_popup, celebrity1.getName());
        list.add(text);

        text = getResources().getString(R.string.send_message_star_popup, celebrity2.getName());
        list.add(text);
        text = getResources().getString(android.R.string.cancel);
        list.add(text);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new CelebrityDialogClickListener(this));
        builder.show();
    }

    /**
     * Stops voice and clears the rows before unregistering the receiver, so no broadcast arrives
     * while the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        stopVoice();

        imageLayer.removeAllViews();

        appReceiver.unregisterReceiver(appReceiver);

        super.onDestroy();
    }

    /**
     * Pausing sends 23 and 28, the same pair used for back and activity result 3.
     */
    @Override
    protected void onPause() {
        handler.sendEmptyMessage(23);
        handler.sendEmptyMessage(28);
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Hides the info, spinner and thumbnail and shows the play icon, but only when
     * getVideoStatus() returns 1.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoPlayer.getVideoStatus() == 1) {
            videoInfo.setVisibility(View.GONE);
            videoProgress.setVisibility(View.GONE);
            videoThumbnail.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the session and the pending action's name. onCreate reads that name back with
     * PostAction.valueOf.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session.saveSession(Session.getActiveSession(), outState);
        outState.putString(pendingActionKey, pendingAction.name());
    }

    /**
     * Adds statusCallback on start and removes it in onStop, so session changes reach this
     * activity only while it is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }
}
