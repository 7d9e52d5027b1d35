/*
 * Holds one wall entry's fields as strings set once in the constructor; only id, name and icon URL
 * have getters.
 */
package com.telnorix.xiehou.bean;

/** 邂逅墙上的人 (wall/Query) */
public class Encounter {
	private String id;
	private String name;
	private String gender;
	private String iconUrl;
	private String age;
	private String country;
	private String city;

	public Encounter(String id, String name, String gender, String iconUrl, String age,
			String country, String city) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.iconUrl = iconUrl;
		this.age = age;
		this.country = country;
		this.city = city;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
