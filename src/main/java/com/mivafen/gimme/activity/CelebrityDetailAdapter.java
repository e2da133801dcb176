/*
 * List adapter and feed-action listener for the celebrity detail screen. It renders the activity's
 * listItems as MessageItemView rows and reacts to taps by starting other activities, posting
 * numbered messages to the activity's handler, or playing inline media. One video and one voice
 * clip are tracked at a time. A tap on a media row copies that row's views from its FanViewHolder
 * into the fields below, and stopVideo and stopAudio return those same views to their idle look.
 * The player listeners in this package read those fields, so they must be filled before playback
 * starts.
 */
package com.mivafen.gimme.activity;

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

class CelebrityDetailAdapter extends BaseAdapter implements FeedActionListener, AdapterItemListener {
	
	  final CelebrityDetailActivity activity;
	  
	  /**
	   * Views of the row whose video was last started, copied from its FanViewHolder in
	   * onItemActionClick; all null until the first video tap.
	   */
	  View thumbnailView = null;
	  View containerView = null;
	  private NetworkImageView thumbnailImage = null;
	  ImageView playIcon = null;
	  VideoPlayer videoPlayer = null;
	  ProgressBar videoLoading = null;
	  /**
	   * Row position of the last started video, taken from Message2.selectedIndex; -1 before any
	   * video tap, and stopVideo leaves it unchanged.
	   */
	  int playingVideoIndex = -1;
	  
	  /**
	   * Voice player and views of the row last tapped for audio, filled by onItemLongActionClick;
	   * stopAudio checks voicePlayer for null before touching the views.
	   */
	  VoicePlayer voicePlayer;
	  View voiceContainer;
	  ProgressBar voiceLoading;
	  /**
	   * Row position of the last audio tap; -1 until then.
	   */
	  int playingAudioIndex = -1;
	  
	  /**
	   * Highest row position that has already played the slide-in animation.
	   */
	  private int lastAnimatedPosition = -1;
	  
	  public CelebrityDetailAdapter(CelebrityDetailActivity celebrityFeedActivity, Context context, ImageLoader imageLoader) {
		this.activity = celebrityFeedActivity;
	    
	    this.context = context;
	    this.imageLoader = imageLoader;
	    // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
	    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
	  }
	  
	  private Context context;
	  private ImageLoader imageLoader;
	  private LayoutInflater inflater;
	  
	  /**
	   * Attaches a fresh AudioPlayerListener, points the player at audioPath and starts it, then
	   * shows the spinner until onPrepared hides it. It needs voicePlayer and voiceLoading to be
	   * set, as onItemLongActionClick does before calling it. If any step in the try block throws,
	   * the rest is skipped and the method returns normally.
	   */
	  private void playAudio(String audioPath, int seekPos){
		  voicePlayer.setOnAudioPlayerListener(new AudioPlayerListener(this));
	      try {
	    	  voicePlayer.setDataSource(audioPath);
	    	  voicePlayer.setVoiceLoading(voiceLoading);
	    	  voicePlayer.play();
	    	  voiceLoading.setVisibility(View.VISIBLE);
	    	   
	    	  // A seek position of zero starts from the beginning, so no seek is issued.
	    	  if (seekPos != 0)
	    		  voicePlayer.seekTo(seekPos);
	      } catch (Exception e) {}
	  }
	  
	  /**
	   * Stops the clip and shows the voice frame again with its spinner hidden; it does nothing
	   * while voicePlayer is still null.
	   */
	  final void stopAudio(){
		  if(voicePlayer != null){
			  voicePlayer.stop();
			  voiceContainer.setVisibility(View.VISIBLE);
			  voiceLoading.setVisibility(View.GONE);
		  }
	  }
	  
