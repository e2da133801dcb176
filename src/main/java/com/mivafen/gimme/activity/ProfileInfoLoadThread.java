package com.mivafen.gimme.activity;

import java.util.ArrayList;

class ProfileInfoLoadThread extends Thread {

	final ProfileInfoActivity activity;
	
	private final int taskCode;
	
	ProfileInfoLoadThread(ProfileInfoActivity activity, int code) {
		super();
		
		this.activity = activity;
		this.taskCode = code;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		// 131 sends auth params and 127 sends profile params; any other code is requested
		// with null params.
		switch (taskCode) {
			/*
			 * profile info api lists
			 */
			case 131 :
				params = activity.buildAuthParams();
				break;
			case 127 :
				params = activity.buildProfileParams();
				break;
		}
		
		activity.apiClient.request(taskCode, params);
	}
}
