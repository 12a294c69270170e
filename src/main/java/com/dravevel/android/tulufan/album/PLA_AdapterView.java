/*
 * Base for scroll views fed by an adapter. Subclasses supply the adapter and call
 * performItemClick, which forwards the tap to the registered listener along with the adapter's
 * item id.
 */
package com.dravevel.android.tulufan.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 由适配器提供子项的滚动视图的基类，负责子项点击
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	/**
	 * 子项点击监听
	 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public abstract T getAdapter();

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/**
	 * 通知点击了第 position 项（位置即适配器中的位置）
	 */
	protected void performItemClick(View view, int position) {
		if (onItemClickListener != null) {
			// The id is read through getAdapter(), so an adapter must be set whenever a subclass
			// reports a click to a listener.
			onItemClickListener.onItemClick(this, view, position, getAdapter().getItemId(position));
		}
	}
}
