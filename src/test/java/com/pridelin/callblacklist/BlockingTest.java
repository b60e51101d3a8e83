/*
 * Runs CallDetectService, the boot broadcast and DBMan under Robolectric, counting hang-ups
 * instead of ending real calls. ring puts the shadow TelephonyManager into the ringing state and
 * drains the main looper, so any listener has run before the count is read. nextService reads the
 * queue of started-service intents that ShadowApplication keeps.
 */
package com.pridelin.callblacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.pridelin.db.Config;
import com.pridelin.db.Contact;
import com.pridelin.db.DBMan;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Installs the Phone shadow for every test in the class, so each endCall a listener makes lands in
 * Phone.endCall.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = BlockingTest.Phone.class)
public class BlockingTest {

	/** The phone's hang-up, counted. */
	@Implements(TelecomManager.class)
	public static class Phone extends ShadowTelecomManager {
		/**
		 * Static, so ring can reset and read it without a shadow instance.
		 */
		static int ended;

		@Implementation
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	static int ring(String number) {
		// Resetting first makes each ring return only the hang-ups caused by that one ringing
		// call.
		Phone.ended = 0;
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		// Call-state changes reach listeners through the main looper, so it must be idle before
		// the count means anything.
		shadowOf(Looper.getMainLooper()).idle();
		return Phone.ended;
	}

	static String nextService(ShadowApplication app) {
		Intent started = app.getNextStartedService();
		// Returns null once no start request is queued; getNextStartedService also takes the
		// intent it returns off the queue.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void serviceEndsCallsAsConfiguredAndStopsWhenDisabled() {
		new DBMan().addContact("Alice", "+44 7700 900123", true);
		new DBMan().addContact("Bob", "+44 7700 900124", false);
		ServiceController<CallDetectService> controller = Robolectric
				.buildService(CallDetectService.class).create().startCommand(0, 1);
		CallDetectService service = controller.get();
		// The blocked number is stored with spaces and rings without them, so this passes only if
		// spaces are ignored when numbers are compared.
		assertEquals(1, ring("+447700900123"));
		assertEquals(0, ring("+447700900124"));

		Config config = new Config();
		config.blockAll = true;
		// Each setConfig is followed by a new start command, which is how this test gets the
		// running service to apply a changed config.
		service.setConfig(config);
		controller.startCommand(0, 2);
		assertEquals(1, ring("+15550100"));
		config.blockAll = false;
		service.setConfig(config);
		controller.startCommand(0, 3);
		assertEquals(0, ring("+15550100"));

		// Clearing the queue means the next two checks see only the starts caused by onTaskRemoved
		// and by destroy.
		app.clearStartedServices();
		service.onTaskRemoved(null);
		assertEquals(CallDetectService.class.getName(), nextService(app));
		// A second, separate instance is created, started and destroyed while enabled and must
		// still queue a restart.
		Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1).destroy();
		assertEquals(CallDetectService.class.getName(), nextService(app));

		// With enabled false the start command must stop the service, its destroy must queue no
		// restart, and a blocked number must no longer be hung up.
		config.enabled = false;
		service.setConfig(config);
		controller.startCommand(0, 4);
		assertTrue(shadowOf(service).isStoppedBySelf());
		controller.destroy();
		assertNull(nextService(app));
		assertEquals(0, ring("+447700900123"));
	}

	@Test
	public void bootStartsService() {
		// The broadcast reaches receivers only when the main looper is idled on the next line.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CallDetectService.class.getName(), nextService(app));
	}

	@Test
	public void dataCalls() {
		DBMan db = new DBMan();
		// addContact returns the new row id, the key later passed to setBlocked and deleteContact.
		Long alice = db.addContact("Alice", "1", false);
		Long bob = db.addContact("Bob", "2", true);
		List<Contact> blocked = db.getBlocked();
		assertEquals(1, blocked.size());
		assertEquals("Bob", blocked.get(0).getName());

		db.setBlocked(alice, true);
		db.setBlocked(bob, false);
		assertEquals("Alice", db.getBlocked().get(0).getName());
		assertEquals(1, db.getBlocked().size());

		db.deleteContact(alice);
		assertEquals("Bob", db.listContacts().get(0).getName());
		assertEquals(1, db.listContacts().size());
		db.deleteContacts();
		assertTrue(db.listContacts().isEmpty());
	}
}
