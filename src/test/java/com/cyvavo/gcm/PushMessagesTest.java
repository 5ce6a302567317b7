/*
 * Drives push handling in Robolectric from the broadcast to the visible result. Each test
 * broadcasts a Google push intent and takes the service intent that the app started in reply. It
 * then runs MyIntentService on that intent itself and checks what resulted: the stored
 * registration id, the notification posted and the intent that notification opens. A registration
 * result feeds the device token sent at the next sign-in. Each received message kind maps to its
 * own notification text and dashboard tab.
 */
package com.cyvavo.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvavo.solnerix.AppTestCase;
import com.cyvavo.solnerix.DashboardTabsActivity;
import com.cyvavo.solnerix.LoginActivity;
import com.cyvavo.utils.Constants;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Google's push broadcasts, handed by the receiver to MyIntentService. */
public class PushMessagesTest extends AppTestCase {

    /** Google's push service broadcasts; the receiver hands it to the service, which handles it. */
    private Intent push(String action, String... extras) {
        Intent intent = new Intent(action).addCategory("com.solnerix");
        // Extras come as alternating keys and values, so ("param", "reminder", "data", "x") puts
        // two extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Started services and notifications are cleared first, so getNextStartedService and
        // lastNotification see only what this push produced.
        shadowOf(app).clearStartedServices();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so it must be idled before any started
        // service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records a started service but does not run it, so the test builds the
        // service and calls onHandleIntent itself on the test thread.
        Robolectric.buildService(MyIntentService.class, started).create().get().onHandleIntent(started);
        return started;
    }

    private Notification lastNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is this push's notification, because push cancels all earlier ones before it
        // broadcasts.
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private Intent opens(Notification notification) {
        // The saved intent of the content PendingIntent is what a tap on the notification would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationIdIsStoredAndSentAtTheNextSignIn() {
        push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
        assertEquals("reg-42", GCMMessaging.getRegistrationId(app));
        // The account must exist at the backend before the sign-in can succeed and store the
        // device token.
        register();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtUsername)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.chkTerms)).setChecked(true);
        login.findViewById(R.id.btnSignIn).performClick();
        await(() -> new SessionManager(app).isLoggedIn());
        // Signing in sends the registration id stored by the earlier push as the account's
        // device_token.
        assertEquals("reg-42", backend.accounts.get(EMAIL).get("device_token"));

        // A registration that carries an error instead of an id replaces the stored value with
        // "n/a".
        push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertEquals("n/a", GCMMessaging.getRegistrationId(app));
    }

    @Test
    public void reminderOpensTheDiaperDataTabWithItsReminder() {
        signedIn("free");
        push("com.google.android.c2dm.intent.RECEIVE", "param", "reminder", "data", "Time to weigh");
        Intent target = opens(lastNotification());
        assertEquals(DashboardTabsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(app.getString(R.string.add_diaper_data_header), target.getStringExtra("frag"));
        assertEquals(1, Constants.sub);
        // Dialogs are reset so that awaitMessage finds the dashboard's renewal message and not an
        // older dialog.
        ShadowDialog.reset();
        start(DashboardTabsActivity.class, target);
        assertEquals("Your subscription will be renewed after 7 days", awaitMessage());
    }

    @Test
    public void eachOtherMessageKindPostsItsNotification() {
        SessionManager session = signedIn("paid");
        push("com.google.android.c2dm.intent.RECEIVE", "param", "reminder", "data", "x");
        Notification reminder = lastNotification();
        // This push cancels the reminder notification, but the Notification object captured
        // earlier still holds its content intent.
        push("com.google.android.c2dm.intent.RECEIVE", "param", "years", "data", "x");
        assertEquals(app.getString(R.string.add_diaper_data_header), opens(reminder).getStringExtra("frag"));
        assertEquals(app.getString(R.string.subscription_header), opens(lastNotification()).getStringExtra("frag"));
        assertEquals(2, Constants.sub);
        push("com.google.android.c2dm.intent.RECEIVE", "param", "paid_reminder", "data", "Your subscription ends soon");
        assertEquals("Your subscription ends soon", shadowOf(lastNotification()).getContentText().toString());
        // A paid_reminder message also changes the session flag to "not paid".
        assertEquals("not paid", session.getFlag());
        push("com.google.android.c2dm.intent.RECEIVE", "param", "free_reminder", "data", "x");
        // For free_reminder the data extra is ignored and a fixed text is shown.
        assertEquals("Your free period expires tomorrow. You have to pay for use this app.",
                shadowOf(lastNotification()).getContentText().toString());
        assertEquals(DashboardTabsActivity.class.getName(), opens(lastNotification()).getComponent().getClassName());
    }
}
