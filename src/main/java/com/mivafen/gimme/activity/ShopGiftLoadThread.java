package com.mivafen.gimme.activity;

import java.util.ArrayList;

// 선물 로드 쓰레드
class ShopGiftLoadThread extends Thread {
	private final ShopGiftActivity activity;
	// 리퀘스트 코드
	private final int requestCode;

	ShopGiftLoadThread(ShopGiftActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		// 리퀘스트 파라미터
		ArrayList params = null;

		// Only request 157 gets params. Any other code is requested with null params, and
		// the request runs on this worker thread.
		switch (requestCode) {
			case 157:
				params = activity.buildAuthParams();
				break;
		}

		activity.presenter.request(requestCode, params);
	}
}
