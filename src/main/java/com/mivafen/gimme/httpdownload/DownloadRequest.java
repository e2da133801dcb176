/*
 * Serializable description of one download: its source URL, destination path and type tag, a group
 * id shared by related requests, and a status the service updates as the download proceeds.
 */
package com.mivafen.gimme.httpdownload;

import java.io.Serializable;

public class DownloadRequest implements Serializable {

	private int id;
	private String type;
	private String url;
	private String path;
	/**
	 * The service uses 0 for pending, 1 for finished and 2 for failed.
	 */
	private int status;

	public DownloadRequest() {
	}

	public DownloadRequest(int id, String url, String path, String type) {
		this.id = id;
		this.type = type;
		this.url = url;
		this.path = path;
	}

	public DownloadRequest(String url, String path, String type) {
		this.type = type;
		this.url = url;
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}
}
