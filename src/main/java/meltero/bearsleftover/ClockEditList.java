/*
 * Lists ten editable clock slots, each row with a toggle button used as a radio button and a named
 * button. Tapping a button passes the slot index to EditMain and starts it. Long-pressing a button
 * opens a text dialog that renames the slot; the title is kept in DataBase.clock.common. Toggles
 * pick the active slot, which is saved in DataBase.common.param and loaded through
 * DataBase.clock.load. Without a paid license, ads are loaded and only the first slot stays
 * visible and selected.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ClockEditList extends FragmentActivity {
	AdView adView;
	Intent intent;
	/**
	 * Ids of the ten toggles. Index i in tb_id, btn_id and edit_id belongs to the same slot i, and
	 * every loop here relies on that order.
	 */
	int[] tb_id = {
			R.id.select_edit_radio_0,
			R.id.select_edit_radio_1,
			R.id.select_edit_radio_2,
			R.id.select_edit_radio_3,
			R.id.select_edit_radio_4,
			R.id.select_edit_radio_5,
			R.id.select_edit_radio_6,
			R.id.select_edit_radio_7,
			R.id.select_edit_radio_8,
			R.id.select_edit_radio_9,
	};
	int[] btn_id = {
			R.id.select_edit_btn_0,
			R.id.select_edit_btn_1,
			R.id.select_edit_btn_2,
			R.id.select_edit_btn_3,
			R.id.select_edit_btn_4,
			R.id.select_edit_btn_5,
			R.id.select_edit_btn_6,
			R.id.select_edit_btn_7,
			R.id.select_edit_btn_8,
			R.id.select_edit_btn_9,
	};
	int[] edit_id = {
			R.id.edit0,
			R.id.edit1,
			R.id.edit2,
			R.id.edit3,
			R.id.edit4,
			R.id.edit5,
			R.id.edit6,
			R.id.edit7,
			R.id.edit8,
			R.id.edit9,
	};
	LinearLayout ll;
	
	EditText editView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Built once and reused by every onSelectEditBtn handler. Only the static selection set
		// through EditMain.setSelectedId differs between them.
		this.intent = new Intent(this, EditMain.class);
        
		boolean paid =Billing.isAuthorized();
					
        // The layout must be set before setLongClick and setButtonTitle, since both look up the
        // ten buttons by id.
        setContentView(R.layout.clock_edit_list_main);
        setLongClick();      
        setButtonTitle();
        // When paid, the ad view is hidden without loading an ad. adView is still assigned, so the
        // lifecycle methods below still forward resume, pause and destroy to it.
        if (paid) {
        	adView = (AdView)findViewById(R.id.ad_large);
    		adView.setVisibility(View.GONE);
    	} else {
    		startAd();
    	}
	}
	
	void startAd() {
		adView = (AdView)findViewById(R.id.ad_large);
		
		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	// ボタンロングクリックの登録
	void setLongClick() {
		for (int i = 0; i < btn_id.length; i++) {
			Button b = (Button)this.findViewById(btn_id[i]);
			b.setOnLongClickListener(new View.OnLongClickListener() {
            	@Override
            	public boolean onLongClick(View v) {
            		// The pressed view's id is passed so that showTextDialog can find which of the
            		// ten slots was long-pressed.
            		showTextDialog(v.getContext(), v.getId());
            		// Returning false reports the long press as not consumed.
            		return false;
            	}
			});
		}
	}

	/**
	 * Index of the slot being renamed. It is kept in a field because the dialog listener reads it
	 * later, when the dialog is confirmed.
	 */
	int select_id;
	
	void showTextDialog(final Context context, int id) {
		// A linear search maps the button id back to its slot index. For example, the id stored at
		// btn_id[3] leaves select_id at 3.
		for (select_id = 0; select_id < btn_id.length; select_id++) {
			if (btn_id[select_id] == id) {
				break;
			}
		}
		
		final OriginalEditTextList editList = new OriginalEditTextList();

		View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存ボタンを押したとき
                if (v.getId() != 0) {
    				//　値の確定
    				DataBase.clock.common.setEditTitle(
    						select_id, editList.getString(0));
    				//　ボタンに設定
    				Button button = (Button)findViewById(btn_id[select_id]);
    				button.setText(editList.getString(0));
                }
            }
        };

    	String[] hint = {""};
    	// The dialog is prefilled with the button's current text, with one empty hint, plain text
    	// input, and cancel and OK labels.
    	editList.open(
                context,
                R.string.input_title,
                0,
                new String[]{((Button)findViewById(btn_id[select_id])).getText().toString()},
                hint,
                InputType.TYPE_CLASS_TEXT,
                new int[]{R.string.cancel, R.string.STR_OK},
                listener);
    }


	/**
	 * Copies the stored title of each slot 0 to 9 onto its button.
	 */
	void setButtonTitle() {
        for (int i = 0; i < btn_id.length; i++) {
            Button button = (Button) findViewById(btn_id[i]);
            button.setText(DataBase.clock.common.getEditTitle(i));
        }
    }
   
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Runs on every resume, so the visible slots and the loaded clock follow the current paid
		// state each time the screen returns.
		checkPaid();
		setBackgroundColor(Color.BLACK);
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (adView != null) {
			adView.pause();
		}
	}
	
	void setBackgroundColor(int color) {
		ll = (LinearLayout)findViewById(R.id.clock_edit_list_ll);
		if (ll != null) {
			ll.setBackgroundColor(color);
		}
	}
    
    /**
     * Each of the ten handlers hands its fixed slot index to EditMain before starting the shared
     * intent.
     */
    public void onSelectEditBtn0(View v) {
    	EditMain.setSelectedId(0);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn1(View v) {
    	EditMain.setSelectedId(1);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn2(View v) {
    	EditMain.setSelectedId(2);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn3(View v) {
    	EditMain.setSelectedId(3);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn4(View v) {
    	EditMain.setSelectedId(4);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn5(View v) {
    	EditMain.setSelectedId(5);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn6(View v) {
    	EditMain.setSelectedId(6);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn7(View v) {
    	EditMain.setSelectedId(7);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn8(View v) {
    	EditMain.setSelectedId(8);
    	startActivity(intent);
    }
    
    public void onSelectEditBtn9(View v) {
    	EditMain.setSelectedId(9);
    	startActivity(intent);
    }
    
    /**
     * Each radio handler makes its slot the only checked toggle, saves it as the chosen clock,
     * then loads that clock's data.
     */
    public void onSelectEditRadio0(View v) {
    	setRadioBtn(0);
    	DataBase.clock.load(0);
    }
    
    public void onSelectEditRadio1(View v) {
    	setRadioBtn(1);
    	DataBase.clock.load(1);
    }
    
    public void onSelectEditRadio2(View v) {
    	setRadioBtn(2);
    	DataBase.clock.load(2);
    }
    
    public void onSelectEditRadio3(View v) {
    	setRadioBtn(3);
    	DataBase.clock.load(3);
    }
    
    public void onSelectEditRadio4(View v) {
    	setRadioBtn(4);
    	DataBase.clock.load(4);
    }
    
    public void onSelectEditRadio5(View v) {
    	setRadioBtn(5);
    	DataBase.clock.load(5);
    }
    
    public void onSelectEditRadio6(View v) {
    	setRadioBtn(6);
    	DataBase.clock.load(6);
    }
    
    public void onSelectEditRadio7(View v) {
    	setRadioBtn(7);
    	DataBase.clock.load(7);
    }
    
    public void onSelectEditRadio8(View v) {
    	setRadioBtn(8);
    	DataBase.clock.load(8);
    }
    
    public void onSelectEditRadio9(View v) {
    	setRadioBtn(9);
    	DataBase.clock.load(9);
    }

    /**
     * All ten toggles are unchecked first, so only the one at index ends up checked. That index is
     * then persisted through saveClockEditId.
     */
    void setRadioBtn(int index) {
    	for (int i = 0; i < tb_id.length; i++) {
    		ToggleButton tb = (ToggleButton)findViewById(tb_id[i]);
    		tb.setChecked(false);
    	}
    	
    	ToggleButton tb = (ToggleButton)findViewById(tb_id[index]);
    	tb.setChecked(true);
    	DataBase.common.param.data.clock_edit_id = index;
    	DataBase.common.param.saveClockEditId();
    }
    
    void checkPaid() {
    	// 有料版情報のチェック
    	boolean paid = Billing.isAuthorized();
    	
    	int id = 0;
    	// Unpaid: slot 0 is forced, its toggle is hidden and rows 1 to 9 are hidden, so only the
    	// first row stays visible and id stays 0.
    	if (!paid) {
    		// リスト部分を縮める
    		setRadioBtn(0);
            ((ToggleButton)findViewById(tb_id[0])).setVisibility(View.GONE);
    		for (int i = 1; i < edit_id.length; i++) {
    			((LinearLayout)findViewById(edit_id[i])).setVisibility(View.GONE);
    		}
    		
    	} else {
    		// 時計ID取得
    		id = DataBase.common.param.data.clock_edit_id;
    		// Paid: the saved slot is restored and checked. Either branch then loads the clock for
    		// id.
    		setRadioBtn(id);
    	}
    	// データベースクラスに設定
    	DataBase.clock.load(id);
    }
}
