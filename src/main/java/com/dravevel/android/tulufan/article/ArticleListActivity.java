/*
 * Shows a paged article list for the "channel" extra, ten items per page. Pull-to-refresh reloads
 * page 1, and reaching the last item loads the next page. Every response goes through
 * requestTwoInterface. On page 1 it replaces the list, otherwise it appends, and in both cases it
 * advances pageNo. On the first success it creates the adapter chosen by the "type" extra.
 * Failures and empty results show a full-page tip only while the list is empty. Tapping an item
 * opens ArticleDetailActivity for it.
 */
package com.dravevel.android.tulufan.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.dao.ArticleAdapter;
import com.dravevel.android.tulufan.dao.ShowAdapter;
import com.dravevel.android.tulufan.dao.TopicAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 文章列表：专题（type 4）、文娱演出（type 2）、游记分享、政务信息、旅游帮助（type 1），
 * 按 channel 分页，下拉刷新，滑到底加载更多
 */
public class ArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private String strChannel;
	private int type;
	// 下一次请求的页码
	private int pageNo = 1;
	// 上拉加载的下一页请求未返回时为 true，避免同一页请求两次
	private boolean isLoading = false;
	// 总计多少条
	private int total = -1;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private PullToRefreshListView mListView;
	private LinearLayout llNoData, llNoNetwork;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_resource);
		Intent intent = getIntent();
		strChannel = intent.getStringExtra("channel");
		type = intent.getIntExtra("type", 1);
		setZTitle(intent.getStringExtra("title"));
		// 作为首页的标签页（专题）时没有返回键
		if (getParent() != null) {
			setMenuIcon(0);
			hideBack();
		}
		findViewById(R.id.include_search).setVisibility(View.GONE);
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoData.setOnClickListener(this);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		llNoNetwork.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting pageNo makes returnData clear the list before adding the fresh first
				// page.
				pageNo = 1;
				// This request gives no page size, unlike getData, and does not set isLoading.
				RequestData.getList(getUrl(), "1", "", requestTwoInterface);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isLoading) {
					return;
				}
				int size = listItems.size();
				// 之前每页都取满且未到总数时才加载下一页
				if (size < 10 || size == total || size % 10 != 0) {
					ShowToast.showText("数据加载完毕");
				} else {
					isLoading = true;
					getData();
				}
			}
		});
		getData();
	}

	private String getUrl() {
		return "app/zxwapp/articleList.do?channel=" + strChannel;
	}

	/** 请求下一页 */
	private void getData() {
		// Requests page pageNo with ten items. pageNo only advances on success, so the no-data tip
		// retries the same page.
		RequestData.getList(this, getUrl(), "" + pageNo, "10", "", requestTwoInterface);
	}

	private RequestData.RequestTwoInterface requestTwoInterface = new RequestData.RequestTwoInterface() {

		@Override
		public void returnFailer(int codeId) {
			// Both outcomes clear isLoading and end the refresh indicator, so another pull or
			// scroll can start a request.
			isLoading = false;
			mListView.onRefreshComplete();
			// 尚无数据时显示整页提示，否则只提示
			if (codeId == 2) {
				if (listItems.size() == 0) {
					llNoData.setVisibility(View.GONE);
					llNoNetwork.setVisibility(View.VISIBLE);
				} else {
					ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
				}
			} else if (listItems.size() == 0) {
				llNoData.setVisibility(View.VISIBLE);
				llNoNetwork.setVisibility(View.GONE);
			} else {
				ShowToast.showText("数据加载完毕！");
			}
		}

		@Override
		public void returnData(String result, int totalSize) {
			isLoading = false;
			mListView.onRefreshComplete();
			// The server's total feeds the end-of-list check in onLastItemVisible.
			total = totalSize;
			// 第一页（含下拉刷新）替换列表
			if (pageNo == 1) {
				listItems.clear();
			}
			// pageNo now names the next page to request: after the first load it is 2.
			pageNo++;
			listItems.addAll(JSONUtils.getListfromJsonStr(result));
			llNoData.setVisibility(View.GONE);
			llNoNetwork.setVisibility(View.GONE);
			// The adapter class is chosen once from type: 4 gives topics, 2 gives shows, anything
			// else gives articles. Later pages only notify that adapter.
			if (adapter == null) {
				if (type == 4) {
					adapter = new TopicAdapter(ArticleListActivity.this, listItems);
				} else if (type == 2) {
					adapter = new ShowAdapter(ArticleListActivity.this, listItems);
				} else {
					adapter = new ArticleAdapter(ArticleListActivity.this, listItems);
				}
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/** 列表选择事件：位置含下拉表头，第一条为 1 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> item = listItems.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putString("channel", strChannel);
		bundle.putString("title", item.get("title") + "");
		bundle.putString("id", item.get("id") + "");
		// 3 显示文章顶部的标题、时间和浏览数
		bundle.putInt("type", 3);
		PhoneUtils.hrefActivity(this, new ArticleDetailActivity(), bundle, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tip_no_data:
			getData();
			break;
		case R.id.ll_tip_no_network:
			PhoneUtils.href2Setting();
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}
}
