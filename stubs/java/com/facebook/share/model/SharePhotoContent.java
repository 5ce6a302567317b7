/* Stand-in for the Facebook SDK's SharePhotoContent: pictures to share (the stand-in posts nothing). */
package com.facebook.share.model;

public class SharePhotoContent extends ShareContent {

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public SharePhotoContent build() {
            return content;
        }
    }
}
