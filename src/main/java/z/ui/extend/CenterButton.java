/*
 * Draws a left icon and its text centred as one block: the constructor left-aligns content when a
 * left drawable is set, and onDraw shifts the canvas by half the leftover width.
 */
package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左侧图标与文字一起居中的按钮，带序号：共用一个点击监听时以序号区分
 */
public class CenterButton extends Button {

	private int index;

	public CenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getCompoundDrawables()[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding()
					+ getPaint().measureText(getText().toString());
			// Example: width 200, paddings of 10, icon 24, gap 8 and text 60 wide give a body of
			// 92 and a shift of (180 - 92) / 2 = 44.
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
