/*
 * Sorts CelebrityProfile objects by getCreatedAt, larger values first, using explicit comparisons
 * rather than subtraction. Equal values return 0, which leaves their relative order to the sort
 * algorithm.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.CelebrityProfile;

/** order:desc */
class RankComparator implements Comparator {
	
	public int compareByFollowers (CelebrityProfile first, CelebrityProfile second) {
    	if (first.getCreatedAt() > second.getCreatedAt()) {
    		return -1;
    	} else if (first.getCreatedAt() < second.getCreatedAt()) {
    		return 1;
    	} else {
    		return 0;
    	}
    }
	
	public int compare(Object lhs, Object rhs) {
	    return compareByFollowers((CelebrityProfile)lhs, (CelebrityProfile)rhs);
    }
}
