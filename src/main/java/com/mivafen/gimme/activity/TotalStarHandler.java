/*
 * Runs TotalStarActivity's UI steps on the handler's thread, chosen by message code. Codes 5 and 6
 * open and close the country filter, and closing it reloads the star list and then queues code 2
 * to refresh the follow state. Other codes fill new stars, play video, redraw the country rows,
 * toggle the parent's progress indicator or show a network failure dialog. Codes not listed are
 * ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;

class TotalStarHandler extends Handler
{
	final TotalStarActivity activity;
	
	TotalStarHandler(TotalStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case 4:{
				activity.populateNewStars();
				
				break;
			}
			case 3:{
				activity.playVideo(msg.arg1);
				
				break;
			}
			case 5:{
				MainActivity.resetHeaderOffset(1000);
				
				activity.filterBg.setVisibility(View.VISIBLE);
				activity.countryListView.setVisibility(View.VISIBLE);
				activity.selectCountryText.setOnClickListener(activity);
				activity.selectCountryIcon.setOnClickListener(activity);
				
				break;
			}
			case 6:{
				activity.filterBg.setVisibility(View.GONE);
				activity.countryListView.setVisibility(View.GONE);
				activity.selectCountryText.setOnClickListener(activity);
				activity.selectCountryIcon.setOnClickListener(activity);
				
				// The stars are reloaded with the new filter first, and only then is code 2
				// queued, so the follow button and theme list reflect the reloaded featuredStars.
				activity.loadFilteredStars();
				
				activity.handler.sendEmptyMessage(2);
				
				break;
			}
			case 7:{
				activity.countryAdapter.notifyDataSetChanged();
				
				break;
			}
			case 2:{
				// selectedPosition must be a valid index into featuredStars; the follow button is
				// selected only when CodeManager already holds this star's code.
				CelebrityProfile celebrityInfo = activity.featuredStars.get(activity.selectedPosition);
				
				boolean selected = CodeManager.getInstance().containsCode(celebrityInfo.getCode());
				
				activity.followButton.setSelected(selected);
				activity.themeAdapter.notifyDataSetChanged();
				
				break;
			}
			case 91:{
				((StarListActivity) activity.getParent()).showProgress();
				break;
			}
			case 92:{
				((StarListActivity) activity.getParent()).hideProgress();
				break;
			}
			case 93:{
				CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				
				break;
			}
		}
	}
}
