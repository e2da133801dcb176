/*
 * Holds one country's code and display name, and orders countries by name so a list of them can be
 * sorted.
 */
package com.mivafen.gimme.activity;

class CountryItem implements Comparable<Object> {
	
	final ProfileInfoCountryActivity activity;
	
	String code;
	String name;
	
	public CountryItem(ProfileInfoCountryActivity activity, String code, String name) {
		this.activity = activity;
		
		this.code = code;
		this.name = name;
	}
	
	public int compareByName(CountryItem item) {
		return this.name.compareTo(item.name);
	}
	
	@Override
	public int compareTo(Object obj) {
		// The cast means comparing against anything other than a CountryItem throws
		// ClassCastException.
		CountryItem item = (CountryItem)obj;
		
		return compareByName(item);
	}
}
