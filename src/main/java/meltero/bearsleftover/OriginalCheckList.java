/*
 * Builds and shows a dialog of checkboxes with a title, an optional icon and up to four buttons,
 * all assembled in code. The String[] overload wraps each text in an OriginalList.ListItem without
 * an icon and delegates to the main open. The main open keeps the created checkboxes in item, so
 * isChecked can read their state by index afterwards. Checkbox taps go to listener; button taps go
 * to btn_listener and then close the dialog.
 */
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

public class OriginalCheckList {
	final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
	final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Pairs display text with a drawable resource id, where 0 means no icon; the Integer argument
	 * is unboxed, so passing null throws.
	 */
	public static class ListItem {
		public ListItem(String text, Integer icon) { this.text = text; this.icon = icon; }
	    @Override
	    public String toString() { return text; }
	    public final String text;
	    public final int icon;
	  }	
	/**
	 * Holds one checkbox per entry of the latest open call and is replaced each time open runs, so
	 * isChecked always reads the most recently built dialog.
	 */
	CheckBox[] item;
	public OriginalCheckList() {
	}	

	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			String[] text_array, 
			int[] button_resource, 
			boolean[] select, 
			View.OnClickListener listener, 
			View.OnClickListener btn_listener) {
		OriginalList.ListItem[] list_item = new OriginalList.ListItem[text_array.length];
		
		for(int i = 0; i < text_array.length; i++) {
			list_item[i] = new OriginalList.ListItem(text_array[i], 0);
		}
		this.open(context, title_resource, image_resource, list_item, button_resource, select, listener, btn_listener);
	}
	public void open(Context context, 
			int title_resource, 
			int image_resource, 
			OriginalList.ListItem[] text_array, 
			int[] button_resource, 
			boolean[] select, 
			View.OnClickListener listener, 
			View.OnClickListener btn_listener) {
		int i;
		int weight_title = 1;		
		// The vertical weights split the dialog height. The list gets one unit per item up to 9
		// items and 18 beyond that, while title and buttons get 1 each. For example, 4 items give
		// 1:4:1, so the list takes 4/6 of the height; 12 items give 1:18:1, and the list scrolls.
		int weight_list = text_array.length > 9 ? 18 : text_array.length * 1;
		int weight_buttons = 1;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);		

		// main layout configure
		LinearLayout layout1 = new LinearLayout(context);
		layout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		layout1.setLayoutParams(param1);
		layout1.setBackgroundColor(Color.BLACK);
		
		// dialog layout configure
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		layout.setLayoutParams(param);		
		layout.setBackgroundResource(R.drawable.dialog_bg);
		
		// title configure
		LinearLayout title_layout = new LinearLayout(context);
		title_layout.setOrientation(layout.HORIZONTAL);
		LinearLayout.LayoutParams title_param = new LinearLayout.LayoutParams(MATCH_PARENT, 0, weight_title);
		title_layout.setLayoutParams(title_param);
		title_layout.setPadding(0,0,0,20);
		
		// icon configure
		ImageView image = new ImageView(context);
		if(image_resource != 0) {
			image.setImageResource(image_resource);
			// Weight 1 against the title text's 8 gives the icon about a ninth of the title row's
			// width.
			LinearLayout.LayoutParams image_param = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
			image.setLayoutParams(image_param);
			image.setPadding(5, 0, 0, 0);
		}

		// text configure
		TextView text = new TextView(context);
		text.setText(title_resource);
		LinearLayout.LayoutParams text_layout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 8);
		text.setLayoutParams(text_layout);
		text.setTextColor(Color.BLACK);
		text.setTextSize(18);
		text.setGravity(Gravity.LEFT);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(10, 0, 0, 0);
              
		// list configure
		LinearLayout list_layout = new LinearLayout(context);
		list_layout.setOrientation(layout.HORIZONTAL);
		LinearLayout.LayoutParams list_param = new LinearLayout.LayoutParams(MATCH_PARENT, 0, weight_list);
		list_layout.setLayoutParams(list_param);
		ScrollView list_ScrollView = new ScrollView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(params);
		marginParams.setMargins(0, 0, 0, 0);
		list_ScrollView.setLayoutParams(marginParams);
		list_ScrollView.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout item_layout = new LinearLayout(context);
		item_layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.MarginLayoutParams item_marginParams = new ViewGroup.MarginLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
		item_marginParams.setMargins(0, 0, 0, 0);
		item_layout.setLayoutParams(item_marginParams);
		// select must have at least as many entries as text_array, or setChecked below throws
		// ArrayIndexOutOfBoundsException.
		item = new CheckBox[text_array.length];
		LinearLayout.LayoutParams item_param = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

		for(i = 0; i < text_array.length; i++) {
			item[i] = new CheckBox(context);		
			item[i].setBackgroundResource(R.drawable.list_state);
			item[i].setTextColor(Color.WHITE);			
			item[i].setChecked(select[i]);
			item[i].setText(text_array[i].text);			
			item[i].setPadding(100, 0, 100, 0);		
			// The id equals the item's index, so a click listener can use v.getId() to tell which
			// entry fired and pass it to isChecked.
			item[i].setId(i);	
			
			if(listener != null)
				item[i].setOnClickListener(listener);
			if(text_array[i].icon != 0) {
				Drawable d = context.getResources().getDrawable(text_array[i].icon);
				// The bounds keep the icon's intrinsic size but shift it 50 px left, pulling it
				// into the 100 px left padding.
				d.setBounds(-50, 0, d.getIntrinsicWidth() - 50, d.getIntrinsicHeight());
				item[i].setCompoundDrawables(d, null, null, null);
			}
			item_layout.addView(item[i], i, item_param);
		}

		// forwards the click to the caller and closes the dialog
		View.OnClickListener btnlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_listener.onClick(v);
				dialog.dismiss();
			}
		};	
		
		// buttons configure (at most four)
		LinearLayout button_layout = new LinearLayout(context);
		button_layout.setOrientation(layout.HORIZONTAL);
		LinearLayout.LayoutParams button_param = new LinearLayout.LayoutParams(MATCH_PARENT, 0, weight_buttons);
		button_layout.setLayoutParams(button_param);
		button_layout.setPadding(0, 10, 0, 0);
		LinearLayout.LayoutParams button_param2 = new LinearLayout.LayoutParams(0, MATCH_PARENT, 1);
		// The i <= 3 bound caps the row at buttons 0 to 3, and any further resources are ignored.
		// Buttons share the width equally, with a 20 px Space before each button after the first.
		for(i = 0; i < button_resource.length && i <= 3; i++) {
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
			button_layout.addView(button2, button_param2);
		}	
		
			// The title row, scrolling list and button row stack inside the background layout,
			// which sits in the black outer layout set as the dialog content.
			if(image_resource != 0)
				title_layout.addView(image);	
			title_layout.addView(text);

			list_ScrollView.addView(item_layout);
			list_layout.addView(list_ScrollView);
			layout.addView(title_layout);
			layout.addView(list_layout);
			layout.addView(button_layout);	

			layout1.addView(layout);
					
			dialog.setContentView(layout1);
			dialog.show();
	 }
	/**
	 * id must lie within the item count of the last open call; before any open, item is null and
	 * this throws.
	 */
	public boolean isChecked(int id) {
		return item[id].isChecked();
	}	
}
