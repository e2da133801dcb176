/*
 * No-argument callback GimmeBroadcastReceiver calls on a celebrity-info-changed broadcast.
 */
package com.mivafen.gimme.util;

public interface CelebrityInfoChangedListener 
{
	public void onCelebrityInfoChanged();
}
