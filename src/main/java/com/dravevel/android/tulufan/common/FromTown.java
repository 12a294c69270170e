package com.dravevel.android.tulufan.common;

import java.util.ArrayList;

/**
 * 按乡镇统计的一行（resoureListByCountry.do）；片区列表缺省为空表
 */
public class FromTown {

	private String region;
	private String countryName;
	private String count1;
	private String count2;
	private String name1;
	private String name2;
	private ArrayList<Countrys> countrys = new ArrayList<Countrys>();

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

	public ArrayList<Countrys> getCountrys() {
		return countrys;
	}

	public void setCountrys(ArrayList<Countrys> countrys) {
		this.countrys = countrys;
	}
}
