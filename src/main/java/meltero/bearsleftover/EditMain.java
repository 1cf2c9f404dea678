/*
 * Edits one clock layout as an activity. onCreate loads the record chosen by setSelectedId into
 * the shared DataBase.clock_edit, and the button handlers change that object in place until save
 * writes it back on a worker thread. Each part is a slot in a per-kind array, switched on by its
 * enable flag; setSpinner turns the enabled slots into select_list rows and the parallel edit[]
 * table, and edit_point names the row that the move, size, style, color and config handlers act
 * on. The selected part is highlighted through its selecting flag and redrawn by a 250 ms timer.
 * Edits call setModified, and a modified layout makes the back key ask whether to save, while the
 * paid state from Billing picks the layout, ads, color menu and allowed label modes.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Implements ColorPickerCallback.Callback so that setColorPicker receives the color chosen in the
 * ColorPicker activity; onResume registers this instance each time the screen returns.
 */
public class EditMain extends FragmentActivity implements ColorPickerCallback.Callback{
	/**
	 * Set by edits and cleared after a save is started or right after loading. While it is true,
	 * the back key opens the three-button save prompt instead of finishing at once.
	 */
	boolean modified = false;
	Painter painter;
	/**
	 * Row table rebuilt by setSpinner: row n holds the part kind and slot index behind the n-th
	 * entry of select_list. Rows beyond the current list length keep whatever they last held, and
	 * rows set to INVALID stand for no part.
	 */
	Edit[] edit;
	/** Row of the selected part, in edit[] and in the part-select list. */
	int edit_point = 0;
	/**
	 * The part whose selecting flag setSelectBlink last raised. clearSelectedBlink uses it rather
	 * than edit[edit_point], so the old highlight can still be lowered after edit[] has been
	 * rebuilt or edit_point has moved.
	 */
	Edit pre_edit_point;
	AdView adView;
	/**
	 * Worker that runs DataBase.clock_edit.save; a new one is made for each save.
	 */
	Thread thread;
	ProgressDialog progressDialog ;
	/**
	 * Row i of this list becomes ClockSetting.LABEL_MODE.values()[i] in onSelectLabelMode, so its
	 * order must follow that enum; rows 3 and 4 are the scroll modes that only the paid version
	 * may pick.
	 */
	String[] text_mode_items;
	/**
	 * Choices for showNumberPicker; choosing row i sets rough_fine_id to i + 1, so these rows map
	 * onto rough_fine_table entries 1 to 3.
	 */
	String[] items_move;
	/**
	 * Week format names; onConfig1 turns row i into Leds.WEEK_PARAM.values()[i], so the order must
	 * follow that enum.
	 */
	String[] items_format;
	/**
	 * Month format names; onConfig1 turns row i into Leds.MONTH_PARAM.values()[i], so the order
	 * must follow that enum.
	 */
	String[] items_month_format;
	/**
	 * The four style lists feed onConfig3, which maps a row to Leds.TYPE.values()[row + offset]:
	 * the offset is 2 for the text list, 4 for the dot list and 0 for the number and battery
	 * lists, except that the last two battery rows pick a gauge instead of a type.
	 */
	String[] items_style_text;
	String[] items_style_number;
	String[] items_style_batt;
	String[] items_style_dot;

	LinearLayout ll;
	Button config1;
	Button config2;
	Button config3;
	Button select;
	/**
	 * Button whose icon shows the current move step; updateRoughFine sets its image from icons[].
	 */
	ImageButton rough_fine;
	/**
	 * Index into rough_fine_table and, less one, into icons. It starts at 2, so arrow moves begin
	 * at 0.05, and onRoughFineBtn and showNumberPicker only ever set it to 1, 2 or 3.
	 */
	int rough_fine_id = 2;
	/**
	 * Distance added per arrow press, in the same units as posx and posy; for example
	 * rough_fine_id 3 gives a step of 0.1.
	 */
	final float rough_fine_table[] ={0.0f, 0.01f, 0.05f, 0.1f};
	/**
	 * On and off colors given to every part that an add method creates, before any preset is
	 * applied.
	 */
	final int DEFAULT_ON  = 0xff4b80ff;
	final int DEFAULT_OFF = 0xff303030;
	LIST_DLOG_ID list_dlog_id;
	/**
	 * Display rows for the part-select dialog, kept in step with edit[] by setSpinner; its size is
	 * the number of enabled parts.
	 */
	Vector<OriginalList.ListItem> select_list;
	/**
	 * True when the custom text dialog adds a new label, false when it edits the label at
	 * edit_point; onSelectLabelMode_Ok branches on it.
	 */
	boolean text_dialog_add;
	/**
	 * Label mode chosen inside a text dialog. It is only copied to the label when the dialog is
	 * confirmed, so picking a mode and then cancelling leaves the label as it was.
	 */
	ClockSetting.LABEL_MODE tmp_text_mode ;
	/**
	 * The open custom text dialog; its OK and Cancel handlers read fields and dismiss through this
	 * reference.
	 */
	Dialog text_dialog;
	
	/**
	 * Button label sets for dialogs. The handlers treat the clicked view's id as the index into
	 * the array that was passed, so with btn_back index 1 is the no button and index 2 the yes
	 * button.
	 */
	final int btn_ok[] = {
			R.string.STR_OK,
	};
	final int btn[] = {
			R.string.cancel,
			R.string.yes,
	};
	final int btn_back[] = {
			R.string.cancel,
			R.string.no,
			R.string.yes,
	};
	
	/**
	 * Layout record to load and save. It is static so a caller can set it through setSelectedId
	 * before this activity starts.
	 */
	static int selected_id;
	/**
	 * Paid state, refreshed from Billing in onCreate and read by the layout choice, startAd, the
	 * color menu and the scroll-mode check.
	 */
	static boolean complete;
	/**
	 * Ordinals are passed as the cid of openSaveDialog and compared again in onOTMButton.
	 */
	enum SAVE_DIALOG{
		NORMAL,
		BACK,
		
	}
	/**
	 * Recorded by setListDlogId when the add-parts menu opens.
	 */
	enum LIST_DLOG_ID{
		SELECT_PARTS,
		ADD_PARTS,
	}
	
	/**
	 * Invalidates the preview so it redraws from the current clock_edit data.
	 */
	void ReloadPaint(){
		painter.invalidate();
	}
	/**
	 * Refreshes the config button labels, then the preview. Any exception thrown while doing so is
	 * dropped, so callers go on regardless.
	 */
	void UpdateView(){
		try{
			setConfigBtn();
			ReloadPaint();
		} catch(Exception e){}
	}
	/**
	 * Static so the layout id can be stored before the activity exists; onCreate reads it.
	 */
	public static void setSelectedId( int _id){
		selected_id = _id;
	}
	
	void clearModified(){
		modified = false;
	}
	void setModified(){
		modified = true;
	}
	/**
	 * The order matters: complete must be known before the layout is chosen, edit[] must exist and
	 * the record must be loaded before setConfigBtn reads edit[edit_point], and setContentView
	 * must run before any findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read once per creation, so a purchase made while the screen is open only shows after it
		// is recreated.
		complete = Billing.isAuthorized();
		
		setString();

		
		// Fills every row with INVALID, so setConfigBtn below shows "---" on all three buttons
		// until setSpinner runs.
		initEdit();
		
		clearModified();
		// Replaces the contents of the shared edit buffer with the stored record for selected_id.
		DataBase.clock_edit.load(selected_id);		
		select_list = new Vector<OriginalList.ListItem>();
		

		// The free layout is the one that holds the ad view that startAd looks up.
		if( complete != true){
			setContentView(R.layout.edit_main_free);
		} else {
			setContentView(R.layout.edit_main);
		}
		setConfigBtn();
		setBackgroundColor(Color.BLACK);

		// The preview view that ReloadPaint invalidates; the blink timer repaints it as well.
		this.painter = (Painter)findViewById(R.id.edit_view_painter);
		
		// Drives the repaint that shows the selected part; it runs until onDestroy cancels its
		// timer.
		parts_blink_timer = new PartsBlinkTimer( 250);
		
		// Loads an ad only in the free version; the paid layout is not searched for an ad view.
		startAd();

		// Starts as INVALID, so the first clearSelectedBlink, reached from onResume through
		// setSelectedParts, touches no part.
		pre_edit_point = new Edit();

	}
	/**
	 * One row of edit[]: a part kind plus the slot index in that kind's ClockSetting data array.
	 * The constructor gives INVALID with slot 0, the form that deleteParts and deleteAllParts also
	 * write.
	 */
	class Edit{
		Leds.PARTS parts;
		int id;
		Edit(){
			parts = Leds.PARTS.INVALID;
			id = 0;
		}
		void set( Leds.PARTS _parts, int _id){
			parts = _parts;
			id = _id;
		}
	};

	/**
	 * Allocates Leds.PARTS.MAX_NUM.ordinal() * 10 rows. setSpinner writes one row for each enabled
	 * slot of each kind, so the number of enabled parts must stay within this count.
	 */
	void initEdit(){
		int size = Leds.PARTS.MAX_NUM.ordinal() * 10;
		edit = new Edit[size];
		for (int i = 0; i < size; i++) {
			edit[i] = new Edit();
		}
	}


