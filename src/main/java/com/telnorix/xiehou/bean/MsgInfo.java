/*
 * Record of one new message: sender id, name, icon, text and time as strings, with getters only
 * for id and content.
 */
package com.telnorix.xiehou.bean;

/** 一条新消息 (message/new, message/system) */
public class MsgInfo {
	private String id;
	private String name;
	private String icon;
	private String content;
	private String time;

	public MsgInfo(String id, String name, String icon, String content, String time) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.content = content;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
