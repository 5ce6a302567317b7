package com.cyvavo.solnerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.cyvavo.models.BeanForResponce;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.Constants;
import com.cyvavo.utils.SessionManager;
import com.facebook.FacebookActivity;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app on a Robolectric device against the stand-in backend, started on a free local port with
 * the diaper changes a test gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    protected static final String EMAIL = "parent@family.example";
    protected static final String PASSWORD = "secret1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected BackendServer backend;
    protected Application app;
    protected final List<String> changes = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        scaleChanges();
        File csv = tmp.newFile("changes.csv");
        Files.write(csv.toPath(), changes);
        backend = new BackendServer(0, csv, new File("stubs/content"), tmp.newFolder("backend"));
        System.setProperty("solnerix.server", backend.url());
        // as on a device, the installed app carries its signing certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.solnerix").signatures =
                new Signature[] { new Signature("0102") };
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("facebook.account");
        ShareDialog.SHARED.clear();
        Constants.sub = 0;
        SubscriptionFragment.mHelper = null;
    }

    /** The diaper changes the scale reported before the test: none unless a test class adds them. */
    protected void scaleChanges() {
    }

    /** A diaper change of the account, days ago at that hour, as the scale reports it. */
    protected void change(int daysAgo, int hour, int grams, String kind, String who) {
        changes.add(EMAIL + "," + LocalDateTime.now().minusDays(daysAgo).withHour(hour).withMinute(5)
                .toString().substring(0, 16).replace('T', ' ') + "," + grams + "," + kind + "," + who + ",3600");
    }

    /** Posts to the backend as the app does; the parsed reply. */
    protected static BeanForResponce post(String method, String... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new Gson().fromJson(new BaseApplication().sendDataByPost(method, list), BeanForResponce.class);
    }

    /** Registers the account at the backend; its user id. */
    protected String register() {
        return post("UserRegistration", "name", "Parent", "email", EMAIL, "password", PASSWORD, "city", "Bern",
                "state", "Bern", "country", "Switzerland", "zipcode", "3000", "language", "English", "baby_details",
                "{\"babies\":[{\"baby_name\":\"Mia\",\"dob\":\"2026-01-01\",\"birth_weight\":\"3 kg 200 g\"}]}")
                .getResponse().getUser_id();
    }

    /** A registered account signed in on the device with remember me and the Mom avatar. */
    protected SessionManager signedIn(String flag) {
        SessionManager session = new SessionManager(app);
        session.createLoginSession(register(), EMAIL, PASSWORD, "1", "Parent", true);
        session.setFlag(flag);
        session.setAvatar("Mom");
        return session;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected DashboardTabsActivity dashboard(int header) {
        return start(DashboardTabsActivity.class, new Intent(app, DashboardTabsActivity.class)
                .putExtra("frag", app.getString(header)));
    }

    /** Idles the main looper until the condition holds: the tasks and the backend run on other threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view and waits for the message dialog it leads to; its message. */
    protected static String messageAfterClick(View view) {
        ShadowDialog.reset();
        view.performClick();
        return awaitMessage();
    }

    /** Waits for a message dialog (not a progress dialog) to show; its message. */
    protected static String awaitMessage() {
        await(() -> messageDialog() != null);
        return shadowOf(messageDialog()).getMessage().toString();
    }

    protected static AlertDialog messageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The newest dialog of the screen's own layouts (not a message or progress dialog). */
    protected static Dialog awaitScreenDialog() {
        await(() -> screenDialog() != null);
        return screenDialog();
    }

    private static Dialog screenDialog() {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof AlertDialog) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Lets the stand-in Facebook sign-in screen answer the activity that opened it. */
    protected static void facebookAnswers(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());
    }

    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static List<String> list(String... items) {
        return Arrays.asList(items);
    }
}
