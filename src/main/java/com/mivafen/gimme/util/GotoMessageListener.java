/*
 * Callback receiving a go-to-message broadcast's celebrity code and message ID (default 0).
 */
package com.mivafen.gimme.util;

public interface GotoMessageListener 
{
	public void onGotoMessage(String celebrityCode, int messageId);
}
