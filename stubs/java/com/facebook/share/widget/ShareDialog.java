/*
 * Stand-in for the Facebook SDK's ShareDialog: no network, each share is recorded in SHARED so a
 * run can read what was posted.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    public static final List<ShareContent> SHARED = new ArrayList<>();

    public static void show(Activity activity, ShareContent content) {
        SHARED.add(content);
    }
}
