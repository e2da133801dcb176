/*
 * Holds one country filter option (rank, code and name) and sorts entries by ascending rank, with
 * ties broken by name. For example, ranks 1 and 3 compare as -2, and two rank-2 entries fall back
 * to String.compareTo on their names.
 */
package com.mivafen.gimme.activity;

class CountryEntry implements Comparable
{
	final TotalStarActivity activity;
	
	int rank;
	String code;
	String name;
	
	public CountryEntry(TotalStarActivity activity, int rank, String code, String name)
	{
		this.activity = activity;
		
		this.rank = rank;
		this.code = code;
		this.name = name;
	}

	public int compareRank(CountryEntry target){
		if(rank != target.rank){
			return rank - target.rank;
		}
		else{
			return name.compareTo(target.name);
		}
	}
	
	@Override
	public int compareTo(Object o)
	{
		return compareRank((CountryEntry) o);
	}
}
