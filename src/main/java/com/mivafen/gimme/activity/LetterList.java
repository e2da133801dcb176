/*
 * Letter menu state: the entries listed in the letter menu and a selected value that is -1 until
 * one is chosen.
 */
package com.mivafen.gimme.activity;

import java.util.ArrayList;

class LetterList {
    final ComposeMessageActivity activity;
    int selectedIndex;
    ArrayList<MessageEntry> items;

    LetterList(ComposeMessageActivity activity) {
        this.activity = activity;
        this.selectedIndex = -1;
        this.items = new ArrayList<>();
    }
}
