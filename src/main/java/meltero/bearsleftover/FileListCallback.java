/*
 * Holds one static listener that FileList notifies with the number of listed files and with the
 * path the user picks; when no listener is registered, both notifications are dropped.
 */
package meltero.bearsleftover;

public class FileListCallback {
	private static Callback callback;

	static public interface Callback {
		// 抽出したファイル数を渡す
		public void completeList(int count);

		// ファイルが選択される
		public void selectedFile(String path);
	}

	/** コールバックメソッド登録 */
	static public void setCallback(Callback cb) {
		callback = cb;
	}

	static public void call(String path) {
		if (callback != null) {
			callback.selectedFile(path);
		}
	}

	static public void complete(int count) {
		if (callback != null) {
			callback.completeList(count);
		}
	}
}
