/*
 * Runs the sign-in screen: email and password login, Facebook login, a terms-and-conditions dialog
 * and a forgot-password dialog. onCreate initialises the Facebook SDK, inflates the layout and
 * wires the views through initUI. It then registers a login callback whose success path fetches
 * the Graph profile and starts AsyncFBLogin. Each network action runs in an AsyncTask that shows a
 * non-cancelable progress dialog and fills the shared nameValuePairs list. The task sends the
 * request through baseApplication, parses the reply with Gson into a BeanForResponce field and
 * branches on its status string in onPostExecute. On success, the login tasks store the session
 * through SessionManager and then replace this activity with the next screen.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavo.gcm.GCMMessaging;
import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.Constants;
import com.cyvavo.utils.LanguageManager;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity used for login/registration
 *
 */
public class LoginActivity extends Activity implements OnClickListener {
    /**
     * Shows message dialogs, checks connectivity and applies the app language; AsyncFBLogin
     * replaces this instance with a fresh one before it posts.
     */
    CommonUtil commonUtil;
    BaseApplication baseApplication;
    Constants constants;
    Gson gson;
    CheckBox chkTerm;
    CheckBox rememberMe;
    TextView txtTerm;
    Intent intent;
    Context context;
    /**
     * Parsed server replies, written on the background thread and read in onPostExecute; both
     * login tasks share logData.
     */
    BeanForResponce logData,termData,forgotData;
    /**
     * Request body shared by every posting task; each doInBackground clears it before adding its
     * own fields, so earlier requests leave nothing behind.
     */
    ArrayList<NameValuePair> nameValuePairs;
    SessionManager sessionManager;
    /**
     * Forgot-password dialog, kept as a field so AsyncForgotPassword can dismiss it after a
     * successful request.
     */
    Dialog dialog;
    LanguageManager languageManager;
    /**
     * Filled by the Graph "me" callback and read later by AsyncFBLogin when it builds its request.
     */
    String email_fb, name_fb;
    /**
     * Receives Facebook login results that onActivityResult forwards; created in onCreate before
     * the callback is registered.
     */
    private CallbackManager callbackManager;
    // UI Elements

