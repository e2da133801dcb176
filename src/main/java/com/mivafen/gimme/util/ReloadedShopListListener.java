/*
 * No-argument callback GimmeBroadcastReceiver calls on an ACTION_RELOADED_SHOP_LIST broadcast.
 */
package com.mivafen.gimme.util;

public interface ReloadedShopListListener 
{
	public void onReloadedShopList();
}
