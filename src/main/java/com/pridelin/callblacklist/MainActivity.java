/*
 * Shows the phone's contacts, each with a button that blocks or unblocks it, backed by the DBMan
 * database. On create, a background task copies new contact-provider rows into the database and
 * loads every stored contact into daList. When it finishes, active is set and changeViewOfList
 * shows the list filtered by config.viewOption. Search text narrows the shown list by name on top
 * of that view option. The activity also starts CallDetectService when the config enables it and
 * the service is not already running.
 */
package com.pridelin.callblacklist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.pridelin.db.Contact;
import com.pridelin.db.DBMan;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
	ListView lvContacts;
	EditText etSearchBox;
	/**
	 * Holds every contact loaded from DBMan. The filtered lists hold these same ContactsData
	 * objects, so a block toggle made through any adapter is also seen here.
	 */
	ArrayList<ContactsData> daList = new ArrayList<MainActivity.ContactsData>();
	/**
	 * Set only once the loading task finishes; filterList and changeViewOfList do nothing while it
	 * is false.
	 */
	boolean active = false;
	DBMan dbMan;
	/**
	 * Lets only the first loaded ad reveal the ad container.
	 */
	boolean adLoadedOnce = false;
	Button btType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		try {
			setActionBar(getActionBar(), "Call Blacklist", false);

			dbMan = new DBMan();
			initViews();
			hideSoftKeyboard();

			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("Loading Contacts ..");
			pd.setCancelable(false);

			// Contacts are read and synced on a background thread, and the list is shown only in
			// onPostExecute, which runs on the UI thread after active is set.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					listContacts();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					pd.dismiss();
					active = true;
					changeViewOfList();
				}

			}.execute();

			if (config.enabled && !isMyServiceRunning(CallDetectService.class)) {
				startService(new Intent(this, CallDetectService.class));
			}

			setUpAds();
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (!adLoadedOnce) {
						findViewById(R.id.llAd).setVisibility(View.VISIBLE);
						adLoadedOnce = true;
					}
				}
			});
		} catch (Exception E) {

		}

	}

	/**
	 * Rebuilds the adapter on every keystroke from the full daList. Names are matched
	 * case-insensitively by substring, so "an" matches "Dan", and an empty query matches every
	 * name.
	 */
	private void filterList(CharSequence s) {
		try {
			if (active && daList != null && daList.size() > 0) {
				ArrayList<ContactsData> filteredList = new ArrayList<MainActivity.ContactsData>();
				for (int i = 0; i < daList.size(); i++) {
					String name = daList.get(i).getName().toLowerCase();
					if (name.contains(s.toString().toLowerCase())) {
						// viewOption 0 keeps every match, 1 keeps only blocked contacts and 2 only
						// unblocked ones; any other value keeps none.
						if (config.viewOption == 0)
							filteredList.add(daList.get(i));
						else if (config.viewOption == 1) {
							if (daList.get(i).isBlocked)
								filteredList.add(daList.get(i));
						} else if (config.viewOption == 2) {
							if (!daList.get(i).isBlocked)
								filteredList.add(daList.get(i));
						}
					}
				}

				lvContacts.setAdapter(new ContactAdapter(this, filteredList));
			}
		} catch (Exception E) {

		}
	}

	private void initViews() {
		lvContacts = (ListView) findViewById(R.id.lv_contacts);
		etSearchBox = (EditText) findViewById(R.id.etSearchBox);
		btType = (Button) findViewById(R.id.btType);

		// Clearing the box fires onTextChanged, so filterList("") restores the whole list for the
		// current view option.
		btType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearchBox.setText("");
				hideSoftKeyboard();
			}
		});

		etSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterList(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etSearchBox.clearFocus();
	}

	/**
	 * Stored as the "blockall" boolean in the LauncherActivity.PREF preferences; isAllBlocked
	 * reads it back and defaults to false.
	 */
	public void setBlockAll(boolean v) {
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences(LauncherActivity.PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("blockall", v);
		editor.commit();
	}

	public boolean isAllBlocked() {
		return getApplicationContext()
				.getSharedPreferences(LauncherActivity.PREF, MODE_PRIVATE).getBoolean(
						"blockall", false);
	}

	/**
	 * Runs on the background thread. It counts provider phone rows, imports the new ones when
	 * there are more rows than config.totalContacts records, and then appends every stored contact
	 * to daList.
	 */
	private void listContacts() {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null,
				null, null, null);
		int count = cursor.getCount();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		log("op :" + count + " - " + config.totalContacts + " = ");

		// For example, 5 provider rows with totalContacts at 3 calls addNewContactsToDB(5).
		if (count > config.totalContacts) {
			log("op :" + count + " - " + config.totalContacts + " = ");
			addNewContactsToDB(count);
		}

		List<Contact> list = dbMan.listContacts();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ContactsData dat = new ContactsData();
				dat.setName(list.get(i).getName());
				dat.setNo(list.get(i).getNumber());
				dat.setId(list.get(i).getId());
				dat.setBlocked(list.get(i).isBlocked());
				daList.add(dat);
			}
		} else if (count > 0) {
			addContactsToDB();
			listContacts();
		}

	}

	/**
	 * Pairs the i-th provider row with the i-th stored contact and adds the provider row when the
	 * numbers differ, ignoring spaces and case, or when no stored contact stands at i; then records
	 * count in config.totalContacts. Any exception ends the scan and is only printed.
	 */
	private void addNewContactsToDB(int count) {
		try {
			List<Contact> list = dbMan.listContacts();
			// loop is checked only for zero; when it is not zero, every provider row is scanned.
			int loop = count - config.totalContacts;
			if (loop == 0) {

			} else {
				try {
					String phoneNumber, name;
					Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
					int i = 0;
					while (phones.moveToNext()) {
						phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
						// Past the end of the stored list the empty string is compared, so any
						// non-empty provider number there is added. A stored "98 765" and a
						// provider "98765" match once spaces are removed and are not added again.
						String stored = i < list.size() ? list.get(i).getNumber() : "";
						log("test :" + stored + " = "
								+ phoneNumber.replaceAll(" ", ""));
						if (!stored.replaceAll(" ", "")
								.equalsIgnoreCase(phoneNumber.replaceAll(" ", ""))) {
							name = phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
							dbMan.addContact(name, phoneNumber, false);
						}
						i++;
					}
					// Recorded only when the scan completes without an exception. It is kept in
					// config, which changeViewOfList later passes to saveConfig.
					config.totalContacts = count;
					if (phones != null && !phones.isClosed()) {
						phones.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Imports every provider row as an unblocked contact. totalContacts is set to the row count
	 * before the rows are read.
	 */
	private void addContactsToDB() {
		try {

			String phoneNumber, name;
			Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
					null, null, null);
			config.totalContacts = phones.getCount();
			while (phones.moveToNext()) {
				name = phones.getString(phones
						.getColumnIndex(Phone.DISPLAY_NAME));
				phoneNumber = phones.getString(phones
						.getColumnIndex(Phone.NUMBER));

				dbMan.addContact(name, phoneNumber, false);
			}

			if (phones != null && !phones.isClosed()) {
				phones.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Settings opens with a slide-in animation; the eye item opens the view-option chooser.
		// Both still return the superclass result.
		case R.id.action_settings:
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			break;

		case R.id.action_eye:
			listViewOption();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When the chosen view is empty, the current adapter stays (all contacts are listed when there
	 * is none yet), an alert is shown and viewOption falls back to 0. The config is saved in both
	 * cases.
	 */
	public void changeViewOfList() {
		try {
			// Uses the same view-option rules as filterList but without the name search.
			if (active && daList != null && daList.size() > 0) {
				ArrayList<ContactsData> filteredList = new ArrayList<MainActivity.ContactsData>();
				for (int i = 0; i < daList.size(); i++) {
					if (config.viewOption == 0)
						filteredList.add(daList.get(i));
					else if (config.viewOption == 1) {
						if (daList.get(i).isBlocked)
							filteredList.add(daList.get(i));
					} else if (config.viewOption == 2) {
						if (!daList.get(i).isBlocked)
							filteredList.add(daList.get(i));
					}

				}

				if (filteredList.size() > 0)
					lvContacts.setAdapter(new ContactAdapter(this, filteredList));
				else {
					alert("No contacts are currently blocked !");
					config.viewOption = 0;
					// An adapter that is already set keeps showing its previous list; only a list
					// with no adapter gets all contacts.
					if (lvContacts.getAdapter() == null)
						lvContacts.setAdapter(new ContactAdapter(this, daList));
				}
				saveConfig();
			}
		} catch (Exception E) {

		}
	}

	/**
	 * Lets the user pick a view option. The chosen index (0 all, 1 blocked, 2 not blocked) becomes
	 * config.viewOption, and the list is redrawn.
	 */
	private void listViewOption() {
		final CharSequence[] options = { "All Contacts", "Blocked",
				"Not Blocked" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Tints a child of a dialog's decor view with the inherited colour; any failure there is
		// ignored.
		try {
			AlertDialog dialog = builder.create();
			ViewGroup group = (ViewGroup) dialog.getWindow().getDecorView();
			((ViewGroup) group.getChildAt(0)).getChildAt(1).setBackgroundColor(
					Color.parseColor(color));
		} catch (Exception e) {

		}

		builder.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				config.viewOption = which;
				changeViewOfList();
			}
		});

		builder.show();
	}

	/**
	 * Binds a list of ContactsData to rows. Item ids are just positions.
	 */
	public class ContactAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ContactsData> daList;

		public ContactAdapter(Context context, ArrayList<ContactsData> data) {
			this.daList = data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return daList.size();
		}

		@Override
		public Object getItem(int position) {
			return daList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated once and then recycled, with their views cached in a ViewHolder
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, parent,
						false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.ivBlock = (ImageButton) convertView
						.findViewById(R.id.iv_block);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(daList.get(position).getName());
			holder.num.setText(daList.get(position).getNo());
			if (daList.get(position).isBlocked()) {
				daList.get(position).setBlocked(true);
				holder.ivBlock.setBackground(getResources().getDrawable(
						R.drawable.no));
			} else {
				daList.get(position).setBlocked(false);
				holder.ivBlock.setBackground(getResources().getDrawable(
						R.drawable.yes));
			}

			final ViewHolder clickHolder = holder;
			// A new listener is attached on every bind, because recycled rows change position. A
			// click flips the flag in memory and in DBMan by contact id, swaps the icon and shows
			// a toast.
			holder.ivBlock.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					if (daList.get(position).isBlocked()) {
						clickHolder.ivBlock.setBackground(getResources()
								.getDrawable(R.drawable.yes));
						daList.get(position).setBlocked(false);
						dbMan.setBlocked(daList.get(position).getId(), false);
						toast(daList.get(position).getName() + " Unblocked !");
					} else {
						clickHolder.ivBlock.setBackground(getResources()
								.getDrawable(R.drawable.no));
						daList.get(position).setBlocked(true);
						dbMan.setBlocked(daList.get(position).getId(), true);
						toast(daList.get(position).getName() + " Blocked !");
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView num;
			ImageButton ivBlock;
		}
	}

	public class ContactsData {
		String name = "";
		String no = "";
		Long id;
		/**
		 * Starts as true, but listContacts always overwrites it from the stored contact.
		 */
		boolean isBlocked = true;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public boolean isBlocked() {
			return isBlocked;
		}

		public void setBlocked(boolean isBlocked) {
			this.isBlocked = isBlocked;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNo() {
			return no;
		}

		public void setNo(String no) {
			this.no = no;
		}

	}

	/**
	 * Finishes the activity directly instead of using the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
