/*
 * Shows one tourism resource: an image pager, phone, address, tag labels, an HTML description, and
 * like and view counts, with bottom buttons for sharing, liking, calling and opening a map. doInit
 * reads the launching intent. It then either renders the passed description directly, or posts the
 * id to the detail endpoint and fills the views in the success callback. setImages builds the
 * pager from a JSON array of picture objects, falls back to the single list picture, and schedules
 * the share picture path. onClick depends on state the callback leaves behind, such as OLDZCOUNT
 * for liking and resourceDetail for the map.
 */
package com.dravevel.android.tulufan.twoOptions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.share.Share_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;

/**
 * 旅游资源详情
 */
public class ResourceDetailActivity extends BaseActivity {

	private PicsandcirclePageView ppvImages = null;
	private LinearLayout llLabel = null;
	private TextView tvPhone = null;
	private TextView tvAddr = null;
	String sharetitle = "";
	String sharetxt="";
	CenterButton cbzhan= null;
	CenterButton cblook= null;
	/**
	 * Like count last shown, set from the "praise" extra or from the response and handed to
	 * RequestData.thumbUp on a like tap.
	 */
	int OLDZCOUNT=0;
	private String strId, strPics,strLPic, strType, addr, strDesc,strTitle;
	/**
	 * The whole detail response as a map. It stays null in the description mode, so tapping the
	 * address then does nothing.
	 */
	private Map<String, Object> resourceDetail;

