/*
 * Wraps one inflated item view and hands out its bar image, text label and check image. Each is
 * found by id on its first request and kept in a field, so later calls skip the lookup.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class BarItemHolder {
    View itemView;
    public BarItemHolder(View itemView) {
        this.itemView = itemView;
    }

    ImageView bar;
    public ImageView getBar(){
        if(bar == null){
            // A null result from findViewById is not cached, so if the id is absent the next call
            // searches again.
            bar = (ImageView)itemView.findViewById(R.id.bar);
        }
        return bar;
    }


    TextView text;
    public TextView getText(){
        if(text == null){
            text = (TextView)itemView.findViewById(R.id.text);
        }
        return text;
    }


    ImageView check;
    public ImageView getCheck(){
        if(check == null){
            check = (ImageView)itemView.findViewById(R.id.check);
        }
        return check;
    }
}
