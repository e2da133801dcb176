package com.mivafen.gimme.activity;

import java.util.ArrayList;

// 셀럽 로드 쓰레드
class CelebrityDetailLoadThread extends Thread {
	private final CelebrityDetailActivity activity;
	// 리퀘스트 코드
	private final int requestCode;

	CelebrityDetailLoadThread(CelebrityDetailActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		// 셀럽 정보를 담는 파라미터
		ArrayList params = null;

		// Requests 109 and 110 share the celebrity params, and unmatched codes send null params.
		// request runs on this worker thread.
		switch (requestCode) {
			case 109:
			case 110:
				params = activity.buildCelebrityParams();
				break;
	
			case 106:
				params = activity.buildAuthParams();
				break;

			case 113:
				params = activity.buildFilterParams();
				break;

            case 147:
                params = activity.buildTranslateParams();
                break;
		}

		activity.requestSender.request(requestCode, params);
	}
}
