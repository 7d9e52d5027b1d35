/*
 * Read-only record of an online user, built in one constructor call. Gender and level stay as
 * strings ("1", "2") that adapters compare as text, while active is an int in which 1 means
 * online.
 */
package com.telnorix.xiehou.bean;

/** 在线用户 (global/active) */
public class OnlineInfo {
	private String id;
	private String name;
	private String age;
	private String gender;
	private String country;
	private String level;
	private String iconUrl;
	/** 1 online */
	private int active;
	private String about;

	public OnlineInfo(String id, String name, String age, String gender, String country,
			String level, String iconUrl, int active, String about) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.gender = gender;
		this.country = country;
		this.level = level;
		this.iconUrl = iconUrl;
		this.active = active;
		this.about = about;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getCountry() {
		return country;
	}

	public String getLevel() {
		return level;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getActive() {
		return active;
	}

	public String getAbout() {
		return about;
	}
}
