package z.com.systemutils;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravevel.android.tulufan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图页：列出手机里的图片，点选后按 "完成" 交给 PhoneUtils 的已选图片（由 openOfselectMulpicsInit 的 "+" 格打开）
 */
public class SelectMulPicsActivity extends BaseActivity {

	/** 本次最多可选张数 */
	static final String MAX = "z_sys_max";

	private ArrayList<String> allPics = new ArrayList<String>();
	private ArrayList<String> chosen = new ArrayList<String>();
	private int max;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.z_sys_select_pics);
		max = getIntent().getIntExtra(MAX, 1);
		setBaseInfo("", true, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.addSelectedPics(chosen);
				finish();
			}
		});
		showCount();
		loadPics();

		final int side = getResources().getDisplayMetrics().widthPixels / 3;
		GridView gv = (GridView) findViewById(R.id.z_sys_gv_pics);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return allPics.size();
			}

			@Override
			public Object getItem(int position) {
				return allPics.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(SelectMulPicsActivity.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 选中的图片加一圈边框
				boolean isChosen = chosen.contains(allPics.get(position));
				int pad = isChosen ? side / 16 : 0;
				iv.setPadding(pad, pad, pad, pad);
				iv.setBackgroundColor(isChosen ? 0xFF2C3E50 : Color.TRANSPARENT);
				Glide.with(SelectMulPicsActivity.this).load(new File(allPics.get(position))).into(iv);
				return iv;
			}
		};
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = allPics.get(position);
				if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() < max) {
					chosen.add(path);
				} else {
					PhoneUtils.alert("最多再选" + max + "张");
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.z_sys_tv_pics_none).setVisibility(allPics.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 手机里的图片，新的在前
	 */
	private void loadPics() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			if (path != null && new File(path).exists()) {
				allPics.add(path);
			}
		}
		cursor.close();
	}

	private void showCount() {
		setZTitle("选择图片(" + chosen.size() + "/" + max + ")");
	}
}
