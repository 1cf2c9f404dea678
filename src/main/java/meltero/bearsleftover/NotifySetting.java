/*
 * Keeps the time-signal and charge-complete sound settings in memory and stores them in the app's
 * private SharedPreferences under keys prefixed "Notify" plus the type's ordinal. The constructor
 * opens the preference file and creates one Data slot per type; load must then fill those slots,
 * supplying defaults and moving older sound_start/sound_end values into the file or preset ranges,
 * before callers read them. The narrow save methods write only the fields they cover and commit,
 * save writes every stored field, and getSettingDataText turns the same data into one
 * "$"-separated string. A single Editor is shared by every save path.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifySetting {

	/**
	 * TYPE_NUM only counts the types: its ordinal, 2, sizes data and bounds every loop, so real
	 * types must stay ahead of it.
	 */
	enum NOTIFY_SOUND_TYPE{
		TIME_SIGNAL,
		CHARGED_NOTIFY,
		TYPE_NUM,
	}
	public final int NOTIFY_TYPE_NUM = NOTIFY_SOUND_TYPE.TYPE_NUM.ordinal();
	/**
	 * Saved as ordinals, so reordering these constants changes what stored values mean.
	 */
	enum NOTIFY_SOUND_SOURCE_TYPE{
		PRESET_SOUND,
		SOUND_FILE,
		TEXT_TO_SPEECH,
	}
	SharedPreferences sp;
	SharedPreferences.Editor edit;

	public Notify param;

	class Notify {
		public class Data{

			NOTIFY_SOUND_SOURCE_TYPE	set_type;
			String	sound_path;
			String[]tts_text;
			int		sound_start;
			int		sound_end;
			int		preset_sound_id;

			int		file_start;
			int		file_end;
			int		preset_start;
			int		preset_end;
            boolean enable;
		}
		/**
		 * Indexed by NOTIFY_SOUND_TYPE ordinal.
		 */
		public Data[] 	data = new Data[NOTIFY_TYPE_NUM];

		Notify(){
			int i;
			for(i=0;i<NOTIFY_TYPE_NUM;i++){
				data[i] = new Data();
			}
			//TTS文字列の領域を用意しておく
			data[NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].tts_text = new String[24];
			// The time signal gets 24 text slots, one for each entry of TIME_SIGNAL_TTS_DEFAULT.
			for(i=0;i<24;i++){
				data[NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].tts_text[i] = new String();
			}
			// The charge notice has a single slot, so every loop over tts_text has to stop after
			// index 0 for this type.
			data[NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].tts_text = new String[1];
			data[NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].tts_text[0] = new String();
		}
		public void saveTtsText(NOTIFY_SOUND_TYPE notify_type){
			String key_p;
			int type_num = notify_type.ordinal();
			int i;
			int tts_count;

			//keyの接頭子生成
			key_p="Notify"+type_num;

			//TTS文字列
			tts_count = 1;
			// The count must match the array length; for TIME_SIGNAL the keys run Notify0tts_text0
			// to Notify0tts_text23.
			if(notify_type==NOTIFY_SOUND_TYPE.TIME_SIGNAL){
				tts_count = 24;
			}
			for(i=0; i<tts_count; i++){
				edit.putString(key_p+"tts_text"+i, data[type_num].tts_text[i]);
			}

			edit.commit();
		}
		public void saveEnable(NOTIFY_SOUND_TYPE notify_type){
			String key_p;
			int type_num = notify_type.ordinal();
			String key;

			//keyの接頭子生成
			key_p="Notify"+type_num;

			//再生有無を保存
			key=key_p+"enable";
			// Writes only the flag; sound fields and texts are untouched.
			edit.putBoolean(key,data[type_num].enable);

			edit.commit();
		}
		//設定値の保存
		public void saveSound(NOTIFY_SOUND_TYPE notify_type){
			String key_p;
			int type_num = notify_type.ordinal();
			String key;

			//keyの接頭子生成
			key_p="Notify"+type_num;
			//効果音の種類
			key=key_p+"set_type";
			// set_type must be set before this call, because its ordinal is taken.
			edit.putInt(key, data[type_num].set_type.ordinal());
			//サウンドファイルの保存先
			key=key_p+"sound_path";
			edit.putString(key, data[type_num].sound_path);
			//再生可能な区間
			key=key_p+"file_start";
			edit.putInt(key, data[type_num].file_start);
			key=key_p+"preset_start";
			edit.putInt(key, data[type_num].preset_start);
			key=key_p+"file_end";
			edit.putInt(key, data[type_num].file_end);
			key=key_p+"preset_end";
			edit.putInt(key, data[type_num].preset_end);
			//内部音源の種類
			key=key_p+"preset_sound_id";
			edit.putInt(key, data[type_num].preset_sound_id);

			edit.commit();
		}
		//起動時の設定値のロード
		public void load(Context context){
	        int i;
	        int tts_text_index;
			//keyの接頭子
	        String key_p;
	        String key;

			for( i = 0; i < NOTIFY_TYPE_NUM; i++ ){

				//keyの接頭子生成
				key_p="Notify"+i;
		        int pi_def = R.raw.set;//デフォルトの効果音
				int x_def = 0;//区間指定のデフォルト
		        if(i==NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()){
		        	//充電完了サウンドの設定
			        pi_def = R.raw.up;//デフォルトの効果音
					x_def = 2;//区間指定のデフォルト
		        }

				//効果音の種類
				key=key_p+"set_type";
				// The stored ordinal indexes values() directly, so a number outside 0 to 2 would
				// throw; without a key PRESET_SOUND is used.
				data[i].set_type=NOTIFY_SOUND_SOURCE_TYPE.values()[sp.getInt(key, NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND.ordinal())];
				//サウンドファイルの保存先
				key=key_p+"sound_path";
				data[i].sound_path=sp.getString(key, "");
				//内部音源の種類
				key=key_p+"preset_sound_id";
				data[i].preset_sound_id=sp.getInt(key, pi_def);
				//再生有無
				key=key_p+"enable";
				// Both notifications start disabled until the user turns them on.
				data[i].enable=sp.getBoolean(key, false);
				//TTS文字列
				for(tts_text_index=0; tts_text_index<24; tts_text_index++){
					// For the charge notice only key Notify1tts_text0 is read, defaulting to the
					// charging_completed string, and the loop breaks because its array holds one
					// slot.
					if(i==NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()){
						key=key_p+"tts_text"+0;
						data[i].tts_text[tts_text_index]=sp.getString(key, context.getString(R.string.charging_completed));
						break;
					}
					else{
						key=key_p+"tts_text"+tts_text_index;
						data[i].tts_text[tts_text_index]=sp.getString(key, context.getString(TIME_SIGNAL_TTS_DEFAULT[tts_text_index]));
					}
				}

				//再生可能な区間
				key=key_p+"file_start";
				data[i].file_start=sp.getInt(key, 0);
				key=key_p+"file_end";
				data[i].file_end=sp.getInt(key, x_def);
				key=key_p+"preset_start";
				data[i].preset_start=sp.getInt(key, 0);
				key=key_p+"preset_end";
				data[i].preset_end=sp.getInt(key, x_def);

				//sound_start/sound_end の値を file/preset の区間へ移す
				if(data[i].preset_sound_id==0 || data[i].preset_sound_id==-1){
					key=key_p+"sound_start";
					data[i].sound_start=sp.getInt(key, 0);
					key=key_p+"sound_end";
					data[i].sound_end=sp.getInt(key, x_def);
					if(data[i].preset_sound_id==0){
						data[i].file_start = data[i].sound_start;
						data[i].file_end = data[i].sound_end;
					}
					else{
						data[i].preset_start = data[i].sound_start;
						data[i].preset_end = data[i].sound_end;
					}
					data[i].preset_sound_id = pi_def;
				}
			}
	    }

	    //設定値文字列を生成
	    public String getSettingDataText(){
	        int i;
			String txt = "nty$";
			for( i=0; i<NOTIFY_TYPE_NUM; i++ ){

				txt += "sp"+data[i].sound_path + "$";
				// sound_start and sound_end hold values only when load took the conversion path
				// above; otherwise they keep 0.
				txt += "ss"+data[i].sound_start+"$";
				txt += "se"+data[i].sound_end+"$";
				txt += "pi"+data[i].preset_sound_id+"$";
				txt += "fs"+data[i].file_start+"$";
				txt += "fe"+data[i].file_end+"$";
				txt += "ps"+data[i].preset_start+"$";
				txt += "pe"+data[i].preset_end+"$";
				txt += "en"+data[i].enable+"$";

				int tts_text_index;
				// Gives 24 "tt" entries for the time signal and just one for the charge notice,
				// e.g. "nty$sp$ss0$...$tt...$".
				for( tts_text_index = 0; tts_text_index < 24; tts_text_index++ ){
					//CHARGED_NOTIFYは先頭のみ
					if(	i==NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal() &&
						tts_text_index > 0 ){
						//ループ離脱
						break;
					}
					txt += "tt"+data[i].tts_text[tts_text_index]+"$";
				}
			}
			return txt;
	    }

        public void save(){
            int i;
            int tts_text_index;
			//keyの接頭子
            String key_p;
            String key;

			for( i = 0; i < NOTIFY_TYPE_NUM; i++ ){

				//keyの接頭子生成
				key_p="Notify"+i;

				//効果音の種類
				edit.putInt(key_p+"set_type", data[i].set_type.ordinal());
				//サウンドファイルの保存先
				edit.putString(key_p+"sound_path", data[i].sound_path);
				//再生可能な区間
				edit.putInt(key_p+"file_start",data[i].file_start);
				edit.putInt(key_p+"preset_start", data[i].preset_start);
				edit.putInt(key_p+"file_end", data[i].file_end);
				edit.putInt(key_p+"preset_end", data[i].preset_end);
				//再生可能フラグ
				edit.putBoolean(key_p+"enable",data[i].enable);
				//内部音源の種類
				edit.putInt(key_p+"preset_sound_id", data[i].preset_sound_id);
				//TTS文字列
				for(tts_text_index=0; tts_text_index<24; tts_text_index++){
					if(	i==NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal() &&
						tts_text_index > 0 ){
						//ループ離脱
						break;
					}
					key=key_p+"tts_text"+tts_text_index;
					edit.putString(key, data[i].tts_text[tts_text_index]);
				}

				// Committed once per type inside the loop.
				edit.commit();
			}
        }
	}
	/**
	 * String resources used by load as default speech texts, one per time-signal slot.
	 */
	final int TIME_SIGNAL_TTS_DEFAULT [] = new int[] {
		R.string.STR_SPEAK_TEXT_0,R.string.STR_SPEAK_TEXT_1,R.string.STR_SPEAK_TEXT_2,R.string.STR_SPEAK_TEXT_3
		,R.string.STR_SPEAK_TEXT_4,R.string.STR_SPEAK_TEXT_5,R.string.STR_SPEAK_TEXT_6,R.string.STR_SPEAK_TEXT_7
		,R.string.STR_SPEAK_TEXT_8,R.string.STR_SPEAK_TEXT_9,R.string.STR_SPEAK_TEXT_10,R.string.STR_SPEAK_TEXT_11
		,R.string.STR_SPEAK_TEXT_12,R.string.STR_SPEAK_TEXT_13,R.string.STR_SPEAK_TEXT_14,R.string.STR_SPEAK_TEXT_15
		,R.string.STR_SPEAK_TEXT_16,R.string.STR_SPEAK_TEXT_17,R.string.STR_SPEAK_TEXT_18,R.string.STR_SPEAK_TEXT_19
		,R.string.STR_SPEAK_TEXT_20,R.string.STR_SPEAK_TEXT_21,R.string.STR_SPEAK_TEXT_22,R.string.STR_SPEAK_TEXT_23
	};

	 NotifySetting(Context context) {
		// The preference file is named after the package, so every instance reads and writes the
		// same store.
		sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		edit = sp.edit();
		// Built after sp and edit, which the Notify methods use for every load and save.
		param = new Notify();
	}
	 void save(){
		 param.save();
	 }
	 void load(Context context){
		 param.load(context);
	 }
}
