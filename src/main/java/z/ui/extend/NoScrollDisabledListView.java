/*
 * Drops every move event before the list sees it, so the list cannot scroll itself, while down and
 * up events still pass and taps select items.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自身不滚动的 ListView（高度由调用方设定），条目仍可点击
 */
public class NoScrollDisabledListView extends ListView {

	public NoScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
