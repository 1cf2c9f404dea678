package meltero.bearsleftover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of text fields in the frame of OriginalCheckList: one EditText per text, prefilled,
 * each after its hint as a label (the fields start filled, so a hint inside them would not
 * show). Button i has id i; a click hands it to the listener, which can still read the fields
 * through getString, and then closes the dialog.
 */
public class OriginalEditTextList {
	EditText[] item;
	public OriginalEditTextList() {
	}

	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			String[] text_array, 
			String[] hint_array, 
			int input_type, 
			int[] button_resource, 
			View.OnClickListener btn_listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = OriginalList.setFrame(context, dialog, title_resource, image_resource);
		layout.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.text_dialog_min_width));

		item = new EditText[text_array.length];
		for(int i = 0; i < text_array.length; i++) {
			LinearLayout item_layout = new LinearLayout(context);
			item_layout.setOrientation(LinearLayout.HORIZONTAL);

			TextView hint = new TextView(context);
			hint.setText(hint_array[i]);
			hint.setTextColor(Color.BLACK);
			item_layout.addView(hint, new LinearLayout.LayoutParams(OriginalList.WRAP_CONTENT, OriginalList.WRAP_CONTENT));

			item[i] = new EditText(context);
			item[i].setInputType(input_type);
			item[i].setText(text_array[i]);
			item_layout.addView(item[i], new LinearLayout.LayoutParams(0, OriginalList.WRAP_CONTENT, 1));
			layout.addView(item_layout, new LinearLayout.LayoutParams(OriginalList.MATCH_PARENT, OriginalList.WRAP_CONTENT));
		}

		OriginalList.addButtons(context, dialog, layout, button_resource, btn_listener);
		dialog.show();
	}
	public String getString(int id) {
		return item[id].getText().toString();
	}
}
