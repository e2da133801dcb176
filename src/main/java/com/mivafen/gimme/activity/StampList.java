/*
 * Stamp menu state: the entries listed in the stamp menu and a selected value that is -1 until one
 * is chosen.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class StampList {
    final ComposeMessageActivity activity;
    int selectedIndex;
    ArrayList<MessageEntry> items;

    StampList(ComposeMessageActivity activity) {
        this.activity = activity;
        this.selectedIndex = -1;
        this.items = new ArrayList<>();
    }
}
