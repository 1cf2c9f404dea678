/*
 * Lists the files whose names end in one of the configured suffixes, and hands the path the user
 * picks to FileListCallback. onCreate locks the orientation, shows a cancellable spinner and
 * starts run on a worker thread. run fills an ArrayAdapter from a SharedPreferences cache, or from
 * a recursive scan of storage when the cache is empty, then posts to the UI thread to attach the
 * adapter. filePathList holds the paths in the same order as the adapter's names, so a clicked row
 * indexes it. A fresh scan is written back to the cache through FileListCache and commit.
 */
package meltero.bearsleftover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FileList extends Activity implements Runnable {
	/**
	 * Static, so it is shared by every instance; requestReload sets it and only clearCache clears
	 * it, which makes the next run discard the stored list and rescan.
	 */
	private static boolean reload_request;
	private ProgressDialog pd;
	private Thread bgThread;
	private ArrayAdapter<String> adapter;
	private ListView listView;

	private final String C_NAME = "FL";
	/**
	 * Runs parallel to the adapter, so index i holds the path of the i-th displayed name.
	 */
	private String[] filePathList;
	private List<File> targetFiles;
	/**
	 * searchFiles increments this during a scan and loadCacheToList sets it from the cache; the
	 * click handler ignores taps while it is zero.
	 */
	private int fileCount = 0;

	/**
	 * Created during construction on the UI thread, so runnables posted from the worker thread run
	 * there.
	 */
	private Handler handler = new Handler();

	/**
	 * The default single empty suffix matches every file, since endsWith("") is always true.
	 */
	private String[] exts = { "" };
	FileListCache fileListCache = new FileListCache();

	public void setSearchExt(String[] exts) {
		this.exts = exts;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);

		// The current orientation stays fixed for the activity: landscape may still flip between
		// the two landscape sides by sensor, anything else becomes portrait, and a failure falls
		// back to portrait.
		Configuration config = getResources().getConfiguration();
		try {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// 非同期タスクでファイルを探す
		try {
			if (bgThread == null) {
				pd = new ProgressDialog(FileList.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430 \u043f\u043e\u0434\u043e\u0436\u0434\u0438\u0442\u0435...");
				// The negative button calls cancel, so it reaches this same listener; a run
				// already past its opening check still completes and posts its UI update.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (bgThread != null) {
							finish();
							bgThread = null;
						}
					}
				});
				pd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});

				pd.setCanceledOnTouchOutside(false);
				pd.show();
				bgThread = new Thread(this);
				if (bgThread != null) {
					bgThread.start();
				} else {
					finish();
				}
			}
		} catch (Exception ex) {
			finish();
		}
	}

	/** 非同期タスクリスト検索 */
	public void run() {
		// bgThread is null when onStop or a cancel cleared it before the thread got here; the
		// activity then finishes, but the posted UI update below still runs.
		if (bgThread != null) {
			Log.i("file search", "start");
			// The adapter is filled on this worker thread and is only attached to the ListView
			// inside the posted runnable.
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
			// Clearing first empties the stored lists, so loadCacheToList returns 0 and a full
			// scan follows.
			if (reload_request) {
				clearCache();
			}
			if (loadCacheToList() == 0) {
				loadFilesToList();
			}
			Log.i("file search", "end");
		} else {
			Log.e("file search", "start bgThread=NULL");
			finish();
		}

		// 画面スレッド
		handler.post(new Runnable() {
			public void run() {
				pd.dismiss();
				listView = (ListView) findViewById(R.id.FILE_LIST_ID);
				listView.setAdapter(FileList.this.adapter);
				listView.setOnItemClickListener(new ListView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// ArrayAdapter reports each row's position as its id, so id indexes
						// filePathList directly.
						if (fileCount > 0) {
							FileListCallback.call(filePathList[(int) id]);
						}
					}
				});
			}
		});
	}

	/** 指定した拡張子のファイルを検索する */
	@SuppressLint("InlinedApi")
	void loadFilesToList() {
		String PATH = "";
		targetFiles = new ArrayList<File>();
		int cnt = 0;
		fileCount = 0;
		try {
			// Level 5 returns the first mounted vold path; if none qualifies, level 6 substitutes
			// the first entry of that path's top-level directory. Any exception, including a
			// missing vold.fstab, is only logged.
			PATH = this.getMount_sd(5);
			if (PATH != null) {
				searchFiles(new File(PATH));
			} else {
				PATH = this.getMount_sd(6);
				searchFiles(new File(PATH));
			}
		} catch (Exception ex) {
			Log.e("getMount_sd", "exception PATH=" + PATH);
		}

		// Kept so the primary-storage scan below can skip a directory that was already searched.
		String mountPath = PATH;
		try {
			// Primary external storage is scanned as well, unless it is the mount path already
			// scanned. Its hits are appended after those of the mount path.
			PATH = Environment.getExternalStorageDirectory().getPath();
			if (PATH != null && !PATH.equals(mountPath)) {
				searchFiles(new File(PATH));
			}
		} catch (Exception ex) {
			Log.e("getExternalStorage", "exception PATH=" + PATH);
		}

		// fileCount equals targetFiles.size() here, so each cnt from 0 to fileCount-1 has a slot.
		filePathList = new String[fileCount];
		for (File file : targetFiles) {
			addList(true, cnt, file.getPath(), file.getName());
			++cnt;
		}

		FileListCallback.complete(cnt);
		commit();
	}

	/** リストキャッシュ読み込み */
	int loadCacheToList() {
		SharedPreferences sp = getBaseContext().getSharedPreferences(getBaseContext().getPackageName(),
				Context.MODE_PRIVATE);

		// Both keys are built from cacheName, so lists stored under different names stay separate.
		String pathList = sp.getString(fileListCache.cacheName + "Path", "");
		String nameList = sp.getString(fileListCache.cacheName + "Name", "");
		fileCount = 0;

		if (!pathList.isEmpty()) {
			// Entries end with '*' and split drops the trailing empty field: "a/x.mp3*b/y.mp3*"
			// gives two paths, and the names string splits the same way.
			String[] pathSplit = pathList.split("\\*");
			String[] nameSplit = nameList.split("\\*");
			fileCount = pathSplit.length;
			filePathList = new String[fileCount];
			for (int i = 0; i < fileCount; ++i) {
				// Passing false keeps entries read from the cache from being appended to
				// fileListCache again.
				addList(false, i, pathSplit[i], nameSplit[i]);
			}
			FileListCallback.complete(fileCount);
			return fileCount;
		}
		return 0;
	}

	/** キャッシュした最新の更新内容をコミット */
	void commit() {
		SharedPreferences.Editor spe = getBaseContext().getSharedPreferences(getBaseContext().getPackageName(),
				Context.MODE_PRIVATE).edit();

		spe.putString(fileListCache.cacheName + "Path", fileListCache.cacheDataPath);
		spe.putString(fileListCache.cacheName + "Name", fileListCache.cacheDataName);
		// commit writes synchronously on this worker thread, so the stored list is saved before
		// run posts its UI update.
		spe.commit();
		// Clearing afterwards keeps a later scan from appending to the entries just stored.
		fileListCache.clear();
	}

	/** リストの再読込を要求 */
	static public void requestReload() {
		reload_request = true;
	}

	/** リストのキャッシュファイル削除 */
	public void clearCache() {
		SharedPreferences.Editor spe = getBaseContext().getSharedPreferences(getBaseContext().getPackageName(),
				Context.MODE_PRIVATE).edit();
		spe.remove(fileListCache.cacheName + "Path");
		spe.remove(fileListCache.cacheName + "Name");
		spe.commit();
		reload_request = false;
		fileListCache.clear();
	}

	/**
	 * Takes effect only if it is called before run reads or writes the cache.
	 */
	void setCacheName(String name) {
		fileListCache.cacheName = name;
	}

	/** ファイルリストに追加 */
	void addList(boolean cacheWriteFrag, int cnt, String path, String name) {
		addFileNameToList(name);
		addPathToCache(cnt, path);
		if (cacheWriteFrag) {
			addPathNameToFileListCache(path, name);
		}
	}

	/** リスト用ファイル名追加 */
	void addFileNameToList(String name) {
		adapter.add(name);
	}

	/** キャッシュ用ファイルパス追加 */
	void addPathToCache(int cnt, String path) {
		filePathList[cnt] = path;
	}

	/** キャッシュファイルパス・ファイル名追加 */
	void addPathNameToFileListCache(String path, String name) {
		fileListCache.add(path, name);
	}

	/** 一致する拡張子ならtrue */
	private boolean isMatchExt(File file) {
		for (int i = 0; i < exts.length; ++i) {
			// Each suffix is also tried upper-cased, so ".mp3" matches "A.MP3", but a mixed case
			// such as "A.Mp3" matches neither form.
			if (file.getName().endsWith(exts[i]) || file.getName().endsWith(exts[i].toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	/** 再帰的なファイル抽出 */
	private void searchFiles(File directory) {
		// Skipping names that start with '.' prunes whole hidden directories as well as hidden
		// files.
		if (directory.getName().charAt(0) == '.')
			return;
		if (directory.isDirectory()) {
			File[] dirlist = directory.listFiles();
			// listFiles returns null when the directory cannot be read, which ends this branch.
			if (dirlist == null)
				return;
			for (File file : dirlist) {
				searchFiles(file);
			}
		} else {
			if (isMatchExt(directory)) {
				targetFiles.add(directory);
				++fileCount;
			}
		}
	}

	/**
	 * mountされている外部ストレージ パス取得
	 * 
	 * @return externalStorage
	 */
	private String getMount_sd(int level) {
		// Candidates are kept in file order without duplicates, and the removals below keep that
		// order, so the first survivor is returned.
		List<String> externalStorage = new ArrayList<String>();
		Scanner scanner = null;

		try {
			File vold = new File("/system/etc/vold.fstab");
			scanner = new Scanner(new FileInputStream(vold));
			while (scanner.hasNextLine()) {
				// 「dev_mount」「fuse_mount」で始まる行を取得
				final String line = scanner.nextLine();
				// Only these lines name mount points, and their third field is the path:
				// "dev_mount sdcard /mnt/sdcard auto" yields "/mnt/sdcard".
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					// タブを半角スペースに置換 → 半角スペースで分割
					String path = line.replaceAll("\t", " ").split(" ")[2];
					if (!externalStorage.contains(path)) {
						// From level 6 up, the path is replaced by the first entry listed in its
						// top-level directory, so "/mnt/sdcard" becomes whatever listFiles returns
						// first for "/mnt".
						if (6 <= level) {
							String directory = "/" + path.split("/")[1];
							File[] files = new File(directory).listFiles();
							path = files[0].getPath();
						}
						externalStorage.add(path);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// A missing vold.fstab surfaces as an unchecked exception, which loadFilesToList
			// catches and logs.
			throw new RuntimeException(e);
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		// 内部ストレージをフィルタアウト
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Built-in primary storage is dropped from the candidates, leaving only other storage.
			if (!Environment.isExternalStorageRemovable()) {
				externalStorage.remove(Environment.getExternalStorageDirectory().getPath());
			}
		}

		for (int i = 0; i < externalStorage.size(); i++) {
			if (!this.isMounted(externalStorage.get(i))) {
				// マウントされていないポイントを除外
				externalStorage.remove(i);
				// remove shifts later elements down, so i steps back to test the element that
				// moved into this slot.
				--i;
			}
		}
		// 複数のストレージがある場合、最初のポイントのみを受け取る
		return externalStorage.size() > 0 ? externalStorage.get(0) : null;
	}

	/**
	 * 指定したパス(mountpoint)の状態を調べる.<br>
	 * 
	 * @param mountpoint
	 *            調べるpath
	 * @return 指定したパスはマウントされている場合：true
	 */
	public boolean isMounted(String mountpoint) {
		Scanner scanner = null;
		try {
			File proc_mounts = new File("/proc/mounts");
			scanner = new Scanner(new FileInputStream(proc_mounts));
			while (scanner.hasNextLine()) {
				// This is a plain substring test, so any line containing the text in any field
				// counts as mounted.
				if (scanner.nextLine().contains(mountpoint)) {
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		return false;
	}

	public void onStop() {
		super.onStop();
		// A run that has not reached its check yet finishes the activity instead of scanning; a
		// scan already under way is not interrupted.
		bgThread = null;
	}

	/**
	 * Gathers freshly scanned paths and names as '*'-terminated strings until commit stores them
	 * in SharedPreferences and clears them.
	 */
	class FileListCache {
		public final char FILE_SPLIT_CHAR = '*';

		String cacheName = "cache";
		String cacheDataPath = "";
		String cacheDataName = "";
		int count = 0;

		void clear() {
			cacheDataPath = "";
			cacheDataName = "";
			count = 0;
		}

		void add(String path, String name) {
			cacheDataPath += path + FILE_SPLIT_CHAR;
			cacheDataName += name + FILE_SPLIT_CHAR;
			++count;
		}

		int getCount() {
			return count;
		}

	}
}
