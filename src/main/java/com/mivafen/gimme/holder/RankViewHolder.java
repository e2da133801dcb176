/*
 * Gives lazily found, cached access to the child views of one ranking row: the row layout, rank
 * text, game image, name, download and new icons, star image, description and reward area. Each
 * getter searches the whole row from rootView and keeps the first non-null result. Because
 * findViewById returns the first match, an id appearing twice in the row would yield whichever
 * copy comes first in the tree.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class RankViewHolder {

    View rootView;
    View listLayout;
    TextView rank;
    NetworkImageView game;
    TextView name;
    ImageView downloadIcon;
    ImageView newIcon;
    NetworkImageView star;
    TextView description;
    View rewardLayout;

    public RankViewHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Kept as a plain View with no cast, so any widget type under list_layout is accepted.
     */
    public View getListLayout() {
        if (listLayout == null) {
            listLayout = rootView.findViewById(R.id.list_layout);
        }

        return listLayout;
    }

    public TextView getRank() {
        if (rank == null) {
            rank = (TextView) rootView.findViewById(R.id.rank);
        }

        return rank;
    }

    public NetworkImageView getGame() {
        if (game == null) {
            game = (NetworkImageView) rootView.findViewById(R.id.game);
        }

        return game;
    }

    public TextView getName() {
        if (name == null) {
            name = (TextView) rootView.findViewById(R.id.name);
        }

        return name;
    }

    public ImageView getDownloadIcon() {
        if (downloadIcon == null) {
            downloadIcon = (ImageView) rootView.findViewById(R.id.download_icon);
        }

        return downloadIcon;
    }

    public ImageView getNewIcon() {
        if (newIcon == null) {
            newIcon = (ImageView) rootView.findViewById(R.id.new_icon);
        }

        return newIcon;
    }

    /**
     * Cast to NetworkImageView, so the view under star must be that class or a subclass, or the
     * first call throws ClassCastException.
     */
    public NetworkImageView getStar() {
        if (star == null) {
            star = (NetworkImageView) rootView.findViewById(R.id.star);
        }

        return star;
    }

    public TextView getDescription() {
        if (description == null) {
            description = (TextView) rootView.findViewById(R.id.description);
        }

        return description;
    }

    /**
     * Kept as a plain View, so the reward area can be any widget or container.
     */
    public View getRewardLayout() {
        if (rewardLayout == null) {
            rewardLayout = rootView.findViewById(R.id.reward_layout);
        }

        return rewardLayout;
    }
}
