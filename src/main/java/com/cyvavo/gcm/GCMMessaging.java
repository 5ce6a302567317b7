/*
 * Starts push registration and reads or clears the stored registration id. Reading and clearing
 * both go through the private preferences file named Constants.KEY, under the key
 * Constants.REGISTRATION_KEY.
 */
package com.cyvavo.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvavo.utils.Constants;
import com.solnerix.R;

/**
 * Registration with Google's push service (C2DM). The registration id arrives as a REGISTRATION
 * broadcast, which MyIntentService stores.
 */
public class GCMMessaging {

	public static void requestRegistration(Context context) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		// The "app" extra is a broadcast PendingIntent of this package, which is how the receiving
		// service identifies the caller.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", context.getString(R.string.gcm_sender_id));
		context.startService(registrationIntent);
	}

	public static String getRegistrationId(Context context) {
		// Null until an id has been stored, and again after removeRegistrationId.
		return prefs(context).getString(Constants.REGISTRATION_KEY, null);
	}

	public static void removeRegistrationId(Context context) {
		// commit writes synchronously, so the id is gone before this returns.
		prefs(context).edit().remove(Constants.REGISTRATION_KEY).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.KEY, Context.MODE_PRIVATE);
	}
}