    EditText edtUsername;
    EditText edtPassword;
    Button signIn;
    Button signUp;
    RelativeLayout facebookButton;
    TextView forgotPassword;
    private Pattern pattern;
    private Matcher matcher;
    /**
     * Starts true and is recomputed only when the forgot-password field is non-empty.
     */
    boolean matchingMail = true;
    Button cancel, submit;
    EditText emailForgot;
    /**
     * Assigned by callTermsDialog so that AsyncTerms can load the fetched terms HTML into the
     * dialog's WebView.
     */
    WebView webView;
    TextView fbText;
    /**
     * Set from the access token on a successful Facebook login; later sent as facebook_token and
     * used as the session's first value.
     */
    String userIDFacebook = null;
    AccessToken accessTokenFacebook = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        // Initialises the Facebook SDK before CallbackManager and LoginManager are used further
        // down in onCreate.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);
        try {
            // Looks up the signing certificates of the named package and, for each one, logs the
            // Base64 of its SHA digest under the tag "KeyHash:"; a lookup or digest failure is
            // swallowed and only skips the logging.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.solnerix",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        // initUI assigns context and commonUtil, which the Facebook callbacks below rely on when
        // they show dialogs.
        initUI();

        callbackManager = CallbackManager.Factory.create();
        // Login results arrive here only after onActivityResult hands them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                accessTokenFacebook = result.getAccessToken();
                // The user id is taken from the token itself, so it is known even before the Graph
                // request returns.
                userIDFacebook = accessTokenFacebook.getUserId();

                // Asks the Graph API for the logged-in user's profile; the reply arrives
                // asynchronously in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        accessTokenFacebook,
                        new GraphRequest.GraphJSONObjectCallback() {

                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // isNull is true both for a missing key and for a JSON null,
                                    // so email_fb stays null when the user did not share an email.
                                    email_fb = object.isNull("email") ? null : object.getString("email");
                                    name_fb = object.optString("name");
                                    // The checks run in a fixed order: connectivity, then user id,
                                    // then email. Only when all pass does AsyncFBLogin start, so
                                    // it can rely on email_fb and userIDFacebook being set.
                                    if (!commonUtil.isConnectingToInternet()) {
                                        commonUtil.callDialog(getResources().
                                                getString(R.string.no_internet), context, false, "");
                                    } else if (userIDFacebook == null) {
                                        commonUtil.callDialog("Didn't get facebook user id.. please try again", context, false, "");
                                    } else if (email_fb == null) {
                                        commonUtil.callDialog("Didn't get facebook email.. please try again", context, false, "");
                                    } else if (!commonUtil.isConnectingToInternet()) {
                                        commonUtil.callDialog(getResources().
                                                getString(R.string.no_internet), context, false, "");
                                    } else {
                                        new AsyncFBLogin().execute();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Selects which profile fields the Graph reply carries; only email and name are
                // read back in onCompleted.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                System.out.println("onCancel");
                // Logs out after a cancelled login, so the next attempt asks for permissions
                // again.
                LoginManager.getInstance().logOut();
                commonUtil.callDialog("Your facebook will be once logged out if is logged in, as you need to have permission for accessing this app", context, false, "");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("onError");
                error.printStackTrace();
                // On an authorization error, an existing token is cleared by logging out; other
                // errors only show the message.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();

                    }
                }
                commonUtil.callDialog("Your facebook will be once logged out if is logged in, as you need to have permission for accessing this app", context, false, "");
            }
        });

    }

    /**
     * Initialization of variables and functions.
     */
    private void initUI() {
        // context must be set first because every helper constructed below and every later dialog
        // uses it.
        context = this;
        commonUtil = new CommonUtil(context);
        baseApplication = new BaseApplication();
        sessionManager = new SessionManager(context);
        constants = new Constants();
        nameValuePairs = new ArrayList<NameValuePair>();
        languageManager = new LanguageManager(context);
        // Applies the language stored by LanguageManager before any views are read.
        commonUtil.setMYLanguage(languageManager.getLanguage());
        // Starts GCM registration here, so the login tasks can later read a registration id to
        // send as device_token.
        GCMMessaging.requestRegistration(this);
        // Initiation of UI Elements
        chkTerm = (CheckBox) findViewById(R.id.chkTerms);
        txtTerm = (TextView) findViewById(R.id.txtTerms);

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        // Prefills the credentials only when remember-me was saved and a password is stored.
        if (sessionManager.wantRemember() && sessionManager.getPassword() != null) {
            edtUsername.setText(sessionManager.getEmail());
            edtPassword.setText(sessionManager.getPassword());
        }
        signIn = (Button) findViewById(R.id.btnSignIn);
        signIn.setOnClickListener(this);
        signUp = (Button) findViewById(R.id.btnSignUp);
        signUp.setOnClickListener(this);
        forgotPassword = (TextView) findViewById(R.id.imgForgotPassord);
        forgotPassword.setOnClickListener(this);
        rememberMe = (CheckBox) findViewById(R.id.chkRemember);

        facebookButton = (RelativeLayout) findViewById(R.id.facebook_layout);
        facebookButton.setOnClickListener(this);
        fbText = (TextView) findViewById(R.id.txtFacebook);
        // Terms and conditions dialog is shown on tapping the terms text
        txtTerm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callTermsDialog();
            }
        });
        initFontUI();

        // Constants.sub is a static flag. The reminder appears only when it is non-zero and this
        // activity was started with extras, and resetting it to 0 stops it from appearing again.
        if (Constants.sub != 0) {
            if (getIntent().getExtras() != null) {
                Constants.sub = 0;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("Reminder");
                alertDialogBuilder.setMessage("Your subscription will be renewed after 7 days");
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Applies the same asset font to each text view; any failure is caught, so the screen still
     * works with default fonts.
     */
    private void initFontUI() {
        try {
            edtUsername.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            signIn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            signUp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            rememberMe.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            forgotPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
           fbText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog is shown for term & condition
     */
    public void callTermsDialog() {
        final Dialog dialog = new Dialog( context);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // requestFeature has to precede setContentView on the dialog's window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_privacy_policy);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // Removes the dim behind the dialog and stretches it to full screen, with the dark
        // background drawable behind the content.
        window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(R.drawable.darkdialogbackground);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView headerTerm = (TextView) dialog
                .findViewById(R.id.txtHeaderPrivacyPolicy);
        headerTerm.setText(getResources().getString(R.string.term_condition_header));
        // Stored in the field so AsyncTerms can fill it when the request returns.
        webView = (WebView) dialog.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        Button ok = (Button) dialog.findViewById(R.id.btnOk);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        // The dialog appears before the content is fetched; when offline, its WebView stays empty
        // and the no-internet message shows on top.
        dialog.show();
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.callDialog(getResources().
                    getString(R.string.no_internet), context, false, "");
        } else {
            new AsyncTerms().execute();
        }
    }

    private void authorizeAppWithFacebook() {
        // Requests read access to the email and public profile; the Graph request in onCreate
        // needs the email permission.
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");

        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

          // Forwards the Facebook login activity's result so the callback registered in onCreate
          // is invoked.
          callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Sign-in validation runs in order: empty email, empty password, unchecked terms, offline.
        // For example, an empty password with terms unchecked shows only the no_password message.
        switch (v.getId()) {
            case R.id.btnSignIn: {
                if (edtUsername.getText().toString().length() == 0) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_email), context, false, "");

                } else if (edtPassword.getText().toString().length() == 0) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_password), context, false, "");
                } else {
                if(!chkTerm.isChecked()){
                    commonUtil.callDialog(getResources().
                            getString(R.string.check_terms), context, false, "");
                }
                else if (!commonUtil.isConnectingToInternet()) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_internet), context, false, "");
                } else {
                    // Starts the email/password login; the task reads both fields and the
                    // remember-me box.
                    new AsyncLogin().execute();

                }
              }
            }
            break;
            case R.id.btnSignUp:
                // Registration replaces this screen: the activity finishes after starting
                // RegisterActivity.
                startActivity(new Intent(context, RegisterActivity.class));
                finish();
                break;
            case R.id.imgForgotPassord:
                forgotDialog();
                break;
            case R.id.facebook_layout:
                authorizeAppWithFacebook();
                break;
            default:
                break;
        }
    }

    private class AsyncFBLogin extends
            AsyncTask<String, String, String> {
        String response;
        ProgressDialog pd;
        Profile profile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reads the Facebook profile that the SDK keeps for the logged-in user; doInBackground
            // reads it again before use.
            profile = Profile.getCurrentProfile();
            commonUtil = new CommonUtil(LoginActivity.this);
            pd = new ProgressDialog(context);
            pd.setMessage("please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reads the GCM registration id, which is sent as device_token so the server can
            // target this device.
            String registrationId = GCMMessaging.getRegistrationId(context);
            nameValuePairs.clear();
            // If there is no profile yet or building the picture URI fails, the exception is
            // caught and the request goes out without user_image.
            profile = Profile.getCurrentProfile();
            try {
                // The picture is requested at the pixel size of propic_height_width, rounded to
                // the nearest integer for both width and height.
                nameValuePairs.add(new BasicNameValuePair("user_image", profile.getProfilePictureUri(Math.round(getResources().getDimension(R.dimen.propic_height_width)),
                        Math.round(getResources().getDimension(R.dimen.propic_height_width))).toString()));
            } catch (Exception e) {
                e .printStackTrace();
            }
            try {
                nameValuePairs.add(new BasicNameValuePair("email", email_fb));
                nameValuePairs.add(new BasicNameValuePair("password", "12345"));
                nameValuePairs.add(new BasicNameValuePair("device_token", registrationId));
                // os_type "2" is sent by both login tasks.
                nameValuePairs.add(new BasicNameValuePair("os_type", "2"));
                nameValuePairs.add(new BasicNameValuePair("facebook_token", userIDFacebook));
                nameValuePairs.add(new BasicNameValuePair("name", name_fb));


                // Posts to the "facebookLogin" endpoint and parses the JSON reply; any exception
                // leaves logData null, which onPostExecute reports as a login error.
                response = baseApplication.sendDataByPost(
                        "facebookLogin", nameValuePairs);
                gson = new Gson();
                logData = gson.fromJson(response,
                        BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
                logData = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            if (logData != null) {

                // Status "1" and status "2" are both accepted as a successful Facebook login.
                if (logData.getResponse().getStatus().equalsIgnoreCase("1")||logData.getResponse().getStatus().equalsIgnoreCase("2")) {
                    // Stores the Facebook user id, the server's user id, email, password and name,
                    // with login type "2" and remember set to true.
                    sessionManager.createLoginSession(userIDFacebook, logData.getResponse().getData().getUser_id(), logData.getResponse().getData().getEmail(), logData.getResponse().getData().getPassword(),
                            "2", logData.getResponse().getData().getName(), true);
                    if (logData.getResponse().getBaby_id() != null && logData.getResponse().getBaby_id().size() != 0) {

                        sessionManager.setBabyID(logData.getResponse().getData().getBaby_id().toString());

                    }
                    // Applies the server's language first and then the one kept by
                    // languageManager; the later call decides the active language.
                    commonUtil.setMYLanguage(logData.getResponse().getData().getLanguage());
                    commonUtil.setMYLanguage(languageManager.getLanguage());

                    // A successful Facebook login continues to SelectAvatarActivity and closes
                    // this screen.
                    startActivity(new Intent(context, SelectAvatarActivity.class));
                    finish();
                } else if (logData.getResponse().getStatus().equalsIgnoreCase("-1")) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_auth), context, false, "");
                } else if (logData.getResponse().getStatus().equalsIgnoreCase("-3")) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.error_login), context, false, "");
                }

            } else {
                commonUtil.callDialog(getResources().
                        getString(R.string.error_login), context, false, "");

            }
        }

    }

    private class AsyncTerms extends
            AsyncTask<String, String, String> {
        String response;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage("please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {


            try {

                // Fetches the terms with a GET to the "terms" endpoint; on an exception, termData
                // keeps whatever value it had before.
                response = baseApplication.sendDataByGet(
                        "terms");
                gson = new Gson();
                termData = gson.fromJson(response,
                        BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            if (termData != null) {

                // Only status "1" loads the content; any other status, or no parsed reply, shows
                // error_terms.
                if (termData.getResponse().getStatus().equalsIgnoreCase("1")) {
                    // Loads the server's HTML string straight into the WebView as UTF-8 text/html
                    // with an empty base URL.
                    webView.loadDataWithBaseURL("", termData.getResponse().getData().getContent(), "text/html", "UTF-8", "");
                } else {
                    commonUtil.callDialog(getResources().
                            getString(R.string.error_terms), context, false, "");
                }

            } else {
                commonUtil.callDialog(getResources().
                        getString(R.string.error_terms), context, false, "");

            }
        }

    }

    private class AsyncLogin extends
            AsyncTask<String, String, String> {
        String response;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage("please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The registration id obtained through the GCM request in initUI is sent as
            // device_token.
            String registrationId = GCMMessaging.getRegistrationId(context);
            nameValuePairs.clear();
            try {

                nameValuePairs.add(new BasicNameValuePair("email", edtUsername
                        .getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", edtPassword
                        .getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("device_token", registrationId));
                nameValuePairs.add(new BasicNameValuePair("os_type", "2"));
                // Posts email, password, device token and OS type to "UserLogin"; a failure leaves
                // logData null, which onPostExecute reports as a login error.
                response = baseApplication.sendDataByPost(
                        "UserLogin", nameValuePairs);
                gson = new Gson();
                logData = gson.fromJson(response,
                        BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
                logData = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            if (logData != null) {

                if (logData.getResponse().getStatus().equalsIgnoreCase("1")) {
                    // With remember-me checked, the session is saved with remember true and the
                    // subscription, flag, baby and language data are copied into it.
                    if (rememberMe.isChecked()) {
                        sessionManager.createLoginSession(logData.getResponse().getData().getUser_id(), edtUsername.getText().toString(), edtPassword.getText().toString(),
                                "1", logData.getResponse().getData().getName(), true);
                        sessionManager.setSubscriptionType1(logData.getResponse().getData().getSubscription_type_1());
                        sessionManager.setSubscriptionType2(logData.getResponse().getData().getSubscription_type_2());
                        sessionManager.setFlag(logData.getResponse().getData().getFlag());
                        sessionManager.setSubscriptionType3(logData.getResponse().getData().getSubscription_type_3());
                        sessionManager.setSubscriptionType4(logData.getResponse().getData().getSubscription_type_4());
                        // A bluetooth value of "1" overrides the four subscription types with "2"
                        // and sets the flag to "paid".
                        if (logData.getResponse().getData().getBluetooth().equalsIgnoreCase("1")) {
                            sessionManager.setSubscriptionType1("2");
                            sessionManager.setSubscriptionType2("2");
                            sessionManager.setSubscriptionType3("2");
                            sessionManager.setFlag("paid");
                            sessionManager.setSubscriptionType4("2");
                        }
                        // The weight flag is stored only when babydata is present, non-empty and
                        // its first entry has a non-null flag.
                        if (logData.getResponse().getBabydata() != null) {
                            if (logData.getResponse().getBabydata().size() > 0) {
                                if (logData.getResponse().getBabydata().get(0).getWeight_flag() != null) {
                                    sessionManager.setBabyWeightFlag(logData.getResponse().getBabydata().get(0).getWeight_flag());
                                }
                            }
                        }
                        // Stores the server's baby count plus two as a string; for example, a
                        // count of "3" is saved as "5".
                        sessionManager.setBabyCount("" + (Integer.parseInt(logData.getResponse().getData().getBaby_count()) + 2));
                        commonUtil.setMYLanguage(logData.getResponse().getData().getLanguage());
                        commonUtil.setMYLanguage(languageManager.getLanguage());

                    } else {

                        // Without remember-me, only the session is created, with remember false;
                        // the subscription fields are not stored.
                        sessionManager.createLoginSession(logData.getResponse().getData().getUser_id(), edtUsername.getText().toString(), edtPassword.getText().toString(),
                                "1", logData.getResponse().getData().getName(), false);
                        commonUtil.setMYLanguage(logData.getResponse().getData().getLanguage());
                        commonUtil.setMYLanguage(languageManager.getLanguage());

                    }
                    // The baby id is stored in both branches before moving to
                    // PrivacyPolicyActivity and finishing this screen.
                    sessionManager.setBabyID(logData.getResponse().getData().getBaby_id().toString());
                    startActivity(new Intent(context, PrivacyPolicyActivity.class));
                    finish();
                } else if (logData.getResponse().getStatus().equalsIgnoreCase("-3")) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_auth), context, false, "");
                } else {
                    commonUtil.callDialog(getResources().
                            getString(R.string.error_login), context, false, "");
                }

            } else {
                commonUtil.callDialog(getResources().
                        getString(R.string.error_login), context, false, "");

            }
        }

    }

    /**
     * Custom dialog is displayed for forgot password
     */
    private void forgotDialog() {

        // A new dialog is built on each tap and stored in the field, replacing any previous one.
        dialog = new Dialog( context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_pass);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(R.drawable.dialogbackground);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        submit = (Button) dialog.findViewById(R.id.btnSubmit);
        cancel = (Button) dialog.findViewById(R.id.btnCancel);
        emailForgot = (EditText) dialog.findViewById(R.id.edtEmailForgot);
        try {
            emailForgot.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            submit.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            cancel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emailForgot.getText().toString().length() != 0) {
                    pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                    matcher = pattern.matcher(emailForgot.getText().toString().trim());
                    matchingMail = matcher.matches();
                }
                // The checks run in order: empty field, offline, invalid address. The empty case
                // is caught before matchingMail is consulted.
                if (emailForgot.getText().toString().length() == 0) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_email), context, false, "");

                } else if (!commonUtil.isConnectingToInternet()) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.no_internet), context, false, "");
                } else if (!matchingMail) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.invalid_mail), context, false, "");
                }

                else {
                    new AsyncForgotPassword().execute();
                }
            }

        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog only if it is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
        dialog.show();
    }

    private class AsyncForgotPassword extends
            AsyncTask<String, String, String> {
        String response;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage("please wait");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            nameValuePairs.clear();
            try {
                nameValuePairs.add(new BasicNameValuePair("email", emailForgot
                        .getText().toString()));
                // Posts the email to "forgotpassword"; an exception sets forgotData to null, which
                // shows the error_forgot message.
                response = baseApplication.sendDataByPost(
                        "forgotpassword", nameValuePairs);
                gson = new Gson();
                forgotData = gson.fromJson(response,
                        BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
                forgotData = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            pd.dismiss();
            if (forgotData != null) {

                if (forgotData.getResponse().getStatus().equalsIgnoreCase("1")) {

                    // On success, the message is shown with the third argument set to true, and
                    // the forgot-password dialog is closed.
                    commonUtil.callDialog(getResources().
                            getString(R.string.success_forgot), context, true, "");
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                } else if (forgotData.getResponse().getStatus().equalsIgnoreCase("-3")) {
                    commonUtil.callDialog(getResources().
                            getString(R.string.user_not_exist), context, false, "");
                } else {
                    commonUtil.callDialog(getResources().
                            getString(R.string.error_forgot), context, false, "");
                }

            } else {
                commonUtil.callDialog(getResources().
                        getString(R.string.error_forgot), context, false, "");
            }
        }

    }

}
