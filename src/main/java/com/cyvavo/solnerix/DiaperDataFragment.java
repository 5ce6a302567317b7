/*
 * Shows a screen of line charts built from diaper-change records that a server returns for one
 * period at a time (day, week, month or year). The user can step between periods, open any chart
 * full screen, share it through a Facebook login and link share, and, in the current month, earn
 * milestone badges computed from the totals. Control starts in onCreateView and initUI, which
 * launch AsyncGraph; its onPostExecute turns the parsed beans into charts through getXAxisValues
 * and getDataSet, then may chain AsyncBadgeList, AsyncBadge and callWinDialog. Shared fields carry
 * state between these steps: DataType and the yearData text name the period, the graph beans hold
 * the last responses, the valueSet lists and largest hold the last built series, and kgWeight,
 * kgUnit, badgeCount and submitCount hold the badge run. The background tasks reuse one
 * nameValuePairs list, clearing it before adding their own parameters.
 */
package com.cyvavo.solnerix;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.models.BeanForBadgeDetails;
import com.cyvavo.models.BeanForBadgeResponse;
import com.cyvavo.models.BeanForGraphResponse;
import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DiaperDataFragment extends Fragment {

    /**
     * Container of the chart in the most recent full-screen dialog; chartDialog assigns it and
     * postPicture captures it, so it stays null until a chart dialog has been opened.
     */
    RelativeLayout mychart;
    ImageView nextDate, prevDate, popupSelect;
    /**
     * Set when at least one badge ladder in AsyncGraph.onPostExecute is reached for the current
     * month; only then does AsyncBadgeList run.
     */
    boolean badge = false;
    /**
     * badgeCount is the number of badges computed in the last evaluation and equals the size of
     * kgWeight and kgUnit; counter is the 1-based position of the badge shown by the open win
     * dialog.
     */
    int badgeCount = 0, counter = 0;
    /**
     * Parallel with kgUnit: position i holds a badge figure and kgUnit position i holds its unit
     * ("kg", "lbs" or "no"); the pair is joined as "figure unit", e.g. "25 kg", both to match
     * stored badges and to save new ones.
     */
    ArrayList<Integer> kgWeight;
    ArrayList<String> kgUnit;
    /**
     * 1-based position in kgWeight and kgUnit of the badge currently being checked against
     * badgeList or saved by AsyncBadge.
     */
    int submitCount = 0;
    /**
     * Badges the server already holds for the user, refilled by AsyncBadgeList and read again by
     * AsyncBadge when it looks for the next badge to save.
     */
    ArrayList<BeanForBadgeDetails> badgeList;
    /**
     * Highest integer value in valueSet1 after a chart is built; setChartProperties uses it as the
     * left axis label count.
     */
    int largest = 0;
    /**
     * Section containers of the main screen; viewsWeek, viewsDayMonthYear and the Month branch of
     * AsyncGraph.onPostExecute switch them on or off by period and by the session's subscription
     * values.
     */
    RelativeLayout date_header, graph1, graph2, graph3, graph4, graph5, graph6, graph7;
    View view;
    LineChart chart, chartWeight, chartWightUnit, chartDiaperWightUnit, chartBabyWightUnit, chartPeePoo, chartPeePooMonth;
    TextView header, yearData, xAxisLabel, yAxisLabel, xAxisLabelWeight, yAxisLabelWeight, xAxisUnitWeightLabel, yAxisUnitWeightLabel, xAxisPeePooLabel, yAxisPeePooLabel, xAxisPeePooMonthLabel, yAxisPeePooMonthLabel, xAxisDiaperUnitLabel, yAxisDiaperUnitLabel, xAxisBabyUnitLabel, yAxisBabyUnitLabel;
    /**
     * Shown in place of a chart's axis labels when that chart has nothing to draw or all its
     * values are zero.
     */
    TextView noDataChart, noDataChartWeight, noDataChartWightUnit, noDataChartDiaperWightUnit, noDataChartBabyWightUnit, noDataChartPeePoo, noDataChartPeePooMonth;
    CommonUtil cu;
    BaseApplication ba;
    Context context;
    /**
     * POST parameters shared by all requests; every background task clears it at the start of
     * doInBackground and then adds its own keys.
     */
    ArrayList<NameValuePair> nameValuePairs;

    Gson gson;
    /**
     * graphData holds the main response for the period and graphDataUnitWeight the
     * graphdetail_count_weight response; graphDataWeekBaby is refreshed in Week and Month and
     * graphDataWeekDiaper only in Month, so in other periods they keep the beans of an earlier
     * fetch or stay null.
     */
    BeanForGraphResponse graphData, graphDataUnitWeight, graphDataWeekDiaper, graphDataWeekBaby;
    BeanForResponce badgeResp;
    BeanForBadgeResponse badgeListResp;
    /**
     * Screenshot taken by postPicture and read by addToMultipart when UploadImage builds its
     * request.
     */
    Bitmap screenBitmap;
    /**
     * Selected period, one of "Day", "Week", "Month" or "Year"; it picks the endpoints, the header
     * date format and the way getDataSet groups the rows.
     */
    String DataType = "Day";
    SessionManager sessionManager;

    /**
     * Receives the Facebook login results that onActivityResult forwards; the login callback
     * registered in onCreateView is fired through it.
     */
    private CallbackManager callbackManager;
    LayoutInflater inflateMe;

    /**
     * valueSet1 to valueSet5 are replaced by new lists on every getDataSet call; valueSet1 takes
     * count and unit-weight series, valueSet2 weights, and valueSet3 to valueSet5 the pee, poo and
     * both series, so a caller reading valueSet1 sees whatever the latest getDataSet call left
     * there.
     */
    ArrayList<Entry> valueSet1;
    ArrayList<Entry> valueSet2;
    ArrayList<Entry> valueSet3;
    ArrayList<Entry> valueSet4;
    ArrayList<Entry> valueSet5;

    /**
     * Inflates the layout, prepares the Facebook login hook and runs initUI, which also starts the
     * first data fetch; the inflated view is returned as the fragment's content.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The SDK is initialized before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getActivity());

        view = inflater.inflate(R.layout.activity_diaper_data, container,
                false);
        inflateMe = inflater;
        callbackManager = CallbackManager.Factory.create();
        cu = new CommonUtil(getActivity());

        // A successful login, started from the share button of a chart dialog, uploads the
        // screenshot of that dialog's chart; cancel and error do nothing, so the user simply stays
        // on the dialog.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        postPicture();

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        // Needs view to be assigned first, since initUI looks up all widgets in it and addChart
        // starts AsyncGraph, whose onPostExecute writes to those widgets.
        initUI();

        return view;

    }

    /**
     * Binds every widget, wires the click handlers and starts loading through addChart; the
     * objects the background tasks depend on (context, nameValuePairs, ba, sessionManager,
     * badgeList) are created here before that fetch starts.
     */
    private void initUI() {
        context = getActivity();
        nameValuePairs = new ArrayList<>();
        ba = new BaseApplication();
        cu = new CommonUtil(context);
        sessionManager = new SessionManager(context);
        badgeList = new ArrayList<BeanForBadgeDetails>();
        header = (TextView) view.findViewById(R.id.txtHeaderDiaperData);
        date_header = (RelativeLayout) view.findViewById(R.id.date_header);
        graph1 = (RelativeLayout) view.findViewById(R.id.graph1);
        graph2 = (RelativeLayout) view.findViewById(R.id.graph2);
        graph3 = (RelativeLayout) view.findViewById(R.id.graph3);
        graph4 = (RelativeLayout) view.findViewById(R.id.graph4);
        graph5 = (RelativeLayout) view.findViewById(R.id.graph5);
        graph6 = (RelativeLayout) view.findViewById(R.id.graph6);
        graph7 = (RelativeLayout) view.findViewById(R.id.graph7);
        xAxisLabel = (TextView) view.findViewById(R.id.xLabel);
        yAxisLabel = (TextView) view.findViewById(R.id.yLabel);
        xAxisLabelWeight = (TextView) view.findViewById(R.id.xLabel_weight);
        yAxisLabelWeight = (TextView) view.findViewById(R.id.yLabel_weight);
        xAxisDiaperUnitLabel = (TextView) view.findViewById(R.id.xLabel_unit_weight);
        yAxisDiaperUnitLabel = (TextView) view.findViewById(R.id.yLabel_unit_weight);
        xAxisBabyUnitLabel = (TextView) view.findViewById(R.id.xLabel_unit_baby_weight);
        yAxisBabyUnitLabel = (TextView) view.findViewById(R.id.yLabel_unit_baby_weight);
        xAxisUnitWeightLabel = (TextView) view.findViewById(R.id.xLabel_total_unit_weight);
        yAxisUnitWeightLabel = (TextView) view.findViewById(R.id.yLabel_total_unit_weight);
        xAxisPeePooLabel = (TextView) view.findViewById(R.id.xLabel_pee_poo_weight);
        yAxisPeePooLabel = (TextView) view.findViewById(R.id.yLabel_pee_poo_weight);
        xAxisPeePooMonthLabel = (TextView) view.findViewById(R.id.xLabel_pee_poo_month_weight);
        yAxisPeePooMonthLabel = (TextView) view.findViewById(R.id.yLabel_pee_poo_month_weight);
        yearData = (TextView) view.findViewById(R.id.txtHeaderDiaperDate);
        // An empty header tells AsyncGraph to use today and tells its onPostExecute to fill the
        // header with the current period, so it must be empty before addChart starts the fetch.
        yearData.setText("");
        chart = (LineChart) view.findViewById(R.id.charts);
        chartWeight = (LineChart) view.findViewById(R.id.charts_weight);
        chartDiaperWightUnit = (LineChart) view
                .findViewById(R.id.charts_unit_weight);
        chartBabyWightUnit = (LineChart) view.findViewById(R.id.charts_unit_baby_weight);
        chartWightUnit = (LineChart) view
                .findViewById(R.id.charts_total_unit_weight);
        chartPeePoo = (LineChart) view.findViewById(R.id.charts_pee_poo_weight);
        chartPeePooMonth = (LineChart) view.findViewById(R.id.charts_pee_poo_month_weight);
        noDataChart = (TextView) view.findViewById(R.id.no_graph1);
        noDataChartWeight = (TextView) view.findViewById(R.id.no_graph2);
        noDataChartDiaperWightUnit = (TextView) view.findViewById(R.id.no_graph3);
        noDataChartBabyWightUnit = (TextView) view.findViewById(R.id.no_graph4);
        noDataChartWightUnit = (TextView) view
                .findViewById(R.id.no_graph5);
        noDataChartPeePoo = (TextView) view.findViewById(R.id.no_graph6);
        noDataChartPeePooMonth = (TextView) view.findViewById(R.id.no_graph7);
        prevDate = (ImageView) view.findViewById(R.id.imgBack_date);
        nextDate = (ImageView) view.findViewById(R.id.imgNext_date);
        // The screen starts at the current period, which has no later period to move to;
        // dateIncDec shows the button again once the user has stepped back.
        nextDate.setVisibility(View.GONE);
        // Starts the first fetch; addChart reads yearData and the chart widgets, which are bound
        // above.
        addChart();
        popupSelect = (ImageView) view.findViewById(R.id.imgPopup_dat);
        popupSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
        prevDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps one day, month or year back from the period shown in the header, as chosen
                // by DataType.
                dateIncDec(yearData.getText().toString(), -1);
            }
        });

        nextDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkDate is true only while today's period lies after the displayed one, so the
                // user cannot step into the future.
                if (checkDate()) {
                    dateIncDec(yearData.getText().toString(), 1);
                }
            }
        });
        // The key passed to chartDialog must match one of its branches; a key matching none leaves
        // the dialog's chart without data.
        chart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chart");
            }
        });

        chartWeight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartWeight");
            }
        });

        chartDiaperWightUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartDiaperWeightUnit");
            }
        });

        chartBabyWightUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartBabyWeightUnit");
            }
        });

        chartWightUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartWightUnit");
            }
        });
        chartPeePoo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartPeePoo");
            }
        });
        chartPeePooMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog("chartPeePooMonth");
            }
        });
        // The header font is set once every view is bound.
        initFontUI();

    }

    /**
     * mychart is set by chartDialog, since the login that leads here starts from a chart dialog's
     * share button; the capture is kept in screenBitmap for UploadImage to read on its background
     * thread.
     */
    public void postPicture() {
        screenBitmap = CommonUtil.captureScreen(mychart);
        new UploadImage().execute();
    }

    /**
     * Builds a browser-compatible multipart body with one part named "image" holding the current
     * screenBitmap; UploadImage sends the returned entity.
     */
    public HttpEntity addToMultipart(HttpEntity reqEntity)
 {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        // Here we will add images

        ArrayList<ByteArrayBody> bytearraybodylist = new ArrayList<ByteArrayBody>();
        // The screenshot is first fitted into a 750 by 280 bitmap by BITMAP_RESIZER, then rescaled
        // to the display size and encoded by decodeImageFile.
        bytearraybodylist.add(decodeImageFile(BITMAP_RESIZER(screenBitmap, 750, 280)));
        // A failure to add the part is only logged, and the body is then built without the image.
        try {
            builder.addPart("image", bytearraybodylist.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }


    /**
     * Scales the bitmap to the display size held by cu, encodes it as PNG and wraps the bytes in a
     * multipart body; the file name carries the current time in milliseconds, so uploads made at
     * different moments get different names.
     */
    public ByteArrayBody decodeImageFile(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Bitmap b = Bitmap.createScaledBitmap(bm, cu.DISPLAY_WIDTH,
                cu.DISPLAY_HEIGHT, true);
        // For PNG the quality argument has no effect, so 0 does not lower the quality.
        b.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, bos);
        byte[] byte_arr = bos.toByteArray();

        Calendar cal = Calendar.getInstance();
        ByteArrayBody bArrayBody = new ByteArrayBody(byte_arr, ".jpg",
                "Image_" + cal.getTimeInMillis() + ".jpg");

        return bArrayBody;
    }

    /**
     * Returns a new newWidth by newHeight bitmap with the source stretched to fill it, each axis
     * scaled on its own, so the aspect ratio is not kept. Example: a 1500 by 560 source into 750
     * by 280 gives ratios 0.5 and 0.5 and center (375, 140); the source is drawn at (-375, -140),
     * and scaling by 0.5 around the center maps its left edge to 0 and its right edge 1125 to 750.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing the source centered on the target center, before the matrix scales about that
        // same center, is what makes its edges land exactly on the target edges.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
                middleY - bitmap.getHeight() / 2, new Paint(
                        Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;

    }

    /**
     * Opens a full-screen dialog that rebuilds one chart from the data of the last fetch, chosen
     * by the key from initUI, with axis labels for the current period; its share button starts the
     * Facebook login that leads to postPicture.
     */
    public void chartDialog(String chart) {
        final Dialog dialog = new Dialog(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Before setting the window to fullscreen
        // to remove the title bar, this should be
        // set before inflating the view that is going
        // to be used.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Must come after the title feature request above, since features cannot be requested once
        // content is set.
        dialog.setContentView(R.layout.activity_line_mp);

        // The back key does not close this dialog; only the close icon wired below does.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // The screen behind is not dimmed; the dialog's own background drawable covers it instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawableResource(R.drawable.darkdialogbackground);

        // set the attributes to maximized
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Kept in a field so postPicture captures this dialog's chart rather than the main screen.
        mychart = (RelativeLayout) dialog.findViewById(R.id.mychart);
        LineChart lineChart = (LineChart) dialog.findViewById(R.id.chart);
        TextView xLabel = (TextView) dialog.findViewById(R.id.xLabel);
        TextView yLabel = (TextView) dialog.findViewById(R.id.yLabel);
        ImageView close = (ImageView) dialog.findViewById(R.id.closeChart);
        ImageView shareChart = (ImageView) dialog.findViewById(R.id.btnShare);

        // The login result returns through onActivityResult and callbackManager to the login
        // callback from onCreateView, which then calls postPicture.
        shareChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cu.authorizeAppWithFacebook(getActivity());
            }
        });

        // Only the x label depends on the period; the y label is set below per chart.
        if (DataType.equalsIgnoreCase("Day")) {
            xLabel.setText(getResources().getString(R.string.xgraph12_opt_day));
        } else if (DataType.equalsIgnoreCase("Week")) {
            xLabel.setText(getResources().getString(R.string.xgraph3_opt_week));
            // The Week branch also shows the pee and poo labels on the main screen behind the
            // dialog and hides that chart's no-data text.
            xAxisPeePooLabel.setVisibility(View.VISIBLE);
            yAxisPeePooLabel.setVisibility(View.VISIBLE);
            noDataChartPeePoo.setVisibility(View.GONE);
        } else if (DataType.equalsIgnoreCase("Month")) {
            xLabel.setText(getResources()
                    .getString(R.string.xgraph12_opt_month));
        } else if (DataType.equalsIgnoreCase("Year")) {
            xLabel.setText(getResources().getString(R.string.xgraph12_opt_year));
        }

        // Clears any old data so the no-data text shows when no branch below sets new data.
        lineChart.clear();

        if (chart.equalsIgnoreCase("chart")) {
            // Only these two keys get their own empty-chart message; the others keep the chart's
            // current no-data text.
            lineChart.setNoDataText("Diapers are not changed in this period");
        } else if (chart.equalsIgnoreCase("chartWeight")) {
            lineChart.setNoDataText("Changed diapers total weight is 0 in this period");
        }

        // true while every value of the data set is zero
        boolean yes;
        // For these five keys the zero test runs on the count series, so, for example, chartPeePoo
        // is drawn whenever any count is non-zero, even if its own series is all zero.
        if (chart.equalsIgnoreCase("chart") || chart.equalsIgnoreCase("chartWeight") || chart.equalsIgnoreCase("chartWightUnit") || chart.equalsIgnoreCase("chartPeePoo") || chart.equalsIgnoreCase("chartPeePooMonth")) {
            if (getXAxisValues("count").size() > 0) {

                yes = true;
                int j;
                // Each step calls getDataSet("count") again, which rebuilds the valueSet lists. A
                // float value turns into text such as "0.0" or "3.0", so only an exact zero keeps
                // yes true.
                for (j = 0; j < getDataSet("count").get(0).getEntryCount(); j++) {
                    if (!String.valueOf(getDataSet("count").get(0).getEntryForXIndex(j).getVal()).equalsIgnoreCase("0.0")) {
                        yes = false;
                        break;
                    }
                }

                // At least one non-zero value was found: show the labels and draw the chart.
                if (!yes) {
                    xLabel.setVisibility(View.VISIBLE);
                    yLabel.setVisibility(View.VISIBLE);

                    LineData data = null;

                    if (chart.equalsIgnoreCase("chart")) {
                        yLabel.setText(getResources().getString(R.string.ygraph1_opt));
                        // getDataSet runs after getXAxisValues within this argument list, so
                        // valueSet1 afterwards belongs to the key drawn here.
                        data = new LineData(getXAxisValues("count"), getDataSet("count"));
                    } else if (chart.equalsIgnoreCase("chartWeight")) {
                        yLabel.setText(getResources().getString(R.string.ygraph2_opt));
                        data = new LineData(getXAxisValues("weight"), getDataSet("weight"));
                    } else if (chart.equalsIgnoreCase("chartWightUnit")) {
                        yLabel.setText(getResources().getString(R.string.ygraph5_opt));
                        data = new LineData(getXAxisValues("weightUnit"), getDataSet("weightUnit"));
                    } else if (chart.equalsIgnoreCase("chartPeePoo")) {
                        yLabel.setText(getResources().getString(R.string.ygraph6_opt));
                        data = new LineData(getXAxisValues("peePoo"), getDataSet("peePoo"));
                    } else if (chart.equalsIgnoreCase("chartPeePooMonth")) {
                        yLabel.setText(getResources().getString(R.string.ygraph6_opt));
                        data = new LineData(getXAxisValues("peePooMonth"), getDataSet("peePooMonth"));
                    }
                    lineChart.setData(data);
                    setChartProperties(lineChart);

                    // For "count" and "weightUnit", valueSet1 holds the drawn series; "weight",
                    // "peePoo" and "peePooMonth" put their values in the other lists, which leaves
                    // valueSet1 empty and largest at 0.
                    largest = 0;

                    for (int i = 0; i < valueSet1.size(); i++) {
                        if (((int) valueSet1.get(i).getVal()) > largest)
                            largest = ((int) valueSet1.get(i).getVal());
                    }
                    // White axis text stands out against the dialog background set above.
                    lineChart.getXAxis().setTextColor(Color.parseColor("#ffffff"));
                    lineChart.getAxis(YAxis.AxisDependency.LEFT).setTextColor(Color.parseColor("#ffffff"));
                    lineChart.invalidate();
                } else {
                    // All values are zero: the labels are hidden and the chart shows its no-data
                    // text.
                    xLabel.setVisibility(View.GONE);
                    yLabel.setVisibility(View.GONE);

                }
            } else {
                // No x labels at all; for "count" this can happen only in Week or Month, since Day
                // and Year labels are fixed.
                xLabel.setVisibility(View.GONE);
                yLabel.setVisibility(View.GONE);

            }

        } else if (chart.equalsIgnoreCase("chartDiaperWeightUnit")) {
            // This key tests its own series instead of the count series; in Week it reads
            // graphData rows and in Month graphDataWeekDiaper rows, while in Day and Year it gets
            // labels but no entries, so yes stays true.
            if (getXAxisValues("diaperWeightUnit").size() > 0) {

                yes = true;
                int j;
                for (j = 0; j < getDataSet("diaperWeightUnit").get(0).getEntryCount(); j++) {
                    if (!String.valueOf(getDataSet("diaperWeightUnit").get(0).getEntryForXIndex(j).getVal()).equalsIgnoreCase("0.0")) {
                        yes = false;
                        break;
                    }
                }

                if (!yes) {
                    xLabel.setVisibility(View.VISIBLE);
                    yLabel.setVisibility(View.VISIBLE);

                    LineData data = null;

                    if (chart.equalsIgnoreCase("chartDiaperWeightUnit")) {
                        yLabel.setText(getResources().getString(R.string.ygraph3_opt));
                        data = new LineData(getXAxisValues("diaperWeightUnit"), getDataSet("diaperWeightUnit"));
                    }
                    // data is set because the enclosing branch already matched this key.
                    lineChart.setData(data);

                    setChartProperties(lineChart);

                    largest = 0;

                    for (int i = 0; i < valueSet1.size(); i++) {
                        if (((int) valueSet1.get(i).getVal()) > largest)
                            largest = ((int) valueSet1.get(i).getVal());
                    }
                    lineChart.getXAxis().setTextColor(Color.parseColor("#ffffff"));
                    lineChart.getAxis(YAxis.AxisDependency.LEFT).setTextColor(Color.parseColor("#ffffff"));
                    lineChart.invalidate();
                } else {
                    xLabel.setVisibility(View.GONE);
                    yLabel.setVisibility(View.GONE);

                }
            } else {
                xLabel.setVisibility(View.GONE);
                yLabel.setVisibility(View.GONE);

            }
        } else if (chart.equalsIgnoreCase("chartBabyWeightUnit")) {
            // The baby weight series adds entries only in Week and Month; in other periods the
            // loop below finds no entries and the labels are hidden.
            if (getXAxisValues("babyWeightUnit").size() > 0) {

                yes = true;
                int j;
                for (j = 0; j < getDataSet("babyWeightUnit").get(0).getEntryCount(); j++) {
                    if (!String.valueOf(getDataSet("babyWeightUnit").get(0).getEntryForXIndex(j).getVal()).equalsIgnoreCase("0.0")) {
                        yes = false;
                        break;
                    }
                }

                if (!yes) {
                    xLabel.setVisibility(View.VISIBLE);
                    yLabel.setVisibility(View.VISIBLE);

                    LineData data = null;

                    if (chart.equalsIgnoreCase("chartBabyWeightUnit")) {
                        yLabel.setText(getResources().getString(R.string.ygraph4_opt));
                        data = new LineData(getXAxisValues("babyWeightUnit"), getDataSet("babyWeightUnit"));
                    }
                    lineChart.setData(data);

                    setChartProperties(lineChart);

                    largest = 0;

                    for (int i = 0; i < valueSet1.size(); i++) {
                        if (((int) valueSet1.get(i).getVal()) > largest)
                            largest = ((int) valueSet1.get(i).getVal());
                    }
                    lineChart.getXAxis().setTextColor(Color.parseColor("#ffffff"));
                    lineChart.getAxis(YAxis.AxisDependency.LEFT).setTextColor(Color.parseColor("#ffffff"));
                    lineChart.invalidate();
                } else {
                    xLabel.setVisibility(View.GONE);
                    yLabel.setVisibility(View.GONE);

                }
            } else {
                xLabel.setVisibility(View.GONE);
                yLabel.setVisibility(View.GONE);

            }
        }


        // Since the dialog is not cancelable, this icon is the way to close it.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // The dialog is shown only after its content and listeners are in place.
        dialog.show();

    }

    /**
     * Shows the win dialog for the badge at 1-based position count, with kgWei as its figure; its
     * button either opens the next badge's dialog or, after the last one, opens the badges tab of
     * DashboardTabsActivity and finishes the host activity.
     */
    private void callWinDialog(int kgWei, int count) {
        final Dialog winDialog = new Dialog(context);
        if (winDialog != null && winDialog.isShowing()) {
            winDialog.dismiss();
        }
        winDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        winDialog.setContentView(R.layout.activity_diaper_badge);

        // Unlike the chart dialog, this one closes with the back key, which ends the chain without
        // opening the badges tab.
        winDialog.setCancelable(true);

        Window winWindow = winDialog.getWindow();
        winWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        winWindow
                .setBackgroundDrawableResource(R.drawable.darkdialogbackground);

        // set the attributes to maximized
        winWindow
                .setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        Button go = (Button) winDialog.findViewById(R.id.btnGo);
        TextView diaperWeightLabel = (TextView) winDialog
                .findViewById(R.id.diaperWeight);

        // Stored in the field so the button handler, which runs later, knows which badge is shown.
        counter = count;

        // Example: with badgeCount 3, dialogs 1 and 2 show the "one more" text and dialog 3 shows
        // the "see badge" text.
        if (counter < badgeCount) {
            go.setText(getResources().getString(R.string.one_more));
        } else {
            go.setText(getResources().getString(R.string.see_badge));
        }

        // The label comes from the figure and the unit at the same position: kg and lbs labels
        // exist for 1, 5, 10, 25, 50, 75 and 100, and a "no" badge shows its figure followed by
        // "no", e.g. 250 gives "250 no". A pair matching none of these leaves the layout's text.
        if (kgWei == 1 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("1 kg");
        } else if (kgWei == 5 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("5 kg");
        } else if (kgWei == 10 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("10 kg");
        } else if (kgWei == 25 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("25 kg");
        } else if (kgWei == 50 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("50 kg");
        } else if (kgWei == 75 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("75 kg");
        } else if (kgWei == 100 && kgUnit.get(counter - 1).equalsIgnoreCase("kg")) {
            diaperWeightLabel.setText("100 kg");
        } else if (kgWei == 1 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("1 lbs");
        } else if (kgWei == 5 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("5 lbs");
        } else if (kgWei == 10 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("10 lbs");
        } else if (kgWei == 25 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("25 lbs");
        } else if (kgWei == 50 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("50 lbs");
        } else if (kgWei == 75 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("75 lbs");
        } else if (kgWei == 100 && kgUnit.get(counter - 1).equalsIgnoreCase("lbs")) {
            diaperWeightLabel.setText("100 lbs");
        } else if (kgUnit.get(counter - 1).equalsIgnoreCase("no")) {
            diaperWeightLabel.setText(kgWei + " no");
        }


        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with badgeCount 3 and counter 1, counter moves to 2 and the next dialog
                // shows kgWeight.get(1), storing 2 again through its count argument.
                if (badgeCount > counter) {
                    counter++;
                    winDialog.dismiss();
                    callWinDialog(kgWeight.get(counter - 1), counter);
                } else {
                    winDialog.dismiss();
                    // The extra names the tab to open by the badges header string, and the host
                    // activity is finished so going back does not return to this screen.
                    Intent intent = new Intent(getActivity(),
                            DashboardTabsActivity.class);
                    intent.putExtra("frag", getResources()
                            .getString(R.string.badges_header));
                    startActivity(intent);
                    getActivity().finish();

                }

            }
        });

        winDialog.show();

    }

    /**
     * Lets the user pick the period from a popup menu; the item is matched by its title against
     * the day, week, month and year strings, and any choice reloads the charts for the current
     * period of the new kind.
     */
    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(R.menu.popupmenu,
                popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.toString().equalsIgnoreCase(
                        getResources().getString(R.string.day))) {
                    DataType = "Day";
                } else if (item.toString().equalsIgnoreCase(
                        getResources().getString(R.string.week))) {
                    DataType = "Week";
                    // Week shows the pee and poo labels ahead of the fetch and hides that chart's
                    // no-data text.
                    xAxisPeePooLabel.setVisibility(View.VISIBLE);
                    yAxisPeePooLabel.setVisibility(View.VISIBLE);
                    noDataChartPeePoo.setVisibility(View.GONE);
                } else if (item.toString().equalsIgnoreCase(
                        getResources().getString(R.string.month))) {
                    DataType = "Month";
                } else if (item.toString().equalsIgnoreCase(
                        getResources().getString(R.string.year))) {
                    DataType = "Year";
                }
                // Clearing the header makes AsyncGraph fetch the current period and then write the
                // header text in the new format; the next button is hidden because the current
                // period has no later one.
                yearData.setText("");
                nextDate.setVisibility(View.GONE);
                new AsyncGraph().execute();

                return true;
            }
        });
        popupMenu.show();

    }

    /**
     * A missing or unreadable font asset is only logged, and the header keeps its default face.
     */
    private void initFontUI() {
        try {
            header.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/FUTURAM_0.TTF"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards activity results to callbackManager, which the Facebook login needs in order to
     * deliver its result to the callback registered in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the header font, starts AsyncGraph when there is a network connection and otherwise
     * shows the no-internet dialog without loading, then hooks value selection on two charts.
     */
    private void addChart() {

        try {
            yearData.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/FUTURAM_0.TTF"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only this first load checks connectivity; fetches started from the menu or the date
        // arrows run without the check.
        if (!cu.isConnectingToInternet()) {
            cu.callDialog(getResources().getString(R.string.no_internet),
                    context, false, "");
        } else {
            new AsyncGraph().execute();
        }
        // Tapping a point on the count chart shows its value in a toast.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override

            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                Toast.makeText(context, e.getVal() + "", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onNothingSelected() {

            }

        });

        // The weight chart has a selection listener whose handlers do nothing.
        chartWeight
                .setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                    @Override

                    public void onValueSelected(Entry e, int dataSetIndex,
                                                Highlight h) {

                    }

                    @Override
                    public void onNothingSelected() {

                    }

                });

    }

    /**
     * Moves the displayed period by no units (days, months or years per DataType): it parses the
     * header with that period's format, adds to the calendar, writes the result back and
     * refetches. In Week no branch runs, so format stays null and the write-back throws; the
     * exception is logged and nothing changes.
     */
    private void dateIncDec(String date, int no) {
        SimpleDateFormat format = null;
        try {
            Calendar c = Calendar.getInstance();
            if (DataType.equalsIgnoreCase("Day")) {
                format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

                c.setTime(format.parse(date));
                // Calendar rolls over month and year ends, so stepping back from the first day of
                // a month gives the last day of the month before.
                c.add(Calendar.DAY_OF_MONTH, no); // number of days to add
            } else if (DataType.equalsIgnoreCase("Month")) {
                format = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);

                c.setTime(format.parse(date));
                c.add(Calendar.MONTH, no); // number of months to add

                // Stepping a month hides the unit-weight charts' labels and shows their no-data
                // texts until AsyncGraph's result shows them again for a period with data.
                xAxisUnitWeightLabel.setVisibility(View.GONE);
                yAxisUnitWeightLabel.setVisibility(View.GONE);
                noDataChartWightUnit.setVisibility(View.VISIBLE);

                xAxisBabyUnitLabel.setVisibility(View.GONE);
                yAxisBabyUnitLabel.setVisibility(View.GONE);
                noDataChartBabyWightUnit.setVisibility(View.VISIBLE);

                xAxisDiaperUnitLabel.setVisibility(View.GONE);
                yAxisDiaperUnitLabel.setVisibility(View.GONE);
                noDataChartDiaperWightUnit.setVisibility(View.VISIBLE);

            } else if (DataType.equalsIgnoreCase("Year")) {
                format = new SimpleDateFormat("yyyy", Locale.ENGLISH);

                c.setTime(format.parse(date));
                c.add(Calendar.YEAR, no); // number of years to add

            }
            yearData.setText(format.format(c.getTime()));
            // After a forward step, next is hidden once the new period is no longer before today;
            // after a backward step a later period exists, so next is shown.
            if (no == 1) {
                if (!checkDate()) {
                    nextDate.setVisibility(View.GONE);
                }
            } else {
                nextDate.setVisibility(View.VISIBLE);
            }
            // The fetch reads the new header text to build its request parameters.
            new AsyncGraph().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets graph1, graph2, graph5 and the date header to val and shows graph6; when the session
     * fails both subscription tests, graph2 to graph7 are hidden instead, while graph1 and the
     * date header still take val.
     */
    private void viewsWeek(int val) {
        graph1.setVisibility(val);
        graph2.setVisibility(val);
        graph5.setVisibility(val);
        graph6.setVisibility(View.VISIBLE);
        // Example: flag "paid" with subscription "3" fails the first test and, since the flag is
        // "paid" and the type is not "1", the second as well, so the else hides the sections; a
        // flag other than "paid" or "not paid" passes the second test.
        if (((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("1"))) || ((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("2")))) {
            graph1.setVisibility(val);
            graph2.setVisibility(val);
            graph5.setVisibility(val);
            graph6.setVisibility(View.VISIBLE);
        } else if (!sessionManager.getFlag().equalsIgnoreCase("not paid") && (!sessionManager.getFlag().equalsIgnoreCase("paid") || sessionManager.getSubscriptionType2().equalsIgnoreCase("1"))) {
            graph1.setVisibility(val);
            graph2.setVisibility(val);
            graph5.setVisibility(val);
            graph6.setVisibility(View.VISIBLE);
        } else {
            graph2.setVisibility(View.GONE);
            graph3.setVisibility(View.GONE);
            graph4.setVisibility(View.GONE);
            graph5.setVisibility(View.GONE);
            graph6.setVisibility(View.GONE);
            graph7.setVisibility(View.GONE);
        }
        date_header.setVisibility(val);
    }

    /**
     * Applies the same subscription rules as viewsWeek to graph3, graph4 and graph7, with graph6
     * shown first; it leaves the date header alone, and its else branch also hides graph2 to
     * graph7.
     */
    private void viewsDayMonthYear(int val) {
        graph3.setVisibility(val);
        graph4.setVisibility(val);
        graph7.setVisibility(val);
        graph6.setVisibility(View.VISIBLE);

        if (((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("1"))) || ((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("2")))) {
            graph3.setVisibility(val);
            graph4.setVisibility(val);
            graph7.setVisibility(val);
            graph6.setVisibility(View.VISIBLE);
        } else if (!sessionManager.getFlag().equalsIgnoreCase("not paid") && (!sessionManager.getFlag().equalsIgnoreCase("paid") || sessionManager.getSubscriptionType2().equalsIgnoreCase("1"))) {
            graph3.setVisibility(val);
            graph4.setVisibility(val);
            graph7.setVisibility(val);
            graph6.setVisibility(View.VISIBLE);
        } else {
            graph2.setVisibility(View.GONE);
            graph3.setVisibility(View.GONE);
            graph4.setVisibility(View.GONE);
            graph5.setVisibility(View.GONE);
            graph6.setVisibility(View.GONE);
            graph7.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the shared look to a chart: description text, a two-second animation on both axes, x
     * labels at the bottom without grid lines, no right axis, a zero minimum and a legend inside
     * the chart on the right.
     */
    private void setChartProperties(LineChart chart) {
        chart.setDescription("Diaper Hero Chart");

        chart.animateXY(2000, 2000);

        chart.invalidate();

        chart.getXAxis().setSpaceBetweenLabels(10);

        chart.fitScreen();
        chart.setDrawGridBackground(true);
        chart.setHorizontalScrollBarEnabled(true);
        chart.getXAxis().setPosition(XAxisPosition.BOTTOM);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setAdjustXLabels(true);
        chart.getAxis(AxisDependency.RIGHT).setEnabled(false);
        chart.getAxis(AxisDependency.LEFT).setDrawGridLines(false);
        chart.getAxis(AxisDependency.LEFT).removeAllLimitLines();

        chart.getAxis(AxisDependency.LEFT).setAxisMinValue(0);
        chart.getAxis(AxisDependency.RIGHT).setAxisMinValue(0);
        // The left axis gets as many labels as largest holds when this runs; callers update
        // largest only after this call returns, so the count comes from the chart built before,
        // starting at 0.
        chart.getAxis(AxisDependency.LEFT).setLabelCount(largest);
        chart.getAxis(AxisDependency.LEFT).setShowOnlyMinMax(false);

        chart.invalidate();
        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setPosition(LegendPosition.RIGHT_OF_CHART_INSIDE);

    }

    /**
     * Turns the current beans into chart series for one key ("count", "weight", "weightUnit",
     * "peePoo", "peePooMonth", "diaperWeightUnit" or "babyWeightUnit") under the current DataType.
     * Keyed branches add entries directly, while the last branch sums rows into per-hour or
     * per-month slots that are copied out afterwards. It returns one data set, or three for the
     * pee and poo keys, and replaces all five valueSet lists on each call.
     */
    private ArrayList<LineDataSet> getDataSet(String grp) {
        valueSet1 = new ArrayList<Entry>();
        valueSet2 = new ArrayList<Entry>();
        valueSet3 = new ArrayList<Entry>();
        valueSet4 = new ArrayList<Entry>();
        valueSet5 = new ArrayList<Entry>();
        int k = 0;

        ArrayList<Integer> counter = null;
        ArrayList<Float> weightCounter = null;
        ArrayList<Float> peeCounter = null;
        ArrayList<Float> pooCounter = null;
        ArrayList<Float> bothCounter = null;

        // Day uses 25 slots so hours 1 to 24 index them directly and slot 0 stays unused; Year
        // uses 12, one per month from January. In Week and Month the slot lists stay null and
        // entries are added as rows are read.
        if (DataType.equalsIgnoreCase("Day") && !grp.equalsIgnoreCase("weightUnit")) {
            counter = new ArrayList<Integer>();
            weightCounter = new ArrayList<Float>();
            peeCounter = new ArrayList<Float>();
            pooCounter = new ArrayList<Float>();
            bothCounter = new ArrayList<Float>();

            for (int i = 0; i <= 24; i++) {
                counter.add(0);
                weightCounter.add((float) 0);
                peeCounter.add((float) 0);
                pooCounter.add((float) 0);
                bothCounter.add((float) 0);
            }

        } else if (DataType.equalsIgnoreCase("Year") && !grp.equalsIgnoreCase("weightUnit")) {
            counter = new ArrayList<Integer>();
            weightCounter = new ArrayList<Float>();
            peeCounter = new ArrayList<Float>();
            pooCounter = new ArrayList<Float>();
            bothCounter = new ArrayList<Float>();

            for (int i = 0; i < 12; i++) {
                counter.add(0);
                weightCounter.add((float) 0);
                peeCounter.add((float) 0);
                pooCounter.add((float) 0);
                bothCounter.add((float) 0);
            }
        }

        // Month pee and poo by week comes from graphDataWeekDiaper; every row becomes one x
        // position, counted by k, which the pee, poo and both points share.
        if (grp.equalsIgnoreCase("peePooMonth") && DataType.equalsIgnoreCase("Month")) {
            if (grp.equalsIgnoreCase("peePooMonth")) {
                for (int i = 0; i < graphDataWeekDiaper.getResponse().getData()
                        .size(); i++) {
                    Entry v1e3 = new Entry(Float.parseFloat(
                            graphDataWeekDiaper.getResponse().getData().get(i)
                                    .getWeight_pee()), k);
                    valueSet3.add(v1e3);

                    Entry v1e4 = new Entry(Float.parseFloat(
                            graphDataWeekDiaper.getResponse().getData().get(i)
                                    .getWeight_pooh()), k);
                    valueSet4.add(v1e4);

                    Entry v1e5 = new Entry(Float.parseFloat(
                            graphDataWeekDiaper.getResponse().getData().get(i)
                                    .getWeight_both()), k);
                    valueSet5.add(v1e5);

                    k++;
                }
            }
        } else if (grp.equalsIgnoreCase("peePoo") && DataType.equalsIgnoreCase("Week")) {
            // Week pee and poo come straight from graphData, with the row position as x.
            for (int i = 0; i < graphData.getResponse().getData().size(); i++) {
                if (DataType.equalsIgnoreCase("Week")) {
                    Entry v1e3 = new Entry(Float.parseFloat(
                            graphData.getResponse().getData().get(i)
                                    .getWeight_pee()), i);
                    valueSet3.add(v1e3);

                    Entry v1e4 = new Entry(Float.parseFloat(
                            graphData.getResponse().getData().get(i)
                                    .getWeight_pooh()), i);
                    valueSet4.add(v1e4);

                    Entry v1e5 = new Entry(Float.parseFloat(
                            graphData.getResponse().getData().get(i)
                                    .getWeight_both()), i);
                    valueSet5.add(v1e5);

                }
            }
        } else if (grp.equalsIgnoreCase("diaperWeightUnit") && DataType.equalsIgnoreCase("Month")) {
            // Month diaper weight by week comes from graphDataWeekDiaper, one point per row.
            for (int i = 0; i < graphDataWeekDiaper.getResponse().getData()
                    .size(); i++) {
                Entry v1e1 = new Entry(Float.parseFloat(graphDataWeekDiaper
                        .getResponse().getData().get(i).getDiaperweight()), i);
                valueSet1.add(v1e1);

            }
        } else if (grp.equalsIgnoreCase("babyWeightUnit")) {
            // Any DataType takes this branch for the baby key, but entries are added only in Week
            // and Month.
            for (int i = 0; i < graphDataWeekBaby.getResponse().getData()
                    .size(); i++) {
                if (DataType.equalsIgnoreCase("Week") || DataType.equalsIgnoreCase("Month")) {
                    Entry v1e2 = new Entry(Float.parseFloat(graphDataWeekBaby
                            .getResponse().getData().get(i).getBaby_weight()), i);

                    valueSet1.add(v1e2);
                }
            }
        } else if (grp.equalsIgnoreCase("weightUnit")) {
            // The unit-weight series comes from graphDataUnitWeight in every period, one point per
            // row with the row position as x.
            for (int i = 0; i < graphDataUnitWeight.getResponse().getData()
                    .size(); i++) {
                Entry v1e1 = new Entry(Float.parseFloat(graphDataUnitWeight
                        .getResponse().getData().get(i).getWeight()), i);

                valueSet1.add(v1e1);

            }
        } else {
            int j;
            // Remaining cases read graphData: "count" and "weight" in every period, "peePoo"
            // outside Week, and "diaperWeightUnit" and "peePooMonth" outside Month.
            for (int i = 0; i < graphData.getResponse().getData().size(); i++) {

                if (DataType.equalsIgnoreCase("Day")) {

                    // sum the values of each hour into its slot
                    for (j = 1; j <= 24; j++) {
                        // In Day each row's date is treated as an hour number, and the row adds to
                        // the slot with that number. Example: a row with date "3", count "2" and
                        // weight "40" adds 2 to counter slot 3 and 40 to weightCounter slot 3. A
                        // value that does not parse stops the search for that row, keeping any
                        // sums already added.
                        try {
                            if (Integer.parseInt(graphData.getResponse().getData()
                                    .get(i).getDate()) == j) {
                                counter.set(j, (counter.get(j)
                                        + Integer.parseInt(graphData.getResponse()
                                        .getData().get(i).getCount())));
                                weightCounter
                                        .set(j,
                                                (weightCounter.get(j) + Float.parseFloat(graphData
                                                        .getResponse().getData().get(i)
                                                        .getWeight())));
                                peeCounter
                                        .set(j,
                                                (peeCounter.get(j) + Float.parseFloat(graphData
                                                        .getResponse().getData().get(i)
                                                        .getWeight_pee())));
                                pooCounter
                                        .set(j,
                                                (pooCounter.get(j) + Float.parseFloat(graphData
                                                        .getResponse().getData().get(i)
                                                        .getWeight_pooh())));
                                bothCounter
                                        .set(j,
                                                (bothCounter.get(j) + Float
                                                        .parseFloat(graphData.getResponse()
                                                                .getData().get(i)
                                                                .getWeight_both())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                    }

                } else if (DataType.equalsIgnoreCase("Week") && !grp.equalsIgnoreCase("babyWeightUnit")) {
                    // In Week each row gives one diaper weight point at its position in valueSet1,
                    // whichever key led here.
                    Entry v1e1 = new Entry(Float.parseFloat(graphData.getResponse()
                            .getData().get(i).getDiaperweight()), i);

                    valueSet1.add(v1e1);

                } else {
                    // Month and Year keep only rows whose yyyy-MM-dd date, written in the header's
                    // format, equals the header text.
                    boolean flag = checkMonth(graphData.getResponse().getData()
                            .get(i).getDate());
                    if (flag) {
                        // Month adds one point per kept row; k counts kept rows only, so points
                        // sit side by side even when rows of other months come between them.
                        if (DataType.equalsIgnoreCase("Month") && !grp.equalsIgnoreCase("weightUnit")) {
                            if (grp.equalsIgnoreCase("count")) {
                                Entry v1e1 = new Entry(Float.parseFloat(
                                        graphData.getResponse().getData().get(i)
                                                .getCount()), k);
                                k++;
                                valueSet1.add(v1e1);
                            } else if (grp.equalsIgnoreCase("weight")) {
                                Entry v1e2 = new Entry(Float.parseFloat(
                                        graphData.getResponse().getData().get(i)
                                                .getWeight()), k);
                                k++;
                                valueSet2.add(v1e2);

                            } else if (grp.equalsIgnoreCase("peePoo")) {
                                Entry v1e1 = new Entry(
                                        Float.parseFloat(graphData.getResponse()
                                                .getData().get(i).getWeight_pee()),
                                        k);
                                valueSet3.add(v1e1);

                                Entry v1e2 = new Entry(
                                        Float.parseFloat(graphData.getResponse()
                                                .getData().get(i).getWeight_pooh()),
                                        k);
                                valueSet4.add(v1e2);

                                Entry v1e3 = new Entry(
                                        Float.parseFloat(graphData.getResponse()
                                                .getData().get(i).getWeight_both()),
                                        k);
                                valueSet5.add(v1e3);

                                k++;


                            }

                        } else if (DataType.equalsIgnoreCase("Year") && !grp.equalsIgnoreCase("weightUnit")) {
                            try {
                                SimpleDateFormat dateformat = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.ENGLISH);
                                SimpleDateFormat outformat = new SimpleDateFormat("MMM", Locale.ENGLISH);

                                // Year sorts each row into a slot by the English month
                                // abbreviation of its date, e.g. a date with month 03 formats as
                                // "Mar" and adds to slot 2. A row whose date or numbers fail to
                                // parse is logged and skipped, though sums made before the failure
                                // stay.
                                if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Jan")) {
                                    counter.set(0, counter.get(0)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(0,
                                                    (weightCounter.get(0) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(0,
                                                    (peeCounter.get(0) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(0,
                                                    (pooCounter.get(0) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(0,
                                                    (bothCounter.get(0) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Feb")) {
                                    counter.set(1, counter.get(1)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(1,
                                                    (weightCounter.get(1) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(1,
                                                    (peeCounter.get(1) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(1,
                                                    (pooCounter.get(1) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(1,
                                                    (bothCounter.get(1) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Mar")) {
                                    counter.set(2, counter.get(2)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(2,
                                                    (weightCounter.get(2) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(2,
                                                    (peeCounter.get(2) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(2,
                                                    (pooCounter.get(2) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(2,
                                                    (bothCounter.get(2) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Apr")) {
                                    counter.set(3, counter.get(3)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(3,
                                                    (weightCounter.get(3) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(3,
                                                    (peeCounter.get(3) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(3,
                                                    (pooCounter.get(3) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(3,
                                                    (bothCounter.get(3) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("May")) {
                                    counter.set(4, counter.get(4)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(4,
                                                    (weightCounter.get(4) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(4,
                                                    (peeCounter.get(4) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(4,
                                                    (pooCounter.get(4) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(4,
                                                    (bothCounter.get(4) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Jun")) {
                                    counter.set(5, counter.get(5)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(5,
                                                    (weightCounter.get(5) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(5,
                                                    (peeCounter.get(5) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(5,
                                                    (pooCounter.get(5) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(5,
                                                    (bothCounter.get(5) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Jul")) {
                                    counter.set(6, counter.get(6)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(6,
                                                    (weightCounter.get(6) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(6,
                                                    (peeCounter.get(6) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(6,
                                                    (pooCounter.get(6) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(6,
                                                    (bothCounter.get(6) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Aug")) {
                                    counter.set(7, counter.get(7)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(7,
                                                    (weightCounter.get(7) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(7,
                                                    (peeCounter.get(7) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(7,
                                                    (pooCounter.get(7) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(7,
                                                    (bothCounter.get(7) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Sep")) {
                                    counter.set(8, counter.get(8)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(8,
                                                    (weightCounter.get(8) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(8,
                                                    (peeCounter.get(8) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(8,
                                                    (pooCounter.get(8) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(8,
                                                    (bothCounter.get(8) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Oct")) {
                                    counter.set(9, counter.get(9)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(9,
                                                    (weightCounter.get(9) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(9,
                                                    (peeCounter.get(9) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(9,
                                                    (pooCounter.get(9) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(9,
                                                    (bothCounter.get(9) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Nov")) {
                                    counter.set(10, counter.get(10)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(10,
                                                    (weightCounter.get(10) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(10,
                                                    (peeCounter.get(10) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(10,
                                                    (pooCounter.get(10) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(10,
                                                    (bothCounter.get(10) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                } else if ((outformat.format(dateformat.parse(graphData
                                        .getResponse().getData().get(i).getDate())))
                                        .toString().equalsIgnoreCase("Dec")) {
                                    counter.set(11, counter.get(11)
                                            + Integer.parseInt(graphData.getResponse()
                                            .getData().get(i).getCount()));
                                    weightCounter
                                            .set(11,
                                                    (weightCounter.get(11) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight())));
                                    peeCounter
                                            .set(11,
                                                    (peeCounter.get(11) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pee())));
                                    pooCounter
                                            .set(11,
                                                    (pooCounter.get(11) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_pooh())));
                                    bothCounter
                                            .set(11,
                                                    (bothCounter.get(11) + Float.parseFloat(graphData
                                                            .getResponse().getData().get(i)
                                                            .getWeight_both())));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

            }
        }
        // Copies the summed counts out: Day slots 1 to 24 become x positions 0 to 23, and Year
        // slots 0 to 11 keep their positions. In Week and Month counter is null, so this is
        // skipped.
        if (counter != null && grp.equalsIgnoreCase("count")) {
            if (DataType.equalsIgnoreCase("Day")) {
                for (int i = 1; i <= 24; i++) {
                    Entry v1e1 = new Entry(Float.parseFloat(counter.get(i)
                            + ""), i - 1);
                    valueSet1.add(v1e1);
                }
            } else if (DataType.equalsIgnoreCase("Year")) {
                for (int i = 0; i < 12; i++) {
                    Entry v1e1 = new Entry(
                            Float.parseFloat(counter.get(i) + ""), i);
                    valueSet1.add(v1e1);
                }
            }
        }
        // Same copy for the summed weights, into valueSet2.
        if (weightCounter != null && grp.equalsIgnoreCase("weight")) {
            if (DataType.equalsIgnoreCase("Day")) {

                for (int i = 1; i <= 24; i++) {
                    Entry v1e2 = new Entry(
                            Float.parseFloat(weightCounter.get(i) + ""), i - 1);
                    valueSet2.add(v1e2);
                }

            } else if (DataType.equalsIgnoreCase("Year")) {
                for (int i = 0; i < 12; i++) {
                    Entry v1e2 = new Entry(
                            Float.parseFloat(weightCounter.get(i) + ""), i);
                    valueSet2.add(v1e2);
                }
            }
        }

        // Same copy for the three pee and poo sums, which share each x position.
        if (peeCounter != null && pooCounter != null && bothCounter != null && grp.equalsIgnoreCase("peePoo")) {
            if (DataType.equalsIgnoreCase("Day")) {
                for (int i = 1; i <= 24; i++) {
                    Entry v1e3 = new Entry(
                            Float.parseFloat(peeCounter.get(i) + ""), i - 1);
                    valueSet3.add(v1e3);

                    Entry v1e4 = new Entry(
                            Float.parseFloat(pooCounter.get(i) + ""), i - 1);
                    valueSet4.add(v1e4);

                    Entry v1e5 = new Entry(
                            Float.parseFloat(bothCounter.get(i) + ""), i - 1);
                    valueSet5.add(v1e5);
                }
            } else if (DataType.equalsIgnoreCase("Year")) {
                for (int i = 0; i < 12; i++) {
                    Entry v1e3 = new Entry(
                            Float.parseFloat(peeCounter.get(i) + ""), i);
                    valueSet3.add(v1e3);

                    Entry v1e4 = new Entry(
                            Float.parseFloat(pooCounter.get(i) + ""), i);
                    valueSet4.add(v1e4);

                    Entry v1e5 = new Entry(
                            Float.parseFloat(bothCounter.get(i) + ""), i);
                    valueSet5.add(v1e5);
                }
            }
        }

        LineDataSet LineDataSet1 = null;
        LineDataSet LineDataSet2 = null;
        LineDataSet LineDataSet3 = null;

        // Each key takes its legend text from resources; the series list used must match where the
        // branches above put the values, e.g. "weight" reads valueSet2.
        if (grp.equalsIgnoreCase("count")) {
            LineDataSet1 = new LineDataSet(valueSet1, getResources().getString(R.string.legend_graph1));
        } else if (grp.equalsIgnoreCase("weight")) {
            LineDataSet1 = new LineDataSet(valueSet2, getResources().getString(R.string.legend_graph2));
        } else if (grp.equalsIgnoreCase("diaperWeightUnit")) {
            LineDataSet1 = new LineDataSet(valueSet1, getResources().getString(R.string.legend_graph3));
        } else if (grp.equalsIgnoreCase("babyWeightUnit")) {
            // The baby weight legend follows the session's baby weight flag: "KG" picks
            // legend_graph4_gms, and any other value picks legend_graph4.
            if (sessionManager.getBabyWeightFlag().equalsIgnoreCase("KG")) {
                LineDataSet1 = new LineDataSet(valueSet1, getResources().getString(R.string.legend_graph4_gms));
            } else {
                LineDataSet1 = new LineDataSet(valueSet1, getResources().getString(R.string.legend_graph4));
            }
        } else if (grp.equalsIgnoreCase("weightUnit")) {
            LineDataSet1 = new LineDataSet(valueSet1, getResources().getString(R.string.legend_graph5));
        } else if (grp.equalsIgnoreCase("peePoo") || grp.equalsIgnoreCase("peePooMonth")) {
            // Pee, poo and both go into three sets drawn red, green and blue in that order.
            LineDataSet1 = new LineDataSet(valueSet3, getResources().getString(R.string.legend_graph6_1));
            LineDataSet2 = new LineDataSet(valueSet4, getResources().getString(R.string.legend_graph6_2));
            LineDataSet2.setColor(Color.rgb(0, 155, 0));
            LineDataSet2.setValueTextColor(getResources().getColor(android.R.color.transparent));

            LineDataSet3 = new LineDataSet(valueSet5, getResources().getString(R.string.legend_graph6_3));
            LineDataSet3.setColor(Color.rgb(0, 0, 155));
            LineDataSet3.setValueTextColor(getResources().getColor(android.R.color.transparent));

        }

        // A key outside the seven handled above leaves LineDataSet1 null, and this call then
        // throws. The transparent value text hides the number printed at each point.
        LineDataSet1.setColor(Color.rgb(155, 0, 0));
        LineDataSet1.setValueTextColor(getResources().getColor(
                android.R.color.transparent));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(LineDataSet1);


        // Only the pee and poo keys return three sets; callers that test for zeros through get(0)
        // look at the first set only.
        if (grp.equalsIgnoreCase("peePoo") || grp.equalsIgnoreCase("peePooMonth")) {
            dataSets.add(LineDataSet2);
            dataSets.add(LineDataSet3);
        }


        return dataSets;
    }

    /**
     * Builds x-axis labels for a key under the current DataType. Day and Year use fixed labels
     * ("1" to "24", "JAN" to "DEC") except for the unit-weight key; Week uses each row's week;
     * Month uses weeks for the unit keys and day-of-month text for the rest.
     */
    private ArrayList<String> getXAxisValues(String cat) {
        ArrayList<String> xAxis = new ArrayList<String>();
        if (DataType.equalsIgnoreCase("Day")) {

            // Unit-weight labels are the count values of graphDataUnitWeight rows; the badge step
            // parses the last of them as a number.
            if (cat.equalsIgnoreCase("weightUnit")) {
                for (int i = 0; i < graphDataUnitWeight.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataUnitWeight.getResponse().getData()
                            .get(i).getCount());

                }
            } else {
                // Fixed 24 hour labels, matching the 24 points getDataSet makes from slots 1 to
                // 24.
                for (int i = 0; i < 24; i++) {
                    xAxis.add((i + 1) + "");

                }
            }

        } else if (DataType.equalsIgnoreCase("Week")) {
            if (cat.equalsIgnoreCase("babyWeightUnit")) {
                for (int i = 0; i < graphDataWeekBaby.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataWeekBaby.getResponse().getData()
                            .get(i).getWeek());

                }
            } else {
                for (int i = 0; i < graphData.getResponse().getData().size(); i++) {
                    xAxis.add(graphData.getResponse().getData().get(i)
                            .getWeek());

                }
            }
        } else if (DataType.equalsIgnoreCase("Month")) {

            if (cat.equalsIgnoreCase("babyWeightUnit")) {
                for (int i = 0; i < graphDataWeekBaby.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataWeekBaby.getResponse().getData()
                            .get(i).getWeek());
                }
            } else if (cat.equalsIgnoreCase("diaperWeightUnit")) {
                for (int i = 0; i < graphDataWeekDiaper.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataWeekDiaper.getResponse().getData()
                            .get(i).getWeek());

                }
            } else if (cat.equalsIgnoreCase("weightUnit")) {
                for (int i = 0; i < graphDataUnitWeight.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataUnitWeight.getResponse().getData()
                            .get(i).getCount());
                }
            } else if (cat.equalsIgnoreCase("peePooMonth")) {
                for (int i = 0; i < graphDataWeekDiaper.getResponse().getData()
                        .size(); i++) {
                    // Monthly pee and poo labels come from graphDataWeekDiaper rows, keeping only
                    // those that checkMonth places in the displayed month.
                    boolean flag = checkMonth(graphDataWeekDiaper.getResponse()
                            .getData().get(i).getDate());
                    if (flag) {
                        xAxis.add(graphDataWeekDiaper.getResponse().getData()
                                .get(i).getDate().substring(
                                graphDataWeekDiaper.getResponse().getData()
                                        .get(i).getDate().lastIndexOf("-") + 1));
                    }
                }
            } else {
                for (int i = 0; i < graphData.getResponse().getData().size(); i++) {
                    boolean flag = checkMonth(graphData.getResponse().getData()
                            .get(i).getDate());
                    // Only rows of the displayed month are labelled, by the text after the last
                    // "-" of the date, e.g. a date ending in "-07" gives "07".
                    if (flag) {
                        xAxis.add(graphData.getResponse().getData().get(i)
                                .getDate().substring(
                                graphData.getResponse().getData().get(i)
                                        .getDate().lastIndexOf("-") + 1));
                    }
                }
            }
        } else if (DataType.equalsIgnoreCase("Year")) {
            if (cat.equalsIgnoreCase("weightUnit")) {
                for (int i = 0; i < graphDataUnitWeight.getResponse().getData()
                        .size(); i++) {
                    xAxis.add(graphDataUnitWeight.getResponse().getData()
                            .get(i).getCount());
                }
            } else {
                // Fixed month labels in calendar order, matching the 12 slots of getDataSet.
                xAxis.add("JAN");
                xAxis.add("FEB");
                xAxis.add("MAR");
                xAxis.add("APR");
                xAxis.add("MAY");
                xAxis.add("JUN");
                xAxis.add("JUL");
                xAxis.add("AUG");
                xAxis.add("SEP");
                xAxis.add("OCT");
                xAxis.add("NOV");
                xAxis.add("DEC");


            }
        }

        return xAxis;
    }

    /**
     * Tells whether today's period lies after the period in the header, at the granularity of
     * DataType; the next arrow and dateIncDec use it to stop at the current period. Errors,
     * including the null format in Week, give false.
     */
    private boolean checkDate() {
        boolean masterFlag = false;
        try {
            SimpleDateFormat sdf = null;
            if (DataType.equalsIgnoreCase("Day")) {
                sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            } else if (DataType.equalsIgnoreCase("Month")) {
                sdf = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
            } else if (DataType.equalsIgnoreCase("Year")) {
                sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            }


            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(yearData.getText().toString()));
            // Formatting and re-parsing today cuts it to the start of its day, month or year, so a
            // header showing the current period compares equal and gives false. Example in Month:
            // a header one month back parses to that month's first day, and today's month start is
            // after it, so the result is true.
            Date date = sdf.parse(sdf.format(new Date()));
            if (date.after(c.getTime())) {
                masterFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return masterFlag;

    }

    /**
     * Tells whether a server date in yyyy-MM-dd form falls in the period shown in the header, by
     * writing it the header's way and comparing the text ignoring case. A date that fails to
     * parse, or Week with no format, gives false. Example in Year: every date of the shown year
     * writes to the same "yyyy" text.
     */
    private boolean checkMonth(String date) {
        boolean flag = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date oldDate = sdf.parse(date);
            SimpleDateFormat sdf2 = null;

            if (DataType.equalsIgnoreCase("Day")) {
                sdf2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            } else if (DataType.equalsIgnoreCase("Month")) {
                sdf2 = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
            } else if (DataType.equalsIgnoreCase("Year")) {
                sdf2 = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            }

            if (sdf2.format(oldDate).equalsIgnoreCase(
                    yearData.getText().toString())) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Loads the data for the current DataType and header period in the background and parses each
     * response into a BeanForGraphResponse; on the UI thread it then draws the main charts and, in
     * the current month, works out the badges.
     */
    private class AsyncGraph extends AsyncTask<String, String, String> {
        /**
         * Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
         */
        ProgressDialog pd;
        /**
         * Each run is a new task object, so responses not requested in this run stay null.
         */
        String response, responceUnitWeight, responceWeekBaby, responceWeekDiaper;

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
            // The shared list may still hold the parameters of the previous request.
            nameValuePairs.clear();
            SimpleDateFormat weekFormat;

            String wsDateMonth;
            String wsDateYear;
            try {
                if (DataType.equalsIgnoreCase("Day")) {
                    Date date;
                    // An empty header means the first load or a fresh period choice, both of which
                    // use today.
                    if (yearData.getText().toString().length() == 0) {
                        date = new Date();
                    } else {
                        weekFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                        date = weekFormat.parse(yearData.getText()
                                .toString());
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    nameValuePairs.add(new BasicNameValuePair("date", format
                            .format(date)));

                    nameValuePairs.add(new BasicNameValuePair("userid",
                            sessionManager.getUserID()));

                    // Both Day requests send the same date and user parameters.
                    response = ba.sendDataByPost(
                            "graphdetails_date",
                            nameValuePairs);

                    responceUnitWeight = ba.sendDataByPost(
                            "graphdetail_count_weight",
                            nameValuePairs);
                } else if (DataType.equalsIgnoreCase("Week")) {
                    // Week sends only the user; no unit-weight request is made, so
                    // graphDataUnitWeight is parsed from a null string below.
                    nameValuePairs.add(new BasicNameValuePair("userid",
                            sessionManager.getUserID()));

                    response = ba.sendDataByPost(
                            "graphdetails_byweek_diaperweight",
                            nameValuePairs);

                    responceWeekBaby = ba.sendDataByPost(
                            "graphdetails_byweek_babyweight",
                            nameValuePairs);

                } else {
                    nameValuePairs.add(new BasicNameValuePair("userid",
                            sessionManager.getUserID()));
                    // This request goes out before month and year are added, so it carries only
                    // the user; its rows are later filtered by checkMonth against the header.
                    response = ba.sendDataByPost("graphdetails",
                            nameValuePairs);
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.ENGLISH);
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);

                    if (yearData.getText().toString().length() == 0) {
                        wsDateMonth = monthFormat.format(new Date());
                        wsDateYear = yearFormat.format(new Date());
                    } else {
                        // Parses the header with the period's format and extracts month and year.
                        // Example in Year: "yyyy" parses to January of that year, so the month
                        // comes out as "01", but only the year is sent.
                        if (DataType.equalsIgnoreCase("Month")) {
                            weekFormat = new SimpleDateFormat("MMM-yyyy", Locale.ENGLISH);
                        } else if (DataType.equalsIgnoreCase("Year")) {
                            weekFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
                        } else {
                            weekFormat = null;
                        }

                        wsDateMonth = monthFormat.format(weekFormat
                                .parse(yearData.getText().toString()));
                        wsDateYear = yearFormat.format(weekFormat
                                .parse(yearData.getText().toString()));
                    }

                    // The month is sent only in Month; Year requests carry the year alone.
                    if (DataType.equalsIgnoreCase("Month")) {
                        nameValuePairs.add(new BasicNameValuePair("month", wsDateMonth));
                    }

                    nameValuePairs.add(new BasicNameValuePair("year", wsDateYear));

                    responceUnitWeight = ba.sendDataByPost(
                            "graphdetail_count_weight",
                            nameValuePairs);

                    // Month also asks for baby and diaper weight by week within the month.
                    if (DataType.equalsIgnoreCase("Month")) {

                        responceWeekBaby = ba.sendDataByPost(
                                "graphdetail_week_by_month_baby",
                                nameValuePairs);

                        responceWeekDiaper = ba.sendDataByPost(
                                "graphdetail_week_by_month_diaper",
                                nameValuePairs);
                    }
                }
                // graphData and graphDataUnitWeight are replaced on every run, and Gson returns
                // null for a null string, so a response not requested in this run gives a null
                // bean.
                gson = new Gson();
                graphData = gson.fromJson(response, BeanForGraphResponse.class);
                graphDataUnitWeight = gson.fromJson(responceUnitWeight,
                        BeanForGraphResponse.class);

                if (DataType.equalsIgnoreCase("Week")) {
                    graphDataWeekBaby = gson.fromJson(responceWeekBaby,
                            BeanForGraphResponse.class);
                }

                if (DataType.equalsIgnoreCase("Month")) {
                    graphDataWeekBaby = gson.fromJson(responceWeekBaby,
                            BeanForGraphResponse.class);
                    graphDataWeekDiaper = gson.fromJson(responceWeekDiaper,
                            BeanForGraphResponse.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a network error or malformed JSON, clears graphData so
                // onPostExecute shows the error dialog.
                graphData = null;
            }

            return null;
        }

        /**
         * Runs on the UI thread: on success it draws the charts for the period, otherwise it shows
         * the error dialog and stops; in Month, when the header shows the current month, it then
         * builds the badge lists.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            if (graphData != null) {
                if (graphData.getResponse().getStatus()
                        .equalsIgnoreCase("1")) {
                    // A detached fragment has no resources or activity, so drawing stops here.
                    if (!isAdded()) {
                        return;
                    }
                    // Only on the first load of a period kind are the header and axis labels set
                    // to the current period. Week sets no header text, so the header stays empty
                    // across Week loads.
                    if (yearData.getText().toString().length() == 0) {
                        try {
                            if (DataType.equalsIgnoreCase("Day")) {
                                xAxisLabel.setText(getResources().getString(R.string.xgraph12_opt_day));
                                xAxisLabelWeight.setText(getResources()
                                        .getString(R.string.xgraph12_opt_day));
                                xAxisUnitWeightLabel
                                        .setText(getResources().getString(R.string.xgraph5_opt_week));

                                Locale locale = Locale.ENGLISH;
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
                                yearData.setText(sdf.format(new Date()));

                            } else if (DataType.equalsIgnoreCase("Week")) {

//								*******************Diaper Weight by Unit Weight Chart******************************

                                xAxisDiaperUnitLabel
                                        .setText(getResources().getString(R.string.xgraph3_opt_week));
                                yAxisDiaperUnitLabel
                                        .setText(getResources().getString(R.string.ygraph3_opt));

//								*******************Baby Weight by Unit Weight Chart******************************

                                xAxisBabyUnitLabel
                                        .setText(getResources().getString(R.string.xgraph4_opt_week));
                                yAxisBabyUnitLabel
                                        .setText(getResources().getString(R.string.ygraph4_opt));

                            } else if (DataType.equalsIgnoreCase("Month")) {
                                xAxisLabel.setText(getResources().getString(R.string.xgraph12_opt_month));
                                xAxisLabelWeight.setText(getResources()
                                        .getString(R.string.xgraph12_opt_month));

//								*******************Diaper Weight by Unit Weight Chart******************************

                                xAxisDiaperUnitLabel
                                        .setText(getResources().getString(R.string.xgraph3_opt_week));
                                yAxisDiaperUnitLabel
                                        .setText(getResources().getString(R.string.ygraph3_opt));

//								*******************Baby Weight by Unit Weight Chart******************************

                                xAxisBabyUnitLabel
                                        .setText(getResources().getString(R.string.xgraph4_opt_week));
                                yAxisBabyUnitLabel
                                        .setText(getResources().getString(R.string.ygraph4_opt));

                                Locale locale = Locale.ENGLISH;
                                SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy", locale);
                                yearData.setText(sdf.format(new Date()));

                            } else if (DataType.equalsIgnoreCase("Year")) {
                                xAxisLabel.setText(getResources().getString(R.string.xgraph12_opt_year));
                                xAxisLabelWeight.setText(getResources()
                                        .getString(R.string.xgraph12_opt_year));
                                xAxisUnitWeightLabel
                                        .setText(getResources().getString(R.string.xgraph5_opt_week));

                                Locale locale = Locale.ENGLISH;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy", locale);
                                yearData.setText(sdf.format(new Date()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The charts rely on the separate no-data text views, so their own no-data
                    // text is blanked.
                    chart.clear();
                    chartWeight.clear();
                    chartWightUnit.clear();
                    chartDiaperWightUnit.clear();
                    chartBabyWightUnit.clear();
                    chartPeePoo.clear();
                    chartPeePooMonth.clear();

                    chart.setNoDataText("");
                    chartWeight.setNoDataText("");
                    chartDiaperWightUnit.setNoDataText("");
                    chartBabyWightUnit.setNoDataText("");
                    chartPeePoo.setNoDataText("");
                    chartWightUnit.setNoDataText("");
                    chartPeePooMonth.setNoDataText("");

                    // true while every value of the data set is zero
                    boolean yes;
                    // In Day and Year the count labels are fixed, so this test passes; in Week and
                    // Month it needs at least one row for the period.
                    if (getXAxisValues("count").size() > 0) {

                        // Shows graph1, graph2, graph5 and graph6 according to the subscription
                        // and hides graph3, graph4 and graph7.
                        if (DataType.equalsIgnoreCase("Day") || DataType.equalsIgnoreCase("Month") || DataType.equalsIgnoreCase("Year")) {
                            viewsWeek(View.VISIBLE);
                            viewsDayMonthYear(View.GONE);
                            graph7.setVisibility(View.GONE);

                            yes = true;
                            int j;
                            // getDataSet("count") is rebuilt on each step; any non-zero point
                            // makes yes false.
                            for (j = 0; j < getDataSet("count").get(0).getEntryCount(); j++) {
                                if (!String.valueOf(getDataSet("count").get(0).getEntryForXIndex(j).getVal()).equalsIgnoreCase("0.0")) {
                                    yes = false;
                                    break;
                                }
                            }

                            if (!yes) {

                                // At least one count is non-zero: four charts are built in turn,
                                // each from getXAxisValues and getDataSet with its own key.
                                xAxisUnitWeightLabel.setVisibility(View.VISIBLE);
                                yAxisUnitWeightLabel.setVisibility(View.VISIBLE);

                                noDataChartWightUnit.setVisibility(View.GONE);

                                xAxisLabel.setVisibility(View.VISIBLE);
                                yAxisLabel.setVisibility(View.VISIBLE);

                                xAxisLabelWeight.setVisibility(View.VISIBLE);
                                yAxisLabelWeight.setVisibility(View.VISIBLE);

                                xAxisPeePooLabel.setVisibility(View.VISIBLE);
                                yAxisPeePooLabel.setVisibility(View.VISIBLE);

                                xAxisPeePooMonthLabel.setVisibility(View.VISIBLE);
                                yAxisPeePooMonthLabel.setVisibility(View.VISIBLE);

                                ArrayList<String> xVals = getXAxisValues("count");
                                ArrayList<LineDataSet> dataSets = getDataSet("count");
                                LineData data = new LineData(xVals, dataSets);

                                chart.setData(data);

                                // getDataSet adds at least one set, so this takes the else path
                                // and hides the no-data text.
                                if ((chart.getLineData().getDataSetCount() == 0)) {
                                    noDataChart.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChart.setVisibility(View.GONE);
                                }

                                setChartProperties(chart);

                                ArrayList<String> xVals1 = getXAxisValues("weight");
                                ArrayList<LineDataSet> dataSets1 = getDataSet("weight");
                                LineData data1 = new LineData(xVals1, dataSets1);

                                chartWeight.setData(data1);

                                if ((chartWeight.getLineData().getDataSetCount() == 0)) {
                                    noDataChartWeight.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChartWeight.setVisibility(View.GONE);
                                }
                                setChartProperties(chartWeight);

                                ArrayList<String> xVals2 = getXAxisValues("weightUnit");
                                ArrayList<LineDataSet> dataSets2 = getDataSet("weightUnit");
                                LineData data2 = new LineData(xVals2, dataSets2);

                                chartWightUnit.setData(data2);

                                if ((chartWightUnit.getLineData().getDataSetCount() == 0)) {
                                    noDataChartWightUnit.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChartWightUnit.setVisibility(View.GONE);
                                    xAxisUnitWeightLabel.setVisibility(View.VISIBLE);
                                    yAxisUnitWeightLabel.setVisibility(View.VISIBLE);
                                }
                                setChartProperties(chartWightUnit);

                                ArrayList<String> xVals3 = getXAxisValues("peePoo");
                                ArrayList<LineDataSet> dataSets3 = getDataSet("peePoo");
                                LineData data3 = new LineData(xVals3, dataSets3);

                                chartPeePoo.setData(data3);

                                if ((chartPeePoo.getLineData().getDataSetCount() == 0)) {
                                    noDataChartPeePoo.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChartPeePoo.setVisibility(View.GONE);
                                }
                                setChartProperties(chartPeePoo);

                                // valueSet1 now holds what getDataSet("peePoo") left, which is
                                // empty, so largest ends at 0 here.
                                largest = 0;

                                for (int i = 0; i < valueSet1.size(); i++) {
                                    if (((int) valueSet1.get(i).getVal()) > largest)
                                        largest = ((int) valueSet1.get(i).getVal());
                                }
                            } else {
                                // All counts are zero: every count-based chart shows its no-data
                                // text instead of labels.
                                xAxisLabel.setVisibility(View.GONE);
                                yAxisLabel.setVisibility(View.GONE);
                                noDataChart.setVisibility(View.VISIBLE);

                                xAxisLabelWeight.setVisibility(View.GONE);
                                yAxisLabelWeight.setVisibility(View.GONE);
                                noDataChartWeight.setVisibility(View.VISIBLE);

                                xAxisUnitWeightLabel.setVisibility(View.GONE);
                                yAxisUnitWeightLabel.setVisibility(View.GONE);
                                noDataChartWightUnit.setVisibility(View.VISIBLE);

                                xAxisPeePooLabel.setVisibility(View.GONE);
                                yAxisPeePooLabel.setVisibility(View.GONE);
                                noDataChartPeePoo.setVisibility(View.VISIBLE);

                                xAxisPeePooMonthLabel.setVisibility(View.GONE);
                                yAxisPeePooMonthLabel.setVisibility(View.GONE);
                                noDataChartPeePooMonth.setVisibility(View.VISIBLE);
                            }
                        }

                        // Month runs both this block and the one above; this block's visibility
                        // settings are the ones that remain.
                        if (DataType.equalsIgnoreCase("Week")
                                || DataType.equalsIgnoreCase("Month")) {
                            yes = true;
                            // viewsWeek(View.GONE) also hides the date header, which Week keeps
                            // hidden; Month shows it again below.
                            viewsWeek(View.GONE);
                            viewsDayMonthYear(View.VISIBLE);
                            graph7.setVisibility(View.GONE);

                            if (DataType.equalsIgnoreCase("Month")) {
                                graph1.setVisibility(View.VISIBLE);
                                graph2.setVisibility(View.VISIBLE);
                                graph3.setVisibility(View.VISIBLE);
                                graph4.setVisibility(View.VISIBLE);
                                graph5.setVisibility(View.VISIBLE);
                                graph6.setVisibility(View.VISIBLE);
                                graph7.setVisibility(View.VISIBLE);

                                // Same subscription rule as viewsWeek: paid with "1" or "2", or a
                                // flag other than "paid" and "not paid", keeps all sections;
                                // otherwise graph2 to graph7 are hidden while graph1 stays.
                                if (((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("1")))
                                        || ((sessionManager.getFlag().equalsIgnoreCase("paid") && sessionManager.getSubscriptionType2().equalsIgnoreCase("2")))) {
                                    graph2.setVisibility(View.VISIBLE);

                                    graph3.setVisibility(View.VISIBLE);
                                    graph4.setVisibility(View.VISIBLE);

                                    graph5.setVisibility(View.VISIBLE);
                                    graph6.setVisibility(View.VISIBLE);
                                    graph7.setVisibility(View.VISIBLE);
                                } else if (!sessionManager.getFlag().equalsIgnoreCase("not paid")
                                        && (!sessionManager.getFlag().equalsIgnoreCase("paid") || sessionManager.getSubscriptionType2().equalsIgnoreCase("1"))) {
                                    graph2.setVisibility(View.VISIBLE);
                                    graph3.setVisibility(View.VISIBLE);
                                    graph4.setVisibility(View.VISIBLE);
                                    graph5.setVisibility(View.VISIBLE);
                                    graph6.setVisibility(View.VISIBLE);
                                    graph7.setVisibility(View.VISIBLE);
                                } else {
                                    graph2.setVisibility(View.GONE);
                                    graph3.setVisibility(View.GONE);
                                    graph4.setVisibility(View.GONE);
                                    graph5.setVisibility(View.GONE);
                                    graph6.setVisibility(View.GONE);
                                    graph7.setVisibility(View.GONE);

                                }
                                date_header.setVisibility(View.VISIBLE);
                            }

                            int j;
                            // The diaper unit-weight series decides whether the diaper, pee and
                            // poo, monthly pee and poo, and baby charts are built.
                            for (j = 0; j < getDataSet("diaperWeightUnit").get(0).getEntryCount(); j++) {
                                if (!String.valueOf(getDataSet("diaperWeightUnit").get(0).getEntryForXIndex(j).getVal()).equalsIgnoreCase("0.0")) {
                                    yes = false;
                                    break;
                                }
                            }

                            if (!yes) {
                                //Diaper weight by Unit Weight Chart
                                ArrayList<String> xValsUnitDiaper = getXAxisValues("diaperWeightUnit");
                                ArrayList<LineDataSet> dataSetsUnitDiaper = getDataSet("diaperWeightUnit");
                                LineData dataUnitDiaper = new LineData(xValsUnitDiaper, dataSetsUnitDiaper);
                                chartDiaperWightUnit.setData(dataUnitDiaper);
                                if ((chartDiaperWightUnit.getLineData().getDataSetCount() == 0)) {
                                    noDataChartDiaperWightUnit.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChartDiaperWightUnit.setVisibility(View.GONE);
                                    xAxisDiaperUnitLabel.setVisibility(View.VISIBLE);
                                    yAxisDiaperUnitLabel.setVisibility(View.VISIBLE);
                                }
                                setChartProperties(chartDiaperWightUnit);

                                largest = 0;

                                for (int i = 0; i < valueSet1.size(); i++) {
                                    if (((int) valueSet1.get(i).getVal()) > largest)
                                        largest = ((int) valueSet1.get(i).getVal());
                                }

                                //Pee and Poo by Unit Weight Chart
                                ArrayList<String> xValsPeePoo = getXAxisValues("peePoo");
                                ArrayList<LineDataSet> dataSetsPeePoo = getDataSet("peePoo");
                                LineData dataPeePoo = new LineData(xValsPeePoo, dataSetsPeePoo);
                                // No no-data or label visibility change is made for this chart
                                // here.
                                chartPeePoo.setData(dataPeePoo);
                                setChartProperties(chartPeePoo);

                                // The monthly pee and poo chart is built only in Month.
                                if (DataType.equalsIgnoreCase("Month")) {
                                    //Pee and Poo by Month Chart
                                    ArrayList<String> xValsPeePooMonth = getXAxisValues("peePooMonth");
                                    ArrayList<LineDataSet> dataSetsPeePooMonth = getDataSet("peePooMonth");
                                    LineData dataPeePooMonth = new LineData(xValsPeePooMonth, dataSetsPeePooMonth);
                                    chartPeePooMonth.setData(dataPeePooMonth);
                                    if ((chartPeePooMonth.getLineData().getDataSetCount() == 0)) {
                                        noDataChartPeePooMonth.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataChartPeePooMonth.setVisibility(View.GONE);
                                    }
                                    setChartProperties(chartPeePooMonth);

                                }

                                //Baby Weight by Unit Weight Chart
                                ArrayList<String> xValsUnitBaby = getXAxisValues("babyWeightUnit");
                                ArrayList<LineDataSet> dataSetsUnitBaby = getDataSet("babyWeightUnit");
                                LineData dataUnitBaby = new LineData(xValsUnitBaby, dataSetsUnitBaby);
                                chartBabyWightUnit.setData(dataUnitBaby);
                                if ((chartBabyWightUnit.getLineData().getDataSetCount() == 0)) {
                                    noDataChartBabyWightUnit.setVisibility(View.VISIBLE);
                                } else {
                                    noDataChartBabyWightUnit.setVisibility(View.GONE);
                                    xAxisBabyUnitLabel.setVisibility(View.VISIBLE);
                                    yAxisBabyUnitLabel.setVisibility(View.VISIBLE);
                                }
                                setChartProperties(chartBabyWightUnit);

                                // largest ends with the baby series' maximum, since valueSet1 now
                                // holds that series.
                                largest = 0;

                                for (int i = 0; i < valueSet1.size(); i++) {
                                    if (((int) valueSet1.get(i).getVal()) > largest)
                                        largest = ((int) valueSet1.get(i).getVal());
                                }
                            } else {
                                // All diaper unit weights are zero: the four dependent charts show
                                // their no-data texts.
                                xAxisDiaperUnitLabel.setVisibility(View.GONE);
                                yAxisDiaperUnitLabel.setVisibility(View.GONE);
                                noDataChartDiaperWightUnit.setVisibility(View.VISIBLE);

                                xAxisBabyUnitLabel.setVisibility(View.GONE);
                                yAxisBabyUnitLabel.setVisibility(View.GONE);
                                noDataChartBabyWightUnit.setVisibility(View.VISIBLE);

                                xAxisPeePooLabel.setVisibility(View.GONE);
                                yAxisPeePooLabel.setVisibility(View.GONE);
                                noDataChartPeePoo.setVisibility(View.VISIBLE);

                                xAxisPeePooMonthLabel.setVisibility(View.GONE);
                                yAxisPeePooMonthLabel.setVisibility(View.GONE);
                                noDataChartPeePooMonth.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // No labels for the period: the count-based charts hide their labels and
                        // show their no-data texts.
                        xAxisLabel.setVisibility(View.GONE);
                        yAxisLabel.setVisibility(View.GONE);
                        noDataChart.setVisibility(View.VISIBLE);

                        xAxisLabelWeight.setVisibility(View.GONE);
                        yAxisLabelWeight.setVisibility(View.GONE);
                        noDataChartWeight.setVisibility(View.VISIBLE);

                        xAxisPeePooLabel.setVisibility(View.GONE);
                        yAxisPeePooLabel.setVisibility(View.GONE);
                        noDataChartPeePoo.setVisibility(View.VISIBLE);

                        xAxisPeePooMonthLabel.setVisibility(View.GONE);
                        yAxisPeePooMonthLabel.setVisibility(View.GONE);
                        noDataChartPeePooMonth.setVisibility(View.VISIBLE);

                    }
                } else {
                    // A status other than "1" shows the error and returns before any badge work.
                    cu.callDialog(getResources().getString(R.string.error_diaper_data), context, false, "");
                    return;
                }
            } else {
                cu.callDialog(getResources().getString(R.string.error_diaper_data), context, false, "");
                return;
            }
            // badges are only awarded while viewing the current month
            Date today = Calendar.getInstance().getTime();
            Locale locale = Locale.ENGLISH;
            SimpleDateFormat dateformat = new SimpleDateFormat("MMM-yyyy", locale);
            // The header and today are compared as English "MMM-yyyy" text, the same format the
            // header uses in Month.
            if (DataType.equalsIgnoreCase("Month") && yearData.getText().toString().equalsIgnoreCase(dateformat.format(today))) {

                // Badge state is reset on each evaluation, so results of earlier loads do not add
                // up.
                badge = false;
                badgeCount = 0;
                kgWeight = new ArrayList<Integer>();
                kgUnit = new ArrayList<String>();

                // Only the highest threshold reached adds one kg badge, and each threshold is 1000
                // times its badge figure. Example: a maximum of 27000 passes 25000 and adds 25
                // with "kg".
                int maxdiaperWeight = (int) getDataSet("diaperWeightUnit")
                        .get(0).getYMax();

                if (maxdiaperWeight >= 100000) {
                    badge = true;
                    kgWeight.add(100);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 75000) {
                    badge = true;
                    kgWeight.add(75);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 50000) {
                    badge = true;
                    kgWeight.add(50);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 25000) {
                    badge = true;
                    kgWeight.add(25);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 10000) {
                    badge = true;
                    kgWeight.add(10);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 5000) {
                    badge = true;
                    kgWeight.add(5);
                    kgUnit.add("kg");
                    badgeCount++;
                } else if (maxdiaperWeight >= 1000) {
                    badge = true;
                    kgWeight.add(1);
                    kgUnit.add("kg");
                    badgeCount++;
                }

                int j = (int) getDataSet("babyWeightUnit")
                        .get(0).getYMax();

                // A second ladder tests the same maximum for a lbs badge, so one value can add
                // both. Example: 27000 passes 22679.6 and adds 50 with "lbs", giving badgeCount 2
                // together with the 25 kg badge.
                if (maxdiaperWeight >= 45359.2) {
                    badge = true;
                    kgWeight.add(100);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 34019.4) {
                    badge = true;
                    kgWeight.add(75);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 22679.6) {
                    badge = true;
                    kgWeight.add(50);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 11339.8) {
                    badge = true;
                    kgWeight.add(25);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 4535.92) {
                    badge = true;
                    kgWeight.add(10);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 2267.96) {
                    badge = true;
                    kgWeight.add(5);
                    kgUnit.add("lbs");
                    badgeCount++;
                } else if (maxdiaperWeight >= 453.592) {
                    badge = true;
                    kgWeight.add(1);
                    kgUnit.add("lbs");
                    badgeCount++;
                }


                // a month without changes has no count yet
                int i = getXAxisValues("weightUnit").isEmpty() ? 0 : Integer
                        .parseInt(getXAxisValues("weightUnit").get(
                                getXAxisValues("weightUnit").size() - 1));

                // The count is the last unit-weight x label parsed as a number, or 0 when there
                // are no rows; again only the highest threshold reached adds a badge. Example: 260
                // passes 250 and adds 250 with "no"; below 25 nothing is added.
                if (i >= 10000) {
                    badge = true;
                    kgWeight.add(10000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 9000) {
                    badge = true;
                    kgWeight.add(9000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 8000) {
                    badge = true;
                    kgWeight.add(8000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 7500) {
                    badge = true;
                    kgWeight.add(7500);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 7000) {
                    badge = true;
                    kgWeight.add(7000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 6000) {
                    badge = true;
                    kgWeight.add(6000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 5000) {
                    badge = true;
                    kgWeight.add(5000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 4000) {
                    badge = true;
                    kgWeight.add(4000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 3000) {
                    badge = true;
                    kgWeight.add(3000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 2500) {
                    badge = true;
                    kgWeight.add(2500);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 2000) {
                    badge = true;
                    kgWeight.add(2000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 1000) {
                    badge = true;
                    kgWeight.add(1000);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 750) {
                    badge = true;
                    kgWeight.add(750);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 500) {
                    badge = true;
                    kgWeight.add(500);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 250) {
                    badge = true;
                    kgWeight.add(250);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 200) {
                    badge = true;
                    kgWeight.add(200);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 150) {
                    badge = true;
                    kgWeight.add(150);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 100) {
                    badge = true;
                    kgWeight.add(100);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 50) {
                    badge = true;
                    kgWeight.add(50);
                    kgUnit.add("no");
                    badgeCount++;
                } else if (i >= 25) {
                    badge = true;
                    kgWeight.add(25);
                    kgUnit.add("no");
                    badgeCount++;
                }

                // Any badge leads to fetching the stored badges, which decides what still needs
                // saving.
                if (badge) {
                    new AsyncBadgeList().execute();
                }
            }
        }

    }

    /**
     * Fetches the badges the server holds for the user, copies them into badgeList, then finds the
     * first computed badge not yet stored for the displayed month and starts AsyncBadge to save
     * it.
     */
    private class AsyncBadgeList extends AsyncTask<String, String, String> {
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
            nameValuePairs.clear();

            try {
                nameValuePairs.add(new BasicNameValuePair("user_id", sessionManager

                        .getUserID()));
                response = ba.sendDataByPost("showbadge", nameValuePairs);

                gson = new Gson();
                badgeListResp = gson.fromJson(response,
                        BeanForBadgeResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Null when nothing was parsed in doInBackground.
            if (badgeListResp != null) {
                if (badgeListResp.getResponse().getStatus()
                        .equalsIgnoreCase("1")) {
                    // Cleared first so a repeated run does not list entries twice.
                    badgeList.clear();
                    int i;
                    for (i = 0; i < badgeListResp.getResponse().getData().size(); i++) {
                        BeanForBadgeDetails data = new BeanForBadgeDetails();
                        data.setUser_badge_id(badgeListResp.getResponse()
                                .getData().get(i).getUser_badge_id());
                        data.setBadge(badgeListResp.getResponse().getData()
                                .get(i).getBadge());
                        data.setDate_time(badgeListResp.getResponse().getData()
                                .get(i).getDate_time());
                        data.setMonth_year(badgeListResp.getResponse()
                                .getData().get(i).getMonth_year());

                        badgeList.add(data);
                    }

                    // Checking starts with the first computed badge.
                    submitCount = 1;

                    boolean flag = true;
                    for (i = 0; i < badgeList.size(); i++) {

                        // The server's month text is the header with "-" turned into a space, e.g.
                        // "MMM yyyy".
                        if (yearData.getText().toString().replace("-", " ")
                                .equalsIgnoreCase(badgeList.get(i).getMonth_year())) {
                            // A stored badge matches when its text equals "figure unit" for the
                            // badge at submitCount, ignoring case. Example: computed "25 kg" and
                            // "50 lbs", stored "25 kg" for this month: the match moves submitCount
                            // to 2 and i to -1 so the scan restarts at 0, "50 lbs" is not found,
                            // flag stays true and AsyncBadge saves it.
                            if (((String.valueOf(kgWeight.get(submitCount - 1))+" "+kgUnit.get(submitCount - 1)).equalsIgnoreCase(badgeList.get(i).getBadge()))) {
                                // stored already: look again for the next badge, if any
                                if (badgeCount > submitCount) {
                                    submitCount++;
                                    i = -1;
                                } else {
                                    // The last computed badge is already stored, so nothing is
                                    // saved and no win dialog is shown.
                                    flag = false;
                                }
                            }
                        }
                    }
                    if (flag) {
                        new AsyncBadge().execute();
                    }

                } else if (badgeListResp.getResponse().getStatus()
                        .equalsIgnoreCase("-3")) {
                    // Status "-3" is handled like an empty list: saving starts with the first
                    // computed badge.
                    submitCount = 1;
                    new AsyncBadge().execute();
                } else {
                    // Any other status shows the badge-load error.
                    cu.callDialog(getResources().getString(R.string.error_badge_get),
                            context, false, "");
                }
            } else {
                cu.callDialog(getResources().getString(R.string.error_badge_get),
                        context, false, "");
            }
        }
    }

    /**
     * Saves the badge at submitCount for the displayed month, then moves to the next computed
     * badge not already in badgeList and runs again; when none are left, it opens the win dialogs
     * from the first badge.
     */
    private class AsyncBadge extends AsyncTask<String, String, String> {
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
            nameValuePairs.clear();

            try {
                Date today = Calendar.getInstance().getTime();
                // The save time is sent as local time in yyyy-MM-dd HH:mm:ss form.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                nameValuePairs.add(new BasicNameValuePair("user_id", sessionManager.getUserID()));
                nameValuePairs.add(new BasicNameValuePair("date_time", dateformat.format(today)));
                // The same "figure unit" text that AsyncBadgeList compares against.
                nameValuePairs.add(new BasicNameValuePair("badge", kgWeight
                        .get(submitCount - 1).toString()+" "+kgUnit
                        .get(submitCount - 1).toString()));
                nameValuePairs.add(new BasicNameValuePair("month_year",
                        yearData.getText().toString().replace("-", " ")));
                response = ba
                        .sendDataByPost("Adduser_badge", nameValuePairs);

                gson = new Gson();
                badgeResp = gson.fromJson(response, BeanForResponce.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Null when nothing was parsed in doInBackground.
            if (badgeResp != null) {
                if (badgeResp.getResponse().getStatus()
                        .equalsIgnoreCase("1")) {
                    // More badges remain: advance and skip any already stored, using the list
                    // fetched before these saves, which suffices because submitCount only moves
                    // forward.
                    if (badgeCount > submitCount) {
                        submitCount++;
                        boolean flag = true;
                        for (int i = 0; i < badgeList.size(); i++) {

                            if (yearData.getText().toString().replace("-", " ")
                                    .equalsIgnoreCase(badgeList.get(i).getMonth_year())) {
                                if (((String.valueOf(kgWeight.get(submitCount - 1))+" "+kgUnit.get(submitCount	- 1)).equalsIgnoreCase(badgeList
                                        .get(i).getBadge()))) {
                                    // stored already: look again for the next badge, if any
                                    if (badgeCount > submitCount) {
                                        submitCount++;
                                        i = -1;
                                    } else {
                                        flag = false;
                                    }
                                }
                            }

                        }
                        // Chains the next save, or starts the win dialogs when the rest are all
                        // stored. Example: with three badges and the second already stored, saving
                        // 1 moves to 2, finds it stored, moves to 3 and saves it, and after 3 the
                        // dialogs for all three follow.
                        if (flag) {
                            new AsyncBadge().execute();
                        } else {
                            // The win dialogs start at the first computed badge, including badges
                            // stored earlier.
                            callWinDialog(kgWeight.get(0), 1);
                        }
                    } else {
                        callWinDialog(kgWeight.get(0), 1);
                    }

                } else {
                    // A failed save stops the chain without win dialogs.
                    cu.callDialog(getResources().getString(R.string.error_badge_save),
                            context, false, "");
                }
            } else {
                cu.callDialog(getResources().getString(R.string.error_badge_save),
                        context, false, "");
            }
        }
    }

    /**
     * Uploads the chart screenshot to the server's shareimage endpoint as multipart data, reads
     * the status and image link from the JSON reply, and opens the Facebook share dialog with a
     * link share carrying that image.
     */
    private class UploadImage extends AsyncTask<String, String, String> {

        String img_url = null;
        ProgressDialog pd;
        String status;
        JSONObject responseJson = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please Wait..");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null, as does status, when the request fails.
            String response = null;
            HttpClient httpClient = null;
            try {
                HttpParams httpParams = new BasicHttpParams();
                httpClient = new DefaultHttpClient(httpParams);
                // The endpoint name is appended to the base URL from BaseApplication.
                HttpPost httppost = new HttpPost(
                        BaseApplication.getServerUrl() + "shareimage");
                // This entity is replaced by the one addToMultipart builds.
                HttpEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE, null,
                        Charset.forName("UTF-8"));
                reqEntity = addToMultipart(reqEntity);
                httppost.setEntity(reqEntity);
                HttpResponse response1 = httpClient.execute(httppost);
                response = EntityUtils.toString(response1.getEntity(),
                        "UTF-8");
                responseJson = new JSONObject(response);

                // status is the "status" string inside the "response" object of the reply.
                status = responseJson.getJSONObject("response").getString(
                        "status");
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                // The connection manager is shut down after every attempt, successful or not, to
                // release its connections.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            // status is null when the request or the JSON reading failed.
            if (status != null) {
                if (status.equalsIgnoreCase("1")) {
                    try {
                        // The key contains a space, "image URL"; getString throws if it is
                        // missing, which is caught below and only logged.
                        img_url = responseJson.getJSONObject("response")
                                .getString("image URL");
                        if (img_url != null) {
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentTitle("Diaper Hero")
                                    .setContentDescription("This data is posted from Diaper Hero the fun way to change diapers! Pee and Pooh its what we doo!")
                                    .setContentUrl(Uri.parse("http://www.app-site.example"))
                                    .setImageUrl(Uri.parse(img_url)).build();
                            // The share dialog needs an Activity; context holds the activity
                            // assigned in initUI.
                            ShareDialog.show((Activity) context, content);

                        } else {
                            cu.callDialog(
                                    getResources().getString(
                                            R.string.error_image_url), context,
                                    false, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    cu.callDialog(
                            getResources()
                                    .getString(R.string.error_image_url),
                            context, false, "");
                }
            } else {
                cu.callDialog(getResources()
                                .getString(R.string.error_image_url), context,
                        false, "");
            }
        }
    }

}
