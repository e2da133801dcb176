/*
 * Tracks which of a set of tabs, each a label view and an icon view, are selected by setting their
 * selected state. select leaves only the given tab selected and records its index, toggle flips
 * one tab, and getSelectedIndexes reads the state back from the labels.
 */
package com.mivafen.gimme.model;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabSelector {

    ArrayList<TextView> labels = new ArrayList<>();
    ArrayList<ImageView> icons = new ArrayList<>();

    /**
     * Stays -1 until select is first called; toggle does not change it.
     */
    int selectedIndex = -1;

    /**
     * addTab keeps labels and icons the same length, which the icon loop relies on since it is
     * bounded by labels.size().
     */
    public void select (int index){

        selectedIndex = index;

        for (int i=0; i<labels.size(); i++){
            labels.get(i).setSelected(index == i);
        }

        for (int i=0; i<labels.size(); i++){
            icons.get(i).setSelected(index == i);
        }
    }

    public void addTab (TextView label, ImageView icon){
        labels.add(label);
        icons.add(icon);
    }

    public int [] getSelectedIndexes (){
        List<Integer> result = new ArrayList<>();
        for (int i=0; i<labels.size(); i++){
            if (labels.get(i).isSelected()){
                result.add(i);
            }
        }

        int [] indexes = new int[result.size()];
        for (int i = 0; i < indexes.length; i++){
            indexes[i] = result.get(i);
        }

        return indexes;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * An index outside the tab range changes nothing.
     */
    public void toggle (int index){
        for (int i=0; i<labels.size(); i++){
            if (i==index){
                labels.get(i).setSelected(!labels.get(i).isSelected());
            }
        }

        for (int i=0; i<icons.size(); i++) {
            if (i == index) {
                icons.get(i).setSelected(!icons.get(i).isSelected());
            }
        }
    }
}
