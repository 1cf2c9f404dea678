package meltero.bearsleftover;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Like OriginalCheckList, but with radio buttons: one choice, selected is checked at first. A
 * click on an item goes to listener at once and leaves the dialog open; the buttons close it.
 */
public class OriginalRadioList {
	public OriginalRadioList() {
	}

	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			String[] text_array, 
			int[] button_resource, 
			int selected, 
			View.OnClickListener listener, 
			View.OnClickListener btn_listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = OriginalList.setFrame(context, dialog, title_resource, image_resource);

		RadioGroup item_layout = new RadioGroup(context);
		OriginalList.addList(context, layout, item_layout, text_array.length);
		LinearLayout.LayoutParams item_param = new LinearLayout.LayoutParams(OriginalList.MATCH_PARENT, OriginalList.WRAP_CONTENT);
		for(int i = 0; i < text_array.length; i++) {
			RadioButton item = new RadioButton(context);
			OriginalList.setItem(context, item, new OriginalList.ListItem(text_array[i], 0), i);
			item.setChecked(i == selected);
			if(listener != null)
				item.setOnClickListener(listener);
			item_layout.addView(item, i, item_param);
		}

		OriginalList.addButtons(context, dialog, layout, button_resource, btn_listener);
		dialog.show();
	}
}
