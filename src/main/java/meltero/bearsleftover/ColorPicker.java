/*
 * Lets the user choose an RGB color in three ways: a palette view, three seekbars and three
 * numeric edit boxes. All three write into the static set_color and repaint the set button with
 * it. The caller seeds set_color through setColorPicker before this activity opens, and onCreate
 * spreads it into every input. Pressing the set button passes set_color to ColorPickerCallback and
 * closes the activity.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker extends Activity implements TextWatcher, SeekBar.OnSeekBarChangeListener {
	Button set_btn;
	/**
	 * Shared color. It is seeded by setColorPicker, every input path writes the current choice
	 * here, and onSetColor hands it on.
	 */
	static int set_color;
	
	static void setColorPicker(int color) {
		set_color = color;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.color_picker);
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
		// 設定ボタンを取得
		set_btn = (Button)findViewById(R.id.ID_COLOR_SET_BTN);
		setColorEditBox(set_color);
		set_btn.setBackgroundColor(set_color);
		// XOR with 0xffffff inverts the RGB bits and keeps alpha, so the label contrasts with the
		// background. For example, 0xff336699 becomes 0xffcc9966.
		set_btn.setTextColor(set_color ^ 0xffffff);
        
		// カラーパレットを設定
		ColorPickerView view = (ColorPickerView)findViewById(R.id.ID_COLOR_PICKER);
		view.setListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				set_color = color;
				
				set_btn.setBackgroundColor(set_color);
				set_btn.setTextColor(set_color ^ 0xffffff);
				setColorEditBox(set_color);
			}
		});
        
        // ソフトキーボード
        EditText edit;
        edit = (EditText)findViewById(R.id.ID_R);
        edit.addTextChangedListener(this);
        edit = (EditText)findViewById(R.id.ID_G);
        edit.addTextChangedListener(this);
        edit = (EditText)findViewById(R.id.ID_B);
        edit.addTextChangedListener(this);
        
        int color = set_color;
        // Channels are masked and shifted out of the packed ARGB value. For example, 0xff336699
        // gives red 51, green 102 and blue 153.
        initSeekBar(R.id.ID_COLOR_RED, 255, (color & 0xff0000) >> 16);
        initSeekBar(R.id.ID_COLOR_GREEN, 255, (color & 0xff00) >> 8);
        initSeekBar(R.id.ID_COLOR_BLUE, 255, (color & 0x0000ff));
        
        // ソフトキーボードを表示しない。
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	void setColorEditBox(int color) {
		TextView edit;
		edit = (TextView)findViewById(R.id.ID_R);
		edit.setText("" + ((color & 0xff0000) >> 16));
		edit = (TextView)findViewById(R.id.ID_G);
		edit.setText("" + ((color & 0xff00) >> 8));
		edit = (TextView)findViewById(R.id.ID_B);
		edit.setText("" + (color & 0xff));		
	}
	
	// 設定ボタンを押したとき
	public void onSetColor(View v) {
		// Hands the color to whatever callback is registered in ColorPickerCallback. Nothing is
		// delivered if none is set.
		ColorPickerCallback.call(set_color);
		finish();
	}
	
	@Override
	public void afterTextChanged(Editable s) { // TextWatcher
		int r,g,b;
		String value;
		EditText edit;
		
		edit = (EditText)findViewById(R.id.ID_R);
		value = edit.getText().toString();
		// An empty box counts as 0, and values above 255 are clamped, so "300" becomes 255.
		r = Integer.parseInt(value.compareTo("") == 0 ? "0" : value);
		
        if (r > 255) {
        	r = 255;
        }
        
        edit = (EditText)findViewById(R.id.ID_G);
		value = edit.getText().toString();
		g = Integer.parseInt(value.compareTo("") == 0 ? "0" : value);
        if (g > 255) {
        	g = 255;
        }
		
		edit = (EditText)findViewById(R.id.ID_B);
		value = edit.getText().toString();
		b = Integer.parseInt(value.compareTo("") == 0 ? "0" : value);
        if (b > 255) {
        	b = 255;
        }
        
        setSetBtnColor(r, g, b);

		// Moves the bars to match the typed values, keeping the two inputs in step.
		setSeekBarPosition(R.id.ID_COLOR_RED, r);
		setSeekBarPosition(R.id.ID_COLOR_GREEN, g);
		setSeekBarPosition(R.id.ID_COLOR_BLUE, b);
	}
	
	void setSeekBarPosition(int id, int color) {
        SeekBar bar = (SeekBar)findViewById(id);
        bar.setProgress(color);
	}
	
	void setSetBtnColor(int r, int g, int b) {
		// -1 means keep this channel from the current set_color, so a single seekbar can change
		// one channel alone.
		if (r == -1) {
			r = (set_color & 0xff0000) >> 16;
		}
		if (g == -1) {
			g = (set_color & 0xff00) >> 8;
		}
		if (b == -1) {
			b = set_color & 0xff;
		}
		// Alpha is forced to opaque, so any alpha in the seeded color is dropped once a channel
		// changes.
		set_color = 0xff000000 | (r << 16) | (g << 8) | b;
		set_btn.setBackgroundColor(set_color);
		set_btn.setTextColor(set_color ^ 0xffffff);
	}
	
	// シークバーの登録
	void initSeekBar(int id, int max, int pos) {
		SeekBar bar = null;
        bar = (SeekBar)findViewById(id);
        // The listener is attached before setProgress, so setting the starting position can itself
        // call onProgressChanged.
        bar.setOnSeekBarChangeListener(this);
        bar.setMax(max);
        bar.setProgress(pos);		
	}
	
	void setColorValueText(int id, int value) {
		EditText edit = (EditText)findViewById(id);
		edit.setText(String.valueOf(value));
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		// Each bar updates only its own channel and echoes the value into the matching edit box.
		switch(bar.getId()) {
		case R.id.ID_COLOR_RED:
			setSetBtnColor(value, -1, -1);
			setColorValueText(R.id.ID_R, value);
			break;
		case R.id.ID_COLOR_GREEN:
			setSetBtnColor(-1, value, -1);
			setColorValueText(R.id.ID_G, value);
			break;
		case R.id.ID_COLOR_BLUE:
			setSetBtnColor(-1, -1, value);
			setColorValueText(R.id.ID_B, value);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar sb) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar sb) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