	/**
	 * Looks the root layout up on every call and caches it in ll; onCreate and onResume both paint
	 * it with a fixed color.
	 */
	void setBackgroundColor( int color){
		ll = (LinearLayout)findViewById(R.id.edit_main_ll);
		ll.setBackgroundColor( color );
		
	}
	/**
	 * Besides onCreate, it is called when the text and number dialogs close, since opening a text
	 * dialog destroys the ad view; it looks the view up again and sends a new request.
	 */
	void startAd(){
		if( complete != true){
			adView = (AdView)findViewById( R.id.ad );
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	/**
	 * Runs after onCreate and again after returning from ColorPicker, so it redraws everything
	 * that another screen could have changed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Cleared so that a later onUserLeaveHint lowers the highlight unless onConfig4 sets the
		// flag again.
		is_color_edit = false;
		Painter.setEditMode(true);

		// Later picker results go to this instance's setColorPicker.
		ColorPickerCallback.setCallback(this);
		
		updateRoughFine();
		// Rebuilds the part list and re-selects edit_point, which also refreshes the select button
		// text and highlight.
		updateSpinnerText();

		// Raises the highlight again in case onUserLeaveHint lowered it when the screen was left.
		setSelectBlink();
		setConfigBtn();
		if( adView != null){
			adView.resume();
		}

		setBackgroundColor( Color.BLACK);

	}
	
	public void onStop(){
		super.onStop();
	}
	
	/**
	 * Cancelling the timer stops the posts of repaint work that would otherwise keep arriving at a
	 * view that is going away.
	 */
	@Override
	public void onDestroy() {
		if( adView != null){
			adView.destroy();
		}
		parts_blink_timer.timer.cancel();
	    super.onDestroy();
	  }
	
	/**
	 * Fills the choice lists from string resources; the position of each entry is used as an index
	 * elsewhere, so entries must not be reordered alone.
	 */
	void setString(){
		text_mode_items = new String[5];
		text_mode_items[0] = getString( R.string.normal );
		text_mode_items[1] = getString( R.string.mode_switch );
		text_mode_items[2] = getString( R.string.blink );
		text_mode_items[3] = getString( R.string.scroll_left );
		text_mode_items[4] = getString( R.string.scroll_right);

	
		items_move = new String[3];

		items_move[0] = "1";
		items_move[1] = "2";
		items_move[2] = "3";

		items_format = new String[4];
		items_format[0] = getString( R.string.format_left );
		items_format[1] = getString( R.string.format_center );
		items_format[2] = getString( R.string.format_right );
		items_format[3] = getString( R.string.format_short );

		items_month_format = new String[5];
		items_month_format[0] = getString( R.string.format_number );
		items_month_format[1] = getString( R.string.format_left );
		items_month_format[2] = getString( R.string.format_center );
		items_month_format[3] = getString( R.string.format_right );
		items_month_format[4] = getString( R.string.format_short );

		items_style_text = new String[5];
			items_style_text[0] = getString( R.string.style_14seg );
			items_style_text[1] = getString( R.string.style_normal );
			items_style_text[2] = getString( R.string.style_matrix_circle );
			items_style_text[3] = getString( R.string.style_matrix_round_square );
			items_style_text[4] = getString( R.string.style_matrix_square);

		items_style_number = new String[7];
			items_style_number[0]= getString( R.string.style_7seg );
			items_style_number[1]= getString( R.string.style_7seg2 );
			items_style_number[2]= getString( R.string.style_14seg );
			items_style_number[3]= getString( R.string.style_normal );
			items_style_number[4]= getString( R.string.style_matrix_circle );
			items_style_number[5]= getString( R.string.style_matrix_round_square );
			items_style_number[6]= getString( R.string.style_matrix_square );

		items_style_batt = new String[9];
			items_style_batt[0]= getString( R.string.style_7seg );
			items_style_batt[1]= getString( R.string.style_7seg2 );
			items_style_batt[2]= getString( R.string.style_14seg );
			items_style_batt[3]= getString( R.string.style_normal );
			items_style_batt[4]= getString( R.string.style_matrix_circle );
			items_style_batt[5]= getString( R.string.style_matrix_round_square );
			items_style_batt[6]= getString( R.string.style_matrix_square );
			items_style_batt[7]= getString( R.string.style_guage );
			// The last battery entry joins two resource strings with a space to name the rounded
			// gauge.
			items_style_batt[8]= getString( R.string.style_guage )  + " " + getString( R.string.style_round_square);
	
		items_style_dot = new String[3];
			items_style_dot[0] = getString( R.string.style_circle );
			items_style_dot[1] = getString( R.string.style_round_square );
			items_style_dot[2] = getString( R.string.style_square);
	}
	
	/**
	 * Only the back key is handled. With no edits it lowers the highlight and finishes; otherwise
	 * it opens the save prompt and the finish happens in onOTMButton. Other keys return false
	 * without calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if( !modified){
				// Lowers the selecting flag first, so the shared clock_edit data is not left with
				// a part marked as selected.
				clearSelectedBlink();
				finish();
			} else {
				openSaveDialog( SAVE_DIALOG.BACK.ordinal(), this );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * cid selects the button set and is captured by the listener, which hands it, together with
	 * the clicked index, to onOTMButton.
	 */
	private void openSaveDialog( final int cid,  Context context){
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d( "onClicked", "id = " + v.getId());
				onOTMButton( cid, v.getId());
			}
		};

		// The BACK prompt has cancel, no and yes buttons; the NORMAL prompt has only cancel and
		// yes, so index 1 means yes in one and no in the other.
		new OriginalTextMessage().open( context, R.string.save_confirm, R.mipmap.save, 0, ( cid==SAVE_DIALOG.BACK.ordinal())?btn_back:btn, false, listener);

	}
	/**
	 * Save-button handler that asks for confirmation and stays on the screen afterwards.
	 */
	public void onSave(View v){
		openSaveDialog(SAVE_DIALOG.NORMAL.ordinal(), v.getContext() );
	}

