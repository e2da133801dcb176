/*
 * Shows one of the added views at a time by index, setting the chosen view VISIBLE and every other
 * GONE; selected starts at -1 before any call to select.
 */
package com.mivafen.gimme.model;

import android.view.View;

import java.util.ArrayList;

public class ViewSwitcher {
    ArrayList<View> views;
    int selected;

    public ViewSwitcher() {
        views = new ArrayList<View>();
        selected = -1;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The index is recorded even when no view has it; e.g. -1 hides every view.
     */
    public void select(int index) {
        selected = index;
        for(int i = 0 ; i < views.size() ; i++) {
            if(i == index) {
                views.get(i).setVisibility(View.VISIBLE);
            } else {
                views.get(i).setVisibility(View.GONE);
            }
        }
    }

    public void addView(View view) {
        views.add(view);
    }

    public void clearViews() {
        views.clear();
    }
}
