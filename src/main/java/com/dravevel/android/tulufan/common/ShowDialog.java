/*
 * Builds two custom AlertDialogs: a confirm box that reports the sure button to a Handler, and a
 * radio list that writes the chosen EType back into its list and to a callback. Both methods store
 * the open dialog in the static dialog field, and their button listeners dismiss whatever that
 * field holds when clicked, so a newer call replaces the dialog that older listeners close. The
 * radio list depends on addRadioButton giving each button the id 101315 plus its list index, which
 * the check listener subtracts to find the chosen item.
 */
package com.dravevel.android.tulufan.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevel.android.tulufan.R;

import java.util.ArrayList;

/**
 * 定义弹出框
 */
public class ShowDialog {


    public static void showDialog(Context context, String text, final Handler handler) {
        dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView so that the AlertDialog's own layout, set up when it
        // is first shown, does not replace the custom one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_exit);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        tvTitle.setText("温馨提示");
        TextView tvDescription = (TextView) window.findViewById(R.id.tv_dialog_description);
        Button btnCancel = (Button) window.findViewById(R.id.btn_dialog_cancel);
        Button btnSure = (Button) window.findViewById(R.id.btn_dialog_sure);

        tvDescription.setText(text);
        btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler gets a message only from the sure button, always with what set to 1;
				// cancel just dismisses.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
    }

    /**
     * 自定义的下拉菜单
     *
     * @param context
     * @param title
     * @param tvSelect
     * @param list
     * @param iface
     */
    public static void showRadioDialog(final Activity context, String title, final TextView tvSelect, final ArrayList<EType> list, final DialogInterface iface) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_radiogroup);

        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_rg_title);
        tvTitle.setText(title);
        final ScrollView sv = (ScrollView) window.findViewById(R.id.sv_in_dialog);
        ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
        final RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
        // One measured row height stands for every row in the later scroll calculation.
        final int childHeight = addRadioButton(context, rg, list);
        // Posted so it runs after the ScrollView has been laid out, when scrollTo can take effect.
        sv.post(new Runnable() {

            @Override
            public void run() {
                int t = 0;
                for (int i = 0; i < list.size(); i++) {
                    EType type = list.get(i);
                    if (type.isSelect()) {
                        t = i;
                        break;
                    }
                }
                // With rows 120 px high and the fifth item selected (t = 4), this scrolls to 360,
                // leaving one row above the selection. If nothing is selected, or the first item
                // is, t stays 0 and nothing scrolls.
                if (t > 0) {
                    sv.scrollTo(0, childHeight * (t - 1));
                }
            }
        });

        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Registered only after the buttons are added, so pre-checking the selected item does not
        // trigger returnData.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // Subtracting the id base turns the checked id back into a list index, so id
                    // 101317 selects list.get(2). Any exception is swallowed, which leaves the
                    // dialog open and the callback uncalled.
                    EType type = list.get(rg.getCheckedRadioButtonId() - 101315);
                    // Clears every other flag so that only the chosen item is marked as selected.
                    for (int i = 0, size = list.size(); i < size; i++) {
                        if (i == rg.getCheckedRadioButtonId() - 101315) {
                            if (tvSelect != null) {
                                tvSelect.setText(type.getKey());
                            }
                            list.get(i).setSelect(true);
                        } else {
                            list.get(i).setSelect(false);
                        }
                    }
                    // The value is turned into a string by concatenation, so a null value arrives
                    // as "null".
                    iface.returnData(list, type.getValue() + "");
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Set only by showRadioDialog; showDialog uses its own local window.
     */
    private static Window window;

    /**
     * 在rg中动态添加rb
     *
     * @param context
     * @param rg
     * @return 单个rb的测量高度
     */
    private static int addRadioButton(Activity context, RadioGroup rg, ArrayList<EType> list) {
        int height = 0;
        // A null list adds no buttons and returns 0, so no scrolling happens later.
        if (list == null) {
            return height;
        }
        EType type;
        RadioButton rb;
        LayoutInflater inflater = LayoutInflater.from(context);
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        // 测量rb的高度
        rb = (RadioButton) inflater.inflate(R.layout.item_add_radiogroup, null);
        // UNSPECIFIED specs measure the probe button at its natural height, with no limit from a
        // parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rb.measure(w, h);
        height = rb.getMeasuredHeight();

        for (int i = 0, size = list.size(); i < size; i++) {
            type = list.get(i);

            rb = (RadioButton) inflater.inflate(R.layout.item_add_radiogroup, null);
            rb.setText(type.getKey());
            rb.setChecked(type.isSelect());
            // The id is the base plus the index, which is the rule the check listener relies on.
            rb.setId(101315 + i);

            rg.addView(rb, params_rb);
        }
        return height;
    }

    /**
     * Holds the latest dialog from either method, and every dismiss listener here closes that one.
     */
    static AlertDialog dialog = null;

    public interface DialogInterface {
        /**
         * Item is the same list that was passed in, with its select flags updated; Value is the
         * chosen item's value as text.
         */
        void returnData(ArrayList<EType> Item, String Value);
    }

    public interface DialogInterfaceOne {
        void clickSure();
    }
}
