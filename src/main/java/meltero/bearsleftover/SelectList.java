/*
 * Base screen that shows a list of names and hands the tapped row's id to SelectListCallback. A
 * subclass must call setListItem before onCreate, because onCreate builds the adapter from those
 * items and locks the orientation to the one current at launch.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * ファイル選択画面.
 */
public class SelectList extends Activity {
	private ListView listView;
	private ArrayAdapter<String> adapter;
	private String items[];
	private final String C_NAME="FL";
	/**
	 * Copies the display names into items; only list_str is stored, since rows are identified by
	 * position.
	 */
	public void setListItem(int list[],String list_str[]) {
		items = new String[list_str.length];
		for(int i=0;i<list.length;i++) {
			items[i] = list_str[i];
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list);
		//画面表示
		Configuration configuration;
		configuration = getResources().getConfiguration();
		try {
			// Landscape is locked to sensor landscape so either side may face up; everything else
			// is locked to portrait.
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}catch(Exception e){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setToList();
	}
	//アダプタ設定
	void setToList(){

	    //ArrayAdapter
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		for(int i=0;i<items.length;i++){
			adapter.add(items[i]);
		}
		//リスト部品取得
		listView = (ListView)this.findViewById(R.id.FILE_LIST_ID);
		//ListView部品とAdapter紐付け
		listView.setAdapter(adapter);
		//リスナー設定
		//ListView部品をタッチしたときの処理
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id from an ArrayAdapter equals the row position, which subclasses use as an
				// index into their own arrays.
				if(items.length>0){
					//タッチリスト
					SelectListCallback.call((int)id);
				}
			}
		});
	}
	@Override
	public void onStop(){
		super.onStop();
	}
}
