/*
 * Lets the user pick and preview the sound played for the charged notification: a preset, a sound
 * file or text-to-speech. The choice lives in the CHARGED_NOTIFY slot of
 * DataBase.notify.param.data, and each change is saved with saveSound. Toggle buttons set which
 * source is active, while the buttons beside them open separate picker activities that report back
 * through the selectedPresetSound and selectedSoundFile callbacks registered in onCreate. onResume
 * re-reads the stored slot to refresh the title, interval and toggles, since the pickers change it
 * while this activity is paused.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class ChargedSoundEdit extends FragmentActivity implements
        PresetSoundListCallback.Callback, SoundFileListCallback.Callback, TextToSpeech.OnInitListener {

    /**
     * Static, so every onCreate replaces the player an earlier instance of this activity held.
     */
    static AudioPlayer audioPlayer;
    /**
     * Indexed by the ordinal of the stored set_type in onResume and onToggle, so its order must
     * follow the order of NOTIFY_SOUND_SOURCE_TYPE's constants.
     */
    final int[] SELECT_LIST = {
            R.id.time_signal_preset_tb,
            R.id.time_signal_sound_file_tb,
            R.id.time_signal_tts_tb};
    AdView adView;
    LinearLayout mainLayout;
    Tts tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioPlayer = new AudioPlayer();
        setContentView(R.layout.notify_charged_sound_edit_main);
        // The pickers run as their own activities, so their results arrive through these
        // registered callbacks.
        SoundFileListCallback.setCallback(this);
        PresetSoundListCallback.setCallback(this);
        initTTS();
        // For authorized users the ad view is only hidden, and the adView field stays null, so the
        // later pause, resume and destroy calls skip the ad.
        if (Billing.isAuthorized()) {
            AdView adView = (AdView) findViewById(R.id.ad);
            adView.setVisibility(View.GONE);
        } else {
            startAd();
        }
    }

    void startAd() {
        adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        if (tts != null) tts.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any preview so it does not keep sounding after the screen is left.
        stopSound();
        if (adView != null) adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // Re-reads the stored choice, because a picker activity may have changed it while this one
        // was paused.
        initSoundText();
        setChecked(SELECT_LIST[getSourceType().ordinal()]);
        reloadTtsLanguage();
        setBackgroundColor(Color.BLACK);
    }

    void setBackgroundColor(int color) {
        mainLayout = (LinearLayout) findViewById(R.id.notify_charged_sound_edit_main_ll);
        if (mainLayout != null) {
            mainLayout.setBackgroundColor(color);
        }
    }

    /**
     * Offers two entries: the plain sound file list, and the same list after
     * SoundFileList.requestReload(). Authorization is read once when the list opens and checked
     * again on each click.
     */
    public void onSelectChargedSoundFile() {
        final boolean complete = Billing.isAuthorized();
        OriginalList list = new OriginalList();
        final View.OnClickListener o = new View.OnClickListener() {
            public void onClick(View v) {
                int idx = v.getId();
                if (!complete) {
                    showMessage(getString(R.string.purchase_sound));
                    return;
                }
                // Id 1 matches the second entry of the array passed below, the reload entry.
                if (idx == 1) SoundFileList.requestReload();
                Intent intent = new Intent(getBaseContext(), SoundFileList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intent);
            }
        };
        list.open(this, 0, 0, new String[]{getString(R.string.sound_file), getString(R.string.sound_file) + "(" + getString(R.string.reload) + ")"}, o);
    }

    void showMessage(String text) {
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(text);
        ad.create().show();
    }

    @Override
    public void selectedPresetSound(int id, int startTime, int endTime) {
        Log.d("from PresetSoundList:", id + ":" + startTime + ":" + endTime);
        // Stores the preset's id and range and marks the preset as the active source, then
        // persists only the charged slot.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_start = startTime;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_end = endTime;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_sound_id = id;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].set_type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
    }

    @Override
    public void selectedSoundFile(String path, int startTime, int endTime) {
        Log.d("from SoundFileList:", path + ":" + startTime + ":" + endTime);
        // Same as selectedPresetSound but for a file path, whose range is kept apart from the
        // preset range.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].sound_path = path;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].file_start = startTime;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].file_end = endTime;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].set_type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE;
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
    }

    private NotifySetting.NOTIFY_SOUND_SOURCE_TYPE getSourceType() {
        return DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].set_type;
    }

    void initSoundText() {
        NotifySetting.NOTIFY_SOUND_SOURCE_TYPE s = getSourceType();
        if (s == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            setSoundText(
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].sound_path,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].file_start,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].file_end);
        } else if (s == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH) {
            setSoundText();
        } else {
            setSoundText(
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_sound_id,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_start,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].preset_end);
        }
    }

    /**
     * Start and end are seconds shown as mm:ss; for example start 75 and end 130 give "01:15 -
     * 02:10".
     */
    void setSoundText(int id, int start, int end) {
        TextView title = (TextView) findViewById(R.id.charged_notify_title);
        title.setText(RawList.getTitle(id));
        TextView interval = (TextView) findViewById(R.id.charged_notify_interval);
        int s_min = start / 60;
        int e_min = end / 60;
        interval.setText(String.format("%02d:%02d - %02d:%02d", s_min, start - s_min * 60, e_min, end - e_min * 60));
    }

    void setSoundText(String path, int start, int end) {
        TextView title = (TextView) findViewById(R.id.charged_notify_title);
        title.setText(SoundFileList.getTitle(path));
        TextView interval = (TextView) findViewById(R.id.charged_notify_interval);
        int s_min = start / 60;
        int e_min = end / 60;
        interval.setText(String.format("%02d:%02d - %02d:%02d", s_min, start - s_min * 60, e_min, end - e_min * 60));
    }

    void setSoundText() {
        TextView title = (TextView) findViewById(R.id.charged_notify_title);
        title.setText(R.string.text_to_speech);
        TextView interval = (TextView) findViewById(R.id.charged_notify_interval);
        interval.setText("");
    }

    public void onSoundChargedPlay(View v) {
        playSound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal());
    }

    public void onSoundChargedStop(View v) {
        stopSound();
    }

    /**
     * The source type is always read from the charged slot, so index should be that slot's
     * ordinal, as onSoundChargedPlay passes it.
     */
    void playSound(int index) {
        // Stops any earlier preview first so two sounds never overlap.
        stopSound();
        int error = AudioPlayer.error_code.NO_ERROR.ordinal();
        if (getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            error = audioPlayer.create(DataBase.notify.param.data[index].sound_path, AudioManager.STREAM_MUSIC);
        } else if (getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND) {
            error = audioPlayer.create(this, DataBase.notify.param.data[index].preset_sound_id, AudioManager.STREAM_MUSIC);
        } else {
            // Text-to-speech speaks the first text and returns, with no trim range and no fallback
            // sound.
            tts.speak(DataBase.notify.param.data[index].tts_text[0]);
            return;
        }
        // If the chosen sound could not be loaded, the built-in alarm is loaded instead, and the
        // trim range below is still applied to it.
        if (error != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            error = audioPlayer.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        }
        // Volume keys are pointed at the alarm stream, although the sound was created on the music
        // stream.
        audioPlayer.setVolumeButtonStream(this, AudioManager.STREAM_ALARM);
        int trim_start = 0;
        int trim_end = 0;
        if (getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            trim_start = DataBase.notify.param.data[index].file_start;
            trim_end = DataBase.notify.param.data[index].file_end;
        } else {
            trim_start = DataBase.notify.param.data[index].preset_start;
            trim_end = DataBase.notify.param.data[index].preset_end;
        }
        int start = 0;
        int length = 0;
        // The range may be stored in either order, and the smaller value is always the start. For
        // example, trim_start=30 and trim_end=10 gives start 10 and length 20, so
        // play(false, 10000, 20000). Equal values, including both 0, play the whole sound.
        if (trim_start < trim_end) {
            start = trim_start;
            length = trim_end - trim_start;
        } else if (trim_start > trim_end) {
            start = trim_end;
            length = trim_start - trim_end;
        } else {
            error = audioPlayer.play(false);
            if (error != AudioPlayer.error_code.NO_ERROR.ordinal()) backupAlarmSound();
            return;
        }
        // Stored values are seconds and play takes milliseconds.
        error = audioPlayer.play(false, start * 1000, length * 1000);
        if (error != AudioPlayer.error_code.NO_ERROR.ordinal()) backupAlarmSound();
    }

    /**
     * Plays the built-in alarm whole, and ignores any error from it.
     */
    void backupAlarmSound() {
        audioPlayer.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        audioPlayer.play(false);
    }

    /**
     * Both are null-checked because this also runs from onPause.
     */
    void stopSound() {
        if (tts != null) tts.stop();
        if (audioPlayer != null) audioPlayer.stop();
    }

    public void onTimeSignal(View v) {
        setTimeSignalSelect(v.getId());
    }

    public void onTimeSignalPresetSound(View v) {
        Intent intent = new Intent(getBaseContext(), RawList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    public void onTimeSignalSoundFile(View v) {
        onSelectChargedSoundFile();
    }

    /**
     * The pressed toggle is checked at once, and may be switched back below when the choice is
     * refused.
     */
    public void onToggle(View v) {
        stopSound();
        boolean complete = Billing.isAuthorized();
        int idx = v.getId();
        NotifySetting.NOTIFY_SOUND_SOURCE_TYPE type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        setChecked(idx);
        if (idx == R.id.time_signal_preset_tb) type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        else if (idx == R.id.time_signal_tts_tb) type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH;
        else if (idx == R.id.time_signal_sound_file_tb) {
            if (!complete) {
                showMessage(getString(R.string.purchase_sound));
                // Without authorization the toggles go back to the stored source and nothing is
                // saved.
                setChecked(SELECT_LIST[getSourceType().ordinal()]);
                return;
            }
            // compareTo against the empty string gives the path's length, so 0 means no file has
            // been chosen yet.
            int length = DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].sound_path.compareTo("");
            if (length == 0) {
                // With no file chosen, the preset toggle is checked and the file chooser opens,
                // while the stored source type is left unchanged.
                setChecked(R.id.time_signal_preset_tb);
                onSelectChargedSoundFile();
                return;
            }
            type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE;
        }
        // Persists the new source and refreshes the title and interval for it.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].set_type = type;
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
        initSoundText();
    }

    /**
     * Checks only the toggle whose id matches, so the three behave as one group; an id not in the
     * list unchecks all of them.
     */
    private void setChecked(int id) {
        for (int i = 0; i < SELECT_LIST.length; i++) {
            ToggleButton tb = (ToggleButton) findViewById(SELECT_LIST[i]);
            tb.setChecked(id == SELECT_LIST[i]);
        }
    }

    /**
     * Opens the editor that belongs to the pressed button; the sound file entry is gated by
     * authorization here as well as in the list.
     */
    private void setTimeSignalSelect(int idx) {
        boolean complete = Billing.isAuthorized();
        if (idx == R.id.time_signal_preset_btn) {
            Intent intent = new Intent(getBaseContext(), RawList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);
        } else if (idx == R.id.time_signal_tts_btn) {
            Intent intent = new Intent(getBaseContext(), ChargedSoundTtsList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);
        } else if (idx == R.id.time_signal_sound_file_btn) {
            if (!complete) {
                showMessage(getString(R.string.purchase_sound));
                return;
            }
            onSelectChargedSoundFile();
        }

    }

    // TTS
    @Override
    public void onInit(int status) {
        Tts.onInit(getBaseContext(), tts, status);
    }

    /**
     * Creates the engine once; this activity is its listener, and onInit is called back when it is
     * ready.
     */
    private void initTTS() {
        if (tts == null) {
            tts = new Tts(this, this);
        }
    }

    private void reloadTtsLanguage() {
        // Only the stored language is applied here, and the stored country is not used.
        Locale loc = new Locale(DataBase.common.param.data.tts_locale_language);
        if (tts != null) tts.setLocale(loc);
    }

    public void customizedTts() {
    }
}
