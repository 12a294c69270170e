/*
 * Inflates a fixed layout into itself and fills the key and value texts from two XML attributes;
 * afterwards only the value can change, and the inner RelativeLayout is handed out as the visible
 * button.
 */
package z.ui.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

/**
 * 名称 + 取值的选择按钮；名称、初始值取自 XML 属性 z_ui_keyText、z_ui_valueText
 */
public class zTextTextBtn extends FrameLayout {

	private RelativeLayout layout;
	private TextView tvKey, tvValue;

	public zTextTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this frame makes the inflated layout its child, so the findViewById calls
		// below search it.
		LayoutInflater.from(context).inflate(R.layout.z_ui_text_text_btn, this, true);
		layout = (RelativeLayout) findViewById(R.id.z_ui_ttb_layout);
		tvKey = (TextView) findViewById(R.id.z_ui_ttb_key);
		tvValue = (TextView) findViewById(R.id.z_ui_ttb_value);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.z_ui_zTextTextBtn);
		tvKey.setText(a.getString(R.styleable.z_ui_zTextTextBtn_z_ui_keyText));
		tvValue.setText(a.getString(R.styleable.z_ui_zTextTextBtn_z_ui_valueText));
		// A TypedArray must be recycled once read; an absent attribute gives null, which TextView
		// shows as empty text, so the getters then return "".
		a.recycle();
	}

	public String getKeyText() {
		return tvKey.getText().toString();
	}

	public String getValueText() {
		return tvValue.getText().toString();
	}

	public void setValueText(String value) {
		tvValue.setText(value);
	}

	/**
	 * 按钮本体，弹出框以它为锚点和宽度
	 */
	public RelativeLayout getRelativeLayout() {
		return layout;
	}
}
