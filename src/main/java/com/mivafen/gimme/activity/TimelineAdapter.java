/*
 * Backs the timeline list of TimelineListActivity: each row is a MessageItemView bound to the
 * Message2 held by an entry of activity.displayItems. Every row action comes back here through
 * FeedActionListener. The adapter drives one inline video and one inline voice clip at a time. A
 * tap binds that row's player and views into shared fields, stops the previous clip when its path
 * differs, and starts playback; separate listener classes call stopVideo or stopAudio when
 * playback ends or fails. Other actions open detail, compose, profile, viewer or game dialogs, or
 * post message codes to activity.handler.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.FeedActionListener;
import com.mivafen.gimme.custom.MessageItemView;
import com.mivafen.gimme.custom.VideoPlayer;
import com.mivafen.gimme.custom.VoicePlayer;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.FanViewHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class TimelineAdapter extends BaseAdapter implements FeedActionListener, AdapterItemListener
{
	private Context context;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	final TimelineListActivity activity;
	
	/**
	 * These video fields all point into the holder of the last tapped video row and stay null
	 * until the first video tap. stopVideo, VideoClickListener and VideoPreparedListener2 read
	 * them, so they must always be rebound together.
	 */
	View videoItemView = null;
	View videoControls = null;
	private NetworkImageView thumbnailView = null;
	ImageView playIcon = null;
	VideoPlayer videoPlayer = null;
	ProgressBar videoProgress = null;
	/**
	 * Holds the list position of the row whose video was last started (its selectedIndex); -1
	 * before any video is started.
	 */
	int videoIndex = -1;
	
	/**
	 * The voice fields are bound together in onItemLongActionClick. stopAudio checks only
	 * audioPlayer, so audioContainer and audioProgress must be set whenever audioPlayer is.
	 */
	VoicePlayer audioPlayer;
	View audioContainer;
	ProgressBar audioProgress;
	int audioIndex = -1;
	
	/**
	 * Highest row position that has already run the slide-in animation. Rows at or below it are
	 * drawn without animating, so scrolling back up does not replay it.
	 */
	private int lastAnimatedPosition = -1;
	
	public TimelineAdapter(TimelineListActivity activity, Context context, ImageLoader imageLoader)
	{
		super();
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void playAudio(String uri, int cueTime)
	{
		// A new AudioPlaybackListener is installed on each call, so the callbacks act on whichever
		// voice fields are current.
		audioPlayer.setOnAudioPlayerListener(new AudioPlaybackListener(TimelineAdapter.this));
		
		try{
			audioPlayer.setDataSource(uri);
			
			audioPlayer.setVoiceLoading(audioProgress);
			audioPlayer.play();
			audioProgress.setVisibility(View.VISIBLE);
			
			// Seeks only for a nonzero cue time; the only caller in this adapter passes 0, so
			// voice always starts from the beginning.
			if(cueTime != 0){
				audioPlayer.seekTo(cueTime);
			}
		}
		catch(Exception ex){
			audioContainer.setVisibility(View.VISIBLE);
			audioProgress.setVisibility(View.GONE);
		}
	}
	
	final void stopAudio()
	{
		// Does nothing before any voice clip has been bound.
		if(audioPlayer != null)
		{
			audioPlayer.stop();

			audioContainer.setVisibility(View.VISIBLE);
			audioProgress.setVisibility(View.GONE);
		}
	}
	
	void playVideo(String uri, int cueTime)
	{
		// All three listeners are registered again before each start. Unlike playAudio, nothing
		// here catches exceptions, and seekTo runs even for a cue time of 0.
		videoPlayer.setOnPreparedListener(new VideoPreparedListener2(TimelineAdapter.this));
		videoPlayer.setOnCompletionListener(new VideoCompletionListener2(TimelineAdapter.this));
		videoPlayer.setExtendOnClickListener(new VideoClickListener(TimelineAdapter.this));
		
		videoPlayer.setVideoContentUri(uri);
		
		videoPlayer.setVideoLoading(videoProgress);
		videoPlayer.play();
		videoProgress.setVisibility(View.VISIBLE);
		playIcon.setVisibility(View.GONE);
		
		videoPlayer.seekTo(cueTime);
	}
	
	final void stopVideo()
	{
		// Does nothing before any video has been bound. Otherwise it stops playback and brings
		// back the controls and the play icon.
		if(videoPlayer != null)
		{
			videoPlayer.stop();
			
			videoControls.setVisibility(View.VISIBLE);
			videoProgress.setVisibility(View.GONE);
			
			playIcon.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onArticleClick(ShopItem articleInfo){
		
		Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
		intent.putExtra("item_info", articleInfo);
		intent.putExtra("called_activity_class", "MainActivity");
		activity.startActivity(intent);
	}
	@Override
	public void onCelebrityClick(CelebrityProfile celebrityInfo){
		// When isStatus is false the detail screen is not opened; instead the code is stored on
		// the activity and message 17 is sent to its handler.
		if(celebrityInfo != null){
			if(celebrityInfo.isStatus() == false){
				activity.celebrityCode = celebrityInfo.getCode();
				activity.handler.sendEmptyMessage(17);
			}
			else{
				Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
				intent.putExtra("celebrity_info", celebrityInfo);
				activity.startActivity(intent);
				activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			}
		}
	}
	@Override
	public void onClose()
	{
		
	}
	@Override
	public void onItemClick(Message2 messageInfo) {
		if(messageInfo != null){
			
			// A deleted sender produces message 98 instead of the profile popup.
			if(messageInfo.isUserDeleted()){
				activity.handler.sendEmptyMessage(98);
			}
			else{
				Intent intent = new Intent(activity.context, ProfilePopupActivity.class);
				intent.putExtra("user_id", messageInfo.getUserId());
				intent.putExtra("celebrity_code", messageInfo.getCode());
				activity.startActivity(intent);
			}
		}
	}
	@Override
	public void onItemActionClick(FanViewHolder tag, Message2 messageInfo) {
		if(tag != null && messageInfo != null){
			if(messageInfo.isMovie()){
				if(videoPlayer != null){
					// The old clip is stopped only when its path differs from the tapped one;
					// tapping the same clip again rebinds it and restarts it from 0 without
					// calling stopVideo.
					if(videoPlayer.getPath().equals(messageInfo.getMovieFile()) == false) {
						stopVideo();
					}
				}
				// The shared fields are rebound to this row before playVideo, because playVideo
				// and the video listeners read only these fields.
				videoItemView = tag.getVideoLayer();
				videoControls = tag.getVideoInfo();
				thumbnailView = tag.getVideoThumbnail();
				playIcon = tag.getVideoPlay();
				videoProgress = tag.getVideoLoading();
				videoPlayer = tag.getVideo();
				videoIndex = messageInfo.selectedIndex;
				
				playVideo(messageInfo.getMovieFile(), 0);
			}
			else{
				// Items that are not movies open the YouTube player only when the item has a
				// YouTube id.
				if(!messageInfo.getYoutubeId().isEmpty()){
					Intent intent = new Intent(activity.context, YoutubePlayerActivity.class);
		        	intent.putExtra("YOUTUBE_ID", messageInfo.getYoutubeId());
		        	activity.startActivity(intent);
				}
			}
	    }
	}
	@Override
	public void onTextClick(String url) {
		
		if(url != null){
			
			// The url is used as a GameCache key, and nothing happens unless a game is cached
			// under it. With no launcher component found the dialog offers to install the game;
			// otherwise it offers to run it.
			Game gameInfo = GameCache.getInstance().getGame(url);
			if(gameInfo != null){
				ComponentName componentName 
				= AppUtil.findLauncherComponent(activity.context, gameInfo.getPackageNameAndroid());
		    	
		    	if(componentName == null){
		    		CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
					dialog.setTitle(R.string.t_dialog_install_game);
					dialog.setMessage(activity.getResources().getString(R.string.gimme_game_install_application_message, gameInfo.getLocalizedName(context)));
					dialog.setOkButton(android.R.string.ok, new GameInstallClickListener(TimelineAdapter.this, gameInfo));
					dialog.setCancelButton(android.R.string.cancel, null);
					dialog.show();
		    	}
		    	else{
		    		CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
					dialog.setTitle(R.string.t_dialog_run_game);
					dialog.setMessage(activity.getResources().getString(R.string.gimme_game_run_application_message, gameInfo.getLocalizedName(context)));
					dialog.setOkButton(android.R.string.ok, new GameLaunchListener(TimelineAdapter.this, componentName));
					dialog.setCancelButton(android.R.string.cancel, null);
					dialog.show();
		        }
			}
		}
	}
	@Override
	public void onFollowClick(Message2 data){}
	@Override
	public void onLikeClick(Message2 messageInfo) {
		if(messageInfo != null){
			CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getCode());
			// Replying is allowed when the sender's profile is visible, or else when a recipient
			// code exists and that recipient's profile is visible. A missing profile counts as
			// hidden here.
			boolean visibleStatus = celebrityInfo != null && celebrityInfo.isVisibleStatus();
			if(visibleStatus == false && !messageInfo.getToCode().isEmpty()){
				CelebrityProfile destInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getToCode());
				if(destInfo != null){
					visibleStatus = destInfo.isVisibleStatus();
				}
			}
			
			if(visibleStatus)
			{
				// Stops any inline video or voice clip before leaving for the reply screen.
				activity.adapter.stopVideo();
				activity.adapter.stopAudio();
				
				if(!messageInfo.getToCode().isEmpty()){
					
					CelebrityProfile destInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getToCode());
					// When both sides are visible the user picks the sender through
					// showSenderChooser; otherwise the reply goes as whichever side is visible.
					// For example, a hidden sender and a visible recipient give destInfo.
					if(celebrityInfo != null && celebrityInfo.isVisibleStatus() && destInfo != null && destInfo.isVisibleStatus()){
						activity.showSenderChooser(messageInfo);
					}
					else{
						if(celebrityInfo != null && celebrityInfo.isVisibleStatus()){
							Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
							intent.putExtra("celebrity_message_info", messageInfo);
							intent.putExtra("celebrity_info", celebrityInfo);
							activity.startActivity(intent);
							activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
						}
						else if(destInfo != null){
							Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
							intent.putExtra("celebrity_message_info", messageInfo);
							intent.putExtra("celebrity_info", destInfo);
							activity.startActivity(intent);
							activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
						}
					}
					
				}
				else{
					// With no recipient code, visibleStatus could only have become true through
					// the sender, so celebrityInfo is non-null here.
					Intent intent = new Intent(activity.context, ComposeMessageActivity.class);
					intent.putExtra("celebrity_message_info", messageInfo);
					intent.putExtra("celebrity_info", celebrityInfo);
					activity.startActivity(intent);
					activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
				}
			}
		}
	}
	@Override
	public void onShareClick(Message2 messageInfo) {
		if(messageInfo != null){
			CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getCode());
			
			// Type 12 opens the message detail, and type 13 opens the message box with SINGLE_TOP
			// and CLEAR_TOP so an existing instance is reused; other types are ignored. The
			// transition casts activity.context to Activity, so that context must be an Activity.
			if(messageInfo.getType() == 12){
				Intent intent = new Intent(activity.context, FanMessageDetailActivity.class);
				intent.putExtra("MESSAGE_INFO", messageInfo.getMessageDetail());
				intent.putExtra("celebrity_info", celebrityInfo);
				activity.startActivity(intent);
				((Activity) activity.context).getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			}
			else if(messageInfo.getType() == 13){
				Intent intent = new Intent(activity.context, MessageBoxActivity.class);
				intent.putExtra("celebrity_info", celebrityInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				((Activity) activity.context).getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			}
		}
	}
	@Override
	public void onCommentClick(Message2 data){
		// Work for a comment tap is deferred to the activity's handler as message 11, with the
		// Message2 in obj.
		Message message = new Message();
		message.what = 11;
		message.obj = data;
		
		activity.handler.sendMessage(message);
	}
	@Override
	public void onTagClick(String code) {
		// Stores the tapped code, marks pendingRefresh and posts message 91. It starts load 109
		// only when CodeManager does not yet hold the code.
		if(TextUtils.isEmpty(code) == false){
			activity.celebrityCode = code;
			
			activity.pendingRefresh = true;
			activity.handler.sendEmptyMessage(91);
			
			if(CodeManager.getInstance().containsCode(activity.celebrityCode) == false){
				activity.startLoad(109);
			}
		}
	}

	@Override
	public void onItemLongClick(Message2 messageInfo) {
		if(messageInfo != null){
			Intent intent = new Intent(activity.context, ImageViewerActivity.class);
			intent.putExtra("IMAGE_PATH", messageInfo.getLocalImagePaths());
			intent.putExtra("IMAGE_LIST", messageInfo.getOriginalImages());
			activity.startActivity(intent);
		}
	}
	@Override
	public void onItemLongActionClick(FanViewHolder tag, Message2 messageInfo) {
		if(tag != null && messageInfo != null){
			if(audioPlayer != null){
				// The same pattern as video: the old clip is stopped only on a path change, but
				// reset runs on the newly bound player on every tap.
				if(audioPlayer.getPath().equals(messageInfo.getVoiceFile()) == false) {
					stopAudio();
				}
			}
			audioPlayer = tag.getVoice();
			audioPlayer.reset();
			
			audioContainer = tag.getVoiceFrame();
			audioProgress = tag.getVoiceLoading();
			audioIndex = messageInfo.selectedIndex;
			
			playAudio(messageInfo.getVoiceFile(), 0);
		}
	}
	@Override
	public boolean isHeaderViewType(int type) {
		return type == 1;
	}
	
	/**
	 * Two view types exist, and type 1 is the header, so every ListItem.getType value must be 0 or
	 * 1 for the list's view recycling to work.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return activity.displayItems.get(position).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		// Only type 0 rows are enabled for clicks; header rows are disabled.
		return getItemViewType(position) == 0;
	}

	@Override
	public int getCount() {
		return activity.displayItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Both view types are built as MessageItemView, so a recycled convertView can always be
		// cast back to it.
		MessageItemView view = (MessageItemView) convertView;
		
		ListItem listItem = activity.displayItems.get(position);
		if(view == null){
			view = new MessageItemView(activity.context, this);
		}
		// A row seen for the first time slides up from one full row height below its place over
		// 400 ms. Example: rows 0 to 5 animate on first display; returning to row 3 later does not
		// animate it, because lastAnimatedPosition is already 5.
		if(position > lastAnimatedPosition){
			 TranslateAnimation anim = new TranslateAnimation(
					   TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					   TranslateAnimation.RELATIVE_TO_SELF, 1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f
					   );
			   anim.setDuration(400);
			   view.startAnimation(anim);
			   
			   lastAnimatedPosition = position;
		}
		
		Message2 messageInfo = (Message2) listItem.getData();
		
		if(messageInfo != null){
			// Records the row position on the message; the action handlers copy it into videoIndex
			// or audioIndex.
			messageInfo.selectedIndex = position;
			
			CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getCode());
			// A missing sender profile counts as visible here, unlike in onLikeClick. A visible
			// sender enables reply. A hidden sender falls back to the recipient's visibility when
			// a recipient code exists, and otherwise disables reply.
			boolean visibleStatus = true;
			
			if(celebrityInfo != null){
				visibleStatus = celebrityInfo.isVisibleStatus();
			}
			// an unknown recipient profile leaves reply enabled
			boolean useReply = true;
			if(visibleStatus == false && messageInfo.getToCode().isEmpty() == false){
				CelebrityProfile destInfo = CelebrityRepository.getInstance().getProfile(messageInfo.getToCode());
				if(destInfo != null){
					useReply = destInfo.isVisibleStatus();
				}
			}
			else{
				useReply = visibleStatus;
			}
			view.setUseReply(useReply);
			view.setMessage(messageInfo);
		}
		
		
		return view;
	}
}
