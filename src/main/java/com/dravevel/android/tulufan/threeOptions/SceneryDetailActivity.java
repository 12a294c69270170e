/*
 * Shows the detail page for one scenery resource. The id, name, pictures and voice URL come from
 * the launching intent and fill either a single header image or a paged carousel. Two server
 * requests then fill the address, phone and like count, the description and strategy HTML, and the
 * child scenery list. A radio group switches between the two WebViews and the list, and onClick
 * handles phone, map, share, like and voice taps by view id. Voice playback uses a Player created
 * on the first tap; the seek bar listener turns bar positions into milliseconds, and the lifecycle
 * callbacks pause, resume and stop it.
 */
package com.dravevel.android.tulufan.threeOptions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;
import com.dravevel.android.tulufan.common.Player;
import com.dravevel.android.tulufan.common.RequestData;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.dao.ChildSceneryAdapter;
import com.dravevel.android.tulufan.share.Share_Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SysUtils;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;
import z.ui.extend.NoScrollDisabledListView;

/**景区资源详情
 * */
public class SceneryDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * Hidden whenever the child list request fails, returns no rows, or its parsing throws, so the
	 * child tab only appears when there is something to show.
	 */
	private RadioButton mChildButton;
	private WebView wvRaiders, wvDesc;
	private RadioGroup mRadioGroup;
	private NoScrollDisabledListView mListView;
	private ChildSceneryAdapter sceneryAdapter;
	/**
	 * Replaced wholesale by the parsed list when the child list request succeeds.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ImageView mImageView;
	private PicsandcirclePageView ppvImages;
	private TextView tvAddr, tvPhone, tvTime, tvCurrentTime, tvVoiceName;
	private SeekBar mSeekBar;
	private ImageButton ibStartOrPause;
	private LinearLayout llVoice;
	private CenterButton cbZhan;
	/**
	 * lat, lng and strPhone become empty strings when the detail response lacks them, and onClick
	 * checks them before dialing or opening the map.
	 */
	private String lat, lng, strName, strId, strLogoSmall, strPics, strPhone,
			strVoiceUrl, strContent, strRaider;
	/**
	 * Like count from the detail response, 0 when absent; used for the button label and passed to
	 * thumbUp as the starting count.
	 */
	private int OLDZCOUNT = 0;
	/**
	 * Stays null until the voice button is first tapped, so the lifecycle callbacks do nothing for
	 * pages where no audio was started.
	 */
	private Player player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_scenery_detail, false);
		// Must run first: it reads the intent into strId, strVoiceUrl and strName, which the next
		// three calls depend on.
		initView();
		getDetailData();
		getChildList();
		// Runs right after the requests are sent, without waiting for them, since it only needs
		// strVoiceUrl from the intent.
		setVoiceInfo();
	}

	private void setVoiceInfo() {
		if (HelpUtils.isnotNull(strVoiceUrl)) {
			llVoice.setVisibility(View.VISIBLE);
			tvVoiceName.setText(strName + "语音解说");
		}
	}

	private void getChildList() {
		// Asks for the children of this resource by passing its id as sid.
		RequestData.getList(
				SceneryDetailActivity.this,
				"app/rest?method=childlist&sid=" + strId, "1", "20", "",
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnFailer(int codeId) {
						mChildButton.setVisibility(View.GONE);
					}
					@Override
					public void returnData(String result, int totalSize) {
						try {
							listItem = JSONUtils.getListfromJsonStr(result);
							if (listItem.size() >= 1) {
								sceneryAdapter = new ChildSceneryAdapter(
										SceneryDetailActivity.this, listItem);
								mListView.setAdapter(sceneryAdapter);
								// Gives the list an explicit height of 245 per reported item, so a
								// totalSize of 4 yields 980 at full window width.
								mListView
										.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
												SysUtils.getWindowwidth(),
												totalSize * 245));
							} else {
								mChildButton.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							mChildButton.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				});
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		Intent intent = getIntent();
		strId = intent.getStringExtra("id");
		strVoiceUrl = intent.getStringExtra("voiceUrl");
		// A missing or empty voice URL stays as it is, so the voice bar stays hidden.
		strVoiceUrl = HelpUtils.isnotNull(strVoiceUrl) && strVoiceUrl.indexOf("http://") == -1 ? Constant.REQUESTURL + strVoiceUrl
				: strVoiceUrl;
		strName = intent.getStringExtra("name");
		strLogoSmall = intent.getStringExtra("logosmall");
		strPics = intent.getStringExtra("pics");
		setZTitle(strName);
		cbZhan = (CenterButton) findViewById(R.id.btn_botton_menu_support);
		mChildButton = (RadioButton) findViewById(R.id.scenery_detail_rb_child);
		mImageView = (ImageView) findViewById(R.id.scenery_detail_image);
		ppvImages = (PicsandcirclePageView) findViewById(R.id.scenery_detail_images);
		tvPhone = (TextView) findViewById(R.id.scenery_detail_tv_phone);
		tvAddr = (TextView) findViewById(R.id.scenery_detail_tv_addr);
		// ==========语音==============
		llVoice = (LinearLayout) findViewById(R.id.ll_scenice_voice);
		ibStartOrPause = (ImageButton) findViewById(R.id.ib_scenice_start_voice);
		tvVoiceName = (TextView) findViewById(R.id.tv_scenice_voice_name);
		mSeekBar = (SeekBar) findViewById(R.id.music_progress);
		tvCurrentTime = (TextView) findViewById(R.id.tv_scenice_voice_currenttime);
		tvTime = (TextView) findViewById(R.id.tv_scenice_voice_time);
		mRadioGroup = (RadioGroup) findViewById(R.id.scenery_detail_rg);
		wvDesc = (WebView) findViewById(R.id.scenery_detail_wv_desc);
		wvRaiders = (WebView) findViewById(R.id.scenery_detail_wv_raiders);
		mListView = (NoScrollDisabledListView) findViewById(R.id.scenery_detail_lv_childs);
		mListView.setOnItemClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		setImages();
	}

	private void setImages() {
		try {
			// A missing picture string or the literal "[]" falls back to one image loaded from the
			// small logo path.
			if (!HelpUtils.isnotNull(strPics) || strPics.equals("[]")) {
				mImageView.setVisibility(View.VISIBLE);
				ppvImages.setVisibility(View.GONE);
				Glide.with(SceneryDetailActivity.this)
						.load(Constant.REQUESTURL + strLogoSmall)
						.placeholder(R.drawable.tip_no_data_pic)
						.error(R.drawable.tip_no_data_pic).into(mImageView);
			} else {
				JSONArray array = new JSONArray(strPics);
				if (array != null && array.length() >= 1) {
					mImageView.setVisibility(View.GONE);
					ppvImages.setVisibility(View.VISIBLE);
					if (array != null) {
						int size = array.length();
						if (size >= 1) {
							// The carousel shows at most five pictures; an array of eight gives
							// five pages.
							if (size >= 5) {
								size = 5;
							}
							String[] images = new String[size];
							for (int i = 0; i < size; i++) {
								JSONObject obj = array.getJSONObject(i);
								// Each page uses its entry's smallUrl under the server prefix, or
								// the logo when that entry has no smallUrl.
								images[i] = HelpUtils.isnotNull(obj
										.opt("smallUrl")) ? (Constant.REQUESTURL + obj
										.getString("smallUrl"))
										: (Constant.REQUESTURL + strLogoSmall);
							}
							PhoneUtils
									.setImagesPageView2(
											ppvImages,
											images,
											true,
											true,
											R.drawable.dot_normal,
											R.drawable.dot_select,
											12,
											12,
											20,
											0,
											new ViewpageLookfunClickinterface() {
												// Tapping a carousel page does nothing.
												public void returnclick(int position) {}
											}, HelpUtils.getIntOnlyOne());
						}
					}
				}
			}
		} catch (Exception e) {
			// A malformed picture string is only printed, leaving whichever image view was already
			// made visible.
			e.printStackTrace();
		}
	}
	
	private void getDetailData(){
		UIHelper.showLoading(this);
		RequestData.getDetailInfo(this, strId, "app/resource/resoureDetail.do", new RequestData.RequestInterface() {
		public void returnFailer(int codeId) {
			// On failure only an error toast is shown; the text fields and WebViews keep their
			// layout defaults.
			ShowToast.showError(codeId);
		}
		public void returnData(String result) {
			try {
				JSONObject obj = new JSONObject(result);
				if (HelpUtils.isnotNull(obj)) {
					tvAddr.setText(obj.optString("address"));
					strContent = HelpUtils.isnotNull(obj.opt("info"))?obj
											.getString("info") : "暂无简介";
					//攻略
					strRaider = HelpUtils.isnotNull(obj.opt("streagy"))?obj
											.getString("streagy") : "暂无攻略";
					// Loaded with isFirst true and false respectively, so the description skips
					// the delayed resize on first load; both get resized later when their tab is
					// selected.
					setDescHtml(strContent,true);
					setRaidersHtml(strRaider,false);
					lat = HelpUtils.isnotNull(obj.opt("y")) ? obj
									.getString("y") : "";
					lng = HelpUtils.isnotNull(obj.opt("x")) ? obj
									.getString("x") : "";
					strPhone = HelpUtils.isnotNull(obj.opt("phone")) ? obj
									.getString("phone") : "";
					tvPhone.setText((HelpUtils.isnotNull(strPhone)) ? strPhone
							: "暂无联系信息");
					// getInt means a non-numeric praise value throws and skips the phone and like
					// fields.
					OLDZCOUNT = HelpUtils.isnotNull(obj.opt("praise")) ? obj
									.getInt("praise") : 0;
					// A count of 3 gives "赞（3）"; 0 gives plain "赞".
					cbZhan.setText(OLDZCOUNT != 0 ? ("赞（" + OLDZCOUNT + "）")
									: "赞");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		});
	}
	
	private void setDescHtml(String info,boolean isFirst) {
		if(wvDesc != null){
				wvDesc.loadDataWithBaseURL(null, UIHelper.getHtmlData(info),
						"text/html", "utf-8", null);
				wvDesc.setFocusable(false);
				// The countdown dialog is hidden whenever description HTML is loaded, including
				// tab switches.
				ShowCountdownDialog.hideDialog();
				if (!isFirst) {
					// After 200 ms the WebView is sized to content height times scale, e.g. 800 ×
					// 1.5 = 1200 pixels. The delay gives the loaded HTML time to lay out before
					// its height is read.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							int WEBPAGEHEIGHT = (int) (wvDesc.getContentHeight() * wvDesc.getScale());
							wvDesc.setLayoutParams(new android.widget.FrameLayout.LayoutParams(SysUtils.getWindowwidth(),WEBPAGEHEIGHT));
						}
					}, 200);
				}
		}
	}
	
	private void setRaidersHtml(String info,boolean isFirst) {
		if(wvRaiders != null){
			wvRaiders.loadDataWithBaseURL(null, UIHelper.getHtmlData(info),
						"text/html", "utf-8", null);
			wvRaiders.setFocusable(false);
			if (!isFirst) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						int WEBPAGEHEIGHT = (int) (wvRaiders.getContentHeight() * wvRaiders.getScale());
						wvRaiders.setLayoutParams(new android.widget.FrameLayout.LayoutParams(SysUtils.getWindowwidth(),WEBPAGEHEIGHT));
					}
				}, 200);
			}
			// Unlike setDescHtml, the dialog is hidden after the resize is scheduled; the order
			// has no effect on the delayed resize.
			ShowCountdownDialog.hideDialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes on every return to the page once a player exists, even if the user had
		// paused it.
		if (player != null) {
			player.play();
			ibStartOrPause.setImageResource(R.drawable.voice_pause);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.pause();
			ibStartOrPause.setImageResource(R.drawable.voice_play);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// Stopping and clearing the reference makes the other handlers treat the player as
			// never started.
			player.stop();
			player = null;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter exists only after the child list loaded, so taps before then are ignored.
		if (sceneryAdapter != null) {
			HashMap<String, Object> item = sceneryAdapter.getItem(position);
			if (item != null) {
				Bundle bundle = new Bundle();
				// Values are concatenated with "", so a missing key is passed on as the string
				// "null".
				bundle.putString("title", item.get("name") + "");
				bundle.putString("content", item.get("describe") + "");
				bundle.putString("id", item.get("id") + "");
				bundle.putString("imageUrl", item.get("image") + "");
				PhoneUtils.hrefActivity(this, new ChildSceneryDetailActivity(),
						bundle, 0);
			}
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Each time the description tab is chosen, its HTML is reloaded with isFirst false so the
		// WebView is resized to fit.
		case R.id.scenery_detail_rb_desc:
			wvDesc.setVisibility(View.VISIBLE);
			wvRaiders.setVisibility(View.GONE);
			setDescHtml(strContent,false);
			mListView.setVisibility(View.GONE);
			break;
		// The child tab only toggles visibility; the list was filled once in getChildList.
		case R.id.scenery_detail_rb_child:
			wvDesc.setVisibility(View.GONE);
			wvRaiders.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		case R.id.scenery_detail_rb_raiders:
			wvDesc.setVisibility(View.GONE);
			wvRaiders.setVisibility(View.VISIBLE);
			setRaidersHtml(strRaider,false);
			mListView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Keeps the last bar position converted to milliseconds and seeks only when the user releases
	 * the thumb. For example, bar 50 of max 100 on a 180000 ms track stores 90000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			// The total duration label is refreshed on every progress change.
			tvTime.setText(getTimeFromInt(player.mediaPlayer.getDuration()));
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);
		}
	}
	
	/**
	 * Formats milliseconds as minutes and zero-padded seconds: 65000 gives "1:05" and 600000 gives
	 * "10:00". Zero or negative input gives "0:00".
	 */
	public String getTimeFromInt(int time) {
		String s = "";
		if (time <= 0) {
			s = "0:00";
			return s;
		}
		int minute = time / 1000 / 60;
		int second = time / 1000 % 60;
		s += minute + "";
		if (second >= 10) {
			s = s + ":" + second + "";
		} else {
			s = s + ":" + "0" + second + "";
		}
		return s;
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenery_detail_tv_phone:
			if (HelpUtils.isnotNull(strPhone))
				PhoneUtils.justCall(this, strPhone);
			else
				ShowToast.showText("暂无联系信息");
			break;
		case R.id.scenery_detail_tv_addr:
			// Both coordinates must be present; the map target is "y,x" from the detail response,
			// passed with the scenery name.
			if (HelpUtils.isnotNull(lat) && HelpUtils.isnotNull(lng))
				UIHelper.href2Map(this, lat + "," + lng, strName);
			else
				ShowToast.showText("暂无商家详情地址信息");
			break;
		case R.id.btn_botton_menu_share:
			Bundle bundle = new Bundle();  
		    bundle.putString("title", strName);  
		    // Shares the address text shown on screen as the content, so it is empty if the detail
		    // request has not filled it yet.
		    bundle.putString("content", tvAddr.getText().toString().trim());  
		    bundle.putString("id", strId);
		    bundle.putString("imageUrl", Constant.REQUESTURL+strLogoSmall);
			PhoneUtils.hrefActivity(this, new Share_Activity(), bundle, 0);
			break;
		case R.id.btn_botton_menu_support:
			// The like request is tagged with the "scenery" type and receives the button so the
			// label can be updated.
			RequestData.thumbUp(strId, "scenery", cbZhan, OLDZCOUNT);
			break;
		case R.id.ib_scenice_start_voice:
			// The first tap creates the player, attaches the seek listener and starts loading the
			// URL on a background thread. The pause icon is set immediately, before playback
			// begins.
			if (player == null) {
				player = new Player(mSeekBar, tvCurrentTime);
				mSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
				new Thread(new Runnable(){
					public void run() {
						player.playUrl(strVoiceUrl);
					}
				}).start();
				ibStartOrPause.setImageResource(R.drawable.voice_pause);
			} else if (player != null && player.mediaPlayer.isPlaying()) {
				player.pause();
				ibStartOrPause.setImageResource(R.drawable.voice_play);
			} else {
				player.play();
				ibStartOrPause.setImageResource(R.drawable.voice_pause);
			}
			break;

		}
	}
}
