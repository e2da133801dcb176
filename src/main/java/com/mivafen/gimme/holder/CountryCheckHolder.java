/*
 * Caches the country label and selection check box of one item view, looking each up by id on its
 * first getter call and reusing the stored reference afterward.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class CountryCheckHolder {
    View itemView;
    public CountryCheckHolder(View itemView) {
        this.itemView = itemView;
    }

    TextView country;
    public TextView getCountry(){
        if(country == null){
            country = (TextView) itemView.findViewById(R.id.country);
        }
        return country;
    }

    CheckBox select;
    public CheckBox getSelect(){
        if(select == null){
            select = (CheckBox) itemView.findViewById(R.id.select);
        }
        return select;
    }
}
