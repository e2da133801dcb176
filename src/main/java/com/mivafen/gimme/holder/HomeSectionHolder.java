/*
 * Caches views of one item that holds four blocks found under the item view: a section header
 * block, a popularity block, a recommend block and a star-game block. Every child view is searched
 * inside its own block rather than the whole item, so each child getter first resolves its block
 * getter, which is itself cached. The first call does findViewById and later calls return the
 * stored reference. A block missing from the item makes its child getters fail on a null
 * reference.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

public class HomeSectionHolder {
    View itemView;
    public HomeSectionHolder(View itemView) {
        this.itemView = itemView;
    }




    View sectionLayout;
    /**
     * Returns layout_section. The name, more icon, titlebar and gimmebar getters search only
     * within it.
     */
    public View getSection(){
        if(sectionLayout == null){
            sectionLayout = itemView.findViewById(R.id.layout_section);
        }
        return sectionLayout;
    }
    TextView sectionName;
    public TextView getSectionName(){
        if(sectionName == null){
            // Searching within the section block means a section_name outside that block is never
            // picked up.
            sectionName = (TextView) getSection().findViewById(R.id.section_name);
        }
        return sectionName;
    }

    ImageView sectionMore;
    public ImageView getSectionMore(){
        if(sectionMore == null){
            sectionMore = (ImageView) getSection().findViewById(R.id.section_more);
        }
        return sectionMore;
    }


    View sectionTitlebar;
    public View getSectionTitlebar(){
        if(sectionTitlebar == null){
            // Returned as a plain View because callers only need it as a container, for example to
            // change its visibility.
            sectionTitlebar = getSection().findViewById(R.id.section_titlebar);
        }
        return sectionTitlebar;
    }


    View sectionGimmebar;
    public View getSectionGimmebar(){
        if(sectionGimmebar == null){
            // Found inside the section block like the titlebar, by id section_gimmebar.
            sectionGimmebar = getSection().findViewById(R.id.section_gimmebar);
        }
        return sectionGimmebar;
    }


    View popularityLayout;
    /**
     * Returns layout_popularity. The game, star, name, comment, reward and line getters all search
     * within it.
     */
    public View getPopularityLayout(){
        if(popularityLayout == null){
            popularityLayout = itemView.findViewById(R.id.layout_popularity);
        }
        return popularityLayout;
    }

    NetworkImageView popularityGame;
    public NetworkImageView getPopularityGame(){
        if(popularityGame == null){
            // Volley image for the popularity game, searched only inside the popularity block.
            popularityGame = (NetworkImageView) getPopularityLayout().findViewById(R.id.popularity_game);
        }
        return popularityGame;
    }


    NetworkImageView popularityStar;
    public NetworkImageView getPopularityStar(){
        if(popularityStar == null){
            // Volley image for the popularity star, found inside the popularity block by id
            // popularity_star.
            popularityStar = (NetworkImageView) getPopularityLayout().findViewById(R.id.popularity_star);
        }
        return popularityStar;
    }


    TextView popularityName;
    public TextView getPopularityName(){
        if(popularityName == null){
            // The name and comment labels both come from the popularity block, so that block must
            // be present before either is fetched.
            popularityName = (TextView) getPopularityLayout().findViewById(R.id.popularity_name);
        }
        return popularityName;
    }


    TextView popularityComment;
    public TextView getPopularityComment(){
        if(popularityComment == null){
            popularityComment = (TextView) getPopularityLayout().findViewById(R.id.popularity_comment);
        }
        return popularityComment;
    }


    View popularityReward;
    public View getPopularityReward(){
        if(popularityReward == null){
            // Reward is a plain View, so any view type with id popularity_reward fits.
            popularityReward = getPopularityLayout().findViewById(R.id.popularity_reward);
        }
        return popularityReward;
    }


    ImageView popularityLine;
    public ImageView getPopularityLine() {
        if(popularityLine == null){
            // Divider image inside the popularity block, cast to ImageView.
            popularityLine = (ImageView) getPopularityLayout().findViewById(R.id.popularity_line);
        }
        return popularityLine;
    }


    View recommendLayout;
    /**
     * Returns layout_recommend, the only search root for the recommend pager.
     */
    public View getRecommendLayout(){
        if(recommendLayout == null){
            recommendLayout = itemView.findViewById(R.id.layout_recommend);
        }
        return recommendLayout;
    }


   /**
    * The view with id recommend_pager must be a SmartViewPager, or the cast throws
    * ClassCastException.
    */
   SmartViewPager recommendPager;
    public SmartViewPager getRecommendPager(){
        if(recommendPager == null){
            recommendPager = (SmartViewPager) getRecommendLayout().findViewById(R.id.recommend_pager);
        }
        return recommendPager;
    }




    View stargameLayout;
    /**
     * Returns layout_stargame. The star, comment, screenshot, game, name and description getters
     * search within it.
     */
    public View getStargameLayout(){
        if(stargameLayout == null){
            stargameLayout = itemView.findViewById(R.id.layout_stargame);
        }
        return stargameLayout;
    }


    NetworkImageView stargameStar;
    public NetworkImageView getStargameStar(){
        if(stargameStar == null){
            // The star, screenshot and game images are three separate Volley NetworkImageViews in
            // the star-game block.
            stargameStar = (NetworkImageView) getStargameLayout().findViewById(R.id.stargame_star);
        }
        return stargameStar;
    }


    TextView stargameComment;
    public TextView getStargameComment(){
        if(stargameComment == null){
            stargameComment = (TextView) getStargameLayout().findViewById(R.id.stargame_comment);
        }
        return stargameComment;
    }



    NetworkImageView stargameScreenshot;
    public NetworkImageView getStargameScreenshot(){
        if(stargameScreenshot == null){
            stargameScreenshot = (NetworkImageView) getStargameLayout().findViewById(R.id.stargame_screenshot);
        }
        return stargameScreenshot;
    }


    NetworkImageView stargameGame;
    public NetworkImageView getStargameGame(){
        if(stargameGame == null){
            stargameGame = (NetworkImageView) getStargameLayout().findViewById(R.id.stargame_game);
        }
        return stargameGame;
    }


    TextView stargameName;
    public TextView getStargameName(){
        if(stargameName == null){
            // The name and description labels are both searched only within the star-game block.
            stargameName = (TextView) getStargameLayout().findViewById(R.id.stargame_name);
        }
        return stargameName;
    }


    TextView stargameDescription;
    public TextView getStargameDescription(){
        if(stargameDescription == null){
            stargameDescription = (TextView) getStargameLayout().findViewById(R.id.stargame_description);
        }
        return stargameDescription;
    }


}
