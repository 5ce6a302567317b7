/* Stand-in for the Facebook SDK's SharePhoto: one picture to share (the stand-in posts nothing). */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
