/*
 * Callback given a single flag for whether refreshing is under way.
 */
package com.mivafen.gimme.custom;

public interface RefreshStateListener {
	void onStateChanged(boolean isRefreshing);
}
