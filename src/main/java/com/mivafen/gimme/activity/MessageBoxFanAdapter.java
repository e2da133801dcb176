/*
 * Feeds a ListView of fan message rows from the owning MessageBoxFanActivity. Row count and view
 * types come from activity.items, the empty-state switch reads activity.messages, and the
 * celebrity header depends on activity.allMessages. getView fills a recycled FeedHolder from the
 * Message3 each item carries: profile, nickname, time, linked celebrity message, point total,
 * attachment icons and message text. Images load through the shared Volley ImageLoader. Taps on
 * the profile image and nickname go to activity.clickListener, with the Message3 as the view tag.
 * Rows are recycled, so most fields are set in both branches to keep a previous row's values from
 * showing through.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.FeedHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message3;
import com.mivafen.gimme.util.AppUtil;

/**
 * Reads the activity's lists directly instead of copying them, so after the activity changes items
 * or messages the adapter needs notifyDataSetChanged for the ListView to redraw.
 */
class MessageBoxFanAdapter extends BaseAdapter implements AdapterItemListener {
    final MessageBoxFanActivity activity;

    // Volley
    private ImageLoader imageLoader;

    /**
     * The context argument is not stored; resources, strings and the inflater all come from the
     * activity.
     */
    public MessageBoxFanAdapter(MessageBoxFanActivity activity, Context context, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        // Type 1 counts as a header. ListView needs each type to be below getViewTypeCount, which
        // is 2, so ListItem.getType is expected to return 0 or 1.
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ListItem, so callers that need the data read
        // activity.items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem listItem = activity.items.get(position);
        return listItem.getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        // Only type-0 rows are clickable; header rows of type 1 are disabled.
        if (itemViewType == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem listItem = activity.items.get(position);
        FeedHolder holder;
        if (convertView == null) {
            LayoutInflater inflate = activity.getLayoutInflater();
            convertView = inflate.inflate(R.layout.inflate_msg_list_fan, null);
            holder = new FeedHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedHolder) convertView.getTag();
        }

        // Reads messages, not items. When messages is empty, every row that items supplies shows
        // the empty-list view instead of content, so items needs at least one entry for that view
        // to appear.
        if (activity.messages.size() == 0) {
            holder.getEmptyList().setVisibility(View.VISIBLE);
            holder.getListLayout().setVisibility(View.GONE);
        } else {
            holder.getEmptyList().setVisibility(View.GONE);
            holder.getListLayout().setVisibility(View.VISIBLE);

            // The item's data has to be a Message3 here; any other type throws ClassCastException.
            Message3 msgData = (Message3) listItem.getData();

            // 스타 정보 초기화
            holder.getCelebrityArrow().setVisibility(View.GONE);
            // The celebrity views are hidden first so a recycled row never keeps another message's
            // celebrity. They are shown again only in all-messages mode when the repository has a
            // profile for the code.
            holder.getCelebrityProfileLayout().setVisibility(View.GONE);
            holder.getCelebrityName().setVisibility(View.GONE);

            if (activity.allMessages == true) {
                // 스타 정보 셋팅
                CelebrityRepository celebrityRepository = CelebrityRepository.getInstance();
                CelebrityProfile celebrity = celebrityRepository.getProfile(msgData.getCelebrityCode());
                if (celebrity != null) {
                    holder.getCelebrityArrow().setVisibility(View.VISIBLE);
                    holder.getCelebrityProfileLayout().setVisibility(View.VISIBLE);
                    holder.getCelebrityName().setVisibility(View.VISIBLE);
                    holder.getCelebrityProfile().setImageUrl(celebrity.getProfileThumbnailImage(), imageLoader);
                    holder.getCelebrityName().setText(celebrity.getLocalizedName());
                }
            }

            // The message date is shown relative to now, using AppUtil.formatRelativeDate with the
            // activity's context.
            String time = AppUtil.formatRelativeDate(activity.context, msgData.getDate());
            holder.getCreateAt().setText(time);

            //UserProfile
            holder.getProfile().setTag(msgData);
            // The tag set just above lets the shared listener tell which message's profile was
            // tapped.
            holder.getProfile().setOnClickListener(activity.clickListener);

            // The default image is set before the URL load below, so it covers the view while the
            // load is pending.
            holder.getProfile().setDefaultImageResId(R.drawable.img_profile_default);
            if (!TextUtils.isEmpty(msgData.getUserProfileThumbnailImage())) {
                holder.getProfile().setImageUrl(msgData.getUserProfileThumbnailImage(), imageLoader);
            } else {
                // With no thumbnail URL, the placeholder drawable is decoded and set directly, so
                // the view does not keep a previous row's image.
                Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_profile_default);
                holder.getProfile().setImageBitmap(defaultBitmap, imageLoader);
            }
            // Frame
            if (!TextUtils.isEmpty(msgData.getUserDecoThumbnailImage())) {
                // The decoration frame is shown only when a frame URL exists and is hidden
                // otherwise.
                holder.getProfileDeco().setImageUrl(msgData.getUserDecoThumbnailImage(), imageLoader);
                holder.getProfileDeco().setVisibility(View.VISIBLE);
            } else {
                holder.getProfileDeco().setVisibility(View.GONE);
            }

            // NickName
            if (TextUtils.isEmpty(msgData.getNick())) {
                // An empty or null nickname falls back to the no_nickname string.
                holder.getNickname().setText(activity.getResources().getString(R.string.no_nickname));
            } else {
                holder.getNickname().setText(msgData.getNick());
            }
            holder.getNickname().setTag(msgData);
            holder.getNickname().setOnClickListener(activity.clickListener);

            // A non-empty celebrity message id marks a reply to a celebrity message. The
            // multi-line body is hidden, and the one-line body and the link box are shown.
            if (!msgData.getCelebrityMessageId().isEmpty()) {
                holder.getMsg().setVisibility(View.GONE);
                holder.getMsgLine1().setVisibility(View.VISIBLE);
                // Base link text is the stored celebrity message when it has text or when there is
                // no celebrity code. Otherwise it is the my_message_detail_star_msg_empty string
                // filled with the celebrity's localized name, or the empty stored text if no
                // profile is found.
                holder.getLinkLayout().setVisibility(View.VISIBLE);
                // Link Message
                if ((!msgData.getCelebrityMessage().isEmpty()) || (msgData.getCelebrityCode().isEmpty())) {
                    holder.getLinkMsg().setText(msgData.getCelebrityMessage());
                } else {
                    CelebrityRepository celebrityRepository = CelebrityRepository.getInstance();
                    CelebrityProfile celebrity = celebrityRepository.getProfile(msgData.getCelebrityCode());
                    holder.getLinkMsg().setText(celebrity != null ? activity.getString(R.string.my_message_detail_star_msg_empty, celebrity.getLocalizedName()) : msgData.getCelebrityMessage());
                }
                // Link Message Type
                if (msgData.getCelebrityMessageType() == 0) {
                    // The type chain then overrides the base text. Types 0, 2, 3, 5 and 7 to 10
                    // use fixed strings. Types 11, 12 and 13 use the celebrity name, but only when
                    // a profile is found. Types 1, 4, 6 and any other value keep the base text.
                    // For example, type 8 shows msg_list_msg_type_rank2 whatever was stored.
                    holder.getLinkMsg().setText(activity.getString(R.string.msg_list_link_delete_popup_message));
                } else if (msgData.getCelebrityMessageType() == 1) {
                } else if (msgData.getCelebrityMessageType() == 2) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_bg);
                } else if (msgData.getCelebrityMessageType() == 3) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_profile);
                } else if (msgData.getCelebrityMessageType() == 4) {
                } else if (msgData.getCelebrityMessageType() == 5) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_secret);
                } else if (msgData.getCelebrityMessageType() == 7) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_rank1);
                } else if (msgData.getCelebrityMessageType() == 8) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_rank2);
                } else if (msgData.getCelebrityMessageType() == 9) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_rank3);
                } else if (msgData.getCelebrityMessageType() == 10) {
                    holder.getLinkMsg().setText(R.string.msg_list_msg_type_new_record);
                } else if (msgData.getCelebrityMessageType() == 11) {
                    CelebrityRepository celebrityRepository = CelebrityRepository.getInstance();
                    CelebrityProfile celebrity = celebrityRepository.getProfile(msgData.getCelebrityCode());
                    if (celebrity != null) {
                        holder.getLinkMsg().setText(activity.getString(R.string.timeline_star_signin, celebrity.getLocalizedName()));
                    }
                } else if ((msgData.getCelebrityMessageType() == 12) || (msgData.getCelebrityMessageType() == 13)) {
                    CelebrityRepository celebrityRepository = CelebrityRepository.getInstance();
                    CelebrityProfile celebrity = celebrityRepository.getProfile(msgData.getCelebrityCode());
                    if (celebrity != null) {
                        holder.getLinkMsg().setText(activity.getString(R.string.timeline_star_readmsg_1, celebrity.getLocalizedName()));
                    }
                }
                // Expiry is checked last, so an expired link shows the delete-popup message
                // whatever its type.
                if (msgData.isExpired()) {
                    holder.getLinkMsg().setText(R.string.msg_list_link_delete_popup_message);
                }
            } else {
                // A plain message uses the multi-line body and hides the one-line body and the
                // link box.
                holder.getMsg().setVisibility(View.VISIBLE);
                holder.getMsgLine1().setVisibility(View.GONE);
                holder.getLinkLayout().setVisibility(View.GONE);
            }

            // 별 배달 포인트
            holder.getPoint().setText(AppUtil.formatNumberWithCommas(Long.valueOf(msgData.getTotalPoint())) + activity.getResources().getString(R.string.fan_rank_list_list_point));
            // 사진/음성/선물
            String message = "";
            // The label string started above collects a label for each attachment present (image,
            // voice, gift), joined by ", ". An image plus a gift gives "<image label>, <gift
            // label>". The thumbnail appears only for a non-null upload with a non-empty URL; an
            // expired one shows a fixed expired drawable instead of loading the URL.
            if (msgData.getImageUserUpload() != null) {
                if (!msgData.getImageUserUpload().thumbnailUrl.isEmpty()) {
                    message = activity.getResources().getString(R.string.msg_list_my_image);
                    holder.getThumb().setVisibility(View.VISIBLE);
                    if (msgData.isExpired()) {
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_fanzok_pic_exp);
                        holder.getThumb().setImageBitmap(defaultBitmap, imageLoader);
                    } else {
                        holder.getThumb().setDefaultImageResId(R.drawable.img_photo_default);
                        holder.getThumb().setImageUrl(msgData.getImageUserUpload().thumbnailUrl, imageLoader);
                    }
                } else {
                    holder.getThumb().setVisibility(View.GONE);
                }
            } else {
                holder.getThumb().setVisibility(View.GONE);
            }

            // When the voice icon is shown, the thumbnail's left margin becomes
            // msg_list_fan_list_thumb_margin_left; otherwise it is msg_list_fan_list_thumb_margin.
            // All three branches set it, so recycled rows don't keep the wrong margin.
            if (msgData.getVoiceUserUpload() != null) {
                if (!msgData.getVoiceUserUpload().label.isEmpty()) {
                    if (!TextUtils.isEmpty(message)) message += ", ";
                    message += activity.getResources().getString(R.string.celebrity_msg_list_filter_audio);
                    holder.getVoice().setVisibility(View.VISIBLE);
                    if (msgData.isExpired()) {
                        holder.getVoice().setImageResource(R.drawable.img_fanzok_voice_exp);
                    } else {
                        holder.getVoice().setImageResource(R.drawable.img_fanzok_voice);
                    }
                    MarginLayoutParams params = (MarginLayoutParams) holder.getThumb().getLayoutParams();
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.msg_list_fan_list_thumb_margin_left);

                } else {
                    holder.getVoice().setVisibility(View.GONE);
                    MarginLayoutParams params = (MarginLayoutParams) holder.getThumb().getLayoutParams();
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.msg_list_fan_list_thumb_margin);
                }
            } else {
                holder.getVoice().setVisibility(View.GONE);
                MarginLayoutParams params = (MarginLayoutParams) holder.getThumb().getLayoutParams();
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.msg_list_fan_list_thumb_margin);
            }

            // The gift shows only with a non-empty image URL, and its count gets an "x" prefix:
            // usedCount 3 shows "x3".
            if (msgData.getVisibleImage() != null) {
                if (!msgData.getVisibleImage().imageUrl.isEmpty()) {
                    if (!TextUtils.isEmpty(message)) message += ", ";
                    message += activity.getResources().getString(R.string.fan_rank_popup_detail_gift);
                    holder.getGiftLayout().setVisibility(View.VISIBLE);
                    holder.getGift().setImageUrl(msgData.getVisibleImage().imageUrl, imageLoader);
                    holder.getGiftCount().setText("x" + msgData.getVisibleImage().usedCount);
                } else {
                    holder.getGiftLayout().setVisibility(View.GONE);
                }
            } else {
                holder.getGiftLayout().setVisibility(View.GONE);
            }

            // The colour is reset to normal on every row. Text priority is the message body first.
            // Next come the attachment labels plus a space and the attack string, in the pressed
            // colour. Otherwise the text is blank. Both body views get the same text because the
            // link branch above keeps only one of them visible.
            int color = activity.getResources().getColor(R.color.gimme_star_category_title_detail_text_normal);


            if (!TextUtils.isEmpty(msgData.getMessage())) {
                holder.getMsg().setText(msgData.getMessage());
                holder.getMsgLine1().setText(msgData.getMessage());
            } else if (!TextUtils.isEmpty(message)) {
                color = activity.getResources().getColor(R.color.gimme_star_category_title_detail_text_pressed);
                message += " ";
                message += activity.getResources().getString(R.string.attack);
                holder.getMsg().setText(message);
                holder.getMsgLine1().setText(message);
            } else {
                holder.getMsg().setText("");
                holder.getMsgLine1().setText("");
            }

            holder.getMsg().setTextColor(color);
            holder.getMsgLine1().setTextColor(color);


            // The checked mark follows isMessageChecked and is cleared on rows where it is false.
            holder.getChecked().setVisibility(msgData.isMessageChecked() ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }
}
