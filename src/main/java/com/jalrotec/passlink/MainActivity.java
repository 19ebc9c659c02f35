/*
 * onCreate only inflates activity_main, so everything the tests check on screen comes from that
 * layout and what it holds.
 */
package com.jalrotec.passlink;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The start: registration status and pairing code above the link history.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
