/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
 * No network: sign-in answers for the account set in the system property "facebook.account"
 * ("id,name,email"); without it the sign-in is cancelled. Shares are recorded in ShareDialog.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }

    /** The account the stand-in signs in, or null when none is set. */
    public static String[] account() {
        String account = System.getProperty("facebook.account");
        return account == null ? null : account.split(",", 3);
    }
}