	String pageOfcontent=null;
	/**
	 * Local path of the first pager image. It is filled 3 seconds after setImages runs and is null
	 * before that.
	 */
	String SHAREPICpath=null;
	int WEBPAGEHEIGHT=65;
	private WebView wvDesc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.detail_resource, false);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Two modes. When the launching intent carries a "desc" extra, that HTML is shown as is, with the
	 * "praise" extra as the like count, and no request is made. Otherwise the details are fetched by
	 * "id" and fill the views when the response arrives.
	 */
	public void doInit() {
		// 获取传递信息
		Intent intent = getIntent();
		strId = intent.getStringExtra("id");
		strPics = intent.getStringExtra("pics");
		strLPic = intent.getStringExtra("lpic");
		strType = intent.getStringExtra("type");
		strDesc = intent.getStringExtra("desc");
		strTitle = intent.getStringExtra("title");
		//标题
		setZTitle(strTitle);

		// 初始UI组件
		ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_resource_detail_scenic);
		llLabel = (LinearLayout) findViewById(R.id.ll_resource_detail_scenic_label);

		tvPhone = (TextView) findViewById(R.id.dresource_tv_phone);
		tvAddr = (TextView) findViewById(R.id.dresource_tv_addr);

		cbzhan = (CenterButton)findViewById(R.id.btn_botton_menu_support);
		cblook = (CenterButton)findViewById(R.id.btn_botton_menu_look);
		// 详情信息
		wvDesc = (WebView) findViewById(R.id.wv_resource_scenic_detail);

		// Runs before either mode so the pager shows the intent's pictures at once; a later
		// response may replace them.
		setImages(strPics);

		if (HelpUtils.isnotNull(strDesc)) {
			tvPhone.setVisibility(View.GONE);
			tvAddr.setVisibility(View.GONE);
			wvDesc.loadDataWithBaseURL(null, UIHelper.getHtmlData(strDesc), "text/html", "utf-8", null);
			// The like count comes with the list row, as no detail is fetched.
			OLDZCOUNT = Integer.parseInt(intent.getStringExtra("praise"));
			cbzhan.setText(OLDZCOUNT == 0 ? "赞" : "赞(" + OLDZCOUNT + ")");
		} else {
			UIHelper.showLoading(this);
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("seccode", Constant.SECCODE);
			paramsmap.put("id", strId);

			new AsynPost(Constant.REQUESTURL+"/app/resource/resoureDetail.do", paramsmap, 0, new CompleteFuncData() {
				@Override
				public void success(String result) {
					// The countdown dialog is hidden here, and the loading view is closed after
					// the catch, so both close even when the response fails to parse as JSON.
					ShowCountdownDialog.hideDialog();
					try {
						JSONObject jo = new JSONObject(result);
						// Fields are read with opt, so an absent one is taken as empty and the
						// rest still fill in.
						strType = jo.optString("type", strType);
						resourceDetail =JSONUtils.getObjfromJson(result);
						// Pictures from the response replace the pager only when present and
						// non-empty; otherwise the intent's set stays.
						if(jo.opt("pics")!=null&&!jo.opt("pics").equals(""))
							setImages(jo.getString("pics"));
						String ctxt="";
						if (HelpUtils.isnotNull(jo.opt("phone"))) {
							tvPhone.setVisibility(View.VISIBLE);
							tvPhone.setText("电话："+jo.getString("phone"));
						} else
							tvPhone.setText("电话:暂无");
						if (HelpUtils.isnotNull(jo.opt("address"))) {
							tvAddr.setVisibility(View.VISIBLE);
							// The address arrives with parentheses as HTML entities "&#40;" and
							// "&#41;". They are restored before display and before the address
							// goes into the share text.
							addr=jo.getString("address").replace("&#40;", "(").replace("&#41;", ")").trim();
							tvAddr.setText(addr);
							// Only the address goes into the share text; the phone does not.
							ctxt+="地址："+addr+"   ";
						} else
							tvAddr.setText("地址:暂无");
						if(HelpUtils.isnotNull(jo.opt("name")))
							setZTitle(""+jo.get("name"));

						String info="暂无更多详情";
						if(HelpUtils.isnotNull(jo.opt("info")))
							info=""+jo.get("info");
						pageOfcontent=info;
						setDescHtml();
						HelpUtils.setWebfromContent(wvDesc, pageOfcontent);

						// Counts default to "0". A like count of 0 shows the bare label, while for
						// example praise 12 gives "赞(12)".
						String lookcount = "0", zcount = "0";
						if (HelpUtils.isnotNull(jo.opt("views")))
							lookcount = jo.get("views") + "";
						if (HelpUtils.isnotNull(jo.opt("praise")))
							zcount = jo.get("praise") + "";

						cblook.setText("查看(" + lookcount + ")");
						cbzhan.setText(zcount.equals("0") ? "赞" : "赞(" + zcount + ")");
						OLDZCOUNT=Integer.parseInt(zcount);
						if (HelpUtils.isnotNull(jo.opt("tags"))) {
							llLabel.setVisibility(View.VISIBLE);
							// Cleared first so labels already in the container are not kept
							// alongside the new ones.
							llLabel.removeAllViews();
							// Tags arrive as one comma-separated string, so "a,b" yields two
							// labels.
							String tags[] = jo.get("tags").toString().split(",");
							int tagCount=1;
							if(tags.length>0)
								tagCount=tags.length;
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// One params object serves every label: 8 px margin on the left and
							// bottom.
							lp.setMargins(8, 0, 0, 8);
							for (int i = 0; i < tagCount; i++) {							
								TextView newtv = new TextView(InitMainApplication.RUNNINGContext);
								newtv.setBackgroundResource(R.drawable.fround_rect);
								newtv.setLayoutParams(lp);
								newtv.setGravity(Gravity.CENTER);
								newtv.setPadding(12, 3, 12, 3);
								newtv.setTextSize(12.0f);
								newtv.setTextColor(getResources().getColor(R.color.white));
								newtv.setText(tags[i] + "");
								llLabel.addView(newtv);
							}
						}
						sharetitle=jo.optString("name");
						// Share text is the response name, followed by the address part when one
						// was present.
						sharetxt=sharetitle+"    "+ctxt;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PhoneUtils.closeLoading();

				}

			}).execute();
		}
		

	}

	/**
	 * 设置图片
	 */
	private void setImages(String pics) {
		// images stays empty unless pics parses. It then holds the small URLs for the pager, and
		// listtolook holds the full-size URLs for the viewer in the same order.
		String[] images = {};
		final List<String> listtolook = new ArrayList<String>();
		
		
		// Needs a JSON array string longer than 5 characters, with each element an object holding
		// "smallUrl" and "url". Backslashes become slashes and Constant.REQUESTURL is prefixed,
		// e.g. "up\a.jpg" becomes REQUESTURL + "up/a.jpg".
		if (pics != null&&!pics.equals("")&&pics.length() > 5) {
			JSONArray ja;
			try {
				ja = new JSONArray(pics);
				if (ja.length() > 0) {
					images = new String[ja.length()];
					String[] imagesbig = new String[ja.length()];
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonobj = new JSONObject(ja.get(i).toString());
						images[i] = Constant.REQUESTURL + jsonobj.get("smallUrl").toString().replace("\\", "/");
						imagesbig[i] = Constant.REQUESTURL + jsonobj.get("url").toString().replace("\\", "/");
						listtolook.add(imagesbig[i]);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
	
		// Fallback when nothing parsed is the single list picture; listtolook stays empty in this
		// case.
		if (images.length <= 0) {
			images = new String[] { Constant.REQUESTURL +strLPic};
		}

		PhoneUtils.setImagesPageView(ppvImages, images, false, true, 0,0, 0, 0, 10, 0, new ViewpageLookfunClickinterface() {

			@Override
			public void returnclick(final int position) {
				// The viewer opens at the tapped position, and only when HelpUtils.cansinglefun()
				// returns true.
				if(HelpUtils.cansinglefun()){
					ZHandler handler=new ZHandler(new LookMulPicsdeleteListener() {
						
						@Override
						public void lookdeleteMulpicsuccess() {
							
						}
					});
					PhoneUtils.openOfLookMulpics(ResourceDetailActivity.this,listtolook,handler,false,true,true,4,position);
				}
				
			}

		}, 158);

		if (images.length > 0) {
			// Captures the first pager image, either the small URL or the fallback, for the
			// delayed share path lookup.
			final String imagepath = images[0];
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					
					SHAREPICpath=HelpUtils.getPicpathFromUrl(imagepath);

				}
			}, 3000);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		// Shares the intent's title and desc, not the fetched name or info, with the list picture
		// as image.
		case R.id.btn_botton_menu_share:
			Bundle bundle = new Bundle();
			bundle.putString("title", strTitle);
			bundle.putString("content", strDesc);
			bundle.putString("id", strId);
			bundle.putString("imageUrl", Constant.REQUESTURL+strLPic);
			PhoneUtils.hrefActivity(this, new Share_Activity(), bundle, 0);
			break;
		case R.id.btn_botton_menu_support:
			// Sends the id with the "scenery" kind, the like button and the last known count.
			RequestData.thumbUp(strId, "scenery", cbzhan, OLDZCOUNT);
			break;
		// 电话
		case R.id.dresource_tv_phone:
			PhoneUtils.justCall(this, tvPhone.getText().toString().trim());
			break;
		case R.id.dresource_tv_addr:
			if (resourceDetail != null) {
				// Latitude is read from "y" and longitude from "x", and both go to the map as
				// "lat,lng".
				String lat = resourceDetail.get("y") + "", lng = resourceDetail.get("x") + "";
				if (!HelpUtils.isnotNull(lat) || !HelpUtils.isnotNull(lng)) {
					ShowToast.showText("暂无详细位置信息!");
					return;
				}
				UIHelper.href2Map(this, lat + "," + lng, strTitle);
			}
			break;
		case R.id.z_main_btn_top_menu:
    		UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
    		break;
		}
	}

	

	
	/**
	 * 加载html
	 */
	private void setDescHtml() {
		// Runs only with non-empty content and a bound WebView. After 300 ms, WEBPAGEHEIGHT drops
		// from 65 to 0.
		if (HelpUtils.isnotNull(pageOfcontent)&&wvDesc != null) {
			HelpUtils.setWebfromContent(wvDesc, pageOfcontent);
			wvDesc.setFocusable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					WEBPAGEHEIGHT=0;
				}
			},300);
		}

	}
}
