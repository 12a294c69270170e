/*
 * Builds single-choice radio lists and shows them either as a drop-down PopupWindow under a
 * zTextTextBtn or as an AlertDialog titled with its key text. The choices come from string-array
 * resources, Journey_Activity.purpose or a list of maps. Picking one writes the stripped label
 * back into the zTextTextBtn and closes the window. The popup, dialog, window and inflated view
 * are held in static fields, so each new call replaces the references left by the previous one.
 */
package com.dravevel.android.tulufan.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.journey.Journey_Activity;

import java.util.List;
import java.util.Map;

import z.ui.extend.zTextTextBtn;

public class ShowPopUpWindow {
	/**
	 * The listeners read this field when they fire rather than capturing it, so they act on
	 * whichever dialog was shown last.
	 */
	private static AlertDialog dialog;
	private static Window window;
	private static View view;
	static String[] arrays = null;
	static int baseId = 0;
	/**
	 * Set when a drop-down opens and cleared here only when an item is picked; callers use setShow
	 * to reset it when the popup closes some other way.
	 */
	private static boolean isShow = false;
	public static PopupWindow popWindow;
	
	/**
	 * The drop-down is exactly as wide as etText's relative layout and is anchored directly below
	 * it.
	 */
	@SuppressLint("NewApi")
	public static void showPopWindow(Activity context,final zTextTextBtn etText,int type) {
		
		view=context.getLayoutInflater().inflate(R.layout.z_pop_back, null);
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.z_rg_popwindow);
		addRadioButton(context, radioGroup, type);
		popWindow = new PopupWindow(view,etText.getRelativeLayout().getWidth(),LayoutParams.MATCH_PARENT);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(etText.getRelativeLayout());
		isShow = true;
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try
				{
					// The checked id is looked up in the inflated view. If nothing is checked the
					// id is -1, so the lookup gives null, the exception is swallowed and the popup
					// stays open.
					RadioButton button = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
					// Every space and newline is removed, so a label padded as newline, four
					// spaces, "3 days", newline comes back as "3days"; spaces inside the label are
					// lost too.
					String selectStr = button.getText().toString().replace(" ","").replace("\n","");
					etText.setValueText(selectStr);
					popWindow.dismiss();
					popWindow = null;
					isShow = false;
				}
				catch(Exception err)
				{
				}
			}
		});
	}
	public static void setShow(boolean flag)
	{
		isShow = flag;
	}
	public static boolean isShow()
	{
		return isShow;
	}

	/**
	 * The title is the key text with colons removed and then trimmed, so "Place:" gives "Place".
	 */
	public static void showDialog(Activity context, final zTextTextBtn etText, int type) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(R.layout.dialog_radiogroup);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_rg_title);
		tvTitle.setText(etText.getKeyText().replace(":", "").trim());
		RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
		addRadioButton(context, rg, type);
		
		// Cancel closes the dialog and leaves etText unchanged.
		ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try
				{
					RadioButton button = (RadioButton) window.findViewById(group.getCheckedRadioButtonId());
					String selectStr = button.getText().toString().replace(" ","").replace("\n","");
					etText.setValueText(selectStr);
					dialog.dismiss();
				}
				catch(Exception err)
				{
				}
			}
		});
	}

	/**
	 * Adds one full-width RadioButton to rg per entry of the list chosen by type. Types 1, 3, 4
	 * and 5 read string arrays, and type 6 reads Journey_Activity.purpose.
	 */
	private static void addRadioButton(Context context, RadioGroup rg, int type) {
		
		// Any other type leaves arrays and baseId as the last call set them, so that list is added
		// again. Before any matching call arrays is null, and nothing is added.
		switch(type)
		{
			case 1:
				arrays = context.getResources().getStringArray(R.array.days);
				baseId = 100112;
				break;
			case 3:
				arrays = context.getResources().getStringArray(R.array.moneys);
				baseId = 100312;
				break;
			case 4:
				arrays = context.getResources().getStringArray(R.array.places);
				baseId = 100412;
				break;
			case 5:
				arrays = context.getResources().getStringArray(R.array.persons);
				baseId = 100512;
				break;
			case 6:
				arrays = Journey_Activity.purpose;
				baseId = 100612;
				break;
		}
		if(arrays!=null)
		{
			for(int i =0;i<arrays.length;i++)
			{
				RadioButton rb = new RadioButton(context);
				rb.setText("\n    "+arrays[i]+"\n");
				rb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				// A transparent drawable hides the radio circle, so only the padded text and the
				// stroke background show.
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
				// Ids count up from baseId, so type 4 with three entries gives 100412, 100413 and
				// 100414; the listeners find the checked button by this id.
				rb.setId(baseId+i);
				LayoutParams params_rb  = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				rg.addView(rb, params_rb);
			}
		}
	}
	/**
	 * Works like showPopWindow, but each row is the "name" entry of one map, and the pick is also
	 * reported to handler.
	 */
	@SuppressLint("NewApi")
	public static void showNewsType(Activity context, final zTextTextBtn ttbType,List<Map<String, Object>> newsTypes, final Handler handler) {
		view=context.getLayoutInflater().inflate(R.layout.z_pop_back, null);
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.z_rg_popwindow);
		for(int i=0;i<newsTypes.size();i++)
		{
			RadioButton rb = new RadioButton(context);
			rb.setText("\n    "+newsTypes.get(i).get("name").toString()+"\n");
			rb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
			rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
			// Ids start at 13692 so the listener can subtract that base to get the list index
			// back.
			rb.setId(13692+i);
			LayoutParams params_rb  = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			radioGroup.addView(rb, params_rb);
		}
		popWindow = new PopupWindow(view,ttbType.getRelativeLayout().getWidth(),LayoutParams.MATCH_PARENT);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(ttbType.getRelativeLayout());
		isShow = true;
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try
				{
					RadioButton button = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
					String selectStr = button.getText().toString().replace(" ","").replace("\n","");
					ttbType.setValueText(selectStr);
					Message msg = new Message();
					msg.what = 1;
					// This is the index of the picked row: checkedId 13694 gives 2, which matches
					// newsTypes.get(2); it is sent with what = 1.
					msg.obj = checkedId-13692;
					handler.sendMessage(msg);
					popWindow.dismiss();
					popWindow =null;
					isShow = false;
				}
				catch(Exception err)
				{
					err.printStackTrace();
				}
			}
		});
	}

}
