/*
 * List adapter for the popularity-ranked game list, drawing each row from the activity's gameList.
 * A row shows the rank, name and icon; a circular celebrity image with a message that starts with
 * the celebrity's name in bold and in the c_game_star colour; a new badge; a download icon when no
 * launcher is found for the package; and a reward marker. Tapping a row sends message 3 with its
 * Game to the activity's handler, which opens the game detail screen.
 */
package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.RankViewHolder;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.util.AppUtil;

class GameListPopularityAdapter extends BaseAdapter implements View.OnClickListener{

    final GameListPopularityActivity activity;
    
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public GameListPopularityAdapter(GameListPopularityActivity gameListPopularityActivity, Context context,
            ImageLoader imageLoader) {
        activity = gameListPopularityActivity;
        this.context = context;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The empty view is toggled here, so it follows the data each time the list asks for the
        // count.
        if (activity.gameList.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.GONE);
        }
        return activity.gameList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Game game = activity.gameList.get(position);

        RankViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inflate_game_list, null);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        // Listener and tag are reset on every bind, since a recycled row still holds the game it
        // showed before.
        holder.getListLayout().setOnClickListener(this);
        holder.getListLayout().setTag(game);
        
        if (!TextUtils.isEmpty(game.getIconImage())) {
            holder.getGame().setImageUrl(game.getIconImage(), imageLoader);
        } else {
            // The default icon is the view's local bitmap: a recycled row drops the previous game's
            // icon, and layout keeps the default.
            holder.getGame().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_gameappicon_default), imageLoader);
        }
        // Rank comes from the position alone: the first item shows 1, so the order of gameList is
        // the ranking.
        holder.getRank().setText(Integer.toString(position + 1));
        holder.getName().setText(game.getLocalizedName(context));

        CelebrityProfile gameStar = null;
        // A celebrity row needs both a non-empty name from the game and a profile found for it in
        // CelebrityRepository; otherwise the plain description is shown.
        if (!TextUtils.isEmpty(game.getRandomCelebrity())) {
            gameStar = CelebrityRepository.getInstance().getProfile(game.getRandomCelebrity());
        }
        if (gameStar != null) {
            holder.getStar().setVisibility(View.VISIBLE);
            holder.getStar().setCropCircle(true);
            holder.getStar().setImageUrl(gameStar.getProfileThumbnailImage(), imageLoader);
            // random star message
            int startPosition;
            String starMessage = new StringBuilder(String.valueOf(gameStar.getLocalizedName())).append(
                    game.getLocalizedMessage(context)).toString();
            // The message begins with the name, so indexOf finds it at 0.
            startPosition = starMessage.indexOf(gameStar.getLocalizedName());
            int endPosition = startPosition + gameStar.getLocalizedName().length();
            Spannable sp = new SpannableString(starMessage);
            // Example: name Ann plus message hi gives Annhi, styled from 0 to 3; with an empty
            // message endPosition equals the length and no styling is applied.
            if (! TextUtils.isEmpty(gameStar.getLocalizedName())
                    && (startPosition >= 0)
                    && endPosition < sp.length()) {
                sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startPosition, endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(
                        new ForegroundColorSpan(activity.getResources().getColor(
                                R.color.c_game_star)), startPosition, endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // BufferType.SPANNABLE keeps the spans on the text view.
            holder.getDescription().setText(sp, TextView.BufferType.SPANNABLE);
        } else {
            holder.getStar().setVisibility(View.GONE);
            holder.getDescription().setText(game.getLocalizedDescription(context));
        }
        holder.getNewIcon().setVisibility(game.isRecent() ? View.VISIBLE : View.GONE);

        ComponentName launcher = AppUtil.findLauncherComponent(activity.context, game.getPackageNameAndroid());
        // The download icon appears when AppUtil finds no launcher component for the package.
        holder.getDownloadIcon().setVisibility(launcher == null ? View.VISIBLE : View.GONE);
        
        Reward reward = AppInstallManager.getInstance().findByPackage(game.getPackageNameAndroid());
        // The reward marker shows only when a reward exists for the package and isPermitted() is
        // false.
        holder.getRewardLayout().setVisibility(reward == null || reward.isPermitted() ? View.GONE : View.VISIBLE);
        
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_layout) {
            Game game = (Game) v.getTag();
            if (game != null) {
                // The handler's message 3 reads the Game from obj.
                Message msg = new Message();
                msg.what = 3; // open the game detail
                msg.obj = game;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
