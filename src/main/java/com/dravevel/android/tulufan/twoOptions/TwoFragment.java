/*
 * Shows a paged, pull-to-refresh list of dining or shopping entries and appends each page of ten
 * rows to listItems. The type and isNew arguments decide which endpoint getData calls. initView
 * wires the list and requests page one, and the last-item listener asks for further pages, with
 * isLoading guarding against a double request. Each successful reply advances pageNo, stores the
 * server total and creates or refreshes the adapter, while failures switch between the no-network
 * and no-data tips. Tapping a row packs its fields into a Bundle and opens ResourceDetailActivity.
 */
package com.dravevel.android.tulufan.twoOptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.dao.DiningOrShoppingAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.JSONUtils;

public class TwoFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private DiningOrShoppingAdapter adapter;
	/**
	 * Next page to request; it starts at 1 and is incremented only in a successful reply, so a
	 * failed request asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Row count reported by the server in the last reply; it stays -1 until the first reply, so
	 * the load-more check cannot match it before then.
	 */
	private int total = -1;
	// 上拉加载的下一页请求未返回时为 true，避免同一页请求两次
	private boolean isLoading = false;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private int type = 1;// 1 美食 2 购物
	private boolean isNew = true;
	private LinearLayout llNoData, llNoNetwork;
	private LinearLayout llSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_resource, null);
		return view;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	
	// 初始化UI
	private void initView(View view) {
		Bundle bundle = getArguments();
		// The fragment needs an arguments Bundle, since calling getInt on a null Bundle throws
		// NullPointerException; type and isNew must be set before getData picks its URL.
		type = bundle.getInt("type");
		isNew = bundle.getBoolean("isNew");
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {// 上拉加载
					@Override
					public void onLastItemVisible() {
						if (isLoading) {
							return;
						}
						int readed = listItems.size();
						// More rows are requested only when the loaded count is a positive
						// multiple of the page size 10 and differs from the total. With 20 rows
						// and a total of 35, page 3 is fetched; with 35 rows, or 20 rows and a
						// total of 20, the end-of-data toast is shown.
						if (readed >= 10 && readed != total && readed % 10 == 0) {
							isLoading = true;
							getData("");
						} else {
							ShowToast.showText("数据加载完毕");
						}
					}
				});
		llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
		llSearch = (LinearLayout) view.findViewById(R.id.include_search);
		llSearch.setVisibility(View.GONE);
		getData("");
	}

	// 获取数据
	private void getData(String keyword) {
		String url = "";
		// Any type other than 1 is treated as shopping; only type 2 with isNew uses the special
		// shopping endpoint, and every other non-dining case uses the resource list.
		if (type == 1 && isNew) {
			url = "app/rest?method=speDiningList";
		} else if (type == 1 && !isNew) {
			url = "app/resource/resoureList.do?type=dining";
		} else if (type == 2 && isNew) {
			url = "app/rest?method=speShoppingList";
		} else {
			url = "app/resource/resoureList.do?type=shopping";
		}
		RequestData.getList(getActivity(), url, pageNo + "", "10", keyword, new RequestData.RequestTwoInterface() {

			@Override
			public void returnData(String result, int totals) {
				isLoading = false;
				total = totals;
				// Advancing the page only after a reply arrives makes the next load-more ask for
				// the following page.
				pageNo++;
				listItems.addAll(JSONUtils.getListfromJsonStr(result));
				if (listItems == null || listItems.size() < 1)// 验证是否加载出数据
					return;// 未加载出数据，停止执行
				llNoData.setVisibility(View.GONE);
				llNoNetwork.setVisibility(View.GONE);
				// The first non-empty page creates the adapter over listItems; later pages are
				// appended to that same list, so the adapter is only told to redraw.
				if (adapter == null) {
					adapter = new DiningOrShoppingAdapter(getActivity(), listItems, isNew);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}
			}

			@Override
			public void returnFailer(int code) {
				isLoading = false;
				// While nothing is loaded, a full-screen tip is shown; once rows exist, a toast is
				// used instead so the list stays visible.
				switch (code) {
				case 2:// 无网络
					if (listItems.size() == 0) {// 数据为空
						llNoData.setVisibility(View.GONE);
						llNoNetwork.setVisibility(View.VISIBLE);
					} else {
						ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
					}
					break;
				case 3:
					if (listItems.size() == 0) {// 数据为空
						llNoData.setVisibility(View.VISIBLE);
						llNoNetwork.setVisibility(View.GONE);
					} else {
						ShowToast.showText("数据加载完毕！");
					}
					break;
				default:
					break;
				}

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row whose id is "0" is not opened; other rows pass their fields as strings to the
		// detail screen.
		String sid = adapter.getValueByKey(position, "id");
		if (sid.equals("0")) {
			ShowToast.showText(getString(R.string.tip_for_some_error));
		} else {
			Bundle options = new Bundle();
			options.putSerializable("id", adapter.getValueByKey(position, "id"));
			options.putSerializable("title", adapter.getValueByKey(position, "name"));
			options.putSerializable("pics", adapter.getValueByKey(position, "pics"));
			options.putSerializable("lpic", adapter.getValueByKey(position, "logosmall"));
			options.putSerializable("type", type == 1 ? "dining" : "shopping");
			// Only the isNew entries send their info text; the other list passes an empty
			// description.
			options.putSerializable("desc", isNew ? adapter.getValueByKey(position, "info") : "");
			options.putSerializable("praise", adapter.getValueByKey(position, "praise"));
			PageHelper.startActivity(getActivity(), new ResourceDetailActivity(), options);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
