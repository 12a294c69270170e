/*
 * Static phone actions shared by screens; most find their host through getRunningActivity, which
 * reads InitMainApplication.RUNNINGContext. Picture selection keeps its state in static fields.
 * openOfselectMulpicsInit binds a grid and a callback, addSelectedPics adds paths picked later,
 * and every change goes through selectChanged, which refreshes the grid and reports the joined
 * paths. Only one loading dialog is tracked at a time. The screen-closing helpers walk
 * InitMainApplication.allACTIVITY, and the update check runs through AsynPost.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;
import com.dravevel.android.tulufan.common.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.com.help3utils.ZHandler;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;

/**
 * 界面跳转、对话框、电话、缓存、更新等手机操作
 */
public class PhoneUtils {

	/** sharepreDoget/sharepreDosave 的存储文件 */
	private static final String PREFSFILE = "z_sys_prefs";

	/**
	 * Only the latest getLoading dialog is kept here; creating a new one closes the previous one.
	 */
	private static Dialog LOADING = null;

	/** 选图：已选的本机图片路径 */
	private static ArrayList<String> SELECTPICS = new ArrayList<String>();
	/**
	 * Selection state is static, so one grid is active at a time; a new init call replaces the
	 * adapter and the callback.
	 */
	private static int SELECTMAX = 10;
	private static BaseAdapter SELECTADAPTER = null;
	private static CompleteFuncData SELECTBACK = null;

