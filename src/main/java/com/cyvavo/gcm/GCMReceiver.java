package com.cyvavo.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands Google's push registration and message broadcasts to MyIntentService.
 */
public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyIntentService.runIntentInService(context, intent);
	}
}