	  /**
	   * Binds the prepared, completion and click listeners to this adapter, starts videoPath in
	   * the captured row, shows the spinner and hides the play icon until VideoPreparedListener
	   * updates the row. videoPlayer, videoLoading and playIcon must already be taken from a row.
	   */
	  void playVideo(String videoPath, int seekPos){
		  videoPlayer.setOnPreparedListener(new VideoPreparedListener(this));
		  videoPlayer.setOnCompletionListener(new VideoCompletionListener(this));
		  videoPlayer.setExtendOnClickListener(new VideoPlayerClickListener(this));
		  videoPlayer.setVideoContentUri(videoPath);
		  videoPlayer.setVideoLoading(videoLoading);
		  
		  videoPlayer.play();
		  
		  videoLoading.setVisibility(View.VISIBLE);
		  playIcon.setVisibility(View.GONE);
		  
		  // Unlike playAudio, the seek is issued even when seekPos is 0.
		  videoPlayer.seekTo(seekPos);
	  }
	  
	  /**
	   * Stops the current video and restores the captured row's overlay, spinner and play icon; it
	   * does nothing before the first video tap.
	   */
	  final void stopVideo(){
		  if(videoPlayer != null){
			  videoPlayer.stop();
			  containerView.setVisibility(View.VISIBLE);
			  videoLoading.setVisibility(View.GONE);
			  playIcon.setVisibility(View.VISIBLE);
		  }
	  }
	  
	  /**
	   * Stops playback and empties the message list, for a new filter to load from the start.
	   */
	  final void clearItems(){
		  // Playback stops before the messages are cleared, so no player is left running for a row
		  // that is about to be removed.
		  stopVideo();
		  stopAudio();
		  activity.messages.clear();
		  activity.rebuildListItems();
	  }
	  
	  /**
	   * Redraws the list from the activity's current listItems.
	   */
	  final void refresh(){
		  notifyDataSetChanged();
	  }
	  
      @Override
      public void onClose() {
      }

	  /**
	   * Opens the shop item detail, passing the item and the calling screen's name as extras.
	   */
	  @Override
	  public void onArticleClick(ShopItem item) {
		  Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
		  intent.putExtra("item_info", item);
		  intent.putExtra("called_activity_class", "CelebrityDetailActivity");
		  activity.startActivity(intent);
	  }

	  /**
	   * An inactive profile posts message 13 to the activity's handler. An active profile with a
	   * different code opens a new detail screen with CLEAR_TOP and a slide-in animation. A tap on
	   * the celebrity already shown does nothing.
	   */
	  @Override
	  public void onCelebrityClick(CelebrityProfile profile) {
		  if(profile != null){
			  if(!profile.isStatus()){
				  activity.handler.sendEmptyMessage(13);
			  } else if(!profile.getCode().equals(activity.celebrity.getCode())){
				  Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
				  intent.putExtra("celebrity_info", profile);
				  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  activity.startActivity(intent);
				  activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
			  }
		  }
	  }

	  /**
	   * A message from a deleted user posts 90 to the handler; any other message opens the
	   * sender's profile popup with user id and celebrity code.
	   */
	  @Override
	  public void onItemClick(Message2 message) {
		  if(message != null){
			  if(message.isUserDeleted()){
				  activity.handler.sendEmptyMessage(90);
			  } else {
				  Intent intent = new Intent(activity.context, ProfilePopupActivity.class);
				  intent.putExtra("user_id", message.getUserId());
				  intent.putExtra("celebrity_code", message.getCode());
				  activity.startActivity(intent);
			  }
		  }
	  }

