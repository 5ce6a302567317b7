/*
 * Stand-in for the Facebook SDK's LoginManager: opens the stand-in sign-in screen for a result,
 * and hands that result, through the CallbackManager the activity forwards it to, to the callback
 * registered there.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {

    /** The request code the sign-in screen answers under. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Called by a CallbackManager with the sign-in screen's result. */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        String[] account = FacebookSdk.account();
        if (resultCode != Activity.RESULT_OK || account == null) {
            callback.onCancel();
            return true;
        }
        AccessToken token = new AccessToken(account[0]);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(account[0]));
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
