/*
 * Registration screen that gathers the parent's name, email, password, location and language plus
 * one baby's name, date of birth and birth weight, checks them in a fixed order when sign-up is
 * tapped, and posts them on a background task. The baby data lives in three parallel lists
 * (babyNameList, babyDobList, babyWeightList) that createJSONForBabies reads by index, so entry i
 * of each list describes the same baby. The weight dialog adds to babyWeightList and records the
 * unit in the SessionManager, while the date picker writes into the date view whose tag equals
 * DATE_DIALOG_ID. At start, once location permission is held, the last network location is
 * reverse-geocoded to prefill and lock country, state, city and zip. A success reply from the
 * server creates a login session and resets the stored subscription values.
 */
package com.cyvavo.solnerix;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavo.gcm.GCMMessaging;
import com.cyvavo.location.AppLocationService;
import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views the listeners use are bound in initUI, which onCreate calls right after
 * setContentView, so no listener can fire before its fields are set.
 */
public class RegisterActivity extends Activity implements OnClickListener {

    /**
     * Parent account inputs, plus babyName, the first baby's name input that seeds babyNameList.
     */
    EditText edtName, edtEmail, edtPassword, edtCity, edtState, edtCountry, edtZipCode, babyName;
    Button signIn, signUp;
    CommonUtil cu;
    Spinner choosedlanguage;
    BaseApplication ba;
    String myLanguage = null;
    Context context;
    /**
     * Form body for the POST; AsyncRegister clears and refills it on every submission.
     */
    ArrayList<NameValuePair> nameValuePairs;
    /**
     * Parsed server reply; doInBackground writes it and onPostExecute reads it, with null meaning
     * the request or the parsing failed.
     */
    BeanForResponce regResult;
    Gson gson;
    TextView header, alreadyRegister;
    TextView babyDob;
    LinearLayout addBabyLayout;
    /**
     * babyNameList, babyDobList and babyWeightList are kept in step: index i of each belongs to
     * the same baby, and createJSONForBabies reads all three at the same index, so the date and
     * weight lists must be at least as long as the name list.
     */
    ArrayList<EditText> babyNameList;


    private EditText babyOunceWeight, babyPoundWeight;

    ArrayList<TextView> babyDobList;
    ArrayList<TextView> babyWeightList;
    SessionManager sessionManager;
    TextView addBaby;
    @SuppressWarnings("unused")
    Intent intent;
    /**
     * Supplies the network location that getMyLastKnownLocation hands to getAddress.
     */
    AppLocationService appLocationService;


    /**
     * baby_weight is the tappable row that opens the weight dialog; text_view_weight shows the
     * formatted weight and is the view that dialog appends to babyWeightList.
     */
    private LinearLayout baby_weight, baby_weight_new;
    private TextView text_view_weight, text_view_weight_new;
    /**
     * Unit labels that the weight dialog relabels from the stored unit flag, only when both are
     * non-null.
     */
    private TextView txt_labelounce;
    private TextView txt_labelpounds;


    /**
     * Recompiled on every sign-up tap for the email check and kept in these fields.
     */
    private Pattern pattern;
    private Matcher matcher;
    // Request codes for the location permission request and the app settings screen
    private static final int MY_PERMISSIONS_REQUEST_URI = 1;
    private static final int REQUEST_PERMISSION_SETTING = 2;

    /**
     * Serves as the tag of the date view being edited: the date view's click handler copies its
     * tag here before showDialog, and onDateSet fills the view whose tag matches. The first baby's
     * date view carries tag 0.
     */
    static int DATE_DIALOG_ID = 999;

    /**
     * Last picked date, month 0-based as in Calendar; all three at 0 means nothing has been
     * picked, so onCreateDialog starts the picker at today instead.
     */
    int day = 0;
    int month = 0;
    int year = 0;

