/*
 * Runs the app from the launcher to the contact list with three phone contacts and prints each
 * screen's action-bar title and visible content as an indented tree. The phone setup is the same
 * as in ContactListTest, and the screens are reached through the helpers in SetupTest.
 */
package com.pridelin.callblacklist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelin.stubs.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric, its host here, and prints what its screens show:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ContactListTest.addToPhone("Alice Smith", "+44 7700 900001");
		ContactListTest.addToPhone("Bob Jones", "+44 7700 900002");
		ContactListTest.addToPhone("Carol White", "+44 7700 900003");

		Activity setup = SetupTest.launch();
		print(setup);
		setup.findViewById(R.id.btCont).performClick();
		Activity main = SetupTest.start(shadowOf(setup).getNextStartedActivity());
		// Lets the contacts finish loading into the list before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		print(main);
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ activity.getActionBar().getTitle());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent) {
		// A hidden or gone view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView is tested before ViewGroup, so buttons and edit fields print with their text; a
		// hint is added only when one is set.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText()
					+ "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of nesting adds two spaces of indent.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		} else {
			// Any other leaf view prints only its class name.
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
