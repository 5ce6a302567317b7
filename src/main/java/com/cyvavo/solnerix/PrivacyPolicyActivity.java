/*
 * Shows a privacy policy screen. On creation it sets a custom font on the header and body text and
 * wires an OK button that opens SelectAvatarActivity and closes this screen. If the device is
 * online, a background task fetches "privacypolicy" with a GET call, parses the JSON into a
 * BeanForResponce and renders its HTML content in a transparent WebView. The task's background
 * step and its UI-thread step share the policyData and gson fields. Offline, or when the fetch
 * fails, a dialog reports the problem instead.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.solnerix.R;
import com.google.gson.Gson;

public class PrivacyPolicyActivity extends Activity {

    Context context;
    CommonUtil commonUtil;
    TextView about, header;
    Button ok;
    WebView webView;
    /**
     * Written in doInBackground and read in onPostExecute; it stays null if the request or parsing
     * throws, which sends onPostExecute to the error dialog.
     */
    BeanForResponce policyData;
    Gson gson;
    BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initUI();
    }

    private void initUI() {
        context = this;
        commonUtil = new CommonUtil(context);
        baseApplication = new BaseApplication();
        header = (TextView) findViewById(R.id.txtHeaderPrivacyPolicy);
        about = (TextView) findViewById(R.id.privacy_content);
        ok = (Button) findViewById(R.id.btnOk);
        initFontUI();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SelectAvatarActivity.class));
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        // Zero alpha makes the WebView fully transparent, so the layout's background shows behind
        // the policy text.
        webView.setBackgroundColor(0x00000000);
        // Connectivity is checked only here; when offline no task runs and the WebView stays
        // empty.
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.callDialog(getResources().getString(R.string.no_internet), context, false,"");
        } else {
            new AsyncPrivacyPolicy().execute();
        }
    }

    private void initFontUI() {
        // A failure to load the font asset is caught, so the screen still opens with the default
        // typeface.
        try {
            header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            about.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class AsyncPrivacyPolicy extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                String response = baseApplication.sendDataByGet("privacypolicy");
                gson = new Gson();
                policyData = gson.fromJson(response, BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome reaches onPostExecute through policyData.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (policyData != null) {
                // Success is a status of "1", compared as a string ignoring case; any other status
                // shows the error dialog.
                if (policyData.getResponse().getStatus().equalsIgnoreCase("1")) {
                    String content = policyData.getResponse().getData().getContent();
                    String html = content;
                    // The content goes to the WebView as HTML in UTF-8, with an empty base URL and
                    // an empty history URL.
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                } else {
                    commonUtil.callDialog(getResources().getString(R.string.error_privacy), context, false,"");
                }
            } else {
                commonUtil.callDialog(getResources().getString(R.string.error_privacy), context, false,"");
            }
        }
    }
}
