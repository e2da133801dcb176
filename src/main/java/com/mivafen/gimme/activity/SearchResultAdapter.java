/*
 * Renders the search activity's mixed result list into a single recycled layout, where each entry
 * of displayRows is a ListItem carrying a SearchItem. The layout holds celebrity, message,
 * community, section-header and more panels, and getView hides all of them before showing the one
 * the row needs. The binders tag each clickable view with its data object or its row position and
 * route taps to this adapter's onClick. onClick either opens a detail screen or posts a message to
 * the activity's handler. The activity's displayRows, dialog, selectedPosition and handler are
 * shared state that this class reads or writes.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.PostHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.util.AppUtil;

class SearchResultAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Owning screen: its displayRows list feeds the count, view types and rows, and its handler
	 * receives follow and more requests.
	 */
	final SearchActivity activity;

	public SearchResultAdapter(SearchActivity searchActivity, Context context, ImageLoader imageLoader) {
		this.activity = searchActivity;
		this.context = context;
		this.imageLoader = imageLoader;
		// The inflater is fetched once from the given context and reused for every new row view.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The panel is tagged with the profile so onClick can open its detail screen, while the follow
	 * button is tagged with the row position so the activity knows which row to follow or
	 * unfollow.
	 */
	private void bindCelebrity(PostHolder holder, CelebrityProfile celebrity, int position) {
		holder.getLayoutCelebrity().setVisibility(View.VISIBLE);
		holder.getLayoutCelebrity().setTag(celebrity);
		holder.getLayoutCelebrity().setOnClickListener(this);
		holder.getCelebrityProfile().setCropCircle(true);
		holder.getCelebrityProfile().setDefaultImageResId(R.drawable.img_profile_default);
		holder.getCelebrityProfile().setImageUrl(celebrity.getProfileThumbnailImage(), this.imageLoader);
		holder.getCelebrityName().setText(celebrity.getLocalizedName());
		holder.getCelebrityComment().setText(celebrity.getTitle());
		// The status icon is selected only when the celebrity both has activity open and has
		// logged in recently.
		holder.getCelebrityStatusIcon().setSelected(celebrity.isOpenActivity() && celebrity.isRecentlyLoggedIn());
		if (!TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
			holder.getCelebrityGroup().setVisibility(View.VISIBLE);
			holder.getCelebrityGroup().setText(celebrity.getLocalizedTeam());
		} else {
			holder.getCelebrityGroup().setVisibility(View.GONE);
		}
		// When the localized team is shown, the country view's text starts with the middle-dot
		// separator so the two read as one line. With team A and team name B the text becomes " ·
		// B · "; with only A it is " · "; with neither the view is hidden.
		String str = "";
		if (!TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
			str = " \u00b7 ";
		}
		if (!TextUtils.isEmpty(celebrity.getTeamName())) {
			holder.getCelebrityCountry().setVisibility(View.VISIBLE);
			holder.getCelebrityCountry().setText(str + celebrity.getTeamName() + " \u00b7 ");
		} else if (!TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
			holder.getCelebrityCountry().setVisibility(View.VISIBLE);
			holder.getCelebrityCountry().setText(" \u00b7 ");
		} else {
			holder.getCelebrityCountry().setVisibility(View.GONE);
		}
		// The fan count, formatted by AppUtil.formatNumberWithCommas, is shown only when the
		// celebrity opens it; otherwise the privacy label replaces it, and both get a leading
		// space.
		if (celebrity.isOpenFan()) {
			holder.getCelebrityCount().setText(" " + AppUtil.formatNumberWithCommas(Long.valueOf(celebrity.getFanCount()).longValue()));
		} else {
			holder.getCelebrityCount().setText(" " + this.activity.getResources().getString(R.string.celebrity_privacy));
		}
		// Follow state comes from CodeManager's followed codes and drives both the gimme icon and
		// the follow button's selected state, which onClick reads to choose between the confirm
		// dialog and an immediate request.
		boolean followCelebrity = CodeManager.getInstance().containsCode(celebrity.getCode());
		holder.getCelebrityGimmeIcon().setVisibility(followCelebrity ? View.VISIBLE : View.GONE);
		holder.getCelebrityFollow().setOnClickListener(this);
		holder.getCelebrityFollow().setSelected(followCelebrity);
		holder.getCelebrityFollow().setTag(Integer.valueOf(position));
	}

	private void bindMessage(PostHolder holder, Message2 message, int position) {
		// The author's profile is used without a null check, so CelebrityRepository must hold a
		// profile for the message code.
		CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(message.getCode());
		holder.getLayoutMessage().setVisibility(View.VISIBLE);
		holder.getLayoutMessage().setTag(message);
		holder.getLayoutMessage().setOnClickListener(this);
		holder.getMessageName().setText(celebrity.getLocalizedName());
		// The dummy view fills in when the author has no team; the branches below may set its
		// visibility again.
		if (!TextUtils.isEmpty(celebrity.getLocalizedTeam())) {
			holder.getMessageGroup().setText(celebrity.getLocalizedTeam());
			holder.getMessageGroup().setVisibility(View.VISIBLE);
			holder.getDummy().setVisibility(View.GONE);
		} else {
			holder.getMessageGroup().setVisibility(View.GONE);
			holder.getDummy().setVisibility(View.VISIBLE);
		}
		// There are three header layouts. With no nick and no recipient code, the name shows alone
		// with wide limits (dip170 name, dip120 group). With a recipient code, the recipient's
		// name shows in black with narrow limits (dip85, dip60). With a nick, the nick shows in
		// c_game_star color with the same narrow limits and no recipient group.
		if (TextUtils.isEmpty(message.getNick())) {
			// getToCode is dereferenced directly, so it must be non-null; an empty code means the
			// message has no recipient.
			if (message.getToCode().isEmpty()) {
				holder.getMessageStarLayout().setVisibility(View.GONE);
				holder.getDummy().setVisibility(View.VISIBLE);
				holder.getDummy().setVisibility(View.VISIBLE);
				holder.getMessageName().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip170));
				holder.getMessageGroup().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip120));
			} else {
				// The recipient profile is also read from the repository without a null check.
				CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(message.getToCode());
				holder.getMessageStarLayout().setVisibility(View.VISIBLE);
				holder.getDummy().setVisibility(View.GONE);
				holder.getMessageName().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip85));
				holder.getMessageGroup().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip60));
				holder.getMessageTostar().setText(profile.getLocalizedName());
				holder.getMessageTostar().setTextColor(this.activity.getResources().getColor(R.color.black));
				if (!TextUtils.isEmpty(profile.getLocalizedTeam())) {
					holder.getMessageTostarGroup().setText(profile.getLocalizedTeam());
					holder.getMessageTostarGroup().setVisibility(View.VISIBLE);
					holder.getDummy().setVisibility(View.GONE);
				} else {
					holder.getMessageTostarGroup().setVisibility(View.GONE);
				}
			}
		} else {
			holder.getMessageStarLayout().setVisibility(View.VISIBLE);
			holder.getDummy().setVisibility(View.GONE);
			holder.getMessageName().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip85));
			holder.getMessageGroup().setMaxWidth(this.activity.getResources().getDimensionPixelSize(R.dimen.dip60));
			holder.getMessageTostar().setText(message.getNick());
			holder.getMessageTostar().setTextColor(this.activity.getResources().getColor(R.color.c_game_star));
			holder.getMessageTostarGroup().setVisibility(View.GONE);
		}
		holder.getMessageCreateAt().setText(AppUtil.formatRelativeTime(this.context, message.getCreatedAt(), false));
		holder.getMessage().setText(message.getMessage());
		// Any attachment switches to the smaller dip10 margin and an attachment line. Kinds are
		// listed in video, audio, image order, joined with ", " and followed by the
		// R.string.attack text. For example, a movie with images gives the video label, ", ", the
		// image label, then that text, and only images also show a count of original images.
		if (message.isImage() || message.isMovie() || message.isVoice()) {
			holder.getMessageMargin().getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(R.dimen.dip10);
			holder.getMessageAttack().setVisibility(View.VISIBLE);
			holder.getAttackCount().setVisibility(View.GONE);
			String log = "";
			if (message.isMovie()) {
				log = this.activity.getResources().getString(R.string.celebrity_msg_list_filter_video);
			}
			if (message.isVoice()) {
				if (!log.isEmpty()) {
					log = log + ", ";
				}
				log = log + this.activity.getResources().getString(R.string.celebrity_msg_list_filter_audio);
			}
			if (message.isImage()) {
				if (!log.isEmpty()) {
					log = log + ", ";
				}
				log = log + this.activity.getResources().getString(R.string.msg_list_my_image);
				holder.getAttackCount().setVisibility(View.VISIBLE);
				holder.getAttackCount().setText(Integer.toString(message.getOriginalImages().size()));
			}
			holder.getAttackText().setText(log + this.activity.getResources().getString(R.string.attack));
			// Returning here skips the no-attachment layout below, which restores the dip17 margin
			// and hides the attachment line.
			return;
		}
		holder.getMessageMargin().getLayoutParams().height = this.activity.getResources().getDimensionPixelSize(R.dimen.dip17);
		holder.getMessageAttack().setVisibility(View.GONE);
	}

	/**
	 * The community name is the owning celebrity's localized name in square brackets, e.g.
	 * "[Name]", and the info line joins the public or private label and the room language's
	 * display name with a middle dot.
	 */
	private void bindCommunity(PostHolder holder, ChatRoom chatRoom, int position) {
		holder.getLayoutCommunity().setVisibility(View.VISIBLE);
		holder.getLayoutCommunity().setTag(chatRoom);
		holder.getLayoutCommunity().setOnClickListener(this);
		holder.getCommunityImage().setCropCircle(true);
		holder.getCommunityImage().setDefaultImageResId(R.drawable.img_profile_default);
		holder.getCommunityImage().setImageUrl(chatRoom.getThumbnailImage(), this.imageLoader);
		String name = String.format("[%s]", new Object[] { CelebrityRepository.getInstance().getProfile(chatRoom.getCelebrityCode()).getLocalizedName() });
		holder.getCommunityName().setText(name);
		holder.getCommunityComment().setText(chatRoom.getRoomName());
		String info = String.format("%s \u00b7 %s", new Object[] { chatRoom.isOpen() ? this.activity
				.getResources()
				.getString(R.string.board_list_room_public) : this.activity
				.getResources().getString(R.string.celebrity_privacy),
				this.activity.getLanguageDisplayName(chatRoom.getLanguage()) });
		holder.getCommunityInfo().setText(info);
	}

	/**
	 * View type 1 is the header type, matching the header branch in getView and isEnabled, which
	 * lets only type 0 rows be tapped.
	 */
	@Override
	public boolean isHeaderViewType(int itemViewType) {
		return itemViewType == 1;
	}

	@Override
	public int getCount() {
		return this.activity.displayRows.size();
	}

	/**
	 * Returns the position itself rather than the row; getView reads the row data from displayRows
	 * directly.
	 */
	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * The view type is the ListItem type, so headers and items are recycled in separate pools.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((ListItem) this.activity.displayRows.get(position)).getType();
	}

	/**
	 * Every row uses the same layout and PostHolder. Because a recycled view may still show
	 * another row's panel, all five panels are hidden first and at most one is shown again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostHolder holder;
		ListItem row = (ListItem) this.activity.displayRows.get(position);
		SearchItem item = (SearchItem) row.getData();
		// A new view stores its PostHolder as the tag, so later recycles skip the view lookups.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.inflate_search_item, null);
			holder = new PostHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostHolder) convertView.getTag();
		}
		holder.getLayoutCelebrity().setVisibility(View.GONE);
		holder.getLayoutMessage().setVisibility(View.GONE);
		holder.getLayoutCommunity().setVisibility(View.GONE);
		holder.getLayoutMore().setVisibility(View.GONE);
		holder.getLayoutSection().setVisibility(View.GONE);
		// Header rows use the SearchItem type only to pick the section title: 0 for celebrities, 1
		// for messages, 2 for communities.
		if (row.getType() == 1) {
			holder.getLayoutSection().setVisibility(View.VISIBLE);
			if (item.type == 0) {
				holder.getSectionName().setText(R.string.gimme_star_list_star);
			} else if (item.type == 1) {
				holder.getSectionName().setText(R.string.search_message);
			} else if (item.type == 2) {
				holder.getSectionName().setText(R.string.search_community);
			}
		} else if (item.type == 0) {
			bindCelebrity(holder, item.book, position);
		} else if (item.type == 1) {
			bindMessage(holder, item.magazine, position);
		} else if (item.type == 2) {
			bindCommunity(holder, item.news, position);
		} else if ((item.type == 10 || item.type == 11) && item.visible) {
			holder.getLayoutMore().setVisibility(View.VISIBLE);
			holder.getLayoutMore().setOnClickListener(this);
			holder.getLayoutMore().setTag(Integer.valueOf(item.type));
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every value ListItem.getType returns (0 and 1), because BaseAdapter
		// recycling requires getItemViewType to be below this count.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		if (getItemViewType(position) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Every view the binders give a listener also carries a tag, so an untagged view is ignored;
	 * the branch is then chosen by view id.
	 */
	@Override
	public void onClick(View view) {
		if (view.getTag() != null) {
			Intent intent;
			if (view.getId() == R.id.celebrity_follow) {
				// A tap while the dialog is still showing does nothing, which keeps a single
				// dialog and a single selectedPosition at a time.
				if (this.activity.dialog == null || !this.activity.dialog.isShowing()) {
					// The row position is stored on the activity before any message is sent,
					// because message 5 carries no data of its own.
					this.activity.selectedPosition = (Integer) view.getTag();
					// A selected button means the celebrity is already followed, so the user must
					// confirm in a dialog whose OK sends message 5 through
					// SearchCancelClickListener. An unselected button sends message 5 at once.
					if (view.isSelected()) {
						this.activity.dialog = new CustomPopupDialog(this.activity.context);
						this.activity.dialog.setTitle(R.string.t_dialog_gimme_cancel);
						this.activity.dialog.setMessage(R.string.dialog_gimme_cancel_message);
						this.activity.dialog
								.setOkButton(android.R.string.ok, new SearchCancelClickListener(this));
						this.activity.dialog.setCancelButton(android.R.string.cancel, null);
						this.activity.dialog.show();
						return;
					}
					this.activity.handler.sendEmptyMessage(5);
					return;
				}
				return;
			} else if (view.getId() == R.id.layout_more) {
				Integer integer = (Integer) view.getTag();
				if (integer.intValue() == 10) {
					this.activity.handler.sendEmptyMessage(11);
					return;
				} else if (integer.intValue() == 11) {
					this.activity.handler.sendEmptyMessage(12);
					return;
				} else {
					return;
				}
			} else if (view.getId() == R.id.layout_celebrity) {
                // The celebrity panel's tag is the profile itself, passed on as the celebrity_info
                // extra.
                CelebrityProfile mCelebrity = (CelebrityProfile) view.getTag();
				intent = new Intent(
                        this.activity.context, CelebrityDetailActivity.class);
				intent.putExtra("celebrity_info", mCelebrity);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
				return;
			} else if (view.getId() == R.id.layout_message) {
                Message2 mMessage = (Message2) view.getTag();
                // Devices below Honeycomb open CelebrityMessageDetailYoutubeActivity and newer
                // ones CelebrityMessageDetailActivity; both get the message under
                // celebrity_message_info.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					intent = new Intent(this.activity.context,
                            CelebrityMessageDetailYoutubeActivity.class);
				} else {
					intent = new Intent(this.activity.context, CelebrityMessageDetailActivity.class);
				}
				intent.putExtra("celebrity_message_info", mMessage);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
				return;
			} else if (view.getId() == R.id.layout_community) {
                // The community panel's tag is the ChatRoom, passed under the key INTETN_ROOM_INFO
                // exactly as written, so the receiving screen must read the same key.
                ChatRoom mChatRoom = (ChatRoom) view.getTag();
				intent = new Intent(this.activity.context, CommunityMessageListActivity.class);
				intent.putExtra("INTETN_ROOM_INFO", mChatRoom);
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
				return;
			} else {
				return;
			}
		}
	}
}
