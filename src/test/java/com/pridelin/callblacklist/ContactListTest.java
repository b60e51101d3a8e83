/*
 * Tests the contact list screen, reached the way a user reaches it, from the launcher through
 * setup and "Continue". Before each test, PhoneContactsProvider is registered as the contacts
 * authority with two phone contacts, and AsyncTask work is made to run inline, so loading ends
 * while the main looper is idled. The helpers read the list through its adapter and the saved
 * config as raw XML. The tests cover the first import and later imports, search, the block icon,
 * the view choice and its fallback, the ad area and the Settings screen, each through what is
 * shown, stored in DBMan or saved in preferences.
 */
package com.pridelin.callblacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.db.DBMan;
import com.pridelin.stubs.PhoneContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

	@Before
	public void phoneContacts() {
		// A new provider instance starts with no rows, so the contacts below are the only ones the
		// app finds.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		// Makes AsyncTask work run on the calling thread instead of a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		addToPhone("Alice", "+44 7700 900001");
		addToPhone("bob", "+44 7700 900002");
	}

	static void addToPhone(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/** Opens the contact list the way a user reaches it: launcher, setup, "Continue". */
	static MainActivity open() throws Exception {
		// Each call builds new launcher, setup and main activities, but they share one database
		// and one preferences file across calls in a test.
		Activity setup = SetupTest.launch();
		setup.findViewById(R.id.btCont).performClick();
		Activity main = SetupTest.start(shadowOf(setup).getNextStartedActivity());
		// Runs work posted to the main looper, such as the results of contact loading.
		shadowOf(Looper.getMainLooper()).idle();
		return (MainActivity) main;
	}

	static View row(MainActivity main, int i) {
		ListView list = main.findViewById(R.id.lv_contacts);
		// Asks the adapter for a new row view with no view to reuse, so rows can be read without
		// the ListView being laid out.
		return list.getAdapter().getView(i, null, list);
	}

	static List<String> shown(MainActivity main) {
		List<String> names = new ArrayList<String>();
		// getCount follows the adapter, so it reflects the current search and view filter.
		for (int i = 0; i < ((ListView) main.findViewById(R.id.lv_contacts)).getCount(); i++) {
			names.add(((TextView) row(main, i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	static int icon(View row) {
		// getCreatedFromResId gives the drawable resource the background was built from, which
		// tests compare with R.drawable.yes and R.drawable.no.
		return shadowOf(row.findViewById(R.id.iv_block).getBackground()).getCreatedFromResId();
	}

	static String savedConfig(Activity activity) {
		return activity.getSharedPreferences(LauncherActivity.PREF, Context.MODE_PRIVATE)
				.getString("config", "");
	}

	@Test
	public void firstRunCopiesPhoneContactsUnblocked() throws Exception {
		MainActivity main = open();
		assertEquals(List.of("Alice", "bob"), shown(main));
		assertEquals("+44 7700 900001",
				((TextView) row(main, 0).findViewById(R.id.tv_num)).getText().toString());
		assertEquals(R.drawable.yes, icon(row(main, 1)));
		assertEquals(2, new DBMan().listContacts().size());
		// XStream writes each field as its own element, so a plain substring check reads one saved
		// value.
		assertTrue(savedConfig(main).contains("<totalContacts>2</totalContacts>"));
	}

	@Test
	public void laterStartAddsNewPhoneContacts() throws Exception {
		open();
		// Added between two opens: the second open must import only this contact, giving three
		// rows and no duplicates.
		addToPhone("Amy", "+44 7700 900003");
		MainActivity main = open();
		assertEquals(List.of("Alice", "bob", "Amy"), shown(main));
		assertTrue(savedConfig(main).contains("<totalContacts>3</totalContacts>"));
	}

	@Test
	public void phoneWithoutContactsFinishesLoading() throws Exception {
		// Registering again replaces the provider from the @Before method with an empty one.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		MainActivity main = open();
		// The loading dialog must be dismissed even when the phone has no contacts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of(), shown(main));
	}

	@Test
	public void searchFiltersByNameIgnoringCaseAndButtonClears() throws Exception {
		MainActivity main = open();
		EditText search = main.findViewById(R.id.etSearchBox);
		// "LI" matches the first name only when case is ignored, and the second name does not
		// contain it at all.
		search.setText("LI");
		assertEquals(List.of("Alice"), shown(main));
		main.findViewById(R.id.btType).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(List.of("Alice", "bob"), shown(main));
	}

	@Test
	public void iconTapFlipsBlocked() throws Exception {
		MainActivity main = open();
		View alice = row(main, 0);
		// The same row view is clicked twice; its icon, the toast and the stored flag must change
		// each time.
		alice.findViewById(R.id.iv_block).performClick();
		assertEquals(R.drawable.no, icon(alice));
		assertEquals("Alice Blocked !", ShadowToast.getTextOfLatestToast());
		assertTrue(new DBMan().listContacts().get(0).isBlocked());

		alice.findViewById(R.id.iv_block).performClick();
		assertEquals(R.drawable.yes, icon(alice));
		assertEquals("Alice Unblocked !", ShadowToast.getTextOfLatestToast());
		assertFalse(new DBMan().listContacts().get(0).isBlocked());
	}

	@Test
	public void viewChoiceFiltersSavesAndFallsBackWhenEmpty() throws Exception {
		MainActivity main = open();
		// With nothing blocked, option 1 shows an alert and the saved viewOption stays 0.
		chooseView(main, 1);
		assertEquals("No contacts are currently blocked !",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(savedConfig(main).contains("<viewOption>0</viewOption>"));

		// Blocks the second contact so that the blocked-only view has a row.
		row(main, 1).findViewById(R.id.iv_block).performClick();
		chooseView(main, 1);
		assertEquals(List.of("bob"), shown(main));
		assertTrue(savedConfig(main).contains("<viewOption>1</viewOption>"));
		((EditText) main.findViewById(R.id.etSearchBox)).setText("a");
		assertEquals(List.of(), shown(main));

		chooseView(main, 2);
		assertEquals(List.of("Alice"), shown(main));
		chooseView(main, 1);
		// Unblocking the last blocked contact while option 1 is chosen; a later open must fall
		// back to showing every contact.
		row(main, 0).findViewById(R.id.iv_block).performClick();
		assertEquals(List.of("Alice", "bob"), shown(open()));
	}

	static void chooseView(MainActivity main, int which) {
		// The eye menu item opens the view dialog, and clickOnItem picks an option by position.
		shadowOf(main).clickMenuItem(R.id.action_eye);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void adAreaShowsOnFirstLoadOnly() throws Exception {
		MainActivity main = open();
		View adArea = main.findViewById(R.id.llAd);
		assertEquals(View.VISIBLE, adArea.getVisibility());
		// Hidden by hand before a second load; the banner's onAdLoaded runs when the looper is
		// idled, and the area must stay hidden.
		adArea.setVisibility(View.GONE);
		main.setUpAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, adArea.getVisibility());
	}

	@Test
	public void settingsShowSavedValuesAndSaveChanges() throws Exception {
		MainActivity main = open();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Activity settings = SetupTest.start(shadowOf(main).getNextStartedActivity());
		CheckBox enabled = settings.findViewById(R.id.cbEnabled);
		CheckBox blockAll = settings.findViewById(R.id.cbBlockAll);
		// Values come from the config saved when the list opened.
		assertTrue(enabled.isChecked());
		assertFalse(blockAll.isChecked());

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Clearing the queue makes the next started service the one the checkbox click caused.
		app.clearStartedServices();
		blockAll.performClick();
		assertEquals(CallDetectService.class.getName(),
				app.getNextStartedService().getComponent().getClassName());
		enabled.performClick();
		// A new service instance must read both changed flags from the saved config.
		com.pridelin.db.Config saved = Robolectric.setupService(CallDetectService.class).getConfig();
		assertTrue(saved.blockAll);
		assertFalse(saved.enabled);

		// A fresh Settings screen must show the saved values, not the defaults.
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(((CheckBox) settings.findViewById(R.id.cbEnabled)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cbBlockAll)).isChecked());
	}
}
