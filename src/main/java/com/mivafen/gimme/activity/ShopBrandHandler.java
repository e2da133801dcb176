/*
 * Handles only message 2: it reloads the activity's brand data, updates the bottom layer and then
 * redraws the brand list, so the adapter draws from the reloaded data.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

// 핸들러 함수
class ShopBrandHandler extends Handler {
	final ShopBrandActivity activity;

	ShopBrandHandler(ShopBrandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 데이터를 다시 읽고 화면을 갱신한다.
		case 2:
			activity.loadData();
			activity.updateBottomLayer();
			activity.brandAdapter.notifyDataSetChanged();
			break;
		}
	}
}
