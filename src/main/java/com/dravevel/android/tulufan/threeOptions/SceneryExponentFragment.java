/*
 * Shows a paged, searchable list from the resource list endpoint with type=scenery, drawn as
 * scenery rows or article rows depending on the "type" argument. initView reads the arguments,
 * wires the search box, the list and the two tip panels, then asks for the first page. getData's
 * callbacks append each page to listItems, advance pageNo and attach or refresh the adapter.
 * Search edits, reaching the list's end and tapping the no-data tip all lead back into getData and
 * share pageNo, total, listItems, strSearch and isLoading. Row taps open a detail screen built
 * from the adapter's row values.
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

public class SceneryExponentFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView mListView;
	private ArticleAdapter articleAdapter;
	private SceneryAdapter sceneryAdapter;
	private LinearLayout llNoData, llNoNetwork,llSearch;
	/**
	 * pageNo is the next page to request, starting at 1 and raised only by a successful answer;
	 * total holds the last reported totalSize, -1 until then so the end-of-list check cannot match
	 * it early.
	 */
	private int pageNo = 1, total = -1;
	/**
	 * Rows from all pages loaded so far; the adapters are built over this same list, so it is
	 * changed in place and never replaced.
	 */
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	/**
	 * Only 4 (scenery rows) and 5 (article rows) get an adapter and click handling; for other
	 * values no adapter is attached.
	 */
	private int type = 1;
	private String strChannel = "",  sortName = "";
	/**
	 * The search box of this fragment's view; ThreeActivity writes the search text into it.
	 */
	public AutoCompleteTextView actvSearch;
	/**
	 * Trimmed text from the last edit, null until the box is first edited, hence the empty-string
	 * fallback when loading more.
	 */
	private String strSearch;
	/**
	 * True while a next page asked for at the list's end has not been answered, so it is not asked
	 * for twice.
	 */
	private boolean isLoading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		// Arguments must be set before the view is created, or reading them from a null bundle
		// throws.
		type = bundle.getInt("type");
		strChannel = bundle.getString("channel");
		sortName = bundle.getString("sortname");

		actvSearch = (AutoCompleteTextView) view
				.findViewById(R.id.actv_search);
		actvSearch.addTextChangedListener(new TextWatcher(){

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
				// A new search starts over: with the rows cleared and both adapters nulled, the
				// next returnData builds a fresh adapter and calls setAdapter, and paging restarts
				// at 1.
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
		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Ignores repeated end-of-list callbacks while a page request is outstanding.
				if (isLoading) {
					return;
				}
				int listSize = listItems.size();
				// The list counts as complete with fewer than 10 rows, as many rows as the server
				// total, or a count not divisible by 10. Example: 50 rows with total 120 requests
				// the next page; 37 rows, or 50 with total 50, only shows the toast.
				if (listSize < 10 || listSize == total || listSize % 10 != 0) {
					ShowToast.showText("\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
				} else {
					isLoading = true;
					getData(strSearch != null ? strSearch : "");
				}
			}
		});
		
		llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
		llNoData.setOnClickListener(this);
		llNoNetwork = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
		llNoNetwork.setOnClickListener(this);
		
		llSearch = (LinearLayout) view.findViewById(R.id.include_search);
		// The search bar inside this layout is hidden, though its box is still found and listened
		// to, so text can reach it from outside.
		llSearch.setVisibility(View.GONE);
		
		getData("");
		
	}

	/**
	 * 数据加载
	 * 
	 * @param searchKey
	 *            搜索关键词
	 * 
	 */
	private void getData(String searchKey) {
		// sortName from the arguments rides in the path; page number, a page size of 50 and the
		// search key go separately to RequestData.getList.
		String strUrl = "app/resource/resoureList.do?type=scenery&recommend=0&order=desc&sortname="+sortName;
		RequestData.getList(getActivity(), strUrl, pageNo + "", "50",  searchKey,
				new RequestData.RequestTwoInterface() {

					@Override
					public void returnFailer(int codeId) {
						// Cleared on every answer, failures included, so a failed next-page
						// request does not block later ones.
						isLoading = false;
						// Code 2 means network trouble and 3 bad data: with no rows yet the
						// matching tip panel replaces the list, otherwise rows stay and a toast
						// appears. Other codes change nothing else.
						switch (codeId) {
						case 2:
							//网络错误
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast.showText("\u6682\u65e0\u7f51\u7edc\uff0c\u65e0\u6cd5\u52a0\u8f7d\u66f4\u591a\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
							}
							break;
						case 3:
							//数据异常
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5\uff01");
							}
							break;
						}
					}

					@Override
					public void returnData(String dataResult, int totalSize) {
						isLoading = false;
						// Because pageNo moves only here, a failed page is asked for again with
						// the same number.
						total = totalSize;
						pageNo++;
						
						ArrayList<HashMap<String, Object>> list = JSONUtils.getListfromJsonStr(dataResult);
						listItems.addAll(list);
						// An empty first page leaves the tip panels as they were.
						if (listItems != null && listItems.size() >= 1) {
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							
							switch (type) {
							case 4://景点
								// The adapter holds listItems itself, so later pages only need a
								// notify after addAll.
								if (sceneryAdapter == null) {
									sceneryAdapter = new SceneryAdapter(
											getActivity(), listItems);
									mListView.setAdapter(sceneryAdapter);
								} else {
									sceneryAdapter.notifyDataSetChanged();
									sceneryAdapter.notifyDataSetInvalidated();
								}
								
								break;
							case 5://文章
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position goes straight to the adapter matching type, which exists only after a
		// successful load.
		switch (type) {
		case 4:
			//景点
			Bundle bundle = new Bundle();
			bundle.putString("id", sceneryAdapter
					.getValueByKey(position, "id"));
			bundle.putString("name", sceneryAdapter
					.getValueByKey(position, "name"));
			// The row's "path" value is passed on under the key "voiceUrl".
			bundle.putString("voiceUrl", sceneryAdapter
					.getValueByKey(position, "path"));
			bundle.putString("logosmall", sceneryAdapter
					.getValueByKey(position, "logosmall"));
			bundle.putString("pics", sceneryAdapter
					.getValueByKey(position, "pics"));
			PhoneUtils.hrefActivity(getActivity(), new SceneryDetailActivity(), bundle, 0);
			break;
		case 5:
			//文章（新闻，公告）
			String strId = articleAdapter.getItem(position);
			String strName = articleAdapter.getTitle(position);
			// Rows whose id is "0" open nothing.
			if(!strId.equals("0")){
				Bundle articleBundle = new Bundle();
				articleBundle.putString("channel", strChannel);
				articleBundle.putString("title", strName);
				articleBundle.putString("id", strId);
				articleBundle.putInt("type", 3);
				PhoneUtils.hrefActivity(getActivity(), new ArticleDetailActivity(), articleBundle, 0);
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
		case R.id.ll_tip_no_data:
			// After a first-page failure pageNo is still 1, so this reloads page one, without the
			// current search text.
			getData("");
			break;
		case R.id.ll_tip_no_network:
			PhoneUtils.href2Setting();
			break;
		}
	}
}
