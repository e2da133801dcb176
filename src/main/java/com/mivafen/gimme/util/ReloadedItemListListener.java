/*
 * No-argument callback GimmeBroadcastReceiver calls on an ACTION_RELOADED_ITEM_LIST broadcast.
 */
package com.mivafen.gimme.util;

public interface ReloadedItemListListener 
{
	public void onReloadedItemList();
}
