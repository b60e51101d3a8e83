/*
 * Shows the two saved flags as checkboxes and, on each toggle, writes that flag into config, saves
 * the whole config, then starts CallDetectService.
 */
package com.pridelin.callblacklist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Turns blocking on or off and blocking of all calls; each change is saved and the service
 * started, which rereads the config.
 */
public class Settings extends BaseActivity {

	CheckBox cbEnabled, cbBlockAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setActionBar(getActionBar(), "Settings", true);

		cbEnabled = (CheckBox) findViewById(R.id.cbEnabled);
		cbBlockAll = (CheckBox) findViewById(R.id.cbBlockAll);
		// The saved values are set before the listener is attached, so this initial setChecked
		// neither saves nor starts the service.
		cbEnabled.setChecked(config.enabled);
		cbBlockAll.setChecked(config.blockAll);

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// One listener serves both boxes, so any button other than cbEnabled counts as
				// cbBlockAll.
				if (button == cbEnabled) {
					config.enabled = isChecked;
				} else {
					config.blockAll = isChecked;
				}
				// Saving comes before startService so that the service reads the changed config.
				saveConfig();
				startService(new Intent(Settings.this, CallDetectService.class));
			}
		};
		cbEnabled.setOnCheckedChangeListener(listener);
		cbBlockAll.setOnCheckedChangeListener(listener);
	}
}
