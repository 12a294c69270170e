/*
 * Adds nothing to RadioButton; both constructors pass their arguments straight through, so text
 * placement comes from its attributes and style.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 文字居中的选项按钮（用作标签页）
 */
public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		super(context);
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
