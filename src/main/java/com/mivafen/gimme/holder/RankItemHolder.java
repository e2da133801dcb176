/*
 * Caches views of one ranking row: rank, nickname, total point and country labels, plus profile
 * and deco images shown through Volley's NetworkImageView. Each getter runs findViewById on the
 * item view only while its field is null, then returns the stored view.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class RankItemHolder {
    View itemView;
    public RankItemHolder(View itemView) {
        this.itemView = itemView;
    }

    TextView rank;
    public TextView getRank(){
        if(this.rank == null){
            rank = (TextView)itemView.findViewById(R.id.rank);
        }
        return rank;
    }


    TextView nickname;
    public TextView getNickname(){
        if(nickname == null){
            nickname = (TextView)itemView.findViewById(R.id.nickname);
        }
        return nickname;
    }


    TextView totalPoint;
    public TextView getTotalPoint(){
        if(totalPoint == null){
            totalPoint = (TextView)itemView.findViewById(R.id.total_point);
        }
        return totalPoint;
    }

    NetworkImageView profileImage;
    /**
     * Found by id profile_image from the item root, cached after the first successful lookup.
     */
    public NetworkImageView getProfileImage(){
        if(profileImage == null){
            profileImage = (NetworkImageView) itemView.findViewById(R.id.profile_image);
        }
        return profileImage;
    }

    NetworkImageView decoImage;
    /**
     * Unlike the deco image in DecoItemHolder, this one is searched from the whole item view
     * rather than from inside a deco section.
     */
    public NetworkImageView getDecoImage(){
        if(decoImage == null){
            decoImage = (NetworkImageView) itemView.findViewById(R.id.deco_image);
        }
        return decoImage;
    }

    TextView country;
    /**
     * Found by id country, the same id name CountryCheckHolder uses, but looked up in this
     * holder's own item view.
     */
    public TextView getCountry(){
        if(country == null){
            country = (TextView) itemView.findViewById(R.id.country);
        }
        return country;
    }
}