	/**
	 * 打开 target 所属类的界面（实例只用来指明界面），带上 extras
	 * @param n 各处传 0，搜索页传 1；两者一样打开，不关闭当前界面
	 */
	public static void hrefActivity(Activity from, Activity target, Bundle extras, int n) {
		// Only target's class is used: a new instance of that class is started, never target
		// itself.
		Intent intent = new Intent(from, target.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	public static void hrefActivity(Activity from, Activity target, int n) {
		hrefActivity(from, target, null, n);
	}

	/**
	 * 设置图片轮播
	 * @param urls 图片地址，每张一页
	 * @param autoPlay 是否自动翻页
	 * @param showDots 是否显示圆点
	 * @param dotNormal 圆点图（非当前页），0 为默认
	 * @param dotSelect 圆点图（当前页），0 为默认
	 * @param dotSize 圆点大小 dp，0 为默认
	 * @param dotSpace 圆点间距 dp，0 为默认
	 * @param dotBottom 圆点离底边 dp
	 * @param intervalSeconds 自动翻页间隔秒数，0 为默认 4 秒
	 * @param click 点击图片时回调
	 * @param id 轮播内页面容器的 view id
	 */
	public static void setImagesPageView(PicsandcirclePageView view, String[] urls, boolean autoPlay,
			boolean showDots, int dotNormal, int dotSelect, int dotSize, int dotSpace, int dotBottom,
			int intervalSeconds, ViewpageLookfunClickinterface click, int id) {
		view.setImages(urls, autoPlay, showDots, dotNormal, dotSelect, dotSize, dotSpace, dotBottom,
				intervalSeconds, click, id);
	}

	/**
	 * 同 setImagesPageView
	 */
	public static void setImagesPageView2(PicsandcirclePageView view, String[] urls, boolean autoPlay,
			boolean showDots, int dotNormal, int dotSelect, int dotSize, int dotSpace, int dotBottom,
			int intervalSeconds, ViewpageLookfunClickinterface click, int id) {
		setImagesPageView(view, urls, autoPlay, showDots, dotNormal, dotSelect, dotSize, dotSpace, dotBottom,
				intervalSeconds, click, id);
	}

	/**
	 * 全屏看图（LookMulPicsActivity），从第 position 张开始；一张都没有时显示提示
	 * @param handler 删除图片后通知（此看图页不删除，各处 canDelete 都为 false）
	 * @param canDelete 是否可删除（不支持，各处都为 false）
	 * @param showIndex 显示 "n/m"（各处都为 true，总是显示）
	 * @param tapClose 点击关闭（各处都为 true，总是如此）
	 * @param keepPages 当前页两侧保留加载的页数
	 */
	public static void openOfLookMulpics(Activity activity, List<String> urls, ZHandler handler,
			boolean canDelete, boolean showIndex, boolean tapClose, int keepPages, int position) {
		Intent intent = new Intent(activity, LookMulPicsActivity.class);
		// The list is copied into an ArrayList, the type putStringArrayListExtra needs, so any
		// List works here.
		intent.putStringArrayListExtra(LookMulPicsActivity.URLS, new ArrayList<String>(urls));
		intent.putExtra(LookMulPicsActivity.POSITION, position);
		intent.putExtra(LookMulPicsActivity.KEEPPAGES, keepPages);
		activity.startActivity(intent);
	}

	/**
	 * 清空已选图片，最多可选 max 张
	 */
	public static void doInitselectMulpicsInit(int max) {
		SELECTMAX = max;
		SELECTPICS.clear();
	}

	/**
	 * 在 grid 中显示已选图片和一个 "+" 格；点 "+" 打开选图页（SelectMulPicsActivity），点已选图片将其去掉。
	 * 选择每次变化（包括现在）都把已选路径以 "," 连接交给 back
	 * @param max 最多张数
	 * @param size 格子边长（像素）
	 * @param canAdd 是否显示 "+" 格
	 * @param canRemove 点已选图片是否去掉
	 * @param initial 初始已选的路径，可为 null
	 * @param spacing 格子间距（像素）
	 */
	public static void openOfselectMulpicsInit(final Activity activity, MGridView grid, int max, final int size,
			final boolean canAdd, final boolean canRemove, List<String> initial, int spacing, CompleteFuncData back) {
		SELECTMAX = max;
		// A null initial keeps the current selection, so binding the grid again does not lose
		// picks; otherwise the selection is replaced.
		if (initial != null) {
			SELECTPICS.clear();
			SELECTPICS.addAll(initial);
		}
		SELECTBACK = back;
		grid.setColumnWidth(size);
		// AUTO_FIT with a fixed column width fits as many columns of width size as the grid's
		// width allows.
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		SELECTADAPTER = new BaseAdapter() {
			@Override
			public int getCount() {
				// For example, with max 3 and canAdd, two picks give 3 cells (two pictures and
				// "+"), while three picks give 3 cells and no "+".
				return SELECTPICS.size() + (canAdd && SELECTPICS.size() < SELECTMAX ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return position < SELECTPICS.size() ? SELECTPICS.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				// Views are not reused: each call builds a new square cell, a picture for a
				// selected position and "+" for the last cell.
				if (position < SELECTPICS.size()) {
					ImageView iv = new ImageView(activity);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(activity).load(new File(SELECTPICS.get(position))).into(iv);
					view = iv;
				} else {
					TextView tv = new TextView(activity);
					tv.setText("+");
					tv.setTextSize(30);
					tv.setTextColor(0xFF999999);
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(0xFFEEEEEE);
					view = tv;
				}
				// Grid children take AbsListView.LayoutParams; this makes every cell size by size
				// pixels.
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				return view;
			}
		};
		grid.setAdapter(SELECTADAPTER);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the "+" cell lies past the selected ones. The selection screen is told how
				// many pictures remain, so max 9 with 4 picked passes 5.
				if (position >= SELECTPICS.size()) {
					Intent intent = new Intent(activity, SelectMulPicsActivity.class);
					intent.putExtra(SelectMulPicsActivity.MAX, SELECTMAX - SELECTPICS.size());
					activity.startActivity(intent);
				} else if (canRemove) {
					SELECTPICS.remove(position);
					selectChanged();
				}
			}
		});
		// Reports the starting selection at once, so back gets the initial paths before any
		// change.
		selectChanged();
	}

	/**
	 * 选图页选好的图片加入已选
	 */
	static void addSelectedPics(List<String> paths) {
		for (String path : paths) {
			// Duplicates and paths beyond the cap are dropped: max 3 with [a] and paths [a, b, c,
			// d] gives [a, b, c].
			if (SELECTPICS.size() < SELECTMAX && !SELECTPICS.contains(path)) {
				SELECTPICS.add(path);
			}
		}
		selectChanged();
	}

	private static void selectChanged() {
		if (SELECTADAPTER != null) {
			SELECTADAPTER.notifyDataSetChanged();
		}
		if (SELECTBACK != null) {
			StringBuilder sb = new StringBuilder();
			for (String path : SELECTPICS) {
				// No leading comma is added, and an empty selection sends "".
				sb.append(sb.length() > 0 ? "," : "").append(path);
			}
			SELECTBACK.success(sb.toString());
		}
	}

