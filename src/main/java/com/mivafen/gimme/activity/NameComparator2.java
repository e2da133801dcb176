/*
 * Orders CelebrityProfile objects by localized name with String.compareTo, which compares
 * character codes and is case-sensitive, not locale-aware collation.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.CelebrityProfile;

class NameComparator2 implements Comparator {
	
	public int compareByName (CelebrityProfile first, CelebrityProfile second) {
    	return first.getLocalizedName().compareTo(second.getLocalizedName());
    }
	
	public int compare(Object lhs, Object rhs) {
	    return compareByName((CelebrityProfile)lhs, (CelebrityProfile)rhs);
    }
}
