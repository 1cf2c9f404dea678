/*
 * Holds one static receiver for the color chosen in ColorPicker; call forwards to it only when one
 * is registered.
 */
package meltero.bearsleftover;

public class ColorPickerCallback {
	private static Callback callback;
	
	public static void setCallback(Callback callback) {
		ColorPickerCallback.callback = callback;
	}

	public static void call(int color) {
		if (callback != null) {
			callback.setColorPicker(color);
		}
	}
	
	public interface Callback {
		public void setColorPicker(int color);
	}
}
