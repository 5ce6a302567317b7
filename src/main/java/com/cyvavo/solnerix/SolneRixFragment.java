/*
 * Shows one member's figures from a server reply and lets the user step through members or share a
 * snapshot to Facebook. On creation it posts the user id and today's date from a background task,
 * parses the JSON reply with Gson into avatarData, then shows the member matching the saved avatar
 * with its percentage text, weight line and a DrawView ring. The arrow buttons step through a
 * fixed order (mom, dad, grandma, grandpa, friend, partner), using the image's tag as the position
 * and re-reading the same cached reply. Each step writes a value into the static Constants.percent
 * and then calls drawRing. Sharing goes through a Facebook login whose callback, fed by
 * onActivityResult, captures the layout as a bitmap and passes it to CommonUtil.
 */
package com.cyvavo.solnerix;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.models.BeanForHeroResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.Constants;
import com.cyvavo.utils.DrawView;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SolneRixFragment extends Fragment {

    /**
     * solneRix shows the member image, and its tag also holds the current position for both arrow
     * handlers.
     */
    ImageView solneRix, nextHero, prevHero;
    TextView percentSolneRix, solneRixContent, diaperChangedContent, diaperWeightContent, header;

    ImageView shareHero;
    RelativeLayout myHero, percentRing;
    Context context;

    CommonUtil commonUtil;
    SessionManager sessionManager;
    ArrayList<NameValuePair> nameValuePairs;
    BaseApplication baseApplication;
    Gson gson;
    /**
     * Written on the background thread in doInBackground and read on the main thread by
     * onPostExecute and the arrow handlers. It stays null if the request or the parse throws.
     */
    BeanForHeroResponce avatarData;
    ProgressDialog progressDialog;

    View view;
    private CallbackManager callbackManager;
    /**
     * Kept so onDestroy can cancel the fetch if the fragment goes away first.
     */
    AsyncTask async;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The SDK is initialised before the CallbackManager and LoginManager below are used.
        FacebookSdk.sdkInitialize(getActivity());
        view = inflater.inflate(R.layout.activity_diaper_hero, container, false);

        // This manager only sees login results that onActivityResult forwards to it, so the
        // callback below depends on that forwarding.
        callbackManager = CallbackManager.Factory.create();

        // The callback reads the commonUtil field when it runs, so it uses whichever instance
        // initUI assigns later, not necessarily this one.
        commonUtil = new CommonUtil(getActivity());
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // The picture is posted only when the Facebook app check passes; otherwise
                        // only a dialog is shown.
                        if (commonUtil.checkFbInstalled(getActivity())) {
                            postPicture();
                        } else {
                            commonUtil.callDialog("Please install facebook app for sharing", getActivity(), false,"");
                        }
                    }

                    // Cancel and error are ignored, so neither case shows anything to the user.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        // initUI looks views up through the view field, so it must run after the inflate above.
        initUI();
        return view;
    }


    /**
     * Binds views, starts the fetch when online, and wires the two arrow handlers and the share
     * button.
     */
    private void initUI() {

        context = getActivity();
        commonUtil = new CommonUtil(context);
        baseApplication = new BaseApplication();
        nameValuePairs = new ArrayList<>();
        sessionManager = new SessionManager(context);

        solneRix = (ImageView) view.findViewById(R.id.imgHeroAvatar);
        percentRing = (RelativeLayout) view.findViewById(R.id.percentRing);

        percentSolneRix = (TextView) view.findViewById(R.id.percentSolneRix);
        nextHero = (ImageView) view.findViewById(R.id.nextHero);
        // Both arrows start visible. onPostExecute hides one only when the saved avatar is at an
        // end of the order (Mom or Partner).
        nextHero.setVisibility(View.VISIBLE);
        prevHero = (ImageView) view.findViewById(R.id.backHero);
        prevHero.setVisibility(View.VISIBLE);

        header = (TextView) view.findViewById(R.id.txtHeaderSolneRix);
        solneRixContent = (TextView) view.findViewById(R.id.solneRixContent);
        diaperChangedContent = (TextView) view.findViewById(R.id.diaperChangedContent);
        diaperWeightContent = (TextView) view.findViewById(R.id.diaperWeightContent);

        initFontUI();
        // With no connection only a dialog appears and no task starts, so avatarData and the tag
        // stay null and both arrows do nothing.
        if (!commonUtil.isConnectingToInternet()) {
            commonUtil.callDialog(getResources().getString(R.string.no_internet), context, false,"");
        } else {
            async = new AsyncAvatarPercent().execute();
        }

        // Moves one step forward in the order mom, dad, grandma, grandpa, friend, partner. On
        // partner no branch changes anything, but drawRing still runs.
        nextHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image tag holds the drawable resource id of the member on screen, and it is
                // the only record of the current position. onPostExecute sets it, so until a
                // fetch has shown a member the arrows do nothing.
                if (solneRix.getTag() == null) {
                    return;
                }
                // The tag is an autoboxed Integer from setTag, so the cast unboxes it back to the
                // resource id it was set to.
                if ((int) solneRix.getTag() == (R.mipmap.mombig)) {
                    // Leaving mom brings back the back arrow, which was hidden while mom was
                    // shown.
                    prevHero.setVisibility(View.VISIBLE);
                    solneRix.setBackgroundResource(R.mipmap.dadbig);
                    solneRix.setTag(R.mipmap.dadbig);
                    // Example: a percentage of "42.7%" becomes "42.7", parses to 42.7 and
                    // truncates to 42. The label on the next line comes from Final_percentage, a
                    // separate field, with "%" appended. Every branch reads only the first data
                    // element, get(0).
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getDad().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getDad() + "%");
                    // The weight line is built as label, value and unit string resources joined by
                    // single spaces.
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight)
                            + " " + avatarData.getResponse().getData().get(0).getWeight().getDad()
                            + " " + getResources().getString(R.string.total_weight_unit));

                } else if ((int) solneRix.getTag() == (R.mipmap.dadbig)) {
                    solneRix.setBackgroundResource(R.mipmap.grandmabig);
                    solneRix.setTag(R.mipmap.grandmabig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandma().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandma() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getGrandma() + " "
                            + getResources().getString(R.string.total_weight_unit));

                } else if ((int) solneRix.getTag() == (R.mipmap.grandmabig)) {
                    solneRix.setBackgroundResource(R.mipmap.grandpabig);
                    solneRix.setTag(R.mipmap.grandpabig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandpa().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandpa() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getGrandpa()
                            + " " + getResources().getString(R.string.total_weight_unit));

                } else if ((int) solneRix.getTag() == (R.mipmap.grandpabig)) {
                    solneRix.setBackgroundResource(R.mipmap.friendbig);
                    solneRix.setTag(R.mipmap.friendbig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getFriend().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getFriend() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getFriend()
                            + " " + getResources().getString(R.string.total_weight_unit));
                } else if ((int) solneRix.getTag() == (R.mipmap.friendbig)) {

                    solneRix.setBackgroundResource(R.mipmap.partnerbig);
                    solneRix.setTag(R.mipmap.partnerbig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getPartner().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getPartner() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                            avatarData.getResponse().getData().get(0).getWeight().getPartner()
                            + " " + getResources().getString(R.string.total_weight_unit));

                    // hide the next hero button since the last hero is reached
                    nextHero.setVisibility(View.GONE);
                } else if ((int) solneRix.getTag() == (R.mipmap.partnerbig)) {
                }

                drawRing();

            }
        });
        // Mirrors the next handler in reverse order. On mom nothing changes, but drawRing still
        // runs at the end.
        prevHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (solneRix.getTag() == null) {
                    return;
                }
                if ((int) solneRix.getTag() == (R.mipmap.mombig)) {

                } else if ((int) solneRix.getTag() == (R.mipmap.dadbig)) {
                    solneRix.setBackgroundResource(R.mipmap.mombig);
                    solneRix.setTag(R.mipmap.mombig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getMom().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getMom() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getMom()
                            + " " + getResources().getString(R.string.total_weight_unit));
                    // Mom is the first member, so the back arrow is hidden here.
                    prevHero.setVisibility(View.GONE);
                } else if ((int) solneRix.getTag() == (R.mipmap.grandmabig)) {
                    solneRix.setBackgroundResource(R.mipmap.dadbig);
                    solneRix.setTag(R.mipmap.dadbig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getDad().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getDad() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getDad()
                            + " " + getResources().getString(R.string.total_weight_unit));

                } else if ((int) solneRix.getTag() == (R.mipmap.grandpabig)) {
                    solneRix.setBackgroundResource(R.mipmap.grandmabig);
                    solneRix.setTag(R.mipmap.grandmabig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandma().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandma() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getGrandma() + " " +
                            getResources().getString(R.string.total_weight_unit));
                } else if ((int) solneRix.getTag() == (R.mipmap.friendbig)) {
                    solneRix.setBackgroundResource(R.mipmap.grandpabig);
                    solneRix.setTag(R.mipmap.grandpabig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandpa().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandpa() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + avatarData.getResponse().getData().get(0).getWeight().getGrandpa()
                            + " " + getResources().getString(R.string.total_weight_unit));
                } else if ((int) solneRix.getTag() == (R.mipmap.partnerbig)) {
                    // Leaving partner, the last member, brings back the next arrow that was hidden
                    // there.
                    nextHero.setVisibility(View.VISIBLE);
                    solneRix.setBackgroundResource(R.mipmap.friendbig);
                    solneRix.setTag(R.mipmap.friendbig);
                    Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getFriend().replace("%", ""));
                    percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getFriend() + "%");
                    diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " "
                            + (avatarData.getResponse().getData().get(0).getWeight().getFriend()) + " "
                            + getResources().getString(R.string.total_weight_unit));
                }

                drawRing();
            }
        });

        shareHero = (ImageView) view.findViewById(R.id.hero_share);
        shareHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No posting happens in this click. postPicture is only called from the login
                // callback's onSuccess.
                commonUtil.authorizeAppWithFacebook(getActivity());

            }
        });


    }

    /**
     * Takes the snapshot: it hides the arrows and share button, sets a background, captures the
     * addHero layout, then restores every change before passing the bitmap on. Hiding must come
     * before captureScreen, or the controls would appear in the image.
     */
    public void postPicture() {
        myHero = (RelativeLayout) view.findViewById(R.id.addHero);

        // Visibilities are saved because they depend on the position. Example: on mom, prev is
        // GONE and next is VISIBLE. Restoring the saved values keeps that state instead of making
        // both arrows visible.
        int nextVis = nextHero.getVisibility();
        int prevVis = prevHero.getVisibility();
        nextHero.setVisibility(View.GONE);
        prevHero.setVisibility(View.GONE);

        // This background is only there for the capture. It is replaced with transparent right
        // after the bitmap is taken.
        myHero.setBackgroundResource(R.mipmap.bg);

        shareHero.setVisibility(View.GONE);

        Bitmap bitmap = CommonUtil.captureScreen(myHero);
        shareHero.setVisibility(View.VISIBLE);
        myHero.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        nextHero.setVisibility(nextVis);
        prevHero.setVisibility(prevVis);
        commonUtil.facebookSharing(bitmap, getActivity());

    }

    /**
     * Each view loads the font asset again. An exception at any view is printed and skips the
     * remaining views, which keep their default typeface.
     */
    private void initFontUI() {
        try {
            percentSolneRix.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
            header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
            solneRixContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
            diaperChangedContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
            diaperWeightContent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/FUTURAM_0.TTF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login result to the CallbackManager so the registered FacebookCallback is
        // invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call creates a new 155 by 155 pixel DrawView and adds it to percentRing. Earlier
     * DrawViews are not removed here.
     */
    private void drawRing() {
        DrawView drawView = new DrawView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(155, 155);
        params.addRule(RelativeLayout.RIGHT_OF);

        percentRing.addView(drawView, params);

        percentRing.invalidate();
    }

    //format current date in yyyy-MM-dd
    private String currentDateByDay() {
        // Locale.ENGLISH keeps the digits ASCII on any device locale. Month and day are
        // zero-padded, so the third month's fifth day ends in "-03-05".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // Writes the same formatted value to standard output before returning it.
        System.out.println("Current time => " + c.getTime() + "formatted => " + dtf.format(c.getTime()));
        return dtf.format(c.getTime());
    }


    /**
     * Posts user_id and today's date to "solneRix", parses the reply into avatarData, and shows
     * the member matching the saved avatar.
     */
    private class AsyncAvatarPercent extends AsyncTask<String, String, String> {
        /**
         * Raw reply text. It is kept only for the Gson parse below.
         */
        String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // The pair list is a shared field, so it is cleared first to keep repeated runs from
            // sending stale or duplicate pairs.
            nameValuePairs.clear();

            try {
                nameValuePairs.add(new BasicNameValuePair("user_id", sessionManager.getUserID()));
                nameValuePairs.add(new BasicNameValuePair("date", currentDateByDay()));

                // The POST and the parse share one try. Any exception leaves avatarData as it was:
                // null on a first run, or the previous reply on a later one.
                response = baseApplication.sendDataByPost("solneRix", nameValuePairs);
                gson = new Gson();
                avatarData = gson.fromJson(response, BeanForHeroResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused. onPostExecute reads avatarData instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch, so it clears on success, failure and
            // error status alike.
            progressDialog.dismiss();

            if (avatarData != null) {
                // Only a status of "1" (compared ignoring case) shows data. Any other status gets
                // the same toast as a failed fetch.
                if (avatarData.getResponse().getStatus().equalsIgnoreCase("1")) {

                    // The saved avatar is matched ignoring case against six names. If none match,
                    // no image or tag is set, so the arrows stay inert, but drawRing still runs.
                    if (sessionManager.getAvatar().equalsIgnoreCase("Mom")) {

                        // Mom is first in the order, so only the next arrow is shown.
                        prevHero.setVisibility(View.GONE);
                        nextHero.setVisibility(View.VISIBLE);
                        solneRix.setBackgroundResource(R.mipmap.mombig);
                        solneRix.setTag(R.mipmap.mombig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getMom().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getMom() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                avatarData.getResponse().getData().get(0).getWeight().getMom() + " " + getResources().getString(R.string.total_weight_unit));

                    } else if (sessionManager.getAvatar().equalsIgnoreCase("Dad")) {

                        solneRix.setBackgroundResource(R.mipmap.dadbig);
                        solneRix.setTag(R.mipmap.dadbig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getDad().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getDad() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                avatarData.getResponse().getData().get(0).getWeight().getDad() + " " + getResources().getString(R.string.total_weight_unit));
                    } else if (sessionManager.getAvatar().equalsIgnoreCase("Grandma")) {

                        solneRix.setBackgroundResource(R.mipmap.grandmabig);
                        solneRix.setTag(R.mipmap.grandmabig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandma().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandma() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                avatarData.getResponse().getData().get(0).getWeight().getGrandma() + " " + getResources().getString(R.string.total_weight_unit));
                    } else if (sessionManager.getAvatar().equalsIgnoreCase("Grandpa")) {

                        solneRix.setBackgroundResource(R.mipmap.grandpabig);
                        solneRix.setTag(R.mipmap.grandpabig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getGrandpa().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getGrandpa() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                (avatarData.getResponse().getData().get(0).getWeight().getGrandpa()) + " " + getResources().getString(R.string.total_weight_unit));
                    } else if (sessionManager.getAvatar().equalsIgnoreCase("Friend")) {

                        solneRix.setBackgroundResource(R.mipmap.friendbig);
                        solneRix.setTag(R.mipmap.friendbig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getFriend().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getFriend() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                (avatarData.getResponse().getData().get(0).getWeight().getFriend()) + " " + getResources().getString(R.string.total_weight_unit));
                    } else if (sessionManager.getAvatar().equalsIgnoreCase("Partner")) {


                        solneRix.setBackgroundResource(R.mipmap.partnerbig);
                        solneRix.setTag(R.mipmap.partnerbig);
                        Constants.percent = (int) Float.parseFloat(avatarData.getResponse().getData().get(0).getPercentage().getPartner().replace("%", ""));
                        percentSolneRix.setText(avatarData.getResponse().getData().get(0).getFinal_percentage().getPartner() + "%");
                        diaperWeightContent.setText(getResources().getString(R.string.total_weight) + " " +
                                avatarData.getResponse().getData().get(0).getWeight().getPartner() + " " + getResources().getString(R.string.total_weight_unit));
                        // Partner is last in the order, so only the back arrow is shown.
                        nextHero.setVisibility(View.GONE);
                        prevHero.setVisibility(View.VISIBLE);
                    }

                    // Runs after whichever branch matched, using the Constants.percent that branch
                    // stored.
                    drawRing();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.error_solnerix), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.error_solnerix), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the destroyed
        // fragment.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // cancel(true) may interrupt the background work. Once an AsyncTask is cancelled,
        // onPostExecute is not called, so the finished handler never touches views of the
        // destroyed fragment.
        if(async != null && !async.isCancelled()) {
            async.cancel(true);
        }
    }

}
