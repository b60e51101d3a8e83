/*
 * Tests the first two screens. start builds whatever activity an intent names and runs it through
 * its full lifecycle. launch follows the package's launch intent and then the activity the
 * launcher starts. Email checks are read from the last log entry under the PRIDELIN tag.
 */
package com.pridelin.callblacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/** Starts the activity an intent names, as Android does. */
	static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, resume and makes the window visible, as a real launch does.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity launcher = start(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()));
		// The launcher must finish once it has started the next screen.
		assertTrue(launcher.isFinishing());
		return start(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void launcherOpensSetup() throws Exception {
		assertTrue(launch() instanceof SetupActivity);
	}

	@Test
	public void setRefusesShortMailThenSavesAndContinueOpensContacts() throws Exception {
		Activity setup = launch();
		SharedPreferences pref =
				setup.getSharedPreferences(LauncherActivity.PREF, Context.MODE_PRIVATE);
		EditText mail = setup.findViewById(R.id.etMail);

		// This short address, padded with spaces, must be refused: no config is written and the
		// log asks for an email.
		mail.setText("  a@b.c  ");
		setup.findViewById(R.id.btSet).performClick();
		assertFalse(pref.contains("config"));
		assertEquals("Please Give Your Email ID", lastLog());

		mail.setText("me@example.com");
		setup.findViewById(R.id.btSet).performClick();
		// An accepted address saves the config with enabled set to true.
		assertTrue(pref.getString("config", "").contains("<enabled>true</enabled>"));
		assertTrue(lastLog().startsWith("Email ID Set Successfully"));

		setup.findViewById(R.id.btCont).performClick();
		Intent next = shadowOf(setup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(setup.isFinishing());
	}

	static String lastLog() {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PRIDELIN");
		// Takes the newest entry; with nothing logged under the tag, get(-1) throws
		// IndexOutOfBoundsException.
		return logs.get(logs.size() - 1).msg;
	}
}
