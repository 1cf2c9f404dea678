package meltero.bearsleftover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog in the frame of OriginalCheckList. A title, icon or message of 0 is left out.
 * Button i has id i; a click hands it to the listener and closes the dialog. Without buttons,
 * back or a touch outside closes it.
 */
public class OriginalTextMessage {
	public OriginalTextMessage() {
	}

	// flag is not used; every caller passes false.
	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			int message_resource, 
			int[] button_resource, 
			boolean flag, 
			View.OnClickListener btn_listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = OriginalList.setFrame(context, dialog, title_resource, image_resource);
		dialog.setCanceledOnTouchOutside(true);

		// message configure
		if(message_resource != 0) {
			TextView message = new TextView(context);
			message.setText(message_resource);
			message.setTextColor(Color.BLACK);
			message.setTextSize(16);
			message.setPadding(10, 10, 10, 20);
			layout.addView(message, new LinearLayout.LayoutParams(OriginalList.MATCH_PARENT, OriginalList.WRAP_CONTENT));
		}

		if(button_resource != null)
			OriginalList.addButtons(context, dialog, layout, button_resource, btn_listener);
		dialog.show();
	}
}
