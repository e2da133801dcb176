/*
 * Callback receiving a community-room broadcast's change type (default 0) and ID (default -1).
 */
package com.mivafen.gimme.util;

public interface CommunityRoomChangedListener 
{
	public void onCommunityRoomChanged(int roomChangeType, int roomChangeId);
}
