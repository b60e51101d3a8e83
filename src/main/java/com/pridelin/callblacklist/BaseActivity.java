/*
 * Loads the saved Config when any screen is created and gives subclasses one shared config field
 * to read, change and write back through saveConfig. The XML is read from and written to the same
 * preference key, so a change saved on one screen is seen by the next screen created. The other
 * members are helpers called from subclasses: action bar styling, closing on the Up arrow, loading
 * the banner, checking whether a service runs, and showing dialogs, toasts and logs under one tag.
 */
package com.pridelin.callblacklist;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridelin.db.Config;
import com.thoughtworks.xstream.XStream;

/**
 * Shared by the screens: the Config kept as XStream XML under "config" in LauncherActivity.PREF,
 * the action bar, the ad banner and small dialogs.
 */
public class BaseActivity extends Activity {

	/**
	 * Starts as a new Config, so subclasses still get a usable object when nothing is saved or the
	 * saved XML cannot be read.
	 */
	Config config = new Config();
	/**
	 * Passed to Color.parseColor in setActionBar, which throws IllegalArgumentException for a
	 * string it cannot parse.
	 */
	String color = "#1565C0";
	AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String prefXML = getApplicationContext().getSharedPreferences(
					LauncherActivity.PREF, MODE_PRIVATE).getString("config", "");
			// A missing key yields the empty default, so length 0 means nothing was saved and the
			// default Config stays in place.
			if (prefXML.length() > 0) {
				// Any exception here, including a failed cast, falls into the empty catch and
				// leaves the default Config.
				config = (Config) new XStream().fromXML(prefXML);
			}
		} catch (Exception e) {

		}
	}

	public void saveConfig() {
		SharedPreferences.Editor editor = getApplicationContext()
				.getSharedPreferences(LauncherActivity.PREF, MODE_PRIVATE).edit();
		editor.putString("config", new XStream().toXML(config));
		// commit writes synchronously, so a read of the preferences straight after this call
		// already sees the new XML; its boolean result is ignored.
		editor.commit();
	}

	/**
	 * Sets the title and the app's colour; showUp shows the Up arrow, which closes the screen.
	 */
	public void setActionBar(ActionBar actionBar, String title, boolean showUp) {
		actionBar.setTitle(title);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
		actionBar.setDisplayHomeAsUpEnabled(showUp);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the Up arrow that setActionBar enables; finish closes this screen
		// instead of starting a parent one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void hideSoftKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the platform will report, matched by
		// fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void setUpAds() {
		// Needs a layout with R.id.adView set by setContentView first, or findViewById returns
		// null and loadAd throws NullPointerException.
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	public void alert(String s) {
		new AlertDialog.Builder(this).setMessage(s)
				.setPositiveButton("OK", null).show();
	}

	public void toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	public void log(String s) {
		Log.d("PRIDELIN", s);
	}
}
