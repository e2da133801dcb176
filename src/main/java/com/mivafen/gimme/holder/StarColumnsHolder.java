/*
 * Gives access to the three star columns of one row. The columns are found once in the
 * constructor. The per-column getters then search inside the chosen column for the id numbered to
 * match it, and they do this on every call without caching. Positions 0 to 2 map to columns 1 to
 * 3; positions 3 and above return null.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class StarColumnsHolder {
	View root;

	LinearLayout column1;
	LinearLayout column2;
	LinearLayout column3;

	/**
	 * Eager lookup: if a column id is absent from the layout, that column is stored as null, and
	 * its per-position getters throw on use.
	 */
	public StarColumnsHolder(View rootView) {
		root = rootView;
		column1 = (LinearLayout) root.findViewById(R.id.star_column1);
		column2 = (LinearLayout) root.findViewById(R.id.star_column2);
		column3 = (LinearLayout) root.findViewById(R.id.star_column3);

	}

	/**
	 * Not cached, so each call searches the whole root again.
	 */
	public View getTopHeader() {
		return root.findViewById(R.id.top_header) ;
	}

	public LinearLayout getColumn(int position) {
		// The array is rebuilt on every call from the three stored columns.
		LinearLayout[] columns = { column1, column2, column3 };

		if (position >= columns.length)
			return null;
		
		return columns[position];
	}

	public NetworkImageView getStarProfile(int position) {
		LinearLayout[] columns = { column1, column2, column3 };
		int[] resIds = { R.id.star_profile1, R.id.star_profile2, R.id.star_profile3 };

		// Only the upper bound is checked: for example, position 3 returns null and position 1
		// continues with column2.
		if (position >= columns.length)
			return null;

		// Position and id stay paired, so position 1 searches column2 for star_profile2, never
		// another column's id.
		NetworkImageView ret = (NetworkImageView) columns[position]
				.findViewById(resIds[position]);
		return ret;
	}

	public TextView getStarName(int position) {
		LinearLayout[] columns = { column1, column2, column3 };
		int[] resIds = { R.id.star_name1, R.id.star_name2, R.id.star_name3 };

		if (position >= columns.length)
			return null;

		TextView ret = (TextView) columns[position]
				.findViewById(resIds[position]);
		return ret;
	}

	public TextView getStarGroup(int position) {
		LinearLayout[] columns = { column1, column2, column3 };
		int[] resIds = { R.id.star_group1, R.id.star_group2, R.id.star_group3 };

		if (position >= columns.length)
			return null;

		TextView ret = (TextView) columns[position]
				.findViewById(resIds[position]);
		return ret;
	}

	public ImageView getStarGimme(int position) {
		LinearLayout[] columns = { column1, column2, column3 };
		int[] resIds = { R.id.star_gimme1, R.id.star_gimme2, R.id.star_gimme3 };

		if (position >= columns.length)
			return null;

		ImageView ret = (ImageView) columns[position]
				.findViewById(resIds[position]);
		return ret;
	}

	/**
	 * Returned as a plain View, since only its presence or visibility is handled through the base
	 * type.
	 */
	public View getStarCheck(int position) {
		LinearLayout[] columns = { column1, column2, column3 };
		int[] resIds = { R.id.star_check1, R.id.star_check2, R.id.star_check3 };

		if (position >= columns.length)
			return null;

		View ret = columns[position].findViewById(resIds[position]);
		return ret;
	}
}
