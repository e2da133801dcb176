/*
 * When a star becomes selected, reads its index from the selected view's Integer tag, not from the
 * position argument, and stores it in selectedPosition. It then posts message 3 carrying that
 * index in arg1, which TotalStarHandler passes to playVideo.
 */
package com.mivafen.gimme.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class StarItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final TotalStarActivity activity;
	
	StarItemSelectedListener(TotalStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		activity.selectedPosition = (Integer) view.getTag();
		
		Message message = new Message();
		message.what = 3;
		message.arg1 = activity.selectedPosition;
		activity.handler.sendMessage(message);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}