    Calendar cal;
    String date = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one afterwards
        // throws an AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_register);
        // initUI calls findViewById throughout, so it must follow setContentView.
        initUI();
    }

    /**
     * Shows a full-screen weight dialog with a unit toggle between pounds/ounces and kilos/grams.
     * On save it formats the two numbers into text_view_weight, stores "POUND" or "KG" as the
     * weight flag in the SessionManager and appends text_view_weight to babyWeightList; if both
     * inputs are blank it restores the hint, empties babyWeightList and clears the flag.
     */
    private void AlertForBabyWeight() {
        final Dialog dialog = new Dialog(RegisterActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_baby_weight);

        // Back cannot close it, so the save button, which dismisses in every branch, is the only
        // way out.
        dialog.setCancelable(false);

        final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        final TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        final TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text1.setText(getResources().getString(R.string.pound_label_baby));
        text2.setText(getResources().getString(R.string.ounce_label_baby));

        RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.rb1);
        // Pounds is the default unit, matching the labels set just above.
        rb1.setChecked(true);

        // Only relabels the two inputs; the save handler later reads text1's label, not the radio
        // id, to decide between POUND and KG.
        rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = rg.getCheckedRadioButtonId();
                RadioButton unitButton = (RadioButton) dialog.findViewById(
                        selectedId);
                // Matches the checked button's visible text against the pound label string, so
                // that button's text and R.string.pound_label_baby must stay identical or every
                // choice falls to kilos/grams.
                if (unitButton.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.pound_label_baby))) {
                    text1.setText(getResources().getString(R.string.pound_label_baby));
                    text2.setText(getResources().getString(R.string.ounce_label_baby));
                } else {
                    text1.setText(getResources().getString(R.string.kilos));
                    text2.setText(getResources().getString(R.string.grams));
                }

            }
        });

        // In the saved text poundWeight is paired with text1 (pounds or kilos) and ounceWeight
        // with text2 (ounces or grams).
        final EditText poundWeight = (EditText) dialog.findViewById(R.id.edtDoctorDiaperWeight_ounce);
        final EditText ounceWeight = (EditText) dialog.findViewById(R.id.edtDoctorDiaperWeight_pounds);

        // Each call loads the font file from the assets again.
        ounceWeight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
        poundWeight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));

        Button save_btn = (Button) dialog.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                // Four cases by which inputs are filled, with a blank one written as 0. Example in
                // pound mode: 7 and 3 give "7 <pound label> 3 <ounce label>", and only 5 in the
                // second field gives "0 <pound label> 5 <ounce label>".
                if (ounceWeight.getText().toString().trim().length() > 0 && poundWeight.getText().toString().length() > 0) {
                    // Both branches build the same text; they differ only in the flag stored,
                    // chosen by text1's current label.
                    if (text1.getText().equals(getResources().getString(R.string.pound_label_baby))) {
                        text_view_weight.setText(poundWeight.getText().toString() + " " + text1.getText().toString() + " " + ounceWeight.getText().toString() + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("POUND");
                    } else {
                        text_view_weight.setText(poundWeight.getText().toString() + " " + text1.getText().toString() + " " + ounceWeight.getText().toString() + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("KG");
                    }
                    // Each successful save appends text_view_weight again, so after two saves the
                    // list holds the same view twice.
                    babyWeightList.add(text_view_weight);


                } else if (ounceWeight.getText().toString().trim().length() > 0 && poundWeight.getText().toString().length() == 0) {
                    if (text1.getText().equals(getResources().getString(R.string.pound_label_baby))) {
                        text_view_weight.setText("0" + " " + text1.getText().toString() + " " + ounceWeight.getText().toString() + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("POUND");
                    } else {
                        text_view_weight.setText("0" + " " + text1.getText().toString() + " " + ounceWeight.getText().toString() + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("KG");
                    }
                    babyWeightList.add(text_view_weight);


                } else if (ounceWeight.getText().toString().trim().length() == 0 && poundWeight.getText().toString().length() > 0) {
                    if (text1.getText().equals(getResources().getString(R.string.pound_label_baby))) {
                        text_view_weight.setText(poundWeight.getText().toString() + " " + text1.getText().toString() + " " + "0" + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("POUND");
                    } else {
                        text_view_weight.setText(poundWeight.getText().toString() + " " + text1.getText().toString() + " " + "0" + " " + text2.getText().toString());
                        sessionManager.setBabyWeightFlag("KG");
                    }
                    babyWeightList.add(text_view_weight);

                } else {
                    // Both inputs blank: show the hint, drop every queued weight and clear the
                    // flag, so the weight check in sign-up fails until a weight is saved again.
                    text_view_weight.setText(getResources().getString(R.string.baby_weight_select_hint));
                    babyWeightList.clear();
                    sessionManager.setBabyWeightFlag("");
                }
                // An empty or "POUND" flag both fall to the pound/ounce labels; only "KG" switches
                // to kilos/grams.
                if (txt_labelounce != null && txt_labelpounds != null) {
                    if (sessionManager.getBabyWeightFlag().equalsIgnoreCase("KG")) {
                        txt_labelpounds.setText(getResources().getString(R.string.kilos));
                        txt_labelounce.setText(getResources().getString(R.string.grams));

                    } else {
                        txt_labelpounds.setText(getResources().getString(R.string.pound_label_baby));
                        txt_labelounce.setText(getResources().getString(R.string.ounce_label_baby));

                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Binds the views, seeds the baby lists with the first baby's name and date views, wires the
     * listeners, and last starts the location lookup or the permission request.
     */
    private void initUI() {
        context = this;
        cu = new CommonUtil(context);
        nameValuePairs = new ArrayList<NameValuePair>();
        // Constructed directly here and used in this class for its sendDataByPost helper.
        ba = new BaseApplication();

        sessionManager = new SessionManager(context);
        baby_weight = (LinearLayout) findViewById(R.id.baby_weight);
        text_view_weight = (TextView) findViewById(R.id.text_view_weight);
        baby_weight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertForBabyWeight();
            }
        });

        appLocationService = new AppLocationService(RegisterActivity.this);
        addBabyLayout = (LinearLayout) findViewById(R.id.addBabyLayout);

        alreadyRegister = (TextView) findViewById(R.id.already_register);
        babyName = (EditText) findViewById(R.id.edtBabyName);
        babyName.setEnabled(true);
        babyDob = (TextView) findViewById(R.id.edtBabayDob);
        // Tag 0 identifies this date view; the click handler and onDateSet both match on it
        // through DATE_DIALOG_ID.
        babyDob.setTag(0);
        babyDob.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the tapped view's tag into DATE_DIALOG_ID so onDateSet knows which view
                // to fill. Managed dialogs are cached per id, so onCreateDialog runs only the
                // first time a given id is shown and the picker's start date is fixed then.
                DATE_DIALOG_ID = Integer.parseInt(view.getTag().toString());
                showDialog(DATE_DIALOG_ID);
            }
        });

        babyNameList = new ArrayList<EditText>();
        babyDobList = new ArrayList<TextView>();
        babyWeightList = new ArrayList<TextView>();
        // The first baby sits at index 0 of the name and date lists; the weight list stays empty
        // until the weight dialog saves.
        babyNameList.add(babyName);
        babyDobList.add(babyDob);

        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtState = (EditText) findViewById(R.id.edtState);
        edtCountry = (EditText) findViewById(R.id.edtCountry);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);
        signIn = (Button) findViewById(R.id.btnSignInReg);
        signUp = (Button) findViewById(R.id.btnSignUpReg);
        choosedlanguage = (Spinner) findViewById(R.id.chooseLanguage);
        header = (TextView) findViewById(R.id.txtHeaderRegister);

        // Runs after every view it styles is bound, since it dereferences them.
        initFontUI();
        choosedlanguage.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item text for any position, 0 included; sign-up rejects position 0
                // separately by index.
                myLanguage = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        signIn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, LoginActivity.class));
                // Finishing removes this screen, so back from the login screen does not return
                // here.
                finish();
            }
        });

        // Checks the whole form in a fixed order and shows only the first failing message through
        // CommonUtil.callDialog; AsyncRegister starts only when every check passes and the device
        // is online.
        signUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean namesAreThere = true;
                boolean weightsAreTherePound = true;
                boolean weightsAreThereOunce = true;
                boolean dobsAreThere = true;
                boolean matchingMail = true;
                boolean babyValidNameFlag = true;

                if (babyOunceWeight != null && babyPoundWeight != null) {
                    String txt = "";
                    if (babyPoundWeight.getText().toString().trim().length() > 0 && babyOunceWeight.getText().toString().trim().length() > 0) {
                        txt = babyPoundWeight.getText().toString().trim() + " " + txt_labelpounds + " " + babyOunceWeight.getText().toString().trim() + " " + txt_labelounce;
                    } else if (babyPoundWeight.getText().toString().trim().length() == 0 && babyOunceWeight.getText().toString().trim().length() > 0) {
                        txt = "0" + " " + txt_labelpounds + " " + babyOunceWeight.getText().toString().trim() + " " + txt_labelounce;
                    } else if (babyPoundWeight.getText().toString().trim().length() > 0 && babyOunceWeight.getText().toString().trim().length() == 0) {
                        txt = babyPoundWeight.getText().toString().trim() + " " + txt_labelpounds + " " + "0" + " " + txt_labelounce;
                    }

                    TextView rowTextView = new TextView(RegisterActivity.this);
                    rowTextView.setText(txt);
                    babyWeightList.add(rowTextView);
                }

                // Any baby name with no text clears namesAreThere; the length is not trimmed, so a
                // name of spaces counts as present here.
                if (babyNameList.size() > 0) {
                    for (int i = 0; i < babyNameList.size(); i++) {
                        if (babyNameList.get(i).getText().toString().length() == 0) {
                            namesAreThere = false;
                        }
                    }
                }


                for (int i = 0; i < babyNameList.size(); i++) {
                    if (!Pattern.matches("[a-zA-Z ]+", babyNameList.get(0).getText().toString())) {
                        babyValidNameFlag = false;
                    }
                }


                if (babyWeightList.size() > 0) {
                    for (int i = 0; i < babyWeightList.size(); i++) {
                    }
                }

                if (babyWeightList.size() > 0) {
                    for (int i = 0; i < babyWeightList.size(); i++) {
                    }
                }


                // Any date view with no text clears dobsAreThere; onDateSet blanks a future date,
                // so such a pick fails this check.
                if (babyDobList.size() > 0) {
                    for (int i = 0; i < babyDobList.size(); i++) {
                        if (babyDobList.get(i).getText().toString().length() == 0) {
                            dobsAreThere = false;
                        }
                    }
                }

                if (edtEmail.getText().toString().length() != 0) {
                    pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                    matcher = pattern.matcher(edtEmail.getText().toString().trim());
                    matchingMail = matcher.matches();
                }

                // The chain stops at the first failing test, so one message appears per tap. Name,
                // country, state and city must match [a-zA-Z ]+, which rejects digits, hyphens and
                // accented letters.
                if (edtName.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_name), context, false, "");
                } else if (!Pattern.matches("[a-zA-Z ]+", edtName.getText().toString())) {
                    cu.callDialog(getResources().getString(R.string.no_valid_name), context, false, "");
                } else if (edtEmail.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_email), context, false, "");
                } else if (edtEmail.getText().toString().substring(0, 1).matches("[0-9]")) {
                    cu.callDialog(getResources().getString(R.string.invalid_mail_letter), context, false, "");
                } else if (!matchingMail) {
                    cu.callDialog(getResources().getString(R.string.invalid_mail), context, false, "");
                } else if (edtPassword.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_password), context, false, "");
                } else if (edtPassword.getText().toString().length() < 6) {
                    cu.callDialog(getResources().getString(R.string.no_small_pass), context, false, "");
                } else if (edtPassword.getText().toString().length() > 40) {
                    cu.callDialog(getResources().getString(R.string.no_long_pass), context, false, "");
                } else if (edtCountry.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_country), context, false, "");
                } else if (!Pattern.matches("[a-zA-Z ]+", edtCountry.getText().toString())) {
                    cu.callDialog(getResources().getString(R.string.no_valid_country), context, false, "");
                } else if (edtState.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_state), context, false, "");
                } else if (!Pattern.matches("[a-zA-Z ]+", edtState.getText().toString())) {
                    cu.callDialog(getResources().getString(R.string.no_valid_state), context, false, "");
                } else if (edtCity.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_city), context, false, "");
                } else if (!Pattern.matches("[a-zA-Z ]+", edtCity.getText().toString())) {
                    cu.callDialog(getResources().getString(R.string.no_valid_city), context, false, "");
                } else if (edtZipCode.getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_zipcode), context, false, "");
                } else if (myLanguage == null || choosedlanguage.getSelectedItemPosition() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_language), context, false, "");
                } else if (babyNameList.size() == 1 && babyNameList.get(0).getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_baby_name), context, false, "");
                } else if (!Pattern.matches("[a-zA-Z ]+", babyNameList.get(0).getText().toString()) && babyNameList.size() == 1) {
                    cu.callDialog(getResources().getString(R.string.no_valid_baby_name), context, false, "");
                } else if (babyDobList.size() == 1 && babyDobList.get(0).getText().toString().length() == 0) {
                    cu.callDialog(getResources().getString(R.string.no_baby_dob), context, false, "");
                } else if (babyWeightList.size() < babyNameList.size() || (babyWeightList.size() == 1 && babyWeightList.get(0).getText().toString().length() == 0)) {
                    cu.callDialog(getResources().getString(R.string.no_baby_weight), context, false, "");
                } else if (!namesAreThere) {
                    cu.callDialog(getResources().getString(R.string.no_baby_names), context, false, "");
                } else if (!babyValidNameFlag) {
                    cu.callDialog(getResources().getString(R.string.no_all_valid_baby_name), context, false, "");
                } else if (!dobsAreThere) {
                    cu.callDialog(getResources().getString(R.string.no_baby_dobs), context, false, "");
                } else if (!weightsAreThereOunce || !weightsAreTherePound) {
                    cu.callDialog(getResources().getString(R.string.no_baby_weights), context, false, "");
                } else if (!cu.isConnectingToInternet()) {
                    cu.callDialog(getResources().getString(R.string.no_internet), context, false, "");
                } else {
                    // A fresh task each time, because an AsyncTask instance can be executed only
                    // once.
                    new AsyncRegister().execute();
                }
            }
        });

        // When permissions still have to be requested, the lookup is left to
        // onRequestPermissionsResult, which runs it once both are granted.
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+: read at once when both permissions are already held
            if (checkAndRequestPermissions()) {
                getMyLastKnownLocation();
            }
        } else {
            // Pre-Marshmallow
            getMyLastKnownLocation();
        }


    }


    /**
     * Reads only the network provider; a null location leaves the address fields empty and
     * editable.
     */
    private void getMyLastKnownLocation() {
        Location nwLocation = appLocationService
                .getLocation(LocationManager.NETWORK_PROVIDER);

        if (nwLocation != null) {
            getAddress(nwLocation.getLatitude(), nwLocation.getLongitude());
        }
    }



    /**
     * Applies one asset font to each text view, loading the file once per view. The catch keeps a
     * failure from crashing the screen, but views after the one that failed keep the default font.
     */
    private void initFontUI() {
        try {

            edtName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtEmail.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtCity.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtState.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtCountry.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            edtZipCode.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            text_view_weight.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            if (addBaby != null) {
                addBaby.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            }
            babyName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            babyDob.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            signUp.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            signIn.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));
            alreadyRegister.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FUTURAM_0.TTF"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * Builds {"babies":[{"baby_name":..,"dob":..,"birth_weight":..},..]} by walking babyNameList
     * and reading the same index from the date and weight lists. dob goes through getFormatDate,
     * so "5/3/2020" is sent as "2020-03-05". Since "babies" is added only after the loop, any
     * exception inside the loop is logged and the method returns {}.
     */
    private String createJSONForBabies() {
        JSONArray babies = new JSONArray();
        JSONObject babyObj = new JSONObject();
        try {
            for (int i = 0; i < babyNameList.size(); i++) {
                JSONObject singleBabyObj = new JSONObject();
                singleBabyObj.put("baby_name", babyNameList.get(i).getText().toString());
                singleBabyObj.put("dob", getFormatDate(babyDobList.get(i).getText().toString()));
                singleBabyObj.put("birth_weight", babyWeightList.get(i).getText().toString());
                babies.put(singleBabyObj);
            }
            babyObj.put("babies", babies);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return babyObj.toString();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Writes today's date into the given view as d/M/yyyy with no zero padding, e.g. 5/3/2020 for
     * 5 March, and overwrites the shared day/month/year fields that onCreateDialog uses as the
     * picker's start.
     */
    public void setCurrentDateOnView(TextView textDate) {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // set current date into textview
        textDate.setText(new StringBuilder()
                // Month is 0 based, just add 1
                .append(day).append("/").append(month + 1).append("/")
                .append(year).append(""));

    }

    /**
     * Returns a DatePickerDialog wired to datePickerListener, opening at the last picked date, or
     * at today while day, month and year are still all 0.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id > 0 || id <= babyDobList.size()) {
            // Non-short-circuit & on booleans evaluates all three comparisons; the result equals
            // that of &&.
            if (day == 0 & month == 0 & year == 0) {
                Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
            return new DatePickerDialog(this, datePickerListener, year, month,
                    day);
        }
        return null;
    }

    /**
     * Stores the pick in the shared day/month/year fields, so the next picker opens there, then
     * fills each date view whose tag equals DATE_DIALOG_ID with d/M/yyyy text and parses that text
     * back to reject future dates.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Every view whose tag matches receives the date, not only the first.
            for (int i = 0; i < babyDobList.size(); i++) {
                if ((Integer.parseInt(babyDobList.get(i).getTag().toString()) == DATE_DIALOG_ID)) {

                    // set selected date into textview
                    babyDobList.get(i).setText(new StringBuilder().append(day)
                            // Month is 0 based, just add 1
                            .append("/").append(month + 1).append("/").append(year)
                            .append(""));

                    try {

                        // The text just written is parsed again, so the date compares as midnight
                        // of the chosen day: picking today gives midnight, which is not after the
                        // current moment, so today is kept.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        Date strDate;
                        strDate = sdf.parse(babyDobList.get(i).getText().toString());

                        Date today = new Date();

                        // a date of birth in the future is cleared
                        if (today.before(strDate)) {
                            babyDobList.get(i).setText("");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    };

    /**
     * Reverse-geocodes to one address and, for each of country, state, city and postal code that
     * is non-empty, fills the field and disables it so the user cannot edit it; parts the address
     * lacks stay editable. No result leaves the fields as they were, and an IOException, e.g. when
     * the geocoding service is unreachable, is logged with no change.
     */
    public void getAddress(double lat, double lng) {
        String currentCountry, currentCity, currentState, postCode;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address obj = addresses.get(0);
            currentCountry = obj.getCountryName();
            // City comes from the sub-admin area and state from the admin area of the address.
            currentCity = obj.getSubAdminArea();
            currentState = obj.getAdminArea();
            postCode = obj.getPostalCode();

            if (currentCountry != null && currentCountry.length() > 0) {
                edtCountry.setText(currentCountry);
                edtCountry.setEnabled(false);
            }

            if (currentState != null && currentState.length() > 0) {
                edtState.setText(currentState);
                edtState.setEnabled(false);
            }

            if (currentCity != null && currentCity.length() > 0) {
                edtCity.setText(currentCity);
                edtCity.setEnabled(false);
            }

            if (postCode != null && postCode.length() > 0) {
                edtZipCode.setText(postCode);
                edtZipCode.setEnabled(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts d/M/yyyy display text to yyyy-MM-dd for the server, e.g. "5/3/2020" becomes
     * "2020-03-05"; text that fails to parse is logged and null is returned.
     */
    public String getFormatDate(String textDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String strDate = null;
        try {
            Date mDate = sdf.parse(textDate);
            SimpleDateFormat newTimeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            strDate = newTimeFormat.format(mDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }


    /**
     * Two-button dialog whose negative button only closes it; okListener runs on the positive
     * button.
     */
    private void showPermissionDialog(String message, String posBtnTxt, String negBtnTxt, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(posBtnTxt, okListener)
                .setNegativeButton(negBtnTxt, null)
                .create()
                .show();
    }

    /**
     * Returns true only when both coarse and fine location are already granted. Otherwise it
     * requests just the missing ones under MY_PERMISSIONS_REQUEST_URI and returns false; the
     * user's answer arrives later in onRequestPermissionsResult, which starts the lookup itself.
     */
    private boolean checkAndRequestPermissions()
    {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean granted = false;
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MY_PERMISSIONS_REQUEST_URI);
            granted = false;
        }
        else
        {
            granted = true;
        }
        return granted;
    }


    /**
     * Both permissions default to granted and are then overwritten with the returned results, so
     * one that was not part of this request, because it was already held, still counts as granted.
     * With both granted it runs the location lookup; otherwise it shows a dialog offering to ask
     * again, or, when the system will no longer show the prompt (e.g. after "don't ask again"),
     * one that opens this app's settings page. An empty grantResults, as when the request is
     * interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_URI: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                    {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    // Check for ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION
                    if ((perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        getMyLastKnownLocation();
                    }
                    else
                    {
                        // Permission Denied
                        if(ActivityCompat.shouldShowRequestPermissionRationale( RegisterActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale( RegisterActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) )
                        {
                            showPermissionDialog("App requires permissions for locaion", "Ok", "Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e("permission dialog", "request perm settings which was clicked : "+which);
                                    // Asking again re-enters this callback with the new result.
                                    checkAndRequestPermissions();
                                }

                            });

                        }
                        else
                        {
                            showPermissionDialog("App requires permission for location", "Go to settings", "Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e("permission dialog", "request perm settings which was clicked : "+which);
                                    // Opens the system details page for this package, where
                                    // location can be granted by hand.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent,REQUEST_PERMISSION_SETTING);
                                }

                            });

                        }
                    }
                }
            }
        }
    }


    /**
     * Posts the form on a background thread behind a non-cancelable progress dialog and acts on
     * the reply status on the UI thread. Data passes through activity fields rather than task
     * parameters: doInBackground fills nameValuePairs and regResult, and onPostExecute reads
     * regResult.
     */
    private class AsyncRegister extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String response;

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
                // Cleared first so a repeated submission sends one set of fields, not two.
                nameValuePairs.clear();

                nameValuePairs.add(new BasicNameValuePair("name", edtName.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("password", edtPassword.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("city", edtCity.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("state", edtState.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("country", edtCountry.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("zipcode", edtZipCode.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("language", myLanguage));
                // baby_details carries the whole JSON string from createJSONForBabies as one form
                // value.
                nameValuePairs.add(new BasicNameValuePair("baby_details", createJSONForBabies()));
                nameValuePairs.add(new BasicNameValuePair("device_token", GCMMessaging.getRegistrationId(context)));
                nameValuePairs.add(new BasicNameValuePair("os_type", "2"));

                // Posts the pairs under the UserRegistration name; the reply string is parsed just
                // below.
                response = ba.sendDataByPost("UserRegistration", nameValuePairs);

                gson = new Gson();
                // A null response, or any exception here such as a non-JSON response, leaves
                // regResult null, so onPostExecute shows error_register.
                regResult = gson.fromJson(response, BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
                regResult = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            if (regResult != null) {

                // Status "1": store the session with the returned user id and the entered
                // credentials, save the chosen language, set the four subscription types to "0"
                // and the flag to "free", then show the success message with true and the tag
                // "register_user".
                if (regResult.getResponse().getStatus().equalsIgnoreCase("1")) {
                    sessionManager.createLoginSession(regResult.getResponse().getUser_id(), edtEmail.getText().toString(), edtPassword.getText().toString(), "1", edtName.getText().toString(), false);
                    cu.setMYLanguage(myLanguage);
                    sessionManager.setSubscriptionType1("0");
                    sessionManager.setSubscriptionType2("0");
                    sessionManager.setFlag("free");
                    sessionManager.setSubscriptionType3("0");
                    sessionManager.setSubscriptionType4("0");
                    cu.callDialog(getResources().getString(R.string.success_register), context, true, "register_user");
                } else if (regResult.getResponse().getStatus().equalsIgnoreCase("-4")) {
                    cu.callDialog(getResources().getString(R.string.email_exists), context, false, "");
                } else if (regResult.getResponse().getStatus().equalsIgnoreCase("-3")) {
                    cu.callDialog(getResources().getString(R.string.error_register), context, false, "");
                }

            } else {
                cu.callDialog(getResources().getString(R.string.error_register), context, false, "");
            }
        }
    }

}
