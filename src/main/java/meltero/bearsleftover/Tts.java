package meltero.bearsleftover;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

/**
 * Wraps TextToSpeech. The engine reports its start to the listener passed in (the activity), which
 * hands the status on to the static onInit. A locale set before that is kept and applied once the
 * engine is ready. speak, stop and destroy may be called at any time; before the engine is ready
 * TextToSpeech itself ignores them.
 */
public class Tts {

	private TextToSpeech tts;
	private Locale locale;
	private boolean ready = false;

	public Tts(Context context, TextToSpeech.OnInitListener listener) {
		tts = new TextToSpeech(context, listener);
	}

	/**
	 * tts is null when the engine fails from inside the TextToSpeech constructor, before the
	 * caller has stored the new Tts.
	 */
	public static void onInit(Context context, Tts tts, int status) {
		if (status == TextToSpeech.SUCCESS) {
			if (tts != null) tts.onReady();
		} else {
			Toast.makeText(context, R.string.tts_init_error, Toast.LENGTH_LONG).show();
		}
	}

	private void onReady() {
		ready = true;
		if (locale != null) tts.setLanguage(locale);
	}

	/**
	 * Speech already in progress is cut off by the new text.
	 */
	public void speak(String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
		} else {
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	public void stop() {
		tts.stop();
	}

	public void destroy() {
		ready = false;
		tts.shutdown();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		if (ready) tts.setLanguage(locale);
	}
}
