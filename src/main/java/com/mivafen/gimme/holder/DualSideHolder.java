/*
 * Caches views of an item laid out as two mirrored halves, left and right. Most getters take
 * isLeft and keep a separate field per side, looking up that side's id on the first call and
 * returning the stored view after that. A star filter frame and its button have no side. hideAll
 * hides both halves and the filter, and callers then make visible whichever parts a row uses.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class DualSideHolder {
    /**
     * Root of the row. Every lookup searches from here, so each half uses its own id, such as
     * name_left and name_right, rather than one id found within each half.
     */
    View itemView;

    public DualSideHolder(View itemView) {
        this.itemView = itemView;
    }

    FrameLayout starFilter;
    public FrameLayout getStarFilter(){
        if(starFilter == null){
            starFilter = (FrameLayout) itemView.findViewById(R.id.star_filter);
        }
        return starFilter;
    }

    FrameLayout layoutLeft;
    FrameLayout layoutRight;
    /**
     * isLeft picks layout_left or layout_right. The two results are cached independently, so
     * fetching the left half never resolves the right one.
     */
    public FrameLayout getLayout(boolean isLeft) {
        if(isLeft){
            if(layoutLeft == null){
                layoutLeft = (FrameLayout) itemView.findViewById(R.id.layout_left);
            }
            return layoutLeft;
        }else{
            if(layoutRight== null){
                layoutRight = (FrameLayout) itemView.findViewById(R.id.layout_right);
            }
            return layoutRight;
        }
    }

    ImageButton starFilterButton;
    /**
     * Looked up by id star_filter_btn_bg, a separate view from the star_filter frame returned by
     * getStarFilter.
     */
    public ImageButton getStarFilterButton(){
        if(starFilterButton == null){
            starFilterButton = (ImageButton) itemView.findViewById(R.id.star_filter_btn_bg);
        }
        return starFilterButton;
    }


    LinearLayout profileLayoutLeft;
    LinearLayout profileLayoutRight;
    /**
     * Returns profile_layout_left or profile_layout_right as a LinearLayout. The cast requires
     * that type in the layout.
     */
    public LinearLayout getProfileLayout(boolean isLeft){
        if(isLeft){
            if(profileLayoutLeft == null){
                profileLayoutLeft = (LinearLayout)itemView.findViewById(R.id.profile_layout_left);
            }
            return profileLayoutLeft;
        }else{
            if(profileLayoutRight== null){
                profileLayoutRight = (LinearLayout)itemView.findViewById(R.id.profile_layout_right);
            }
            return profileLayoutRight;
        }
    }


    NetworkImageView profileLeft;
    NetworkImageView profileRight;
    /**
     * Returns the Volley NetworkImageView for the chosen side, profile_left or profile_right. Each
     * side is cached in its own field.
     */
    public NetworkImageView getProfile(boolean isLeft){
        if(isLeft){
            if(profileLeft== null){
                profileLeft = (NetworkImageView)itemView.findViewById(R.id.profile_left);
            }
            return profileLeft;
        }else{
            if(profileRight== null){
                profileRight = (NetworkImageView)itemView.findViewById(R.id.profile_right);
            }
            return profileRight;
        }


    }

    /**
     * Hides only the two halves and the star filter. Child views such as names or buttons keep
     * their own visibility, so showing a half again brings back whatever state they were left in.
     */
    public void hideAll(){
        getLayout(true).setVisibility(View.GONE);
        getLayout(false).setVisibility(View.GONE);
        getStarFilter().setVisibility(View.GONE);
    }

    ImageView expiredLeft;
    ImageView expiredRight;
    /**
     * Per-side expired marker image, expired_left or expired_right, found once and then reused.
     */
    public ImageView getExpired(boolean isLeft){
        if(isLeft){
            if(expiredLeft== null){
                expiredLeft = (ImageView)itemView.findViewById(R.id.expired_left);
            }
            return expiredLeft;
        }else{
            if(expiredRight== null){
                expiredRight = (ImageView)itemView.findViewById(R.id.expired_right);
            }
            return expiredRight;
        }
    }




    ImageView statusOnOffLeft;
    ImageView statusOnOffRight;
    /**
     * Per-side on/off status image, status_onoff_left or status_onoff_right.
     */
    public ImageView getStatusOnOff(boolean isLeft){
        if(isLeft){
            if(statusOnOffLeft== null){
                statusOnOffLeft = (ImageView)itemView.findViewById(R.id.status_onoff_left);
            }
            return statusOnOffLeft;
        }else{
            if(statusOnOffRight== null){
                statusOnOffRight = (ImageView)itemView.findViewById(R.id.status_onoff_right);
            }
            return statusOnOffRight;
        }
    }



    ImageButton messageBoxLeft;
    ImageButton messageBoxRight;
    /**
     * Per-side message box button, message_box_left or message_box_right, cast to ImageButton.
     */
    public ImageButton getMessageBox(boolean isLeft){
        if(isLeft){
            if(messageBoxLeft== null){
                messageBoxLeft = (ImageButton)itemView.findViewById(R.id.message_box_left);
            }
            return messageBoxLeft;
        }else{
            if(messageBoxRight== null){
                messageBoxRight = (ImageButton)itemView.findViewById(R.id.message_box_right);
            }
            return messageBoxRight;
        }
    }


    LinearLayout infoLayoutLeft;
    LinearLayout infoLayoutRight;
    /**
     * Per-side info container, info_layout_left or info_layout_right, as a LinearLayout.
     */
    public LinearLayout getInfoLayout(boolean isLeft){
        if(isLeft){
            if(infoLayoutLeft== null){
                infoLayoutLeft = (LinearLayout)itemView.findViewById(R.id.info_layout_left);
            }
            return infoLayoutLeft;
        }else{
            if(infoLayoutRight== null){
                infoLayoutRight = (LinearLayout)itemView.findViewById(R.id.info_layout_right);
            }
            return infoLayoutRight;
        }
    }



    TextView nameLeft;
    TextView nameRight;
    /**
     * Per-side name label, name_left or name_right.
     */
    public TextView getName(boolean isLeft){
        if(isLeft){
            if(nameLeft== null){
                nameLeft = (TextView)itemView.findViewById(R.id.name_left);
            }
            return nameLeft;
        }else{
            if(nameRight== null){
                nameRight = (TextView)itemView.findViewById(R.id.name_right);
            }
            return nameRight;
        }
    }



    TextView countryLeft;
    TextView countryRight;
    /**
     * Per-side country label, country_left or country_right.
     */
    public TextView getCountry(boolean isLeft){
        if(isLeft){
            if(countryLeft== null){
                countryLeft = (TextView)itemView.findViewById(R.id.country_left);
            }
            return countryLeft;
        }else{
            if(countryRight== null){
                countryRight = (TextView)itemView.findViewById(R.id.country_right);
            }
            return countryRight;
        }
    }




    LinearLayout countLayoutLeft;
    LinearLayout countLayoutRight;
    /**
     * Per-side count container, count_layout_left or count_layout_right. It is found from the item
     * root, not from inside the half's frame.
     */
    public LinearLayout getCountLayout(boolean isLeft){
        if(isLeft){
            if(countLayoutLeft== null){
                countLayoutLeft = (LinearLayout)itemView.findViewById(R.id.count_layout_left);
            }
            return countLayoutLeft;
        }else{
            if(countLayoutRight== null){
                countLayoutRight = (LinearLayout)itemView.findViewById(R.id.count_layout_right);
            }
            return countLayoutRight;
        }
    }

    TextView followerCountLeft;
    TextView followerCountRight;
    /**
     * Per-side follower count label, follower_count_left or follower_count_right.
     */
    public TextView getFollowerCount(boolean isLeft){
        if(isLeft){
            if(followerCountLeft== null){
                followerCountLeft = (TextView)itemView.findViewById(R.id.follower_count_left);
            }
            return followerCountLeft;
        }else{
            if(followerCountRight== null){
                followerCountRight = (TextView)itemView.findViewById(R.id.follower_count_right);
            }
            return followerCountRight;
        }
    }


    LinearLayout addLayoutLeft;
    LinearLayout addLayoutRight;
    /**
     * Per-side add container, add_layout_left or add_layout_right, as a LinearLayout.
     */
    public LinearLayout getAddLayout(boolean isLeft){
        if(isLeft){
            if(addLayoutLeft== null){
                addLayoutLeft = (LinearLayout)itemView.findViewById(R.id.add_layout_left);
            }
            return addLayoutLeft;
        }else{
            if(addLayoutRight== null){
                addLayoutRight = (LinearLayout)itemView.findViewById(R.id.add_layout_right);
            }
            return addLayoutRight;
        }
    }


    ImageButton addButtonLeft;
    ImageButton addButtonRight;
    /**
     * Per-side add button, add_button_left or add_button_right, cast to ImageButton.
     */
    public ImageButton getAddButton(boolean isLeft){
        if(isLeft){
            if(addButtonLeft== null){
                addButtonLeft = (ImageButton)itemView.findViewById(R.id.add_button_left);
            }
            return addButtonLeft;
        }else{
            if(addButtonRight== null){
                addButtonRight = (ImageButton)itemView.findViewById(R.id.add_button_right);
            }
            return addButtonRight;
        }
    }


    /* Only Left */
    ImageView lineVerticalLeft;
    /**
     * Only the left half has a vertical line. With isLeft false this returns null without any
     * lookup, so callers must check the side or the result before using it.
     */
    public ImageView getLineVertical(boolean isLeft){
        if(isLeft){
            if(lineVerticalLeft== null){
                lineVerticalLeft = (ImageView)itemView.findViewById(R.id.line_v_left);
            }
            return lineVerticalLeft;
        }else{
            return null;
        }
    }
    ImageView lineHorizontalLeft;
    ImageView lineHorizontalRight;
    /**
     * Unlike the vertical line, horizontal lines exist on both sides: line_h_left and
     * line_h_right, each cached separately.
     */
    public ImageView getLineHorizontal(boolean isLeft){
        if(isLeft){
            if(lineHorizontalLeft== null){
                lineHorizontalLeft = (ImageView)itemView.findViewById(R.id.line_h_left);
            }
            return lineHorizontalLeft;
        }else{
            if(lineHorizontalRight== null){
                lineHorizontalRight = (ImageView)itemView.findViewById(R.id.line_h_right);
            }
            return lineHorizontalRight;
        }
    }



}
