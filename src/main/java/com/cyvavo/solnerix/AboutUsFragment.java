/*
 * Fetches and shows the about-us text. When the view is inflated, initUI wires the back button and
 * applies the custom font. If a connection is reported, it starts a background GET of "aboutus"
 * and parses the JSON with Gson into the shared aboutData field. onPostExecute then reads that
 * field on the UI thread and shows either the content or an error dialog. With no connection only
 * a dialog is shown and nothing is fetched.
 */
package com.cyvavo.solnerix;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.solnerix.R;
import com.google.gson.Gson;

public class AboutUsFragment extends Fragment {

	TextView about, header;
	ImageView back;
	View view;
	Context context;
	BaseApplication ba;
	BeanForResponce aboutData;
	Gson gson;
	CommonUtil cu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_about_us, container, false);
		initUI();
		return view;
	}

	private void initUI() {

		// initUI depends on view having been inflated in onCreateView, because every findViewById
		// below reads from it.
		context = getActivity();
		cu = new CommonUtil(getActivity());
		ba = new BaseApplication();
		header = (TextView) view.findViewById(R.id.txtHeaderAboutUs);
		about = (TextView) view.findViewById(R.id.about_content);
		back = (ImageView) view.findViewById(R.id.imgBackAboutUs);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						DashboardTabsActivity.class);
				// The dashboard is reopened with the settings header string as its "frag" extra,
				// and the current activity is then finished.
				intent.putExtra("frag", getResources().getString(R.string.settings_header));
				startActivity(intent);
				getActivity().finish();
			}
		});

		initFontUI();

		if (!cu.isConnectingToInternet()) {
			cu.callDialog(getResources().getString(R.string.no_internet),
					context, false, "");
		} else {
			new AsyncAboutUs().execute();
		}
	}

	private void initFontUI() {
		try {
			// A missing or unreadable font asset throws here, and the catch keeps the default
			// typeface instead of failing the screen.
			header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
			about.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class AsyncAboutUs extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());
			pd.setMessage("please wait..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				String response = ba.sendDataByGet("aboutus");
				gson = new Gson();
				// Any network or parse failure is only logged and leaves aboutData null, so
				// onPostExecute takes the error-dialog branch.
				aboutData = gson.fromJson(response, BeanForResponce.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (aboutData != null) {

				if (aboutData.getResponse().getStatus().equalsIgnoreCase("1")) {
					String content = aboutData.getResponse().getData()
							.getContent();

					// Converting the Html.fromHtml result with toString drops any markup spans, so
					// only the plain text is shown.
					about.setText(Html.fromHtml(content).toString());

				} else {
					cu.callDialog(getResources().getString(R.string.error_about),
							context, false, "");
				}

			} else {
				cu.callDialog(getResources().getString(R.string.error_about),
						context, false, "");

			}

		}

	}
}
