/*
 * Finds a language row's label text and selection checkbox on first request and caches each one.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class LanguageViewHolder {

    View rootView;
    TextView language;
    CheckBox selectBox;

    public LanguageViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public TextView getLanguage() {
        if (language == null) {
            language = (TextView) rootView.findViewById(R.id.language);
        }

        return language;
    }

    /**
     * The checkbox is found by the id select. Until that lookup succeeds, it is repeated on each
     * call.
     */
    public CheckBox getSelectBox() {
        if (selectBox == null) {
            selectBox = (CheckBox) rootView.findViewById(R.id.select);
        }

        return selectBox;
    }
}
