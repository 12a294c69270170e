/*
 * Holds one area's region and name, plus two counts and two names kept as strings, along with two
 * lists of SType levels. FromTown extends it with a list of child areas.
 */
package com.dravevel.android.tulufan.common;

import java.util.ArrayList;

/**
 * 乡镇下的一个片区（JSON countrys[]）；两组等级列表缺省为空表
 */
public class Countrys {

	private String region;
	private String countryName;
	/**
	 * The counts are stored as strings exactly as given, not as parsed numbers.
	 */
	private String count1;
	private String count2;
	private String name1;
	private String name2;
	/**
	 * Both lists start empty, so the getters return an iterable list unless a setter stored null.
	 * A setter replaces the list rather than copying it.
	 */
	private ArrayList<SType> stypes01 = new ArrayList<SType>();
	private ArrayList<SType> stypes02 = new ArrayList<SType>();

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCount1() {
		return count1;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	public String getCount2() {
		return count2;
	}

	public void setCount2(String count2) {
		this.count2 = count2;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public ArrayList<SType> getStypes01() {
		return stypes01;
	}

	public void setStypes01(ArrayList<SType> stypes01) {
		this.stypes01 = stypes01;
	}

	public ArrayList<SType> getStypes02() {
		return stypes02;
	}

	public void setStypes02(ArrayList<SType> stypes02) {
		this.stypes02 = stypes02;
	}
}
