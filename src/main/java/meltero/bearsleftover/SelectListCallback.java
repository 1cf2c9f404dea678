/*
 * Single static slot linking a list tap to one registered receiver; a call with none registered
 * does nothing.
 */
package meltero.bearsleftover;

public class SelectListCallback {
    public interface Callback {
		void selectedFile(int id);
	}
	private static Callback callback;

    /**
     * Replaces any earlier receiver; only the last one registered gets calls.
     */
    static public void setCallback(Callback callback) {
		SelectListCallback.callback = callback;
	}
    static public void call(int id) {
		if(callback!=null){
			callback.selectedFile(id);
		}
	}
}
