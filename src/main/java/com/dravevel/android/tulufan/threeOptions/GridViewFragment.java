/*
 * Shows a pull-to-refresh grid of items for one list kind, chosen by the integer "type" argument,
 * and loads it ten at a time. getData picks the request path from type, asks RequestData for the
 * page numbered pageNo, and appends each answer to listItems, which backs one ImageAdapter made on
 * the first non-empty answer. Scrolling to the last item asks for the next page while the list
 * looks unfinished. Failures show the no-data or no-network panel only when nothing has been
 * loaded yet. A click opens a web page, a video or a picture viewer depending on type.
 */
package com.dravevel.android.tulufan.threeOptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dravevel.ylh.frame.WebActivity;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.dao.ImageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import io.vov.vitamio.activity.VideoViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.zPhoneBaseInfo;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

public class GridViewFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Number of the next page to ask for; it moves on only after a successful answer, so a failed
     * page is asked for again with the same number.
     */
    private int pageNo = 1;
    /**
     * True while a next page asked for at the list's end has not been answered, so it is not asked
     * for twice.
     */
    private boolean isLoading = false;
    /**
     * Total count reported by the last answer, -1 until one arrives.
     */
    private int total = -1;
    private PullToRefreshGridView mGridView;
    private ImageAdapter imageAdapter;
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>(); // 数据源
    /**
     * Kept in fields, not locals, because the non-wifi dialog callback reads them after
     * onItemClick returns.
     */
    private String strName, strUrl;
    private LinearLayout llNoData, llNoNetwork;
    private int type = 1;  // 1:全景,2:航拍,3:航拍图片

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gridview, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // getInt gives 0 when the key is absent; 0 then falls to the last request path and matches
        // no case in onItemClick, so clicks do nothing.
        type = getArguments().getInt("type");
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isLoading) {
                    return;
                }
                int size = listItems.size();
                // Only a full last page hints at more: with 20 items and total 35, 20 % 10 is 0
                // and 20 differs from 35, so page 3 is asked for; with 25 items, or 30 items and
                // total 30, the toast says loading is done.
                if (size >= 10 && size != total && size % 10 == 0) {
                    isLoading = true;
                    getData("");
                } else {
                    ShowToast.showText("数据加载完毕");
                }

            }
        });
        llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
        llNoData.setOnClickListener(this);
        llNoNetwork = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
        llNoNetwork.setOnClickListener(this);

        getData("");
    }

    private void getData(String search) {
        String method = "";
        if (type == 1) {
            method = "app/rest?method=fullscenerylist";
        } else if (type == 2) {
            method = "app/rest?method=aeriallist";
        } else if (type == 3) {
            method = "app/rest?method=piclistbyname&type=aerial";
        } else {
            method = "app/rest?method=piclistbyname";
        }
        // The page size "10" here and the 10 in the end-of-list check go together; changing one
        // alone breaks the test for whether more pages exist.
        RequestData.getList(getActivity(), method, pageNo + "", "10", search, new RequestData.RequestTwoInterface() {

            @Override
            public void returnFailer(int codeId) {
                // Cleared on failure too, so the next scroll to the end can try again.
                isLoading = false;
                // Codes other than 2 and 3 change nothing on screen.
                switch (codeId) {
                    case 2:  // 没有网络----点击跳转到设置界面重新设置
                        if (listItems.size() == 0) {
                            llNoData.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.VISIBLE);
                        } else {
                            ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
                        }
                        break;
                    case 3:  // 暂无数据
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
                total = totalSize;
                // pageNo advances before the items are checked, so an empty answer still moves on
                // to the next page.
                pageNo++;
                ArrayList<HashMap<String, Object>> items = JSONUtils
                        .getListfromJsonStr(result);
                listItems.addAll(items);
                if (listItems == null || listItems.size() < 1) {
                    return;
                }
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
                // The adapter is built once, on the first answer with items, around listItems
                // itself; later pages are appended to that same list and only announced with
                // notifyDataSetChanged.
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(getActivity(), type, listItems);
                    mGridView.setAdapter(imageAdapter);
                } else {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(position + "");
        switch (type) {
            case 1:
                String strId = imageAdapter.getItem(position);
                strName = imageAdapter.getTitle(position);
                strUrl = imageAdapter.getUrl(position);
                // Items whose id is "0" open nothing; others open their URL in WebActivity.
                if (!strId.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("isShowToTop", "false");
                    bundle.putString("isRefresh", "false");
                    bundle.putString("closeOthers", "");
                    bundle.putString("htmlUrl", strUrl);
                    PhoneUtils.hrefActivity(getActivity(), new WebActivity(), bundle, 0);
                }
                break;
            case 2:
                strUrl = imageAdapter.getUrl(position);
                strName = imageAdapter.getTitle(position);
                if (HelpUtils.isnotNull(strUrl)) {
                    // The network check comes first; on a connection other than wifi the video
                    // opens only after the dialog reports success.
                    if (InitMainApplication.gethaveNet()) {
                        boolean isWifi = zPhoneBaseInfo.isWifi(getActivity());
                        if (isWifi) {
                            href2VideoPage(strUrl, strName);
                        } else {
                            ShowDialog.showDialog(getActivity(), "温馨提示", "当前网络为非wifi状态，请问是否需要继续观看影片呢？",
                                    new CompleteFuncData() {
                                        public void success(String result) {
                                            href2VideoPage(strUrl, strName);
                                        }
                                    });
                        }
                    } else {
                        ShowToast.showText("网络未开启，暂时无法观看哦！");
                    }
                } else {
                    ShowToast.showText("暂无视频！");
                }
                break;
            case 3:
                if (listItems != null) {
                    HashMap<String, Object> item = listItems.get(position);
                    if (item != null) {
                        // Builds one string for the picture viewer: absolute picture URLs joined
                        // by '#', then '$', the first picture's URL, '$', and the titles joined by
                        // '#'. With two pictures a.jpg "A" and b.jpg "B" and base P, this gives
                        // "Pa.jpg#Pb.jpg$Pa.jpg$A#B"; with no pictures it is "$$".
                        ArrayList<HashMap<String, Object>> items = JSONUtils
                                .getListfromJsonStr(item.get("pics") + "");
                        String hrefsall = "", descall = "";
                        String currentUrl = "";
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            if (i == 0) {
                                currentUrl = Constant.REQUESTURL + items.get(i).get("url");
                                hrefsall = currentUrl;
                                descall = items.get(i).get("title") + "";
                            } else {
                                hrefsall += "#" + Constant.REQUESTURL + items.get(i).get("url");
                                descall += "#" + items.get(i).get("title");
                            }
                        }
                        FunJavaScript.lookOfpics(new StringBuilder(hrefsall).append('$').append(currentUrl).append('$')
                                .append(descall).toString());
                    }
                }
                break;
        }
    }

    private void href2VideoPage(String strUrl, String strName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", strName);
        // The stored path is relative; the request base is put in front of it here.
        bundle.putString("path", Constant.REQUESTURL + strUrl);

        PhoneUtils.hrefActivity(getActivity(), new VideoViewActivity(), bundle, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The no-data panel retries the same page; the no-network panel hands off to
        // PhoneUtils.href2Setting instead.
        switch (v.getId()) {
            // 异常空间布局
            case R.id.ll_tip_no_data:
                getData("");
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;

        }
    }

}
