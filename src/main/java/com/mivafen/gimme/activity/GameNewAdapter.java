/*
 * Binds GameNewActivity's gameList to a ranked list. Each row gets an icon or the default image, a
 * one-based rank, and a name. It then gets either a celebrity message whose leading name is bold
 * and coloured or the plain description. A download icon and a reward badge are shown depending on
 * whether the game's package is launchable and has an unpermitted reward. All data comes from the
 * activity's own fields, read on each call. Tapping a row hands the Game to the activity's handler
 * as message 3.
 */
package com.mivafen.gimme.activity;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

class GameNewAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Owning screen; gameList, emptyView, handler, context and resources are read from it
     * directly.
     */
    final GameNewActivity activity;

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * The passed context supplies the inflater and localized text, while activity.context serves
     * the launcher lookup.
     */
    public GameNewAdapter(GameNewActivity activity, Context context, ImageLoader imageLoader)
    {
        this.activity = activity;

        this.context = context;
        this.imageLoader = imageLoader;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Also shows the activity's empty view whenever gameList is empty and hides it otherwise, each
     * time the count is requested.
     */
    public int getCount()
    {
        activity.emptyView.setVisibility(activity.gameList.isEmpty() ? View.VISIBLE : View.GONE);

        return activity.gameList.size();
    }

    /**
     * Gives back the position, not the Game; index activity.gameList to get the game.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Rows are recycled through the RankViewHolder kept in the view tag. Every bind sets the star,
     * description, download icon and reward badge on both paths, so a reused row shows only this
     * game's data.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        Game game = activity.gameList.get(position);

        RankViewHolder holder;

        if (view == null)
        {
            view = inflater.inflate(R.layout.inflate_game_list, null);

            holder = new RankViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (RankViewHolder) view.getTag();
        }

        // The listener and the Game tag are set again on each bind, so a recycled row reports the
        // game now shown.
        holder.getListLayout().setOnClickListener(GameNewAdapter.this);
        holder.getListLayout().setTag(game);

        if (!TextUtils.isEmpty(game.getIconImage()))
        {
            holder.getGame().setImageUrl(game.getIconImage(), imageLoader);
        }
        else
        {
            // An empty icon URL falls back to decoding the bundled default icon.
            holder.getGame().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_gameappicon_default), imageLoader);
        }

        // One-based rank: position 0 displays 1.
        holder.getRank().setText(Integer.toString(position + 1));

        holder.getName().setText(game.getLocalizedName(context));

        CelebrityProfile celebrity = null;

        // The profile is fetched only for a named random celebrity; no match in
        // CelebrityRepository leaves celebrity null and takes the description path.
        if (!TextUtils.isEmpty(game.getRandomCelebrity()))
        {
            celebrity = CelebrityRepository.getInstance().getProfile(game.getRandomCelebrity());
        }

        if (celebrity != null)
        {
            holder.getStar().setVisibility(View.VISIBLE);
            holder.getStar().setCropCircle(true);
            holder.getStar().setImageUrl(celebrity.getProfileThumbnailImage(), imageLoader);

            String message = celebrity.getLocalizedName() + game.getLocalizedMessage(context);

            // Since the message is built name first, start is 0; e.g. a 4-character name and a
            // 6-character game message give a 10-character string spanned 0 to 4.
            int start = message.indexOf(celebrity.getLocalizedName());
            int end = start + celebrity.getLocalizedName().length();

            SpannableString string = new SpannableString(message);

            // With an empty name or an empty game message the span is skipped; in the latter case
            // end equals the length.
            if (!TextUtils.isEmpty(celebrity.getLocalizedName()) && start >= 0 && end < string.length())
            {
                string.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.c_game_star)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.getDescription().setText(string, TextView.BufferType.SPANNABLE);
        }
        else
        {
            holder.getStar().setVisibility(View.GONE);
            holder.getDescription().setText(game.getLocalizedDescription(context));
        }

        ComponentName launch = AppUtil.findLauncherComponent(activity.context, game.getPackageNameAndroid());

        // The download icon is hidden when a launcher component is found for the package and shown
        // when none is.
        holder.getDownloadIcon().setVisibility(launch != null ? View.GONE : View.VISIBLE);

        Reward reward = AppInstallManager.getInstance().findByPackage(game.getPackageNameAndroid());

        // The badge is visible only for a reward that exists and is not permitted.
        holder.getRewardLayout().setVisibility(reward != null && !reward.isPermitted() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Only the row layout id is handled; a row with no Game tag sends nothing.
        switch (v.getId())
        {
            case R.id.list_layout:
                Game game = (Game) v.getTag();

                if (game != null)
                {
                    Message message = new Message();

                    message.what = 3; // opens the game detail screen
                    message.obj = game;

                    activity.handler.sendMessage(message);
                }
                break;
        }
    }
}
