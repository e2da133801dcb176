/*
 * Binds community board messages from the activity's messageItems list into recycled rows, and
 * turns taps on those rows into handler messages or screen launches. getView fills a
 * MessageViewHolder from the row's CelebrityMessage. It tags clickable views with the message or
 * an image index, and onClick reads those tags back. The adapter shares state with
 * CommunityMessageListActivity: it reads messageItems, roomInfo and handler, caches
 * backgroundBitmap there on first use, and writes the tapped message into activity.message before
 * sending delete or edit codes.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.model.CelebrityMessage;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.ImageInfo;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.MessageViewHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.util.AppUtil;

/**
 * Row count and row types come straight from activity.messageItems, so the activity must call
 * notifyDataSetChanged after changing that list.
 */
class CommunityMessageAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
    final CommunityMessageListActivity activity;
    private LayoutInflater inflater;
    private Context context;

    private ImageLoader imageLoader;

    public CommunityMessageAdapter(CommunityMessageListActivity activity, Context context, ImageLoader imageLoader) {
        this.activity = activity;
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        // Type 1 marks a header; isEnabled below only enables type 0, so header rows and any other
        // type do not take list clicks.
        return viewType == 1;
    }

    @Override
    public int getCount() {
        return activity.messageItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the list item; callers needing the message must
        // read activity.messageItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem listItem = activity.messageItems.get(position);
        return listItem.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ListItem item = activity.messageItems.get(position);

        MessageViewHolder holder = null;
        // A row with no tag gets a fresh inflate and holder. Every branch below sets each view's
        // state again because the holder may carry the last message's state.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.board_list_msg_inflate, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider. For 5 items, positions 0 to 3 show a divider and
        // position 4 does not.
        if (position == activity.messageItems.size() - 1) {
            holder.setDividerVisible(false);
        } else {
            holder.setDividerVisible(true);
        }

        // INVISIBLE keeps the space's height on the first row only, while GONE drops it on all the
        // others.
        holder.getTopSpace().setVisibility(position == 0 ? View.INVISIBLE : View.GONE);

        final CelebrityMessage message = (CelebrityMessage) item.getData();

        // Circular profile image with a default placeholder
        holder.getProfileImage().setCropCircle(true);
        holder.getProfileImage().setDefaultImageResId(R.drawable.img_profile_default);
        // Init
        if (activity.backgroundBitmap == null) {
            activity.backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_profile_default);
        }

        // Messages posted as the celebrity take their name and photo from the repository by
        // celebrity code. They never show a grade image.
        if (message.isWho()) {
            CelebrityProfile celebrityInfo = CelebrityRepository.getInstance().getProfile(message.getCelebrityCode());
            holder.getNameText().setText(celebrityInfo.getLocalizedName());
            holder.getProfileImage().setImageUrl(celebrityInfo.getProfileImage(), imageLoader);
            holder.getProfileImage().setOnClickListener(this);
            holder.getProfileImage().setTag(message);
            holder.getGradeImage().setVisibility(View.GONE);
        } else {
            if (message.getProfile() != null) {
                if (TextUtils.isEmpty(message.getProfile().getProfileThumbnailImage())) { // Default
                    holder.getProfileImage().setImageBitmap(activity.backgroundBitmap, imageLoader);
                } else { // Set image
                    holder.getProfileImage().setImageUrl(message.getProfile().getProfileThumbnailImage(), imageLoader);
                }
                holder.getProfileImage().setOnClickListener(this);
                holder.getProfileImage().setTag(message);
                holder.getNameText().setText(message.getProfile().getName());
                if (TextUtils.isEmpty(message.getProfile().getDecoThumbnailImage())) {
                    holder.getGradeImage().setVisibility(View.GONE);
                } else {
                    holder.getGradeImage().setVisibility(View.VISIBLE);
                    holder.getGradeImage().setImageUrl(message.getProfile().getDecoThumbnailImage(), imageLoader);
                }
            } else { // Wrong data
                // Without a profile, taps on the photo are dropped and the name is blanked; the
                // photo itself is not reset here.
                holder.getProfileImage().setOnClickListener(null);
                holder.getNameText().setText("");
            }
        }
        String date = AppUtil.formatRelativeTime(activity.context, message.getCreatedAt(), false);
        holder.getDateText().setText(date);

        if (TextUtils.isEmpty(message.getMessage())) {
            holder.getMessageText().setVisibility(View.GONE);
        } else {
            holder.getMessageText().setVisibility(View.VISIBLE);
            holder.getMessageText().setText(message.getMessage());
        }

        // The blocked icon shows when CodeManager holds this message's celebrity code.
        boolean hasCode = CodeManager.getInstance().containsCode(message.getCelebrityCode());
        holder.getBlockedIcon().setVisibility(hasCode ? View.VISIBLE : View.GONE);

        if (message.isWho()) {
            holder.getMessageText().setSelected(true);
        } else {
            holder.getMessageText().setSelected(false);
        }

        // The row is measured at the list's width first, so the text view's line count is this
        // message's. At 10 lines or more, the more button shows and carries the message.
        convertView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The more button only shows from 10 lines of measured text up. It carries the message as
        // its tag for the msg_more branch of onClick.
        if (holder.getMessageText().getLineCount() >= 10) {
            holder.getMoreButton().setVisibility(View.VISIBLE);
            holder.getMoreButton().setTag(message);
            holder.getMoreButton().setOnClickListener(this);
        } else {
            holder.getMoreButton().setVisibility(View.GONE);
            holder.getMoreButton().setTag(null);
            holder.getMoreButton().setOnClickListener(null);
        }

        String myId = MyProfile.getInstance().getUserId();

        // Both action buttons start hidden with no listener, so a recycled row never keeps another
        // message's button.
        holder.getOwnerActionButton().setVisibility(View.GONE);
        holder.getOwnerActionButton().setOnClickListener(null);

        holder.getSenderActionButton().setVisibility(View.GONE);
        holder.getSenderActionButton().setOnClickListener(null);

        if (message.getUserId().equals(activity.roomInfo.getUserId())) {
            holder.getOwnerBadge().setVisibility(View.VISIBLE);
        } else {
            holder.getOwnerBadge().setVisibility(View.GONE);
        }

        // With no signed-in id, neither button shows. The author of a message gets the sender
        // button. The room owner gets the owner button on other users' messages only, so the
        // owner's own messages show the sender button.
        if (!TextUtils.isEmpty(myId)) {
            if (myId.equals(message.getUserId())) {
                holder.getSenderActionButton().setVisibility(View.VISIBLE);
                holder.getSenderActionButton().setOnClickListener(this);
                holder.getSenderActionButton().setTag(message);
            } else {
                if (myId.equals(activity.roomInfo.getUserId())) {
                    holder.getOwnerActionButton().setVisibility(View.VISIBLE);
                    holder.getOwnerActionButton().setOnClickListener(this);
                    holder.getOwnerActionButton().setTag(message);
                }
            }

        }

        if (message.getImages().size() > 0) {
            holder.getImageListLayout().setVisibility(View.VISIBLE);
            // Old thumbnails are removed before new ones are added, because a reused row still
            // holds the views of its previous message.
            holder.getImageContainer().removeAllViews();

            int index = 0;
            for (ImageInfo mph : message.getImages()) {
                View v = activity.getLayoutInflater().inflate(R.layout.board_list_msg_image_list_inflate, null);
                // The message goes on the inflated thumbnail root, and the image view gets its
                // index. onClick climbs two parents from the image view to read this tag, so the
                // image must stay exactly two levels below that root.
                v.setTag(message);

                final View leftDummy = v.findViewById(R.id.left_margine_dummy);
                // The first thumbnail drops its left spacer, so the margin only separates
                // neighbouring images.
                if (index == 0)
                    leftDummy.setVisibility(View.GONE);
                else
                    leftDummy.setVisibility(View.VISIBLE);

                NetworkImageView nIV = (NetworkImageView) v.findViewById(R.id.image);
                nIV.setTag(index);
                nIV.setOnClickListener(this);
                if (!TextUtils.isEmpty(mph.thumbnailUrl)) {
                    nIV.setImageUrl(mph.thumbnailUrl, imageLoader);
                }
                index++;
                holder.getImageContainer().addView(v);
            }
        } else {
            holder.getImageListLayout().setVisibility(View.GONE);
            holder.getImageContainer().removeAllViews();
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only type 0 rows are clickable list items.
        return (this.getItemViewType(position) == 0);
    }

    @Override
    public void onClick(View v) {
        // An image tap sends code 7 and then code 10, both with the image index in arg1 and the
        // message in obj. For example, tapping the third thumbnail sends arg1 = 2.
        if (v.getId() == R.id.image) {
            int index = (int) v.getTag();
            View vm = (View) v.getParent();
            vm = (View) vm.getParent();
            CelebrityMessage message = (CelebrityMessage) vm.getTag();

            Message m = new Message();
            m.what = 7;
            m.arg1 = index;
            m.obj = message;
            activity.handler.sendMessage(m);

            Message mPreview = new Message();
            mPreview.what = 10;
            mPreview.arg1 = index;
            mPreview.obj = message;
            activity.handler.sendMessage(mPreview);
        } else if (v.getId() == R.id.msg_more) {
            CelebrityMessage spec = (CelebrityMessage) v.getTag();
            Message messageUpdate = new Message();
            messageUpdate.what = 11;
            messageUpdate.obj = spec;
            activity.handler.sendMessage(messageUpdate);
        } else if (v.getId() == R.id.msg_del) {
            // activity.message must be set before the code is sent, because the message holds no
            // message object and the handler reads the field.
            activity.message = (CelebrityMessage) v.getTag();
            activity.handler.sendEmptyMessage(19);
        } else if (v.getId() == R.id.msg_edit) {
            activity.message = (CelebrityMessage) v.getTag();
            activity.handler.sendEmptyMessage(14);
        } else if (v.getId() == R.id.msg_profile) {
            activity.message = (CelebrityMessage) v.getTag();
            // A celebrity post opens the celebrity detail screen with the repository profile. A
            // user post opens the profile popup with the user id and the room's celebrity code.
            if (activity.message.isWho()) {
                // For celebrity information
                CelebrityProfile info = CelebrityRepository.getInstance().getProfile(activity.message.getCelebrityCode());
                Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
                intent.putExtra("celebrity_info", info);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            } else {
                Intent intent = new Intent(activity.context, ProfilePopupActivity.class);
                intent.putExtra("user_id", activity.message.getUserId());
                intent.putExtra("celebrity_code", activity.roomInfo.getCelebrityCode());
                activity.startActivity(intent);
            }
        }
    }
}
