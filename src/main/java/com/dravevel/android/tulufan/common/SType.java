/*
 * Serializable bean holding three string values, count, resourcelevel and resourcelevelName, each
 * read and written through a plain getter and setter.
 */
package com.dravevel.android.tulufan.common;

import java.io.Serializable;

public class SType implements Serializable{
	/**
	 * Kept fixed so that instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 7075563135359484322L;

	
	private String count;
	private String resourcelevelName;
	private String resourcelevel;
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getResourcelevelName() {
		return resourcelevelName;
	}
	public void setResourcelevelName(String resourcelevelName) {
		this.resourcelevelName = resourcelevelName;
	}
	public String getResourcelevel() {
		return resourcelevel;
	}
	public void setResourcelevel(String resourcelevel) {
		this.resourcelevel = resourcelevel;
	}
	
	

}
