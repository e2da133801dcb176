/*
 * No-argument callback GimmeBroadcastReceiver calls on a favorite-changed broadcast.
 */
package com.mivafen.gimme.util;

public interface FavoriteChangedListener 
{
	public void onFavoriteChanged();
}
