/*
 * Handler for the message box activity. Its switch has no cases, so no message it receives leads
 * to any action.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

class MessageBoxHandler extends Handler{
	final MessageBoxActivity activity;

	MessageBoxHandler(MessageBoxActivity owner) {
		this.activity = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		}
	}
}
