package com.pridelin.callblacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's launcher: opens the setup screen and closes.
 */
public class LauncherActivity extends Activity {

	/** Name of the shared preferences that hold the config. */
	public static final String PREF = "PridelinBlockList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SetupActivity.class));
		finish();
	}
}
