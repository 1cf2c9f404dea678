package meltero.bearsleftover;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

/**
 * A single-choice list dialog: a click on a row hands the row (its id is its index) to the
 * listener and closes the dialog. Also holds the frame, list and button parts that
 * OriginalRadioList, OriginalTextMessage and OriginalEditTextList share, laid out as in
 * OriginalCheckList.
 */
public class OriginalList {
	static final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
	static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	public static class ListItem extends OriginalCheckList.ListItem {
		public ListItem(String text, Integer icon) { super(text, icon); }
	}
	public OriginalList() {
	}

	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			String[] text_array, 
			View.OnClickListener listener) {
		ListItem[] list_item = new ListItem[text_array.length];

		for(int i = 0; i < text_array.length; i++) {
			list_item[i] = new ListItem(text_array[i], 0);
		}
		this.open(context, title_resource, image_resource, list_item, listener);
	}
	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			ListItem[] text_array, 
			final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context);
		LinearLayout layout = setFrame(context, dialog, title_resource, image_resource);

		// forwards the click to the caller and closes the dialog
		View.OnClickListener itemlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		};

		LinearLayout item_layout = new LinearLayout(context);
		addList(context, layout, item_layout, text_array.length);
		LinearLayout.LayoutParams item_param = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		for(int i = 0; i < text_array.length; i++) {
			TextView item = new TextView(context);
			setItem(context, item, text_array[i], i);
			item.setOnClickListener(itemlistener);
			item_layout.addView(item, i, item_param);
		}
		dialog.show();
	}

	/**
	 * Sets the dialog up without a window title, puts a black outer layout around the dialog_bg
	 * panel and adds the title row. A title or icon of 0 is left out, and the row too when both
	 * are 0. Returns the panel, to which the caller adds the rest before showing the dialog.
	 */
	static LinearLayout setFrame(Context context, Dialog dialog, int title_resource, int image_resource) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		// main layout configure
		LinearLayout layout1 = new LinearLayout(context);
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		layout1.setBackgroundColor(Color.BLACK);

		// dialog layout configure
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		layout.setBackgroundResource(R.drawable.dialog_bg);
		layout1.addView(layout);
		dialog.setContentView(layout1);

		if(title_resource == 0 && image_resource == 0)
			return layout;

		// title configure
		LinearLayout title_layout = new LinearLayout(context);
		title_layout.setOrientation(LinearLayout.HORIZONTAL);
		title_layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
		title_layout.setPadding(0, 0, 0, 20);

		// icon configure
		if(image_resource != 0) {
			ImageView image = new ImageView(context);
			image.setImageResource(image_resource);
			image.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));
			image.setPadding(5, 0, 0, 0);
			title_layout.addView(image);
		}

		// text configure
		if(title_resource != 0) {
			TextView text = new TextView(context);
			text.setText(title_resource);
			text.setLayoutParams(new LinearLayout.LayoutParams(0, MATCH_PARENT, 8));
			text.setTextColor(Color.BLACK);
			text.setTextSize(18);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(10, 0, 0, 0);
			title_layout.addView(text);
		}
		layout.addView(title_layout);
		return layout;
	}

	/**
	 * Adds item_layout (a LinearLayout or RadioGroup for the rows) to the panel inside a
	 * ScrollView, which takes most of the height once there are more than nine rows.
	 */
	static void addList(Context context, LinearLayout layout, LinearLayout item_layout, int count) {
		LinearLayout list_layout = new LinearLayout(context);
		list_layout.setOrientation(LinearLayout.HORIZONTAL);
		list_layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 0, count > 9 ? 18 : count));
		ScrollView list_ScrollView = new ScrollView(context);
		list_ScrollView.setLayoutParams(new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));
		list_ScrollView.setBackgroundColor(Color.TRANSPARENT);

		item_layout.setOrientation(LinearLayout.VERTICAL);
		item_layout.setLayoutParams(new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));

		list_ScrollView.addView(item_layout);
		list_layout.addView(list_ScrollView);
		layout.addView(list_layout);
	}

	/** Styles a row: list_state background, white text, the item's icon on the left, id = index. */
	static void setItem(Context context, TextView item, OriginalCheckList.ListItem list_item, int index) {
		item.setBackgroundResource(R.drawable.list_state);
		item.setTextColor(Color.WHITE);
		item.setText(list_item.text);
		item.setPadding(100, 20, 100, 20);
		item.setId(index);
		if(list_item.icon != 0) {
			Drawable d = context.getResources().getDrawable(list_item.icon);
			d.setBounds(-50, 0, d.getIntrinsicWidth() - 50, d.getIntrinsicHeight());
			item.setCompoundDrawables(d, null, null, null);
		}
	}

	/**
	 * Adds a row of button2_state buttons, button i with id i. A click hands the button to
	 * btn_listener (which may be null) and closes the dialog.
	 */
	static void addButtons(Context context, final Dialog dialog, LinearLayout layout, int[] button_resource, final View.OnClickListener btn_listener) {
		// forwards the click to the caller and closes the dialog
		View.OnClickListener btnlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(btn_listener != null)
					btn_listener.onClick(v);
				dialog.dismiss();
			}
		};

		// buttons configure
		LinearLayout button_layout = new LinearLayout(context);
		button_layout.setOrientation(LinearLayout.HORIZONTAL);
		button_layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
		button_layout.setPadding(0, 10, 0, 0);
		LinearLayout.LayoutParams button_param = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
		for(int i = 0; i < button_resource.length; i++) {
			Button button2 = new Button(context);
			button2.setBackgroundResource(R.drawable.button2_state);
			button2.setId(i);
			button2.setTextColor(Color.WHITE);
			button2.setText(button_resource[i]);
			button2.setPadding(0, 0, 0, 0);
			button2.setOnClickListener(btnlistener);
			button2.setTextSize(14);

			if(i != 0)
				button_layout.addView(new Space(context), new LinearLayout.LayoutParams(20, MATCH_PARENT));
			button_layout.addView(button2, button_param);
		}
		layout.addView(button_layout);
	}
}
