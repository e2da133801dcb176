/*
 * Callback GimmeBroadcastReceiver calls with an application-command broadcast's command and push
 * flag.
 */
package com.mivafen.gimme.util;

public interface ApplicationCommandListener 
{
	public void onApplicationCommand(String gimmeCommand, boolean fromPush);
}
