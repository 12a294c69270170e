/*
 * Mutable bean with no logic. key and value start null and select starts false, so a new item is
 * unselected until set.
 */
package com.dravevel.android.tulufan.common;

/**
 * 单选对话框的一项：key 为显示文字，value 为取值，select 为是否选中
 */
public class EType {

	private String key;
	private String value;
	private boolean select;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
