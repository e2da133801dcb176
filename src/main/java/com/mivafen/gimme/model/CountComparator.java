/*
 * Sorts keys by the values they map to in the given map, largest first, because it compares the
 * second key's value against the first's.
 */
package com.mivafen.gimme.model;

import java.util.Comparator;
import java.util.Map;

class CountComparator
implements Comparator {

    final CountryManager countryManager;
    private final Map counts;

    CountComparator(CountryManager countryManager, Map map) {
        this.countryManager = countryManager;
        counts = map;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        Object count = this.counts.get(obj);
        return ((Comparable)this.counts.get(obj1)).compareTo(count);
    }
}
