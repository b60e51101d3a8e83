/*
 * Keeps a CallHelper running in the background, driven by a Config stored as XStream XML under the
 * key "config" in the PridelinBlockList preferences. Each start command reloads that Config and
 * stops any earlier helper. It then either stops the service when the Config is disabled, or
 * starts a new helper with the Config's blockAll flag. While the loaded Config is enabled, both
 * destruction and task removal start the service again, and START_STICKY asks the system to
 * recreate it after it is killed.
 */
package com.pridelin.callblacklist;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.pridelin.db.Config;

public class CallDetectService extends Service {

	Config config = new Config();
	CallHelper callHelper = null;
	String PREF = "PridelinBlockList";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		config = getConfig();
		// Stopping the old helper before creating a new one keeps repeated start commands from
		// leaving an earlier helper running.
		if (callHelper != null) {
			callHelper.stop();
		}

		log("BCS onStartCommand : isEnabled = " + config.enabled
				+ " blockAll ? = " + config.blockAll);

		if (!config.enabled) {
			stopSelf();
		} else {

			callHelper = new CallHelper(this, "", config.blockAll);
			callHelper.start();
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (callHelper != null) {
			callHelper.stop();
		}
		// Uses the Config loaded at the last start command, so a service stopped because it was
		// disabled is not started again here.
		if (config.enabled) {

			log("BCS OnDestroy");
			startService(new Intent(this, CallDetectService.class));

		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		restartService();
	}

	public void restartService() {
		log("BCS onTaskRemoved");
		startService(new Intent(this, CallDetectService.class));
	}

	public void log(String s) {
		Log.d("PRIDELIN", s);
	}

	public void setConfig(Config config) {
		try {
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences(PREF, MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			XStream xstream = new XStream();
			String prefXML = xstream.toXML(config);
			editor.putString("config", prefXML);
			editor.commit();
		} catch (Exception E) {

		}
	}

	public Config getConfig() {
		Config result = new Config();
		// If reading or parsing throws, the default Config built above is returned instead.
		try {
			String prefXML = getApplicationContext().getSharedPreferences(PREF,
					MODE_PRIVATE).getString("config", "");
			XStream xstream = new XStream();

			result = (Config) xstream.fromXML(prefXML);
		} catch (Exception e) {

		}
		return result;
	}

}
