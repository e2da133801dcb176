/*
 * Wraps one row view and finds its image, comment text, name and badge children only when first
 * asked. Each reference is kept in a field, so later calls skip the search of the view tree.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class CommentViewHolder {

    View rootView;
    NetworkImageView image;
    TextView comment;
    TextView name;
    ImageView badge;

    public CommentViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public NetworkImageView getImage() {
        // The search runs again on every call for as long as findViewById returns null, for
        // example when the layout has no view with this id. A view of another type under the id
        // makes the cast throw ClassCastException.
        if (image == null) {
            image = (NetworkImageView) rootView.findViewById(R.id.image);
        }

        return image;
    }

    public TextView getComment() {
        if (comment == null) {
            comment = (TextView) rootView.findViewById(R.id.comment);
        }

        return comment;
    }

    public TextView getName() {
        if (name == null) {
            name = (TextView) rootView.findViewById(R.id.name);
        }

        return name;
    }

    public ImageView getBadge() {
        if (badge == null) {
            badge = (ImageView) rootView.findViewById(R.id.badge);
        }

        return badge;
    }
}
