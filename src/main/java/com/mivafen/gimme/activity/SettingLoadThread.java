package com.mivafen.gimme.activity;

import java.util.ArrayList;

// SettingActivity 로딩 쓰레드
class SettingLoadThread extends Thread {
	private final SettingActivity activity;
	// 리퀘스트 코드
	private final int requestCode;

	SettingLoadThread(SettingActivity activity, int code) {
		this.activity = activity;
		this.requestCode = code;
	}

	@Override
	public void run() {
		// 리퀘스트 파라미터 어레이 리스트
		ArrayList params = null;

		// Params are built off the main thread. Codes other than 131 and 127 send null params, and
		// the request runs on this worker thread.
		switch (requestCode) {
		case 131:
			params = activity.buildAuthParams();
			break;

		case 127:
			params = activity.buildProfileParams();
			break;

		}
		activity.requestClient.request(requestCode, params);
	}
}
