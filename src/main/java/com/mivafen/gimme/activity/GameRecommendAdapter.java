/*
 * Drives GameRecommendActivity's mixed list from its listItems. Each entry is either a section
 * header (type 1) or a content row, and its GameRecommendData position picks the section. Position
 * 0 is a popular-game row, 1 the recommended pager and 2 a celebrity game card; headers with
 * position 3 show a different bar. getView hides all parts of the shared HomeSectionHolder layout,
 * then shows and fills only the one for that entry. A header tap calls
 * GameMainActivity.sendStepMessage, and a game tap posts message 7 with the Game to the activity's
 * handler.
 */
package com.mivafen.gimme.activity;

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
import com.mivafen.gimme.holder.HomeSectionHolder;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.AppInstallManager;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Game;
import com.mivafen.gimme.model.Reward;
import com.mivafen.gimme.util.AppUtil;

class GameRecommendAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Owning screen; listItems, recommendedGames, emptyView, handler, context and resources are
     * read from it directly.
     */
    final GameRecommendActivity activity;

    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public GameRecommendAdapter(GameRecommendActivity activity, Context context, ImageLoader imageLoader)
    {
        this.activity = activity;

        this.context = context;
        this.imageLoader = imageLoader;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the popularity row: icon or default image, name, and either the celebrity thumbnail
     * with a highlighted name prefix or the plain description. The reward badge and the divider
     * follow.
     */
    private void bindGameItem(HomeSectionHolder holder, Game game, int position)
    {
        holder.getPopularityLayout().setVisibility(View.VISIBLE);
        holder.getPopularityLayout().setOnClickListener(GameRecommendAdapter.this);
        holder.getPopularityLayout().setTag(game);

        if (!TextUtils.isEmpty(game.getIconImage()))
        {
            holder.getPopularityGame().setImageUrl(game.getIconImage(), imageLoader);
        }
        else
        {
            holder.getPopularityGame().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_gameappicon_default), imageLoader);
        }

        holder.getPopularityName().setText(game.getLocalizedName(context));

        CelebrityProfile celebrity = null;

        // The random celebrity name selects the profile; no profile in the repository means the
        // description is shown instead.
        if (!TextUtils.isEmpty(game.getRandomCelebrity()))
        {
            celebrity = CelebrityRepository.getInstance().getProfile(game.getRandomCelebrity());
        }

        if (celebrity != null)
        {
            holder.getPopularityStar().setVisibility(View.VISIBLE);
            holder.getPopularityStar().setCropCircle(true);
            holder.getPopularityStar().setImageUrl(celebrity.getProfileThumbnailImage(), imageLoader);

            String message = celebrity.getLocalizedName() + game.getLocalizedMessage(context);

            // The message begins with the name, so start is 0. The span needs a non-empty game
            // message so that end stays below the length; e.g. a 3-character name and a
            // 5-character message give a span of 0 to 3 in 8 characters.
            int start = message.indexOf(celebrity.getLocalizedName());
            int end = start + celebrity.getLocalizedName().length();

            SpannableString string = new SpannableString(message);

            if (!TextUtils.isEmpty(celebrity.getLocalizedName()) && start >= 0 && end < string.length())
            {
                string.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.c_game_star)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.getPopularityComment().setText(string, TextView.BufferType.SPANNABLE);
        }
        else
        {
            holder.getPopularityStar().setVisibility(View.GONE);
            holder.getPopularityComment().setText(game.getLocalizedDescription(context));
        }

        Reward reward = AppInstallManager.getInstance().findByPackage(game.getPackageNameAndroid());

        // The badge shows only for an existing reward that is not permitted.
        holder.getPopularityReward().setVisibility(reward != null && !reward.isPermitted() ? View.VISIBLE : View.GONE);

        // hides the divider when the next row is a section header
        if (activity.listItems.get(position + 1).getType() == 1)
        {
            holder.getPopularityLine().setVisibility(View.GONE);
        }
        else
        {
            holder.getPopularityLine().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the recommend section and attaches a newly created GameRecommendPagerAdapter to its
     * pager on every bind.
     */
    private void bindRecommendList(HomeSectionHolder holder, Game game, int position)
    {
        holder.getRecommendLayout().setVisibility(View.VISIBLE);
        holder.getRecommendPager().setAdapter(new GameRecommendPagerAdapter(activity, context, imageLoader));
    }

    /**
     * Fills the celebrity game card: icon, name, celebrity thumbnail, banner screenshot, a
     * highlighted comment line and the description. Unlike the popularity row, the celebrity comes
     * from getCelebrityPlayerName. The comment is formatted from game_enjoy_star with the name and
     * the relative day of the celebrity's last play.
     */
    private void bindStarGame(HomeSectionHolder holder, Game game, int position)
    {
        holder.getStargameLayout().setVisibility(View.VISIBLE);
        holder.getStargameLayout().setOnClickListener(GameRecommendAdapter.this);
        holder.getStargameLayout().setTag(game);

        if (!TextUtils.isEmpty(game.getIconImage()))
        {
            holder.getStargameGame().setImageUrl(game.getIconImage(), imageLoader);
        }
        else
        {
            holder.getStargameGame().setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_gameappicon_default), imageLoader);
        }

        holder.getStargameName().setText(game.getLocalizedName(context));

        CelebrityProfile celebrity = null;

        if (!TextUtils.isEmpty(game.getCelebrityPlayerName()))
        {
            celebrity = CelebrityRepository.getInstance().getProfile(game.getCelebrityPlayerName());
        }

        if (celebrity != null)
        {
            holder.getStargameStar().setCropCircle(true);
            holder.getStargameStar().setImageUrl(celebrity.getProfileThumbnailImage(), imageLoader);
        }

        // The screenshot is set only when the game has a non-empty banner URL.
        if (!TextUtils.isEmpty(game.getBannerImage()))
        {
            holder.getStargameScreenshot().setImageUrl(game.getBannerImage(), imageLoader);
        }

        // Without a profile the name is empty, so the format still gets both arguments and the
        // highlight is skipped below.
        String name = celebrity != null ? celebrity.getLocalizedName() : "";

        String message = activity.getResources().getString(R.string.game_enjoy_star, name,
                AppUtil.formatRelativeDay(activity.context, game.getCelebrityLastPlayTime()));

        // indexOf finds the name's first occurrence wherever the format places it; a name that
        // ends the text fails the end check and gets no span. An empty name would give start 0,
        // which the isEmpty check rules out.
        int start = message.indexOf(name);
        int end = start + name.length();

        SpannableString string = new SpannableString(message);

        if (!TextUtils.isEmpty(name) && start >= 0 && end < string.length())
        {
            string.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.c_game_star)), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.getStargameComment().setText(string, TextView.BufferType.SPANNABLE);
        holder.getStargameDescription().setText(game.getLocalizedDescription(context));
    }

    /**
     * Counts listItems, headers included, and shows the empty view whenever listItems is empty.
     */
    public int getCount()
    {
        activity.emptyView.setVisibility(activity.listItems.isEmpty() ? View.VISIBLE : View.GONE);

        return activity.listItems.size();
    }

    /**
     * Returns the position, not the ListItem.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        ListItem item = activity.listItems.get(position);
        // Every entry, header or content, must carry a GameRecommendData, since the cast happens
        // before the type is checked.
        GameRecommendData data = (GameRecommendData) item.getData();

        HomeSectionHolder holder;

        if (view == null)
        {
            view = inflater.inflate(R.layout.inflate_game_main_list, null);

            holder = new HomeSectionHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (HomeSectionHolder) view.getTag();
        }

        // All four parts share one recycled row layout, so each is hidden first and only the one
        // for this entry is shown again.
        holder.getSection().setVisibility(View.GONE);

        holder.getPopularityLayout().setVisibility(View.GONE);
        holder.getRecommendLayout().setVisibility(View.GONE);
        holder.getStargameLayout().setVisibility(View.GONE);

        // type 1 is a section header row
        if (item.getType() == 1)
        {
            holder.getSection().setVisibility(View.VISIBLE);
            holder.getSection().setOnClickListener(GameRecommendAdapter.this);
            // The header's tag is its GameRecommendData, which onClick reads to pick the step.
            holder.getSection().setTag(data);

            // Position 3 swaps the title bar for the Gimmebar view. Position 2 hides the more link
            // with INVISIBLE, which keeps its space in the layout.
            holder.getSectionTitlebar().setVisibility(data.position != 3 ? View.VISIBLE : View.GONE);
            holder.getSectionGimmebar().setVisibility(data.position == 3 ? View.VISIBLE : View.GONE);
            holder.getSectionMore().setVisibility(data.position != 2 ? View.VISIBLE : View.INVISIBLE);

            if (data.position == 0)
            {
                holder.getSectionName().setText(R.string.game_section_popularity);
            }
            else if (data.position == 1)
            {
                holder.getSectionName().setText(R.string.game_section_recommand);
                // The recommend header shows more only past five games: six show it, five or fewer
                // hide it.
                holder.getSectionMore().setVisibility(activity.recommendedGames.size() > 5 ? View.VISIBLE : View.INVISIBLE);
            }
            else if (data.position == 2)
            {
                holder.getSectionName().setText(R.string.game_section_stargame);
            }
        }
        else
        {
            // Content rows go to the bind method for data.position with data.item; any other
            // position leaves every part hidden.
            if (data.position == 0)
            {
                bindGameItem(holder, data.item, position);
            }
            else if (data.position == 1)
            {
                bindRecommendList(holder, data.item, position);
            }
            else if (data.position == 2)
            {
                bindStarGame(holder, data.item, position);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // Header views carry GameRecommendData and game views a Game, as getView tagged them.
        // Position 0 headers send step 2 and position 1 headers step 3; other headers do nothing.
        if (v.getId() == R.id.layout_section)
        {
            GameRecommendData data = (GameRecommendData) v.getTag();

            if (data.position == 0)
            {
                GameMainActivity.sendStepMessage(2);
            }
            else if (data.position == 1)
            {
                GameMainActivity.sendStepMessage(3);
            }
        }
        else
        {
            // Both the popularity row and the star game card land here; a view without a Game tag
            // sends nothing.
            Game game = (Game) v.getTag();

            if (game != null)
            {
                Message message = new Message();

                // Code 7 is what GameRecommendHandler treats as opening the detail screen for obj.
                message.what = 7;
                message.obj = game;

                activity.handler.sendMessage(message);
            }
        }
    }
}
