/*
 * Screen that lets the user switch the hourly time-signal and charge-complete sounds on or off,
 * open their detail editors, and pick text-to-speech options. Toggle states are read from the
 * shared DataBase.notify settings in onResume, and each toggle click writes its one flag back and
 * persists it at once. A banner ad is loaded unless Billing reports the user authorized, and the
 * ad follows the activity's pause, resume and destroy. The TTS button opens a three-entry list
 * leading to the system speech settings, the engine install page, or a second list that stores the
 * speech locale.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import meltero.bearsleftover.NotifySetting.NOTIFY_SOUND_TYPE;

public class NotifyEdit extends FragmentActivity {

	LinearLayout mainLayout;
	AdView adView;
	/**
	 * Index 0 stands for English with country US and index 1 for the device default locale;
	 * openTtsLanguage and getTtsLanguageItemIndex rely on this same order.
	 */
	String[] items_tts_language={
			Locale.ENGLISH.getDisplayName(),
			Locale.getDefault().getDisplayName(),
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_edit_main);

		// When authorized the ad view is only hidden and adView stays null, so the null checks in
		// onPause, onResume and onDestroy skip all ad calls.
		if(Billing.isAuthorized()){
			AdView ad = (AdView) findViewById(R.id.ad_large);
	        ad.setVisibility(View.GONE);
		}else{
        	startAd();
		}
	}

	//広告
    void startAd(){
		adView = (AdView) findViewById(R.id.ad_large);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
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
	    // Pause the AdView.
	    if (adView != null) {
	    	adView.pause();
	    }
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    //初期化
	    ToggleButton tb;
	    // The toggles are refreshed here rather than in onCreate, so coming back from another
	    // screen shows the flags as currently held in DataBase.
	    tb = (ToggleButton)findViewById(R.id.time_signal_tb);
	    tb.setChecked(DataBase.notify.param.data[NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].enable);

	    tb = (ToggleButton)findViewById(R.id.charge_sound_tb);
	    tb.setChecked(DataBase.notify.param.data[NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].enable);

	    // Resume the AdView.
	    if (adView != null) {
	    	adView.resume();
	    }
	    setBackgroundColor(Color.BLACK);
	}
	//背景色の設定
	void setBackgroundColor(int color){
		mainLayout = (LinearLayout) findViewById(R.id.notify_edit_main_ll);
		// A layout without this view is tolerated; the color is then simply not applied.
		if( mainLayout != null ) {
			mainLayout.setBackgroundColor(color);
		}
	}

	//時報の設定ボタン押下
	public void onTimeSignalSound(View view){
		Intent intent = new Intent(this, TimeSignalEdit.class);
		startActivity(intent);
	}
	//充電完了の効果音の設定ボタン押下
	public void onChargingCompletedSound(View view){
		Intent intent = new Intent(this, ChargedSoundEdit.class);
		startActivity(intent);
	}
	//充電完了の効果音の有効無効設定
	public void onChargedNotifyEnable(View view){
	    ToggleButton tb = (ToggleButton)findViewById(R.id.charge_sound_tb);
	    // The flag goes into the shared array first, because saveEnable reads it from there; for
	    // CHARGED_NOTIFY (ordinal 1) the key written is "Notify1enable".
	    DataBase.notify.param.data[NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].enable=tb.isChecked();
	    DataBase.notify.param.saveEnable(NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
	}
	//時報の有効無効設定
	public void onTimeSignalEnable(View view){
	    ToggleButton tb = (ToggleButton)findViewById(R.id.time_signal_tb);
	    DataBase.notify.param.data[NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].enable=tb.isChecked();
	    DataBase.notify.param.saveEnable(NOTIFY_SOUND_TYPE.TIME_SIGNAL);
	}

	//TTSの設定ボタン押下
	public void onOpenTTSSetting(View view){
		Context context = view.getContext();
		openTtsOption(context);
	}
    private void openTtsOption(Context context)
    {
    	OriginalList orlList=new OriginalList();
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick( View view)
			{
				// The clicked view's id is compared with the position of the three labels passed
				// to open below: 0 system settings, 1 engine install, 2 language.
				int id = view.getId();
				if(id==0){
					openTtsSetting();
				}
				else if(id==1){
					openTtsDownload(view.getContext());
				}
				else if(id==2){
					openTtsLanguage(view.getContext());
				}
			}
		};
		// The third label carries the current choice, e.g. "[English]" appended when the stored
		// locale is en with country US.
		orlList.open(context
				,R.string.tts_system_setting
				,0
				,new String[]{
					getString(R.string.tts_os_setting)
					,getString(R.string.tts_install)
					,getString(R.string.tts_language)+" ["+items_tts_language[getTtsLanguageItemIndex()]+"]"
				}
				,listener);
    }
    int getTtsLanguageItemIndex(){
    	// Only the exact pair US and en maps to index 0; any other stored pair is shown with the
    	// device-default label.
    	if(	DataBase.common.param.data.tts_locale_country.compareTo("US") == 0
    		&& DataBase.common.param.data.tts_locale_language.compareTo(Locale.ENGLISH.getLanguage()) == 0){
    		return 0;
    	}
    	return 1;
    }
    void openTtsLanguage(Context context){
    	OriginalList orlList=new OriginalList();
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick( View view)
			{
				int id = view.getId();
				// Item 0 stores a fixed en-US locale, item 1 copies the device default's country
				// and language at the moment of the click.
				if(id==0){
					DataBase.common.param.data.tts_locale_country = "US";
					DataBase.common.param.data.tts_locale_language = Locale.ENGLISH.getLanguage();
				}
				else if(id==1){
					DataBase.common.param.data.tts_locale_country = Locale.getDefault().getCountry();
					DataBase.common.param.data.tts_locale_language = Locale.getDefault().getLanguage();
				}
				// Runs for every click, so an id other than 0 or 1 just re-saves the unchanged
				// locale.
				DataBase.common.param.saveTtsLocale();
			}
		};
		orlList.open(context
				,R.string.tts_setting
				,0
				,items_tts_language
				,listener);
    }

     // 音声出力設定画面を開く
    private void openTtsSetting(){
    	//ディフォルト起動アクション設定
    	Intent i = new Intent();
    	// Launched as an implicit action; if starting it throws, the catch swallows the error and
    	// the button does nothing.
    	i.setAction("com.android.settings.TTS_SETTINGS");
    	try {
    		startActivity(i);
    	} catch (Exception e) {
    		/* ignore */
    	}
    }

    // 音声出力エンジンをインストールする画面を開く
    public void openTtsDownload(Context context){
    	// Started from the clicked view's context rather than the activity.
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.tts"));
    	context.startActivity(i);
    }
}