	/**
	 * 加载中对话框，由调用者 show()，closeLoading 关闭
	 * @param context 所在界面，null 为当前界面
	 * @param layoutRes 对话框布局，0 为默认
	 * @param msg 提示文字，空为 "加载中..."
	 */
	public static Dialog getLoading(Context context, int layoutRes, String msg) {
		closeLoading();
		Context host = context != null ? context : getRunningActivity();
		// A screen embedded in a host screen shows the dialog on the host.
		if (host instanceof Activity && ((Activity) host).getParent() != null) {
			host = ((Activity) host).getParent();
		}
		Dialog dialog = new Dialog(host);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(host).inflate(layoutRes != 0 ? layoutRes : R.layout.z_sys_loading, null);
		TextView tv = (TextView) view.findViewById(R.id.z_sys_tv_loading);
		if (tv != null) {
			tv.setText(HelpUtils.isnotNull(msg) ? msg : "加载中...");
		}
		dialog.setContentView(view);
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LOADING = dialog;
		return dialog;
	}

	/**
	 * 关闭 getLoading 的对话框；没有时什么也不做
	 */
	public static void closeLoading() {
		if (LOADING != null) {
			try {
				LOADING.dismiss();
			} catch (Exception e) {
				// 所在界面已关闭
			}
			// Cleared even when dismiss fails, so the next call is a no-op.
			LOADING = null;
		}
	}

	/**
	 * Intent 中的 "params"，没有时为 ""
	 */
	public static String getIntentParams(Intent intent) {
		Object params = intent.getSerializableExtra("params");
		// Any serializable value is turned into text with toString.
		return params == null ? "" : params.toString();
	}

	/**
	 * 界面回到前台：清空防连点计时（HelpUtils.cansinglefun/canDoning）
	 * @param key 界面的键（HelpUtils.getSfromI）
	 */
	public static void clearSocketcount(String key) {
		// The guards are global, so one reset covers every screen.
		HelpUtils.resetGuards();
	}

