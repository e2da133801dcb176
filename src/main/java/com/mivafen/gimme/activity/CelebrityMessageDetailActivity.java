/*
 * Shows one celebrity message in full: the sender header, the text, any images, voice, video,
 * YouTube clip, game banners, linked celebrity profiles and shop items, plus share, translate,
 * reply and follow actions. onCreate reads the message from the launching intent, builds the views
 * in initViews and posts what codes to handler. bindCurrentMessage fills the views through
 * bindMessage, or through showScrapInfo for type 14; getCurrentMessage picks the inner scrap
 * message in that case, so display code and request builders all read the same item. Server
 * replies arrive in onResponse, which updates shared singletons and passes follow-up work to
 * handler as numeric what codes. Broadcasts for finished downloads, sent messages and reloaded
 * item lists come back through the listener methods. Facebook sharing waits in pendingAction until
 * login and publish permission are granted, and that value is kept across recreation in the saved
 * bundle.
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
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.Toast;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.a.ViewImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.CustomImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.CustomWidget;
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
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the media, click, image, slide, server, Twitter, download, item-list,
 * send-message and YouTube callbacks itself, so every such event arrives as a method here. Many of
 * these methods do no view work directly and only post a what code to handler.
 */
public class CelebrityMessageDetailActivity extends CrashReportActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        ViewImageListener,
        SlideStateListener,
        ResponseListener,
        TwitterCallback,
        DownloadCompleteListener,
        ReloadedItemListListener,
        SendMessageCompleteListener, YouTubePlayer.OnInitializedListener {

    /**
     * onSaveInstanceState stores pendingAction's enum name under this key. onCreate reads it back
     * through pendingActionKey, which holds the same text, so the saved value and the value read
     * back stay matched.
     */
    private static final String PENDING_ACTION_BUNDLE_KEY = "com.mivafen.gimme.fan.activity:PendingAction";
    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Request code for the YouTube recovery dialog; onActivityResult matches it and initializes
     * the fragment again. Its value, 4, keeps it apart from request codes 1 to 3, which
     * onActivityResult handles in other cases.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 4;

    /**
     * Set to this activity in onCreate and used for dialogs, intents, resources and token reads.
     * It is null before that, so none of the parameter builders or dialogs below can run earlier.
     */
    Context context;
    /**
     * The item taken from the launching intent. A successful 117 reply outside star mode replaces
     * it. For type 14 it only wraps the real item, which getCurrentMessage returns instead.
     */
    Message2 message;

    private Button backButton;
    private Button shareButton;
    private Button translationButton;

    /**
     * One field shared by showProgressDialog, showTranslateProgress and showPostingProgress. While
     * any of them is showing, the others skip; dismissProgressDialog clears the field so the next
     * one can open.
     */
    private ProgressDialog progressDialog;

    // profile info
    private LinearLayout nameLayout;
    private TextView nameText;
    private TextView groupText;
    private NetworkImageView profileImage;
    private ImageView gimmeIcon;
    private NetworkImageView starProfileImage;
    private TextView starNameText;
    private TextView starGroupText;
    private ImageView triangleIcon;
    private View nicknameFanLayout;
    private TextView nicknameFanText;
    private View starBackground;

    // message info
    TextView messageText;
    private CustomImageView messageImage;
    TextView messageCountText;
    private TextView createdAtText;
    private LinearLayout imageLayer;
    private TextView typeText;
    private View typeLayer;
    View voiceFrame;
    private VoicePlayer voicePlayer;
    ProgressBar voiceLoading;
    private View voiceLayout;
    private View voiceDisabledLayout;
    private View imageDisabledLayout;

    private View gameLayer;
    private NetworkImageView gameThumb;
    private NetworkImageView gameIcon;
    private TextView gameName;
    private View gameStartView;

    // send letter
    private View sendLetterButton;

    // video player
    private View videoLayer;
    ImageView videoPlay;
    View videoInfo;
    ProgressBar videoLoading;
    NetworkImageView videoThumbnail;
    VideoPlayer videoPlayer;
    YouTubePlayer youTubePlayer;
    /**
     * Built in the constructor and given to videoPlayer in initViews as its extended click
     * listener.
     */
    private View.OnClickListener extendClickListener;
    /**
     * onBackPressed checks this flag together with a non-null youTubePlayer, and when both hold it
     * pauses the clip and leaves fullscreen before closing the screen.
     */
    boolean isFullscreen = false;
    VoicePlayDialog overlayView;

    private View linkLayout;
    private TextView linkMessage;

    CustomWidget customWidget;

    //Youtube
    private YouTubePlayerFragment youTubeFragment;
    private View youTubeLayer;

    private LinearLayout scrapLayout;
    private NetworkImageView scrapProfile;
    private TextView scrapText;
    /**
     * Class name passed in the called_activity_class extra. applyBlurBackground uses it to choose
     * which screen snapshot to blur. Any name it does not recognise leaves the blur background
     * unset.
     */
    private String callerActivityName;

    private boolean isNewMessage;
    /**
     * Celebrity code from the launching intent. onClick does not open CelebrityDetailActivity for
     * a tapped profile with this code.
     */
    String mainCelebrityCode;
    /**
     * Set after a successful 139 reply. onSlideChanged clears it and posts 17 only once the
     * current celebrity's play point is non-zero, so the refresh waits until that value has
     * changed.
     */
    private boolean needsRefresh;
    /**
     * Set when a profile without status is tapped. It decides which branch a successful 109 or 110
     * reply takes in onResponse.
     */
    private boolean isReplyMode = false;
    /**
     * Chooses the id field in buildIdParams, and whether a 117 reply replaces message or is passed
     * to handler as code 26. onCreate, a successful 139 reply and a link tap all change it.
     */
    private boolean isStarMode = false;
    /**
     * Child count of imageLayer taken the first time item-shop rows are bound; -1 means not yet
     * taken. addPublicityItem compares against this base plus the row index, so binding again does
     * not append the same rows twice. Example: with 3 rows already present the base is 3, and row
     * 0 is added only while the layer holds at most 3 children.
     */
    private int itemShopRowBase = -1;
    /**
     * Same scheme as itemShopRowBase, used by addShopItem. It is taken after the item-shop rows
     * have been added, so shop rows come after them.
     */
    private int shopRowBase = -1;
    /**
     * Code of a tapped profile without status. getCelebrityParams sends it as celebrityCode; it
     * stays null until such a tap happens.
     */
    String celebrityCodeToOpen;

    /**
     * Null until the first successful 131 reply fills it from MyProfile. bindMessage shows the
     * fan-message link only when it is set, and that first reply posts 1 so the view is bound
     * again with it.
     */
    private UserProfile myProfile = null;

    /**
     * handler and both listeners are created here, before onCreate runs, so the posts that
     * onCreate makes already have a handler to go to. Each helper is given this activity.
     */
    public CelebrityMessageDetailActivity() {
        handler = new MessageDetailHandler(this);
        sessionCallback = new FacebookSessionCallback(this);
        extendClickListener = new VideoPlayerClickListener2(this);
    }

    /**
     * Built in onCreate with this activity as its ResponseListener, so every reply to a request
     * comes back through onResponse.
     */
    ServerClient requestManager;
    /**
     * Registered in onCreate for download-complete, send-message-complete and reloaded-item-list
     * actions, with this activity set as each listener. onDestroy unregisters it.
     */
    private GimmeBroadcastReceiver broadcastManager;

    /**
     * Builds the auth token and celebrityCode parameters. celebrityCodeToOpen is still null if no
     * profile without status has been tapped.
     */
    final ArrayList<RequestParam> getCelebrityParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        RequestParam param2 = new RequestParam();
        param2.name = "celebrityCode";
        param2.value = celebrityCodeToOpen;
        params.add(param2);

        return params;
    }

    /**
     * Returns a single authToken parameter, read from TokenStorage again on each call, with the
     * same content as buildAuthParams.
     */
    final ArrayList<RequestParam> getAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * Fills row i of imageLayer with the i-th attached image. It reuses the existing child at that
     * position, or inflates a new row and appends it. When the local file exists, the image is
     * shown; otherwise the row shows a loading bar until a later call finds the file.
     */
    void addImageItem(int i) {

        View layout;

        // True when imageLayer has no child at index i. Example: with 2 children and i = 2, 2 - 1
        // < 2 holds, so a new row is inflated.
        if (imageLayer.getChildCount() - 1 < i) {
            layout = getLayoutInflater().inflate(R.layout.inflate_message_detail_image, null);
        } else {
            layout = imageLayer.getChildAt(i);
        }

        View bottomView = layout.findViewById(R.id.image_bottom);
        // A message that carries a link turns the row's bottom bar into a tappable GO button that
        // shows the link message in 17sp text.
        if (!TextUtils.isEmpty(getCurrentMessage().getLink())) {
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setOnClickListener(new ShareClickListener(this));

            TextView nameText = (TextView) layout.findViewById(R.id.celebrity_name);
            nameText.setText(getCurrentMessage().getLinkMessage());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp17));

            ImageView followImage = (ImageView) layout.findViewById(R.id.celebrity_follow);
            followImage.setBackgroundResource(R.drawable.btn_popup_no);

            TextView followText = (TextView) layout.findViewById(R.id.celebrity_follow_text);
            followText.setText("GO");
            followText.setVisibility(View.VISIBLE);
        }

        CustomImageView imageView = (CustomImageView) layout.findViewById(R.id.image);
        ProgressBar loadingBar = (ProgressBar) layout.findViewById(R.id.image_loading);

        // 로컬 Image가 있으면 로드함
        if (!TextUtils.isEmpty(getCurrentMessage().getLocalImagePaths().get(i))
                && FileUtils.hasContentAtPath(getCurrentMessage().getLocalImagePaths().get(i))) {
            // Once the image is visible, later calls for the same index do nothing, so the file is
            // not decoded a second time.
            if (imageView.getVisibility() != View.VISIBLE) {
                String originalImageUrl = getCurrentMessage().getLocalImagePaths().get(i);
                // BitmapDrawable decodes the file at this path directly; the path was checked for
                // content just above.
                Drawable d = new BitmapDrawable(getResources(), originalImageUrl);
                imageView.setImageDrawable(d);
                imageView.setTag(i);
                imageView.setOnClickListener(new ImageViewClickListener(this));
                imageView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);

                // The row is appended only if it was newly inflated; a reused child is already in
                // the layer.
                if (imageLayer.getChildCount() - 1 < i) {
                    imageLayer.addView(layout);
                }

                View line = layout.findViewById(R.id.image_line);
                // Only rows after the first get a divider above them.
                line.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            // No file yet: the row keeps a spinner in place of the image. It is still added to the
            // layer, so the next call for this index reuses it.
            imageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);

            if (imageLayer.getChildCount() - 1 < i) {
                imageLayer.addView(layout);
            }
        }
    }

    /**
     * setPackage limits ACTION_SEND to the Instagram app, and the chooser is titled Share to. Both
     * the image URI and the text are attached as extras.
     */
    void shareToInstagram(Uri imageUri, String messageText) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
        context.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    /**
     * Created in the constructor. It is added to the active session in onStart, removed in onStop,
     * and passed whenever a session is opened or restored.
     */
    private Session.StatusCallback sessionCallback;

    /**
     * The Facebook action waiting for login or publish permission; NONE means nothing is waiting.
     * runPendingAction resets it before running the action, so each action runs at most once.
     */
    PendingAction pendingAction = PendingAction.NONE;
    /**
     * Same text as PENDING_ACTION_BUNDLE_KEY; onCreate reads the saved pending action with it.
     */
    private final String pendingActionKey = "com.mivafen.gimme.fan.activity:PendingAction";

    /**
     * Created in the constructor. Most callbacks here report their work by posting a numeric what
     * code to it rather than changing views themselves.
     */
    Handler handler;

    /**
     * Reacts to Facebook session changes only while an action is pending. A cancelled login or a
     * refused permission drops the action. An opened session asks for publish_actions if that
     * permission is missing; otherwise it posts 10.
     */
    void onFacebookSessionState(Session session, SessionState state, Exception exception) {
        // Cancellation and authorization failure both clear pendingAction. Only an authorization
        // failure also shows the permission-not-granted dialog.
        if ((pendingAction != PendingAction.NONE) &&
                (exception instanceof FacebookOperationCanceledException ||
                        exception instanceof FacebookAuthorizationException)) {
            if (exception instanceof FacebookAuthorizationException) {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(android.R.string.cancel);
                dialog.setMessage(R.string.facebook_permission_not_granted);
                dialog.setPositiveButton(android.R.string.ok, null);
                dialog.show();
            }
            pendingAction = PendingAction.NONE;
        } else if (pendingAction != PendingAction.NONE &&
                (state == SessionState.OPENED_TOKEN_UPDATED ||
                        state == SessionState.OPENED)) {
            // Without publish permission the method asks for it and returns. When the grant
            // arrives as OPENED_TOKEN_UPDATED, this branch runs again and reaches the post below.
            if (session.isOpened()) {
                if (!hasPublishPermission()) {
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, "publish_actions"));
                    return;
                }
            }

            // Reached only when the session is open with publish permission, or when it is not
            // open at all.
            Message pendingMessage = new Message();
            pendingMessage.what = 10;
            handler.sendMessage(pendingMessage);
        }
    }

    /**
     * Shows the outcome of a Facebook post. A null error gives the success strings. Error code 506
     * shows Facebook's own message text; any other error shows the generic error message.
     */
    void showFacebookResult(GraphObject result, FacebookRequestError error) {

        String alertTitle;
        String alertMessage;
        if (error == null) {
            alertTitle = getString(R.string.facebook_success_title);
            alertMessage = getString(R.string.facebook_success_message);
        } else {
            Log.e("", "error.getErrorMessage():" + error.getErrorMessage());

            // The generic title is used in both error cases; only the message differs for code
            // 506.
            if (error.getErrorCode() == 506) {
                alertTitle = getString(R.string.facebook_error_title);
                alertMessage = error.getErrorMessage();
            } else {
                alertTitle = getString(R.string.facebook_error_title);
                alertMessage = getString(R.string.facebook_error_message);
            }
        }

        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitleText(alertTitle);
        dialog.setMessage(alertMessage);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    /**
     * With an active session, it stores the action and then either finishes it at once (publish
     * permission present), shows the login dialog (session not opened) or requests publish
     * permission and posts 98. post set to true also finishes the action afterwards. With no
     * active session and post false, nothing happens.
     */
    private void startFacebookAction(PendingAction newActionState, boolean post) {

        Session session = Session.getActiveSession();
        if (session != null) {
            pendingAction = newActionState;

            if (hasPublishPermission()) {
                finishPendingAction();
                return;
            } else if (!session.isOpened()) {
                showFacebookLoginDialog();
                return;
            } else {
                session.requestNewPublishPermissions(
                        new Session.NewPermissionsRequest(this, "publish_actions"));

                // Unlike the two branches above, this one does not return, so a true post flag
                // still runs finishPendingAction right after the permission request.
                handler.sendEmptyMessage(98);
            }
        }

        // shareToFacebook passes false, so the only way it reaches Facebook is the session path
        // above.
        if (post) {
            pendingAction = newActionState;
            finishPendingAction();
        }
    }

    /**
     * Acts only when the message carries a scrap and both the outer and the inner celebrity are in
     * CelebrityRepository; otherwise nothing is shown. It builds the scrap sentence with both
     * names highlighted, then binds the inner message into the main views.
     */
    private void showScrapInfo(Message2 message) {
        if (message.getScrapMessage() != null) {

            CelebrityProfile fromToItem = CelebrityRepository.getInstance().getProfile(message.getCode());
            CelebrityProfile toFromItem = CelebrityRepository.getInstance().getProfile(message.getScrapMessage().getCode());

            if (fromToItem != null && toFromItem != null) {

                scrapLayout.setVisibility(View.VISIBLE);
                scrapProfile.setDefaultImageResId(R.drawable.img_profile_default);
                scrapProfile.setImageUrl(fromToItem.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
                scrapProfile.setOnClickListener(this);
                scrapProfile.setTag(fromToItem);

                // The formatted HTML is turned into plain text first, so the indexes found below
                // refer to the same characters the SpannableString holds.
                String content = Html.fromHtml(getResources().getString(R.string.scrap_description, fromToItem.getLocalizedName(), toFromItem.getLocalizedName())).toString();

                // indexOf finds the first match only. If the two names are equal, both spans cover
                // the same range. A name that is not found gives -1, which the range checks below
                // reject.
                int fromStartIndex = content.indexOf(fromToItem.getLocalizedName());
                int fromEndIndex = fromStartIndex + fromToItem.getLocalizedName().length();
                int toStartIndex = content.indexOf(toFromItem.getLocalizedName());
                int toEndIndex = toStartIndex + toFromItem.getLocalizedName().length();

                SpannableString spannableString = new SpannableString(content);
                // Each highlight is set only for a non-empty name whose range lies inside the
                // text; otherwise that name keeps the plain style.
                if (!TextUtils.isEmpty(fromToItem.getLocalizedName())) {
                    if (fromStartIndex >= 0 && fromEndIndex <= spannableString.length()) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), fromStartIndex, fromEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 14f / 13f enlarges the name by about 7.7 percent over the surrounding
                        // text.
                        spannableString.setSpan(new RelativeSizeSpan(14f / 13f), fromStartIndex, fromEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), fromStartIndex, fromEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (!TextUtils.isEmpty(toFromItem.getLocalizedName())) {
                    if (toStartIndex >= 0 && toEndIndex <= spannableString.length()) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), toStartIndex, toEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(14f / 13f), toStartIndex, toEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), toStartIndex, toEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                scrapText.setText(spannableString, TextView.BufferType.SPANNABLE);

                // The inner message fills the header, body and media. The scrap layout above only
                // adds the sentence and the outer profile picture.
                bindMessage(message.getScrapMessage());
            }
        }
    }

    /**
     * Chooses one of four image layouts for the current message and then sets the video panel.
     * action is the download action that caused the call, or empty from bindMessage; only
     * image-list actions use it, to name the index whose file just arrived.
     */
    void showMessageImages(String action) {

        // Single-image layout: an image message with an original URL, at most one original image,
        // and one of types 2, 3 or 7 to 10.
        if (getCurrentMessage().isImage() &&
                !TextUtils.isEmpty(getCurrentMessage().getOriginalImageUrl()) &&
                getCurrentMessage().getOriginalImages().size() <= 1 &&
                (getCurrentMessage().getType() == 2 ||
                        getCurrentMessage().getType() == 3 ||
                        getCurrentMessage().getType() == 7 ||
                        getCurrentMessage().getType() == 8 ||
                        getCurrentMessage().getType() == 9 ||
                        getCurrentMessage().getType() == 10)) {

            // The image is shown only once the downloaded copy exists in the external cache under
            // the name taken from its URL; before that, this branch leaves the views as they are.
            File imageFile = new File(getExternalCacheDir(),
                    FileUtils.getFileNameFromUri(getCurrentMessage().getOriginalImageUrl()));
            if (!TextUtils.isEmpty(getCurrentMessage().getOriginalImageUrl()) && FileUtils.hasContent(imageFile)) {

                // Types 2 and 3 are shown the same way: the cached file as the message image, with
                // the game panel hidden.
                if (getCurrentMessage().getType() == 2) {
                    Drawable d = new BitmapDrawable(getResources(), imageFile.getAbsolutePath());
                    messageImage.setImageDrawable(d);
                    messageImage.setVisibility(View.VISIBLE);
                    gameLayer.setVisibility(View.GONE);
                } else if (getCurrentMessage().getType() == 3) {
                    Drawable d = new BitmapDrawable(getResources(), imageFile.getAbsolutePath());
                    messageImage.setImageDrawable(d);
                    messageImage.setVisibility(View.VISIBLE);
                    gameLayer.setVisibility(View.GONE);
                } else if (getCurrentMessage().getType() == 7 ||
                        getCurrentMessage().getType() == 8 ||
                        getCurrentMessage().getType() == 9 ||
                        getCurrentMessage().getType() == 10) {

                    // Types 7 to 10 show the game panel instead of the message image. The game may
                    // be missing from GameCache, in which case the default icon and an empty name
                    // are used.
                    Game game = GameCache.getInstance().getGame(getCurrentMessage().getClientId());
                    gameLayer.setVisibility(View.VISIBLE);
                    messageImage.setVisibility(View.GONE);

                    ImageLoader imageListener = ImageLoaderHolder.getImageLoader();

                    gameThumb.setDefaultImageResId(R.drawable.img_photo_default);
                    if (!TextUtils.isEmpty(getCurrentMessage().getOriginalImageUrl())) {
                        gameThumb.setImageUrl(getCurrentMessage().getOriginalImageUrl(), imageListener);
                    } else {
                        Bitmap defaultThumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default);
                        gameThumb.setImageBitmap(defaultThumbnail, imageListener);
                    }

                    // The default drawable covers both a missing game and a game without an icon
                    // URL.
                    gameIcon.setDefaultImageResId(R.drawable.img_photo_default);
                    if (game != null && !TextUtils.isEmpty(game.getIconImage())) {
                        gameIcon.setImageUrl(game.getIconImage(), imageListener);
                    } else {
                        Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default);
                        gameIcon.setImageBitmap(defaultIcon, imageListener);
                    }

                    gameName.setText(game != null ? game.getLocalizedName(context) : "");
                }
            }
        } else if (getCurrentMessage().isImage() && getCurrentMessage().getOriginalImages().size() >= 1) {
            // Multi-image layout: the single message image and the game panel are hidden, and each
            // picture gets its own row in imageLayer.
            messageImage.setVisibility(View.GONE);
            gameLayer.setVisibility(View.GONE);

            // Every local path gets a row, even if its file is still missing, so rows keep their
            // positions. Only paths whose file exists post 25 with the index in arg1.
            for (int i = 0; i < getCurrentMessage().getLocalImagePaths().size(); i++) {
                if (imageLayer.getChildCount() - 1 < i) {
                    View imageLayout = getLayoutInflater().inflate(R.layout.inflate_message_detail_image, null);
                    imageLayer.addView(imageLayout);
                }

                if (!TextUtils.isEmpty(getCurrentMessage().getLocalImagePaths().get(i))
                        && FileUtils.hasContentAtPath(getCurrentMessage().getLocalImagePaths().get(i))) {
                    Message pendingMessage = new Message();
                    pendingMessage.arg1 = i;
                    pendingMessage.what = 25;
                    handler.sendMessage(pendingMessage);
                }
            }

            // A finished list download names its index after the action prefix. Example:
            // DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL3 gives suffix 3, and 25 is posted with arg1 =
            // 3. An empty call from bindMessage does not match the prefix, and a suffix that is
            // not a number makes Integer.valueOf throw.
            if (action.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")) {
                String index = action.substring("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL".length());

                Message pendingMessage = new Message();
                pendingMessage.arg1 = Integer.valueOf(index);
                pendingMessage.what = 25;
                handler.sendMessage(pendingMessage);
            }
        } else if (getCurrentMessage().isImage() && !MyProfile.getInstance().getUserId().equals(getCurrentMessage().getUserId()) && getCurrentMessage().getType() == 5) {
            imageDisabledLayout.setVisibility(View.VISIBLE);
        } else {
            messageImage.setVisibility(View.GONE);
            gameLayer.setVisibility(View.GONE);
        }

        // The video panel needs a local thumbnail path and a message the viewer may see: their
        // own, or any type other than 5.
        if (getCurrentMessage().isMovie() &&
                !TextUtils.isEmpty(getCurrentMessage().getLocalMovieFileThumbnail()) &&
                (MyProfile.getInstance().getUserId().equals(getCurrentMessage().getUserId()) || getCurrentMessage().getType() != 5)) {
            // The panel appears only after the thumbnail file exists and a remote thumbnail URL is
            // set; if not, the panel keeps its current visibility.
            if (!TextUtils.isEmpty(getCurrentMessage().getMovieFileThumbnail()) &&
                    FileUtils.hasContentAtPath(getCurrentMessage().getLocalMovieFileThumbnail())) {
                videoThumbnail.setImageUrl(getCurrentMessage().getMovieFileThumbnail(), ImageLoaderHolder.getImageLoader());
                videoLayer.setVisibility(View.VISIBLE);
            }
        } else {
            videoLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the voice file at path, starting from position in milliseconds when it is not zero.
     * Any exception from reset, setDataSource, play or seekTo is caught and dropped. The spinner
     * is shown only after play returns.
     */
    void playVoice(String path, int position) {
        // The playback listener is set again on every call and holds this activity.
        voicePlayer.setOnAudioPlayerListener(new VideoPlaybackListener(this));

        try {
            voicePlayer.reset();
            voicePlayer.setDataSource(path);
            voicePlayer.setVoiceLoading(voiceLoading);
            voicePlayer.play();

            voiceLoading.setVisibility(View.VISIBLE);

            if (position != 0) {
                voicePlayer.seekTo(position);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Fills imageLayer row index with the celebrity named at that publicity position, skipping
     * profiles that are missing or have no profile image. It takes child index of imageLayer when
     * one exists, the same positions addImageItem fills, and otherwise inflates and appends a
     * celebrity row.
     */
    void addCelebrityItem(int index) {

        CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(getCurrentMessage().getCelebrityPublicityAt(index));
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.getProfileImage())) {
                View layout;
                if (imageLayer.getChildCount() - 1 < index) {
                    layout = getLayoutInflater().inflate(R.layout.inflate_message_detail_publicity_celebrity, null);
                } else {
                    layout = imageLayer.getChildAt(index);
                }

                CustomImageView imageView = (CustomImageView) layout.findViewById(R.id.image);
                ImageLoaderHolder.getImageLoader().get(profile.getProfileImage(), ViewImageListener.forView(imageView, this));

                imageView.setTag(profile);
                imageView.setOnClickListener(new CelebrityDetailClickListener(this));
                imageView.setVisibility(View.VISIBLE);

                ProgressBar loadingBar = (ProgressBar) layout.findViewById(R.id.image_loading);
                loadingBar.setVisibility(View.GONE);

                TextView nameText = (TextView) layout.findViewById(R.id.celebrity_name);
                nameText.setText(profile.getLocalizedName());

                TextView teamText = (TextView) layout.findViewById(R.id.celebrity_team);
                // Without a team line the name may use 215dp; with one, the name is capped at
                // 140dp to leave room for the team.
                if (TextUtils.isEmpty(profile.getLocalizedTeam())) {
                    nameText.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip215));
                    teamText.setVisibility(View.GONE);
                } else {
                    nameText.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip140));
                    teamText.setVisibility(View.VISIBLE);
                    teamText.setText(profile.getLocalizedTeam());
                }

                ImageView followImage = (ImageView) layout.findViewById(R.id.celebrity_follow);
                // The follow button is shown as selected when CodeManager already holds this
                // celebrity's code; the code itself is kept as the button's tag.
                followImage.setSelected(CodeManager.getInstance().containsCode(profile.getCode()));
                followImage.setTag(profile.getCode());
                followImage.setOnClickListener(new FollowCancelClickListener2(this));

                if (imageLayer.getChildCount() - 1 < index) {
                    imageLayer.addView(layout);
                }

                // Rows after the first get a 5dp top gap; the first gets none.
                View imageContainer = layout.findViewById(R.id.image_layout);
                ((ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelSize(index > 0 ? R.dimen.dip5 : R.dimen.dip0);
            }
        }
    }

    /**
     * Fills every view for one message: sender header, recipient or nickname line, text, type
     * label, voice, YouTube, time and reply count, share and translate buttons, the link to a
     * related message, and all media rows. A null item is ignored. The sender's code must resolve
     * in CelebrityRepository, because info is used without a null check.
     */
    private void bindMessage(Message2 item) {

        if (item != null) {
            boolean many = false;
            // many marks a type 1 message that carries a client id; such a message gets a label
            // built from the game's name when no other type label applies.
            if (item.getType() == 1) {
                if (!item.getClientId().isEmpty()) {
                    many = true;
                }
            }

            CelebrityProfile info = CelebrityRepository.getInstance().getProfile(item.getCode());

            nameText.setText(info.getLocalizedName());
            nameText.setTag(info);

            // With no team line, the name block moves down by half of 27dp and the star card by
            // half of 19dp. With a team line they use 7dp and 3dp.
            if (TextUtils.isEmpty(info.getLocalizedTeam())) {
                groupText.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dip27) / 2;
                ((ViewGroup.MarginLayoutParams) starBackground.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dip19) / 2;
            } else {
                groupText.setVisibility(View.VISIBLE);
                groupText.setText(info.getLocalizedTeam());
                groupText.setTag(info);
                ((ViewGroup.MarginLayoutParams) nameLayout.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dip7);
                ((ViewGroup.MarginLayoutParams) starBackground.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.dip3);
            }

            profileImage.setImageUrl(info.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
            profileImage.setTag(info);

            // The badge next to the name is shown only when CodeManager holds the sender's code.
            gimmeIcon.setVisibility(CodeManager.getInstance().containsCode(info.getCode()) ? View.VISIBLE : View.GONE);

            // Messages without a nickname show a recipient star card, but only when toCode is set
            // and resolves to a profile; otherwise both the nickname line and the star card are
            // hidden.
            if (TextUtils.isEmpty(item.getNick())) {
                if (item.getToCode().isEmpty() || CelebrityRepository.getInstance().getProfile(item.getToCode()) == null) {
                    nicknameFanLayout.setVisibility(View.GONE);
                    starBackground.setVisibility(View.GONE);
                } else {
                    // The star card's tag holds the recipient profile, so a tap on it is handled
                    // by the profile branch in onClick.
                    CelebrityProfile info2 = CelebrityRepository.getInstance().getProfile(item.getToCode());

                    starBackground.setVisibility(View.VISIBLE);
                    starBackground.setTag(info2);
                    starBackground.setOnClickListener(this);

                    starProfileImage.setImageUrl(info2.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());

                    starNameText.setText(info2.getLocalizedName());

                    starGroupText.setText(info2.getLocalizedTeam());
                    triangleIcon.setImageResource(R.drawable.img_arrow_blue);
                    triangleIcon.setVisibility(View.VISIBLE);
                }
            } else {
                starBackground.setVisibility(View.GONE);
                nicknameFanText.setVisibility(View.VISIBLE);

                // When the viewer wrote the message, a red arrow and the my-nickname string appear
                // instead of the nickname; other users' messages show a blue arrow with their
                // nickname.
                if (MyProfile.getInstance().getUserId().equals(item.getUserId())) {
                    triangleIcon.setImageResource(R.drawable.img_arrow_red);
                    triangleIcon.setVisibility(View.VISIBLE);
                    nicknameFanText.setText(getResources().getString(R.string.msg_list_my_nickname));

                    nicknameFanText.setTextAppearance(context, R.style.my_message_detail_title_fan_nickname_my_text);

                    // 운영 계정 페이지에서는 my가 나오도록, 누를 때 반응 하지 않도록 처리
                    if (info.getCode().equals("gimme")) {
                        nicknameFanText.setOnClickListener(null);
                    }
                } else {
                    triangleIcon.setImageResource(R.drawable.img_arrow_blue);
                    triangleIcon.setVisibility(View.VISIBLE);
                    nicknameFanText.setText(item.getNick());

                    nicknameFanText.setTextAppearance(context, R.style.my_message_detail_title_fan_nickname_text);
                }
            }


            // A secret message from another user shows the secret description in place of its
            // text.
            if (item.getType() == 5 && !MyProfile.getInstance().getUserId().equals(item.getUserId())) {
                messageText.setText(getResources().getString(R.string.message_detail_secret_desc));
                messageText.setTextAppearance(context, R.style.msg_list_my_detail_secret_msg_text);
            } else {
                messageText.setText(item.getMessage());
                messageText.setTextAppearance(context, R.style.msg_list_my_msg_text);
            }

            // The text view is hidden when it is empty, for example for a message that has only an
            // image.
            messageText.setVisibility(messageText.getText().length() == 0 ? View.GONE : View.VISIBLE);

            // Types 2, 3, 4, 5 and 7 to 10 each have a fixed label, and a type 1 message with a
            // client id gets the game label. Every other message hides the label layer.
            boolean isVisible = false;
            if (item.getType() == 2) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_bg);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 3) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_profile);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 4) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_status);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 5) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_secret);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 7) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_rank1);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 8) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_rank2);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 9) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_rank3);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (item.getType() == 10) {
                isVisible = true;
                typeText.setText(R.string.msg_list_msg_type_new_record);
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            } else if (many) {
                isVisible = true;
                typeText.setText(item.getClientInfo().getLocalizedName(context) + getString(R.string.msg_list_msg_type_game_message));
                typeText.setTextAppearance(context, R.style.style_timeline_type_text);
            }
            typeLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);

            // A voice message can be played when it has a file and the viewer may hear it (their
            // own message, or not type 5); otherwise the disabled panel is shown. Messages without
            // voice hide both panels.
            if (item.isVoice()) {
                if (!TextUtils.isEmpty(item.getVoiceFile())
                        && (MyProfile.getInstance().getUserId().equals(item.getUserId()) || item.getType() != 5)) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceDisabledLayout.setVisibility(View.GONE);

                    voicePlayer.setTotalDuration(item.getVoiceFileDuration());
                } else {
                    voiceLayout.setVisibility(View.GONE);
                    voiceDisabledLayout.setVisibility(View.VISIBLE);
                }
            } else {
                voiceLayout.setVisibility(View.GONE);
                voiceDisabledLayout.setVisibility(View.GONE);
            }

            //Youtube
            if (item.getYoutubeId().isEmpty() || !(MyProfile.getInstance().getUserId().equals(item.getUserId()) || item.getType() != 5)) {
                youTubeLayer.setVisibility(View.GONE);
            } else {
                youTubeLayer.setVisibility(View.VISIBLE);
                // Initializing the fragment leads to onInitializationSuccess or
                // onInitializationFailure on this activity.
                youTubeFragment.initialize(YOUTUBE_KEY, this);
            }

            createdAtText.setText(AppUtil.formatRelativeTime(context, item.getCreatedAt(), false));
            // Types 15 to 18 leave the reply-count text unchanged. The count comes from the outer
            // message even when item is a scrap's inner message.
            if (!isSpecialType()) {
                messageCountText.setText(getResources().getString(R.string.common_dot) + getResources().getString(R.string.msg_list_reply) + " " + AppUtil.formatNumberWithCommas(message.getReplyCnt()));
            }

            // Secret messages cannot be shared, whoever wrote them.
            boolean isVisible3 = item.getType() != 5;
            shareButton.setVisibility(isVisible3 ? View.VISIBLE : View.GONE);

            // A link to a fan message appears only when the viewer wrote that message. Detail
            // types 11, 12 and 13 show the link but leave it without a click.
            if (item.getMessageHistoryId() > 0 && item.getMessageDetail() != null) {
                if (myProfile != null && myProfile.getUserId().equals(item.getMessageDetail().getUserId())) {
                    linkLayout.setVisibility(View.VISIBLE);
                    linkLayout.setOnClickListener(this);
                    linkMessage.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, item.getMessageDetail().getNick())));

                    int detailType = item.getMessageDetail().getCelebrityMessageType();
                    if (detailType == 11 || detailType == 12 || detailType == 13) {
                        linkLayout.setOnClickListener(null);
                    }
                } else {
                    linkLayout.setVisibility(View.GONE);
                }
            } else if (!item.getCelebrityMessageHistoryId().isEmpty() && item.getCelebrityDetail() != null) {
                linkLayout.setVisibility(View.VISIBLE);
                linkLayout.setOnClickListener(this);

                if (item.getCelebrityDetail().thirdText.equals("y")) {
                    linkMessage.setText("\u3134 " + getString(R.string.my_message_detail_star_secret));
                } else if (item.getCelebrityDetail().secondText.isEmpty()) {
                    CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(item.getCelebrityDetail().fourthText);
                    String emptyMessage = getString(R.string.my_message_detail_star_msg_empty, profile.getLocalizedName());
                    linkMessage.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, emptyMessage)));
                } else {
                    linkMessage.setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, item.getCelebrityDetail().secondText)));
                }
                // firstText is parsed as an int; codes 11 to 13 disable the click, as for fan
                // links. A value that is not a number makes parseInt throw here.
                int code = Integer.parseInt(item.getCelebrityDetail().firstText);
                if (code == 11 || code == 12 || code == 13) {
                    linkLayout.setOnClickListener(null);
                }
            } else {
                linkLayout.setVisibility(View.GONE);
            }

            // Translation is not offered for types 2 and 3 or for another user's secret message.
            boolean isGone = item.getType() == 2
                    || item.getType() == 3
                    || (item.getType() == 5 && !MyProfile.getInstance().getUserId().equals(item.getUserId()));
            translationButton.setVisibility(isGone ? View.GONE : View.VISIBLE);

            // Letters can be sent when the sender's profile is visible, or else when the
            // recipient's profile is; onClick uses the same rule again before it opens the
            // composer.
            boolean isVisible2 = info.isVisibleStatus();
            if (!isVisible2) {
                if (!item.getToCode().isEmpty()) {
                    CelebrityProfile info2 = CelebrityRepository.getInstance().getProfile(item.getToCode());
                    if (info2 != null) {
                        isVisible2 = info2.isVisibleStatus();
                    }
                }
            }
            sendLetterButton.setVisibility(isVisible2 ? View.VISIBLE : View.GONE);

            // Media rows are added in a fixed order: images, celebrities, games, item-shop items,
            // shop products. The two row bases are taken after the earlier rows are in place.
            showMessageImages("");

            int celebrityCount = getCurrentMessage().getCelebrityPublicity().size();
            if (celebrityCount > 0) {
                for (int i = 0; i < celebrityCount; i++) {
                    addCelebrityItem(i);
                }
            }

            int thirdPartyCount = getCurrentMessage().getThirdPartyPublicity().size();
            if (thirdPartyCount > 0) {
                for (int i = 0; i < thirdPartyCount; i++) {
                    addGameItem(i);
                }
            }

            int itemShopPublicityCount = getCurrentMessage().getItemShopPublicity().size();
            if (itemShopPublicityCount > 0) {
                // The base is taken only once. Example: two image rows give itemShopRowBase 2, and
                // later binds still compare against 2 rather than the larger count.
                if (itemShopRowBase < 0) itemShopRowBase = imageLayer.getChildCount();
                for (int i = 0; i < itemShopPublicityCount; i++) {
                    addPublicityItem(i);
                }
            }

            int itemShopCount = getCurrentMessage().getShopPublicity().size();
            if (itemShopCount > 0) {
                if (shopRowBase < 0) shopRowBase = imageLayer.getChildCount();
                for (int i = 0; i < itemShopCount; i++) {
                    addShopItem(i);
                }
            }
        }
    }

    /**
     * Returns at once for an empty client id, and does nothing when the game is not in GameCache.
     * A game with no launcher entry gets an install dialog whose OK opens the market listing; an
     * installed game gets a run dialog whose OK starts it.
     */
    private void runGame(String clientId) {
        if (clientId == null || TextUtils.isEmpty(clientId))
            return;

        Game game = GameCache.getInstance().getGame(clientId);
        if (game != null) {
            ComponentName component = AppUtil.findLauncherComponent(context, game.getPackageNameAndroid());
            if (component == null) {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(R.string.t_dialog_install_game);
                dialog.setMessage(getResources().getString(R.string.gimme_game_install_application_message, game.getLocalizedName(context)));
                dialog.setPositiveButton(android.R.string.ok, new MarketLinkClickListener(this, game));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
            } else {
                CustomPopupDialog dialog = new CustomPopupDialog(context);
                dialog.setTitle(R.string.t_dialog_run_game);
                dialog.setMessage(getResources().getString(R.string.gimme_game_run_application_message, game.getLocalizedName(context)));
                dialog.setPositiveButton(android.R.string.ok, new GameLaunchListener(this, component));
                dialog.setNegativeButton(android.R.string.cancel, null);
                dialog.show();
            }
        }
    }

    /**
     * Type 14 messages show their scrap message, so this returns message.scrapMessage for them and
     * the message itself otherwise. Display code, click handling and the request builders all read
     * through it.
     */
    final Message2 getCurrentMessage() {
        if (message.getType() == 14) {
            return message.scrapMessage;
        }
        return message;
    }

    /**
     * Fills imageLayer row index with the banner of the game named at that publicity position.
     * Rows for games missing from GameCache or without a banner image are skipped. Positions match
     * those of the image and celebrity rows, and an image already visible is left alone.
     */
    private void addGameItem(int index) {
        Game game = GameCache.getInstance().getGame(getCurrentMessage().getThirdPartyPublicityAt(index));
        if (game != null) {
            if (!TextUtils.isEmpty(game.getBannerImage())) {
                View layout;
                if (imageLayer.getChildCount() - 1 < index) {
                    layout = getLayoutInflater().inflate(R.layout.inflate_message_detail_publicity_game, null);
                } else {
                    layout = imageLayer.getChildAt(index);
                }

                CustomImageView imageView = (CustomImageView) layout.findViewById(R.id.image);
                if (imageView.getVisibility() != View.VISIBLE) {
                    ImageLoaderHolder.getImageLoader().get(game.getBannerImage(), ViewImageListener.forView(imageView, this));

                    imageView.setTag(game);
                    imageView.setOnClickListener(new GameDetailClickListener(this));
                    imageView.setVisibility(View.VISIBLE);

                    ProgressBar loadingBar = (ProgressBar) layout.findViewById(R.id.image_loading);
                    loadingBar.setVisibility(View.GONE);

                    NetworkImageView iconImage = (NetworkImageView) layout.findViewById(R.id.game_icon);
                    iconImage.setImageUrl(game.getIconImage(), ImageLoaderHolder.getImageLoader());

                    TextView nameText = (TextView) layout.findViewById(R.id.game_name);
                    nameText.setText(game.getLocalizedName(context));

                    ImageView startView = (ImageView) layout.findViewById(R.id.game_start);
                    // The play button's tag holds the game's client id for TagClickListener.
                    startView.setOnClickListener(new TagClickListener(this));
                    startView.setTag(game.getClientId());

                    // A row is appended only when it was newly inflated; a reused child is already
                    // in place.
                    if (imageLayer.getChildCount() - 1 < index) {
                        imageLayer.addView(layout);
                    }

                    View imageContainer = layout.findViewById(R.id.image_layout);
                    ((ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams()).topMargin =
                            getResources().getDimensionPixelSize(index > 0 ? R.dimen.dip5 : R.dimen.dip0);
                }
            }
        }
    }

    /**
     * Lists the sender and the recipient as letter targets, with cancel last, so the click
     * listener gets positions 0, 1 and 2. Both codes must resolve in CelebrityRepository, because
     * each profile is used without a null check.
     */
    private void showSendToDialog(Message2 item) {
        ArrayList<String> items = new ArrayList<String>();

        CelebrityProfile info = CelebrityRepository.getInstance().getProfile(item.getCode());
        items.add(getResources().getString(R.string.send_message_star_popup, info.getLocalizedName()));

        info = CelebrityRepository.getInstance().getProfile(item.getToCode());
        items.add(getResources().getString(R.string.send_message_star_popup, info.getLocalizedName()));

        items.add(getResources().getString(android.R.string.cancel));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new ComposeDialogClickListener(this));
        builder.show();
    }

    /**
     * Looks up and wires every view once, with this activity handling clicks. It must run after
     * setContentView. It ends with applyBlurBackground, which needs callerActivityName, read
     * earlier in onCreate.
     */
    private void initViews() {
        findViewById(R.id.info_layout).setVisibility(View.VISIBLE);

        backButton = (Button) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.title_share);
        shareButton.setOnClickListener(this);

        translationButton = (Button) findViewById(R.id.title_translation);
        translationButton.setOnClickListener(this);

        sendLetterButton = findViewById(R.id.send_letter);
        sendLetterButton.setOnClickListener(this);

        starBackground = findViewById(R.id.star_bg);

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

        nicknameFanLayout = findViewById(R.id.nickname_fan_layout);
        nicknameFanText = (TextView) findViewById(R.id.nickname_fan);
        nicknameFanText.setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.list_msg);
        // 9999 lines lets long messages show in full.
        messageText.setMaxLines(9999);
        // setTextIsSelectable exists from API 11, so older devices leave the text unselectable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            messageText.setTextIsSelectable(true);
        }

        imageLayer = (LinearLayout) findViewById(R.id.image_layer);
        messageImage = (CustomImageView) findViewById(R.id.image_profile);
        messageImage.setOnClickListener(this);

        createdAtText = (TextView) findViewById(R.id.list_createat);
        messageCountText = (TextView) findViewById(R.id.list_msgcount);

        typeLayer = findViewById(R.id.type_layer);
        typeText = (TextView) findViewById(R.id.type_text);

        voiceLayout = findViewById(R.id.voice_layout);
        voicePlayer = (VoicePlayer) findViewById(R.id.voice);
        voiceFrame = findViewById(R.id.voice_frame);
        voiceFrame.setOnClickListener(this);
        voiceLoading = (ProgressBar) findViewById(R.id.voice_loading);
        voiceDisabledLayout = findViewById(R.id.voice_dis_layout);
        imageDisabledLayout = findViewById(R.id.image_dis_layout);

        gameThumb = (NetworkImageView) findViewById(R.id.game_thumb);
        gameIcon = (NetworkImageView) findViewById(R.id.game_icon);
        gameName = (TextView) findViewById(R.id.game_name);

        gameLayer = findViewById(R.id.game_layer);
        gameStartView = findViewById(R.id.game_start);
        gameStartView.setOnClickListener(this);

        videoLayer = findViewById(R.id.video_layer);
        videoInfo = findViewById(R.id.video_info);
        videoInfo.setOnClickListener(this);

        videoThumbnail = (NetworkImageView) findViewById(R.id.video_thumbnail_net);
        // The video thumbnail and play icon start visible with the spinner hidden; onPrepared
        // hides the thumbnail once the player is ready.
        videoThumbnail.setVisibility(View.VISIBLE);
        videoPlay = (ImageView) findViewById(R.id.video_play);
        videoPlay.setVisibility(View.VISIBLE);
        videoLoading = (ProgressBar) findViewById(R.id.video_loading);
        videoLoading.setVisibility(View.GONE);
        videoPlayer = (VideoPlayer) findViewById(R.id.video);
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setExtendOnClickListener(extendClickListener);

        linkLayout = findViewById(R.id.link_layout);
        linkMessage = (TextView) findViewById(R.id.link_msg);

        youTubeLayer = findViewById(R.id.youtube_layer);
        // The YouTube fragment is declared in the layout, so it can be found right after
        // setContentView.
        youTubeFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);

        scrapLayout = (LinearLayout) findViewById(R.id.scrap_layout);
        scrapProfile = (NetworkImageView) findViewById(R.id.scrap_profile);
        scrapText = (TextView) findViewById(R.id.scrap_text);

        applyBlurBackground();
    }

    /**
     * Builds one shop-item row for the publicity at index. Type 5 is a set, 0 letter paper, 1 a
     * stamp and 2 a deco; any other type adds no row. A set uses the package layout with letter,
     * stamp and deco thumbnails. Single items use one image whose size depends on the type.
     */
    private void addPublicityItem(int index) {

        ItemShopPublicity publicity = getCurrentMessage().getItemShopPublicityAt(index);

        ShopItem item;
        if (publicity.getType() == 5) {
            item = ShopCatalog.getInstance().getSet(publicity.getSetId());
        } else if (publicity.getType() == 0) {
            item = ShopCatalog.getInstance().getLetterPaper(publicity.getLetterId());
        } else if (publicity.getType() == 1) {
            item = ShopCatalog.getInstance().getStamp(publicity.getStampId());
        } else if (publicity.getType() == 2) {
            item = ShopCatalog.getInstance().getDeco(publicity.getDecoId());
        } else {
            return;
        }

        View layout;

        // A new layout is inflated on every call. The check at the end decides whether it is
        // added.
        if (publicity.getType() == 5) {
            layout = getLayoutInflater().inflate(R.layout.inflate_publicity_package, null);
        } else {
            layout = getLayoutInflater().inflate(R.layout.inflate_publicity_single, null);
        }

        TextView textView = (TextView) layout.findViewById(R.id.name);
        textView.setText(item.getLocalizedName(context));

        textView = (TextView) layout.findViewById(R.id.provider);
        textView.setText(item.getProviderName());

        textView = (TextView) layout.findViewById(R.id.point);
        textView.setText(getResources().getString(R.string.common_point, String.valueOf(item.getPoint())));

        textView = (TextView) layout.findViewById(R.id.price);

        // The set preview always uses the letter paper's thumbnail, so the set's letter paper must
        // exist in ShopCatalog; a missing stamp or deco only hides that picture and its plus sign.
        if (publicity.getType() == 5) {
            NetworkImageView giftImage = (NetworkImageView) layout.findViewById(R.id.image_gift);

            ShopItem letterItem = ShopCatalog.getInstance().getLetterPaper(item.getBundle().getLetterPaperId());
            ShopItem stampItem = ShopCatalog.getInstance().getStamp(item.getBundle().getStampId());
            ShopItem decoItem = ShopCatalog.getInstance().getDeco(item.getBundle().getDecoId());

            giftImage.setImageUrl(letterItem.getThumbnailImage(), ImageLoaderHolder.getImageLoader());

            NetworkImageView stampImage = (NetworkImageView) layout.findViewById(R.id.image_stamp);
            if (stampItem != null) {
                stampImage.setImageUrl(stampItem.getThumbnailImage(), ImageLoaderHolder.getImageLoader());
            } else {
                stampImage.setVisibility(View.GONE);

                View plusView = layout.findViewById(R.id.plus_stamp);
                plusView.setVisibility(View.GONE);
            }

            NetworkImageView decoImage = (NetworkImageView) layout.findViewById(R.id.image_deco);
            if (decoItem != null) {
                decoImage.setImageUrl(decoItem.getThumbnailImage(), ImageLoaderHolder.getImageLoader());
            } else {
                decoImage.setVisibility(View.GONE);

                View plusView = layout.findViewById(R.id.plus_deco);
                plusView.setVisibility(View.GONE);
            }

            TextView providerText = (TextView) layout.findViewById(R.id.provider);
            providerText.setText(item.getProviderName());

            // Set price: the gold amount formatted with commas, then G and the purchase word.
            textView.setText(AppUtil.formatNumberWithCommas(item.getGold()) + "G " + context.getString(R.string.purchase));
        } else {
            NetworkImageView giftImage = (NetworkImageView) layout.findViewById(R.id.image_gift);
            giftImage.setImageUrl(item.getThumbnailImage(), ImageLoaderHolder.getImageLoader());

            // Letter paper fills 183dp with no offset. Stamps are 115dp, offset 30dp by 24dp, with
            // the stamp view shown. Decos are 125dp, offset 29dp on both sides.
            if (publicity.getType() == 0) {
                giftImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip183);
                giftImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip183);

                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).topMargin = 0;
            } else if (publicity.getType() == 1) {
                giftImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip115);
                giftImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip115);

                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dip30);
                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip24);

                View stampImage = layout.findViewById(R.id.image_stamp);
                stampImage.setVisibility(View.VISIBLE);
            } else if (publicity.getType() == 2) {
                giftImage.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dip125);
                giftImage.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dip125);

                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dip29);
                ((ViewGroup.MarginLayoutParams) giftImage.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip29);
            }

            textView.setText(AppUtil.formatNumberWithCommas(item.getGold()) + "G");
        }

        // The buy button is wired only for items not yet permitted; a permitted item's button gets
        // no click listener.
        if (!item.isPermitted()) {
            ImageView buyButton = (ImageView) layout.findViewById(R.id.buy_button);
            buyButton.setTag(item);
            buyButton.setOnClickListener(new PurchaseItemClickListener(this));
        }

        View bodyLayout = layout.findViewById(R.id.body_layout);
        ((ViewGroup.MarginLayoutParams) bodyLayout.getLayoutParams()).topMargin =
                getResources().getDimensionPixelSize(index > 0 ? R.dimen.dip5 : R.dimen.dip0);

        bodyLayout.setTag(item);
        bodyLayout.setOnClickListener(new ItemShopDetailClickListener(this));

        // The row is added only while imageLayer has no child at itemShopRowBase + index. Example:
        // base 3, index 1 adds the row only while the layer holds at most 4 children.
        if (imageLayer.getChildCount() - 1 < itemShopRowBase + index) {
            imageLayer.addView(layout);
        }
    }

    /**
     * Blurs a snapshot of the calling screen into the background image. Each known caller class
     * has its own static capture method, called with 0. An unknown or missing caller leaves the
     * background alone. A null result from the blur also leaves it unset.
     */
    private void applyBlurBackground() {
        if (callerActivityName != null) {
            ImageView blurImage = (ImageView) findViewById(R.id.blur_image);
            Bitmap bmp = null;
            if (callerActivityName.equals("CelebrityDetailActivity")) {
                bmp = CelebrityDetailActivity.captureBlurBitmap(0);
            } else if (callerActivityName.equals("FanMessageDetailActivity")) {
                bmp = FanMessageDetailActivity.captureContentBitmap(0);
            } else if (callerActivityName.equals("MessageBoxActivity")) {
                bmp = MessageBoxActivity.captureBitmap(0);
            } else if (callerActivityName.equals("MainActivity")) {
                bmp = MainActivity.captureBitmap(0);
            } else {
                return;
            }
            // Blur Filter
            bmp = BitmapBlur.blur(context, bmp, 3.0f);
            if (bmp != null) {
                BitmapDrawable d = new BitmapDrawable(getResources(), bmp);
                if (d != null) {
                    // setBackground exists from API 16; older versions use the deprecated
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        blurImage.setBackground(d);
                    } else {
                        blurImage.setBackgroundDrawable(d);
                    }
                }
            }
        }
    }

    /**
     * Builds one row for the shop product at index with the single-item layout. Name, brand,
     * points and price come from the product. Unlike addPublicityItem, it adds no buy button, only
     * a tap that opens the product.
     */
    private void addShopItem(int index) {
        ShopProduct publicity = getCurrentMessage().getShopPublicityAt(index);

        View layout = getLayoutInflater().inflate(R.layout.inflate_publicity_single, null);

        NetworkImageView giftImage = (NetworkImageView) layout.findViewById(R.id.image_gift);
        // Without an image URL the image view keeps its layout default.
        if (!TextUtils.isEmpty(publicity.getImage())) {
            giftImage.setImageUrl(publicity.getImage(), ImageLoaderHolder.getImageLoader());
        }

        TextView textView = (TextView) layout.findViewById(R.id.name);
        textView.setText(publicity.getLocalName());

        textView = (TextView) layout.findViewById(R.id.provider);
        textView.setText(publicity.getBrandNameKo());

        textView = (TextView) layout.findViewById(R.id.point);
        textView.setText(getResources().getString(R.string.common_point, String.valueOf(publicity.getPoint())));

        textView = (TextView) layout.findViewById(R.id.price);
        textView.setText(publicity.formatTotal(context, 1));

        View bodyLayout = layout.findViewById(R.id.body_layout);
        ((ViewGroup.MarginLayoutParams) bodyLayout.getLayoutParams()).topMargin =
                getResources().getDimensionPixelSize(index > 0 ? R.dimen.dip5 : R.dimen.dip0);

        bodyLayout.setTag(publicity);
        bodyLayout.setOnClickListener(new ShopGoodsDetailClickListener(this));

        // Rows are counted from shopRowBase, so binding again does not append the same product
        // twice.
        if (imageLayer.getChildCount() - 1 < shopRowBase + index) {
            imageLayer.addView(layout);
        }
    }

    /**
     * Type 14 binds through showScrapInfo. Other types below 19 bind directly. Types 19 and above
     * bind nothing.
     */
    final void bindCurrentMessage() {
        if (message.getType() == 14) {
            showScrapInfo(message);
        } else if (message.getType() < 19) {
            bindMessage(message);
        }
    }

    /**
     * Starts a LoadThread for the given action code on a new thread, so the caller returns at
     * once; its results come back through onResponse.
     */
    final void loadMessageDelayed(int action) {
        Thread thread = new LoadThread(this, action);
        thread.start();
    }

    /**
     * Types 15 to 18 are the types whose reply count bindMessage leaves unset.
     */
    private boolean isSpecialType() {
        return getCurrentMessage().getType() == 15
                || getCurrentMessage().getType() == 16
                || getCurrentMessage().getType() == 17
                || getCurrentMessage().getType() == 18;

    }

    /**
     * Shows the please-wait spinner, which cannot be cancelled. A dialog already showing is left
     * as it is. An exception while showing, for example when the window is gone, is printed and
     * ignored.
     */
    final void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(
                        context, null, getResources().getString(R.string.please_wait), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses whichever progress dialog is showing and clears the field, so the next show call
     * can create a new one.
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
     * Same guard as showProgressDialog, with the translation title and message.
     */
    final void showTranslateProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(
                        context, getString(R.string.message_detail_translate_title),
                        getString(R.string.message_detail_translate_message), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard, with the Facebook posting message.
     */
    final void showPostingProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = ProgressDialog.show(
                        context, null, getResources().getString(R.string.facebook_posting_message), true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void shareToFacebook() {
        startFacebookShare();
    }

    /**
     * Facebook sharing is always a status update, with post set to false.
     */
    private void startFacebookShare() {
        startFacebookAction(PendingAction.POST_STATUS_UPDATE, false);
    }

    /**
     * With publish permission, it posts buildShareText as a status update asynchronously, and the
     * result reaches FacebookRequestCallback. Without it, the action goes back to pending and 98
     * is posted, so the session callback can retry after the grant.
     */
    private void postFacebookStatus() {
        if (hasPublishPermission()) {
            Request request = Request.newStatusUpdateRequest(
                    Session.getActiveSession(), buildShareText(), null, null,
                    new FacebookRequestCallback(this));
            request.executeAsync();
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;

            handler.sendEmptyMessage(98);
        }
    }

    /**
     * An opened or closed session cannot be opened again, so a new active session is opened with
     * the login screen allowed. An unopened session is opened for read. Either way sessionCallback
     * receives the states. The active session was set in onCreate.
     */
    final void openFacebookSession() {
        Session session = Session.getActiveSession();

        if (session.isOpened() || session.isClosed()) {
            Session.openActiveSession(this, true, sessionCallback);
        } else {
            Session.OpenRequest openRequest = new Session.OpenRequest(this);
            session.openForRead(openRequest.setCallback(sessionCallback));
        }
    }

    /**
     * OK goes to OptionsClickListener and cancel to ResetAlertClickListener. startFacebookAction
     * leaves pendingAction set before this dialog appears.
     */
    private void showFacebookLoginDialog() {
        CustomPopupDialog dialog = new CustomPopupDialog(context);
        dialog.setTitle(R.string.t_dialog_facebook_login);
        dialog.setMessage(R.string.facebook_edit_dialog_login_message);
        dialog.setPositiveButton(android.R.string.ok, new OptionsClickListener(this));
        dialog.setNegativeButton(android.R.string.cancel, new ResetAlertClickListener(this));
        dialog.show();
    }

    /**
     * Clears pendingAction before acting, so a call made again during the action cannot post
     * twice. POST_STATUS_UPDATE is the only action that does anything.
     */
    private void runPendingAction() {
        if (pendingAction != PendingAction.NONE) {
            PendingAction previouslyPendingAction = pendingAction;
            pendingAction = PendingAction.NONE;
            switch (previouslyPendingAction) {
                case POST_STATUS_UPDATE:
                    postFacebookStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 12 is posted before the action runs, so it is queued ahead of anything the action posts.
     */
    final void finishPendingAction() {
        handler.sendEmptyMessage(12);

        runPendingAction();
    }

    /**
     * True only when an active session exists and its granted permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    /**
     * Builds share text from the celebrity's name, a short form of the message and its app link.
     * The current message's code must resolve in CelebrityRepository.
     */
    final String buildShareText() {
        CelebrityProfile info = CelebrityRepository.getInstance().getProfile(
                getCurrentMessage().getCode());

        String celebrityName = info.getLocalizedName();
        String appLink = getCurrentMessage().getAppLink();

        String text = "";
        // Types 2 and 3 use their type label as the message part instead of the text.
        if (getCurrentMessage().getType() == 2) {
            text = getResources().getString(R.string.msg_list_msg_type_bg);
        } else if (getCurrentMessage().getType() == 3) {
            text = getResources().getString(R.string.msg_list_msg_type_profile);
        } else {
            // 메세지를 15자로 자르고 줄바꿈은 공백으로 바꿈
            text = getCurrentMessage().getMessage().length() > 15
                    ? getCurrentMessage().getMessage().substring(0, 15) + "..."
                    : getCurrentMessage().getMessage();
            // Newlines are changed after cutting. Example: a 23-character text Hello everyone,
            // thanks! becomes Hello everyone,... because the first 15 characters are kept and ...
            // is added.
            text = text.replaceAll("\n", " ");
        }

        return getResources().getString(
                R.string.my_message_detail_share_link_clipboard_text,
                celebrityName, text, appLink);
    }

    /**
     * Offers Facebook, Twitter, Instagram when possible, copy link and cancel, in that order.
     * Instagram is listed only when the image is cached and an Instagram launcher exists. When it
     * is missing, copy link and cancel move up one position. The listener receives the file and
     * component to tell these cases apart.
     */
    private void showShareDialog() {
        ArrayList<String> items = new ArrayList<String>();
        items.add(getResources().getString(R.string.fan_settings_sns_facebook));
        items.add(getResources().getString(R.string.fan_settings_sns_twitter));

        File mediaFile = new File(getExternalCacheDir(),
                FileUtils.getFileNameFromUri(getCurrentMessage().getOriginalImageUrl()));
        ComponentName instagram = AppUtil.findLauncherComponent(context, "com.instagram.android");
        if (!TextUtils.isEmpty(getCurrentMessage().getOriginalImageUrl()) &&
                FileUtils.hasContent(mediaFile) &&
                instagram != null) {
            items.add(getResources().getString(R.string.message_detail_share_instagram));
        }

        items.add(getResources().getString(R.string.message_detail_share_copy_link));

        items.add(getResources().getString(R.string.cancel));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setAdapter(adapter, new ShareDialogClickListener(this, mediaFile, instagram));
        builder.show();
    }

    /**
     * Stops playback and puts the voice controls back to idle: the play frame visible, the spinner
     * hidden. Does nothing before initViews has set voicePlayer.
     */
    final void stopVoicePlayer() {
        if (voicePlayer != null) {
            voicePlayer.stop();

            voiceFrame.setVisibility(View.VISIBLE);
            voiceLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Translation request: message id and type, then the source and target languages read from
     * preferences under pref_language_original and pref_language_translate, then the auth token.
     */
    final ArrayList<RequestParam> buildTranslateParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        RequestParam param = new RequestParam();
        param.name = "messageId";
        param.value = getCurrentMessage().getId();
        params.add(param);

        RequestParam param2 = new RequestParam();
        param2.name = "messageType";
        param2.value = getCurrentMessage().getMessageType();
        params.add(param2);

        RequestParam param3 = new RequestParam();
        param3.name = "source";
        param3.value = AppUtil.getLanguageString(context, "pref_language_original");
        params.add(param3);

        RequestParam param4 = new RequestParam();
        param4.name = "target";
        param4.value = AppUtil.getLanguageString(context, "pref_language_translate");
        params.add(param4);

        RequestParam param5 = new RequestParam();
        param5.name = "authToken";
        param5.value = TokenStorage.readAuthToken(context);
        params.add(param5);

        return params;
    }

    /**
     * The current message's code must resolve in CelebrityRepository, because the profile's code
     * is read without a null check.
     */
    final ArrayList<RequestParam> buildMessageInfoParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(getCurrentMessage().getCode());

        RequestParam param = new RequestParam();
        param.name = "code";
        param.value = profile.getCode();
        params.add(param);

        RequestParam param2 = new RequestParam();
        param2.name = "messageId";
        param2.value = getCurrentMessage().getId();
        params.add(param2);

        RequestParam param3 = new RequestParam();
        param3.name = "authToken";
        param3.value = TokenStorage.readAuthToken(context);
        params.add(param3);

        return params;
    }

    /**
     * Same single authToken list as getAuthParams.
     */
    final ArrayList<RequestParam> buildAuthParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        RequestParam param = new RequestParam();
        param.name = "authToken";
        param.value = TokenStorage.readAuthToken(context);
        params.add(param);

        return params;
    }

    /**
     * In star mode the id sent is the celebrity message history id string; otherwise it is the
     * message's numeric id turned into text.
     */
    final ArrayList<RequestParam> buildIdParams() {
        ArrayList<RequestParam> params = new ArrayList<>();

        RequestParam param = new RequestParam();
        param.name = "id";
        if (isStarMode) {
            param.value = getCurrentMessage().getCelebrityMessageHistoryId();
        } else {
            param.value = Integer.toString(getCurrentMessage().getId());
        }
        params.add(param);

        RequestParam param2 = new RequestParam();
        param2.name = "authToken";
        param2.value = TokenStorage.readAuthToken(context);
        params.add(param2);

        return params;
    }

    /**
     * The item list was reloaded, so 1 is posted, as onCreate does at start.
     */
    @Override
    public void onReloadedItemList() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Dispatches server replies by action code. Every branch first posts 98. A response code of 1
     * means the reply body is parsed, and its code field must be SUCCESS for anything to change.
     * Codes 11 and 21 mark the auth token invalid (with the invalid and expired reasons) and
     * broadcast ACTION_INVALID_AUTH_TOKEN. Code 2, where handled, posts 99.
     */
    @Override
    public void onResponse(int action, int responseCode, Object obj) {
        // Action 138 forwards the data string to handler as code 6. Any response code other than
        // 1, 11 or 21 posts 99.
        if (action == 138) {
            handler.sendEmptyMessage(98);
            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    final String code = json.optString("code");
                    final String messageBody = json.optString("data");
                    if ("SUCCESS".equals(code)) {
                        Message pendingMessage = new Message();
                        pendingMessage.what = 6;
                        pendingMessage.obj = messageBody;
                        handler.sendMessage(pendingMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (responseCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else {
                handler.sendEmptyMessage(99);
            }
        } else if (action == 139) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                needsRefresh = true;
                isStarMode = false;

                handler.sendEmptyMessage(16);
                handler.sendEmptyMessage(18);
                loadMessageDelayed(131);

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_PURCHASE_COMPLETE);
                sendBroadcast(intent);
            } else if (responseCode == 29) {
                handler.sendEmptyMessage(15);
            } else if (responseCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (responseCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            }
        } else if (action == 104) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    final String code = json.optString("code");
                    final JSONArray celebritiesArray = json.optJSONArray("celebrity");

                    if ("SUCCESS".equals(code)) {
                        CelebrityRepository.getInstance().loadProfiles(context, celebritiesArray);

                        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_CELEBRITY_INFO_CHANGED);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (action == 131) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    final String code = json.optString("code");
                    final JSONObject dataJson = json.optJSONObject("data");

                    if ("SUCCESS".equals(code)) {
                        boolean toEnd = myProfile == null;

                        MyProfile.getInstance().load(dataJson);
                        myProfile = MyProfile.getInstance();

                        if (toEnd) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (action == 117) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    final String code = json.optString("code");
                    final JSONArray dataArray = json.optJSONArray("list");
                    final JSONObject msgJson = dataArray.optJSONObject(0);

                    if ("SUCCESS".equals(code)) {
                        Message2 item = new Message2();
                        item.parseJson(msgJson, context);

                        // In star mode the parsed item goes to handler as code 26 and message
                        // stays as it is; otherwise it becomes message and 1 is posted.
                        if (isStarMode) {
                            Message pendingMessage = new Message();
                            pendingMessage.what = 26;
                            pendingMessage.obj = item;
                            handler.sendMessage(pendingMessage);
                        } else {
                            message = item;

                            handler.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (responseCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (responseCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            }
        } else if (action == 106) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    String code = json.optString("code");
                    JSONArray celebritiesArray = json.optJSONArray("data");

                    if ("SUCCESS".equals(code)) {
                        CodeManager.getInstance().load(context, celebritiesArray);

                        handler.sendEmptyMessage(32);

                        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
                        sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (responseCode == 2) {
                handler.sendEmptyMessage(99);
            } else if (responseCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            }
        } else if (action == 109 || action == 110) {
            handler.sendEmptyMessage(98);

            if (responseCode == 1) {
                try {
                    JSONObject json = new JSONObject((String) obj);
                    String code = json.optString("code");
                    json.optJSONArray("data");

                    if ("SUCCESS".equals(code)) {
                        if (isReplyMode) {
                            Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
                            sendBroadcast(intent);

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
            } else if (responseCode == 11) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_INVALID");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            } else if (responseCode == 21) {
                AppUtil.setAuthTokenInvalid(context, "REASON_AUTH_TOKEN_EXPIRED");

                Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_INVALID_AUTH_TOKEN);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * The broadcast's action goes in arg1 and the message id in obj, passed on as code 30.
     */
    @Override
    public void onSendMessageComplete(int action, String messageId) {
        Message pendingMessage = new Message();
        pendingMessage.arg1 = action;
        pendingMessage.obj = messageId;
        pendingMessage.what = 30;
        handler.sendMessage(pendingMessage);
    }

    /**
     * The bitmap from the Volley container is put on the view; a null container leaves the view
     * unchanged.
     */
    @Override
    public void onImageLoaded(ImageView imageView, ImageLoader.ImageContainer container) {
        if (container != null)
            imageView.setImageBitmap(container.getBitmap());
    }

    /**
     * Posts 98, then maps the Twitter result code to a dialog posted as 96, with title and message
     * string ids in arg1 and arg2. Codes -1, 89 and 215 also clear the stored Twitter credentials.
     * Any unlisted code shows nothing.
     */
    @Override
    public void onResult(TwitterResult result) {

        handler.sendEmptyMessage(98);
        if (AppUtil.isDebuggable(context)) {
            Log.e("CelebrityMessageDetailActivity", "onTwitterResponse code:" + result.code);
        }
        switch (result.code) {
            case 200:
                Message pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_post_complete_title;
                pendingMessage.arg2 = R.string.twitter_post_complete_message;
                handler.sendMessage(pendingMessage);
                break;
            // -1 clears the stored credentials as well as showing the unknown error, while 131
            // below shows the same message and keeps them.
            case -1:
                AppUtil.clearTwitter(context);
                pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_error_title;
                pendingMessage.arg2 = R.string.twitter_error_message_unknown;
                handler.sendMessage(pendingMessage);
                break;
            case 185:
                pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_error_title;
                pendingMessage.arg2 = R.string.twitter_error_message_daily_limit;
                handler.sendMessage(pendingMessage);
                break;
            case 131:
                pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_error_title;
                pendingMessage.arg2 = R.string.twitter_error_message_unknown;
                handler.sendMessage(pendingMessage);
                break;
            case 187:
                pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_error_title;
                pendingMessage.arg2 = R.string.twitter_error_message_duplicate;
                handler.sendMessage(pendingMessage);
                break;
            // Both codes fall to the invalid-token message and clear the stored credentials.
            case 89:
            case 215:
                AppUtil.clearTwitter(context);
                pendingMessage = new Message();
                pendingMessage.what = 96;
                pendingMessage.arg1 = R.string.twitter_error_title;
                pendingMessage.arg2 = R.string.twitter_error_message_invalid_token;
                handler.sendMessage(pendingMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Only the single-image, video-thumbnail and image-list download actions are handled, each
     * passed on as code 24 with the action in obj. The result flag is not read.
     */
    @Override
    public void onDownloadComplete(String action, boolean result) {
        if ("DOWNLOAD_CELEBRITY_MESSAGE_IMAGE".equals(action) ||
                "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL".equals(action) ||
                action.startsWith("DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL")) {

            // Only the single-image and video-thumbnail downloads post 98; image-list downloads do
            // not.
            if ("DOWNLOAD_CELEBRITY_MESSAGE_IMAGE".equals(action) ||
                    "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL".equals(action)) {
                handler.sendEmptyMessage(98);
            }

            Message pendingMessage = new Message();
            pendingMessage.what = 24;
            pendingMessage.obj = action;
            handler.sendMessage(pendingMessage);
        }
    }

    /**
     * On each slide change, a pending refresh finishes by posting 17 once the current celebrity's
     * play point is non-zero. Celebrity data is always requested again through action 104.
     */
    @Override
    public void onSlideChanged(boolean isToggled) {
        CelebrityProfile info = CelebrityRepository
                .getInstance()
                .getProfile(getCurrentMessage().getCode());

        if (needsRefresh) {
            if (info.getPlayPoint() != 0) {
                needsRefresh = false;

                handler.sendEmptyMessage(17);
            }
        }

        loadMessageDelayed(104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook login results are passed to the session first, whatever the request code. The
        // active session was set in onCreate.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    handler.sendEmptyMessage(3);
                }
                break;
            // Request 2 is the language screen started from the translate button; any result
            // except cancel posts 5.
            case 2:
                if (resultCode != RESULT_CANCELED) {
                    handler.sendEmptyMessage(5);
                }
                break;
            // Any result except cancel posts 23 and 28, the same pair that onPause and
            // onBackPressed post.
            case 3:
                if (resultCode != RESULT_CANCELED) {
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessage(28);
                }
                break;
            // After the YouTube recovery dialog returns, the fragment is initialized again with
            // the same key and this listener.
            case RECOVERY_DIALOG_REQUEST:
                YouTubePlayerFragment fragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
                fragment.initialize(YOUTUBE_KEY, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving YouTube fullscreen first keeps the player from staying fullscreen while the
        // activity closes.
        if (isFullscreen && youTubePlayer != null) {
            youTubePlayer.pause();
            youTubePlayer.setFullscreen(false);
        }

        // The same pair as in onPause is posted before the activity finishes with the up-down
        // animation.
        handler.sendEmptyMessage(23);
        handler.sendEmptyMessage(28);
        super.onBackPressed();
        overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
    }

    /**
     * Checks which view was clicked by identity. Most buttons open another screen or dialog;
     * celebrity taps read the CelebrityProfile stored as the view's tag.
     */
    @Override
    public void onClick(View v) {

        if (v == backButton) {
            onBackPressed();
        } else if (v == shareButton) {

            showShareDialog();
        } else if (v == translationButton) {

            // Request code 2 brings the result back to onActivityResult, which posts 5.
            Intent intent = new Intent(context, LanguageActivity.class);
            startActivityForResult(intent, 2);
        } else if (v == sendLetterButton) {
            // Works out letter visibility the same way bindMessage does, and does nothing when the
            // sender's profile is missing.
            CelebrityProfile info = CelebrityRepository.getInstance().getProfile(message.getCode());
            if (info != null) {
                boolean isSendLetterVisible = info.isVisibleStatus();
                if (!isSendLetterVisible) {
                    if (!message.getToCode().isEmpty()) {
                        CelebrityProfile info2 = CelebrityRepository.getInstance().getProfile(message.getToCode());
                        if (info2 != null) {
                            isSendLetterVisible = info2.isVisibleStatus();
                        }
                    }
                }
                if (isSendLetterVisible) {
                    stopVoicePlayer();

                    // With a recipient: both visible gives a choice dialog, otherwise the composer
                    // opens for whichever of the two is visible. Without a recipient, the composer
                    // gets the current message and the sender.
                    if (!message.getToCode().isEmpty()) {
                        CelebrityProfile info2 = CelebrityRepository
                                .getInstance()
                                .getProfile(message.getToCode());

                        if (info.isVisibleStatus() && info2 != null && info2.isVisibleStatus()) {
                            showSendToDialog(message);
                        } else if (info.isVisibleStatus()) {
                            Intent composeIntent = new Intent(context, ComposeMessageActivity.class);
                            composeIntent.putExtra("celebrity_message_info", message);
                            composeIntent.putExtra("celebrity_info", info);
                            startActivity(composeIntent);
                            overridePendingTransition(R.anim.viewflipper_updown_up,
                                    R.anim.viewflipper_updown_bg);
                        } else if (info2 != null) {
                            Intent composeIntent = new Intent(context, ComposeMessageActivity.class);
                            composeIntent.putExtra("celebrity_message_info", message);
                            composeIntent.putExtra("celebrity_info", info2);
                            startActivity(composeIntent);
                            overridePendingTransition(R.anim.viewflipper_updown_up,
                                    R.anim.viewflipper_updown_bg);
                        }
                    } else {
                        Intent composeIntent = new Intent(context, ComposeMessageActivity.class);
                        composeIntent.putExtra("celebrity_message_info", getCurrentMessage());
                        composeIntent.putExtra("celebrity_info", info);
                        startActivity(composeIntent);
                        overridePendingTransition(R.anim.viewflipper_updown_up,
                                R.anim.viewflipper_updown_bg);
                    }
                }
            }
        } else if (v == messageImage) {
            // Anyone may open an image that is not secret; a secret image opens only for the
            // viewer who wrote it. The viewer gets all local image paths.
            if (getCurrentMessage().getType() != 5 || MyProfile.getInstance().getUserId().equals(getCurrentMessage().getUserId())) {
                Intent intent = new Intent(context, ImageViewerActivity.class);
                intent.putExtra("IMAGE_PATH", getCurrentMessage().getLocalImagePaths());
                startActivity(intent);
            }
        } else if (v == nicknameFanText) {
            // For a deleted user, 90 is posted instead of opening the profile popup.
            if (getCurrentMessage().isUserDeleted()) {
                handler.sendEmptyMessage(90);
            } else {
                Intent intent = new Intent(context, ProfilePopupActivity.class);
                intent.putExtra("user_id", getCurrentMessage().getUserId());
                intent.putExtra("celebrity_code", getCurrentMessage().getCode());
                startActivity(intent);
            }
        } else if (v == videoInfo) {
            handler.sendEmptyMessage(22);
        } else if (v == linkLayout) {
            // Follows the same two link cases bindMessage shows: a fan message opens
            // FanMessageDetailActivity. A celebrity message either shows the secret dialog or
            // enters star mode and posts 18.
            if (getCurrentMessage().getMessageHistoryId() > 0 && getCurrentMessage().getMessageDetail() != null) {
                CelebrityProfile info = CelebrityRepository.getInstance().getProfile(getCurrentMessage().getCode());

                Intent intent = new Intent(context, FanMessageDetailActivity.class);
                intent.putExtra("MESSAGE_INFO", getCurrentMessage().getMessageDetail());
                intent.putExtra("celebrity_info", info);
                startActivity(intent);
                overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            } else if (!getCurrentMessage().getCelebrityMessageHistoryId().isEmpty() && getCurrentMessage().getCelebrityDetail() != null) {
                if (getCurrentMessage().getCelebrityDetail().thirdText.equals("y")) {
                    CustomPopupDialog dialog = new CustomPopupDialog(context);
                    dialog.setCancelable(true);
                    dialog.setMessage(R.string.my_message_detail_star_secret);
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                } else {
                    isStarMode = true;

                    handler.sendEmptyMessage(18);
                }
            }
        } else if (v == gameStartView) {
            runGame(getCurrentMessage().getClientId());
        } else if (v == profileImage || v == nameText || v == groupText || v == starBackground || v == scrapProfile) {
            // Every view in this group carries a CelebrityProfile tag when bound. An untagged view
            // ignores the tap.
            Object tagObject = v.getTag();
            if (tagObject != null) {

                final CelebrityProfile profile = (CelebrityProfile) tagObject;
                // A profile without status stores its code, enters reply mode and posts 13. A
                // profile with status opens its detail page, except for the celebrity this screen
                // was opened from.
                if (!profile.isStatus()) {
                    celebrityCodeToOpen = profile.getCode();
                    isReplyMode = true;

                    handler.sendEmptyMessage(13);
                } else {
                    String tagCode = profile.getCode();
                    if (!tagCode.equals(mainCelebrityCode)) {
                        Intent starIntent = new Intent(context, CelebrityDetailActivity.class);
                        starIntent.putExtra("celebrity_info", profile);
                        startActivity(starIntent);
                        overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
                    }
                }
            }
        } else if (v == voiceFrame) {
            // A voice not yet paid for is heard through the server first (14: listen), which then
            // plays it in the voice dialog; a paid one plays in place.
            handler.sendEmptyMessage(getCurrentMessage().isPlayPurchased() ? 27 : 14);
        }
    }

    /**
     * Video playback ended, so 23 is posted.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        handler.sendEmptyMessage(23);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.addActivity(this);
        // context must be set before ServerClient, the broadcast receiver and any parameter
        // builder use it.
        context = this;

        // The intent must carry a message; getCurrentMessage and the later calls read it without
        // null checks.
        message = (Message2) getIntent().getSerializableExtra("celebrity_message_info");
        isNewMessage = getIntent().getBooleanExtra("is_new_message", false);
        mainCelebrityCode = getIntent().getStringExtra("message_main_celebrity_code");

        // 로딩 블러 처리용
        callerActivityName = getIntent().getStringExtra("called_activity_class");

        // Receivers and their listeners are set up before the views exist. Their callbacks only
        // post to handler.
        requestManager = new ServerClient(context, this);
        broadcastManager = new GimmeBroadcastReceiver(context);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_DOWNLOAD_COMPLETE);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_SEND_MESSAGE_COMPLETE);
        broadcastManager.registerReceiver(broadcastManager, GimmeBroadcastReceiver.ACTION_RELOADED_ITEM_LIST);
        broadcastManager.setDownloadCompleteListener(this);
        broadcastManager.setSendMessageCompleteListener(this);
        broadcastManager.setReloadedItemListListener(this);

        // The layout is set before initViews looks up its views.
        setContentView(R.layout.activity_message_detail);
        initViews();

        // Posts 1 and then 2; both are queued behind onCreate and run after it returns.
        handler.sendEmptyMessage(1);

        handler.sendEmptyMessage(2);

        // Voice messages leave star mode and post 18 at start.
        if (getCurrentMessage().isVoice()) {
            isStarMode = false;
            handler.sendEmptyMessage(18);
        }

        // Facebook Login part
        Session session = Session.getActiveSession();
        // Without an active session, it restores one from the saved state if possible, otherwise
        // creates a new one, and makes it active. A session whose token is already cached is
        // opened for read without showing login.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, sessionCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(sessionCallback));
            }
        }

        // onSaveInstanceState always writes this key. valueOf would throw for a missing or unknown
        // name.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(pendingActionKey);
            pendingAction = PendingAction.valueOf(name);
        }

        // 29 is the last code posted during creation, after the session is ready.
        handler.sendEmptyMessage(29);
    }

    /**
     * Stops voice playback, clears the media rows and unregisters the receivers registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {

        stopVoicePlayer();
        imageLayer.removeAllViews();

        broadcastManager.unregisterReceiver(broadcastManager);
        super.onDestroy();
    }


    // YouTube 플레이어 관련 기능
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            // The recovery dialog's result comes back to onActivityResult under
            // RECOVERY_DIALOG_REQUEST, which initializes the fragment again.
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // Errors that cannot be recovered are shown as a long toast built from the
            // error_player format and the result text.
            String errorMessage = String.format(
                    getString(R.string.error_player), youTubeInitializationResult.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        this.youTubePlayer = youTubePlayer;
        // b is the YouTube API's wasRestored flag. Only a new player gets the listeners and loads
        // the current message's video; a restored player keeps its state.
        if (!b) {
            youTubePlayer.setPlayerStateChangeListener(new PlayerStateListener(this));
            youTubePlayer.setOnFullscreenListener(new FullscreenListener(this));
            youTubePlayer.loadVideo(getCurrentMessage().getYoutubeId());
        }
    }

    /**
     * 23 and 28 are posted before the activity pauses, and the Facebook app-events logger is
     * deactivated afterwards.
     */
    @Override
    protected void onPause() {
        handler.sendEmptyMessage(23);
        handler.sendEmptyMessage(28);

        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Status 1 means the video is ready: the info panel, spinner and thumbnail are hidden and
        // the play icon is shown.
        if (videoPlayer.getVideoStatus() == 1) {
            videoInfo.setVisibility(View.GONE);
            videoLoading.setVisibility(View.GONE);
            videoThumbnail.setVisibility(View.GONE);
            videoPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Facebook session and the pending action's name are saved so onCreate can restore
        // both.
        Session.saveSession(Session.getActiveSession(), outState);
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is attached only between onStart and onStop, so session events reach this
        // activity only while it is started; onCreate has already set the active session.
        Session.getActiveSession().addCallback(sessionCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(sessionCallback);
    }

}
