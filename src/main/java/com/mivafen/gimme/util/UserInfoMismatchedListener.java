/*
 * No-argument callback GimmeBroadcastReceiver calls on a user-info-mismatched broadcast.
 */
package com.mivafen.gimme.util;

public interface UserInfoMismatchedListener 
{
	public void onUserInfoMismatched();
}
