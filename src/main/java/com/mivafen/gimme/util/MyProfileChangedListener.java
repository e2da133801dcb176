/*
 * No-argument callback GimmeBroadcastReceiver calls on a my-profile-changed broadcast.
 */
package com.mivafen.gimme.util;

public interface MyProfileChangedListener 
{
	public void onMyProfileChanged();
}
