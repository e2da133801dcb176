/*
 * Sorts CelebrityProfile objects by ascending getOrder and breaks ties with getCreatedAt, larger
 * values first. For example, two profiles with order 1 and createdAt values of 5 and 9 sort with
 * the 9 first.
 */
package com.mivafen.gimme.activity;

import java.util.Comparator;

import com.mivafen.gimme.model.CelebrityProfile;

class StatusComparator implements Comparator {
	
	public int compareByStatus (CelebrityProfile first, CelebrityProfile second) {
    	if (first.getOrder() < second.getOrder()) {
    		return -1;
    	} else if (first.getOrder() > second.getOrder()) {
    		return 1;
    	} else {
    		if (first.getCreatedAt() > second.getCreatedAt()) {
        		return -1;
        	} else if (first.getCreatedAt() < second.getCreatedAt()) {
        		return 1;
        	} else {
        		return 0;
        	}
    	}
    }
	
	public int compare(Object lhs, Object rhs) {
	    return compareByStatus((CelebrityProfile)lhs, (CelebrityProfile)rhs);
    }
}
