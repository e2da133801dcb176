/*
 * Orders celebrity profiles by localized name with String.compareTo, which compares UTF-16 code
 * units, so uppercase names sort before lowercase ones.
 */
package com.mivafen.gimme.activity;

import com.mivafen.gimme.model.CelebrityProfile;

import java.util.Comparator;

class NameComparator implements Comparator {

    public int compareByName(CelebrityProfile celebrity1, CelebrityProfile celebrity2) {
        return celebrity1.getLocalizedName().compareTo(celebrity2.getLocalizedName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((CelebrityProfile) o1, (CelebrityProfile) o2);
    }
}
