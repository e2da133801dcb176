/*
 * No-argument callback GimmeBroadcastReceiver calls on an ACTION_RELOADED_REWARD_LIST broadcast.
 */
package com.mivafen.gimme.util;

public interface ReloadedRewardListListener 
{
	public void onReloadedRewardList();
}
