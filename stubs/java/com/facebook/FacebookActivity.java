/*
 * Stand-in for Facebook's sign-in screen: answers at once, signed in when the system property
 * "facebook.account" names an account, cancelled otherwise.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(FacebookSdk.account() != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
