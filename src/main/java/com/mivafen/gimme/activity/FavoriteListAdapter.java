/*
 * Adapter that draws the favorite chat rooms in activity.listItems as cards, followed by one or
 * two filler rows that hold a "more" button. Each card combines the room with its celebrity
 * profile, the language display name, the read-time "new" badge and a deleted-room overlay. Clicks
 * do not act directly; they set activity.selectedRoom and post codes to activity.handler. That
 * handler then opens rooms, shows dialogs or reloads.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ContentHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.ReadTimeStore;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class FavoriteListAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {

    final CommunityFavoriteActivity activity;

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public FavoriteListAdapter(CommunityFavoriteActivity host, Context ctx, ImageLoader loader) {
        activity = host;
        context = ctx;
        imageLoader = loader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Loads the LanguageCodes array again on every call and scans every entry. It returns true if
     * any entry equals code exactly, so matching is case-sensitive, and a null code gives false.
     */
    private boolean isLanguageCode(String code){
        boolean result = false;

        List<String> codes = new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.LanguageCodes)));
        Iterator<String> iterator = codes.iterator();
        while(iterator.hasNext()) {
            String langCode = iterator.next();
            if(langCode.equals(code)) result = true;
        }
        return result;
    }

    /**
     * Unknown codes give "". A hyphenated code is split into language and country, for example
     * "en-US" becomes Locale("en","US"). Only the first two parts are used, and the display name
     * follows the device's default locale.
     */
    private String getLanguageName(String code) {
        if(!isLanguageCode(code)) return "";
        return code.contains("-") ?
                new Locale(code.split("-")[0], code.split("-")[1]).getDisplayName() : new Locale(code).getDisplayName();
    }

    @Override
    public boolean isHeaderViewType(int position) {
        return position == 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        count = count + activity.listItems.size();
        if(activity.listItems.size() > 0) {
            if(activity.listItems.size() == 1){
                count = count +2;
            }else{
                count = count +1;
            }

        }
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public int getItemViewType(int position) {
        // this always gonna be list item
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder;

        View view;
        // A recycled view is reused only if it carries a ContentHolder tag; otherwise a fresh row
        // is inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            holder = (ContentHolder) view.getTag();
        }
        else {
            view = inflater.inflate(R.layout.board_list_favorite_inflate, null);
            holder = new ContentHolder(view);
            view.setTag(holder);
        }

        // The holder keeps its current position, so onClick can map a tapped background or enter
        // button back to a room index.
        holder.setPosition(position);

        if(position < activity.listItems.size()) {

            holder.getContent().setVisibility(View.VISIBLE);
            holder.getEmptyContent().setVisibility(View.GONE);

            ListItem viewItem = activity.listItems.get(position);
            ChatRoom chatRoom = (ChatRoom) viewItem.getData();
            // Assumes CelebrityRepository has a profile for the room's celebrity code, because
            // celebrity is dereferenced right away.
            CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(chatRoom.getCelebrityCode());

            // The subtitle reads "celebrity name · public or private · language". The language
            // part is empty when the code is not in LanguageCodes.
            String subText = String.format("%s · %s · %s",
                                       celebrity.getLocalizedName(),
                                       chatRoom.isOpen() ? activity.getResources().getString(R.string.board_list_room_public) :
                                               activity.getResources().getString(R.string.celebrity_privacy),
                                       getLanguageName(chatRoom.getLanguage()));

            holder.getMainText().setText(chatRoom.getRoomName());
            holder.getSubText().setText(subText);
            // A negative message count is shown as 0.
            holder.getTalkCount().setText(AppUtil.formatNumberWithCommas(Math.max(0, chatRoom.getMessageCnt())));

            holder.getProfile().setImageUrl(celebrity.getProfileThumbnailImage(), imageLoader);
            holder.getProfile().setCropCircle(true);
            holder.getBackground().setImageUrl(chatRoom.getThumbnailImage(), imageLoader);
            holder.getBackground().setBlur(true, 3);
            // The background and the enter button are tagged with the holder, and the favorite
            // button is tagged with the ChatRoom itself. onClick depends on this split to read
            // each tag correctly.
            holder.getBackground().setOnClickListener(this);
            holder.getBackground().setTag(holder);

            boolean isCelebrityCode = CodeManager.getInstance().containsCode(celebrity.getCode());
            if (isCelebrityCode) {
                holder.getHeart().setVisibility(View.VISIBLE);
            } else {
                holder.getHeart().setVisibility(View.GONE);
            }


            holder.getManagerIcon().setVisibility(chatRoom.isMine() ? View.VISIBLE : View.GONE);
            // A closed room's enter button is disabled, but its background still takes clicks and
            // goes through the password check in onClick.
            holder.getEnterButton().setEnabled(chatRoom.isOpen());
            holder.getEnterButton().setOnClickListener(this);
            holder.getEnterButton().setTag(holder);

            holder.getFavButton().setTag(chatRoom);
            holder.getFavButton().setOnClickListener(this);

            boolean isNeedUpdate = ReadTimeStore.getInstance().needsUpdate(chatRoom.getId(), chatRoom.getUpdatedAt());
            holder.getBoardListNew().setVisibility(isNeedUpdate ? View.VISIBLE : View.GONE);

            // Status "n" shows the deleted-room overlay; the same status makes onClick send 15.
            holder.getDeleteLayout().setVisibility(chatRoom.getStatus().equals("n") ? View.VISIBLE : View.GONE);

        }else{
            // Filler rows hide the card and wire only the "more" button. A recycled holder keeps
            // its earlier listeners, but they are hidden with the content.
            holder.getContent().setVisibility(View.GONE);
            holder.getEmptyContent().setVisibility(View.VISIBLE);
            holder.getDeleteLayout().setVisibility(View.GONE);
            holder.getMore().setOnClickListener(this);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // check if type is list
        return getItemViewType(position) == 0;
    }

    @Override
    public void onClick(View target) {
        Log.e("CommunityFavoriteActivity", "##@@## "+" onClick "+target.getId()+" ##@@##");
        // Routing is by view id: the more button switches tabs (11), and the favorite button opens
        // an unfavorite confirmation. Any other view is a card background or enter button tagged
        // with a ContentHolder.
        if(target.getId() == R.id.ic_more){
            activity.handler.sendEmptyMessage(11);
        }else if(target.getId() == R.id.ic_fav) {
            activity.selectedRoom = (ChatRoom) target.getTag();
            final CustomPopupDialog popup = new CustomPopupDialog(((Activity)context).getParent());
            popup.setTitleText(activity.getResources().getString(R.string.t_dialog_community_favorite_check));

            // Rooms the user created get an OK-only notice. Other rooms get an unlike button that
            // sends 12, which reloads with type 206 for selectedRoom.
            if (activity.selectedRoom.isMine()) {
                popup.setMessageText(activity.getResources().getString(R.string.community_favorite_creater_msg));
                popup.setPositiveButton(R.string.common_ok, null);
            } else {
                popup.setMessageText(activity.getResources().getString(R.string.community_favorite_check_msg));
                popup.setPositiveButton(R.string.common_unlike, new FavoriteUnlikeClickListener(this));
                popup.setNegativeButton(R.string.cancel, null);
            }

            popup.setCancelable(false);
            popup.show();

        }else{
            ContentHolder holder = (ContentHolder) target.getTag();

            // Looks the room up in roomList by the holder's position, not in listItems, so the two
            // lists must share indices.
            activity.selectedRoom = (ChatRoom) (activity.roomList.get(holder.getPosition()));

            Message message = new Message();
            message.obj = activity.selectedRoom;

            // Deleted status "n" sends 15. A closed room with a stored password sends 10 and one
            // without sends 9 (password screen). An open room sends 10 (message list).
            if (activity.selectedRoom.getStatus().equals("n")) message.what = 15;
            else if (!activity.selectedRoom.isOpen()) {

                if (AppUtil.isCommunityPwdSet(activity.context, Integer.toString(activity.selectedRoom.getId()))){
                    message.what = 10;
                }else{
                    message.what = 9;
                }
            }
            else message.what = 10;

            activity.handler.sendMessage(message);
        }


    }
}
