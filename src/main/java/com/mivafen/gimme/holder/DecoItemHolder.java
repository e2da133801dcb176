/*
 * Holds lazily found sections of one item view: an item-shop section, an empty-state section, a
 * deco section, a check section and a dummy section. The deco image and name are searched only
 * inside the deco section, so getDecoImage and getDecoName first resolve getDecoLayout. hideAll
 * sets all five sections to GONE, so a caller can then show just the one a row needs.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class DecoItemHolder {


    View itemView;

    public DecoItemHolder(View itemView) {
        this.itemView = itemView;
    }

    View itemshopLayout;
    public View getItemshopLayout(){
        if(itemshopLayout == null){
            itemshopLayout = itemView.findViewById(R.id.itemshop_layout);
        }
        return itemshopLayout;
    }

    View noDecoLayout;
    public View getNoDecoLayout(){
        if(noDecoLayout == null){
            noDecoLayout = itemView.findViewById(R.id.no_deco_layout);
        }
        return noDecoLayout;
    }

    View decoLayout;
    public View getDecoLayout(){
        if(decoLayout == null){
            decoLayout = itemView.findViewById(R.id.deco_layout);
        }
        return decoLayout;
    }


    View checkLayout;
    public View getCheckLayout(){
        if(checkLayout == null){
            checkLayout = itemView.findViewById(R.id.check_layout);
        }
        return checkLayout;
    }



    NetworkImageView decoImage;
    public NetworkImageView getDecoImage(){
        if(decoImage == null){
            // The search starts from the deco section, not the item root, so the item view must
            // contain deco_layout before this or getDecoName is called.
            decoImage = (NetworkImageView) getDecoLayout().findViewById(R.id.deco_image);
        }
        return decoImage;
    }

    TextView decoName;
    public TextView getDecoName(){
        if(this.decoName == null){
            decoName = (TextView) getDecoLayout().findViewById(R.id.deco_name);
        }
        return decoName;
    }

    View dummyLayout;
    public View getDummyLayout() {
        if(dummyLayout==null){
            dummyLayout = itemView.findViewById(R.id.dummy_layout);
        }
        return dummyLayout;
    }

    /**
     * Going through the getters means hideAll also caches each section on its first call. Every
     * one of the five ids must exist in the item view, since each result is used without a null
     * check.
     */
    public void hideAll(){
        getItemshopLayout().setVisibility(View.GONE);
        getNoDecoLayout().setVisibility(View.GONE);
        getDecoLayout().setVisibility(View.GONE);
        getCheckLayout().setVisibility(View.GONE);
        getDummyLayout().setVisibility(View.GONE);
    }
}
