package com.pridelin.callblacklist;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pridelin.db.Contact;
import com.pridelin.db.DBMan;

/**
 * Watches the call state and ends a ringing call when all calls are blocked or its number is a
 * blocked contact's.
 */
public class CallHelper {

	Context ctx;
	boolean blockAll;
	TelephonyManager tm;
	PhoneStateListener listener;

	public CallHelper(Context ctx, String s, boolean blockAll) {
		this.ctx = ctx;
		this.blockAll = blockAll;
	}

	public void start() {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String number) {
				if (state == TelephonyManager.CALL_STATE_RINGING && number != null
						&& (blockAll || isBlocked(number))) {
					((TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE)).endCall();
					Log.d("PRIDELIN", "BCS Call Ended : " + number);
				}
			}
		};
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void stop() {
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Numbers are compared with spaces removed, ignoring case.
	 */
	boolean isBlocked(String number) {
		for (Contact c : new DBMan().getBlocked()) {
			if (c.getNumber().replaceAll(" ", "")
					.equalsIgnoreCase(number.replaceAll(" ", ""))) {
				return true;
			}
		}
		return false;
	}
}
