/*
 * Starts CallDetectService whenever this receiver gets any broadcast, without checking the
 * intent's action, and logs that it did so.
 */
package com.pridelin.callblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootUpReceiver extends BroadcastReceiver {

	public BootUpReceiver() {
	}

	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, CallDetectService.class);
		context.startService(i);
		log("BCS Started On Boot");
	}

	public void log(String s) {
		Log.d("BCS", s);
	}
}
