/*
 * Drives the sign-in screen and the privacy policy screen end to end against the backend field
 * inherited from AppTestCase. Each test starts an activity, fills or clicks its views, then checks
 * the next started activity, the message or dialog shown, what SessionManager stored, and the
 * backend's accounts and outbox. Sign-in and loaded page content finish later, so tests poll with
 * await before reading results.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavo.utils.SessionManager;
import com.solnerix.R;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    /**
     * Starts a fresh LoginActivity through the inherited start helper, with an explicit intent for
     * that class.
     */
    private LoginActivity login() {
        return start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /**
     * Sets all three inputs on every call, so each step of a test replaces email, password and the
     * terms box together and no value from an earlier step lingers.
     */
    private static void type(LoginActivity login, String email, String password, boolean terms) {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkTerms)).setChecked(terms);
    }

    @Test
    public void signInWithRememberMeOpensThePrivacyPolicyInTheAccountsLanguage() {
        // register() creates the account keyed by EMAIL first, and its language field is then
        // changed to "German", which this sign-in is expected to turn into the "de" locale.
        register();
        backend.accounts.get(EMAIL).fields.put("language", "German");
        LoginActivity login = login();
        type(login, EMAIL, PASSWORD, true);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(true);
        login.findViewById(R.id.btnSignIn).performClick();
        // Sign-in completes asynchronously. peekNextStartedActivity polls without consuming the
        // intent, so nextScreen can still read it on the next line.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextScreen(login));
        // A new SessionManager over the app context reads what sign-in stored: logged in,
        // remember-me, the "free" flag and the backend's user_id.
        SessionManager session = new SessionManager(app);
        assertTrue(session.isLoggedIn() && session.wantRemember());
        assertEquals("free", session.getFlag());
        assertEquals(backend.accounts.get(EMAIL).get("user_id"), session.getUserID());
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Opening the policy screen after sign-in shows the German locale also applies to screens
        // started later.
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, new Intent(app, PrivacyPolicyActivity.class));
        assertEquals("Datenschutzerklärung",
                ((TextView) policy.findViewById(R.id.txtHeaderPrivacyPolicy)).getText().toString());
        // The settings tab is opened only to check that the dashboard tab labels are German too.
        DashboardTabsActivity dashboard = dashboard(R.string.settings_header);
        assertEquals("Windeldaten", ((TextView) dashboard.findViewById(R.id.tabDiaperData)).getText().toString());
    }

    @Test
    public void signInRefusesEachProblemInItsOrder() {
        // The account exists, so only the wrong password at the end reaches a refusal from the
        // backend.
        register();
        LoginActivity login = login();
        // The order is empty email, empty password, unticked terms, then credentials. A correct
        // pair with terms unticked still gives check_terms, so terms are checked before
        // authentication.
        type(login, "", "", false);
        assertEquals(app.getString(R.string.no_email), messageAfterClick(login.findViewById(R.id.btnSignIn)));
        type(login, EMAIL, "", false);
        assertEquals(app.getString(R.string.no_password), messageAfterClick(login.findViewById(R.id.btnSignIn)));
        type(login, EMAIL, PASSWORD, false);
        assertEquals(app.getString(R.string.check_terms), messageAfterClick(login.findViewById(R.id.btnSignIn)));
        type(login, EMAIL, "wrong-password", true);
        assertEquals(app.getString(R.string.no_auth), messageAfterClick(login.findViewById(R.id.btnSignIn)));
        // None of the refused attempts may start another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void termsDialogShowsTheBackendsTerms() {
        LoginActivity login = login();
        // Clears the dialogs recorded so far, so the dialog awaited next comes from this click.
        ShadowDialog.reset();
        login.findViewById(R.id.txtTerms).performClick();
        Dialog terms = awaitScreenDialog();
        WebView web = terms.findViewById(R.id.webView);
        // The terms text reaches the WebView later, so the test polls until loadDataWithBaseURL
        // has been called.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Terms and conditions"));
        terms.findViewById(R.id.btnOk).performClick();
        assertTrue(!terms.isShowing());
    }

    @Test
    public void forgotPasswordAnswersEachAddress() {
        register();
        LoginActivity login = login();
        login.findViewById(R.id.imgForgotPassord).performClick();
        // The forgot-password dialog opens on the click itself, so the latest dialog is taken
        // directly.
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.edtEmailForgot);
        // Cases run empty, malformed, unknown address, known address. Only the known one succeeds,
        // closes the dialog and leaves exactly one file in the backend outbox.
        assertEquals(app.getString(R.string.no_email), messageAfterClick(forgot.findViewById(R.id.btnSubmit)));
        email.setText("not-an-address");
        assertEquals(app.getString(R.string.invalid_mail), messageAfterClick(forgot.findViewById(R.id.btnSubmit)));
        email.setText("nobody@family.example");
        assertEquals(app.getString(R.string.user_not_exist), messageAfterClick(forgot.findViewById(R.id.btnSubmit)));
        email.setText(EMAIL);
        assertEquals(app.getString(R.string.success_forgot), messageAfterClick(forgot.findViewById(R.id.btnSubmit)));
        assertTrue(!forgot.isShowing());
        assertEquals(1, backend.outbox.listFiles().length);
    }

    @Test
    public void facebookSignInCreatesTheAccountAndOpensTheAvatarScreen() {
        // The property holds an id, a name and an email separated by commas. The assertions below
        // show the id stored as facebook_token and the name as name on the account created for
        // that email.
        System.setProperty("facebook.account", "4711,Fiona Parent," + EMAIL);
        LoginActivity login = login();
        login.findViewById(R.id.facebook_layout).performClick();
        facebookAnswers(login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SelectAvatarActivity.class.getName(), nextScreen(login));
        assertEquals("Fiona Parent", backend.accounts.get(EMAIL).get("name"));
        assertEquals("4711", backend.accounts.get(EMAIL).get("facebook_token"));
        // "2" is the login-with value the session keeps after a Facebook sign-in.
        assertEquals("2", new SessionManager(app).getLoginWith());
    }

    @Test
    public void facebookSignInWithoutAnAccountIsCancelled() {
        // No facebook.account property is set here, and the expected result is a message and no
        // account on the backend.
        LoginActivity login = login();
        ShadowDialog.reset();
        login.findViewById(R.id.facebook_layout).performClick();
        facebookAnswers(login);
        assertTrue(awaitMessage().startsWith("Your facebook will be once logged out"));
        assertTrue(backend.accounts.isEmpty());
    }

    @Test
    public void privacyPolicyShowsTheBackendsPolicyThenTheAvatarScreen() {
        // With no German account signed in first, the header is expected in English.
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, new Intent(app, PrivacyPolicyActivity.class));
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.txtHeaderPrivacyPolicy)).getText().toString());
        WebView web = policy.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Privacy policy"));
        policy.findViewById(R.id.btnOk).performClick();
        // OK leads on to the avatar screen.
        assertEquals(SelectAvatarActivity.class.getName(), nextScreen(policy));
    }
}
