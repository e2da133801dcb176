/*
 * Builds the pages of the recommended-games pager, capped at five. Each page inflates its own
 * layout and fills the icon, name, screenshot, description and reward badge from the Game at that
 * index, using the shared Volley ImageLoader passed in. Taps go through
 * GameRecommendClickListener, which reads the page's position tag back into the same list and
 * hands the Game to the activity's handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.Reward;

/**
 * Pager over activity.recommendedGames. Each page is its own inflated view, tagged with its position so a tap
 * can find its game.
 */
class GameRecommendPagerAdapter extends android.support.v4.view.PagerAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    final GameRecommendActivity activity;

    public GameRecommendPagerAdapter(GameRecommendActivity gamerecommendactivity, Context context1, ImageLoader imageloader) {
        activity = gamerecommendactivity;
        context = context1;
        imageLoader = imageloader;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
    }

    // At most five recommended games are shown
    @Override
    public int getCount() {
        // For example, eight games give a count of 5 and three games give 3, so only indices 0 to
        // 4 are ever instantiated.
        int i = activity.recommendedGames.size();
        if (i <= 5) {
            return i;
        } else {
            return 5;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        Game game = (Game)activity.recommendedGames.get(i);
        // Each page gets a fresh view, so no state carries over from an earlier game.
        View view = activity.getLayoutInflater().inflate(R.layout.include_game_item_recommand, null);
        NetworkImageView networkimageview = (NetworkImageView)view.findViewById(R.id.recommand_game);
        if (!TextUtils.isEmpty(game.getIconImage())) {
            networkimageview.setImageUrl(game.getIconImage(), imageLoader);
        } else {
            // With no icon URL, the default icon is the view's local bitmap, which layout keeps.
            networkimageview.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_gameappicon_default), imageLoader);
        }
        TextView textview = (TextView)view.findViewById(R.id.recommand_name);
        String s = game.getLocalizedName(context);
        textview.setText(s);
        // Without a banner image, the screenshot view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(game.getBannerImage())) {
            ((NetworkImageView)view.findViewById(R.id.recommand_screenshot)).setImageUrl(game.getBannerImage(), imageLoader);
        }
        TextView descriptionview = (TextView)view.findViewById(R.id.recommand_description);
        String s3 = game.getLocalizedDescription(context);
        descriptionview.setText(s3);
        // The reward is looked up by the game's Android package name.
        Reward reward = AppInstallManager.getInstance().findByPackage(game.getPackageNameAndroid());
        // 8 and 0 are View.GONE and View.VISIBLE, so the badge shows only when a reward exists and
        // is not yet permitted.
        int j = 8;
        if (reward != null && !reward.isPermitted()) {
            j = 0;
        }
        view.findViewById(R.id.recommand_reward).setVisibility(j);
        // GameRecommendClickListener reads this position tag to find the game.
        view.setTag(Integer.valueOf(i));
        view.setOnClickListener(new GameRecommendClickListener(this));
        ((SmartViewPager)viewgroup).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        ((SmartViewPager)viewgroup).removeView((View)obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
