/*
 * Shows the app's version and supplier, plus a banner ad unless Billing.isAuthorized reports the
 * purchase complete. When loaded, the ad is paused, resumed and destroyed along with the activity.
 * Button handlers open a YouTube playlist, this package's store listing, or a bug-report mail that
 * joins device fields with settings text from DataBase. showMessage puts the three mail types
 * behind a yes button.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Info extends FragmentActivity {
	AdView adView;
	LinearLayout ll;
	/**
	 * Set once in onCreate from Billing.isAuthorized, and also reported in the debug mail.
	 */
	boolean complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_man);

		TextView txt = (TextView) findViewById(R.id.version_txt);
		txt.setText("VERSION:" + getVersion());

		txt = (TextView) findViewById(R.id.supplier);
		txt.setText("(C) " + getString(R.string.supplier));

		complete = Billing.isAuthorized();
		// When complete is true, the ad view is hidden and adView stays null, so the lifecycle
		// methods skip it.
		if (complete) {
			((AdView) findViewById(R.id.ad)).setVisibility(View.GONE);
		} else {
			startAd();
		}
	}

	void startAd() {
		adView = (com.google.android.gms.ads.AdView) findViewById(R.id.ad);
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// The ad is destroyed before the activity's own teardown runs.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// The background is set again on every resume, not only at creation.
		setBackgroundColor(Color.BLACK);
	}

	public void onShowHelp(View v) {
		openYoutubePlaylist("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_ID");
	}

	/** The rate button opens the store listing. */
	public void onShowRate(View v) {
		openStoreListing();
	}

	public void onToMail(View v) {
		sendDebugMail();
	}

	String getDeviceInfo() {
		// Each field is a three-letter tag, then its value, then '$', e.g. "mkr" + BRAND + "$";
		// sendDebugMail places this before the settings text.
		return "mkr" + android.os.Build.BRAND + "$" + "dvc" + android.os.Build.DEVICE + "$" + "hdw"
				+ android.os.Build.HARDWARE + "$" + "mnf" + android.os.Build.MANUFACTURER + "$" + "mdl"
				+ android.os.Build.MODEL + "$" + "pdt" + android.os.Build.PRODUCT + "$" + "usr" + android.os.Build.USER
				+ "$" + "ver" + android.os.Build.VERSION.RELEASE + "$" + "sdk" + android.os.Build.VERSION.SDK_INT + "$"
				+ "stm" + android.os.Build.TIME + "$";
	}

	void sendDebugMail() {
		String body = "";
		// The settings texts are joined in a fixed order, then cmp$ or fre$ records whether the
		// purchase is complete.
		body += DataBase.alarm.param.getSettingDataText();
		body += DataBase.clock.getSettingDataText();
		body += DataBase.common.param.getSettingDataText();
		body += DataBase.notify.param.getSettingDataText();
		body += complete ? "cmp$" : "fre$";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array of recipients, hence the one-element array.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_addr) });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title_bug_report));
		intent.putExtra(Intent.EXTRA_TEXT, getDeviceInfo() + body);
		intent.setType("text/plain");
		startActivity(intent);
	}

	void sendQuestionMain() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_addr) });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title_question));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_text_question));
		intent.setType("text/plain");
		startActivity(intent);
	}

	void sendOtherMail() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_addr) });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title_other));
		// Unlike the other two mails, this one supplies no body text.
		intent.setType("text/plain");
		startActivity(intent);
	}

	void showMessage(String message, int input_id) {
		AlertDialog.Builder layout = new AlertDialog.Builder(this);
		layout.setMessage(message);
		// The id is copied to a final local so the listener can read it: 0 sends the question
		// mail, 1 the debug mail, 2 the other mail, and any other id does nothing.
		final int id = input_id;
		layout.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (id) {
				case 0:
					sendQuestionMain();
					break;
				case 1:
					sendDebugMail();
					break;
				case 2:
					sendOtherMail();
					break;
				default:
					break;
				}
			}
		});
		layout.create().show();
	}

	void setBackgroundColor(int color) {
		// The view is looked up again on each call; a layout without this id leaves the color
		// unchanged.
		ll = (LinearLayout) findViewById(R.id.info_main_ll);
		if (ll != null) {
			ll.setBackgroundColor(color);
		}
	}

	String getVersion() {
		PackageManager packageManager = getPackageManager();
		String versionName = "";
		try {
			// On NameNotFoundException the empty default is returned, so the label reads just
			// "VERSION:".
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * ストアに飛ばす
	 */
	private void openStoreListing() {
		String pn = getPackageName();
		// The market: scheme opens the store app's page for this package.
		Uri uri = Uri.parse("market://details?id=" + pn);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * あればYoutubeアプリで再生
	 * 
	 * @param videoId
	 *            動画ID
	 */
	void openYoutubeVideo(String videoId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The vnd.youtube: scheme with the id addresses the YouTube app, and VIDEO_ID repeats the
		// id as an extra.
		intent.setData(Uri.parse("vnd.youtube:" + videoId));
		intent.putExtra("VIDEO_ID", videoId);
		startActivity(intent);
	}

	/** YoutubeアプリでPlayList再生 */
	void openYoutubePlaylist(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setPackage limits resolution to the YouTube app, so the playlist link is not offered to
		// a browser.
		intent.setPackage("com.google.android.youtube");
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}
}
