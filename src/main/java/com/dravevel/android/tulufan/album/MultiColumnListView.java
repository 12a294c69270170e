/*
 * Lays out an adapter's items in two equal-width vertical columns inside the scroll view,
 * alternating left and right. Every child is rebuilt whenever the adapter reports a change. A tap
 * on a child goes to performItemClick with that item's adapter position.
 */
package com.dravevel.android.tulufan.album;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 两列列表：子项依次交替放入左右两列，高度各自随内容
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private LinearLayout[] columns = new LinearLayout[2];

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ScrollView takes one child, so both columns sit in one horizontal row. Width 0 with
		// weight 1 splits the row evenly.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter stops its changes from refilling this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 按适配器重建两列
	 */
	private void fill() {
		for (LinearLayout column : columns) {
			column.removeAllViews();
		}
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Item i goes to column i % 2: items 0, 2 and 4 on the left, 1, 3 and 5 on the right.
			// Column heights are not balanced.
			LinearLayout column = columns[i % columns.length];
			// No view is passed for reuse, so each fill creates all children anew.
			View child = adapter.getView(i, null, column);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					performItemClick(v, position);
				}
			});
			column.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
