/*
 * Enumerates two post actions: none, or a status update.
 */
package com.mivafen.gimme.activity;

	enum PostAction {
		NONE,
		POST_STATUS_UPDATE
	}
