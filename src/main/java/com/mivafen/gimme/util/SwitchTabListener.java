/*
 * Callback receiving a switch-tab broadcast's tab index, -1 when the extra is absent.
 */
package com.mivafen.gimme.util;

public interface SwitchTabListener 
{
	public void onSwitchTab(int tabIdx);
}
