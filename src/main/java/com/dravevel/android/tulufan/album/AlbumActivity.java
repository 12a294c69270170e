/*
 * Shows albums in a multi-column list loaded through RequestData.getAlbumList, and opens a picture
 * viewer for the tapped album. returnData replaces listItems and builds a new ImageGridAdapter on
 * each non-empty load. returnFailer uses the size of listItems to choose between the full-screen
 * tip views and a toast. Tapping the release button sets isFirst to false and opens
 * UploadImageActivity, so every later onResume reloads the list. queryMediaImages collects device
 * image URIs into imageUrls and needs adapter to exist already.
 */
package com.dravevel.android.tulufan.album;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.uploadimage.UploadImageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 微画册
 * 
 */
public class AlbumActivity extends BaseActivity implements PLA_AdapterView.OnItemClickListener {

	private MultiColumnListView mAdapterView = null;

	private ImageGridAdapter adapter;
	private ArrayList<String> imageUrls;

	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private LinearLayout llNoNetwork, llNoData;

	/**
	 * Stays true until the release button is tapped. While it is true, onResume skips reloading
	 * because onCreate has already loaded once.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_album);
		setZTitle("微画册");

		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

		mAdapterView = (MultiColumnListView) findViewById(R.id.list);
		mAdapterView.setOnItemClickListener(this);
		imageUrls = new ArrayList<String>();
		getData();
	}

	/**
	 * 获取画册列表数据
	 */
	private void getData() {
		RequestData.getAlbumList(AlbumActivity.this, new RequestData.RequestTwoInterface() {

			@Override
			public void returnFailer(int codeId) {
				// When nothing is loaded yet, code 2 shows the no-network tip and code 3 shows the
				// no-data tip. Once items exist, a toast is shown instead so the list stays
				// visible. Other codes are ignored.
				switch (codeId) {
				case 2:
					if (listItems.size() == 0) {
						llNoData.setVisibility(View.GONE);
						llNoNetwork.setVisibility(View.VISIBLE);
					} else {
						ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
					}
					break;
				case 3:
					if (listItems.size() == 0) {
						llNoData.setVisibility(View.VISIBLE);
						llNoNetwork.setVisibility(View.GONE);
					} else {
						ShowToast.showText("数据加载完毕！");
					}
				}
			}

			@Override
			public void returnData(String result, int totalSize) {
				ArrayList<HashMap<String, Object>> items = JSONUtils
						.getListfromJsonStr(result);
				// The list is replaced rather than appended, so a reload drops the earlier items.
				// On a null or empty result the list, the tip views and the adapter stay as they were.
				if (items == null || items.size() < 1) {
					// 没有数据了
				} else {
					listItems = items;
					llNoData.setVisibility(View.GONE);
					llNoNetwork.setVisibility(View.GONE);

					// A fresh adapter is built over the new list each time, so the view never
					// keeps the replaced one.
					adapter = new ImageGridAdapter(AlbumActivity.this, listItems);
					mAdapterView.setAdapter(adapter);
				}
			}
		});
	}

	public void queryMediaImages() {
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Link to the image
					long id = c.getLong(c.getColumnIndex(MediaStore.Images.Media._ID));
					// The row id is appended to the external images URI; for example, id 42 gives
					// that URI followed by "/42".
					Uri imageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
					imageUrls.add(imageUri.toString());
				} while (c.moveToNext());
			}
			c.close();
		}
		// adapter is non-null here only after returnData has handled a non-empty result; otherwise
		// this call throws.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		if (listItems != null) {
			// position indexes listItems directly, matching the adapter built over the same list.
			HashMap<String, Object> item = listItems.get(position);
			if (item != null) {
				// The item's "pics" value is read as a JSON list whose entries each carry a "url"
				// and a "title".
				ArrayList<HashMap<String, Object>> items = JSONUtils
						.getListfromJsonStr(item.get("pics") + "");
				String descall = "", currentUrl = "", hrefsall = "";// 描述信息
				int size = items.size();
				// With two pics having urls a and b and titles A and B, hrefsall becomes
				// REQUESTURL+a#REQUESTURL+b, currentUrl becomes REQUESTURL+a, and descall becomes
				// A#B.
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						currentUrl = Constant.REQUESTURL + items.get(i).get("url");
						hrefsall = currentUrl;
						descall += items.get(i).get("title");
					} else {
						hrefsall += "#" + Constant.REQUESTURL + items.get(i).get("url");
						descall += "#" + items.get(i).get("title");
					}
				}
				// The parts are joined with '$' in the order all urls, current url, all titles,
				// and the current picture is the album's first. An empty pics list yields "$$".
				FunJavaScript.lookOfpics(hrefsall + '$' + currentUrl + '$' + descall);
			}
		}
	}

	@Override
	protected void onResume() {
		// After a return from the upload screen, the list is fetched again so new photos appear.
		if (!isFirst) {
			getData();
		}
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_album_release_photo:
			isFirst = false;
			PhoneUtils.hrefActivity(this, new UploadImageActivity(), 0);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(AlbumActivity.this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
