/*
 * No-argument callback GimmeBroadcastReceiver calls on an invalid-auth-token broadcast.
 */
package com.mivafen.gimme.util;

public interface InvalidAuthTokenListener 
{
	public void onInvalidAuthToken();
}
