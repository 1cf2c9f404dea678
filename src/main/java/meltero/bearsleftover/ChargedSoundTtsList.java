/*
 * Lets the user edit and test the text-to-speech texts of one notification and set text-to-speech
 * options. Each button in TTS_BTN_LIST shows the text at the same index of data.tts_text, and
 * tapping it opens a dialog that writes the edited text back into that shared entry and saves it.
 * An options list links to the system TTS settings, the engine's store page and a choice between
 * English and the device language, which is stored in DataBase.common.
 */
package meltero.bearsleftover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class ChargedSoundTtsList extends FragmentActivity
implements TextToSpeech.OnInitListener {

	// TTS

	Tts tts;
	/**
	 * Button i shows tts_text[i], so this order ties each button to its text.
	 */
	int TTS_BTN_LIST[] = {R.id.tts_text_btn};
	/**
	 * The notification whose texts are edited, and the screen with one button per text.
	 * TimeSignalTtsList sets them for the time signal.
	 */
	NotifySetting.NOTIFY_SOUND_TYPE type = NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY;
	int layout = R.layout.tts_list_charged;
	/**
	 * Entry 0 is English and entry 1 is the device locale; getTtsLanguageItemIndex and
	 * openTtsLanguage use the same numbering.
	 */
	String items_tts_language[] = {Locale.ENGLISH.getDisplayName(), Locale.getDefault().getDisplayName()};
	@Override
	public void onInit(int status) {
		Tts.onInit(getBaseContext(), tts, status);
	}

	NotifySetting.Notify.Data data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// data refers to the stored entry itself, so edits made through it change DataBase
		// directly and save() only persists them.
		data = DataBase.notify.param.data[type.ordinal()];
		setButtonText();
		initTTS();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tts != null) tts.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Text to Speech
	private Locale getLocale() {
		return Locale.ENGLISH;
	}

	private void setButtonText() {
		for (int i = 0; i < TTS_BTN_LIST.length; i++) {
			Button btn = (Button) findViewById(TTS_BTN_LIST[i]);
			btn.setAllCaps(false);
			btn.setText(data.tts_text[i]);
		}
	}

	private void save() {
		DataBase.notify.param.saveTtsText(type);
	}

	/**
	 * Gives the position of id in table, or table.length when id is absent.
	 */
	private int getNumberFromTable(int[] table, int id) {
		int i;
		for (i = 0; i < table.length; i++) {
			if (id == table[i]) break;
		}
		return i;
	}

	public void onTTSText(View v) {
		openTtsTextEdit(v.getContext(), getNumberFromTable(TTS_BTN_LIST, v.getId()));
	}

	private void openTtsTextEdit(Context context, final int index) {
		final Dialog dlog = new Dialog(context);
		dlog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlog.setContentView(R.layout.tts_text_edit);
		// Not cancelable, so only the three buttons close the dialog; Cancel drops the edit.
		dlog.setCancelable(false);
		TextView title = (TextView) dlog.findViewById(R.id.tts_edit_title_hour);
		title.setText(getEditTitle(index));
		final EditText et = (EditText) dlog.findViewById(R.id.tts_edit_text);
		et.setText(data.tts_text[index]);

		dlog.findViewById(R.id.tts_edit_test).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onTest(et.getText().toString());
			}
		});
		dlog.findViewById(R.id.tts_edit_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = et.getText().toString();
				// OK writes the text, updates the matching button and saves before closing.
				data.tts_text[index] = text;
				Button btn = (Button) findViewById(TTS_BTN_LIST[index]);
				btn.setAllCaps(false);
				btn.setText(text);
				save();
				dlog.dismiss();
			}
		});
		dlog.findViewById(R.id.tts_edit_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlog.dismiss();
			}
		});
		dlog.show();
	}

	/**
	 * The charged notification has a single text, so its edit dialog shows no hour.
	 */
	String getEditTitle(int index) {
		return "";
	}

	public void onTTSOption(View v) {
		openTtsOption(v.getContext());
	}

	private void openTtsOption(Context context) {
		OriginalList list = new OriginalList();
		View.OnClickListener o = new View.OnClickListener() {
			public void onClick(View v) {
				int idx = v.getId();
				// Ids 0 to 2 follow the order of the three entries passed to list.open below.
				if (idx == 0) {
					openTtsSetting();
				} else if (idx == 1) {
					openTtsDownload(v.getContext());
				} else if (idx == 2) {
					openTtsLanguage(v.getContext());
				}
			}
		};
		list.open(context, R.string.tts_setting, 0,
				new String[]{getString(R.string.tts_setting),
				getString(R.string.tts_install),
				getString(R.string.tts_language) + " [" + items_tts_language[getTtsLanguageItemIndex()] + "]"}, o);
	}

	private void openTtsSetting() {
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		// Any failure to start the settings screen is ignored.
		try {
		    startActivity(intent);
		} catch (Exception e) {}
	}

	public void openTtsDownload(Context context) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
		context.startActivity(i);
	}

	void openTtsLanguage(Context context) {
		OriginalList list = new OriginalList();
		View.OnClickListener o = new View.OnClickListener() {
			public void onClick(View v) {
				int idx = v.getId();
				if (idx == 0) {
					DataBase.common.param.data.tts_locale_country = Locale.US.getCountry();
					DataBase.common.param.data.tts_locale_language = Locale.ENGLISH.getLanguage();
				} else if (idx == 1) {
					DataBase.common.param.data.tts_locale_country = Locale.getDefault().getCountry();
					DataBase.common.param.data.tts_locale_language = Locale.getDefault().getLanguage();
				}
				DataBase.common.param.saveTtsLocale();
			}
		};
		list.open(context, R.string.tts_setting, 0, items_tts_language, o);
	}

	/**
	 * Gives 0 only when both the stored country is US and the language is English; for example
	 * English with country GB gives 1.
	 */
	int getTtsLanguageItemIndex() {
		int index = 1;
		if ((DataBase.common.param.data.tts_locale_country.compareTo(Locale.US.getCountry()) == 0) &&
			(DataBase.common.param.data.tts_locale_language.compareTo(Locale.ENGLISH.getLanguage()) == 0)) index = 0;
		return index;
	}

	public void onTest(String text) {
		// The first test with no engine only creates it and speaks nothing.
		if (tts == null) {
			initTTS();
			return;
		}
		tts.speak(text);
	}

	private void initTTS() {
		if (tts == null) {
			tts = new Tts(this, this);
		}
	}

	public void onTTSOk(View v) {
		// Sets preset_sound_id to -1 for the charged notification and saves it before closing.
		DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_sound_id = -1;
		DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
		finish();
	}

	public void onTTSCancel(View v) {
		finish();
	}
}