	  /**
	   * For a movie message, stops a video playing a different file, takes this row's views and
	   * plays the movie from the start. Otherwise it opens the YouTube player when the message has
	   * a YouTube id, and an empty id does nothing.
	   */
	  @Override
	  public void onItemActionClick(FanViewHolder holder, Message2 item) {
		  if(holder == null || item == null) return;
		  
		  if(item.isMovie()){
			  // When the tapped file is the one already loaded, stopVideo is skipped and playVideo
			  // runs on the same player.
			  if(videoPlayer != null && !videoPlayer.getPath().equals(item.getMovieFile()))
				  stopVideo();
				  
			  // The fields are replaced before playVideo, because stopVideo and the player
			  // listeners read the row's views from them.
			  thumbnailView = holder.getVideoLayer();
			  containerView = holder.getVideoInfo();
			  thumbnailImage = holder.getVideoThumbnail();
			  playIcon = holder.getVideoPlay();
			  
			  videoLoading = holder.getVideoLoading();
			  videoPlayer = holder.getVideo();
			  // getView set selectedIndex to the row's position.
			  playingVideoIndex = item.selectedIndex;
			  
			  playVideo(item.getMovieFile(), 0);
		  } else {
			  if(!item.getYoutubeId().isEmpty()){
				  Intent intent = new Intent(activity.context, YoutubePlayerActivity.class);
				  intent.putExtra("YOUTUBE_ID", item.getYoutubeId());
				  activity.startActivity(intent);
			  }
		  }
	  }

	  /**
	   * Looks the game up by key in GameCache. When the game's Android package has no launcher
	   * component, the dialog offers the store page; otherwise it offers to launch the game. A
	   * null key or a key with no cached game does nothing.
	   */
	  @Override
	  public void onTextClick(String gameKey) {
		  if(gameKey != null){
			  Game info = GameCache.getInstance().getGame(gameKey);
			  
			  if(info != null){
				  ComponentName component = AppUtil.findLauncherComponent(activity.context, info.getPackageNameAndroid());
				  
				  if(component == null){
					  CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
					  dialog.setTitle(R.string.t_dialog_install_game);
					  
					  String message = activity.getResources().getString(R.string.gimme_game_install_application_message, info.getLocalizedName(activity.context));
					  
					  dialog.setMessageText(message);
					  
					  // OK hands the game to MarketLinkListener, which opens its market details
					  // page.
					  dialog.setOkButton(android.R.string.ok, new MarketLinkListener(this, info));
					  dialog.setCancelButton(android.R.string.cancel, null);
					  dialog.show();
				  } else {
					  CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
					  dialog.setTitle(R.string.t_dialog_run_game);
					  
					  String message = activity.getResources().getString(R.string.gimme_game_run_application_message, info.getLocalizedName(activity.context));
					  
					  dialog.setMessageText(message);
					  
					  // OK hands the found launcher component to GameLaunchListener.
					  dialog.setOkButton(android.R.string.ok, new GameLaunchListener(this, component));
					  dialog.setCancelButton(android.R.string.cancel, null);
					  dialog.show();
				  }
			  }
		  }
	  }

