/*
 * Maps filter buttons to onFilterSelected(menu, option). The three menus each have two buttons,
 * giving menus 0 to 2 and options 0 to 1. The main filter button gives (-1, -1), and any other
 * view becomes menu 3 with its tag as the option.
 */
package com.mivafen.gimme.activity;

import android.view.View;

import com.mivafen.gimme.fan.R;

class FilterClickListener implements View.OnClickListener {
	final CommunityAllActivity communityAllActivity;

	FilterClickListener(CommunityAllActivity activity) {
		communityAllActivity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.boardlist_filter_menu1_btn_1:
				communityAllActivity.onFilterSelected(0, 0);
				break;
			case R.id.boardlist_filter_menu1_btn_2:
				communityAllActivity.onFilterSelected(0, 1);
				break;
			case R.id.boardlist_filter_menu2_btn_1:
				communityAllActivity.onFilterSelected(1, 0);
				break;
			case R.id.boardlist_filter_menu2_btn_2:
				communityAllActivity.onFilterSelected(1, 1);
				break;
			case R.id.boardlist_filter_menu3_btn_1:
				communityAllActivity.onFilterSelected(2, 0);
				break;
			case R.id.boardlist_filter_menu3_btn_2:
				communityAllActivity.onFilterSelected(2, 1);
				break;
			case R.id.board_list_filter_btn:
				communityAllActivity.onFilterSelected(-1, -1);
				break;
			default:
				// Every unlisted view id ends up here, so such views must carry an Integer tag; a
				// tag of 4 gives onFilterSelected(3, 4).
				communityAllActivity.onFilterSelected(3, (Integer) v.getTag());
				break;
		}
	}
}
