/*
 * Action waiting on the detail screen; ActionResetClickListener sets it back to NONE.
 */
package com.mivafen.gimme.activity;

enum PendingAction {
	NONE,
	POST_STATUS_UPDATE
}