	/**
	 * With NORMAL, index 1 (yes) saves. With BACK, index 1 (no) leaves without saving and index 2
	 * (yes) saves and leaves once writing is done. Index 0 is cancel in both and does nothing.
	 */
	public void onOTMButton(int cid, int res){
		
		if(  cid == SAVE_DIALOG.NORMAL.ordinal() && res == 1){
			if(res == 1){
				save(false);
				clearModified();
			}
		} else if(cid == SAVE_DIALOG.BACK.ordinal()){
			if( res == 1){
				clearSelectedBlink();
				finish();
			} else if( res == 2){
				// save(true) makes closeProgress finish the activity after the record has been
				// written.
				save(true);
				clearSelectedBlink();
				clearModified();
			}
		}
	}
	/**
	 * Shows a spinner that cannot be cancelled, then writes clock_edit for selected_id on a new
	 * thread; the spinner stays until closeProgress runs after the write.
	 */
	void save(final boolean fin){
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.searching));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// DB仕事
				DataBase.clock_edit.save(selected_id);
				// Runs on the worker thread, after save has returned.
				closeProgress( fin);
			}
		});
		thread.start();

	};

	/**
	 * Dismisses the spinner if one exists and, when fin is set, ends the activity.
	 */
	void closeProgress(boolean fin){
		if ( progressDialog != null) {
			progressDialog.dismiss();
		}

		if( fin){
			finish();
		}
	}

	/**
	 * Opens a radio list with the current tmp_text_mode checked. A pick only sets tmp_text_mode;
	 * the label itself changes when the text dialog is confirmed.
	 */
	public void onSelectLabelMode(View view){
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				int res = v.getId();
				// scroll modes need the full version
				if( !complete && ( res == 3 || res == 4)){
					showMessage( R.string.purchase_scroll);
				}else{
					// Row n becomes LABEL_MODE.values()[n], so row 2 gives the third mode in the
					// enum.
					tmp_text_mode = ClockSetting.LABEL_MODE.values()[res];
					setModified();
					UpdateView();
				}
			}};

		OnClickListener btn_listener = new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		};
		new OriginalRadioList().open( view.getContext(), R.string.text_mode, 0, text_mode_items, btn_ok, tmp_text_mode.ordinal(), listener, null);
	}

	/**
	 * Shows a message with no title, icon, buttons or listener.
	 */
	void showMessage( int id){
		new OriginalTextMessage().open( this, 0, 0, id, null, false, null);
	}
	/**
	 * AlertDialog form of the label editor. In add mode Apply passes both fields and tmp_text_mode
	 * to addLabel; in edit mode the fields start from the selected label and Apply writes them
	 * back into the slot edit[edit_point].id.
	 */
	void _showTextDialog(final boolean add){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate( R.layout.text_input, (ViewGroup)findViewById(R.id.layout_root) );
		ClockSetting cs = DataBase.clock_edit;
		AlertDialog.Builder dialog =  new AlertDialog.Builder(this);
		dialog.setView( layout);
		EditText edit_text = (EditText)layout.findViewById( R.id.text_input_edit  );
		EditText edit_text2 = (EditText)layout.findViewById(R.id.text_input_edit2 );

		if(add == true){
			dialog.setPositiveButton( getString( R.string.apply), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText edit = (EditText)layout.findViewById( R.id.text_input_edit  );
					EditText edit2 = (EditText)layout.findViewById(R.id.text_input_edit2 );
					String txt = edit.getText().toString();
					String txt2 = edit2.getText().toString();
					addLabel( txt, txt2, tmp_text_mode);
					startAd();
					setModified();
					updateSpinnerText();
				}
			});
			// Reset after the Apply listener is built but before the dialog shows, so a new label
			// starts as NORMAL.
			tmp_text_mode = ClockSetting.LABEL_MODE.NORMAL;
		} else {
			dialog.setPositiveButton( getString( R.string.apply), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClockSetting cs = DataBase.clock_edit;
					EditText edit_text = (EditText)layout.findViewById( R.id.text_input_edit  );
					EditText edit_text2 = (EditText)layout.findViewById(R.id.text_input_edit2 );
					String txt = edit_text.getText().toString();
					String txt2 = edit_text2.getText().toString();
					
					// SWITCH keeps both texts and refuses only when both are empty. Other modes
					// need one text: if the first is empty the second moves into it, for example
					// "" and "AM" become "AM" and "". Two empty fields return without changing the
					// label.
					if( tmp_text_mode == ClockSetting.LABEL_MODE.SWITCH){
						if( txt.compareTo("") == 0 && txt2.compareTo("")==0) return;
					} else {
						if( txt.compareTo("") == 0 || txt==null) {
							if( txt2.compareTo("") == 0) return;
							txt = txt2;
							txt2 = "";
						}
					}
					cs.label.data[edit[edit_point].id].text = txt;
					cs.label.data[edit[edit_point].id].text2 = txt2;
					cs.label.data[edit[edit_point].id].mode = tmp_text_mode; 
					startAd();
					setModified();
					updateSpinnerText();
				}
			});
			// Loads the label's current mode and texts so Apply writes back unchanged values for
			// any field the user leaves alone.
			tmp_text_mode = cs.label.data[edit[edit_point].id].mode;
			edit_text.setText(cs.label.data[edit[edit_point].id].text);
			edit_text2.setText(cs.label.data[edit[edit_point].id].text2);
		}
		dialog.setNegativeButton( getString( R.string.cancel ) , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAd();
			}
		} );
		
		// The ad view is destroyed while the dialog is up; the Apply and Cancel listeners reload
		// it through startAd.
		if( adView != null){
			adView.destroy();
		}
		android.app.AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}
	
	/**
	 * Cancel button of the custom text dialog: reloads the ad and closes the dialog without
	 * touching the label.
	 */
	public void onSelectLabelMode_Cancel(View view){
		startAd();
		text_dialog.dismiss();
	}
	/**
	 * OK button of the custom text dialog. In add mode it hands the texts to addLabel, which may
	 * still refuse them; in edit mode it checks them as _showTextDialog does and writes them into
	 * the selected label.
	 */
	public void onSelectLabelMode_Ok(View view){
		if( text_dialog_add){
			EditText edit = (EditText)text_dialog.findViewById(R.id.text_input_edit );
			EditText edit2 = (EditText)text_dialog.findViewById(R.id.text_input_edit2 );
			
			// addLabel validates the texts itself and returns with nothing added when they are
			// empty.
			addLabel( edit.getText().toString(),  edit2.getText().toString(), tmp_text_mode);
			
			startAd();
			setModified();
			updateSpinnerText();
			
		} else {
			ClockSetting cs = DataBase.clock_edit;
			EditText edit_text = (EditText)text_dialog.findViewById(R.id.text_input_edit );
			EditText edit_text2 = (EditText)text_dialog.findViewById(R.id.text_input_edit2 );
			String txt = edit_text.getText().toString();
			String txt2 = edit_text2.getText().toString();

			if( tmp_text_mode == ClockSetting.LABEL_MODE.SWITCH){
				// A refused edit returns before dismiss, so the dialog stays open for the user to
				// fill in a text.
				if( txt.compareTo("") == 0 && txt2.compareTo("") == 0 ) return;
			} else {
				if( txt.compareTo("") == 0 || txt == null){
					if( txt2.compareTo("") == 0) return;
					txt = txt2;
					txt2 = "";
				}
			}
			// Writes into the slot named by the selected row, which must be a LABEL row;
			// showTextDialog(false) is reached from onConfig1 only for labels.
			cs.label.data[edit[edit_point].id].text = txt;
			cs.label.data[edit[edit_point].id].text2 = txt2;
			
			cs.label.data[edit[edit_point].id].mode = tmp_text_mode;

			startAd();
			setModified();
			// Rebuilds the list so the row shows the new label text.
			updateSpinnerText();
		}
		// Reached after an add, whether or not addLabel accepted the texts, and after an accepted
		// edit.
		text_dialog.dismiss();
	}
	
	/**
	 * Builds the custom text dialog. The add flag and the dialog go into fields that the OK and
	 * Cancel handlers read, so only the most recent dialog is handled.
	 */
	void showTextDialog( boolean add){

	    text_dialog_add = add;
	    text_dialog = new Dialog(EditMain.this);
	    text_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);				//タイトル非表示
	    text_dialog.setContentView(R.layout.text_input);
	    text_dialog.setCancelable(true);

		ClockSetting cs = DataBase.clock_edit;
		EditText edit_text = (EditText)(text_dialog.findViewById(R.id.text_input_edit));
		EditText edit_text2 = (EditText)(text_dialog.findViewById(R.id.text_input_edit2));
		Button btn = (Button)(text_dialog.findViewById(R.id.text_input_cancel_btn));
		Button btn_ok = (Button)(text_dialog.findViewById(R.id.text_input_ok_btn));
		Button label_mode = (Button)(text_dialog.findViewById(R.id.label_mode_select));


		android.view.View.OnClickListener listener_ok = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectLabelMode_Ok( v);
			}
		};

		android.view.View.OnClickListener listener_cancel = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectLabelMode_Cancel( v);
			}
		};
		android.view.View.OnClickListener listener_text_mode = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectLabelMode( v);
			}
		};

		btn_ok.setOnClickListener(listener_ok);
		btn.setOnClickListener(listener_cancel);
		// The mode button opens onSelectLabelMode on top of this dialog; its choice goes into
		// tmp_text_mode.
		label_mode.setOnClickListener(listener_text_mode);

		// New labels start as NORMAL; edited ones start from the stored mode and texts.
		if(text_dialog_add){
			tmp_text_mode = ClockSetting.LABEL_MODE.NORMAL;
		} else {
			tmp_text_mode = cs.label.data[edit[edit_point].id].mode;
			edit_text.setText(cs.label.data[edit[edit_point].id].text);
			edit_text2.setText(cs.label.data[edit[edit_point].id].text2);
		}

		// The ad view is destroyed while the dialog shows; the OK and Cancel handlers call startAd
		// to load it again.
		if( adView != null){
			adView.destroy();
		}

	    text_dialog.show();


	}
	
	
	/**
	 * Rebuilds the list without moving the selection, since no row can match INVALID.
	 */
	void setSpinner(){
		setSpinner(Leds.PARTS.INVALID, 0);
	}


	/**
	 * Rebuilds select_list and edit[] from every enabled slot, kind by kind in a fixed order:
	 * label, year, month, day, week, ampm, hour, dot, minute, second, battery. When (p, id) is
	 * met, edit_point becomes its row; otherwise edit_point is left as it was. For example, with
	 * label slot 0, hour slot 1 and minute slot 0 enabled, the rows are 0, 1 and 2, and
	 * setSpinner(HOUR, 1) sets edit_point to 1.
	 */
	void setSpinner(Leds.PARTS p, int id){
		
		ClockSetting cs = DataBase.clock_edit;
		Resources res = getResources();
		int count = 0;
		// Only the display list is cleared; rows of edit[] are overwritten from index 0 as count
		// grows.
		select_list.clear();
		String text = "";
		{
			text = res.getString(R.string.label);
			int i=0;
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.label.data[i].enable == true ){
					// Position and size are shown in hundredths and cut to an int, so posx 0.5
					// shows as 50 and size 0.1f as 10.
					text= String.format("[ %s %s ]\nX:Y %4d:%4d      SIZE %4d ",
							res.getString(R.string.label), cs.label.data[i].text,
							(int)(cs.label.data[i].posx*100),(int)(cs.label.data[i].posy*100),(int)(cs.label.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text,  R.mipmap.txt));
					// Row count-1 now pairs with the item just added to select_list, which keeps
					// the two lists aligned.
					edit[count++].set( Leds.PARTS.LABEL, i);
					if( i == id && p == Leds.PARTS.LABEL) edit_point = count-1;
				}
			}
			text = res.getString( R.string.year);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.year.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ",	res.getString( R.string.year), i,
							(int)(cs.year.data[i].posx*100),(int)(cs.year.data[i].posy*100),(int)(cs.year.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.year));
					edit[count++].set( Leds.PARTS.YEAR, i);
					if( i == id && p == Leds.PARTS.YEAR) edit_point = count-1;
				}
			}
			text = res.getString( R.string.month);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.month.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.month), i,
							(int)(cs.month.data[i].posx*100),(int)(cs.month.data[i].posy*100),(int)(cs.month.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.month));
					edit[count++].set( Leds.PARTS.MONTH, i);
					if( i == id && p == Leds.PARTS.MONTH) edit_point = count-1;
				}
			}
			text =res.getString( R.string.day);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.day.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.day), i,
							(int)(cs.day.data[i].posx*100),(int)(cs.day.data[i].posy*100),(int)(cs.day.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.day));
					edit[count++].set( Leds.PARTS.DAY, i);
					if( i == id && p == Leds.PARTS.DAY) edit_point = count-1;
				}
			}
			text =res.getString( R.string.week_day);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.week.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.week_day), i,
							(int)(cs.week.data[i].posx*100),(int)(cs.week.data[i].posy*100),(int)(cs.week.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.week));
					edit[count++].set( Leds.PARTS.WEEK, i);
					if( i == id && p == Leds.PARTS.WEEK) edit_point = count-1;
				}
			}
			text =res.getString(R. string.ampm);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.ampm.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.ampm), i,
							(int)(cs.ampm.data[i].posx*100),(int)(cs.ampm.data[i].posy*100),(int)(cs.ampm.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.ampm));
					edit[count++].set( Leds.PARTS.AMPM, i);
					if( i == id && p == Leds.PARTS.AMPM) edit_point = count-1;
				}
			}
			text =res.getString( R.string.hour);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.hour.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.hour), i,
							(int)(cs.hour.data[i].posx*100),(int)(cs.hour.data[i].posy*100),(int)(cs.hour.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.hour));
					edit[count++].set( Leds.PARTS.HOUR, i);
					if( i == id && p == Leds.PARTS.HOUR) edit_point = count-1;
				}
			}
			text =res.getString( R.string.colon);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.dot.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.colon), i,
							(int)(cs.dot.data[i].posx*100),(int)(cs.dot.data[i].posy*100),(int)(cs.dot.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.dot));
					edit[count++].set( Leds.PARTS.DOT, i);
					if( i == id && p == Leds.PARTS.DOT) edit_point = count-1;
				}
			}
			text =res.getString( R.string.minute);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.minute.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.minute), i,
							(int)(cs.minute.data[i].posx*100),(int)(cs.minute.data[i].posy*100),(int)(cs.minute.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.min));
					edit[count++].set( Leds.PARTS.MINUTE, i);
					if( i == id && p == Leds.PARTS.MINUTE) edit_point = count-1;
				}
			}
			text =res.getString( R.string.second);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.second.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.second), i,
							(int)(cs.second.data[i].posx*100),(int)(cs.second.data[i].posy*100),(int)(cs.second.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text, R.mipmap.sec));
					edit[count++].set( Leds.PARTS.SECOND, i);
					if( i == id && p == Leds.PARTS.SECOND) edit_point = count-1;
				}
			}
			text =res.getString( R.string.batt_level);
			for (i=0; i<cs.PARTS_MAX_NUM; i++) {
				if(cs.batt_level.data[i].enable == true ){
					text= String.format("[ %s No. %d ]\nX:Y %4d:%4d      SIZE %4d ", res.getString( R.string.batt_level), i,
							(int)(cs.batt_level.data[i].posx*100),(int)(cs.batt_level.data[i].posy*100),(int)(cs.batt_level.data[i].size*100));
					select_list.add(new OriginalList.ListItem( text,  R.mipmap.batt));
					edit[count++].set( Leds.PARTS.BATT_LEVEL, i);
					if( i == id && p == Leds.PARTS.BATT_LEVEL) edit_point = count-1;
				}
			}
		}
	}
	
	/**
	 * Opens the list of parts; the clicked row's index is used as the new edit_point.
	 */
	public void onSelectParts(View view){
		
		OriginalList dialog = new OriginalList();
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.d( "onClicked", "id = " + v.getId());
				setSelectedParts( v.getId());
			}
		};

		dialog.open( view.getContext(), R.string.parts_select, R.mipmap.list, select_list.toArray(new OriginalList.ListItem[select_list.size()]), listener);

	}
    
    /**
     * Stores which list dialog is open; onAddParts sets it to ADD_PARTS.
     */
    void setListDlogId(LIST_DLOG_ID id){
    	list_dlog_id = id;
    }

	/**
	 * Makes row id current: sets edit_point, puts the row text on the select button (or the
	 * no-parts text when the list is empty), moves the highlight and refreshes the config buttons.
	 * With an empty list, edit_point still takes id.
	 */
	void setSelectedParts(int id){
		OriginalList.ListItem[] list_items = select_list.toArray(new OriginalList.ListItem[select_list.size()]);

		edit_point = id;
		select = (Button)findViewById( R.id.select );
		if(  select_list.size() == 0){
			select.setText( getString( R.string.no_parts));
		} else {
			select.setText( list_items[id].text);
		}
		// The old highlight has to go first, because setSelectBlink overwrites pre_edit_point with
		// the new part.
		clearSelectedBlink();
		setSelectBlink();
		setConfigBtn();
	}

	/**
	 * Lowers the selecting flag of the part in pre_edit_point. INVALID matches no case and does
	 * nothing, and pre_edit_point is not changed, so a second call is harmless.
	 */
	void clearSelectedBlink(){
		ClockSetting cs = DataBase.clock_edit;
		switch( pre_edit_point.parts){
		case YEAR:
			cs.year.data[pre_edit_point.id].selecting = false;
			break;
		case MONTH:
			cs.month.data[pre_edit_point.id].selecting = false;
			break;
		case DAY:
			cs.day.data[pre_edit_point.id].selecting = false;
			break;
		case WEEK:
			cs.week.data[pre_edit_point.id].selecting = false;
			break;
		case AMPM:
			cs.ampm.data[pre_edit_point.id].selecting = false;
			break;
		case HOUR:
			cs.hour.data[pre_edit_point.id].selecting = false;
			break;
		case DOT:
			cs.dot.data[pre_edit_point.id].selecting = false;
			break;
		case MINUTE:
			cs.minute.data[pre_edit_point.id].selecting = false;
			break;
		case SECOND:
			cs.second.data[pre_edit_point.id].selecting = false;
			break;
		case LABEL:
			cs.label.data[pre_edit_point.id].selecting = false;
			break;
		case BATT_LEVEL:
			cs.batt_level.data[pre_edit_point.id].selecting = false;
			break;
		}
	}
	/**
	 * Raises the selecting flag of the selected part and records it in pre_edit_point. For an
	 * INVALID row nothing is raised and pre_edit_point keeps the previous part.
	 */
	void setSelectBlink(){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			cs.year.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.YEAR, edit[edit_point].id);
			break;
		case MONTH:
			cs.month.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.MONTH, edit[edit_point].id);
			break;
		case DAY:
			cs.day.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.DAY, edit[edit_point].id);
			break;
		case WEEK:
			cs.week.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.WEEK, edit[edit_point].id);
			break;
		case AMPM:
			cs.ampm.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.AMPM, edit[edit_point].id);
			break;
		case HOUR:
			cs.hour.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.HOUR, edit[edit_point].id);
			break;
		case DOT:
			cs.dot.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.DOT, edit[edit_point].id);
			break;
		case MINUTE:
			cs.minute.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.MINUTE, edit[edit_point].id);
			break;
		case SECOND:
			cs.second.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.SECOND, edit[edit_point].id);
			break;
		case LABEL:
			cs.label.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.LABEL, edit[edit_point].id);
			break;
		case BATT_LEVEL:
			cs.batt_level.data[edit[edit_point].id].selecting = true;
			pre_edit_point.set( Leds.PARTS.BATT_LEVEL, edit[edit_point].id);
			break;
		}
	}

	/**
	 * config3 shows "style" for every real part. With no part selected, all three buttons show
	 * "---" and the method returns before the final line. A "---" on config1 or config2 marks a
	 * part that onConfig1 or onConfig2 ignores, except that onConfig2 still toggles zeros for a
	 * month shown as text.
	 */
	void setConfigBtn(){
		// The buttons are looked up on every call, so this works right after setContentView and
		// needs no saved references.
		config1 = (Button)findViewById(R.id.config1);
		config2 = (Button)findViewById(R.id.config2);
		config3 = (Button)findViewById(R.id.config3);
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			if( cs.year.data[edit[edit_point].id].short_year == true){
				config1.setText( getString(R.string.digits2));
			} else {
				config1.setText(getString(R.string.digits4) );
			}
			config2.setText("---");
			break;
		case MONTH:
			config1.setText( getString(R.string.format));
			// The zero label only applies to numeric months; the text formats show "---" here.
			if(cs.month.data[edit[edit_point].id].param == Leds.MONTH_PARAM.NUMBER){
				if(cs.month.data[edit[edit_point].id].zeros== true){
					config2.setText( getString(R.string.zero_suppress ) );
				} else {
					config2.setText( getString(R.string.zero_padding ) );
				}
			} else {
				config2.setText("---");
			}
			break;
		case DAY:
			config1.setText("---");
			if(cs.day.data[edit[edit_point].id].zeros== true){
				config2.setText( getString(R.string.zero_suppress ) );
			} else {
				config2.setText( getString(R.string.zero_padding ) );
			}
			break;
		case WEEK:
			config1.setText( getString(R.string.format));
			config2.setText("---");
			break;
		case AMPM:
			config1.setText("---");
			config2.setText("---");
			break;
		case HOUR:
			if( cs.hour.data[edit[edit_point].id].form24 == true ){
				config1.setText( getString(R.string.display_format_0_24));
			} else {
				config1.setText( getString(R.string.display_format_1_12));
			}
			if(cs.hour.data[edit[edit_point].id].zeros== true){
				config2.setText( getString(R.string.zero_suppress ) );
			} else {
				config2.setText( getString(R.string.zero_padding ) );
			}
			break;
		case DOT:
			if( cs.dot.data[edit[edit_point].id].blinking == true){
				config1.setText( getString(R.string.blink));
			} else {
				config1.setText( getString(R.string.normal));
			}
			config2.setText("---");
			break;
		case MINUTE:
			config1.setText("---");
			if(cs.minute.data[edit[edit_point].id].zeros== true){
				config2.setText( getString(R.string.zero_suppress ) );
			} else {
				config2.setText( getString(R.string.zero_padding ) );
			}
			break;
		case SECOND:
			config1.setText("---");
			if(cs.second.data[edit[edit_point].id].zeros== true){
				config2.setText( getString(R.string.zero_suppress ) );
			} else {
				config2.setText( getString(R.string.zero_padding ) );
			}
			break;
		case LABEL:
			config1.setText( getString(R.string.label));
			config2.setText("---");
			break;
		case BATT_LEVEL:
			config1.setText( getString(R.string.rotation ));
			// A gauge shows the charging-indicator state, a number shows zero padding; onConfig2
			// toggles the matching field.
			if(  cs.batt_level.data[edit[edit_point].id].batt_param == Leds.BATT_PARAM.GAUGE){
				if(cs.batt_level.data[edit[edit_point].id].charging_disp== true){
					config2.setText(getString(R.string.charging_indicator_on ));
				} else {
					config2.setText(getString(R.string.charging_indicator_off ));
				}
			} else {
				if(cs.batt_level.data[edit[edit_point].id].zeros== true){
					config2.setText( getString(R.string.zero_suppress ) );
				} else {
					config2.setText( getString(R.string.zero_padding ) );
				}
			}

			break;
		default:
			config1.setText("---");
			config2.setText("---");
			config3.setText("---");
			return;
		}
		config3.setText( getString(R.string.style));
	}

	/**
	 * Alert with a single yes button whose listener does nothing.
	 */
	void showAlart(int title_msg_id, int msg_id){
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {

			}
		};

		int btn[] = new int[]{ R.string.yes };
		new OriginalTextMessage().open( this, title_msg_id, 0, msg_id, btn, false, listener);
	}

	/**
	 * Uses the first disabled year slot: sets default size, colors, style and centered position,
	 * then rebuilds the list with edit_point on the new row and selects it. In the free version
	 * the current preset recolors every enabled part, including the new one. The loop counter is
	 * declared outside the loop so the full case can be detected after it.
	 */
	void addYear(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.year.data[i].enable == false){
				cs.year.data[i].enable = true;
				cs.year.data[i].size = 0.1f;
				cs.year.data[i].short_year = false;
				cs.year.data[i].zeros = false;
				cs.year.data[i].off_color = DEFAULT_OFF;
				cs.year.data[i].on_color = DEFAULT_ON;
				cs.year.data[i].posx =  0.5f;
				cs.year.data[i].posy =  0.5f;
				cs.year.data[i].type = Leds.TYPE.SEG7;
				// Passing the new kind and slot makes setSpinner point edit_point at the new row,
				// which setSelectedParts then shows.
				setSpinner( Leds.PARTS.YEAR, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				// setPreset also resets the background color and marks the layout modified.
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		// i reaches PARTS_MAX_NUM only when every slot was already enabled; a successful add breaks
		// out below it.
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new month starts as a zero-suppressed number in 7-segment style.
	 */
	void addMonth(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.month.data[i].enable == false){
				cs.month.data[i].enable = true;
				cs.month.data[i].size = 0.1f;
				cs.month.data[i].zeros= true;
				cs.month.data[i].off_color = DEFAULT_OFF;
				cs.month.data[i].on_color = DEFAULT_ON;
				cs.month.data[i].posx =  0.5f;
				cs.month.data[i].posy =  0.5f;
				cs.month.data[i].type = Leds.TYPE.SEG7;
				cs.month.data[i].param = Leds.MONTH_PARAM.NUMBER;
				setSpinner( Leds.PARTS.MONTH, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new day starts zero-suppressed in 7-segment style.
	 */
	void addDay(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.day.data[i].enable == false){
				cs.day.data[i].enable = true;
				cs.day.data[i].size = 0.1f;
				cs.day.data[i].zeros= true;
				cs.day.data[i].off_color = DEFAULT_OFF;
				cs.day.data[i].on_color = DEFAULT_ON;
				cs.day.data[i].posx =  0.5f;
				cs.day.data[i].posy =  0.5f;
				cs.day.data[i].type = Leds.TYPE.SEG7;
				setSpinner( Leds.PARTS.DAY, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new weekday starts in the short format as a square dot matrix.
	 */
	void addWeek(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.week.data[i].enable == false){
				cs.week.data[i].enable = true;
				cs.week.data[i].size = 0.1f;
				cs.week.data[i].wp = Leds.WEEK_PARAM.SHORT;
				cs.week.data[i].off_color = DEFAULT_OFF;
				cs.week.data[i].on_color = DEFAULT_ON;
				cs.week.data[i].posx =  0.5f;
				cs.week.data[i].posy =  0.5f;
				cs.week.data[i].type = Leds.TYPE.DOTMATRIX_SQUARE;
				setSpinner( Leds.PARTS.WEEK, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}


	/**
	 * Same steps as addYear; a new am/pm part starts in the NORMAL style.
	 */
	void addAmPm(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.ampm.data[i].enable == false){
				cs.ampm.data[i].enable = true;
				cs.ampm.data[i].size = 0.1f;
				cs.ampm.data[i].off_color = DEFAULT_OFF;
				cs.ampm.data[i].on_color = DEFAULT_ON;
				cs.ampm.data[i].posx =  0.5f;
				cs.ampm.data[i].posy =  0.5f;
				cs.ampm.data[i].type = Leds.TYPE.NORMAL;
				setSpinner( Leds.PARTS.AMPM, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new hour starts in the 12-hour form with zero padding in 7-segment
	 * style.
	 */
	void addHour(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.hour.data[i].enable == false){
				cs.hour.data[i].form24 = false;
				cs.hour.data[i].enable = true;
				cs.hour.data[i].size = 0.1f;
				cs.hour.data[i].zeros = false;
				cs.hour.data[i].off_color = DEFAULT_OFF;
				cs.hour.data[i].on_color = DEFAULT_ON;
				cs.hour.data[i].posx =  0.5f;
				cs.hour.data[i].posy =  0.5f;
				cs.hour.data[i].type = Leds.TYPE.SEG7;
				setSpinner( Leds.PARTS.HOUR, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}

				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new colon starts at size 0.3 as a square dot matrix.
	 */
	void addColon(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.dot.data[i].enable == false){
				cs.dot.data[i].enable = true;
				cs.dot.data[i].size = 0.3f;
				cs.dot.data[i].off_color = DEFAULT_OFF;
				cs.dot.data[i].on_color = DEFAULT_ON;
				cs.dot.data[i].posx =  0.5f;
				cs.dot.data[i].posy =  0.5f;
				cs.dot.data[i].type = Leds.TYPE.DOTMATRIX_SQUARE;
				setSpinner( Leds.PARTS.DOT, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new minute starts zero-padded in 7-segment style.
	 */
	void addMinute(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.minute.data[i].enable == false){
				cs.minute.data[i].enable = true;
				cs.minute.data[i].size = 0.1f;
				cs.minute.data[i].zeros = false;
				cs.minute.data[i].off_color = DEFAULT_OFF;
				cs.minute.data[i].on_color = DEFAULT_ON;
				cs.minute.data[i].posx =  0.5f;
				cs.minute.data[i].posy =  0.5f;
				cs.minute.data[i].type = Leds.TYPE.SEG7;
				setSpinner( Leds.PARTS.MINUTE, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Same steps as addYear; a new second starts zero-padded in 7-segment style.
	 */
	void addSecond(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.second.data[i].enable == false){
				cs.second.data[i].enable = true;
				cs.second.data[i].size = 0.1f;
				cs.second.data[i].zeros = false;
				cs.second.data[i].off_color = DEFAULT_OFF;
				cs.second.data[i].on_color = DEFAULT_ON;
				cs.second.data[i].posx =  0.5f;
				cs.second.data[i].posy =  0.5f;
				cs.second.data[i].type = Leds.TYPE.SEG7;
				setSpinner( Leds.PARTS.SECOND, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}
	/**
	 * Checks the texts by the same rules as the text dialogs, then fills the first free label slot
	 * with them, the mode and defaults, and selects it. Empty input returns before any slot is
	 * touched, so no error is shown for it.
	 */
	void addLabel(String text, String text2, ClockSetting.LABEL_MODE mode){
		ClockSetting cs = DataBase.clock_edit;

		if( mode == ClockSetting.LABEL_MODE.SWITCH){
			if( text.compareTo("")==0 && text2.compareTo("") == 0) return;
			if( text == null ) return;
			if( text2 == null ) return;
		} else {
			// Outside SWITCH an empty first text takes the second, so "" and "PM" are stored as
			// "PM" and "".
			if( text.compareTo("")==0 || text==null) {
				if( text2.compareTo("") == 0) return;
				text = text2;
				text2 = "";
			}
		}
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.label.data[i].enable == false){
				cs.label.data[i].enable = true;
				cs.label.data[i].mode = mode;
				cs.label.data[i].size = 0.1f;
				cs.label.data[i].text = text;
				cs.label.data[i].text2 = text2;
				cs.label.data[i].off_color = DEFAULT_OFF;
				cs.label.data[i].on_color = DEFAULT_ON;
				cs.label.data[i].posx =  0.5f;
				cs.label.data[i].posy =  0.5f;
				cs.label.data[i].type = Leds.TYPE.NORMAL;
				setSpinner( Leds.PARTS.LABEL, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}

	/**
	 * Same steps as addYear; a new battery level starts as a zero-suppressed number in 7-segment
	 * style, not rotated.
	 */
	void addBattLevel(){
		ClockSetting cs = DataBase.clock_edit;
		int i;
		for(i=0; i<cs.PARTS_MAX_NUM; i++){
			if(cs.batt_level.data[i].enable == false){
				cs.batt_level.data[i].enable= true;
				cs.batt_level.data[i].batt_param = Leds.BATT_PARAM.NUMBER;
				cs.batt_level.data[i].size = 0.1f;
				cs.batt_level.data[i].degree = 0;
				cs.batt_level.data[i].zeros= true;
				cs.batt_level.data[i].off_color = DEFAULT_OFF;
				cs.batt_level.data[i].on_color = DEFAULT_ON;
				cs.batt_level.data[i].posx =  0.5f;
				cs.batt_level.data[i].posy =  0.5f;
				cs.batt_level.data[i].type = Leds.TYPE.SEG7;
				setSpinner( Leds.PARTS.BATT_LEVEL, i);
				setSelectedParts(edit_point);
				clearSelectedBlink();
				setSelectBlink();
				if( !complete){
					setPreset( cs.common.data.preset_color);
				}
				break;
			}
		}
		if( i == cs.PARTS_MAX_NUM){
			showAlart( R.string.error, R.string.no_more_parts);
		}
	}

	/**
	 * Turns off the painter's edit mode while the screen is hidden; onResume turns it back on.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(adView != null) adView.pause();
		Painter.setEditMode(false);
	}
	
	/**
	 * First config button. Toggles apply and are redrawn at once; month and week open a choice
	 * list whose listener applies the pick and redraws; a label opens the edit dialog and is
	 * marked modified at once. Kinds whose button reads "---" return with nothing changed.
	 */
	public void onConfig1(View view){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			cs.year.data[edit[edit_point].id].short_year = !cs.year.data[edit[edit_point].id].short_year;
			setModified();
			break;
		case MONTH:
			{
				OnClickListener listener = new OnClickListener(){
					@Override
					public void onClick(View v) {
						ClockSetting cs = DataBase.clock_edit;
						Leds.MONTH_PARAM [] param = Leds.MONTH_PARAM.values();
						cs.month.data[edit[edit_point].id].param = param[v.getId()];
						// A text month cannot keep a 7-segment style, so it switches to SEG14; for
						// example a SEG7 month given a text format becomes SEG14. Other styles are
						// kept.
						if(	cs.month.data[edit[edit_point].id].param != Leds.MONTH_PARAM.NUMBER &&
							(cs.month.data[edit[edit_point].id].type == Leds.TYPE.SEG7 ||
							cs.month.data[edit[edit_point].id].type == Leds.TYPE.SEG7_2)	){
							cs.month.data[edit[edit_point].id].type = Leds.TYPE.SEG14;
						}
						setModified();
						UpdateView();
					}
				};
				new OriginalList().open( view.getContext(), R.string.format, 0, items_month_format, listener);
			}
			// Returns so UpdateView waits for the list choice; the listener calls it.
			return;
		case DAY:
			return;
		case WEEK:
			{
				OnClickListener listener = new OnClickListener(){
					@Override
					public void onClick(View v) {
						Leds.WEEK_PARAM [] param = Leds.WEEK_PARAM.values();
						DataBase.clock_edit.week.data[edit[edit_point].id].wp  = param[v.getId()];
						setModified();
						UpdateView();
					}
				};
				new OriginalList().open( view.getContext(), R.string.format, 0, items_format, listener);
			}
			break;
		case AMPM:
			return;
		case HOUR:
			cs.hour.data[edit[edit_point].id].form24 = !cs.hour.data[edit[edit_point].id].form24;
			setModified();
			break;
		case DOT:
			cs.dot.data[edit[edit_point].id].blinking = !cs.dot.data[edit[edit_point].id].blinking;
			setModified();
			break;
		case MINUTE:
		case SECOND:
			return;
		case LABEL:
			// The dialog opens without waiting, so the label is marked modified even if the user
			// cancels.
			showTextDialog( false);
			setModified();
			break;
		case BATT_LEVEL:
			// Turns the gauge a quarter turn per press: from 0 it goes 90, 180, 270 and then back
			// to 0 when 360 is reached.
			cs.batt_level.data[edit[edit_point].id].degree += 90.0f;
			if( cs.batt_level.data[edit[edit_point].id].degree == 360.0f) cs.batt_level.data[edit[edit_point].id].degree = 0f;
			setModified();
			break;
		}
		UpdateView();
	}

	/**
	 * Second config button: toggles zero handling, or for a gauge battery the charging indicator.
	 * Kinds whose button reads "---" return with nothing changed.
	 */
	public void onConfig2(View view){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			return;
		case MONTH:
			cs.month.data[edit[edit_point].id].zeros = !cs.month.data[edit[edit_point].id].zeros;
			setModified();
			break;
		case DAY:
			cs.day.data[edit[edit_point].id].zeros = !cs.day.data[edit[edit_point].id].zeros;
			setModified();
			break;
		case WEEK:
			return;
		case AMPM:
			return;
		case HOUR:
			cs.hour.data[edit[edit_point].id].zeros = !cs.hour.data[edit[edit_point].id].zeros;
			setModified();
			break;
		case DOT:
			return;
		case MINUTE:
			cs.minute.data[edit[edit_point].id].zeros = !cs.minute.data[edit[edit_point].id].zeros;
			setModified();
			break;
		case SECOND:
			cs.second.data[edit[edit_point].id].zeros = !cs.second.data[edit[edit_point].id].zeros;
			setModified();
			break;
		case LABEL:
			return;
		case BATT_LEVEL:
			// Matches setConfigBtn: a NUMBER battery toggles zeros and a gauge toggles
			// charging_disp.
			if(cs.batt_level.data[edit[edit_point].id].batt_param == Leds.BATT_PARAM.NUMBER){
				cs.batt_level.data[edit[edit_point].id].zeros = !cs.batt_level.data[edit[edit_point].id].zeros;
			}else{
				cs.batt_level.data[edit[edit_point].id].charging_disp = !cs.batt_level.data[edit[edit_point].id].charging_disp;
			}
			setModified();
			break;
		}
		UpdateView();
	}

	/**
	 * Picks the style list for the selected kind and opens it. The listener reads edit[edit_point]
	 * again when a row is clicked and maps the row to a Leds.TYPE by adding the offset for that
	 * list. INVALID returns with no list.
	 */
	public void onConfig3(View view){
		String[] items;

		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case MONTH:
			if( cs.month.data[edit[edit_point].id].param != Leds.MONTH_PARAM.NUMBER){
				items = items_style_text;
			} else {
				items = items_style_number;
			}
			break;
		case DOT:
			items = items_style_dot;
			break;
		case WEEK:
		case AMPM:
		case LABEL:
			items = items_style_text;
			break;
		case BATT_LEVEL:
			items = items_style_batt;
			break;
		case INVALID:
			return;
		// Year, day, hour, minute and second share the numeric style list.
		default:
			items = items_style_number;
			break;
		}
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				Leds.TYPE [] type = Leds.TYPE.values();
				int id =v.getId();
				ClockSetting cs = DataBase.clock_edit;
				
				switch(edit[edit_point].parts){
				case YEAR:
					cs.year.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case MONTH:
					// A text month uses the text list, whose row 0 lines up with TYPE index 2, so
					// row 0 gives type[2].
					if( cs.month.data[edit[edit_point].id].param != Leds.MONTH_PARAM.NUMBER){
						id += 2;
					}
					cs.month.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case DAY:
					cs.day.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case WEEK:
					// Text lists start at TYPE index 2, so row 0 gives type[2] and row 4 gives
					// type[6].
					id += 2;
					cs.week.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case AMPM:
					id += 2;
					cs.ampm.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case HOUR:
					cs.hour.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case DOT:
					// The dot list starts at TYPE index 4, so row 2 gives type[6].
					id += 4;
					cs.dot.data[edit[edit_point].id].type = type[id] ;
					setModified();
					break;
				case MINUTE:
					cs.minute.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case SECOND:
					cs.second.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case LABEL:
					id += 2;
					cs.label.data[edit[edit_point].id].type = type[id];
					setModified();
					break;
				case BATT_LEVEL:
					// With the nine battery rows, row 7 is the gauge without rounded corners and
					// row 8 the rounded gauge; rows 0 to 6 make it a number in type[row].
					if( id == items_style_batt.length-2){
						cs.batt_level.data[edit[edit_point].id].batt_param = Leds.BATT_PARAM.GAUGE;
						cs.batt_level.data[edit[edit_point].id].round_rect = false;
					}else if( id == items_style_batt.length-1){
						cs.batt_level.data[edit[edit_point].id].batt_param = Leds.BATT_PARAM.GAUGE;
						cs.batt_level.data[edit[edit_point].id].round_rect = true;
					} else {
						cs.batt_level.data[edit[edit_point].id].batt_param = Leds.BATT_PARAM.NUMBER;
						cs.batt_level.data[edit[edit_point].id].type = type[id];
					}
					setModified();
					break;
				}
				UpdateView();
			}
		};
		new OriginalList().open( view.getContext(), R.string.style_select, 0, items, listener);

	}

	/**
	 * Color menu. With complete set it offers the thirteen-entry items_free list, where rows 0 to
	 * 4 open the color picker and rows 5 to 12 pick a preset; otherwise the nine-entry items_org
	 * list holds eight presets and a message row. A preset recolors every enabled part through
	 * setPreset. Does nothing with no part selected.
	 */
	public void onConfig4( View view) {
		if( edit[edit_point].parts == Leds.PARTS.INVALID ){
			return;
		}
		final String[] items;
		final String[] items_org =new String[]{
				getString( R.string.color_blue_led  ),
				getString( R.string.color_green_led  ),
				getString( R.string.color_red_led  ),
				getString( R.string.color_white_led  ),
				getString( R.string.color_orange_led  ),
				getString( R.string.color_lcd  ),
				getString( R.string.color_blueback  ),
				getString( R.string.color_orangeback  ),
				getString( R.string.color_setting  ),
			};
		final String[] items_free =new String[]{
				getString( R.string.color_selected_pos  ),
				getString( R.string.color_selected_neg  ),
				getString( R.string.color_all_pos  ),
				getString( R.string.color_all_neg  ),
				getString( R.string.color_background  ),
				getString( R.string.color_blue_led  ),
				getString( R.string.color_green_led  ),
				getString( R.string.color_red_led  ),
				getString( R.string.color_white_led  ),
				getString( R.string.color_orange_led  ),
				getString( R.string.color_lcd  ),
				getString( R.string.color_blueback  ),
				getString( R.string.color_orangeback  ),
			
		};
		if( complete ){
			items = items_free;
		} else {
			items = items_org;
		}
	
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				int id = v.getId();
				ClockSetting cs = DataBase.clock_edit;
				if( complete){
					switch( id ){
					case 0: //    color_selected_positive
						edit_color = EDIT_COLOR.POSITIVE;
						break;
					case 1: //    color_selected_negative
						edit_color = EDIT_COLOR.NEGATIVE;
						break;
					case 2: //    color_all_positive
						edit_color = EDIT_COLOR.POSITIVE_ALL;
						break;
					case 3: //    color_all_negative
						edit_color = EDIT_COLOR.NEGATIVE_ALL;
						break;
					case 4: //    color_background
						edit_color = EDIT_COLOR.BACKGROUND;
						break;
					case 5: //    preset color_blue_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.BLUE_LED ;
						break;
					case 6: //    preset color_green_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.GREEN_LED ;
						break;
					case 7: //    preset color_red_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.RED_LED ;
						break;
					case 8: //    preset color_white_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.WHITE_LED ;
						break;
					case 9: //    preset color_orange_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.ORANGE_LED ;
						break;
					case 10: //   color_preset_lcd
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.LCD;
						break;
					case 11: //   color_blue_back
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.BLUE_BACK ;
						break;
					case 12: //    color_orange_back
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.ORANGE_BACK ;
						break;
					}
					// Rows 0 to 4 choose what the picker edits and start it with that color; the
					// result comes back through setColorPicker. is_color_edit keeps
					// onUserLeaveHint from lowering the highlight while the picker opens.
					if( id <= 4){
						ColorPicker.setColorPicker( getColor( edit_color) );
						is_color_edit = true;

						Intent intent = new Intent( v.getContext(), ColorPicker.class);
						startActivity( intent );
						return;
					}
				} else {
					switch( id ){
					case 0: //    color_blue_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.BLUE_LED ;
						break;
					case 1: //    color_green_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.GREEN_LED ;
						break;
					case 2: //    color_red_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.RED_LED ;
						break;
					case 3: //    color_white_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.WHITE_LED ;
						break;
					case 4: //    color_orange_led
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.ORANGE_LED ;
						break;
					case 5: //    color_lcd
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.LCD;
						break;
					case 6: //    color_blue_back
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.BLUE_BACK ;
						break;
					case 7: //    color_orange_back
						cs.common.data.preset_color = ClockSetting.PRESET_COLOR.ORANGE_BACK ;
						break;
					// The last free-version row only shows a message and returns before any preset
					// is applied.
					case 8: //    color_setting
						showMessage( R.string.color_setting_message);
						 
						return;
					}
				}
				// Reached after a preset row, and reapplies the stored preset to all enabled parts
				// and the background.
				setPreset(cs.common.data.preset_color);
			}
		};
		
		new OriginalList().open( view.getContext(), R.string.color_edit, R.mipmap.color, items, listener);
	}
	
	/**
	 * Maps a preset to five colors handed to setPresetColor in the order on, off, label on, label
	 * off and background, then marks the layout modified and redraws. A preset with no case still
	 * marks it modified.
	 */
	void setPreset( ClockSetting.PRESET_COLOR preset){
		switch(preset){
		case BLUE_LED:
			setPresetColor( 
					0xff4b80ff,
					0xff282828,
					0xff808080,
					0xff282828,
					0xff000000
					);
			break;
		case GREEN_LED:
			setPresetColor( 
					0xff50c050,
					0xff282828,
					0xff808080,
					0xff282828,
					0xff000000
					);
			break;
		case RED_LED:
			setPresetColor( 
					0xffd05050,
					0xff282828,
					0xff808080,
					0xff282828,
					0xff000000
					);
			break;
		case WHITE_LED:
			setPresetColor( 
					0xffffffff,
					0xff282828,
					0xff808080,
					0xff282828,
					0xff000000
					);
			break;
		case ORANGE_LED:
			setPresetColor( 
					0xffd07050,
					0xff282828,
					0xff808080,
					0xff282828,
					0xff000000
					);
			break;
		case LCD:
			setPresetColor( 
					0xff404040,
					0xffe4e280,
					0xff000000,
					0xffe4e280,
					0xfff4f290
					);
			break;
		case BLUE_BACK:
			setPresetColor( 
					0xffffffff,
					0xff003d82,
					0xffa0a0a0,
					0xff003d82,
					0xff00458a
					);
			break;
		case ORANGE_BACK:
			setPresetColor( 
					0xff202020,
					0xfff19536,
					0xff000000,
					0xfff19536,
					0xffff9f40
					);
			break;
		}
		setModified();
		UpdateView();
	}

	/**
	 * Grows the selected part by 0.01 through Painter, then rebuilds the list so the SIZE value in
	 * its row text is current.
	 */
	public void onIncSizeBtn(View view){
		Painter.modifySize( edit[edit_point].parts , edit[edit_point].id, true, 0.01f);
		setSpinner();
		setSelectedParts( edit_point);
		ReloadPaint();
		setModified();
	}
	
	/**
	 * Shrinks the selected part by 0.01; the list is rebuilt for the same reason as in
	 * onIncSizeBtn.
	 */
	public void onDecSizeBtn(View view){
		Painter.modifySize( edit[edit_point].parts , edit[edit_point].id, false, 0.01f);	
		setSpinner();
		setSelectedParts( edit_point);
		ReloadPaint();
		setModified();
	}
	
	/**
	 * Step icons indexed by rough_fine_id - 1, so id 1 shows the first icon.
	 */
	int icons[] = {
			R.mipmap.move1,
			R.mipmap.move2,
			R.mipmap.move3,
	};
	/**
	 * Menu of add and delete actions. The clicked row index goes to addParts, so the row order
	 * here must match the cases there.
	 */
	public void onAddParts(View view){
		final OriginalList.ListItem[] add_parts_list = new OriginalList.ListItem[]{
				new OriginalList.ListItem(getString( R.string.parts_delete_selected),R.mipmap.cut ),
				new OriginalList.ListItem(getString( R.string.parts_delete_all),	 R.mipmap.exp ),
				new OriginalList.ListItem(getString( R.string.parts_add_text),	 	 R.mipmap.txt ),
				new OriginalList.ListItem(getString( R.string.parts_add_year),	 	 R.mipmap.year ),
				new OriginalList.ListItem(getString( R.string.parts_add_month),	 	 R.mipmap.month ),
				new OriginalList.ListItem(getString( R.string.parts_add_day),	 	 R.mipmap.day ),
				new OriginalList.ListItem(getString( R.string.parts_add_week),	 	 R.mipmap.week ),
				new OriginalList.ListItem(getString( R.string.parts_add_ampm),	 	 R.mipmap.ampm ),
				new OriginalList.ListItem(getString( R.string.parts_add_hour),	 	 R.mipmap.hour ),
				new OriginalList.ListItem(getString( R.string.parts_add_dot),		 R.mipmap.dot ),
				new OriginalList.ListItem(getString( R.string.parts_add_min),		 R.mipmap.min ),
				new OriginalList.ListItem(getString( R.string.parts_add_sec),	 	 R.mipmap.sec ),
				new OriginalList.ListItem(getString( R.string.parts_add_batt),	 	 R.mipmap.batt ),
		};

		setListDlogId( LIST_DLOG_ID.ADD_PARTS);

		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				addParts( v.getId());
			}
		};

		new OriginalList().open( view.getContext(), R.string.parts_setting, R.mipmap.parts, add_parts_list, listener);
	}
	
	
	/**
	 * Runs the action for a menu row: 0 and 1 open delete prompts, 2 opens the new-label dialog
	 * and 3 to 12 add one part of a kind. The layout is marked modified for every row, including
	 * those that only open a dialog.
	 */
	void addParts( int id){
		switch(id){
		case 0:
			onDeleteParts();
			break;
		case 1:
			onDeleteAllParts();
			break;
		case 2:
			showTextDialog(true);
			break;
		case 3:
			addYear();
			break;
		case 4:
			addMonth();
			break;
		case 5:
			addDay();
			break;
		case 6:
			addWeek();
			break;
		case 7:
			addAmPm();
			break;
		case 8:
			addHour();
			break;
		case 9:
			addColon();
			break;
		case 10:
			addMinute();
			break;
		case 11:
			addSecond();
			break;
		case 12:
			addBattLevel();
			break;
		}
		setModified();
		UpdateView();

	}
	
	/**
	 * Disables the slot behind the selected row and turns that row into INVALID. select_list is
	 * not rebuilt here; the caller does that.
	 */
	void deleteParts(){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts ){
		case YEAR:
			cs.year.data[edit[edit_point].id].enable = false;
			break;
		case MONTH:
			cs.month.data[edit[edit_point].id].enable = false;
			break;
		case DAY:
			cs.day.data[edit[edit_point].id].enable = false;
			break;
		case WEEK:
			cs.week.data[edit[edit_point].id].enable = false;
			break;
		case AMPM:
			cs.ampm.data[edit[edit_point].id].enable = false;
			break;
		case HOUR:
			cs.hour.data[edit[edit_point].id].enable = false;
			break;
		case DOT:
			cs.dot.data[edit[edit_point].id].enable = false;
			break;
		case MINUTE:
			cs.minute.data[edit[edit_point].id].enable = false;
			break;
		case SECOND:
			cs.second.data[edit[edit_point].id].enable = false;
			break;
		case LABEL:
			cs.label.data[edit[edit_point].id].enable = false;
			break;
		case BATT_LEVEL:
			cs.batt_level.data[edit[edit_point].id].enable = false;
			break;
		}
		edit[edit_point].parts = Leds.PARTS.INVALID;
		edit[edit_point].id = 0;
		
		UpdateView();
	}
	
	/**
	 * Disables every slot of every kind, resets background_color to a fixed value and turns all
	 * rows of edit[] into INVALID.
	 */
	void deleteAllParts(){
		ClockSetting cs = DataBase.clock_edit;
		for( int i=0; i<cs.PARTS_MAX_NUM; i++){
			cs.year.data[i].enable = false;
			cs.month.data[i].enable = false;
			cs.day.data[i].enable = false;
			cs.week.data[i].enable = false;
			cs.ampm.data[i].enable = false;
			cs.hour.data[i].enable = false;
			cs.dot.data[i].enable = false;
			cs.minute.data[i].enable = false;
			cs.second.data[i].enable = false;
			cs.label.data[i].enable = false;
			cs.batt_level.data[i].enable = false;
		}
		cs.common.data.background_color = 0xff000000;
		// Every row held a part that is now gone, so none may be edited before the list is rebuilt.
		for( Edit e : edit) e.set( Leds.PARTS.INVALID, 0);
		
		UpdateView();
	}

	/**
	 * Asks before deleting; only index 1 (yes) deletes. The list is then rebuilt and row 0
	 * selected.
	 */
	public void onDeleteParts(){
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.getId()  == 1){
					deleteParts();
					setSpinner();
					// The deleted row is gone after the rebuild, so the selection goes back to the
					// first row, which is INVALID when no parts remain.
					edit_point = 0;
					setSelectedParts(edit_point);
					clearSelectedBlink();
					setSelectBlink();
					setModified();
				}
			}
		};
		int[] btn = {R.string.cancel, R.string.yes};
		new OriginalTextMessage().open( this, R.string.confirm, R.mipmap.cut, R.string.warning_msg_delete_selected, btn, false, listener);
	}
	/**
	 * Asks before clearing the whole layout; only index 1 (yes) goes ahead, leaving an empty list
	 * with row 0 selected.
	 */
	void onDeleteAllParts(){
		
		
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.getId() == 1){
					deleteAllParts();
					setSpinner();
					edit_point = 0;
					setSelectedParts(edit_point);
					clearSelectedBlink();
					setSelectBlink();
					setModified();
				}
			}
		};
		int[] btn = {R.string.cancel, R.string.yes};

		new OriginalTextMessage().open( this, R.string.confirm, R.mipmap.exp, R.string.warning_msg_delete_all, btn, false, listener);

	}
	
	/**
	 * Rebuilds the rows, then re-selects edit_point to refresh the button text, highlight and
	 * config labels.
	 */
	void updateSpinnerText(){
		setSpinner();
		setSelectedParts(edit_point);
	}
	
	/**
	 * Moves the selected part up by the current step, for example 0.05 while rough_fine_id is 2,
	 * and rebuilds the list so the X:Y text follows.
	 */
	public void onUpBtn(View v){
		setModified();
		Painter.moveParts( edit[edit_point].parts, edit[edit_point].id, Painter.DIRECTION.UP, rough_fine_table[rough_fine_id]);
		updateSpinnerText();
		ReloadPaint();
	}

	public void onLeftBtn(View v){
		setModified();
		Painter.moveParts( edit[edit_point].parts, edit[edit_point].id, Painter.DIRECTION.LEFT, rough_fine_table[rough_fine_id]);
		updateSpinnerText();
		ReloadPaint();
	
	}
	
	public void onDownBtn(View v){
		setModified();
		Painter.moveParts( edit[edit_point].parts, edit[edit_point].id, Painter.DIRECTION.DOWN, rough_fine_table[rough_fine_id]);
		updateSpinnerText();
		ReloadPaint();
	
	}
	
	public void onRightBtn(View v){
		setModified();
		Painter.moveParts( edit[edit_point].parts, edit[edit_point].id, Painter.DIRECTION.RIGHT, rough_fine_table[rough_fine_id]);
		updateSpinnerText();
		ReloadPaint();

	}

	/**
	 * Cycles the step 1 to 2 to 3 and back to 1; any other value goes to 1. Starting at 2, presses
	 * give 3, 1, 2 and so on.
	 */
	public void onRoughFineBtn( View v){
		switch(rough_fine_id){
		case 1:
			rough_fine_id++;
			break;
		case 2:
			rough_fine_id++;
			break;
		default:
			rough_fine_id = 1;
			break;
		}
		updateRoughFine();
	}

	public void onSizeEditBtn(View v){
		showSizePicker(v.getContext());
	}
	public void onPosEditBtn(View v){
		showPositionPicker(v.getContext());
	}
	
	/**
	 * Looks the button up and shows the icon for the step; rough_fine_id must be 1 to 3 or the
	 * icons index is out of range.
	 */
	void updateRoughFine(){

		rough_fine = (ImageButton)findViewById( R.id.rough_fine_btn);
		rough_fine.setImageResource( icons[rough_fine_id-1]);
		
	}
	
	/**
	 * What setColorPicker should write. onConfig4 only ever sets the first five values.
	 */
	enum EDIT_COLOR{
		BACKGROUND,
		POSITIVE,
		NEGATIVE,
		POSITIVE_ALL,
		NEGATIVE_ALL,
		PRESET_LCD,
		PRESET_BLUE_BACK,
		PRESET_ORANGE_BACK,
		PRESET_BLUE_LED,
		PRESET_RED_LED,
		PRESET_GREEN_LED,
		PRESET_WHITE_LED,
		PRESET_ORANGE_LED,
		MAX,
	}
	/**
	 * Null until the user first chooses a picker row in onConfig4.
	 */
	EDIT_COLOR edit_color;
	
	/**
	 * Gives the color the picker starts from. BACKGROUND reads the common setting; the ALL choices
	 * fold into the selected part's on or off color. An INVALID row returns 0.
	 */
	int getColor( EDIT_COLOR c){
		ClockSetting cs = DataBase.clock_edit;
		if( c == EDIT_COLOR.BACKGROUND){
				return cs.common.data.background_color;
		}
		if( c == EDIT_COLOR.POSITIVE_ALL){
			c = EDIT_COLOR.POSITIVE;
		} else if( c == EDIT_COLOR.NEGATIVE_ALL){
			c = EDIT_COLOR.NEGATIVE;
		}

		switch( edit[edit_point].parts){
		case YEAR:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.year.data[edit[edit_point].id].on_color;
			} else 
				return cs.year.data[edit[edit_point].id].off_color;
		case MONTH:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.month.data[edit[edit_point].id].on_color;
			} else 
				return cs.month.data[edit[edit_point].id].off_color;
		case DAY:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.day.data[edit[edit_point].id].on_color;
			} else 
				return cs.day.data[edit[edit_point].id].off_color;
		case WEEK:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.week.data[edit[edit_point].id].on_color;
			} else 
				return cs.week.data[edit[edit_point].id].off_color;
		case AMPM:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.ampm.data[edit[edit_point].id].on_color;
			} else 
				return cs.ampm.data[edit[edit_point].id].off_color;
		case HOUR:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.hour.data[edit[edit_point].id].on_color;
			} else 
				return cs.hour.data[edit[edit_point].id].off_color;
		case DOT:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.dot.data[edit[edit_point].id].on_color;
			} else 
				return cs.dot.data[edit[edit_point].id].off_color;
		case MINUTE:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.minute.data[edit[edit_point].id].on_color;
			} else 
				return cs.minute.data[edit[edit_point].id].off_color;
		case SECOND:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.second.data[edit[edit_point].id].on_color;
			} else 
				return cs.second.data[edit[edit_point].id].off_color;
		case LABEL:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.label.data[edit[edit_point].id].on_color;
			} else 
				return cs.label.data[edit[edit_point].id].off_color;
		case BATT_LEVEL:
			if( c == EDIT_COLOR.POSITIVE){
				return cs.batt_level.data[edit[edit_point].id].on_color;
			} else 
				return cs.batt_level.data[edit[edit_point].id].off_color;
		}
		return 0;
	}
	/**
	 * Stores the picked color where edit_color says: the background, every enabled non-label
	 * part's on or off color, or the selected part's own color.
	 */
	@Override
	public void setColorPicker( int color){
		ClockSetting cs = DataBase.clock_edit;
		if( edit_color == EDIT_COLOR.BACKGROUND ){
			cs.common.data.background_color = color ; 
			setModified();
			UpdateView();
			return;
		}
		if( edit_color == EDIT_COLOR.POSITIVE_ALL){
			setAllPosiColor(color);
			setModified();
			UpdateView();
			return;
		} else if( edit_color == EDIT_COLOR.NEGATIVE_ALL){
			setAllNegaColor(color);
			setModified();
			UpdateView();
			return;
		}
		
		switch( edit[edit_point].parts){
		case YEAR:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.year.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.year.data[edit[edit_point].id].off_color = color;
			}
			break;
		case MONTH:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.month.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.month.data[edit[edit_point].id].off_color = color;
			}
			break;
		case DAY:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.day.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.day.data[edit[edit_point].id].off_color = color;
			}
			break;
		case WEEK:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.week.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.week.data[edit[edit_point].id].off_color = color;
			}
			break;
		case AMPM:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.ampm.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.ampm.data[edit[edit_point].id].off_color = color;
			}
			break;
		case HOUR:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.hour.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.hour.data[edit[edit_point].id].off_color = color;
			}
			break;
		case DOT:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.dot.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.dot.data[edit[edit_point].id].off_color = color;
			}
			break;
		case MINUTE:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.minute.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.minute.data[edit[edit_point].id].off_color = color;
			}
			break;
		case SECOND:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.second.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.second.data[edit[edit_point].id].off_color = color;
			}
			break;
		case LABEL:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.label.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.label.data[edit[edit_point].id].off_color = color;
			}
			break;
		case BATT_LEVEL:
			if ( edit_color == EDIT_COLOR.POSITIVE ){
				cs.batt_level.data[edit[edit_point].id].on_color  = color;
			} else if( edit_color == EDIT_COLOR.NEGATIVE ) {
				cs.batt_level.data[edit[edit_point].id].off_color = color;
			}
			break;
		}
		setModified();
		UpdateView();
	}
	
	/**
	 * Sets the background, gives every enabled non-label part the on and off colors, and gives
	 * enabled labels the separate pos and neg colors.
	 */
	void setPresetColor( int on, int off, int pos, int neg, int bg){
		ClockSetting cs = DataBase.clock_edit;
		cs.common.data.background_color = bg;
			setAllPosiColor(on);
			setAllNegaColor(off);
			for( int i=0;i<cs.PARTS_MAX_NUM; i++){
				if( cs.label.data[i].enable ){
					cs.label.data[i].on_color = pos;
				}
				if( cs.label.data[i].enable ){
					cs.label.data[i].off_color = neg;
				}
			}

	}
	/**
	 * Sets the on color of every enabled part except labels; disabled slots keep theirs.
	 */
	void setAllPosiColor( int color){
		ClockSetting cs = DataBase.clock_edit;
		for( int i=0;i<cs.PARTS_MAX_NUM; i++){
			if( cs.year.data[i].enable ){
				cs.year.data[i].on_color = color;
			}
			if( cs.month.data[i].enable ){
				cs.month.data[i].on_color = color;
			}
			if( cs.day.data[i].enable ){
				cs.day.data[i].on_color = color;
			}
			if( cs.week.data[i].enable ){
				cs.week.data[i].on_color = color;
			}
			if( cs.ampm.data[i].enable ){
				cs.ampm.data[i].on_color = color;
			}
			if( cs.hour.data[i].enable ){
				cs.hour.data[i].on_color = color;
			}
			if( cs.dot.data[i].enable ){
				cs.dot.data[i].on_color = color;
			}
			if( cs.minute.data[i].enable ){
				cs.minute.data[i].on_color = color;
			}
			if( cs.second.data[i].enable ){
				cs.second.data[i].on_color = color;
			}
			if( cs.batt_level.data[i].enable ){
				cs.batt_level.data[i].on_color = color;
			}
		}
	}
	/**
	 * Sets the off color of every enabled part except labels; disabled slots keep theirs.
	 */
	void setAllNegaColor( int color){
		ClockSetting cs = DataBase.clock_edit;
		for( int i=0;i<cs.PARTS_MAX_NUM; i++){
			if( cs.year.data[i].enable ){
				cs.year.data[i].off_color = color;
			}
			if( cs.month.data[i].enable ){
				cs.month.data[i].off_color = color;
			}
			if( cs.day.data[i].enable ){
				cs.day.data[i].off_color = color;
			}
			if( cs.week.data[i].enable ){
				cs.week.data[i].off_color = color;
			}
			if( cs.ampm.data[i].enable ){
				cs.ampm.data[i].off_color = color;
			}
			if( cs.hour.data[i].enable ){
				cs.hour.data[i].off_color = color;
			}
			if( cs.dot.data[i].enable ){
				cs.dot.data[i].off_color = color;
			}
			if( cs.minute.data[i].enable ){
				cs.minute.data[i].off_color = color;
			}
			if( cs.second.data[i].enable ){
				cs.second.data[i].off_color = color;
			}
			if( cs.batt_level.data[i].enable ){
				cs.batt_level.data[i].off_color = color;
			}
		}
	}
	
	/**
	 * Pair of floats returned by getSelectingPartsPosition.
	 */
	class Position{
		float x;
		float y;
	}
	/**
	 * Opens a number field preset with the size in hundredths; index 1 (OK) applies it and index 0
	 * (cancel) only reloads the ad.
	 */
	public void showSizePicker( Context context) {

		final OriginalEditTextList fonl = new OriginalEditTextList();

		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(  v.getId() == 1){
					String size = fonl.getString(0);

					if(size.compareTo("") == 0 || size == null){

					}else {
						// The entry is in hundredths, so "25" becomes 0.25f. An empty field, or one
						// too long for an int, leaves the size as it was but still marks the layout
						// modified.
						try {
							int ii = Integer.valueOf(size);
							float i = ((float)ii) / 100;
							setSelectingPartsSize( i);
						} catch( NumberFormatException e){
						}
					}
					UpdateView();
					startAd();
					setModified();
				} else if(v.getId() == 0){
					startAd();       
				}
			}
		};
		// Size 0.1 is shown as "10" because of the multiply by 100 and the cut to an int.
		String[] list = {
			""+(int)(getSelectingPartsSize()*100),
		};
		String[] hint = {""};
		fonl.open( this, R.string.size, 0, list, hint, InputType.TYPE_CLASS_NUMBER, new int[]{ R.string.cancel,R.string.STR_OK}, listener);
	}
	/**
	 * Opens two number fields for X and Y preset in hundredths; index 1 (OK) applies both and
	 * index 0 (cancel) only reloads the ad.
	 */
	public void showPositionPicker( Context context) {
		final OriginalEditTextList fonl = new OriginalEditTextList();
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if( v.getId() == 1){
					String posx = fonl.getString(0);
					String posy = fonl.getString(1);
					
					if( posx.compareTo("") == 0 || posy.compareTo("") == 0
						|| posx == null || posy  == null){
					}else{
						// Both fields are in hundredths, so "50" becomes 0.5f. If either field is
						// empty or too long for an int, neither coordinate changes.
						try {
							int i = Integer.valueOf(posx);
							float x = ((float)i) / 100;
							int ii = Integer.valueOf(posy);
							float y = ((float)ii) / 100;
							setSelectingPartsPosition(x , y);
						} catch( NumberFormatException e){
						}
					}
				
					// Runs whether or not the entries were applied, so a refused entry still marks
					// the layout modified.
					UpdateView();
					startAd();
					setModified();
				}else if( v.getId()==0){
					startAd();       
				}
			}
		};
		// Position 0.5, 0.25 shows as "50" and "25"; an INVALID row shows 0 and 0.
		String[] list ={
			""+(int)(getSelectingPartsPosition().x*100),
			""+(int)(getSelectingPartsPosition().y*100),
		};
		String[] hint = { "X:", "Y:"};

		fonl.open( this, R.string.position_set, 0, list, hint, InputType.TYPE_CLASS_NUMBER, new int[]{ R.string.cancel,R.string.STR_OK}, listener);
	}

	/**
	 * Writes the size of the selected part; an INVALID row matches no case and nothing changes.
	 */
	void setSelectingPartsSize( float size){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			cs.year.data[edit[edit_point].id].size = size;
			break;
		case MONTH:
			cs.month.data[edit[edit_point].id].size = size;
			break;
		case DAY:
			cs.day.data[edit[edit_point].id].size = size;
			break;
		case WEEK:
			cs.week.data[edit[edit_point].id].size = size;
			break;
		case AMPM:
			cs.ampm.data[edit[edit_point].id].size = size;
			break;
		case HOUR:
			cs.hour.data[edit[edit_point].id].size = size;
			break;
		case DOT:
			cs.dot.data[edit[edit_point].id].size = size;
			break;
		case MINUTE:
			cs.minute.data[edit[edit_point].id].size = size;
			break;
		case SECOND:
			cs.second.data[edit[edit_point].id].size = size;
			break;
		case LABEL:
			cs.label.data[edit[edit_point].id].size = size;
			break;
		case BATT_LEVEL:
			cs.batt_level.data[edit[edit_point].id].size = size;
			break;
		}
	}
	/**
	 * Reads the size of the selected part; an INVALID row gives 0.
	 */
	float getSelectingPartsSize(){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			return cs.year.data[edit[edit_point].id].size;
		case MONTH:
			return cs.month.data[edit[edit_point].id].size;
		case DAY:
			return cs.day.data[edit[edit_point].id].size;
		case WEEK:
			return cs.week.data[edit[edit_point].id].size;
		case AMPM:
			return cs.ampm.data[edit[edit_point].id].size;
		case HOUR:
			return cs.hour.data[edit[edit_point].id].size;
		case DOT:
			return cs.dot.data[edit[edit_point].id].size;
		case MINUTE:
			return cs.minute.data[edit[edit_point].id].size;
		case SECOND:
			return cs.second.data[edit[edit_point].id].size;
		case LABEL:
			return cs.label.data[edit[edit_point].id].size;
		case BATT_LEVEL:
			return cs.batt_level.data[edit[edit_point].id].size;
		}
		return 0;
	}
	/**
	 * Copies the selected part's position into a new Position; an INVALID row leaves both fields
	 * at 0.
	 */
	Position getSelectingPartsPosition(){
		ClockSetting cs = DataBase.clock_edit;
		Position position = new Position();
		switch( edit[edit_point].parts){
		case YEAR:
			position.x = cs.year.data[edit[edit_point].id].posx;
			position.y = cs.year.data[edit[edit_point].id].posy;
			break;
		case MONTH:
			position.x = cs.month.data[edit[edit_point].id].posx;
			position.y = cs.month.data[edit[edit_point].id].posy;
			break;
		case DAY:
			position.x = cs.day.data[edit[edit_point].id].posx;
			position.y = cs.day.data[edit[edit_point].id].posy;
			break;
		case WEEK:
			position.x = cs.week.data[edit[edit_point].id].posx;
			position.y = cs.week.data[edit[edit_point].id].posy;
			break;
		case AMPM:
			position.x = cs.ampm.data[edit[edit_point].id].posx;
			position.y = cs.ampm.data[edit[edit_point].id].posy;
			break;
		case HOUR:
			position.x = cs.hour.data[edit[edit_point].id].posx;
			position.y = cs.hour.data[edit[edit_point].id].posy;
			break;
		case DOT:
			position.x = cs.dot.data[edit[edit_point].id].posx;
			position.y = cs.dot.data[edit[edit_point].id].posy;
			break;
		case MINUTE:
			position.x = cs.minute.data[edit[edit_point].id].posx;
			position.y = cs.minute.data[edit[edit_point].id].posy;
			break;
		case SECOND:
			position.x = cs.second.data[edit[edit_point].id].posx;
			position.y = cs.second.data[edit[edit_point].id].posy;
			break;
		case LABEL:
			position.x = cs.label.data[edit[edit_point].id].posx;
			position.y = cs.label.data[edit[edit_point].id].posy;
			break;
		case BATT_LEVEL:
			position.x = cs.batt_level.data[edit[edit_point].id].posx;
			position.y = cs.batt_level.data[edit[edit_point].id].posy;
			break;
		}
		return position;
	}
	/**
	 * Writes both coordinates of the selected part; an INVALID row matches no case and nothing
	 * changes.
	 */
	void setSelectingPartsPosition(float x, float y){
		ClockSetting cs = DataBase.clock_edit;
		switch( edit[edit_point].parts){
		case YEAR:
			cs.year.data[edit[edit_point].id].posx = x;
			cs.year.data[edit[edit_point].id].posy = y;
			break;
		case MONTH:
			cs.month.data[edit[edit_point].id].posx = x;
			cs.month.data[edit[edit_point].id].posy = y;
			break;
		case DAY:
			cs.day.data[edit[edit_point].id].posx = x;
			cs.day.data[edit[edit_point].id].posy = y;
			break;
		case WEEK:
			cs.week.data[edit[edit_point].id].posx = x;
			cs.week.data[edit[edit_point].id].posy = y;
			break;
		case AMPM:
			cs.ampm.data[edit[edit_point].id].posx = x;
			cs.ampm.data[edit[edit_point].id].posy = y;
			break;
		case HOUR:
			cs.hour.data[edit[edit_point].id].posx = x;
			cs.hour.data[edit[edit_point].id].posy = y;
			break;
		case DOT:
			cs.dot.data[edit[edit_point].id].posx = x;
			cs.dot.data[edit[edit_point].id].posy = y;
			break;
		case MINUTE:
			cs.minute.data[edit[edit_point].id].posx = x;
			cs.minute.data[edit[edit_point].id].posy = y;
			break;
		case SECOND:
			cs.second.data[edit[edit_point].id].posx = x;
			cs.second.data[edit[edit_point].id].posy = y;
			break;
		case LABEL:
			cs.label.data[edit[edit_point].id].posx = x;
			cs.label.data[edit[edit_point].id].posy = y;
			break;
		case BATT_LEVEL:
			cs.batt_level.data[edit[edit_point].id].posx = x;
			cs.batt_level.data[edit[edit_point].id].posy = y;
			break;
		}
	}
	
	
	/**
	 * Step chooser that cannot be cancelled. A radio click sets rough_fine_id at once, before OK
	 * is pressed, and OK refreshes the icon.
	 */
	public void showNumberPicker( Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		dialog.setTitle(R.string.move);
		dialog.setCancelable(false);
		dialog.setSingleChoiceItems(items_move, rough_fine_id-1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				rough_fine_id = which+1;
			}
		});
		dialog.setPositiveButton("OK",
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateRoughFine();
					setModified();
				}
		});
		android.app.AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		
	}

	/**
	 * True only when the selected part is drawn in the NORMAL style. A colon, a gauge battery and
	 * an INVALID row always give false.
	 */
	boolean isNormalType(){
		ClockSetting cs = DataBase.clock_edit;
		switch(edit[edit_point].parts){
		case YEAR:
			if( cs.year.data[edit[edit_point].id].type != Leds.TYPE.NORMAL){
				return false;
			}
			break;
		case MONTH:
			if( cs.month.data[edit[edit_point].id].type != Leds.TYPE.NORMAL){
				return false;
			}
			break;
		case DAY:
			if( cs.day.data[edit[edit_point].id].type != Leds.TYPE.NORMAL){
				return false;
			}
			break;
		case WEEK:
			if( cs.week.data[edit[edit_point].id].type != Leds.TYPE.NORMAL ){
				return false;
			}
			break;
		case AMPM:
			if( cs.ampm.data[edit[edit_point].id].type != Leds.TYPE.NORMAL){
				return false;
			}
			break;
		case HOUR:
			if( cs.hour.data[edit[edit_point].id].type != Leds.TYPE.NORMAL ){
				return false;
			}
			break;
		case DOT:
			return false;
		case MINUTE:
			if( cs.minute.data[edit[edit_point].id].type != Leds.TYPE.NORMAL ){
				return false;
			}
			break;
		case SECOND:
			if( cs.second.data[edit[edit_point].id].type != Leds.TYPE.NORMAL ){
				return false;
			}
			break;
		case LABEL:
			if( cs.label.data[edit[edit_point].id].type != Leds.TYPE.NORMAL ){
				return false;
			}
			break;
		case BATT_LEVEL:
			if( cs.batt_level.data[edit[edit_point].id].batt_param == Leds.BATT_PARAM.GAUGE){
				return false;
			} else {
				if( cs.batt_level.data[edit[edit_point].id].type != Leds.TYPE.NORMAL){
					return false;
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Repeating task that schedules itself on a daemon Timer when built. Each tick runs on the
	 * timer thread and posts a repaint to the Handler made in the constructor, which belongs to
	 * the thread that called onCreate.
	 */
	class PartsBlinkTimer extends TimerTask {
		Timer timer = null;
		Handler handler;
		
		PartsBlinkTimer( int interbal_ms){
			handler = new Handler();
			timer = new Timer(true);
			// A 250 ms interval gives about four repaints per second, starting 250 ms after
			// creation.
			timer.schedule(this, interbal_ms, interbal_ms);
		}
		public void run(){
			handler.post( new Runnable(){
				@Override
				public void run() {
					ReloadPaint();
				}
			});
		}
	}
	/**
	 * Made in onCreate; onDestroy cancels its timer.
	 */
	PartsBlinkTimer parts_blink_timer;
	
	/**
	 * Set just before ColorPicker starts and cleared in onResume and onUserLeaveHint.
	 */
	boolean is_color_edit = false;
	
	/**
	 * Lowers the highlight when the user leaves the screen, except when the leave is the
	 * ColorPicker launch from onConfig4; the flag is cleared either way.
	 */
	@Override
	public void onUserLeaveHint(){
		if( !is_color_edit){
			clearSelectedBlink();
		}
		is_color_edit = false;	
	} 
}
