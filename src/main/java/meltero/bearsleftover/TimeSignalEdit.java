/*
 * Edits the time-signal sound. The source is a preset sound, an audio file trimmed to a range, or
 * text-to-speech reading a text for the current hour. Three toggle buttons pick the source type,
 * which is stored in DataBase.notify.param.data at the TIME_SIGNAL index and saved. Picker
 * activities are launched from here; a sound file choice comes back through SoundFileListCallback
 * and a preset through selectedPresetSound, and both write the stored slot. onResume rebuilds the
 * title, range text, toggles and TTS language from that slot, so a choice made elsewhere shows on
 * return. Playback builds the player from the stored type, falls back to a bundled alarm on error,
 * and plays the trimmed range.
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

import java.util.Calendar;
import java.util.Locale;

public class TimeSignalEdit extends FragmentActivity implements    PresetSoundListCallback.Callback,
                                                                    SoundFileListCallback.Callback,
                                                                    TextToSpeech.OnInitListener{

    /**
     * Static and replaced on each onCreate. stopSound checks it for null before stopping.
     */
    static AudioPlayer ap;         //メインで一つのAudioPlayerを回す

    //AdMob
    AdView adView;

    LinearLayout ll;

    /**
     * Created in initTTS and destroyed in onDestroy. onInit is called back once the engine is
     * ready.
     */
    Tts tts;

                                    //トグルボタンに対するidの配列
    final int SELECT_LIST[] = {R.id.time_signal_preset_tb,
                                R.id.time_signal_sound_file_tb,
                                R.id.time_signal_tts_tb
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //メインで一つのAudioPlayerを回す
        ap = new AudioPlayer();

        setContentView(R.layout.notify_time_signal_edit_main);

        ///////////////////////////////////////////////////////////////////////
        //FileListから選曲するため、コールバックを受け取れるようにする////////////
        ///////////////////////////////////////////////////////////////////////
        SoundFileListCallback.setCallback(this);
        // The callback holders are static, so the most recently created instance receives later
        // choices.
        PresetSoundListCallback.setCallback(this);

        //TextToSpeechの初期化準備
        initTTS();

        //広告削除の課金をしていたら、レイアウトやコードを変えるのでなく、
        //GONEにしてしまうだけで、処理を弾く
        if(Billing.isAuthorized()) {
            // When purchased, the view is only hidden and adView stays null, so the ad calls in
            // onPause, onResume and onDestroy are skipped.
            AdView ad = (AdView) findViewById(R.id.ad);
        ad.setVisibility(View.GONE);
        }
        else {
            //AdMobの起動
            startAd();
        }

    }

    //AdMobの準備
    void startAd() {
        //広告Viewの取得
        adView = (AdView) this.findViewById(R.id.ad);
        //広告リクエストの作成と読み込み
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if(tts != null){
            tts.destroy();
        }
        // Ads and TTS are freed before the base class tears down the activity.
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        // Only calls the base class.
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //別の場所に移ると、自動的にテスト再生を停止する
        stopSound();

        if (adView != null) {
            // The ad is paused alongside the sound so it does not keep loading while hidden.
            adView.pause();
        }
    }

    /** Called each time the activity comes to the foreground.*/
    @Override
    protected void onResume() {
        // Runs after every return from a picker, so the stored choice is shown again. The toggles
        // are found by indexing SELECT_LIST with the source type's ordinal, so that enum must keep
        // the order preset, sound file, text-to-speech.
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        //選択されたものに合わせてテキストを変更する
        initSoundText();
        //選択されたものから判別し、リスト状態に反映する
        setChecked(SELECT_LIST[getSourceType().ordinal()]);

        //現在選択されている言語を設定
        reloadTtsLanguage();

        //背景を黒にセット
        setBackgroundColor(Color.BLACK);

    }

    //背景を設定
    void setBackgroundColor(int backgroundColor) {

        // Looked up on every call and skipped when the layout lacks the view.
        ll = (LinearLayout)findViewById(R.id.notify_time_signal_edit_main_ll);
        if(ll != null) {
            ll.setBackgroundColor(backgroundColor);
        }
    }

    //////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////
    //FileListからトリミング情報を取得
    ////サウンドファイルを選択
    public void onSelectTimeSignalSoundFile() {
        // Read once when the list opens, so a purchase made while it is showing is not seen by its
        // clicks.
        final boolean complete_purchased = Billing.isAuthorized();//買い物が完了しているか事前にチェック
        //一覧の作成
        OriginalList list = new OriginalList();
        //リスナーを用意
        View.OnClickListener onClickFolderReloadListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //クリックされたIDを取得
                int id = v.getId();

                //未購入のリロードなら処理を弾くのみ
                if(complete_purchased == false) {
                    // Without a purchase, every entry only shows the message and no list opens.
                    String res_str = TimeSignalEdit.this.getString(R.string.purchase_sound);
                    showMessage(res_str);
                    return;
                }

                //購入済みなら通常処理
                //１(キャッシュクリア)が選択されたら、キャッシュクリア
                if(id == 1) {
                    // id 1 is treated as the reload entry, so SoundFileList is asked to reload
                    // before it starts.
                    SoundFileList.requestReload();
                }

                //ディレクトリのリストを表示
                //Activityの作成と起動
                Intent intent = new Intent(getBaseContext(), SoundFileList.class);
                // Starting from the base context instead of an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intent);
            }
        };

        // Two entries, the plain sound-file list and the same label marked as reload.
        list.open(this, 0, 0, new String[]{this.getString(R.string.sound_file), this.getString(R.string.sound_file)+"("+this.getString(R.string.reload)+")"}, onClickFolderReloadListener);
    }

    //ダイアログを使う関数で共通
    void showMessage(String message) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setMessage(message);
        alertDlg.create().show();
    }

    //プリセットサウンドの選択後のコールバック
    @Override
    public void selectedPresetSound(int preset_sound_id, int preset_start, int preset_end) {
        Log.d("from PresetSoundList:",preset_sound_id+":"+preset_start+":"+preset_end);
        // The range, id and source type are written together and then saved in one saveSound call.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_start = preset_start;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_end = preset_end;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_sound_id = preset_sound_id;
        //リスト選択状態も同時にセット
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].set_type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        //プリセットがセットされたので、saveSoundでセーブ
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL);
    }

    //サウンドファイルの選択後のコールバック
    @Override
    public void selectedSoundFile(String sound_path, int file_start, int file_end) {
        Log.d("from SoundFileList:",sound_path+":"+file_start+":"+file_end);
        // The path and trimmed range from SoundFileList are stored, the type is switched to sound
        // file, and all of it is saved.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].sound_path = sound_path;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].file_start = file_start;
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].file_end = file_end;
        //リスト選択状態も同時にセット
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].set_type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE;
        //サウンドファイルがセットされたので、saveSoundでセーブ
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL);
    }
    //////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////

    private NotifySetting.NOTIFY_SOUND_SOURCE_TYPE getSourceType() {
        // The type lives in the time-signal slot of the shared notify settings.
        return DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].set_type;
    }

    //起動時、セット時に状態に合わせてサウンドの情報を表示する
    void initSoundText() {
        NotifySetting.NOTIFY_SOUND_SOURCE_TYPE type = getSourceType();

        // A sound file shows its metadata title and range, and text-to-speech shows a fixed label.
        // Any other type falls through to the preset display.
        if(type == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            setSoundText(DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].sound_path,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].file_start,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].file_end
            );
        }
        else if(type == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH) {
            setSoundText();
        }
        else {
            setSoundText(DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_sound_id,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_start,
                    DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].preset_end
            );
        }
    }
    //TextView表示用
    //プリセットサウンドを使う場合
    void setSoundText(int id, int start, int end) {

        TextView time_signal_title = (TextView)findViewById(R.id.time_signal_title);
        time_signal_title.setText(RawList.getTitle(id));

        TextView time_signal_interval = (TextView)findViewById(R.id.time_signal_interval);
        // Seconds become mm:ss, e.g. start 65 and end 125 give "01:05 - 02:05".
        int start_min = start/60;
        int end_min = end/60;
        String text = String.format("%02d:%02d - %02d:%02d",
                start_min, start-start_min*60,
                end_min, end-end_min*60);
        time_signal_interval.setText(text);
    }
    //SDカードからサウンドファイルを使う場合
    void setSoundText(String sound_path, int start, int end) {

        TextView time_signal_title = (TextView)findViewById(R.id.time_signal_title);
        // getTitle reads the file's metadata on every refresh, and falls back to the file name.
        time_signal_title.setText(SoundFileList.getTitle(sound_path));

        TextView time_signal_interval = (TextView)findViewById(R.id.time_signal_interval);
        int start_min = start/60;
        int end_min = end/60;
        String text = String.format("%02d:%02d - %02d:%02d",
                start_min, start-start_min*60,
                end_min, end-end_min*60);
        time_signal_interval.setText(text);
    }

    //TextToSpeechを使う場合
    void setSoundText() {
        TextView time_signal_title = (TextView)findViewById(R.id.time_signal_title);
        time_signal_title.setText(R.string.text_to_speech);
        TextView time_signal_interval = (TextView)findViewById(R.id.time_signal_interval);

        // Text-to-speech has no range, so the range text is cleared.
        time_signal_interval.setText("");
    }




    //それぞれの再生・停止
    public void onSoundTimeSignalPlay(View view) {
        // Plays the stored time-signal sound.
        playSound(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal());
    }
    public void onSoundTimeSignalStop(View view) {
        stopSound();
    }

    //サウンドタイプによって、スタートするまでの処理が微妙に異なるため、切り分けを行う
    void playSound(int sound_type) {
        // Stopped first so a new press never overlaps the previous sound.
        stopSound();


        //サウンドファイルから再生する場合
        int code = AudioPlayer.error_code.NO_ERROR.ordinal();
        // create returns an error code as an ordinal, compared with NO_ERROR below.
        if(getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            //createでファイルの指定とプレイヤーへの接続を行う
            code = ap.create(DataBase.notify.param.data[sound_type].sound_path, AudioManager.STREAM_MUSIC);
        }
        else if(getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND) {
            //createでファイルの指定とプレイヤーへの接続を行う
            code = ap.create(this, DataBase.notify.param.data[sound_type].preset_sound_id, AudioManager.STREAM_MUSIC);
        }
        //TextToSpeechで音声再生をする場合
        else {
            //現在の時刻に対応するテキストを読み上げる
            Calendar now = Calendar.getInstance();

            // tts_text is indexed by the hour from 0 to 23, so at 14:30 tts_text[14] is spoken.
            // The method returns here without touching the player.
            tts.speak(DataBase.notify.param.data[sound_type].tts_text[now.get(Calendar.HOUR_OF_DAY)]);

            return ;
        }

        // When the stored file or preset cannot be opened, the bundled alarm is loaded in its
        // place. The stored trim range is still applied to it.
        if(code != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            //ファイルが開けなかった場合は予備のアラーム音を用意する
            ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        }

        //音量ボタンの連動を忘れない
        ap.setVolumeButtonStream(this, AudioManager.STREAM_ALARM);

        //トリミング範囲を取得
        int trim_start;
        int trim_end;

        // File and preset sources keep separate trim ranges, so the one matching the type is used.
        if(getSourceType() == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE ) {

            trim_start = DataBase.notify.param.data[sound_type].file_start;
            trim_end = DataBase.notify.param.data[sound_type].file_end;
        }
        else {
            trim_start = DataBase.notify.param.data[sound_type].preset_start;
            trim_end = DataBase.notify.param.data[sound_type].preset_end;
        }

        int length;
        int start_time;
        //後でaudioPlser.playでstart_time*1000 を再生時間として渡すので、
        //ここでミリ秒にする必要はない
        if(trim_start < trim_end) {
            // Example: trim 30..90 plays 60 seconds starting at 0:30.
            start_time = trim_start;
            length = trim_end - trim_start;
        }
        else if(trim_start > trim_end) {
            // A reversed range is played the same way, e.g. 90..30 plays from 30 for 60 seconds.
            start_time = trim_end;
            length = trim_start - trim_end;
        }
        else {
            //上記でcreateしたのを、ここでそのまま再生
            code = ap.play(false);
            if(code != AudioPlayer.error_code.NO_ERROR.ordinal()) {
                //再生できなかった場合は予備のアラーム音を再生
                backupAlarmSound();
            }

            return ;
        }

        //上記でcreateしたのを、ここで再生
        code = ap.play(false, start_time*1000, length*1000);
        // If playback fails, the whole bundled alarm plays instead.
        if(code != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            //再生できなかった場合は予備のアラーム音を再生
            backupAlarmSound();
        }
    }

    //例外ファイル処理
    void backupAlarmSound(){
        // Replaces whatever was loaded with the bundled alarm and plays it from the start.
        ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        ap.play(false);
    }

    //サウンドをストップ
    void stopSound() {
        // Both outputs are stopped whatever the source type, since either may be sounding.
        if(tts != null) {
            //TextToSpeechの場合は、停止をすれば再生中の音声であっても停止する
            tts.stop();
        }
        if (ap != null ) {
            ap.stop();
        }
    }

    //時間信号選択
    public void onTimeSignalPresetSound(View view) {
        //プリセットサウンド一覧をListでクリック
        //Activityの作成と起動
        Intent intent = new Intent(getBaseContext(), RawList.class);
        // Same launch pattern as the sound file list, for the preset list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }
    public void onTimeSignalSoundFile(View view) {
        onSelectTimeSignalSoundFile();
    }

    public void onTimeSignal(View view) {
        //選択
        setTimeSignalSelect(view.getId());
    }


    //-----------------------
    // トグルボタンが押された時
    public void onToggle(View view) {
        //一度停止
        stopSound();

        //セットするのデフォルトはプリセットにしておく
        NotifySetting.NOTIFY_SOUND_SOURCE_TYPE set_snd_no = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        //課金が済んでいるか確認
        final boolean complete_purchased = Billing.isAuthorized();

        //押されたID
        int target_id = view.getId();

        //押されたものだけチェックする
        setChecked(target_id);


        //IDに応じて、ソースの種類を決める
        if (target_id == R.id.time_signal_preset_tb) {
            // The preset type is saved straight away, since a preset is always stored.
            set_snd_no = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
        }
        else if (target_id == R.id.time_signal_tts_tb) {
            // Switching to text-to-speech needs no picker and is saved at once.
            set_snd_no = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH;
        }
        else if (target_id == R.id.time_signal_sound_file_tb) {
            // Without a purchase, a message is shown and the toggles go back to the stored type.
            // Nothing is saved.
            if (complete_purchased == false) {
                String res_str = this.getString(R.string.purchase_sound);
                showMessage(res_str);

                //設定を元に戻す
                setChecked(SELECT_LIST[getSourceType().ordinal()]);
                return;
            }
            //今までにサウンドファイルを指定したかどうか
            if (DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].sound_path.compareTo("") != 0) {
                // A file was chosen earlier, so the toggle only switches the type back to it.
                set_snd_no = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE;
            }
            else {
                //プリセットの選択状態に戻し、サウンドファイルを選択させる
                setChecked(R.id.time_signal_preset_tb);
                // With no file yet, the preset toggle is shown and the file list opens. The type
                // changes only when selectedSoundFile later stores a file.
                onSelectTimeSignalSoundFile();
                return;
            }
        }

        // Reached only for a type that can be used now. It is saved at once and the text is
        // refreshed.
        DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].set_type = set_snd_no;

        //選択したソースのtypeを保存する
        DataBase.notify.param.saveSound(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL);

        //サウンドのテキストを反映する
        initSoundText();

    }


    //選択状態をチェックして表現する
    private void setChecked(int id) {
        // Exactly one toggle is checked, the one matching id. An id not in SELECT_LIST unchecks
        // all of them.
        for(int i = 0; i < SELECT_LIST.length; i++) {

            ToggleButton tb = (ToggleButton)findViewById(SELECT_LIST[i]);
            tb.setChecked(id == SELECT_LIST[i] ? true: false);

        }

    }






    /**
     * type is the id of the pressed button.
     */
    private void setTimeSignalSelect(int type) {
        //購入済みかどうか
        boolean isPurchased = Billing.isAuthorized();

        //押されたID
        int target_id = type;

        //プリセットサウンドが押された
        if (target_id == R.id.time_signal_preset_btn) {

            //プリセットサウンド一覧をListでクリック
            //Activityの作成と起動
            Intent intent = new Intent(getBaseContext(), RawList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);

        }
        else if (target_id == R.id.time_signal_tts_btn) {
            // Opens the list of hourly texts for text-to-speech.
            Intent intent = new Intent(getBaseContext(), TimeSignalTtsList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent);
        }
        //サウンドファイルが押された
        else if (target_id == R.id.time_signal_sound_file_btn){

            // The file list needs a purchase, so without one only the message is shown.
            if (isPurchased == false) {
                String res_str = this.getString(R.string.purchase_sound);
                showMessage(res_str);
                return ;
            }
            //定期的に時刻を教えるサウンドのサウンドファイル指定
            onSelectTimeSignalSoundFile();

        }
    }

    //TextToSpeechの初期化準備
    private void initTTS() {
        // Made once per activity. onCreate is the only caller.
        if(tts == null) {
            tts = new Tts(this, this);
        }
    }
    @Override
    public void onInit(int status) {
        //ステータスチェック
        Tts.onInit(getBaseContext(), tts, status);

    }

    //選択したロケールで更新
    private void reloadTtsLanguage() {
        // Built from the stored language code on each resume, so a language changed elsewhere is
        // picked up.
        Locale l = new Locale(DataBase.common.param.data.tts_locale_language);
        if(tts != null) {
            tts.setLocale(l);
        }
    }

}
