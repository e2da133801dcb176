/*
 * Caches the views of one item row: a network image, an icon, name, group, title and point labels,
 * a button, a layout and a new badge. Each getter searches the item view by id on its first call
 * and stores the result for reuse. A null result is not stored, so a missing id is searched again
 * next time.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class GimmeItemHolder {
    View itemView;
    public GimmeItemHolder(View itemView) {
        this.itemView = itemView;
    }

    NetworkImageView image;
    /**
     * Volley NetworkImageView found by id image. Callers can give it a URL and a loader.
     */
    public NetworkImageView getImage(){
        if(image == null){
            image = (NetworkImageView)itemView.findViewById(R.id.image);
        }
        return image;
    }


    ImageView gimmeIcon;
    public ImageView getGimmeIcon(){
        if(gimmeIcon == null){
            gimmeIcon = (ImageView)itemView.findViewById(R.id.gimme_icon);
        }
        return gimmeIcon;
    }

    TextView name;
    public TextView getName(){
        if(name == null){
            name = (TextView)itemView.findViewById(R.id.name);
        }
        return name;
    }


    TextView group;
    public TextView getGroup(){
        if(group == null){
            group = (TextView)itemView.findViewById(R.id.group);
        }
        return group;
    }

    TextView title;
    public TextView getTitle(){
        if(title == null){
            title = (TextView)itemView.findViewById(R.id.title);
        }
        return title;
    }

    TextView point;
    public TextView getPoint(){
        if(point == null){
            point = (TextView)itemView.findViewById(R.id.point);
        }
        return point;
    }

    ImageButton gimmeButton;
    /**
     * Found by id gimme, not gimme_button. The separate gimme_layout and gimme_icon ids belong to
     * other getters.
     */
    public ImageButton getGimmeButton(){
        if(gimmeButton == null){
            gimmeButton = (ImageButton)itemView.findViewById(R.id.gimme);
        }
        return gimmeButton;
    }

    View gimmeLayout;
    public View getGimmeLayout(){
        if(gimmeLayout == null){
            gimmeLayout = itemView.findViewById(R.id.gimme_layout);
        }
        return gimmeLayout;
    }

    ImageView newBadge;
    /**
     * Returns the same instance on every later call, so a visibility set through it stays on the
     * view until changed again.
     */
    public ImageView getNewBadge(){
        if(newBadge == null){
            newBadge = (ImageView) itemView.findViewById(R.id.new_badge);
        }
        return newBadge;
    }
}
