/*
 * Hosts one fragment under four tabs. onCreate picks the first fragment by comparing the "frag"
 * extra, ignoring case, with header strings. Tab taps replace the fragment through showFragment,
 * which also records it so that onActivityResult can forward results to it. The static
 * Constants.sub flag makes a reminder dialog show once.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyvavo.utils.Constants;
import com.solnerix.R;

/**
 * The main screen: a row of tabs over one fragment. The extra "frag" is the header text of the
 * fragment to show first; without it the diaper data are shown.
 */
public class DashboardTabsActivity extends Activity implements View.OnClickListener {

	/**
	 * The fragment on screen; it is the only one onActivityResult forwards to.
	 */
	Fragment fragment;
	View tabDiaperData, tabSolneRix, tabSubscription, tabSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dashboard_tabs);
		tabDiaperData = findViewById(R.id.tabDiaperData);
		tabSolneRix = findViewById(R.id.tabSolneRix);
		tabSubscription = findViewById(R.id.tabSubscription);
		tabSettings = findViewById(R.id.tabSettings);
		tabDiaperData.setOnClickListener(this);
		tabSolneRix.setOnClickListener(this);
		tabSubscription.setOnClickListener(this);
		tabSettings.setOnClickListener(this);

		String frag = getIntent().getStringExtra("frag");
		// Called on the resource string, so a missing extra (null frag) matches no header and
		// falls through to diaper data.
		if (getResources().getString(R.string.subscription_header).equalsIgnoreCase(frag)) {
			showFragment(new SubscriptionFragment(), tabSubscription);
		} else if (getResources().getString(R.string.settings_header).equalsIgnoreCase(frag)) {
			showFragment(new SettingsFragment(), tabSettings);
		} else if (getResources().getString(R.string.profile_header).equalsIgnoreCase(frag)) {
			// Profile, badges and about-us have no tab of their own, so the settings tab is
			// highlighted for them.
			showFragment(new ProfileFragment(), tabSettings);
		} else if (getResources().getString(R.string.badges_header).equalsIgnoreCase(frag)) {
			showFragment(new BadgesFragment(), tabSettings);
		} else if (getResources().getString(R.string.about_us_header).equalsIgnoreCase(frag)) {
			showFragment(new AboutUsFragment(), tabSettings);
		} else {
			showFragment(new DiaperDataFragment(), tabDiaperData);
		}

		// A reminder notification opened the app: shown as the login screen shows it.
		if (Constants.sub != 0 && getIntent().getExtras() != null) {
			// Cleared before the dialog so the reminder shows once per setting of the flag; a
			// launch without extras leaves it pending.
			Constants.sub = 0;
			new AlertDialog.Builder(this).setCancelable(false).setTitle("Reminder")
					.setMessage("Your subscription will be renewed after 7 days")
					.setPositiveButton("Ok", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tap builds a new fragment, even for the tab already shown; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.tabDiaperData:
			showFragment(new DiaperDataFragment(), v);
			break;
		case R.id.tabSolneRix:
			showFragment(new SolneRixFragment(), v);
			break;
		case R.id.tabSubscription:
			showFragment(new SubscriptionFragment(), v);
			break;
		case R.id.tabSettings:
			showFragment(new SettingsFragment(), v);
			break;
		}
	}

	private void showFragment(Fragment newFragment, View tab) {
		fragment = newFragment;
		// Only the tab passed in is selected; a view that is none of the four leaves every tab
		// unselected.
		tabDiaperData.setSelected(tab == tabDiaperData);
		tabSolneRix.setSelected(tab == tabSolneRix);
		tabSubscription.setSelected(tab == tabSubscription);
		tabSettings.setSelected(tab == tabSettings);
		// replace removes the previous fragment from the container. commit is asynchronous, so the
		// new view appears after this method returns.
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	// The Facebook sign-in and the purchase screen answer the activity: the fragment shown gets it.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