	  /**
	   * Picks whose compose screen opens for a reply. The message can be answered when the
	   * sender's profile exists and is visible, or when a recipient profile is visible. A visible
	   * sender alone opens compose for the sender, a visible recipient alone opens it for the
	   * recipient, and both visible shows the star popup to choose. For example, a hidden sender
	   * writing to a visible recipient opens compose for the recipient. If neither side is
	   * visible, nothing happens.
	   */
	  @Override
	  public void onLikeClick(Message2 message) {
		  if(message != null){
			  // A sender code with no profile in the repository is treated as a hidden sender.
			  final CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(message.getCode());
			  final boolean senderVisible = profile != null && profile.isVisibleStatus();
			  boolean isVisible = senderVisible;
			  
			  if(!isVisible){
				  if(!message.getToCode().isEmpty()){
					  CelebrityProfile toProfile = CelebrityRepository.getInstance().getProfile(message.getToCode());
					  if(toProfile != null){
						  isVisible = toProfile.isVisibleStatus();
					  }
				  }
			  }
			  
			  if (isVisible){
				  // Video and voice clip of the activity's list adapter are stopped before another
				  // screen opens.
				  activity.listAdapter.stopVideo();
				  activity.listAdapter.stopAudio();
				  
				  if(!message.getToCode().isEmpty()){
					  CelebrityProfile profile2 = CelebrityRepository.getInstance().getProfile(message.getToCode());
					  
					  if(!senderVisible || profile2 == null || !profile2.isVisibleStatus()){
						  if(senderVisible){
							  Intent starProfileActivityIntent = new Intent(activity.context, ComposeMessageActivity.class);
							  starProfileActivityIntent.putExtra("celebrity_message_info", message);
							  starProfileActivityIntent.putExtra("celebrity_info", profile);
							  activity.startActivity(starProfileActivityIntent);
							  activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
						  } else if(profile2 != null){
							  Intent starProfileActivityIntent = new Intent(activity.context, ComposeMessageActivity.class);
							  starProfileActivityIntent.putExtra("celebrity_message_info", message);
							  starProfileActivityIntent.putExtra("celebrity_info", profile2);
							  activity.startActivity(starProfileActivityIntent);
							  activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
						  }
					  } else {
						  activity.showStarPopup(message);
					  }
				  } else {
					  // With no recipient code, isVisible can only come from the sender, so
					  // profile is non-null and visible here.
					  Intent starProfileActivityIntent = new Intent(activity.context, ComposeMessageActivity.class);
					  starProfileActivityIntent.putExtra("celebrity_message_info", message);
					  starProfileActivityIntent.putExtra("celebrity_info", profile);
					  activity.startActivity(starProfileActivityIntent);
					  activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_bg);
				  }
			  }
		  }
	  }

	  @Override
	  public void onFollowClick(Message2 message) {
	  }

	  /**
	   * Type 12 opens the fan message detail, and type 13 opens the celebrity's message box with
	   * CLEAR_TOP and SINGLE_TOP; other types do nothing. The profile is null when the sender code
	   * is not in the repository.
	   */
	  @Override
	  public void onShareClick(Message2 message) {
		  if(message != null){
		    	final CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(message.getCode());
		    	
		    	if(message.getType() == 12){
		    		Intent intent = new Intent(activity.context, FanMessageDetailActivity.class);
			    	intent.putExtra("MESSAGE_INFO", message.getMessageDetail());
			    	intent.putExtra("celebrity_info", profile);
			    	activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		    	} else if (message.getType() == 13){
		    		Intent messageBoxIntent = new Intent(activity.context, MessageBoxActivity.class);
		    		messageBoxIntent.putExtra("celebrity_info", profile);
		    		messageBoxIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    		activity.startActivity(messageBoxIntent);
					activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		    	}
		  }
	  }

	  /**
	   * Hands the item to the activity's handler as message 23 instead of acting here; a null item
	   * is passed on as it is.
	   */
	  @Override
	  public void onCommentClick(Message2 item) {
		  Message message = new Message();
		  message.what = 23;
		  message.obj = item;
		  
		  activity.handler.sendMessage(message);
	  }

	  /**
	   * Also toggles the activity's empty-list view, which shows only when there are no messages
	   * and filterIndex is 0. The count itself comes from listItems, not messages.
	   */
	  @Override
	  public int getCount() {
		  activity.emptyList.setVisibility((activity.messages.size() == 0 && activity.filterIndex == 0) ? View.VISIBLE : View.GONE);
		  return activity.listItems.size();
	  }

	  @Override
	  public Object getItem(int position) { return position; }

	  @Override
	  public long getItemId(int position) { return position; }
	  
	  @Override
	  public int getItemViewType(int position) { return ((ListItem) activity.listItems.get(position)).getType(); }

	  /**
	   * Reuses or creates a MessageItemView and slides each new row up on its first appearance.
	   * Rows of type 2 get their list layout hidden and no message. Other rows show their Message2
	   * with reply enabled or not.
	   */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent){
		  
		  MessageItemView view = (MessageItemView) convertView;
		  
		  ListItem item = (ListItem) activity.listItems.get(position);
		  
		  if (view == null){
			  view = new MessageItemView(this.activity.context, this);
		  }
		  
		  // Only positions past the furthest animated one slide in. For example, after rows 0 to 5
		  // have shown, scrolling back to row 3 adds no animation, while row 6 rises from one row
		  // height below over 400 ms.
		  if (position > lastAnimatedPosition) {
			  TranslateAnimation animation = null;
			  animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				  TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

			  animation.setDuration(400);
			  view.startAnimation(animation);
			  lastAnimatedPosition = position;
	   	 }
		 
		 if (item.getType() == 2){
			 view.getWrapper().getListLayout().setVisibility(View.GONE);
		 } else {
			 view.getWrapper().getListLayout().setVisibility(View.VISIBLE);
			 Message2 msg = (Message2) item.getData();
			 if (msg != null){
				 // The position is stored on the message so the action callbacks can record which
				 // row is playing.
				 msg.selectedIndex = position;
				 CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(msg.getCode());
				 // A sender missing from the repository counts as visible.
				 boolean isVisible = true;
				 
				 if(profile != null){
					 isVisible = profile.isVisibleStatus();
				 }
				 
				 // When the sender is hidden, the recipient's visibility decides; an unknown recipient leaves reply enabled
				 boolean useReply = true;
				 if(!isVisible && !msg.getToCode().isEmpty()){
					 CelebrityProfile toProfile = CelebrityRepository.getInstance().getProfile(msg.getToCode());
					 if(toProfile != null){
						 useReply = toProfile.isVisibleStatus();
					 }
				 } else {
					 useReply = isVisible;
				 }
				 
				 view.setUseReply(useReply);
				 view.setMessage(msg);
			 }
		 }
		 
		 return view;
	  }

	  @Override
	  public int getViewTypeCount(){
		  return 4;
	  }

	  /**
	   * Only rows of type 0 or 2 are clickable as list items.
	   */
	  @Override
	  public boolean isEnabled(int position) {
		  int isEnabled = 0;
		  if (getItemViewType(position) == 0 || getItemViewType(position) == 2) isEnabled = 1;
		  return (isEnabled != 0 ? true : false);
	  }

	  /**
	   * Only position 1 is reported as a header.
	   */
	  @Override
	  public boolean isHeaderViewType(int position) {
		  return (position == 1);
	  }

	  /**
	   * Switches the activity to the tagged celebrity code and posts 97 to the handler. When
	   * CodeManager does not know the code, page 109 is loaded; a known code gets no load from
	   * here. A null or empty code is ignored.
	   */
	  @Override
	  public void onTagClick(String code) {
		  if(!TextUtils.isEmpty(code)) {
			  activity.celebrityCode = code;
			  activity.handler.sendEmptyMessage(97);
			  
			  boolean isExists = CodeManager.getInstance().containsCode(activity.celebrityCode);
			  
			  if(!isExists){
				  activity.loadPage(109);
			  }
		  }
	  }

	  /**
	   * Opens the image viewer with the message's local image paths and its original image list.
	   */
	  @Override
	  public void onItemLongClick(Message2 message) {
		  if(message != null){
	          Intent intent = new Intent(activity.context, ImageViewerActivity.class);
	          intent.putExtra("IMAGE_PATH", message.getLocalImagePaths());
	          intent.putExtra("IMAGE_LIST", message.getOriginalImages());
	          activity.startActivity(intent);
		  }
	  }

	  /**
	   * Plays this row's voice file. It stops the current clip if it has a different path, takes
	   * the row's player and views, resets the player, and plays from the start.
	   */
	  @Override
	  public void onItemLongActionClick(FanViewHolder holder, Message2 item) {
		  if(holder == null || item == null) return;
			  
		  if(voicePlayer != null && !voicePlayer.getPath().equals(item.getVoiceFile())){
			  stopAudio();
		  }
			  
		  voicePlayer = holder.getVoice();
		  // The player is reset before playAudio gives it a new data source.
		  voicePlayer.reset();
			  
		  voiceContainer = holder.getVoiceFrame();
		  voiceLoading = holder.getVoiceLoading();
		  
		  playingAudioIndex = item.selectedIndex;
		  playAudio(item.getVoiceFile(), 0);
	  }
  }
