/*
 * Reuses the parent list with its own layout and filters and adds one radio button per level
 * category passed in "labels". The checked button chooses which label's code goes into the
 * request, and changing it reloads from page 1. current is read by putParams, so it must be set
 * before each request.
 */
package com.dravevel.android.tulufan.resource;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Category;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.guideinfo.Guideinfo_Activity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一个景区（id）或乡镇（region）内某类资源的列表，每个等级分类（labels）一个标签，
 * 列表和点击同 ResourceFromAll
 */
public class Resource_detailtypes_Activity extends Guideinfo_Activity implements
		RadioGroup.OnCheckedChangeListener {

	private ArrayList<Category> labels;
	// 当前标签
	private int current = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// labels must be read before super.onCreate, because the parent's first request calls
		// putParams, which reads labels.
		labels = (ArrayList<Category>) getIntent().getSerializableExtra("labels");
		super.onCreate(savedInstanceState);
		setZTitle(getIntent().getStringExtra("name"));
		RadioGroup rg = (RadioGroup) findViewById(R.id.app_rg_resource_types);
		for (int i = 0; i < labels.size(); i++) {
			Category category = labels.get(i);
			RadioButton rb = new RadioButton(this);
			// 按钮 id 为标签序号 + 1
			rb.setId(i + 1);
			// 只有乡镇的分类带数量
			rb.setText(category.getName() + (category.getCount() > 0 ? "(" + category.getCount() + ")" : ""));
			rg.addView(rb);
		}
		// The listener is attached afterwards, so this initial check does not start a second load.
		rg.check(current + 1);
		rg.setOnCheckedChangeListener(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.app_resource_detailtypes;
	}

	/** "1" 为酒店，"2" 为游玩项目；按景区或乡镇以及当前标签的等级筛选 */
	@Override
	protected void putParams(Map<String, String> paramsmap) {
		Intent intent = getIntent();
		// Any type other than "1", including a missing extra, selects recreation.
		paramsmap.put("type", "1".equals(intent.getStringExtra("type")) ? Constant.HOTEL : Constant.RECREATION);
		paramsmap.put("scenery", intent.getStringExtra("id"));
		paramsmap.put("region", intent.getStringExtra("region"));
		// With no labels an empty level code is sent.
		paramsmap.put("resourcelevel", labels.isEmpty() ? "" : labels.get(current).getCode());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reverses the id mapping, so button id 3 selects labels index 2.
		current = checkedId - 1;
		UIHelper.showLoading(this);
		onRefresh();
	}
}