	/**
	 * 取本地存储的值，没有时为 ""
	 */
	public static String sharepreDoget(String key) {
		// Reads and writes both use the same private preferences file.
		return InitMainApplication.getContext().getSharedPreferences(PREFSFILE, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void sharepreDosave(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a following
		// sharepreDoget already sees the value.
		InitMainApplication.getContext().getSharedPreferences(PREFSFILE, Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}

	/**
	 * 提示一句话
	 */
	public static void alert(String msg) {
		// Uses the application context, so no screen is needed; like any Toast, it must be called
		// on a thread with a Looper.
		Toast.makeText(InitMainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开拨号盘并填好号码（用户按拨出，不需要拨打电话的权限）；文字前的 "电话：" 去掉，没有号码时提示
	 */
	public static void justCall(Activity activity, String text) {
		// For example, "电话：12345" becomes "12345"; text must not be null.
		String number = text.replace("电话：", "").replace("电话:", "").trim();
		// Any digit anywhere passes, so only text with no digits, including an empty string, shows
		// the toast.
		if (!number.matches(".*[0-9].*")) {
			alert("暂无电话");
			return;
		}
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void href2Setting() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		Activity activity = getRunningActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// Without a screen, the application context starts the settings screen, which needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			InitMainApplication.getContext().startActivity(intent);
		}
	}

	/**
	 * 关闭所有界面
	 */
	public static void closeApp() {
		closeLoading();
		// Iterates over a copy, so changes to allACTIVITY while screens finish cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			// 标签页内的界面随宿主关闭
			if (activity.getParent() == null) {
				activity.finish();
			}
		}
		// Records are reset right away, so each screen's later onDestroyed finds nothing to
		// remove.
		InitMainApplication.allACTIVITY.clear();
		InitMainApplication.RUNNINGContext = null;
		InitMainApplication.nowactivity = "";
	}

	/**
	 * 应用启动时清空上次留下的界面记录和临时数据
	 */
	public static void exitinit() {
		// Unlike closeApp, this finishes no screens; it only resets the records and also empties
		// the temporary map.
		InitMainApplication.allACTIVITY.clear();
		InitMainApplication.RUNNINGContext = null;
		InitMainApplication.nowactivity = "";
		InitMainApplication.mTmpMap.clear();
	}

	/**
	 * 关闭类名（完整类名，以 "#" 分隔）不在 names 中的界面；标签页内的界面随宿主保留或关闭
	 */
	public static void clearactivityAllbesidescontents(String names) {
		// Names must match full class names exactly; for example, "a.B#a.C" keeps the screens of
		// those two classes.
		List<String> keep = Arrays.asList(names.split("#"));
		for (Activity activity : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			if (activity.getParent() == null && !keep.contains(activity.getClass().getName())) {
				activity.finish();
			}
		}
	}

	/**
	 * 清空缓存：保存的请求结果（AsynPost）、图片缓存和下载、压缩的图片文件
	 * @param type 0（唯一用法）为全部
	 */
	public static void clearCaches(int type) {
		final Context context = InitMainApplication.getContext();
		// commit clears the saved request results synchronously, before the toast.
		context.getSharedPreferences(AsynPost.CACHEFILE, Context.MODE_PRIVATE).edit().clear().commit();
		// Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
		// the work is split.
		Glide.get(context).clearMemory();
		new Thread() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
				File[] files = context.getCacheDir().listFiles();
				if (files != null) {
					for (File file : files) {
						// The "z_sys_" prefix covers both the downloaded pictures and the upload
						// copies from HelpUtils.
						if (file.getName().startsWith("z_sys_")) {
							file.delete();
						}
					}
				}
			}
		}.start();
		// The toast shows at once, before the background deletion has finished.
		alert("缓存已清空");
	}

	/**
	 * 向后台查询最新版本，比本应用新时在当前界面提示下载，否则提示已是最新
	 * @param type 0 为用户手动检查（已是最新也提示），其他只在有新版本时提示
	 */
	public static void checkUpdate(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("seccode", Constant.SECCODE);
		new AsynPost(Constant.REQUESTURL + "app/zxwapp/version.do", params, 0, new CompleteFuncData() {
			@Override
			public void success(String result) {
				// A result of exactly "2" shows a toast and skips parsing.
				if (result.equals("2")) {
					alert("网络不可用，请稍后再试");
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					Context context = InitMainApplication.getContext();
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Compared with the installed versionCode; an equal or lower value counts as
					// current.
					if (obj.getInt("versionCode") > current) {
						showUpdate(obj);
					} else if (type == 0) {
						alert("已是最新版本");
					}
				} catch (Exception e) {
					// A parse failure, a missing field, or an exception from showUpdate all end up
					// here.
					alert("暂未获取到版本信息，请稍后再试");
				}
			}
		}).execute();
	}

	/**
	 * 新版本提示，确定后用浏览器下载
	 */
	private static void showUpdate(JSONObject obj) throws Exception {
		String url = obj.getString("url");
		// "http" also matches "https"; any other value is treated as a path on the server root.
		final String apkUrl = url.startsWith("http") ? url : Constant.REQUESTURL + url;
		String msg = "最新版本：" + obj.getString("versionName")
				+ (HelpUtils.isnotNull(obj.opt("note")) ? "\n" + obj.getString("note") : "");
		final Activity activity = getRunningActivity();
		// With no foreground screen, a toast stands in for the dialog.
		if (activity == null) {
			alert("发现新版本 " + obj.getString("versionName"));
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(msg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The URL goes to whatever app handles VIEW intents, normally a browser.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 列表所有行按屏幕宽度量出的高度之和
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Each row is built fresh and measured at the exact screen width with unbounded
			// height; rows of 100, 120 and 80 px give 300.
			item.measure(View.MeasureSpec.makeMeasureSpec(SysUtils.getWindowwidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * 当前界面（标签页内的界面用其宿主），没有时为 null
	 */
	static Activity getRunningActivity() {
		if (!(InitMainApplication.RUNNINGContext instanceof Activity)) {
			return null;
		}
		Activity activity = (Activity) InitMainApplication.RUNNINGContext;
		// Screens embedded in a tab resolve to their host.
		return activity.getParent() != null ? activity.getParent() : activity;
	}
}
