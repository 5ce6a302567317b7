/*
 * Tests the diaper-data tab against changes written into the backend's CSV before each test. The
 * fragment loads a period in the background and fills yearData when it is done, so each test waits
 * on that label before it reads the charts. Period choices go through the popup menu's listener.
 * The month view awards badges from the totals, each one shown in a win dialog, and stores them at
 * the backend. Sharing a chart runs through the Facebook sign-in, an upload to the backend and
 * ShareDialog.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.solnerix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The diaper-data tab: charts of the scale's changes, periods, badges and the chart share. */
public class DiaperDataTest extends AppTestCase {

    @Override
    protected void scaleChanges() {
        // The noChanges test gets an empty CSV, so every other test here sees the same 25 changes.
        if (!"noChanges".equals(testName.getMethodName())) {
            // 25 changes of 50 g today, from 00:05 to 23:05: 1250 g this month
            for (int i = 0; i < 25; i++) {
                // i % 24 sends i = 24 back to hour 0, so hour 0 holds two changes and every other
                // hour holds one; 25 × 50 g gives 1250 g.
                change(0, i % 24, 50, i % 2 == 0 ? "pee" : "poo", "mom");
            }
        }
    }

    @org.junit.Rule
    public org.junit.rules.TestName testName = new org.junit.rules.TestName();

    /**
     * A non-empty yearData label is the sign that the background load has finished and the charts
     * are filled.
     */
    private DiaperDataFragment diaperData(DashboardTabsActivity dashboard) {
        DiaperDataFragment fragment = (DiaperDataFragment) dashboard.fragment;
        await(() -> fragment.yearData.getText().length() > 0);
        return fragment;
    }

