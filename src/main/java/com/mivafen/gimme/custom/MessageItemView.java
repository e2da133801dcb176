/*
 * Renders one timeline entry from a Message2 into a single inflated layout, reaching its child
 * views through a FanViewHolder. setMessage is the entry point: it rejects null and types outside
 * 1–18, looks up the sender's CelebrityProfile, resets the holder and dispatches by type to the
 * sign-in, read-receipt, scrap or general binder, then fills the shared footer with time and reply
 * count. The scrap binder recurses into the general binder for the embedded message. The general
 * binder picks which media blocks are visible, and later blocks can overwrite the pager set by
 * earlier ones. lastMessage carries the previously bound message, so rebinding the same id keeps
 * the existing media pager.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.FanViewHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.GameCache;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

/**
 * A FrameLayout that hosts the inflated entry layout. One instance can be rebound to many messages
 * through setMessage, so most branches set a view's visibility for both outcomes instead of
 * relying on what an earlier bind left behind.
 */
public class MessageItemView extends FrameLayout {
    /**
     * Context given at construction, used for resources, text appearances and localized game
     * names.
     */
    Context context;
    /**
     * Holder built over this view in inflateLayout; every read and write of a child view goes
     * through it, and getWrapper exposes it.
     */
    FanViewHolder wrapper;
    /**
     * Callback passed in at construction.
     */
    FeedActionListener listener;
    /**
     * Decoded once per view and shared as the fallback bitmap for game thumbnails and icons whose
     * URL is empty.
     */
    Bitmap defaultPhoto;
    /**
     * Read by setMessage on each bind, so a change made through setUseReply only shows on the next
     * setMessage call.
     */
    private boolean useReply;
    /**
     * Message from the previous setMessage call. It is assigned only at the end of setMessage, so
     * during binding it still holds the old entry, which lets bindMessage detect a rebind of the
     * same id.
     */
    private Message2 lastMessage;

