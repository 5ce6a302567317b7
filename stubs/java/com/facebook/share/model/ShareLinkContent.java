/* Stand-in for the Facebook SDK's ShareLinkContent: a link to share; the stand-in keeps its picture's address. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private Uri imageUrl;

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        /**
         * The title, description and link are dropped here. The SDK keeps them in the content it
         * posts.
         */
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public Builder setImageUrl(Uri url) {
            content.imageUrl = url;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
