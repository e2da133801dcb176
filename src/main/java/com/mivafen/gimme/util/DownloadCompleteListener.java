/*
 * Callback receiving a download-complete broadcast's type and completion flag (default false).
 */
package com.mivafen.gimme.util;

public interface DownloadCompleteListener 
{
	public void onDownloadComplete(String downloadType, boolean isComplete);
}
