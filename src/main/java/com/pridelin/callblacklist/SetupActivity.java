/*
 * Lets the user enter an email and continue to the contact list. The Set button logs a prompt when
 * the trimmed text is shorter than 8 characters, and otherwise saves the config and logs a
 * confirmation. Continue opens MainActivity and finishes this screen, so going back does not
 * return to it.
 */
package com.pridelin.callblacklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class SetupActivity extends BaseActivity {

    EditText etMail;
    Button btSet, btContinue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_setup);
	findViews();

	try {
	    setActionBar(getActionBar(), "Call Notifyer", true);

	} catch (Exception E) {

	}
    }

    private void findViews() {
	etMail = (EditText) findViewById(R.id.etMail);
	btSet = (Button) findViewById(R.id.btSet);
	btContinue = (Button) findViewById(R.id.btCont);

	btSet.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String m = etMail.getText().toString().trim();
		if (m.length() < 8) {
		    log("Please Give Your Email ID");
		} else {
		    saveConfig();
		    log("Email ID Set Successfully !\r\nPlease Continue ..");
		}
	    }
	});

	btContinue.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(SetupActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.hold);
	    }
	});

    }
}
