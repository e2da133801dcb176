/*
 * Finds three column frames of one item view in the constructor and serves per-column child views
 * by index 0 to 2. Each child getter builds the three frames and three ids as parallel arrays and
 * searches only the frame at that index for the id at the same index, so index 1 uses
 * star_profile2 inside star_column2. Child views are not cached, so each call repeats the search.
 * setStarVisible swaps which of a column's empty image and content layout is shown.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class StarColumnsHolder2 {
    View itemView;
    FrameLayout column1;
    FrameLayout column2;
    FrameLayout column3;

    /**
     * Columns are resolved here at construction, unlike the lazy getters elsewhere in this
     * package, so getColumn never searches.
     */
    public StarColumnsHolder2(View itemView) {
        this.itemView = itemView;
        column1 = (FrameLayout) itemView.findViewById(R.id.star_column1);
        column2 = (FrameLayout) itemView.findViewById(R.id.star_column2);
        column3 = (FrameLayout) itemView.findViewById(R.id.star_column3);
    }


    public FrameLayout getColumn(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        // Any index of 3 or more returns null instead of reading past the array.
        if(i>= layouts.length) return null;
        FrameLayout layout = layouts[i];
        return layout;
    }

    /**
     * visible true shows the empty placeholder and hides the content, and false does the reverse.
     * For example, setStarVisible(0, false) makes star_content1 VISIBLE and star_empty1 GONE.
     */
    public void setStarVisible(int i, boolean visible){
        if(visible){
            getStarEmpty(i).setVisibility(View.VISIBLE);
            getStarContent(i).setVisibility(View.GONE);
        }else{
            getStarEmpty(i).setVisibility(View.GONE);
            getStarContent(i).setVisibility(View.VISIBLE);
        }
    }


    public NetworkImageView getStarProfile(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_profile1, R.id.star_profile2, R.id.star_profile3};

        if(i>= layouts.length) return null;
        // The id is picked with the same index as the frame, so ids and frames must stay in the
        // same order.
        NetworkImageView find = (NetworkImageView) layouts[i].findViewById(ids[i]);
        return find;
    }

    public TextView getStarName(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_name1, R.id.star_name2, R.id.star_name3};
        if(i>= layouts.length) return null;
        TextView find = (TextView) layouts[i].findViewById(ids[i]);
        return find;

    }


    public ImageView getStarGimme(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_gimme1, R.id.star_gimme2, R.id.star_gimme3};
        if(i>= layouts.length) return null;
        ImageView find = (ImageView) layouts[i].findViewById(ids[i]);
        return find;
    }



    public ImageView getStarEmpty(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_empty1, R.id.star_empty2, R.id.star_empty3};
        if(i>= layouts.length) return null;
        ImageView find = (ImageView) layouts[i].findViewById(ids[i]);
        return find;
    }


    public LinearLayout getStarContent(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_content1, R.id.star_content2, R.id.star_content3};
        if(i>= layouts.length) return null;
        LinearLayout find = (LinearLayout) layouts[i].findViewById(ids[i]);
        return find;
    }


    public View getStarCheck(int i){
        FrameLayout[] layouts = {column1, column2, column3};
        int[] ids = {R.id.star_check1, R.id.star_check2, R.id.star_check3};
        if(i>= layouts.length) return null;

        // Returned as a plain View, so the view with this id may be of any type.
        View find =  layouts[i].findViewById(ids[i]);
        return find;
    }







}
