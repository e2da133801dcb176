/*
 * Binds the activity's communityItems list to rows that each show a chat room and its celebrity,
 * and turns taps into handler messages for the activity. The data of each row is a ChatRoom; its
 * celebrity code is looked up in CelebrityRepository to get the name, team and profile photo.
 * Recycled views keep a StarInfoHolder in their tag, and the position stored in that holder is how
 * onClick finds the room again, this time in activity.communities. That list must therefore stay
 * index-aligned with communityItems.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.StarInfoHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.util.AppUtil;

class CommunityAllAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
  private Context context;
  private LayoutInflater inflater;
  private ImageLoader imageLoader;

  final CommunityAllActivity activity;

  public CommunityAllAdapter(CommunityAllActivity activity, Context ctx, ImageLoader imageLoader) {
    this.activity = activity;
    context = ctx;
    this.imageLoader = imageLoader;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public boolean isHeaderViewType(int position) {
    // Position 1 is reported as the header slot whatever that item's type is.
    return position == 1;
  }

  @Override
  public int getCount() {
    return activity.communityItems.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the boxed position, not the list item; callers must index communityItems themselves.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    ListItem item = activity.communityItems.get(position);
    return item.getType();
  }

  @Override
  public int getViewTypeCount() {
    // BaseAdapter requires each getItemViewType result to lie in 0..getViewTypeCount()-1, so every
    // ListItem type here must be 0 or 1.
    return 2;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only rows of type 0 can be selected.
    return getItemViewType(position) == 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = activity.communityItems.get(position);

    View view;
    StarInfoHolder holder;

    // A recycled view with no tag is inflated again, because the cast below needs a
    // StarInfoHolder.
    if((convertView == null) || (convertView.getTag() == null)) {
      view = inflater.inflate(R.layout.board_list_all_inflate, null);
      view.setOnClickListener(this);

      holder = new StarInfoHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (StarInfoHolder) convertView.getTag();
    }

    // Every item that reaches here must carry a ChatRoom, and its celebrity code must be known to
    // the repository.
    ChatRoom room = (ChatRoom) item.getData();
    CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(room.getCelebrityCode());

    holder.getStarName().setText(profile.getLocalizedName());
    holder.getGroupName().setText(profile.getLocalizedTeam());
    holder.getTitle().setText(room.getRoomName());

    // Produces "<count label> <count> · <public or private label> · <language name>". A negative
    // message count is clamped, so -1 is shown as the formatted 0.
    String memberFormat = String.format("%s %s \u00B7 %s \u00B7 %s",
        activity.getResources().getString(R.string.board_list_board_count),
        AppUtil.formatNumberWithCommas(Math.max(0, room.getMessageCnt())),
        room.isOpen() ? activity.getResources().getString(R.string.board_list_room_public) : activity.getResources().getString(R.string.celebrity_privacy),
        activity.getLanguageName(room.getLanguage()));
    holder.getInfo().setText(memberFormat);

    holder.getProfilePhoto().setImageUrl(profile.getProfileThumbnailImage(), imageLoader);
    holder.getProfilePhoto().setCropCircle(true);

    holder.getThumb().setImageUrl(room.getThumbnailImage(), imageLoader);

    // The thumbnail gets the same listener and holder tag as the row, so tapping it resolves to
    // the same room.
    holder.getThumb().setOnClickListener(this);
    holder.getThumb().setTag(holder);

    if (room.isOpen()) {
      holder.getLockButton().setVisibility(View.GONE);
    } else {
      holder.getLockButton().setVisibility(View.VISIBLE);
    }

    // The manager icon appears only for the room's owner. The isEmpty check stops a missing user
    // id from matching a room whose user id is also empty.
    String myUserId = MyProfile.getInstance().getUserId();
    if(!TextUtils.isEmpty(myUserId) && myUserId.equals(room.getUserId())) {
      holder.getManagerIcon().setVisibility(View.VISIBLE);
    } else {
      holder.getManagerIcon().setVisibility(View.GONE);
    }

    // The position is stored on every bind because a recycled holder moves between rows.
    holder.setPosition(position);
    return view;
  }

  @Override
  public void onClick(View v) {
    StarInfoHolder holder = (StarInfoHolder) v.getTag();
    ChatRoom chatRoom = activity.communities.get(holder.getPosition());

    Message message = new Message();
    message.obj = chatRoom;

    // Open rooms, and private rooms that have a saved password for their id, post message 7. A
    // private room with no saved password posts message 8.
    if(!chatRoom.isOpen()) {
      if (AppUtil.isCommunityPwdSet(activity.context, Integer.toString(chatRoom.getId()))) {
        message.what = 7;
      } else {
        message.what = 8;
      }
    } else {
      message.what = 7;
    }

    activity.handler.sendMessage(message);
  }
}
