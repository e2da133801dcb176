/*
 * Gives typed access to the child views of one message row. The row's layout holds many
 * alternative sections (voice, video, image pager, game, link, sign-in, scrap, publicity) plus
 * shared profile and text views. Each getter calls findViewById only while its field is null and
 * keeps the first non-null result. Several getters search inside a section container returned by
 * another getter instead of the whole row, because ids such as celebrity_name and celebrity_follow
 * occur in more than one section. hideViews resets the row so every listed section container is
 * GONE.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.PagerContainer;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.custom.VideoPlayer;
import com.mivafen.gimme.custom.VoicePlayer;
import com.mivafen.gimme.fan.R;

public class FanViewHolder {

    /**
     * The inflated row. Every lookup starts here or at a container found under it, and the holder
     * never replaces it.
     */
    View rootView;
    View listLayout;
    NetworkImageView profile;
    ImageView gimmeIcon;
    LinearLayout nameLayout;
    TextView name;
    TextView group;
    View profileBg;
    View starBg;
    NetworkImageView profileStar;
    TextView nameStar;
    View listThumbLayout;
    View listProfileLayout;
    View listProfileBgLayout;
    View listThumbBottom;
    TextView listCelebrityName;
    ImageView listCelebrityFollow;
    TextView listCelebrityFollowText;
    NetworkImageView listThumb;
    NetworkImageView listProfile;
    NetworkImageView listProfileBg;
    private LinearLayout infoLayout;
    TextView listCreateAt;
    TextView nicknameFan;
    TextView listMsg;
    TextView listMsgCount;
    View voiceLayout;
    VoicePlayer voice;
    View voiceFrame;
    ProgressBar voiceLoading;
    View voiceDisLayout;
    View imageDisLayout;
    /**
     * These video fields and a few others are private, unlike most fields here, so other classes
     * in the package reach them only through the getters.
     */
    private View videoLayer;
    private View videoInfo;
    private NetworkImageView videoThumbnail;
    private ImageView videoPlay;
    private ProgressBar videoLoading;
    private VideoPlayer video;
    View gameLayer;
    NetworkImageView gameIcon;
    TextView gameName;
    NetworkImageView gameThumb;
    View gameStart;
    NetworkImageView publicityCelebrityThumb;
    TextView publicityCelebrityName;
    TextView celebrityTeam;
    View publicityCelebrityFollow;
    View publicityCelebrityLayer;
    View linkLayout;
    TextView typeText;
    ImageView triangle;
    View typeLayer;
    TextView emptyList;
    /**
     * The container is found by id, but the pager inside it is taken from the container itself
     * (see getViewPager2).
     */
    PagerContainer pagerContainer;
    SmartViewPager viewPager;
    View pagerBottom;
    TextView celebrityName;
    ImageView celebrityFollow;
    TextView celebrityFollowText;
    View sendLetter;
    View starSigninLayout;
    NetworkImageView starSigninProfile;
    TextView starSigninText;
    TextView starReadMsgText;
    private LinearLayout scrapLayout;
    private NetworkImageView scrapProfile;
    private TextView scrapText;

    public FanViewHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Each line goes through its getter, so the first call also fills the cache for these 18
     * containers. If the layout lacks any of the ids, that getter returns null and setVisibility
     * throws NullPointerException, leaving the containers before it already hidden. GONE removes
     * the containers from layout so they take no space. Their children, such as the voice player
     * or video thumbnail, keep their own visibility and show again with their container. The list
     * layout and the shared profile and name views are not touched here.
     */
    public void hideViews() {
        getProfileBg().setVisibility(View.GONE);
        getTypeLayer().setVisibility(View.GONE);
        getListMsg().setVisibility(View.GONE);
        getVoiceLayout().setVisibility(View.GONE);
        getVoiceDisLayout().setVisibility(View.GONE);
        getImageDisLayout().setVisibility(View.GONE);
        getListProfileBgLayout().setVisibility(View.GONE);
        getListProfileLayout().setVisibility(View.GONE);
        getPagerContainer().setVisibility(View.GONE);
        getListThumbLayout().setVisibility(View.GONE);
        getVideoLayer().setVisibility(View.GONE);
        getGameLayer().setVisibility(View.GONE);
        getLinkLayout().setVisibility(View.GONE);
        getEmptyList().setVisibility(View.GONE);
        getStarSigninLayout().setVisibility(View.GONE);
        getInfoLayout().setVisibility(View.GONE);
        getScrapLayout().setVisibility(View.GONE);
        getPublicityCelebrityLayer().setVisibility(View.GONE);
    }

    public NetworkImageView getProfile() {
        if (profile == null) {
            profile = (NetworkImageView) rootView.findViewById(R.id.profile);
        }

        return profile;
    }

    public ImageView getGimmeIcon() {
        if (gimmeIcon == null) {
            gimmeIcon = (ImageView) rootView.findViewById(R.id.gimme_icon);
        }

        return gimmeIcon;
    }

    public LinearLayout getNameLayout() {
        if (nameLayout == null) {
            nameLayout = (LinearLayout) rootView.findViewById(R.id.name_layout);
        }

        return nameLayout;
    }

    public TextView getName() {
        if (name == null) {
            name = (TextView) rootView.findViewById(R.id.name);
        }

        return name;
    }

    public TextView getGroup() {
        if (group == null) {
            group = (TextView) rootView.findViewById(R.id.group);
        }

        return group;
    }

    /**
     * Returned as a plain View with no cast, so any widget type under profile_bg is accepted.
     */
    public View getProfileBg() {
        if (profileBg == null) {
            profileBg = rootView.findViewById(R.id.profile_bg);
        }

        return profileBg;
    }

    public View getStarBg() {
        if (starBg == null) {
            starBg = rootView.findViewById(R.id.star_bg);
        }

        return starBg;
    }

    public NetworkImageView getProfileStar() {
        if (profileStar == null) {
            profileStar = (NetworkImageView) rootView.findViewById(R.id.profile_star);
        }

        return profileStar;
    }

    public TextView getNameStar() {
        if (nameStar == null) {
            nameStar = (TextView) rootView.findViewById(R.id.name_star);
        }

        return nameStar;
    }

    public View getListThumbLayout() {
        if (listThumbLayout == null) {
            listThumbLayout = rootView.findViewById(R.id.list_thumb_layout);
        }

        return listThumbLayout;
    }

    public View getListProfileLayout() {
        if (listProfileLayout == null) {
            listProfileLayout = rootView.findViewById(R.id.list_profile_layout);
        }

        return listProfileLayout;
    }

    public View getListProfileBgLayout() {
        if (listProfileBgLayout == null) {
            listProfileBgLayout = rootView.findViewById(R.id.list_profile_bg_layout);
        }

        return listProfileBgLayout;
    }

    /**
     * Searched under the thumbnail layout, which getListThumbLayout finds first if needed.
     * findViewById returns the first match in the subtree it is called on. So the celebrity_*
     * lookups below find the copies in this footer, not the same ids in the pager footer or
     * publicity layer.
     */
    public View getListThumbBottom() {
        if (listThumbBottom == null) {
            listThumbBottom = getListThumbLayout().findViewById(R.id.list_thumb_bottom);
        }

        return listThumbBottom;
    }

    /**
     * celebrity_name is also used by getCelebrityName and getPublicityCelebrityName. The three get
     * different views only because each searches under a different parent.
     */
    public TextView getListCelebrityName() {
        if (listCelebrityName == null) {
            listCelebrityName = (TextView) getListThumbBottom().findViewById(R.id.celebrity_name);
        }

        return listCelebrityName;
    }

    /**
     * Cast to ImageView, whereas getPublicityCelebrityFollow keeps the same id as a plain View.
     */
    public ImageView getListCelebrityFollow() {
        if (listCelebrityFollow == null) {
            listCelebrityFollow = (ImageView) getListThumbBottom().findViewById(R.id.celebrity_follow);
        }

        return listCelebrityFollow;
    }

    public TextView getListCelebrityFollowText() {
        if (listCelebrityFollowText == null) {
            listCelebrityFollowText = (TextView) getListThumbBottom().findViewById(R.id.celebrity_follow_text);
        }

        return listCelebrityFollowText;
    }

    public NetworkImageView getListThumb() {
        if (listThumb == null) {
            listThumb = (NetworkImageView) rootView.findViewById(R.id.list_thumb);
        }

        return listThumb;
    }

    public NetworkImageView getListProfile() {
        if (listProfile == null) {
            listProfile = (NetworkImageView) rootView.findViewById(R.id.list_profile);
        }

        return listProfile;
    }

    public NetworkImageView getListProfileBg() {
        if (listProfileBg == null) {
            listProfileBg = (NetworkImageView) rootView.findViewById(R.id.list_profile_bg);
        }

        return listProfileBg;
    }

    /**
     * Cast to LinearLayout, so a different ViewGroup under info_layout throws ClassCastException
     * on the first call.
     */
    public LinearLayout getInfoLayout() {
        if (infoLayout == null) {
            infoLayout = (LinearLayout) rootView.findViewById(R.id.info_layout);
        }

        return infoLayout;
    }

    /**
     * The id is list_createat, with no underscore between create and at.
     */
    public TextView getListCreateAt() {
        if (listCreateAt == null) {
            listCreateAt = (TextView) rootView.findViewById(R.id.list_createat);
        }

        return listCreateAt;
    }

    public TextView getNicknameFan() {
        if (nicknameFan == null) {
            nicknameFan = (TextView) rootView.findViewById(R.id.nickname_fan);
        }

        return nicknameFan;
    }

    public TextView getListMsg() {
        if (listMsg == null) {
            listMsg = (TextView) rootView.findViewById(R.id.list_msg);
        }

        return listMsg;
    }

    public TextView getListMsgCount() {
        if (listMsgCount == null) {
            listMsgCount = (TextView) rootView.findViewById(R.id.list_msgcount);
        }

        return listMsgCount;
    }

    public TextView getTypeText() {
        if (typeText == null) {
            typeText = (TextView) rootView.findViewById(R.id.type_text);
        }

        return typeText;
    }

    public ImageView getTriangle() {
        if (triangle == null) {
            triangle = (ImageView) rootView.findViewById(R.id.triangle);
        }

        return triangle;
    }

    public View getTypeLayer() {
        if (typeLayer == null) {
            typeLayer = rootView.findViewById(R.id.type_layer);
        }

        return typeLayer;
    }

    public View getVoiceLayout() {
        if (voiceLayout == null) {
            voiceLayout = rootView.findViewById(R.id.voice_layout);
        }

        return voiceLayout;
    }

    /**
     * Cast to the custom VoicePlayer class. The view under voice must be that class or a subclass,
     * or the first call throws ClassCastException.
     */
    public VoicePlayer getVoice() {
        if (voice == null) {
            voice = (VoicePlayer) rootView.findViewById(R.id.voice);
        }

        return voice;
    }

    public View getVoiceFrame() {
        if (voiceFrame == null) {
            voiceFrame = rootView.findViewById(R.id.voice_frame);
        }

        return voiceFrame;
    }

    public ProgressBar getVoiceLoading() {
        if (voiceLoading == null) {
            voiceLoading = (ProgressBar) rootView.findViewById(R.id.voice_loading);
        }

        return voiceLoading;
    }

    public View getVoiceDisLayout() {
        if (voiceDisLayout == null) {
            voiceDisLayout = rootView.findViewById(R.id.voice_dis_layout);
        }

        return voiceDisLayout;
    }

    public View getImageDisLayout() {
        if (imageDisLayout == null) {
            imageDisLayout = rootView.findViewById(R.id.image_dis_layout);
        }

        return imageDisLayout;
    }

    public View getVideoLayer() {
        if (videoLayer == null) {
            videoLayer = rootView.findViewById(R.id.video_layer);
        }

        return videoLayer;
    }

    public View getVideoInfo() {
        if (videoInfo == null) {
            videoInfo = rootView.findViewById(R.id.video_info);
        }

        return videoInfo;
    }

    /**
     * The id looked up is video_thumbnail_net, which does not match the field name.
     */
    public NetworkImageView getVideoThumbnail() {
        if (videoThumbnail == null) {
            videoThumbnail = (NetworkImageView) rootView.findViewById(R.id.video_thumbnail_net);
        }

        return videoThumbnail;
    }

    public ImageView getVideoPlay() {
        if (videoPlay == null) {
            videoPlay = (ImageView) rootView.findViewById(R.id.video_play);
        }

        return videoPlay;
    }

    public ProgressBar getVideoLoading() {
        if (videoLoading == null) {
            videoLoading = (ProgressBar) rootView.findViewById(R.id.video_loading);
        }

        return videoLoading;
    }

    /**
     * Cast to the custom VideoPlayer class, with the same ClassCastException rule as getVoice.
     */
    public VideoPlayer getVideo() {
        if (video == null) {
            video = (VideoPlayer) rootView.findViewById(R.id.video);
        }

        return video;
    }

    public PagerContainer getPagerContainer() {
        if (pagerContainer == null) {
            pagerContainer = (PagerContainer) rootView.findViewById(R.id.pager_container);
        }

        return pagerContainer;
    }


    /**
     * Obtained from PagerContainer.getViewPager() rather than by id. If getPagerContainer returns
     * null this throws NullPointerException. If getViewPager returns null, the container is asked
     * again on the next call.
     */
    public SmartViewPager getViewPager2() {
        if (viewPager == null) {
            viewPager = getPagerContainer().getViewPager();
        }

        return viewPager;
    }

    /**
     * Scoped to the pager container, so the footer found is the one inside the pager section.
     */
    public View getPagerBottom() {
        if (pagerBottom == null) {
            pagerBottom = getPagerContainer().findViewById(R.id.pager_bottom);
        }

        return pagerBottom;
    }

    /**
     * Two levels of scoping: pager container, then pager footer, then celebrity_name. This keeps
     * it apart from the thumbnail and publicity copies of the id.
     */
    public TextView getCelebrityName() {
        if (celebrityName == null) {
            celebrityName = (TextView) getPagerBottom().findViewById(R.id.celebrity_name);
        }

        return celebrityName;
    }

    public ImageView getCelebrityFollow() {
        if (celebrityFollow == null) {
            celebrityFollow = (ImageView) getPagerBottom().findViewById(R.id.celebrity_follow);
        }

        return celebrityFollow;
    }

    public TextView getCelebrityFollowText() {
        if (celebrityFollowText == null) {
            celebrityFollowText = (TextView) getPagerBottom().findViewById(R.id.celebrity_follow_text);
        }

        return celebrityFollowText;
    }

    public View getSendLetter() {
        if (sendLetter == null) {
            sendLetter = rootView.findViewById(R.id.send_letter);
        }

        return sendLetter;
    }

    public View getLinkLayout() {
        if (linkLayout == null) {
            linkLayout = rootView.findViewById(R.id.link_layout);
        }

        return linkLayout;
    }

    /**
     * This same view is what getSpecialLayer returns, so hideViews hiding it also hides the
     * special layer.
     */
    public TextView getEmptyList() {
        if (emptyList == null) {
            emptyList = (TextView) rootView.findViewById(R.id.empty_list);
        }

        return emptyList;
    }

    public NetworkImageView getGameThumb() {
        if (gameThumb == null) {
            gameThumb = (NetworkImageView) rootView.findViewById(R.id.game_thumb);
        }

        return gameThumb;
    }

    public NetworkImageView getGameIcon() {
        if (gameIcon == null) {
            gameIcon = (NetworkImageView) rootView.findViewById(R.id.game_icon);
        }

        return gameIcon;
    }

    public TextView getGameName() {
        if (gameName == null) {
            gameName = (TextView) rootView.findViewById(R.id.game_name);
        }

        return gameName;
    }

    /** The placeholder row shown when a list has no messages (the empty-list text). */
    public View getSpecialLayer() {
        return getEmptyList();
    }

    /** The row of a message (the list layout). */
    public View getNormalLayer() {
        return getListLayout();
    }

    /**
     * Backs getNormalLayer. hideViews leaves it visible.
     */
    public View getListLayout() {
        if (listLayout == null) {
            listLayout = rootView.findViewById(R.id.list_layout);
        }

        return listLayout;
    }

    public View getGameStart() {
        if (gameStart == null) {
            gameStart = rootView.findViewById(R.id.game_start);
        }

        return gameStart;
    }

    public View getGameLayer() {
        if (gameLayer == null) {
            gameLayer = rootView.findViewById(R.id.game_layer);
        }

        return gameLayer;
    }

    /**
     * Unlike the name, team and follow getters below, this one searches the whole row instead of
     * the publicity layer.
     */
    public NetworkImageView getPublicityCelebrityThumb() {
        if (publicityCelebrityThumb == null) {
            publicityCelebrityThumb = (NetworkImageView) rootView.findViewById(R.id.publicity_celebrity_thumb);
        }

        return publicityCelebrityThumb;
    }

    /**
     * Scoped to the publicity layer, which getPublicityCelebrityLayer finds first if needed. This
     * keeps it apart from the other two celebrity_name views.
     */
    public TextView getPublicityCelebrityName() {
        if (publicityCelebrityName == null) {
            publicityCelebrityName = (TextView) getPublicityCelebrityLayer().findViewById(R.id.celebrity_name);
        }

        return publicityCelebrityName;
    }

    public TextView getCelebrityTeam() {
        if (celebrityTeam == null) {
            celebrityTeam = (TextView) getPublicityCelebrityLayer().findViewById(R.id.celebrity_team);
        }

        return celebrityTeam;
    }

    /**
     * Kept as a plain View with no cast, so any widget under celebrity_follow in the publicity
     * layer is accepted. The pager and thumbnail variants cast the same id to ImageView.
     */
    public View getPublicityCelebrityFollow() {
        if (publicityCelebrityFollow == null) {
            publicityCelebrityFollow = getPublicityCelebrityLayer().findViewById(R.id.celebrity_follow);
        }

        return publicityCelebrityFollow;
    }

    public View getPublicityCelebrityLayer() {
        if (publicityCelebrityLayer == null) {
            publicityCelebrityLayer = rootView.findViewById(R.id.publicity_celebrity_layer);
        }

        return publicityCelebrityLayer;
    }

    public View getStarSigninLayout() {
        if (starSigninLayout == null) {
            starSigninLayout = rootView.findViewById(R.id.star_signin_layout);
        }

        return starSigninLayout;
    }

    public NetworkImageView getStarSigninProfile() {
        if (starSigninProfile == null) {
            starSigninProfile = (NetworkImageView) rootView.findViewById(R.id.star_signin_profile);
        }

        return starSigninProfile;
    }

    public TextView getStarSigninText() {
        if (starSigninText == null) {
            starSigninText = (TextView) rootView.findViewById(R.id.star_signin_text);
        }

        return starSigninText;
    }

    public TextView getStarReadMsgText() {
        if (starReadMsgText == null) {
            starReadMsgText = (TextView) rootView.findViewById(R.id.star_read_msg_text);
        }

        return starReadMsgText;
    }

    /**
     * Cast to LinearLayout. hideViews calls this, so the scrap layout is also resolved and cached
     * there.
     */
    public LinearLayout getScrapLayout() {
        if (scrapLayout == null) {
            scrapLayout = (LinearLayout) rootView.findViewById(R.id.scrap_layout);
        }

        return scrapLayout;
    }

    public NetworkImageView getScrapProfile() {
        if (scrapProfile == null) {
            scrapProfile = (NetworkImageView) rootView.findViewById(R.id.scrap_profile);
        }

        return scrapProfile;
    }

    public TextView getScrapText() {
        if (scrapText == null) {
            scrapText = (TextView) rootView.findViewById(R.id.scrap_text);
        }

        return scrapText;
    }
}