    /**
     * Field initializers, including every click listener below, run right after super(context) and
     * before this body, so all listeners exist before any view is bound.
     */
    public MessageItemView(Context context, FeedActionListener listener) {
        super(context);

        this.useReply = false;
        this.context = context;
        this.listener = listener;

        // Decoded before inflation so defaultPhoto is ready for any later bind.
        defaultPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.img_photo_default);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout as a child of this FrameLayout and
        // returns this view itself, so the holder is built over the whole entry.
        View view = inflater.inflate(R.layout.custom_celebrity_message, this, true);
        wrapper = new FanViewHolder(view);
    }

    /**
     * Type 11: shows the sign-in strip with the celebrity's thumbnail and a localized sentence
     * whose name part is bold, enlarged and colored. The read-message line under it is hidden.
     */
    private void bindSignin(Message2 message, CelebrityProfile profile) {
        wrapper.getStarSigninLayout().setVisibility(View.VISIBLE);
        wrapper.getStarSigninProfile().setDefaultImageResId(R.drawable.img_profile_default);
        wrapper.getStarSigninProfile().setImageUrl(profile.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());

        // The resource is formatted with the name, passed through Html.fromHtml and flattened with
        // toString, so markup is dropped and the span offsets below refer to the plain text that
        // is displayed.
        String MESSAGE = Html.fromHtml(getResources().getString(R.string.timeline_star_signin, profile.getLocalizedName())).toString();
        // indexOf returns the first occurrence, so if the name also appears earlier in the
        // template text, that earlier match is styled. An absent name gives -1.
        int POSITION = MESSAGE.indexOf(profile.getLocalizedName());
        int END_POSITION = POSITION + profile.getLocalizedName().length();

        SpannableString spannable = new SpannableString(MESSAGE);
        // Spans apply only when the name is non-empty, is found, and ends strictly before the
        // text's end. For a 20-character text with the name at index 5 and length 4, END_POSITION
        // is 9 < 20 and the spans apply; a name ending at index 20 fails 20 < 20 and stays
        // unstyled.
        if (!TextUtils.isEmpty(profile.getLocalizedName()) && (POSITION >= 0 && END_POSITION < spannable.length())) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The relative size multiplies the TextView's current text size for the name range
            // only.
            spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // BufferType.SPANNABLE keeps the spans in the stored text.
        wrapper.getStarSigninText().setText(spannable, TextView.BufferType.SPANNABLE);
        wrapper.getStarReadMsgText().setVisibility(View.GONE);
    }

    /**
     * Types 12 and 13: reuses the sign-in strip and adds the read-message line below it, tagged
     * with the message and wired to readMsgClickListener. Type 12 names the celebrity and
     * describes the detail message; type 13 also highlights the read count. Any other type would
     * get only the strip and the tagged line.
     */
    private void bindReadMsg(Message2 message, CelebrityProfile profile) {
        String MESSAGE;
        int POSITION;
        int END_POSITION;
        int POSITION_TIME;
        int END_TIME_POSITION;

        wrapper.getStarSigninLayout().setVisibility(View.VISIBLE);
        wrapper.getStarSigninProfile().setDefaultImageResId(R.drawable.img_profile_default);
        wrapper.getStarSigninProfile().setImageUrl(profile.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
        // Set to VISIBLE here; the type 12 branch can still turn it INVISIBLE further down.
        wrapper.getStarReadMsgText().setVisibility(View.VISIBLE);

        wrapper.getStarReadMsgText().setTag(message);
        wrapper.getStarReadMsgText().setOnClickListener(readMsgClickListener);

        if (message.getType() == 12) {
            String NAME = profile.getLocalizedName();
            // Unlike bindSignin, the template is used as getString returns it, without
            // Html.fromHtml, so offsets are taken on that string directly.
            MESSAGE = getResources().getString(R.string.timeline_star_readmsg_1, NAME);
            POSITION = MESSAGE.indexOf(NAME);
            END_POSITION = POSITION + NAME.length();

            SpannableString spannable = new SpannableString(MESSAGE);
            // Same bounds rule as bindSignin: the name must be found and have at least one
            // character after it.
            if (!TextUtils.isEmpty(NAME) && (POSITION >= 0 && END_POSITION < spannable.length())) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wrapper.getStarSigninText().setText(spannable, TextView.BufferType.SPANNABLE);

            // With no detail the line becomes INVISIBLE rather than GONE, so it still takes its
            // space in the layout.
            if(message.messageDetail == null) {
                wrapper.getStarReadMsgText().setVisibility(View.INVISIBLE);
            } else {
                wrapper.getStarReadMsgText().setVisibility(View.VISIBLE);
                // A detail with text is shown through the first extension string; a detail with
                // empty text falls back to the second one, built from the detail's nickname.
                if (!TextUtils.isEmpty(message.messageDetail.getMessage())) {
                    wrapper.getStarReadMsgText().setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_1, message.messageDetail.getMessage())));
                } else {
                    wrapper.getStarReadMsgText().setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_2, message.messageDetail.getNick())));
                }
            }
        } else if (message.getType() == 13) {
            // TIME is the read count formatted by its own resource, then searched for inside
            // MESSAGE, which receives the count as a plain decimal string. If the two renderings
            // differ, indexOf returns -1 and the count stays unstyled.
            String TIME = getResources().getString(R.string.timeline_star_readmsg_count, message.getReadCnt());
            String NAME = profile.getLocalizedName();
            MESSAGE = getResources().getString(R.string.timeline_star_readmsg_2, NAME, Integer.toString(message.getReadCnt()));
            POSITION = MESSAGE.indexOf(NAME);
            END_POSITION = POSITION + NAME.length();
            POSITION_TIME = MESSAGE.indexOf(TIME);
            END_TIME_POSITION = POSITION_TIME + TIME.length();

            SpannableString spannable = new SpannableString(MESSAGE);
            if (!TextUtils.isEmpty(NAME) && (POSITION >= 0 && END_POSITION < spannable.length())) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The count gets the same three spans as the name, under the same bounds rule.
            if (!TextUtils.isEmpty(TIME) && (POSITION_TIME >= 0 && END_TIME_POSITION < spannable.length())) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION_TIME, END_TIME_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION_TIME, END_TIME_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION_TIME, END_TIME_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wrapper.getStarSigninText().setText(spannable, TextView.BufferType.SPANNABLE);
            // Type 13 fills the read line from the message's own nickname, not from messageDetail.
            wrapper.getStarReadMsgText().setText(Html.fromHtml(getResources().getString(R.string.timeline_star_readmsg_ext_2, message.getNick())));
        }
    }

    /**
     * Types 15 through 18 count as notices; setMessage hides the reply count and reply button for
     * them.
     */
    private boolean isNoticeType(Message2 message) {
        if (message.getType() == 15 || message.getType() == 16
                || message.getType() == 17 || message.getType() == 18)
            return true;
        return false;
    }

    /**
     * Type 14: shows a header naming the scrapping celebrity and the celebrity whose message was
     * scrapped, then renders the embedded message through bindMessage under the scrapped
     * celebrity's profile. Nothing is shown when the embedded message is null or its code is not
     * found in CelebrityRepository.
     */
    private void bindScrap(Message2 message, CelebrityProfile profile) {
        if (message.getScrapMessage() != null) {
            CelebrityProfile scrapProfile = CelebrityRepository.getInstance().getProfile(message.getScrapMessage().getCode());
            // Returning here skips both the header and the embedded body, leaving only the footer
            // that setMessage adds.
            if (scrapProfile == null)
                return;

            wrapper.getScrapLayout().setVisibility(View.VISIBLE);
            wrapper.getScrapProfile().setDefaultImageResId(R.drawable.img_profile_default);
            // The header avatar and its tag use the outer profile, not scrapProfile, so
            // scrapClickListener receives the scrapping celebrity.
            wrapper.getScrapProfile().setImageUrl(profile.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
            wrapper.getScrapProfile().setOnClickListener(scrapClickListener);
            wrapper.getScrapProfile().setTag(profile);

            // Formatted with both names and flattened through Html.fromHtml, so offsets refer to
            // the displayed text.
            String MESSAGE = Html.fromHtml(getResources().getString(R.string.scrap_description, profile.getLocalizedName(), scrapProfile.getLocalizedName())).toString();

            int POSITION = MESSAGE.indexOf(profile.getLocalizedName());
            int END_POSITION = POSITION + profile.getLocalizedName().length();
            // Each name is located by its first occurrence, so two identical names resolve to the
            // same index and only that one range is styled.
            int POSITION_1 = MESSAGE.indexOf(scrapProfile.getLocalizedName());
            int END_POSITION_1 = POSITION_1 + scrapProfile.getLocalizedName().length();

            SpannableString spannable = new SpannableString(MESSAGE);
            if (!TextUtils.isEmpty(profile.getLocalizedName()) && (POSITION >= 0 && END_POSITION < spannable.length())) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION, END_POSITION, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(scrapProfile.getLocalizedName()) && (POSITION_1 >= 0 && END_POSITION_1 < spannable.length())) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), POSITION_1, END_POSITION_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.0769231f), POSITION_1, END_POSITION_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_timeline_star_signin_1)), POSITION_1, END_POSITION_1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            wrapper.getScrapText().setText(spannable, TextView.BufferType.SPANNABLE);

            // The scrapped message is shown below with the selection of the outer message
            message.getScrapMessage().selectedIndex = message.selectedIndex;
            // The embedded message fills the main body views of the same holder below the header;
            // the outer message's own text and media fields are not rendered.
            bindMessage(message.getScrapMessage(), scrapProfile);
        }
    }

    /**
     * Renders the general case (types 1–10, 15–18 and a scrap's body): author header, recipient or
     * nickname, text, one single-media block, type label, voice, video, pager and publicity cards.
     * Steps run in a fixed order and several write the same views, so a later step wins: the
     * single third-party card can re-show the game layer, and item-shop and shop publicity replace
     * the pager adapter set earlier.
     */
    private void bindMessage(Message2 message,  final CelebrityProfile profile) {
        // A game message is a type 1 message carrying a non-empty client id; getClientId must not
        // return null here. The flag is used only for the type label.
        boolean isGameMsg = message.getType() == 1 && !message.getClientId().isEmpty();

        wrapper.getProfileBg().setVisibility(View.VISIBLE);
        wrapper.getProfile().setDefaultImageResId(R.drawable.img_profile_default);
        wrapper.getProfile().setImageUrl(profile.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
        wrapper.getProfile().setOnClickListener(profileClickListener);
        wrapper.getProfile().setTag(profile);

        // The icon shows when CodeManager holds this celebrity's code.
        wrapper.getGimmeIcon().setVisibility(CodeManager.getInstance().containsCode(profile.getCode()) ? View.VISIBLE : View.GONE);
        wrapper.getName().setText(profile.getLocalizedName());
        wrapper.getName().setOnClickListener(profileClickListener);
        wrapper.getName().setTag(profile);

        // Without a team name the group row is hidden and the top margins are half of dip27 and
        // dip19; with a team they are dip7 and dip3.
        if (TextUtils.isEmpty(profile.getLocalizedTeam())) {
            wrapper.getGroup().setVisibility(View.GONE);
            ((MarginLayoutParams) wrapper.getNameLayout().getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dip27) / 2;
            ((MarginLayoutParams) wrapper.getStarBg().getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dip19) / 2;
        } else {
            wrapper.getGroup().setVisibility(View.VISIBLE);
            wrapper.getGroup().setText(profile.getLocalizedTeam());
            ((MarginLayoutParams) wrapper.getNameLayout().getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dip7);
            ((MarginLayoutParams) wrapper.getStarBg().getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.dip3);
        }

        // With no nickname the entry is either the celebrity's own post or one addressed to
        // another celebrity through toCode; with a nickname the nickname label and arrow are shown
        // and the recipient badge is hidden.
        if (TextUtils.isEmpty(message.getNick())) {
            wrapper.getNicknameFan().setVisibility(View.GONE);
            // getToCode must be non-null. An empty code hides the arrow and recipient badge and
            // lets name and group use twice the dip110 width, since the badge no longer shares the
            // row.
            if (message.getToCode().isEmpty()) {
                wrapper.getTriangle().setVisibility(View.GONE);
                wrapper.getStarBg().setVisibility(View.GONE);
                wrapper.getName().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110) * 2);
                wrapper.getGroup().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110) * 2);
            } else {
                // The recipient profile is dereferenced right away, so toCode must resolve in
                // CelebrityRepository. Name and group then shrink to one dip110 to leave room for
                // the badge.
                final CelebrityProfile starProfile = CelebrityRepository.getInstance().getProfile(message.getToCode());

                wrapper.getTriangle().setVisibility(View.VISIBLE);
                wrapper.getTriangle().setImageResource(R.drawable.img_arrow_blue);
                wrapper.getStarBg().setVisibility(View.VISIBLE);
                wrapper.getStarBg().setTag(starProfile);
                wrapper.getStarBg().setOnClickListener(profileClickListener);
                wrapper.getProfileStar().setImageUrl(starProfile.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
                wrapper.getNameStar().setText(starProfile.getLocalizedName());
                wrapper.getName().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110));
                wrapper.getGroup().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110));
            }
        } else {
            wrapper.getStarBg().setVisibility(View.GONE);
            wrapper.getTriangle().setVisibility(View.VISIBLE);
            wrapper.getNicknameFan().setVisibility(View.VISIBLE);

            String nicknameA;
            boolean canClick;
            // Ownership compares MyProfile's user id with the message's; the own case shows a
            // fixed label with the red arrow, any other author shows the nickname with the blue
            // arrow.
            if (MyProfile.getInstance().getUserId().equals(message.getUserId())) {
                wrapper.getTriangle().setImageResource(R.drawable.img_arrow_red);
                wrapper.getNicknameFan().setText(getResources().getString(R.string.msg_list_my_nickname));
                wrapper.getNicknameFan().setTextAppearance(context, R.style.msg_list_my_nickname_me_text);
                // Own messages to the default "gimme" account are not clickable
                canClick = !profile.getCode().equals("gimme");
            } else {
                wrapper.getTriangle().setImageResource(R.drawable.img_arrow_blue);
                nicknameA = TextUtils.isEmpty(message.getNick()) ? getResources().getString(R.string.no_nickname) : message.getNick();
                wrapper.getNicknameFan().setText(nicknameA);
                wrapper.getNicknameFan().setTextAppearance(context, R.style.msg_list_my_nickname_text);
                canClick = true;
            }

            // When clicks are disabled only the listener is cleared; the tag from an earlier bind
            // stays on the view.
            if (canClick) {
                wrapper.getNicknameFan().setTag(message);
                wrapper.getNicknameFan().setOnClickListener(nicknameClickListener);
            } else {
                wrapper.getNicknameFan().setOnClickListener(null);
            }

            wrapper.getName().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110));
            wrapper.getGroup().setMaxWidth(getResources().getDimensionPixelSize(R.dimen.dip110));
        }

        // Non-empty text is tagged with the message for textClickListener. Type 5 is wrapped in
        // double quotes and never truncated; other types stop at 5 lines. The view must be an
        // EllipsizingTextView or the cast fails.
        if (TextUtils.isEmpty(message.getMessage())) {
            wrapper.getListMsgCount().setVisibility(View.GONE);
        } else {
            wrapper.getListMsgCount().setVisibility(View.VISIBLE);
            wrapper.getListMsgCount().setTag(message);
            wrapper.getListMsgCount().setOnClickListener(textClickListener);
            if (message.getType() == 5) {
                wrapper.getListMsgCount().setText("\"" + message.getMessage() + "\"");
                ((EllipsizingTextView) wrapper.getListMsgCount()).setMaxLines(Integer.MAX_VALUE);
            } else {
                wrapper.getListMsgCount().setText(message.getMessage());
                ((EllipsizingTextView) wrapper.getListMsgCount()).setMaxLines(5);
            }
        }

        // Handles zero or one image here; two or more go to the pager further down. Type 2 uses
        // the background-style view, type 3 the profile-style view, types 7–10 the game card and
        // every other type the plain thumbnail, and each branch hides the containers it does not
        // use.
        if (message.isImage() && message.getOriginalImages().size() <= 1) {
            if (message.getType() == 2) {
                wrapper.getListProfileBg().setDefaultImageResId(R.drawable.img_photo_default);
                wrapper.getListProfileBg().setImageUrl(message.getThumbnailImageUrl(), ImageLoaderHolder.getImageLoader());
                wrapper.getListProfileBg().setOnClickListener(imageClickListener);
                wrapper.getListProfileBg().setTag(message);

                wrapper.getListThumbLayout().setVisibility(View.GONE);
                wrapper.getImageDisLayout().setVisibility(View.GONE);
                wrapper.getListProfileLayout().setVisibility(View.GONE);
                wrapper.getListProfileBgLayout().setVisibility(View.VISIBLE);
                wrapper.getGameLayer().setVisibility(View.GONE);
            }
            else if (message.getType() == 3) {
                wrapper.getListProfile().setDefaultImageResId(R.drawable.img_photo_default);
                wrapper.getListProfile().setImageUrl(message.getThumbnailImageUrl(), ImageLoaderHolder.getImageLoader());
                wrapper.getListProfile().setOnClickListener(imageClickListener);
                wrapper.getListProfile().setTag(message);

                wrapper.getListThumbLayout().setVisibility(View.GONE);
                wrapper.getImageDisLayout().setVisibility(View.GONE);
                wrapper.getListProfileLayout().setVisibility(View.VISIBLE);
                wrapper.getListProfileBgLayout().setVisibility(View.GONE);
                wrapper.getGameLayer().setVisibility(View.GONE);
            }
            else {
                if (message.getType() == 7 || message.getType() == 8
                        || message.getType() == 9 || message.getType() == 10) {
                    // The game is looked up by the message's client id and used without a null
                    // check, so GameCache must already hold it.
                    Game game = GameCache.getInstance().getGame(message.getClientId());

                    wrapper.getGameLayer().setVisibility(View.VISIBLE);
                    wrapper.getGameThumb().setDefaultImageResId(R.drawable.img_photo_default);
                    // An empty thumbnail URL falls back to the shared defaultPhoto bitmap; the
                    // icon below follows the same rule.
                    if (!TextUtils.isEmpty(message.getThumbnailImageUrl())) {
                        wrapper.getGameThumb().setImageUrl(message.getThumbnailImageUrl(), ImageLoaderHolder.getImageLoader());
                    } else {
                        wrapper.getGameThumb().setImageBitmap(defaultPhoto, ImageLoaderHolder.getImageLoader());
                    }

                    wrapper.getGameIcon().setDefaultImageResId(R.drawable.img_photo_default);
                    if (!TextUtils.isEmpty(game.getIconImage())) {
                        wrapper.getGameIcon().setImageUrl(game.getIconImage(), ImageLoaderHolder.getImageLoader());
                    } else {
                        wrapper.getGameIcon().setImageBitmap(defaultPhoto, ImageLoaderHolder.getImageLoader());
                    }

                    wrapper.getGameName().setText(game.getLocalizedName(context));
                    // The start button carries the client id as its tag for photoClickListener.
                    wrapper.getGameStart().setOnClickListener(photoClickListener);
                    wrapper.getGameStart().setTag(message.getClientId());

                    wrapper.getListThumbLayout().setVisibility(View.GONE);
                    wrapper.getImageDisLayout().setVisibility(View.GONE);
                    wrapper.getListProfileLayout().setVisibility(View.GONE);
                    wrapper.getListProfileBgLayout().setVisibility(View.GONE);
                } else {
                    wrapper.getListProfileLayout().setVisibility(View.GONE);
                    wrapper.getListProfileBgLayout().setVisibility(View.GONE);
                    wrapper.getGameLayer().setVisibility(View.GONE);

                    // The placeholder layout replaces the thumbnail when there is no original
                    // image URL, or when a type 5 message belongs to someone other than the
                    // current user; the same ownership test also hides voice, video and pager
                    // below.
                    if (TextUtils.isEmpty(message.getOriginalImageUrl()) || (!MyProfile.getInstance().getUserId().equals(message.getUserId()) && message.getType() == 5)) {
                        wrapper.getListThumbLayout().setVisibility(View.GONE);
                        wrapper.getImageDisLayout().setVisibility(View.VISIBLE);
                    } else {
                        wrapper.getListThumb().setDefaultImageResId(R.drawable.img_photo_default);
                        wrapper.getListThumb().setImageUrl(message.getThumbnailImageUrl(), ImageLoaderHolder.getImageLoader());
                        wrapper.getListThumb().setOnClickListener(imageClickListener);
                        wrapper.getListThumb().setTag(message);

                        wrapper.getListThumbLayout().setVisibility(View.VISIBLE);
                        wrapper.getImageDisLayout().setVisibility(View.GONE);
                        // The link bar is hidden first and shown again only when the message has a
                        // link, so a reused view does not keep a bar from an earlier bind.
                        wrapper.getListThumbBottom().setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(message.getLink())) {
                            wrapper.getListThumbBottom().setVisibility(View.VISIBLE);
                            wrapper.getListThumbBottom().setOnClickListener(goClickListener);
                            wrapper.getListThumbBottom().setTag(message);
                            wrapper.getListCelebrityName().setText(message.getLinkMessage());
                            wrapper.getListCelebrityName().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp17));
                            wrapper.getListCelebrityFollow().setBackgroundResource(R.drawable.btn_popup_no);
                            wrapper.getListCelebrityFollowText().setText("GO");
                            wrapper.getListCelebrityFollowText().setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Not a single-image case: every single-image container and the game card are hidden.
            wrapper.getListThumbLayout().setVisibility(View.GONE);
            wrapper.getImageDisLayout().setVisibility(View.GONE);
            wrapper.getListProfileLayout().setVisibility(View.GONE);
            wrapper.getListProfileBgLayout().setVisibility(View.GONE);
            wrapper.getGameLayer().setVisibility(View.GONE);
        }

        // Labels types 2, 3, 4, 5 and 7–10, or a game message, whose label is the client's
        // localized name followed by a fixed suffix; getClientInfo must be non-null then. Every
        // other type hides the label layer.
        boolean isShowTypeText = false;
        if (message.getType() == 2) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_bg);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 3) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_profile);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 4) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_status);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 5) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_secret);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 7) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_rank1);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 8) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_rank2);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 9) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_rank3);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (message.getType() == 10) {
            wrapper.getTypeText().setText(R.string.msg_list_msg_type_new_record);
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }
        else if (isGameMsg) {
            wrapper.getTypeText().setText(message.getClientInfo().getLocalizedName(context) + context.getString(R.string.msg_list_msg_type_game_message));
            wrapper.getTypeText().setTextAppearance(context, R.style.style_timeline_type_text);
            isShowTypeText = true;
        }

        wrapper.getTypeLayer().setVisibility(isShowTypeText ? View.VISIBLE : View.GONE);

        // Both voice layouts start hidden so at most one of them ends up visible.
        wrapper.getVoiceLayout().setVisibility(View.GONE);
        wrapper.getVoiceDisLayout().setVisibility(View.GONE);
        if (message.isVoice()) {
            // The disabled layout shows when the voice file is missing or the message is someone
            // else's type 5; otherwise the frame is tagged for audioClickListener and the player
            // receives the total duration.
            if (TextUtils.isEmpty(message.getVoiceFile()) || (!MyProfile.getInstance().getUserId().equals(message.getUserId()) && message.getType() == 5)) {
                wrapper.getVoiceDisLayout().setVisibility(View.VISIBLE);
            } else {
                wrapper.getVoiceLayout().setVisibility(View.VISIBLE);
                wrapper.getVoiceFrame().setTag(message);
                wrapper.getVoiceFrame().setOnClickListener(audioClickListener);
                wrapper.getVoice().setTotalDuration(message.getVoiceFileDuration());
            }
        }

        // Checked in order: the type 5 ownership test, then a movie with a file, then any
        // thumbnail list. The third case shows the first thumbnail with the play overlay whether
        // or not the message is a movie.
        if (!MyProfile.getInstance().getUserId().equals(message.getUserId()) && message.getType() == 5) {
            wrapper.getVideoLayer().setVisibility(View.GONE);
        } else if (message.isMovie() && !TextUtils.isEmpty(message.getMovieFile())) {
            wrapper.getVideoLayer().setVisibility(View.VISIBLE);
            wrapper.getVideoLayer().setTag(message);

            wrapper.getVideoThumbnail().setVisibility(View.VISIBLE);
            wrapper.getVideoThumbnail().setImageUrl(message.getMovieFileThumbnail(), ImageLoaderHolder.getImageLoader());
            wrapper.getVideoPlay().setVisibility(View.VISIBLE);
            wrapper.getVideoInfo().setTag(message);
            wrapper.getVideoInfo().setOnClickListener(shareClickListener);
        } else if (!message.getThumbnailImages().isEmpty()){
            wrapper.getVideoLayer().setVisibility(View.VISIBLE);
            wrapper.getVideoLayer().setTag(message);

            wrapper.getVideoThumbnail().setVisibility(View.VISIBLE);
            wrapper.getVideoThumbnail().setImageUrl(message.getThumbnailImages().get(0), ImageLoaderHolder.getImageLoader());
            wrapper.getVideoPlay().setVisibility(View.VISIBLE);
            wrapper.getVideoInfo().setTag(message);
            wrapper.getVideoInfo().setOnClickListener(shareClickListener);
        } else {
            wrapper.getVideoLayer().setVisibility(View.GONE);
        }

        // The pager is used for two or more images, celebrity publicity entries or third-party
        // entries; a type 5 message from another user hides it. Type 16 gets the dip186 height,
        // every other type dip335.
        if ((message.isImage() && message.getOriginalImages().size() > 1) || message.getCelebrityPublicity().size() > 1 || message.getThirdPartyPublicity().size() > 1) {
            if (!MyProfile.getInstance().getUserId().equals(message.getUserId()) && message.getType() == 5) {
                wrapper.getPagerContainer().setVisibility(View.GONE);
            } else {
                wrapper.getPagerContainer().setVisibility(View.VISIBLE);
                wrapper.getPagerBottom().setVisibility(View.GONE);

                // The height is changed only when the container already has layout params.
                if (wrapper.getPagerContainer().getLayoutParams() != null) {
                    int HEIGHT = getResources().getDimensionPixelSize(message.getType() == 16 ? R.dimen.dip186 : R.dimen.dip335);
                    wrapper.getPagerContainer().getLayoutParams().height = HEIGHT;
                }

                // Reuse the pager when the same message is bound again
                if (lastMessage != null && lastMessage.getId() == message.getId()
                        && wrapper.getViewPager2().getAdapter() instanceof MediaPagerAdapter) {
                    // Reached when lastMessage has the same id and the pager already holds a
                    // MediaPagerAdapter, so pages and position are kept and only refresh runs. For
                    // a scrap, the inner message's id is compared with the previous outer message.
                    MediaPagerAdapter adapter = (MediaPagerAdapter) wrapper.getViewPager2().getAdapter();
                    if (adapter != null) {
                        adapter.refresh();
                    }
                } else {
                    // A different message gets a fresh adapter, reset to page 0 without animation.
                    MediaPagerAdapter adapter = new MediaPagerAdapter(this, context, message, ImageLoaderHolder.getImageLoader());
                    wrapper.getViewPager2().setAdapter(adapter);
                    wrapper.getViewPager2().setCurrentItem(0, false);
                    // The offscreen limit equals the page count, so every page stays created while
                    // the pager is shown; four images keep four pages.
                    wrapper.getViewPager2().setOffscreenPageLimit(adapter.getCount());

                    // setX exists from API 11; resetting it to 0 clears any horizontal offset left
                    // on the reused pager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        wrapper.getViewPager2().setX(0);

                    final SmartViewPager pagerX = wrapper.getViewPager2();
                    wrapper.getViewPager2().setOnPageChangeListener(new CelebrityPagerListener(this, adapter, pagerX));

                    adapter.refresh();
                }

                // A link adds the GO bar under the pager, tagged with the message for
                // goClickListener.
                if (!TextUtils.isEmpty(message.getLink())) {
                    wrapper.getPagerBottom().setVisibility(View.VISIBLE);
                    wrapper.getPagerBottom().setOnClickListener(goClickListener);
                    wrapper.getPagerBottom().setTag(message);
                    wrapper.getCelebrityName().setText(message.getLinkMessage());
                    wrapper.getCelebrityName().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp17));
                    wrapper.getCelebrityFollow().setBackgroundResource(R.drawable.btn_popup_no);
                    wrapper.getCelebrityFollowText().setText("GO");
                    wrapper.getCelebrityFollowText().setVisibility(View.VISIBLE);
                }
            }
        } else {
            wrapper.getPagerContainer().setVisibility(View.GONE);
        }

        // Exactly one celebrity publicity entry shows a single card instead of the pager, with the
        // profile used unchecked. The name gets dip215 max width without a team or dip140 with
        // one, and the follow button is selected when CodeManager holds the code, which is also
        // its tag.
        if (message.getCelebrityPublicity().size() == 1) {
            CelebrityProfile star = CelebrityRepository.getInstance().getProfile(message.getCelebrityPublicityAt(0));

            wrapper.getPublicityCelebrityLayer().setVisibility(View.VISIBLE);
            wrapper.getPublicityCelebrityThumb().setDefaultImageResId(R.drawable.img_photo_default);
            wrapper.getPublicityCelebrityThumb().setImageUrl((star.getProfileImage()), ImageLoaderHolder.getImageLoader());
            wrapper.getPublicityCelebrityThumb().setOnClickListener(rankClickListener);
            wrapper.getPublicityCelebrityThumb().setTag(star);
            wrapper.getPublicityCelebrityName().setText(star.getLocalizedName());
            if (TextUtils.isEmpty(star.getLocalizedTeam())) {
                wrapper.getPublicityCelebrityName().setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip215));
                wrapper.getCelebrityTeam().setVisibility(View.GONE);
            } else {
                wrapper.getPublicityCelebrityName().setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.dip140));
                wrapper.getCelebrityTeam().setVisibility(View.VISIBLE);
                wrapper.getCelebrityTeam().setText(star.getLocalizedTeam());
            }

            wrapper.getPublicityCelebrityFollow().setSelected(CodeManager.getInstance().containsCode(star.getCode()));
            wrapper.getPublicityCelebrityFollow().setOnClickListener(followClickListener);
            wrapper.getPublicityCelebrityFollow().setTag(star.getCode());
        }

        // Exactly one third-party entry shows the game card with the banner image. This runs after
        // the single-media block, so it re-shows the game layer even if that block hid it, and
        // overwrites the thumbnail and start-button tag.
        if (message.getThirdPartyPublicity().size() == 1) {
            Game game = GameCache.getInstance().getGame(message.getThirdPartyPublicityAt(0));

            wrapper.getGameLayer().setVisibility(View.VISIBLE);
            wrapper.getGameThumb().setDefaultImageResId(R.drawable.img_photo_default);
            wrapper.getGameThumb().setImageUrl(game.getBannerImage(), ImageLoaderHolder.getImageLoader());
            wrapper.getGameThumb().setOnClickListener(rankItemClickListener);
            wrapper.getGameThumb().setTag(game);
            wrapper.getGameIcon().setDefaultImageResId(R.drawable.img_photo_default);
            wrapper.getGameIcon().setImageUrl(game.getIconImage(), ImageLoaderHolder.getImageLoader());
            wrapper.getGameName().setText(game.getLocalizedName(context));
            wrapper.getGameStart().setOnClickListener(photoClickListener);
            wrapper.getGameStart().setTag(game.getClientId());
        }

        // Any item-shop publicity replaces whatever adapter the pager got above with an
        // ItemPagerAdapter at dip186 height, without the type 5 ownership test and with a new
        // adapter on every bind.
        if (message.getItemShopPublicity().size() > 0) {
            wrapper.getPagerContainer().setVisibility(View.VISIBLE);
            wrapper.getPagerBottom().setVisibility(View.GONE);

            if (wrapper.getPagerContainer().getLayoutParams() != null) {
                int HEIGHT = getResources().getDimensionPixelSize(R.dimen.dip186);
                wrapper.getPagerContainer().getLayoutParams().height = HEIGHT;
            }
            ItemPagerAdapter pagerAdapter = new ItemPagerAdapter(this, context, message, ImageLoaderHolder.getImageLoader());
            wrapper.getViewPager2().setAdapter(pagerAdapter);
            wrapper.getViewPager2().setCurrentItem(0, false);
            wrapper.getViewPager2().setOffscreenPageLimit(pagerAdapter.getCount());

            final SmartViewPager pagerX = wrapper.getViewPager2();
            wrapper.getViewPager2().setOnPageChangeListener(new GamePagerListener(this, pagerAdapter, pagerX));
            pagerAdapter.notifyDataSetChanged();
        }

        // Shop publicity runs last and, when present, replaces the item-shop adapter with a
        // GoodsPagerAdapter set up the same way.
        if (message.getShopPublicity().size() > 0) {
            wrapper.getPagerContainer().setVisibility(View.VISIBLE);
            wrapper.getPagerBottom().setVisibility(View.GONE);

            if (wrapper.getPagerContainer().getLayoutParams() != null) {
                int HEIGHT = getResources().getDimensionPixelSize(R.dimen.dip186);
                wrapper.getPagerContainer().getLayoutParams().height = HEIGHT;
            }
            GoodsPagerAdapter pagerAdapter = new GoodsPagerAdapter(this, context, message, ImageLoaderHolder.getImageLoader());
            wrapper.getViewPager2().setAdapter(pagerAdapter);
            wrapper.getViewPager2().setCurrentItem(0, false);
            wrapper.getViewPager2().setOffscreenPageLimit(pagerAdapter.getCount());

            final SmartViewPager pagerX = wrapper.getViewPager2();
            wrapper.getViewPager2().setOnPageChangeListener(new TeamPagerListener(this, pagerAdapter, pagerX));
            pagerAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(message.getLink())) {

        }
    }

    /**
     * A null message or a type outside 1–18 returns before any view is touched, so the previous
     * content stays and lastMessage is not updated; type 19 is ignored, while type 18 reaches
     * bindMessage and is treated as a notice in the footer.
     */
    public void setMessage(Message2 message) {
        // Only message types 1 to 18 are rendered
        if (message == null || message.getType() < 1 || message.getType() >= 19)
            return;

        // The binders dereference this profile, so the message code must resolve in
        // CelebrityRepository.
        final CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(message.getCode());

        // hideViews runs on the shared holder before dispatch; each binder then switches on the
        // views its type needs.
        wrapper.hideViews();

        if (message.getType() == 11) {
            bindSignin(message, profile);
        } else if (message.getType() == 12
                || message.getType() == 13) {
            bindReadMsg(message, profile);
        } else if (message.getType() == 14) {
            bindScrap(message, profile);
        } else {
            bindMessage(message, profile);
        }

        wrapper.getInfoLayout().setVisibility(View.VISIBLE);
        // The footer is filled for every accepted type, after the binder has run.
        String createTime = AppUtil.formatRelativeTime(context, message.getCreatedAt(), false);
        wrapper.getListCreateAt().setText(createTime);

        // Notices and entries whose code is "gimme" hide the reply count and button with
        // INVISIBLE, keeping their space.
        if(isNoticeType(message) || TextUtils.equals(message.getCode(), "gimme")) {
            wrapper.getListMsg().setVisibility(View.INVISIBLE);
            wrapper.getSendLetter().setVisibility(View.INVISIBLE);
        } else {
            wrapper.getListMsg().setVisibility(View.VISIBLE);

            // Joins the dot and reply label resources, a space and the reply count formatted by
            // AppUtil.
            String MESSAGE = getResources().getString(R.string.common_dot)
                    + getResources().getString(R.string.msg_list_reply) + " "
                    + AppUtil.formatNumberWithCommas(message.getReplyCnt());
            wrapper.getListMsg().setText(MESSAGE);

            // The reply button is tagged with the message for replyButtonListener only when
            // useReply is set.
            if (useReply) {
                wrapper.getSendLetter().setVisibility(View.VISIBLE);
                wrapper.getSendLetter().setOnClickListener(replyButtonListener);
                wrapper.getSendLetter().setTag(message);
            } else {
                wrapper.getSendLetter().setVisibility(View.INVISIBLE);
            }
        }

        // Assigned last so bindMessage above compared against the previous message.
        lastMessage = message;
    }

    public FanViewHolder getWrapper() {
        return wrapper;
    }

    /**
     * Does not rebind; call setMessage afterward for the footer to reflect the change.
     */
    public void setUseReply(boolean use) {
        this.useReply = use;
    }

    /**
     * Each listener is built with this view and reused across binds; the tags set during binding
     * attach the message, profile, code or client id to the clicked view.
     */
    View.OnClickListener photoClickListener = new TagClickListener(this);
    private View.OnClickListener profileClickListener = new CelebrityItemListener(this);
    private View.OnClickListener scrapClickListener = new RetryClickListener(this);
    private View.OnClickListener nicknameClickListener = new ItemTapListener(this);
    private View.OnClickListener imageClickListener = new ItemLikeListener(this);
    private View.OnClickListener goClickListener = new ShareClickListener(this);
    private View.OnClickListener shareClickListener = new ItemMenuListener(this);
    private View.OnClickListener starClickListener = new ItemClickListener(this);
    private View.OnClickListener audioClickListener = new ItemActionClickListener(this);
    private View.OnClickListener replyButtonListener = new ItemSelectListener(this);
    private View.OnClickListener readMsgClickListener = new ItemRemoveListener(this);

    View.OnClickListener followClickListener = new FollowClickListener(this);
    View.OnClickListener rankClickListener = new CelebrityClickListener(this);
    View.OnClickListener rankItemClickListener = new GameClickListener(this);
    View.OnClickListener sendClickListener = new ItemOptionClickListener(this);

    private View.OnClickListener textClickListener = new TextSelectClickListener(this);
}
