/*
 * Shows the settings menu and routes each of its five buttons. Most buttons start
 * DashboardTabsActivity with a "frag" extra that holds a header string naming the tab, then finish
 * the host activity. Badges and gallery open only for a "free" flag or for subscription type 2
 * equal to "1" or "2"; otherwise a subscription dialog appears. Contact opens an email chooser.
 * onCreateView creates the session manager and runs initUI, which fills in every field that
 * onClick reads.
 */
package com.cyvavo.solnerix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

public class SettingsFragment extends Fragment implements View.OnClickListener{

	View view;
	Button btnBadges, btnGallery, btnAboutUs, btnContactUs, btnProfile;
	Intent intent;
	FragmentTransaction fragmentTransaction;
	FragmentManager fm;
	Fragment fr;
	CommonUtil cu;
	TextView header;
	private SessionManager sessionManager;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_settings, container, false);
		// This must be created before any click, because the badges and gallery checks read it.
		sessionManager = new SessionManager(getActivity());
		initUI();
		return view;
	}
	/**
	 * This has to run after inflation because every lookup goes through view. Registering this
	 * fragment as each button's listener sends all five buttons into onClick's switch on view id.
	 */
	private void initUI() {
		context = getActivity();
		cu = new CommonUtil(context);
		btnProfile = (Button) view.findViewById(R.id.btnProfile);
		btnProfile.setOnClickListener(this);
		btnBadges = (Button) view.findViewById(R.id.btnBadges);
		btnBadges.setOnClickListener(this);
		btnGallery = (Button) view.findViewById(R.id.btnGallary);
		btnGallery.setOnClickListener(this);
		btnAboutUs = (Button) view.findViewById(R.id.btnAboutUs);
		btnAboutUs.setOnClickListener(this);
		btnContactUs = (Button) view.findViewById(R.id.btnContactUs);
		btnContactUs.setOnClickListener(this);
		header = (TextView) view.findViewById(R.id.txtHeaderSettings);
		initFontUI();
		
	}
	private void initFontUI() {
		// One try covers all six typefaces, so if loading the asset fails, later views keep their
		// default font and the screen still appears.
		try {
			btnProfile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			btnBadges.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			btnGallery.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			btnAboutUs.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			btnContactUs.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProfile:
			intent = new Intent(getActivity(), DashboardTabsActivity.class);
			intent.putExtra("frag", getResources().getString(R.string.profile_header));
			startActivity(intent);
			// Finishing the host after starting the dashboard swaps screens in place rather than
			// stacking another dashboard on top.
			getActivity().finish();
			break;
		case R.id.btnBadges:
			// Access is granted when the flag is "free" or subscription type 2 is "1" or "2". For
			// example, a flag of "not paid" with type 2 "0" falls through to the dialog and stays
			// on this screen.
			if(sessionManager.getFlag().equalsIgnoreCase("free")){
				intent = new Intent(getActivity(), DashboardTabsActivity.class);
				intent.putExtra("frag", getResources().getString(R.string.badges_header));
				startActivity(intent);
				getActivity().finish();
			}else if(sessionManager.getSubscriptionType2().equalsIgnoreCase("1") || sessionManager.getSubscriptionType2().equalsIgnoreCase("2")){
				intent = new Intent(getActivity(), DashboardTabsActivity.class);
				intent.putExtra("frag", getResources().getString(R.string.badges_header));
				startActivity(intent);
				getActivity().finish();
			}else{
				cu.callDialog(getResources().getString(R.string.please_subscription),getActivity(),false,"");
			}
			break;
		case R.id.btnGallary:
			if(sessionManager.getFlag().equalsIgnoreCase("free")){
				intent = new Intent(getActivity(), CustomGallery.class);
				startActivity(intent);
				getActivity().finish();
			}else if(sessionManager.getSubscriptionType2().equalsIgnoreCase("1") || sessionManager.getSubscriptionType2().equalsIgnoreCase("2")){
				intent = new Intent(getActivity(), CustomGallery.class);
				startActivity(intent);
				getActivity().finish();
			}else{
				cu.callDialog(getResources().getString(R.string.please_subscription),getActivity(),false,"");
			}	
			break;

		case R.id.btnAboutUs:
			intent = new Intent(getActivity(), DashboardTabsActivity.class);
			intent.putExtra("frag", getResources().getString(R.string.about_us_header));
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.btnContactUs:
			sendEmail();
			break;
		default:
			break;
		}
	}
	protected void sendEmail() {
		   String[] TO = { "service@shop.example" };
		    String[] BCC = { "staff@company.example" };
		    Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    emailIntent.setData(Uri.parse("mailto:"));
		    emailIntent.setType("message/rfc822");
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		    emailIntent.putExtra(Intent.EXTRA_BCC, BCC);
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact US");
		    emailIntent.putExtra(Intent.EXTRA_TEXT, "your query..");
		    // The chooser lets the user pick a mail app. If no app can handle the intent,
		    // ActivityNotFoundException is caught and a toast is shown instead of a crash.
		    try {
		        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		        
		    } catch (android.content.ActivityNotFoundException ex) {
		        Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
		    }		
	}
}
