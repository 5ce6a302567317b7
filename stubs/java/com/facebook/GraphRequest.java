/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request answers the signed-in account's
 * fields (id, name, email) from the stand-in's account setting, on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                String[] account = FacebookSdk.account();
                try {
                    // Unlike the real SDK, no request is sent and no error can be reported: a
                    // missing account, a null token or a token whose user id differs from the
                    // account's first field gives the callback an empty object.
                    if (account != null && accessToken != null && account[0].equals(accessToken.getUserId())) {
                        String fields = "," + parameters.getString("fields", "id,name,email").replace(" ", "") + ",";
                        String[] names = {"id", "name", "email"};
                        for (int i = 0; i < names.length && i < account.length; i++) {
                            if (fields.contains("," + names[i] + ",")) {
                                me.put(names[i], account[i]);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
