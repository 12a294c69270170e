/*
 * Plain bean with getters and setters and no checks. count stays 0 unless set. It is Serializable
 * so it can be put into a Bundle.
 */
package com.dravevel.android.tulufan.common;

import java.io.Serializable;

/**
 * 资源等级分类：code 为 resourcelevel，name 为 resourcelevelName，count 为该等级的资源数（仅按乡镇时有）
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private int count;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
