package meltero.bearsleftover;

import android.view.View;

/**
 * Edits the 24 texts spoken for the time signal, one per hour, and the text-to-speech language
 * shared with other screens. The counterpart of ChargedSoundTtsList, whose screen it reuses with
 * one button per hour.
 */
public class TimeSignalTtsList extends ChargedSoundTtsList {

	public TimeSignalTtsList() {
		type = NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL;
		layout = R.layout.tts_list_time_signal;
		// Indexed by hour, 0 to 23, like tts_text.
		TTS_BTN_LIST = new int[]{
				R.id.tts_hour_btn_0, R.id.tts_hour_btn_1, R.id.tts_hour_btn_2, R.id.tts_hour_btn_3,
				R.id.tts_hour_btn_4, R.id.tts_hour_btn_5, R.id.tts_hour_btn_6, R.id.tts_hour_btn_7,
				R.id.tts_hour_btn_8, R.id.tts_hour_btn_9, R.id.tts_hour_btn_10, R.id.tts_hour_btn_11,
				R.id.tts_hour_btn_12, R.id.tts_hour_btn_13, R.id.tts_hour_btn_14, R.id.tts_hour_btn_15,
				R.id.tts_hour_btn_16, R.id.tts_hour_btn_17, R.id.tts_hour_btn_18, R.id.tts_hour_btn_19,
				R.id.tts_hour_btn_20, R.id.tts_hour_btn_21, R.id.tts_hour_btn_22, R.id.tts_hour_btn_23};
	}

	/**
	 * The title shows the hour being edited, as the hour labels of the list do.
	 */
	@Override
	String getEditTitle(int index) {
		return index + ":00";
	}

	/**
	 * The texts are already saved by each dialog's OK, and the sound source is chosen in
	 * TimeSignalEdit, so OK only closes the list. Unlike ChargedSoundTtsList it does not store
	 * preset_sound_id = -1: NotifySetting.load treats -1 as a legacy value and would replace the
	 * stored preset range with the old sound_start/sound_end.
	 */
	@Override
	public void onTTSOk(View v) {
		finish();
	}
}
