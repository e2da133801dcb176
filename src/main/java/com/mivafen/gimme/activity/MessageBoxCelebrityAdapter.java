/*
 * List adapter for a celebrity message box that also receives every feed action from its rows.
 * getView fills MessageItemView rows from the activity's items, slides each new position in once,
 * and decides per message whether replying is allowed from sender and target visibility in
 * CelebrityRepository. Action callbacks open other screens, post messages to the activity's
 * handler, or drive one inline video player and one voice player whose views are borrowed from the
 * clicked row's FanViewHolder. The video and voice fields hold the currently bound row's views and
 * are read by the video and voice listener classes.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.FeedActionListener;
import com.mivafen.gimme.custom.MessageItemView;
import com.mivafen.gimme.custom.VideoPlayer;
import com.mivafen.gimme.custom.VoicePlayer;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.FanViewHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class MessageBoxCelebrityAdapter extends BaseAdapter implements FeedActionListener, AdapterItemListener {

    final MessageBoxCelebrityActivity activity;
    private LayoutInflater inflater;
    private Context context;
    private com.android.volley.toolbox.ImageLoader imageLoader;

    /**
     * Highest position that has slid in so far; rows at or below it appear without animation, so
     * scrolling back up does not replay it.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Views of the row whose video was last started, replaced on each video action click and read
     * by the video listeners.
     */
    ProgressBar videoLoadingBar;
    VideoPlayer videoPlayer;
    private NetworkImageView videoThumbnail;
    View videoOverlay;
    View videoItemView;
    ImageView videoPlayIcon;
    /**
     * Row position of the message whose video was last started, -1 before any.
     */
    int videoPosition = -1;

    /**
     * Views of the row whose voice clip was last started, swapped on each voice action click.
     */
    ProgressBar voiceLoadingBar;
    VoicePlayer voicePlayer;
    View voiceOverlay;
    int voicePosition = -1;

    public MessageBoxCelebrityAdapter(MessageBoxCelebrityActivity activity, Context context, com.android.volley.toolbox.ImageLoader imageLoader) {
        this.activity = activity;
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Attaches a new listener, loads the path and starts playing with the loading bar shown. A
     * nonzero position seeks there after play starts. Any exception from the player is caught here
     * and not rethrown.
     */
    void playVoice(String path, int position) {
        voicePlayer.setOnAudioPlayerListener(new VoiceMediaPlayerListener(this));
        try {
            voicePlayer.setDataSource(path);
            voicePlayer.setVoiceLoading(voiceLoadingBar);
            voicePlayer.play();
            voiceLoadingBar.setVisibility(View.VISIBLE);
            if (position != 0) {
                voicePlayer.seekTo(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the row to its idle look with the overlay shown and the loading bar hidden; does
     * nothing before any voice was bound.
     */
    final void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voiceOverlay.setVisibility(View.VISIBLE);
            voiceLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the prepared, completion and extend listeners to the current player, then plays with
     * the loading bar shown and the play icon hidden. Position 0 starts from the beginning; any
     * other value seeks after play.
     */
    void playVideo(String path, int position) {
        videoPlayer.setOnPreparedListener(new VideoPreparedListener(this));
        videoPlayer.setOnCompletionListener(new VideoCompletionListener(this));
        videoPlayer.setExtendOnClickListener(new VideoExtendClickListener(this));
        videoPlayer.setVideoContentUri(path);
        videoPlayer.setVideoLoading(videoLoadingBar);
        videoPlayer.play();
        videoLoadingBar.setVisibility(View.VISIBLE);
        videoPlayIcon.setVisibility(View.GONE);
        if (position != 0) {
            videoPlayer.seekTo(position);
        }
    }

    /**
     * Puts the row back in its idle look, with overlay and play icon visible and the loading bar
     * hidden; does nothing before any video was bound.
     */
    final void stopVideo() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoOverlay.setVisibility(View.VISIBLE);
            videoLoadingBar.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onArticleClick(ShopItem item) {
        Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
        intent.putExtra("item_info", item);
        intent.putExtra("called_activity_class", "MessageBoxActivity");
        activity.startActivity(intent);
    }

    @Override
    public void onCelebrityClick(CelebrityProfile profile) {
        // A null profile is ignored. A profile whose status is false stores its code on the
        // activity and posts message 9; otherwise the detail screen opens with the slide
        // transition applied on the parent activity.
        if (profile != null) {
            if (!profile.isStatus()) {
                activity.celebrityCode = profile.getCode();
                activity.handler.sendEmptyMessage(9);
            } else {
                Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
                intent.putExtra("celebrity_info", profile);
                activity.startActivity(intent);
                activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            }
        }
    }

    @Override
    public void onItemClick(Message2 message) {
        if (message != null) {
            // A deleted user gets message 90 instead of the profile popup.
            if (message.isUserDeleted()) {
                activity.handler.sendEmptyMessage(90);
            } else {
                Intent intent = new Intent(activity.context, ProfilePopupActivity.class);
                intent.putExtra("user_id", message.getUserId());
                intent.putExtra("celebrity_code", message.getCode());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemActionClick(FanViewHolder holder, final Message2 message) {
        // For a movie message, rebinds the video fields to the clicked row's views and plays from
        // the start. Any other message opens the YouTube player only when it carries a YouTube id.
        if (holder != null && message != null) {
            if (message.isMovie()) {
                if (videoPlayer != null) {
                    // The old video is stopped only when a different file is requested; the same
                    // file is played again without stopping first.
                    if (!videoPlayer.getPath().equals(message.getMovieFile())) {
                        stopVideo();
                    }
                }
                videoItemView = holder.getVideoLayer();
                videoOverlay = holder.getVideoInfo();
                videoThumbnail = holder.getVideoThumbnail();
                videoPlayIcon = holder.getVideoPlay();
                videoLoadingBar = holder.getVideoLoading();
                videoPlayer = holder.getVideo();
                videoPosition = message.selectedIndex;
                playVideo(message.getMovieFile(), 0);
            } else {
                if (!message.getYoutubeId().isEmpty()) {
                    Intent intent = new Intent(activity.context, YoutubePlayerActivity.class);
                    intent.putExtra("YOUTUBE_ID", message.getYoutubeId());
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onTextClick(String appCode) {
        // Looks up the game by code. If no launcher component is found for its package, the dialog
        // offers installing it from the market; otherwise it offers launching it. A null or
        // unknown code does nothing.
        if (appCode != null) {
            final Game game = GameCache.getInstance().getGame(appCode);
            ComponentName launcherName = null;
            if (game != null) {
                launcherName = AppUtil.findLauncherComponent(activity.context, game.getPackageNameAndroid());
                if (launcherName == null) {
                    CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                    dialog.setTitle(R.string.t_dialog_install_game);
                    dialog.setMessage(activity.getResources().getString(R.string.gimme_game_install_application_message, game.getLocalizedName(activity.context)));
                    dialog.setOkButton(android.R.string.ok, new GameInstallClickListener(this, game));
                    dialog.setCancelButton(android.R.string.cancel, null);
                    dialog.show();
                } else {
                    CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                    dialog.setTitle(R.string.t_dialog_run_game);
                    dialog.setMessage(activity.getResources().getString(R.string.gimme_game_run_application_message, game.getLocalizedName(activity.context)));
                    dialog.setOkButton(android.R.string.ok, new GameLaunchListener(this, launcherName));
                    dialog.setCancelButton(android.R.string.cancel, null);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onTagClick(String url) {
    }

    @Override
    public void onFollowClick(Message2 message) {
    }

    @Override
    public void onLikeClick(Message2 message) {
        // Reply is allowed when the sender profile exists and is visible; failing that, when a
        // target code names an existing, visible profile.
        if (message != null) {
            //보낸 셀럽이나 받는 셀럽이 보이는 상태일 때만 답장 화면을 연다.
            CelebrityProfile senderCeleb = CelebrityRepository.getInstance().getProfile(message.getCode());
            boolean isCanEnter = senderCeleb != null && senderCeleb.isVisibleStatus();
            if (!isCanEnter && !message.getToCode().isEmpty()) {
                CelebrityProfile targetCeleb = CelebrityRepository.getInstance().getProfile(message.getToCode());
                if (targetCeleb != null) {
                    isCanEnter = targetCeleb.isVisibleStatus();
                }
            }

            // Both players are stopped before leaving for another screen. With a target code, the
            // chooser dialog appears if both celebrities are visible; otherwise the message is
            // composed to whichever one is visible.
            if (isCanEnter) {
                activity.adapter.stopVideo();
                activity.adapter.stopVoice();
                if (!message.getToCode().isEmpty()) {
                    CelebrityProfile targetCeleb = CelebrityRepository.getInstance().getProfile(message.getToCode());
                    if (senderCeleb != null && senderCeleb.isVisibleStatus() && targetCeleb != null && targetCeleb.isVisibleStatus()) {
                        activity.showSenderDialog(message);
                    } else if (senderCeleb != null && senderCeleb.isVisibleStatus()) {
                        Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
                        intent.putExtra("celebrity_message_info", message);
                        intent.putExtra("celebrity_info", senderCeleb);
                        activity.startActivity(intent);
                        activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                    } else if (targetCeleb != null) {
                        Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
                        intent.putExtra("celebrity_message_info", message);
                        intent.putExtra("celebrity_info", targetCeleb);
                        activity.startActivity(intent);
                        activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                    }
                } else {
                    // With no target code, entry was allowed only through a visible sender, so
                    // senderCeleb is non-null here.
                    Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
                    intent.putExtra("celebrity_message_info", message);
                    intent.putExtra("celebrity_info", senderCeleb);
                    activity.startActivity(intent);
                    activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
                }
            }
        }
    }

    @Override
    public void onShareClick(Message2 message) {
        if (message != null) {
            CelebrityProfile celebNameSource = CelebrityRepository.getInstance().getProfile(message.getCode());
            // Only type 13 messages act here, reopening the message box for the sender celebrity.
            if (message.getType() != 12 && message.getType() == 13) {
                Intent intent = new Intent(activity.context, MessageBoxActivity.class);
                intent.putExtra("celebrity_info", celebNameSource);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MessageBoxActivity in the task
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                ((Activity) activity.context).overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            }
        }
    }

    @Override
    public void onCommentClick(Message2 message) {
        // Hands the message to the activity's handler as what 14, with the message as obj.
        Message newMessage = new Message();
        newMessage.what = 14;
        newMessage.obj = message;
        activity.handler.sendMessage(newMessage);
    }

    @Override
    public void onItemLongClick(Message2 message) {
        if (message != null) {
            if (message != null) {
                // Opens the image viewer with both the local image paths and the original image
                // list.
                Intent intent = new Intent(activity.context, ImageViewerActivity.class);
                intent.putExtra("IMAGE_PATH", message.getLocalImagePaths());
                intent.putExtra("IMAGE_LIST", message.getOriginalImages());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongActionClick(FanViewHolder holder, Message2 message) {
        // Mirrors the video action for voice clips. The old player is stopped only when its path
        // differs, and the clicked row's player is always reset before playing from the start.
        if (holder != null && message != null) {
            if (voicePlayer != null) {
                if (!voicePlayer.getPath().equals(message.getVoiceFile())) {
                    stopVoice();
                }
            }
            voicePlayer = holder.getVoice();
            voicePlayer.reset();
            voiceOverlay = holder.getVoiceFrame();
            voiceLoadingBar = holder.getVoiceLoading();
            voicePosition = message.selectedIndex;
            playVoice(message.getVoiceFile(), 0);
        }
    }

    @Override
    public boolean isHeaderViewType(int type) {
        // Type 1 items count as header rows.
        return type == 1;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns each item's own type, so item types must lie in 0 to 2 for view
        // recycling to work.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return activity.items.get(position).getType();
    }

    @Override
    public boolean isEnabled(int pos) {
        // Only type 0 rows can be clicked as list items.
        return getItemViewType(pos) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as a MessageItemView; a new one is built only when none is
        // passed.
        MessageItemView mir = (MessageItemView) convertView;
        ListItem item = activity.items.get(position);
        if (mir == null) {
            mir = new MessageItemView(activity.context, this);
        }
        if (position > lastAnimatedPosition) {
            // Slides the row from one full row height below up to its place over 400 ms.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(400);
            mir.startAnimation(anim);
            lastAnimatedPosition = position;
        }
        // Type 2 items show only the special layer and skip message binding.
        if (item.getType() == 2) {
            mir.getWrapper().getSpecialLayer().setVisibility(View.VISIBLE);
            mir.getWrapper().getNormalLayer().setVisibility(View.GONE);
        } else {
            mir.getWrapper().getSpecialLayer().setVisibility(View.GONE);
            mir.getWrapper().getNormalLayer().setVisibility(View.VISIBLE);
            Message2 data = (Message2) item.getData();
            if (data != null) {
                // Stores the row position on the message, so the action handlers can record which
                // row's media is playing.
                data.selectedIndex = position;
                CelebrityProfile senderCeleb = CelebrityRepository.getInstance().getProfile(data.getCode());

                // Reply shows unless the sender profile exists and is hidden and there is either
                // no target code or an existing, hidden target. Example: a hidden sender whose
                // target code has no profile gives true; a hidden sender with an empty target code
                // gives false.
                boolean isCanShow = true;
                if (senderCeleb != null) {
                    isCanShow = senderCeleb.isVisibleStatus();
                }
                if (!isCanShow && !data.getToCode().isEmpty()) {
                    CelebrityProfile targetCeleb = CelebrityRepository.getInstance().getProfile(data.getToCode());
                    if (targetCeleb != null) {
                        isCanShow = targetCeleb.isVisibleStatus();
                    } else {
                        isCanShow = true;
                    }
                }
                mir.setUseReply(isCanShow);
                mir.setMessage(data);
            }
        }
        return mir;
    }
}
