/*
 * No-argument callback GimmeBroadcastReceiver calls on an ACTION_REGISTER_GCM broadcast.
 */
package com.mivafen.gimme.util;

public interface RegisterGcmListener 
{
	public void onRegisterGcm();
}
