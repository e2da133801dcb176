/*
 * Marker interface with no members, implemented by Downloader.
 */
package com.mivafen.gimme.httpdownload;

public interface Transfer {
}
