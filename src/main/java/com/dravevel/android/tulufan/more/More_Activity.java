/*
 * Shows a page of extra entries and routes each button click to a screen, a phone call, an update
 * check or a confirmation dialog. onCreate sets the layout, keeps the intent parameters and sets
 * up the title bar, and onResume records AID as the current screen. showDialog builds a custom
 * dialog whose buttons feed back into onClick, so the exit and cancel steps live in the same
 * switch as the page buttons.
 */
package com.dravevel.android.tulufan.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.advice.Advice_Activity;
import com.dravevel.android.tulufan.article.ArticleListActivity;
import com.dravevel.android.tulufan.common.UIHelper;
import com.dravevel.android.tulufan.guideinfo.Guideinfo_Activity;
import com.dravevel.android.tulufan.setting.Setting_Activity;

import z.com.basic.PageHelper;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 更多界面
 */
public class More_Activity extends BaseActivity implements View.OnClickListener {

	private static String activityname = "更多页面";
	private static String params = "";
	/**
	 * Each time the screen resumes, this value is passed through HelpUtils.getSfromI to
	 * PhoneUtils.clearSocketcount and is also stored in InitMainApplication.nowactivity.
	 */
	private String AID = "com.dravevel.android.yibin.more.More_Activity";
	/**
	 * Holds only the most recent dialog from showDialog; the cancel case and the sure listener
	 * dismiss whatever it refers to when they run.
	 */
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.more_activity);
		// The field is static, so each new instance overwrites the value read by the previous one.
		params = PhoneUtils.getIntentParams(getIntent());

		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void doInit() {
		this.setZTitle(R.string.main_menu_more);
		this.setMenuIcon(0);
		this.hideBack();
	}

	/**
	 * 按键事件
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch(v.getId()) {
		// The dialog of showDialog hands its cancel click, and its sure click when it asks to exit,
		// on to these two cases.
		case R.id.btn_dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_dialog_sure:
			// When the stored is_exit_clear flag is set, exiting also clears the caches with the
			// same call the clear-cache dialog makes.
			if (SpFile.getBoolean("is_exit_clear")) {
				PhoneUtils.clearCaches(0);
			}
			PhoneUtils.closeApp();
			break;
		case R.id.btn_more_viewDescription://政务 
			// Both article entries open ArticleListActivity with type 1 and differ only in channel
			// and title.
			bundle = new Bundle();			
			bundle.putString("channel", "tlfzwzx");
			bundle.putString("title", "政务信息");
			bundle.putInt("type", 1);
			PhoneUtils.hrefActivity(this, new ArticleListActivity(),bundle, 0);
			break;
		case R.id.btn_more_travelhelp://旅游帮助
			bundle = new Bundle();			
			bundle.putString("channel", "tlflybz");
			bundle.putString("title", "旅游帮助");
			bundle.putInt("type", 1);
			PhoneUtils.hrefActivity(this, new ArticleListActivity(),bundle, 0);
			break;
		case R.id.btn_more_guide:
			PageHelper.startActivity(this, new Guideinfo_Activity());
			break;
		case R.id.btn_more_complaint:// 投诉
			// The number comes from stored preferences; when none is stored, the user gets a
			// notice instead of a call.
			String phone = SpFile.getString("complaintPhone");
			if (HelpUtils.isnotNull(phone)) {
				PhoneUtils.justCall(this, phone);
			} else {
				PhoneUtils.alert("暂无投诉电话");
			}
			break;
		case R.id.btn_more_advice: // 意见反馈
			PageHelper.startActivity(this, new Advice_Activity());
			break;
		case R.id.btn_more_clearcache:
			showDialog("清空缓存，数据将全部重新加载\n确认清空吗?", 2);
			break;
		case R.id.btn_more_system_setting://系统设置
			PageHelper.startActivity(this, new Setting_Activity());
			break;
		case R.id.btn_more_system_update://检查更新
			PhoneUtils.checkUpdate(0);
			break;
		case R.id.btn_more_exit://退出
			showDialog("真的要退出了吗?", 1);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}
	
	/**
	 * 显示退出或清空缓存的对话框
	 * @param msg
	 */
	private void showDialog(String msg,final int typeId){
		// show() comes before setContentView because an AlertDialog builds its own content when
		// first shown, which would replace a layout set earlier.
		dialog = new AlertDialog.Builder(this).create();
	    dialog.show();
	    Window window = dialog.getWindow();
	    window.setContentView(R.layout.dialog_exit);
	    ((TextView)window.findViewById(R.id.tv_dialog_title)).setText("温馨提示");
	    //获取dialog组件
	    TextView tvDescription = (TextView)window.findViewById(R.id.tv_dialog_description);
	    Button btnCancel = (Button)window.findViewById(R.id.btn_dialog_cancel);
		Button btnSure = (Button)window.findViewById(R.id.btn_dialog_sure);
		//加载数据
	    tvDescription.setText(msg);
	    //增加事件
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				More_Activity.this.onClick(v);
			}
		});
	    btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A typeId of 1 (exit) dismisses the dialog, then forwards to onClick's sure case
				// to clear and close. Any other value, such as the 2 used by the cache button,
				// clears the caches here and stays in the app.
				if(typeId == 1){//退出
					dialog.dismiss();
					More_Activity.this.onClick(v);
				}else{//清空缓存
					PhoneUtils.clearCaches(0);
					dialog.dismiss();
				}
			}
		});
	}
}
