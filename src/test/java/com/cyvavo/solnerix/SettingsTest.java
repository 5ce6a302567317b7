/*
 * Signs in through the inherited helpers, opens dashboard tabs, and checks where each settings
 * button leads or which message blocks it for the flag and subscription types kept in
 * SessionManager. Destinations are compared as class-name and "frag" pairs built by opened. The
 * badge tests also post badges to the backend and follow sharing one through the Facebook answer
 * and an upload.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.utils.SessionManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solnerix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab and the screens it opens: profile, badges, gallery, about us, contact. */
public class SettingsTest extends AppTestCase {

    private DashboardTabsActivity settings() {
        return dashboard(R.string.settings_header);
    }

    /**
     * Clicks the button and returns the started activity's short class name joined to its "frag"
     * extra by a colon, or null when nothing started. A missing extra gives the text "null".
     * getNextStartedActivity consumes the intent, so each call sees only its own click.
     */
    private String opened(DashboardTabsActivity dashboard, int button) {
        dashboard.findViewById(button).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName() + ":" + next.getStringExtra("frag");
    }

    @Test
    public void badgesAndGalleryOpenForFreeAndPaidTypeTwoOnly() {
        SessionManager session = signedIn("free");
        // The package prefix is removed with replace, so the check holds whether or not
        // getShortClassName already shortened the name.
        assertEquals(".DashboardTabsActivity:Badges", opened(settings(), R.id.btnBadges).replace("com.cyvavo.solnerix", ""));
        // The full name is expected here, and the gallery is opened without a frag extra.
        assertEquals("com.cyvavo.solnerix.CustomGallery:null", opened(settings(), R.id.btnGallary));
        session.setFlag("unpaid");
        DashboardTabsActivity unpaid = settings();
        // With the flag "unpaid", both buttons are refused with please_subscription.
        assertEquals(app.getString(R.string.please_subscription), messageAfterClick(unpaid.findViewById(R.id.btnBadges)));
        assertEquals(app.getString(R.string.please_subscription), messageAfterClick(unpaid.findViewById(R.id.btnGallary)));
        session.setFlag("paid");
        // A paid user whose subscription type 2 is set to "2" may open badges again.
        session.setSubscriptionType2("2");
        assertEquals(".DashboardTabsActivity:Badges", opened(settings(), R.id.btnBadges).replace("com.cyvavo.solnerix", ""));
    }

    @Test
    public void signInKeepsEachSubscriptionTypeSoTypeTwoOpensBadges() {
        register();
        // These values are stored on the backend account so that sign-in returns them; only type 2
        // is "1".
        backend.accounts.get(EMAIL).fields.put("flag", "paid");
        backend.accounts.get(EMAIL).fields.put("subscription_type_2", "1");
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtUsername)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.chkTerms)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(true);
        login.findViewById(R.id.btnSignIn).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        SessionManager session = new SessionManager(app);
        // Sign-in must keep the four types apart: type 2 holds "1" and the others "0".
        assertEquals(list("0", "1", "0", "0"), list(session.getSubscriptionType1(), session.getSubscriptionType2(),
                session.getSubscriptionType3(), session.getSubscriptionType4()));
        // That one type is enough to open the badges tab.
        assertEquals("com.cyvavo.solnerix.DashboardTabsActivity:Badges", opened(settings(), R.id.btnBadges));
    }

    @Test
    public void aboutUsShowsTheBackendsPageAndContactUsWritesAnEmail() {
        signedIn("free");
        DashboardTabsActivity about = dashboard(R.string.about_us_header);
        TextView content = about.findViewById(R.id.about_content);
        // The about text arrives later, so the test waits for any text before checking how it
        // starts.
        await(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("About us"));
        about.findViewById(R.id.imgBackAboutUs).performClick();
        // The back arrow returns to the settings tab through the frag extra.
        assertEquals(app.getString(R.string.settings_header), shadowOf(about).getNextStartedActivity().getStringExtra("frag"));

        DashboardTabsActivity settings = settings();
        settings.findViewById(R.id.btnContactUs).performClick();
        // The email intent travels nested in the started intent's EXTRA_INTENT extra, and its
        // first EXTRA_EMAIL address is checked.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Writing the email must not finish the dashboard.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndLogoutKeepsTheRememberedEmail() {
        signedIn("free");
        DashboardTabsActivity profile = dashboard(R.string.profile_header);
        assertEquals("Parent", ((TextView) profile.findViewById(R.id.txtProfileName)).getText().toString());
        assertEquals(EMAIL, ((TextView) profile.findViewById(R.id.txtProfileEmail)).getText().toString());
        // Logout opens the login screen and clears the logged-in state but keeps the email, which
        // the next login screen puts into the username field.
        profile.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(profile));
        SessionManager session = new SessionManager(app);
        assertFalse(session.isLoggedIn());
        assertEquals(EMAIL, session.getEmail());
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.edtUsername)).getText().toString());
    }

    @Test
    public void badgeListOpensEachWinDialogAndSharesABadgeThroughTheUpload() {
        String user = signedIn("free").getUserID();
        // Two badges are posted straight to the backend for the signed-in user before the badges
        // tab loads them.
        post("Adduser_badge", "user_id", user, "date_time", "2026-11-30 10:00:00", "badge", "5 kg", "month_year", "Nov 2026");
        post("Adduser_badge", "user_id", user, "date_time", "2026-12-01 10:00:00", "badge", "25 no", "month_year", "Dec 2026");
        DashboardTabsActivity badges = dashboard(R.string.badges_header);
        ListView list = badges.findViewById(R.id.badgeList);
        // The adapter is set only once the badge list has arrived, so the test waits for it.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // populateItems makes the ListView build its rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        // Row 1 is the second badge posted. Its win dialog shows that badge and a button labelled
        // with the back string.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals("25 no", ((TextView) win.findViewById(R.id.diaperWeight)).getText().toString());
        assertEquals(app.getString(R.string.back), ((TextView) win.findViewById(R.id.btnGo)).getText().toString());
        win.findViewById(R.id.btnGo).performClick();

        System.setProperty("facebook.account", "4711,Anna Parent," + EMAIL);
        list.getChildAt(0).findViewById(R.id.imgShareBadge).performClick();
        // Dialogs are cleared after the share click and before facebookAnswers. The latest dialog
        // afterwards is therefore the one opened after the answer, and it shows row 0's badge.
        ShadowDialog.reset();
        facebookAnswers(badges);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("5 kg", ((TextView) share.findViewById(R.id.diaperWeight)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        share.findViewById(R.id.btnGo).performClick();
        // Sharing finishes later. The shared link's image URL must end with the name of the file
        // the backend received as an upload.
        await(() -> !ShareDialog.SHARED.isEmpty());
        assertTrue(((ShareLinkContent) ShareDialog.SHARED.get(0)).getImageUrl().toString()
                .endsWith(backend.uploads.listFiles()[0].getName()));
    }
}
