/*
 * Which item menu is open: none, the letter menu or the stamp menu.
 */
package com.mivafen.gimme.activity;

enum MenuState {
    MENU_NONE,
    MENU_LETTER,
    MENU_STAMP
}
