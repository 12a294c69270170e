/*
 * Adds a list of child areas to the Countrys fields. The list starts empty, and the setter stores
 * the given list itself.
 */
package com.dravevel.android.tulufan.common;

import java.util.ArrayList;

/**
 * 按乡镇统计的一行（resoureListByCountry.do）：各项同 Countrys，另有其下的片区列表，缺省为空表
 */
public class FromTown extends Countrys {

	private ArrayList<Countrys> countrys = new ArrayList<Countrys>();

	public ArrayList<Countrys> getCountrys() {
		return countrys;
	}

	public void setCountrys(ArrayList<Countrys> countrys) {
		this.countrys = countrys;
	}
}
