package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.speech.tts.TextToSpeech;
import java.util.Locale;
public class Tts {
    public Tts(Context context, TextToSpeech.OnInitListener listener) { }
    public static void onInit(Context context, Tts tts, int status) { }
    public void speak(String text) { }
    public void stop() { }
    public void destroy() { }
    public void setLocale(Locale locale) { }
}
