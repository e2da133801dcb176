/*
 * Orders celebrity profiles by localized name with String.compareTo, which compares by character
 * code and is case-sensitive; both names must be non-null.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.CelebrityProfile;

import java.util.Comparator;

class TitleComparator2 implements Comparator<CelebrityProfile> {
    TitleComparator2() {
    }

    public int compareTitles(CelebrityProfile object1, CelebrityProfile object2) {
        return object1.getLocalizedName().compareTo(object2.getLocalizedName());
    }

    @Override
    public int compare(CelebrityProfile object1, CelebrityProfile object2) {
        return compareTitles(object1, object2);
    }
}
