package com.mivafen.gimme.util;

import android.util.SparseArray;
import android.widget.AbsListView;

public class ListScrollTracker {

    private AbsListView listView;
    private SparseArray<Integer> previousChildTops;

    public ListScrollTracker(AbsListView listView)
    {
        this.listView = listView;
    }

    public int computeScrollDelta(int firstVisibleItem, int visibleItemCount) {
        SparseArray<Integer> oldChildTops = previousChildTops;

        // Put new value in place
        previousChildTops = new SparseArray<Integer>();
        for (int i=0; i < visibleItemCount; i++) {
            previousChildTops.put(firstVisibleItem + i, listView.getChildAt(i).getTop());
        }

        if (oldChildTops != null) {
            // Look for a child which exists in the new set of views...
            for (int i=0; i < oldChildTops.size(); i++) {
                int key = oldChildTops.keyAt(i);
                int oldTop = oldChildTops.get(key);

                Integer newTop = previousChildTops.get(key);
                if (newTop != null) {
                    // The amount that this has moved by is the number of pixels that the contents have moved by
                    return newTop - oldTop;
                }
            }
        }
        return 0;
    }
}
