package com.mivafen.gimme.activity;

import java.util.ArrayList;

class MyBoxLoadThread extends Thread {

	final MyBoxItemActivity activity;
	
	private final int taskCode;
	
	MyBoxLoadThread(MyBoxItemActivity activity, int code) {
		super();
		
		this.activity = activity;
		this.taskCode = code;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		switch (taskCode) {
			/*
			 * my box api lists
			 */
			case 142 :
				params = activity.createAuthParams();
				break;
		}
		
		// Task codes other than 142 are requested with params still null.
		activity.requestClient.request(taskCode, params);
	}
}
