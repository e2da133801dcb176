package com.mivafen.gimme.activity;

import java.util.ArrayList;

class PasswordChangeLoadThread extends Thread {

	final PasswordChangeActivity activity;
	
	private final int taskCode;
	
	PasswordChangeLoadThread(PasswordChangeActivity activity, int code) {
		super();
		
		this.activity = activity;
		this.taskCode = code;
	}
	
	@Override
	public void run() {
		ArrayList params = null;
		
		switch (taskCode) {
			/*
			 * password change api lists
			 */
			case 132 :
				params = activity.buildChangePasswordParams();
				break;
		}
		
		// Codes other than 132 are requested with params null.
		activity.apiClient.request(taskCode, params);
	}
}
