/*
 * Runs a two-stage avatar screen: the user taps one of six avatar tiles, a first done button
 * fetches per-avatar percentages from the server and shows them, and a second done button moves on
 * to the dashboard. Tile taps reset the grid with DefaultUI, highlight the chosen tile, replace
 * the greeting with that avatar's label and store an avatar key in SessionManager. The first done
 * button needs that stored key and a connection; it locks the tiles and runs AsyncAvatarPercent,
 * which posts the user id and today's date on a background thread. On the main thread the task
 * then fills the percent labels, and visiblePercent switches to the result stage. Which done
 * button is visible marks the stage, and the back button reads it to decide whether to restart the
 * screen or return to selection.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavo.models.BeanForHeroResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.LanguageManager;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectAvatarActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Parsed server reply. It is written in doInBackground and read in onPostExecute, and it is
	 * set to null when the request or parsing throws, so the error dialog is shown.
	 */
	BeanForHeroResponce avatarData;
	TextView momPercentLabel, dadPercentLabel, grandMaPercentLabel,
			grandPaPercentLabel, friendPercentLabel, partnerPercentLabel,
			welcomeUser, selectAvatar, momLabel, dadLabel, grandMaLabel,
			grandPaLabel, friendLabel, partnerLabel, header;
	RelativeLayout momLayout, dadLayout, grandMaLayout, grandPaLayout,
			friendLayout, partnerLayout;
	LinearLayout user;
	ImageView firstAvatarDone, secondAvatarDone, backAvatarDone, myAvatar;
	BaseApplication ba;
	Context context;
	CommonUtil cu;
	Gson gson;
	/**
	 * Request parameters shared by every run of AsyncAvatarPercent; each run clears the list first
	 * so pairs from an earlier run are not sent again.
	 */
	ArrayList<NameValuePair> nameValuePairs;
	SessionManager sessionManager;
	LanguageManager languageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.activity_select_avtar);
		initUI();
	}

	/**
	 * Binds every view the rest of the class touches and registers this activity as the click
	 * listener for the six tiles and three buttons, so all taps arrive in onClick. The second done
	 * button starts hidden because it belongs to the result stage.
	 */
	private void initUI() {
		context = this;
		sessionManager = new SessionManager(context);
		nameValuePairs = new ArrayList<NameValuePair>();
		ba = new BaseApplication();
		cu = new CommonUtil(context);
		languageManager = new LanguageManager(context);

		momLabel = (TextView) findViewById(R.id.txtMom);
		dadLabel = (TextView) findViewById(R.id.txtDad);
		grandMaLabel = (TextView) findViewById(R.id.txtGrandMa);
		grandPaLabel = (TextView) findViewById(R.id.txtGrandPa);
		friendLabel = (TextView) findViewById(R.id.txtFriend);
		partnerLabel = (TextView) findViewById(R.id.txtPartner);
		firstAvatarDone = (ImageView) findViewById(R.id.imgFirstAvatarDone);
		firstAvatarDone.setOnClickListener(this);
		backAvatarDone = (ImageView) findViewById(R.id.imgBackAvatarDone);
		backAvatarDone.setOnClickListener(this);
		secondAvatarDone = (ImageView) findViewById(R.id.imgSecondAvatarDone);
		secondAvatarDone.setVisibility(View.GONE);
		secondAvatarDone.setOnClickListener(this);
		myAvatar = (ImageView) findViewById(R.id.imgMyAvatar);

		welcomeUser = (TextView) findViewById(R.id.txtWelcomeUser);
		// Initial greeting built from the stored user name. Tile taps later replace this text with
		// a bare avatar label, and visiblePercent depends on that label text.
		welcomeUser.setText(getResources().getString(R.string.welcome) + " "
				+ sessionManager.getName() + ",");
		welcomeUser.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		selectAvatar = (TextView) findViewById(R.id.txtSelectAvatar);
		user = (LinearLayout) findViewById(R.id.linUser);

		momLayout = (RelativeLayout) findViewById(R.id.mom_layout);
		momLayout.setOnClickListener(this);
		dadLayout = (RelativeLayout) findViewById(R.id.dad_layout);
		dadLayout.setOnClickListener(this);
		grandMaLayout = (RelativeLayout) findViewById(R.id.grandma_layout);
		grandMaLayout.setOnClickListener(this);
		grandPaLayout = (RelativeLayout) findViewById(R.id.grandpa_layout);
		grandPaLayout.setOnClickListener(this);
		friendLayout = (RelativeLayout) findViewById(R.id.friend_layout);
		friendLayout.setOnClickListener(this);
		partnerLayout = (RelativeLayout) findViewById(R.id.partner_layout);
		partnerLayout.setOnClickListener(this);

		momPercentLabel = (TextView) findViewById(R.id.txtPercentMom);
		dadPercentLabel = (TextView) findViewById(R.id.txtPercentDad);
		grandMaPercentLabel = (TextView) findViewById(R.id.txtPercentGrandma);
		grandPaPercentLabel = (TextView) findViewById(R.id.txtPercentGrandpa);
		friendPercentLabel = (TextView) findViewById(R.id.txtPercentfriend);
		partnerPercentLabel = (TextView) findViewById(R.id.txtPercentPartner);
		header = (TextView) findViewById(R.id.txtHeaderSelectAvtar);
		initFontUI();
	}

	/**
	 * Turns tap handling on the six tiles off while percentages load or are shown, so a tile tap
	 * cannot reset the result stage. It turns it back on when back returns to selection.
	 */
	private void avatarClickable(boolean value) {
		momLayout.setClickable(value);
		dadLayout.setClickable(value);
		grandMaLayout.setClickable(value);
		grandPaLayout.setClickable(value);
		friendLayout.setClickable(value);
		partnerLayout.setClickable(value);
	}

	// initialise the font
	private void initFontUI() {
		// Each call loads the font asset anew. If one load throws, the stack trace is printed, and
		// that label and every later one in this block keep their default typeface.
		try {
			momLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			dadLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			grandMaLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			grandPaLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			friendLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			partnerLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			momPercentLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			dadPercentLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			grandMaPercentLabel.setTypeface(Typeface.createFromAsset(
					getAssets(), "fonts/FUTURAM_0.TTF"));
			grandPaPercentLabel.setTypeface(Typeface.createFromAsset(
					getAssets(), "fonts/FUTURAM_0.TTF"));
			friendPercentLabel.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			partnerPercentLabel.setTypeface(Typeface.createFromAsset(
					getAssets(), "fonts/FUTURAM_0.TTF"));
			welcomeUser.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			selectAvatar.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
			header.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/FUTURAM_0.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the selection-stage look: each tile label gets back its own colored background and
	 * the common text color, the percentages and the selected-avatar caption are hidden, and the
	 * first done and back buttons show. Tile taps call this first so an earlier highlight does not
	 * stay on another tile.
	 */
	private void DefaultUI() {

		momLabel.setBackgroundResource(R.mipmap.orangebtnup);
		momLabel.setTextColor(getResources().getColor(R.color.btn_text_color));
		dadLabel.setBackgroundResource(R.mipmap.maroonbtnup);
		dadLabel.setTextColor(getResources().getColor(R.color.btn_text_color));
		grandMaLabel.setBackgroundResource(R.mipmap.bluebtnup);
		grandMaLabel
				.setTextColor(getResources().getColor(R.color.btn_text_color));
		grandPaLabel.setBackgroundResource(R.mipmap.greenbtnup);
		grandPaLabel
				.setTextColor(getResources().getColor(R.color.btn_text_color));
		friendLabel.setBackgroundResource(R.mipmap.yellowbtnup);
		friendLabel
				.setTextColor(getResources().getColor(R.color.btn_text_color));
		partnerLabel.setBackgroundResource(R.mipmap.pinkup);
		partnerLabel
				.setTextColor(getResources().getColor(R.color.btn_text_color));

		momPercentLabel.setVisibility(View.GONE);
		dadPercentLabel.setVisibility(View.GONE);
		grandMaPercentLabel.setVisibility(View.GONE);
		grandPaPercentLabel.setVisibility(View.GONE);
		friendPercentLabel.setVisibility(View.GONE);
		partnerPercentLabel.setVisibility(View.GONE);

		selectAvatar.setVisibility(View.GONE);
		secondAvatarDone.setVisibility(View.GONE);
		firstAvatarDone.setVisibility(View.VISIBLE);
		backAvatarDone.setVisibility(View.VISIBLE);

	}

	/**
	 * Switches to the result stage after a successful fetch. It shows the six percentages in their
	 * avatar colors, shows the selected-avatar caption and swaps the first done button for the
	 * second.
	 */
	private void visiblePercent() {
		momPercentLabel.setVisibility(View.VISIBLE);
		dadPercentLabel.setVisibility(View.VISIBLE);
		grandMaPercentLabel.setVisibility(View.VISIBLE);
		grandPaPercentLabel.setVisibility(View.VISIBLE);
		friendPercentLabel.setVisibility(View.VISIBLE);
		partnerPercentLabel.setVisibility(View.VISIBLE);
		selectAvatar.setVisibility(View.VISIBLE);

		// set percentage text color
		momPercentLabel.setTextColor(getResources().getColor(
				R.color.orange_mom));
		dadPercentLabel.setTextColor(getResources().getColor(
				R.color.marron_dad));
		grandMaPercentLabel.setTextColor(getResources().getColor(
				R.color.blue_grandma));
		grandPaPercentLabel.setTextColor(getResources().getColor(
				R.color.green_grandpa));
		friendPercentLabel.setTextColor(getResources().getColor(
				R.color.yellow_friend));
		partnerPercentLabel.setTextColor(getResources().getColor(
				R.color.pink_partner));

		secondAvatarDone.setVisibility(View.VISIBLE);
		firstAvatarDone.setVisibility(View.GONE);
		selectAvatar.setText(getResources().getString(R.string.selected_avatar));
		selectAvatar.setTextColor(getResources().getColor(
				R.color.btn_text_color));

		// Finds the chosen avatar by comparing the greeting, which a tile tap set to that avatar's
		// label, with each label while ignoring case, and then appends that avatar's percentage.
		// For example, a greeting equal to the dad label with a dad value of 40 becomes that
		// label, a space and 40%. If the greeting matches no label, as when no tile was tapped on
		// this screen, it is left unchanged.
		if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(
						getResources().getString(R.string.label_mom)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ momPercentLabel.getText().toString());
		else if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(getResources().getString(R.string.label_dad)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ dadPercentLabel.getText().toString());
		else if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(
						getResources().getString(R.string.label_grandma)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ grandMaPercentLabel.getText().toString());
		else if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(
						getResources().getString(R.string.label_grandpa)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ grandPaPercentLabel.getText().toString());
		else if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(
						getResources().getString(R.string.label_friend)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ friendPercentLabel.getText().toString());
		else if (welcomeUser
				.getText()
				.toString()
				.equalsIgnoreCase(
						getResources().getString(R.string.label_partner)))
			welcomeUser.setText(welcomeUser.getText().toString() + " "
					+ partnerPercentLabel.getText().toString());
	}

	/**
	 * Single dispatcher for every registered view, keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgFirstAvatarDone: // done button1
			// A null stored avatar means no tile has been chosen, so the request is not sent.
			if (sessionManager.getAvatar() != null) {
				if (cu.isConnectingToInternet()) {
					// Tiles are locked before the task starts so the selection cannot change while
					// the request runs.
					avatarClickable(false);
					new AsyncAvatarPercent().execute();
				} else {
					// Without a connection only a dialog is shown, and the tiles stay clickable.
					cu.callDialog(
							getResources().getString(R.string.no_internet),
							context, false, "");
				}
			} else {
				cu.callDialog(
						getResources().getString(R.string.select_avatar),
						context, false, "");
				return;
			}

			break;

		case R.id.imgBackAvatarDone: // show entire grid hide all Percentage
			// The visible done button tells the stage: first done visible means selection, and
			// second done visible means results.
			if (firstAvatarDone.getVisibility() == View.VISIBLE) {
				// In the selection stage, the stored avatar is cleared and the activity relaunches
				// itself and finishes, which rebuilds the greeting from the user name.
				sessionManager.setAvatar(null);
				startActivity(new Intent(context, SelectAvatarActivity.class));
				finish();
			} else if (secondAvatarDone.getVisibility() == View.VISIBLE) {
				// In the result stage, the grid returns to selection with the tiles unlocked. The
				// stored avatar stays set, so the first done button can fetch again right away.
				DefaultUI();
				avatarClickable(true);
				// Keeps only the text before the first space, dropping what visiblePercent
				// appended. A greeting made of a label, a space and 40% is cut back to the part
				// before that space.
				welcomeUser.setText(welcomeUser
						.getText()
						.toString()
						.substring(
								0,
								welcomeUser.getText().toString().indexOf(" ")));
			}

			break;

		case R.id.imgSecondAvatarDone: // done button 2

			// Opens the dashboard with a header string in the frag extra and finishes this
			// activity, so back does not return here.
			Intent intent = new Intent(this, DashboardTabsActivity.class);
			intent.putExtra("frag",
					getResources().getString(R.string.add_diaper_data_header));
			startActivity(intent);
			finish();
			break;

		// Each tile case follows the same steps. It resets with DefaultUI, shows the large avatar
		// image and turns the tile white with colored text. It then puts the avatar's label in the
		// greeting for visiblePercent to match, stores the avatar key in the session and tints the
		// user panel.
		case R.id.mom_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.mombig);
			momLabel.setBackgroundResource(R.mipmap.whitebtnup);
			momLabel.setTextColor(getResources().getColor(R.color.orange_mom));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser.setText(getResources().getString(R.string.label_mom));
			welcomeUser.setGravity(Gravity.CENTER);
			// Storing the key is what lets the first done button proceed past its null check.
			sessionManager.setAvatar("Mom");
			user.setBackgroundResource(R.mipmap.orange);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;

		case R.id.dad_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.dadbig);
			dadLabel.setBackgroundResource(R.mipmap.whitebtnup);
			dadLabel.setTextColor(getResources()
					.getColor(R.color.marron_dad));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser.setText(getResources().getString(R.string.label_dad));
			welcomeUser.setGravity(Gravity.CENTER);
			sessionManager.setAvatar("Dad");
			user.setBackgroundResource(R.mipmap.marron);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;

		case R.id.grandma_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.grandmabig);
			grandMaLabel.setBackgroundResource(R.mipmap.whitebtnup);
			grandMaLabel.setTextColor(getResources().getColor(
					R.color.blue_grandma));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser.setText(getResources()
					.getString(R.string.label_grandma));
			welcomeUser.setGravity(Gravity.CENTER);
			sessionManager.setAvatar("grandma");
			user.setBackgroundResource(R.mipmap.blue);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;

		case R.id.grandpa_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.grandpabig);
			grandPaLabel.setBackgroundResource(R.mipmap.whitebtnup);
			grandPaLabel.setTextColor(getResources().getColor(
					R.color.green_grandpa));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser
					.setText(getResources().getString(R.string.label_grandpa));
			welcomeUser.setGravity(Gravity.CENTER);
			sessionManager.setAvatar("grandpa");
			user.setBackgroundResource(R.mipmap.green);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;

		case R.id.friend_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.friendbig);
			friendLabel.setBackgroundResource(R.mipmap.whitebtnup);
			friendLabel.setTextColor(getResources().getColor(
					R.color.yellow_friend));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser
					.setText(getResources().getString(R.string.label_friend));
			welcomeUser.setGravity(Gravity.CENTER);
			sessionManager.setAvatar("Friend");
			user.setBackgroundResource(R.mipmap.yellow);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;

		case R.id.partner_layout:
			DefaultUI();
			myAvatar.setBackgroundResource(R.mipmap.partnerbig);
			partnerLabel.setBackgroundResource(R.mipmap.whitebtnup);
			partnerLabel.setTextColor(getResources().getColor(
					R.color.pink_partner));
			welcomeUser.setTextColor(getResources().getColor(
					R.color.btn_text_color));
			welcomeUser.setText(getResources()
					.getString(R.string.label_partner));
			welcomeUser.setGravity(Gravity.CENTER);
			sessionManager.setAvatar("Partner");
			user.setBackgroundResource(R.mipmap.pink);
			selectAvatar.setVisibility(View.GONE);
			firstAvatarDone.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fetches the percentages off the main thread. AsyncTask runs onPreExecute and onPostExecute
	 * on the main thread before and after doInBackground, so views are touched only in those two
	 * methods.
	 */
	private class AsyncAvatarPercent extends AsyncTask<String, String, String> {

		ProgressDialog pd;
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks other input until onPostExecute dismisses it.
			pd = new ProgressDialog(context);
			pd.setMessage("please wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			nameValuePairs.clear();
			// Any exception is printed and leaves avatarData null, so onPostExecute shows the
			// error dialog.
			try {
				// user_id comes from the session, and date comes from currentDateByDay in
				// yyyy-MM-dd form.
				nameValuePairs.add(new BasicNameValuePair("user_id",
						sessionManager.getUserID()));
				nameValuePairs.add(new BasicNameValuePair("date",
						currentDateByDay()));
				// The reply string from BaseApplication is mapped by Gson onto
				// BeanForHeroResponce.
				response = ba.sendDataByPost("solneRix",
						nameValuePairs);
				gson = new Gson();
				avatarData = gson.fromJson(response,
						BeanForHeroResponce.class);
			} catch (Exception e) {
				e.printStackTrace();
				avatarData = null;
			}
			// The return value carries nothing; the outcome travels through avatarData instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (avatarData != null) {
				// A status of 1, compared ignoring case, counts as success.
				if (avatarData.getResponse().getStatus()
						.equalsIgnoreCase("1")) {

					// Only the first data entry is read. Each of its six values gets a percent
					// sign appended before visiblePercent shows them.
					momPercentLabel.setText(avatarData.getResponse().getData()
							.get(0).getFinal_percentage().getMom()
							+ "%");
					dadPercentLabel.setText(avatarData.getResponse().getData()
							.get(0).getFinal_percentage().getDad()
							+ "%");
					grandMaPercentLabel.setText(avatarData.getResponse()
							.getData().get(0).getFinal_percentage().getGrandma()
							+ "%");
					grandPaPercentLabel.setText(avatarData.getResponse().getData()
							.get(0).getFinal_percentage().getGrandpa()
							+ "%");
					friendPercentLabel.setText(avatarData.getResponse().getData()
							.get(0).getFinal_percentage().getFriend()
							+ "%");
					partnerPercentLabel.setText(avatarData.getResponse().getData()
							.get(0).getFinal_percentage().getPartner()
							+ "%");
					visiblePercent();
				} else {
					// A status other than 1 and a null avatarData both end in the same error
					// dialog.
					cu.callDialog(
							getResources().getString(R.string.error_solnerix),
							context, false, "");
				}

			} else {
				cu.callDialog(
						getResources().getString(R.string.error_solnerix),
						context, false, "");
			}
		}
	}

	/**
	 * Formats today with a fixed pattern and the English locale, so month and day are zero-padded
	 * and the digits stay Western whatever the device locale. This value is sent as the date
	 * parameter, and the time is also printed to standard output.
	 */
	private String currentDateByDay() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		System.out.println("Current time => " + c.getTime() + "formatted => "
				+ dtf.format(c.getTime()));
		return dtf.format(c.getTime());
	}

	/**
	 * Builds the date from Calendar fields. MONTH is zero-based, hence the plus one, and nothing
	 * is zero-padded, so month index 2 and day 5 give a string ending in -3-5, unlike the -03-05
	 * from currentDateByDay.
	 */
	public String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		return year + "-" + (month + 1) + "-" + day;
	}

}
