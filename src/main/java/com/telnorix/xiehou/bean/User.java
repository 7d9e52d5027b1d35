/*
 * One chat contact as UserDao stores it: profile fields, the last message and its time, and the
 * unread count. The constructor's parameter order matches the column order UserDao reads back.
 */
package com.telnorix.xiehou.bean;

/** IM 联系人 (UserDao) */
public class User {
	private String id;
	private String name;
	private String gender;
	private String iconUrl;
	/** "1" online */
	private String active;
	private String lastContent;
	/** time of the last message */
	private String time;
	/**
	 * IMNewsAdapter hides the badge when this is 0 or below.
	 */
	private int unread;

	public User(String id, String name, String gender, String iconUrl, String active,
			String lastContent, String time, int unread) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.iconUrl = iconUrl;
		this.active = active;
		this.lastContent = lastContent;
		this.time = time;
		this.unread = unread;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getActive() {
		return active;
	}

	public String getLastContent() {
		return lastContent;
	}

	public String getTime() {
		return time;
	}

	public int getUnread() {
		return unread;
	}
}
