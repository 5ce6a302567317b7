/*
 * Turns cloud-messaging broadcasts into stored registration state and user notifications, on a
 * background worker. runIntentInService creates one shared partial wake lock, acquires it, and
 * retargets the incoming intent at this service. onHandleIntent then picks a handler by action and
 * releases the lock in its finally block. A registration result is written to shared preferences,
 * or it triggers unregistration. A received message becomes a notification only while the session
 * reports a logged-in user. handleMessage assigns session1 before it calls createNotification, and
 * the paid_reminder branch there reads session1.
 */
package com.cyvavo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.cyvavo.solnerix.DashboardTabsActivity;
import com.cyvavo.solnerix.LoginActivity;
import com.cyvavo.utils.BaseApplication;
import com.cyvavo.utils.Constants;
import com.cyvavo.utils.SessionManager;
import com.solnerix.R;

import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class MyIntentService extends IntentService {

	private static int NOTIFICATION_ID = 1;
	// Wake lock that is held in the intent service
	private static PowerManager.WakeLock sWakeLock;
	static String TAG = "MyIntentService"; //Tag for this service
	private static final Object LOCK = MyIntentService.class;
	private String j_id, j_date, j_desc; //Fields used for job information
	SessionManager session1;
	BaseApplication ba = new BaseApplication();

	public MyIntentService()
	{
		// The name passed to IntentService names its worker thread.
		super("MyService"); 		// Required constructor
	}

	public MyIntentService(String senderId) { 
		super(senderId);
	}

	/**
	 * The lock is created lazily under LOCK so that two racing callers cannot each build one. Each
	 * call acquires it once. PowerManager wake locks count references by default, so every call
	 * must be matched by one release in onHandleIntent.
	 */
	static void runIntentInService(Context context, Intent intent) {

		synchronized (LOCK) {
			if (sWakeLock == null) {

				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
			}
		}

		sWakeLock.acquire();

		// setClassName reroutes the same intent object, so its action and extras reach
		// onHandleIntent unchanged.
		intent.setClassName(context, MyIntentService.class.getName());
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			String action = intent.getAction();

			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				handleRegistration(this, intent);
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				handleMessage(this, intent);
			} else if (action.equals("com.google.android.c2dm.intent.RETRY")) {
				GCMMessaging.requestRegistration(this);
			}
		} finally {

			// The release sits in finally, so the lock is dropped even when a handler throws. That
			// keeps one release for each acquire made by runIntentInService.
			synchronized (LOCK) {
				if (sWakeLock != null) {
					sWakeLock.release();
				}
			}
		}
	}

	/**
	 * If a registration intent was received, check for errors, then save the registration ID locally.
	 */
	private void handleRegistration(Context context, Intent intent) {
		String registration = intent.getStringExtra("registration_id");
		// The branch order gives the error extra priority. An intent that carries both error and
		// registration_id stores the error, with "n/a" saved in place of an id.
		if (intent.getStringExtra("error") != null) {
			String error=intent.getStringExtra("error");

			/* Registration failed, store the error. */
			SharedPreferences prefs = context.getSharedPreferences(Constants.KEY,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(Constants.REGISTRATION_KEY, "n/a");
			editor.putString(Constants.ERROR_DESC, error);
			editor.commit();
		} else if (intent.getStringExtra("unregistered") != null) {
			/* Unregistration done, notify the server */
			unregisterWithServer(context);
		} else if (registration != null) {
			saveRegistrationId(context, registration);
		}
	}

	/**
	 * React on message from the GCM server
	 */
	private void handleMessage(Context context, Intent intent) {
		// The first two keys are read in the key set's iteration order, which Bundle does not fix.
		// With fewer than two extras, next() throws NoSuchElementException.
		final Bundle extras = intent.getExtras();
		Set<String> ks = extras.keySet();
		Iterator<String> iterator = ks.iterator();
		String key = iterator.next();
		String value = iterator.next();

		// session1 is set here for createNotification's paid_reminder branch. The catch keeps a
		// failure while building the notification from leaving the service.
		session1=new SessionManager(context);
		try {
			if (session1.isLoggedIn()) {
				createNotification(context, intent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRegistrationId(Context context, String registrationId) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.KEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Constants.REGISTRATION_KEY, registrationId);
		// A successful registration overwrites any stored error with the literal text "null"
		// instead of removing the key.
		editor.putString(Constants.ERROR_DESC, "null");
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public void createNotification(Context context, Intent intent) throws JSONException {
		Bundle extras = intent.getExtras();
		// The "param" extra chooses both the destination screen and the message text, compared
		// case-insensitively.
		String jsonStr2 = extras.getString("param");
		Intent i = null;
		SessionManager session = new SessionManager(context);

		String str_msg = null;

		// A logged-in user opens the dashboard's add-diaper tab, and anyone else opens login. Both
		// intents carry the "reminder" value, and both set Constants.sub to 1.
		if(jsonStr2.equalsIgnoreCase("reminder")) {

			if(session.isLoggedIn()) {
				i = new Intent(context, DashboardTabsActivity.class);
				i.putExtra("frag", getResources().getString(R.string.add_diaper_data_header));
				i.putExtra("val","reminder");
				Constants.sub = 1;
				str_msg = "diaper hero reminder notification";
			}else {
				i = new Intent(context, LoginActivity.class);
				i.putExtra("val","reminder");
				Constants.sub = 1;
				str_msg = "diaper hero reminder notification";
			}
		}else if(jsonStr2.equalsIgnoreCase("years")){
			i = new Intent(context, DashboardTabsActivity.class);
			i.putExtra("frag", getResources().getString(R.string.subscription_header));
			Constants.sub =2;
			str_msg = "diaper hero email notification";
		}
		else if(jsonStr2.equalsIgnoreCase("paid_reminder")){
			// The flag and all four subscription types are reset only when types 1 and 2 both read
			// "0". The message text comes from the "data" extra.
			if(session1.getSubscriptionType1().equalsIgnoreCase("0") && session1.getSubscriptionType2().equalsIgnoreCase("0")){
				session1.setFlag("not paid");
				session1.setSubscriptionType1("0");
				session1.setSubscriptionType2("0");
				session1.setSubscriptionType3("0");
				session1.setSubscriptionType4("0");
			}
			i = new Intent(context, DashboardTabsActivity.class);
			str_msg = extras.getString("data");
		}else if(jsonStr2.equalsIgnoreCase("free_reminder")){
			i = new Intent(context, DashboardTabsActivity.class);
			str_msg = "Your free period expires tomorrow. You have to pay for use this app.";
		}

		// The current time, truncated to int, serves as both the PendingIntent request code and
		// the notification id. Each post therefore gets its own id and does not replace an earlier
		// notification. Because the request code differs, getActivity does not hand back an
		// earlier PendingIntent that still holds older extras.
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.mipmap.logo)
		.setOnlyAlertOnce(true)
		.setContentTitle("Diaper Hero")
		.setContentText(str_msg)
		.setContentIntent(PendingIntent.getActivity(this, (int) System.currentTimeMillis(), i,0))
		.setAutoCancel(true);
		Notification notification = mBuilder.build();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify((int) System.currentTimeMillis(), notification);

	}
	/**
	 * A missing status or a non-200 code is turned into an exception. That exception, like any
	 * other, ends the method early, so the stored registration id is removed only after a 200
	 * response.
	 */
	private void unregisterWithServer(Context context) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			StatusLine status = httpResponse.getStatusLine();
			if (status == null) {
				throw new IllegalStateException("no status from request");
			}
			else if (status.getStatusCode() != 200) {
				throw new IllegalStateException(status.getReasonPhrase());
			} 

		} catch (Exception e) {
			return;
		}
		GCMMessaging.removeRegistrationId(context);
	}

}