    /**
     * Dialogs are reset before the choice, so later waits only see dialogs that the new period
     * opened; the menu item is fed straight to the popup's listener, found by its id.
     */
    private static void choose(int period) {
        ShadowDialog.reset();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(period));
    }

    @Test
    public void dayChartsShowTodaysChangesAndPeriodsStepBackAndForth() {
        signedIn("free");
        DiaperDataFragment data = diaperData(dashboard(R.string.add_diaper_data_header));
        // The day view labels itself with today's date in dd-MMM-yyyy form with English month
        // names.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()), data.yearData.getText().toString());
        assertEquals(25f, (float) data.chart.getLineData().getDataSets().get(0).getEntries().stream()
                .mapToDouble(e -> e.getVal()).sum(), 0f);
        // the first hour's two changes under 1, the last hour's under 24
        assertEquals(2f, data.chart.getLineData().getDataSets().get(0).getEntries().get(0).getVal(), 0f);
        // Entry 23 is hour 23, reached only by i = 23, so it holds one change.
        assertEquals(1f, data.chart.getLineData().getDataSets().get(0).getEntries().get(23).getVal(), 0f);
        // The weight chart sums grams, not counts: 25 changes of 50 g give 1250.
        assertEquals(1250f, (float) data.chartWeight.getLineData().getDataSets().get(0).getEntries().stream()
                .mapToDouble(e -> e.getVal()).sum(), 0f);
        assertEquals(View.GONE, data.noDataChart.getVisibility());
        assertEquals(View.VISIBLE, data.graph2.getVisibility());
        // The next arrow stays hidden while today is shown, so the view cannot step past the
        // current day.
        assertEquals(View.GONE, data.nextDate.getVisibility());

        // The previous day has no changes, so the no-data panel appears and the next arrow comes
        // back.
        data.prevDate.performClick();
        await(() -> data.noDataChart.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, data.nextDate.getVisibility());
        data.nextDate.performClick();
        await(() -> data.noDataChart.getVisibility() == View.GONE);
        assertEquals(View.GONE, data.nextDate.getVisibility());

        // the week view hides the date, not the period button
        data.popupSelect.performClick();
        choose(R.id.menuWeek);
        await(() -> data.date_header.getVisibility() == View.GONE);
        assertTrue(data.popupSelect.isShown());
        data.popupSelect.performClick();
        choose(R.id.menuMonth);
        // A day label such as dd-MMM-yyyy has 2+1+3+1+4 = 11 characters, so a length of 8 marks
        // the month label.
        await(() -> data.yearData.getText().length() == 8);
        assertTrue(data.yearData.isShown());
    }

    @Test
    public void unpaidAccountSeesOnlyTheFirstChart() {
        // The "not paid" flag leaves only graph1 visible.
        signedIn("not paid");
        DiaperDataFragment data = diaperData(dashboard(R.string.add_diaper_data_header));
        assertEquals(View.VISIBLE, data.graph1.getVisibility());
        assertEquals(View.GONE, data.graph2.getVisibility());
        assertEquals(View.GONE, data.graph6.getVisibility());
    }

    @Test
    public void chartOpensLargeAndIsSharedThroughTheUpload() {
        signedIn("free");
        DashboardTabsActivity dashboard = dashboard(R.string.add_diaper_data_header);
        DiaperDataFragment data = diaperData(dashboard);
        ShadowDialog.reset();
        // Tapping the chart opens a larger copy in a dialog with the same x values and the label
        // of the first graph.
        data.chart.performClick();
        Dialog large = awaitScreenDialog();
        LineChart chart = large.findViewById(R.id.chart);
        assertEquals(data.chart.getLineData().getXVals(), chart.getLineData().getXVals());
        assertEquals(app.getString(R.string.ygraph1_opt), ((TextView) large.findViewById(R.id.yLabel)).getText().toString());

        // The property gives the account that the Facebook sign-in answers with when
        // facebookAnswers runs.
        System.setProperty("facebook.account", "4711,Anna Parent," + EMAIL);
        large.findViewById(R.id.btnShare).performClick();
        facebookAnswers(dashboard);
        // The chart image is uploaded in the background before the share is made, so the test
        // waits for the share.
        await(() -> !ShareDialog.SHARED.isEmpty());
        ShareLinkContent shared = (ShareLinkContent) ShareDialog.SHARED.get(0);
        String upload = backend.uploads.listFiles()[0].getName();
        // The image URL is the backend URL with its index.php/api/web/ path replaced by uploads/,
        // and it ends in the name of the uploaded file.
        assertTrue(shared.getImageUrl().toString().startsWith(backend.url().replace("index.php/api/web/", "uploads/")));
        assertTrue(shared.getImageUrl().toString().endsWith(upload));
    }

    @Test
    public void currentMonthAwardsEachBadgeOnceWithItsWinDialogs() {
        signedIn("free");
        DashboardTabsActivity dashboard = dashboard(R.string.add_diaper_data_header);
        DiaperDataFragment data = diaperData(dashboard);
        data.popupSelect.performClick();
        choose(R.id.menuMonth);
        // 1250 g this month earns "1 kg" and "1 lbs", and 25 changes earn "25 no"; the win dialogs
        // come in this order.
        String[] won = { "1 kg", "1 lbs", "25 no" };
        for (int i = 0; i < won.length; i++) {
            Dialog win = awaitScreenDialog();
            assertEquals(won[i], ((TextView) win.findViewById(R.id.diaperWeight)).getText().toString());
            Button go = win.findViewById(R.id.btnGo);
            // The first two dialogs offer one more badge, and the last one offers to see the
            // badge.
            assertEquals(app.getString(i < 2 ? R.string.one_more : R.string.see_badge), go.getText().toString());
            // Dialogs are reset before each click, so awaitScreenDialog finds the next win dialog
            // and not the one just closed.
            ShadowDialog.reset();
            go.performClick();
        }
        // The last dialog's button opens the dashboard.
        assertEquals(DashboardTabsActivity.class.getName(), nextScreen(dashboard));
        String month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(3, backend.accounts.get(EMAIL).badges.size());
        // Badges are stored under the current month in MMM yyyy form, which lets a second view of
        // the month find them.
        assertEquals(month, backend.accounts.get(EMAIL).badges.get(0).get("month_year"));

        // viewing the month again awards nothing new
        DiaperDataFragment again = diaperData(dashboard(R.string.add_diaper_data_header));
        again.popupSelect.performClick();
        choose(R.id.menuMonth);
        await(() -> again.yearData.getText().toString().contains("-") && again.yearData.getText().length() == 8);
        // The test waits until the load is finished and no dialog is showing, then checks that the
        // count is still three.
        await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count() == 0);
        assertEquals(3, backend.accounts.get(EMAIL).badges.size());
    }

    @Test
    public void noChanges() {
        signedIn("free");
        DiaperDataFragment data = diaperData(dashboard(R.string.add_diaper_data_header));
        assertEquals(View.VISIBLE, data.noDataChart.getVisibility());
        data.popupSelect.performClick();
        choose(R.id.menuMonth);
        await(() -> data.yearData.getText().length() == 8);
        await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count() == 0);
        assertEquals(View.VISIBLE, data.noDataChart.getVisibility());
        assertTrue(backend.accounts.get(EMAIL).badges.isEmpty());

        // a month that fails to load, the current one too, shows the error
        backend.stop();
        assertEquals(app.getString(R.string.error_diaper_data), messageAfterClick(data.prevDate));
        // The first error dialog is dismissed so that messageDialog, which takes the first showing
        // message dialog, reads the second one.
        messageDialog().dismiss();
        assertEquals(app.getString(R.string.error_diaper_data), messageAfterClick(data.nextDate));
    }

    @Test
    public void badgesStoredEarlierThisMonthAreSkipped() {
        String user = signedIn("free").getUserID();
        String month = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date());
        // stored earlier: the first and last badge, then the second one alone
        for (String[] stored : new String[][] { { "1 kg", "25 no" }, { "1 lbs" } }) {
            // The account's badges are cleared between rounds, so each round starts from only the
            // badges it stores.
            backend.accounts.get(EMAIL).badges.clear();
            for (String badge : stored) {
                // The badges are posted straight to the backend, as the app would have stored them
                // earlier in the month.
                post("Adduser_badge", "user_id", user, "date_time", "", "badge", badge, "month_year", month);
            }
            ShadowDialog.reset();
            DiaperDataFragment data = diaperData(dashboard(R.string.add_diaper_data_header));
            data.popupSelect.performClick();
            choose(R.id.menuMonth);
            // In both rounds the first win dialog reads "1 kg", and the account ends with three
            // badges, so stored badges are not added again.
            assertEquals("1 kg", ((TextView) awaitScreenDialog().findViewById(R.id.diaperWeight)).getText().toString());
            assertEquals(3, backend.accounts.get(EMAIL).badges.size());
        }
    }
}
