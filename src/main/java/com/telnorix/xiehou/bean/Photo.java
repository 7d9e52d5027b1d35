/*
 * Holds one album photo's id, description, URL and album id; it has no getters.
 */
package com.telnorix.xiehou.bean;

/** 相册照片 (album/get) */
public class Photo {
	private String id;
	private String description;
	private String url;
	private String albumId;

	public Photo(String id, String description, String url, String albumId) {
		this.id = id;
		this.description = description;
		this.url = url;
		this.albumId = albumId;
	}
}
