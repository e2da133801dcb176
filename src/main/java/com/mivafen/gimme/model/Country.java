/*
 * Pairs a country code with its display name; natural ordering is by name through
 * String.compareTo, so sorting puts countries in case-sensitive name order.
 */
package com.mivafen.gimme.model;

public class Country implements Comparable {

    String      code;
    String      name;

    public Country (String code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int compareByName (Country another) {
        return this.name.compareTo(another.name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName ((Country)another);
    }
}
