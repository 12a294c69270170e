/*
 * Loads a paged list of scenic spots (type 4) or of news articles for one channel (type 5) and
 * shows it in a pull-to-refresh list. Setup reads the type, channel and sort field from the
 * arguments and triggers the first request. Scrolling to the last item requests the next page,
 * while text written into actvSearch resets the list and requests page 1 with that filter. Each
 * response appends rows to listItems, advances pageNo and creates the matching adapter once;
 * failures show the no-network or no-data view only while the list is empty.
 */
package com.dravevel.android.tulufan.threeOptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.article.ArticleDetailActivity;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.dao.ArticleAdapter;
import com.dravevel.android.tulufan.dao.SceneryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 景点和资讯列表页面，根据 type 区分请求的数据
 * */
public class ThreeFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Next page to request: it starts at 1, is incremented on each successful response and is
	 * reset to 1 by a new search.
	 */
	private int pageNo = 1;
	// 总计多少条
	private int total = -1;
	// 列表的数据源
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
	// 下拉控件
	private PullToRefreshListView mListView;

	// 无数据页面
	private LinearLayout llNoData;
	// 无网络页面
	private LinearLayout llNoNetwork;
	// 搜索view
	private LinearLayout llSearch;
	// 搜索框，ThreeActivity 把搜索文字写进本页的这个框
	public AutoCompleteTextView actvSearch;
	/**
	 * Last trimmed search text; null until the search field first changes.
	 */
	private String strSearch;
	// 上拉加载的下一页请求未返回时为 true，避免同一页请求两次
	private boolean isLoading = false;
	// 区分请求的资源类型
	private int type = 1;
	// 资讯 频道
	private String strChannel = "";
	// 景点排序字段
	private String sortName = "";

	// 列表适配器
	private SceneryAdapter sceneryAdapter;
	/**
	 * Like sceneryAdapter, it is created on the first non-empty response and afterwards only
	 * notified; a new search nulls both, so the next response builds a fresh adapter.
	 */
	private ArticleAdapter articleAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the container is not used.
		View view = inflater.inflate(R.layout.activity_resource, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);

	}

	private void initView(View view) {

		Bundle bundle = getArguments();
		// ThreeActivity supplies "channel" only for type 5 and "sortname" only for type 4, so the
		// other value stays null here.
		type = bundle.getInt("type");
		strChannel = bundle.getString("channel");
		sortName = bundle.getString("sortname");

		// The activity writes search text through this page's own field.
		actvSearch = (AutoCompleteTextView) view.findViewById(R.id.actv_search);
		actvSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				strSearch = actvSearch.getText().toString().trim();
				// The list is reset before the request so the response fills it from page 1
				// instead of appending to the old results.
				listItems.clear();
				articleAdapter = null;
				sceneryAdapter = null;
				pageNo = 1;
				if (strSearch.length() >= 1) {
					getData(strSearch);
				} else {
					getData("");
				}

			}

		});
		// 列表控件
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Ignores repeated last-item callbacks while a next-page request is
						// pending.
						if (isLoading) {
							return;
						}
						int size = listItems.size();
						// The list counts as complete with fewer than 10 rows, exactly total rows,
						// or a count not divisible by 10; for example, 20 rows with total 35
						// fetches the next page, while 37 rows stops.
						if (size < 10 || size == total || size % 10 != 0) {
							ShowToast.showText("数据加载完毕");
						} else {
							isLoading = true;
							getData(strSearch != null ? strSearch : "");
						}
					}
				});

		// 无数据页面
		llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
		llNoData.setOnClickListener(this);

		// 无网络页面
		llNoNetwork = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
		llNoNetwork.setOnClickListener(this);

		llSearch = (LinearLayout) view.findViewById(R.id.include_search);
		// The fragment's own search bar stays hidden, but its actvSearch still receives text
		// written by the activity.
		llSearch.setVisibility(View.GONE);
		// 获取数据
		getData("");

	}

	private void getData(String search) {
		String url = "";
		String page_size = "";
		// 资讯类型
		if (type == 5) {
			// Only types 5 and 4 get a URL and a page size; any other type sends an empty URL.
			url = "app/zxwapp/articleList.do?channel="
					+ strChannel;
		} else if (type == 4) {

			url = "app/resource/resoureList.do?type=scenery&recommend=0&order=desc&sortname="
							+ sortName;
		}
		if (type == 5) {
			page_size = "10";
		} else if (type == 4) {
			// Scenery pages hold 50 rows and news pages hold 10.
			page_size = "50";
		}

		RequestData.getList(getActivity(), url, "" + pageNo, page_size, search,
				new RequestData.RequestTwoInterface() {

					@Override
					public void returnFailer(int codeId) {
						// Clears the loading flag on every outcome so the last-item listener can
						// request again.
						isLoading = false;
						switch (codeId) {
						// Codes 2 and 3 show a placeholder only when the list is empty, otherwise
						// they just toast; any other code only clears the flag.
						case 2:// 无网络
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case 3:// 无数据

							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							break;
						}

					}

					@Override
					public void returnData(String result, int totalSize) {
						isLoading = false;
						// The server's total is compared with the row count in onLastItemVisible,
						// and pageNo advances so the next scroll fetches the following page.
						total = totalSize;
						pageNo++;
						ArrayList<HashMap<String, Object>> listMap = JSONUtils
								.getListfromJsonStr(result);
						// Rows are appended, so listItems grows across pages until a search clears
						// it.
						listItems.addAll(listMap);

						if (listItems != null && listItems.size() >= 1) {
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);

							switch (type) {
							case 4:
								if (sceneryAdapter == null) {
									sceneryAdapter = new SceneryAdapter(
											getActivity(), listItems);
									mListView.setAdapter(sceneryAdapter);
								} else {
									sceneryAdapter.notifyDataSetChanged();
									sceneryAdapter.notifyDataSetInvalidated();
								}
								break;

							case 5:
								if (articleAdapter == null) {
									articleAdapter = new ArticleAdapter(
											getActivity(), listItems);
									mListView.setAdapter(articleAdapter);
								} else {
									articleAdapter.notifyDataSetChanged();
									articleAdapter.notifyDataSetInvalidated();
								}

								break;
							}

						}

					}
				});
	}

	/** 列表选择事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (type) {
		case 4:
			// 跳转到景点详情页面
			Bundle b = new Bundle();
			// Adapter columns are mapped to detail extras; "path" is passed under the key
			// "voiceUrl".
			b.putString("id", sceneryAdapter.getValueByKey(position, "id"));
			b.putString("name", sceneryAdapter.getValueByKey(position, "name"));
			b.putString("voiceUrl",
					sceneryAdapter.getValueByKey(position, "path"));
			b.putString("logosmall",
					sceneryAdapter.getValueByKey(position, "logosmall"));
			b.putString("pics", sceneryAdapter.getValueByKey(position, "pics"));
			PhoneUtils.hrefActivity(this.getActivity(),new SceneryDetailActivity(),b,0);
			break;
		case 5:
			String strId = articleAdapter.getItem(position);
			String strName = articleAdapter.getTitle(position);
			// An article id of "0" opens nothing.
			if (!strId.equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("channel", strChannel);
				bundle.putString("title", strName);
				bundle.putString("id", strId);
				// The detail screen receives type 3 along with the channel, title and id.
				bundle.putInt("type", 3);
				PhoneUtils.hrefActivity(this.getActivity(),new ArticleDetailActivity(),bundle,0);
			}
			break;

		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 无数据页面 点击重新加载
		case R.id.ll_tip_no_data:
			// Retry requests the current pageNo with an empty filter.
			getData("");
			break;
		case R.id.ll_tip_no_network:
			// Tapping the no-network view calls PhoneUtils.href2Setting.
			PhoneUtils.href2Setting();
			break;

		}
	}

}
