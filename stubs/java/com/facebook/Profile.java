/* Stand-in for the Facebook SDK's Profile of the signed-in account. */
package com.facebook;

import android.net.Uri;

public class Profile {

    static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Only keeps the profile in a static field, where the real SDK also caches it and broadcasts
     * the change.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
