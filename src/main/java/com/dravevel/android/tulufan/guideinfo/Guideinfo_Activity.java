/*
 * Fetches a paged resource list from resoureList.do and supports pull-to-refresh, tap-to-load-more
 * and automatic loading at the list end. setNetData builds each request from the security code,
 * the subclass filters added by putParams, the page number and the row count. Its callback either
 * shows a tip on failure or hands the rows to setDataForListview, which replaces or appends to
 * listItem and moves page forward. page and IS_LOAD_OVER are shared by every load path: refresh
 * always asks for page 1 and clears the end flag, while load-more asks for the stored page. A
 * subclass layout must contain the list, tip and to-top views looked up in onCreate.
 */
package com.dravevel.android.tulufan.guideinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.resource.Resource_Activity_adapter;
import com.dravevel.android.tulufan.resource.Resource_detail_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.PageHelper;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

/**
 * 导游列表：ResourceFromAll 列表的 Activity 形式，下拉刷新、上拉加载更多，点击进入资源详情。
 * 子类可换布局（须含本列表）和请求的筛选条件。
 */
public class Guideinfo_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener,
		View.OnClickListener {

	private BListView listview;
	private RelativeLayout rl;
	private FrameLayout flToTop;
	private Resource_Activity_adapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place, so the adapter sees each
	 * change after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 下一次请求的页码
	private int page = 1;
	/**
	 * Rows per request; it is also the threshold used to detect the last page.
	 */
	private int pageSize = 10;
	// 最后一页已取到
	private boolean IS_LOAD_OVER = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(getLayout());
		setZTitle("导游");
		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		rl = (RelativeLayout) findViewById(R.id.guideinfo_rl_nodata);
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
		findViewById(R.id.iv_guideinfo_totop).setOnClickListener(this);
		UIHelper.showLoading(this);
		setNetData(page);
	}

	/** 页面布局 */
	protected int getLayout() {
		return R.layout.guideinfo_activity;
	}

	/** 放入请求的筛选条件 */
	protected void putParams(Map<String, String> paramsmap) {
		paramsmap.put("type", "guide");
	}

	/** 请求第 nowpage 页 */
	private void setNetData(final int nowpage) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", Constant.SECCODE);
		// putParams runs before page and rows are put, so a subclass cannot override those two
		// keys.
		putParams(paramsmap);
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");
		new AsynPost(Constant.REQUESTURL + "app/resource/resoureList.do", paramsmap, 1, new CompleteFuncData() {
			@Override
			public void success(String result) {
				ShowCountdownDialog.hideDialog();
				// "2" is handled as no network and "3" as no data.
				if (result.equals("2") || result.equals("3")) {
					// 首页失败时清空列表并显示提示，后面的页只提示
					if (nowpage == 1) {
						listItem.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						showTip(result.equals("2"));
					} else if (result.equals("2")) {
						ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
					} else {
						// A later page that returns no data means the list has reached its end.
						IS_LOAD_OVER = true;
					}
				} else {
					setDataForListview(nowpage, JSONUtils.getListfromJsonRows(result));
				}
				// Both spinners are stopped on every outcome, including failures.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete(IS_LOAD_OVER);
			}
		}).execute();
	}

	/** 第 nowpage 页的数据到达：首页替换列表，之后的页追加 */
	private void setDataForListview(int nowpage, List<HashMap<String, Object>> rows) {
		if (nowpage == 1) {
			listItem.clear();
		}
		listItem.addAll(rows);
		// 不满一页即为最后一页
		IS_LOAD_OVER = rows.size() < pageSize;
		// The empty check runs after merging, so an empty later page keeps the rows already shown.
		if (listItem.size() == 0) {
			showTip(false);
		} else {
			rl.setVisibility(View.GONE);
			flToTop.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new Resource_Activity_adapter(this, listItem);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// page advances only while the list holds rows; for example, after page 2 arrives it
			// becomes 3.
			page = nowpage + 1;
		}
	}

	/** 无网络（点击打开网络设置）或无数据（点击重新加载）的提示 */
	private void showTip(final boolean noNetwork) {
		flToTop.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
		new NodataListClickfun(rl, noNetwork ? "暂无网络，请稍后再试" : getString(R.string.tip_for_no_data),
				new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						// After settings are opened the tip switches to no-data mode, so the next
						// tap reloads instead of opening settings again.
						if (noNetwork) {
							HelpUtils.skipToSetting(Guideinfo_Activity.this);
							showTip(false);
						} else {
							UIHelper.showLoading(Guideinfo_Activity.this);
							onRefresh();
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Clears the end flag so that loading more works again after a refresh.
		IS_LOAD_OVER = false;
		setNetData(1);
	}

	@Override
	public void onLoadMore() {
		setNetData(page);
	}

	/** 滑到表尾时自动加载下一页 */
	@Override
	public void onLoadMoreAuto(AbsListView view) {
		listview.setonautoLoadMoreLoading();
		setNetData(page);
	}

	@Override
	public void setRefresh(TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int firstVisible, int lastVisible) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!InitMainApplication.gethaveNet(this)) {
			ShowToast.showText("网络错误,无法查看详细信息");
		} else {
			// 位置含表头，第一条为 1；图片和默认图经临时表交给详情页
			HashMap<String, Object> item = listItem.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("params", "" + item.get("id"));
			InitMainApplication.setTmpMap("yb_picsdata", "" + item.get("pics"));
			InitMainApplication.setTmpMap("yb_picsdatadefault",
					HelpUtils.isnotNull(item.get("logosmall")) ? "" + item.get("logosmall") : "");
			PageHelper.startActivity(this, new Resource_detail_Activity(), bundle);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guideinfo_totop:
			listview.setSelection(0);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}
}
