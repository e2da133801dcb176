/*
 * Callback receiving a send-message-complete broadcast's message ID (default 0) and point string.
 */
package com.mivafen.gimme.util;

public interface SendMessageCompleteListener 
{
	public void onSendMessageComplete(int messageId, String sendMessagePoint);
}
