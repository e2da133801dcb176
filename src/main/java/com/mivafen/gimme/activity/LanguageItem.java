/*
 * One selectable language, with a code and a display name. The natural ordering compares display
 * names with String.compareTo, which is case-sensitive and goes by character code, so "Zulu" sorts
 * before "afrikaans".
 */
package com.mivafen.gimme.activity;

class LanguageItem implements Comparable {
    final CommunityLanguageSelectionActivity activity;
    String languageCode;
    String languageName;

    public LanguageItem(CommunityLanguageSelectionActivity activity, String languageCode, String languageName) {
        this.activity = activity;
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    public int compareByName(LanguageItem item) {
        return languageName.compareTo(item.languageName);
    }

    @Override
    public int compareTo(Object another) {
        // Raw Comparable: comparing against anything but a LanguageItem throws ClassCastException.
        return compareByName((LanguageItem) another);
    }
}
