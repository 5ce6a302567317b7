/*
 * Tests the per-member shares that the app computes from the scale's changes in three places: the
 * avatar screen, the family-share tab and the gallery of shared pictures. The dashboard's hero
 * arrows step through the members and also set Constants.percent for the ring. A card share saves
 * a picture into the picture folder, which the gallery then lists. The shares appear to follow
 * change counts, not grams: mom has 2 of the 4 counted changes, 50%, while by weight she would
 * have 240 of 490 g, about 49%.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.utils.CommonUtil;
import com.cyvavo.utils.Constants;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.solnerix.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The avatar screen's and the family-share tab's shares, computed from the scale's changes. */
public class FamilyShareTest extends AppTestCase {

    @Override
    protected void scaleChanges() {
        change(1, 8, 100, "pee", "mom");
        change(1, 12, 140, "poo", "mom");
        change(2, 9, 90, "both", "dad");
        change(3, 9, 60, "pee", "grandma");
        // A negative daysAgo lies three days ahead, so this 500 g change counts toward no share or
        // weight.
        change(-3, 9, 500, "pee", "dad"); // after today: not counted yet
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void avatarScreenShowsEachMembersShareThenOpensTheDashboard() {
        // With no avatar set, pressing done before choosing one only shows the select_avatar
        // message.
        signedIn("free").setAvatar(null);
        SelectAvatarActivity screen = start(SelectAvatarActivity.class, new Intent(app, SelectAvatarActivity.class));
        assertEquals(app.getString(R.string.select_avatar), messageAfterClick(screen.findViewById(R.id.imgFirstAvatarDone)));
        screen.findViewById(R.id.mom_layout).performClick();
        screen.findViewById(R.id.imgFirstAvatarDone).performClick();
        // The second done button appears once the shares have loaded for the chosen avatar.
        await(() -> screen.findViewById(R.id.imgSecondAvatarDone).getVisibility() == View.VISIBLE);
        assertEquals("Mom 50%", text(screen, R.id.txtWelcomeUser));
        // Dad's one counted change out of four gives 25%, and the partner has none, which gives
        // 0%.
        assertEquals("25%", text(screen, R.id.txtPercentDad));
        assertEquals("0%", text(screen, R.id.txtPercentPartner));
        // Going back restores the plain name and hides the percentages until the avatar is chosen
        // again.
        screen.findViewById(R.id.imgBackAvatarDone).performClick();
        assertEquals("Mom", text(screen, R.id.txtWelcomeUser));
        assertEquals(View.GONE, screen.findViewById(R.id.txtPercentMom).getVisibility());
        screen.findViewById(R.id.imgFirstAvatarDone).performClick();
        await(() -> screen.findViewById(R.id.imgSecondAvatarDone).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.imgSecondAvatarDone).performClick();
        // The second done button moves on to the dashboard.
        assertEquals(DashboardTabsActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void familyShareTabStepsThroughTheMembersAndSharesTheCard() throws Exception {
        signedIn("free");
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebookApp);
        DashboardTabsActivity dashboard = dashboard(R.string.add_diaper_data_header);
        dashboard.findViewById(R.id.tabSolneRix).performClick();
        // The tab click posts work to the main looper, so the looper is idled before the test
        // waits for the background fetch.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> text(dashboard, R.id.percentSolneRix).length() > 0);
        assertEquals("50%", text(dashboard, R.id.percentSolneRix));
        // The tab stores the shown share in Constants.percent, which DrawView draws as the ring.
        assertEquals(50, Constants.percent);
        // Mom's weight is 100 + 140 = 240 g.
        assertEquals("Total weight 240 g", text(dashboard, R.id.diaperWeightContent));
        // The back arrow is hidden on the first member.
        assertEquals(View.GONE, dashboard.findViewById(R.id.backHero).getVisibility());
        dashboard.findViewById(R.id.nextHero).performClick();
        assertEquals("25%", text(dashboard, R.id.percentSolneRix));
        // Dad's total counts only the 90 g change, not the 500 g one from the future.
        assertEquals("Total weight 90 g", text(dashboard, R.id.diaperWeightContent));
        dashboard.findViewById(R.id.backHero).performClick();
        assertEquals("50%", text(dashboard, R.id.percentSolneRix));

        System.setProperty("facebook.account", "4711,Anna Parent," + EMAIL);
        dashboard.findViewById(R.id.hero_share).performClick();
        facebookAnswers(dashboard);
        assertTrue(ShareDialog.SHARED.get(0) instanceof SharePhotoContent);
        // The shared card is kept as one picture in the picture folder.
        assertEquals(1, CommonUtil.getPictureFolder(app).listFiles().length);
    }

    @Test
    public void arrowsDoNothingWhenTheSharesCouldNotBeFetched() {
        signedIn("free");
        DashboardTabsActivity dashboard = dashboard(R.string.add_diaper_data_header);
        // The backend stops before the tab opens, so the fetch fails and shows the error toast.
        backend.stop();
        dashboard.findViewById(R.id.tabSolneRix).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_solnerix), ShadowToast.getTextOfLatestToast());
        dashboard.findViewById(R.id.nextHero).performClick();
        dashboard.findViewById(R.id.backHero).performClick();
        // With no shares fetched, the arrows leave the percentage empty.
        assertEquals("", text(dashboard, R.id.percentSolneRix));
    }

    @Test
    public void galleryListsTheSharedPicturesOrSaysThereAreNone() throws Exception {
        CustomGallery empty = start(CustomGallery.class, new Intent(app, CustomGallery.class));
        // No picture has been shared yet, so the gallery shows its no-pictures text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoPictures).getVisibility());
        // facebookSharing keeps the bitmap as a file in the picture folder, which is where the
        // gallery lists from.
        new CommonUtil(empty).facebookSharing(android.graphics.Bitmap.createBitmap(40, 40,
                android.graphics.Bitmap.Config.ARGB_8888), empty);
        CustomGallery gallery = start(CustomGallery.class, new Intent(app, CustomGallery.class));
        assertEquals(View.GONE, gallery.findViewById(R.id.txtNoPictures).getVisibility());
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gridGallery)).getAdapter().getCount());
        // a picture cut short while it was kept shows as an empty tile
        Files.write(new File(CommonUtil.getPictureFolder(app), "share_0.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        CustomGallery withBroken = start(CustomGallery.class, new Intent(app, CustomGallery.class));
        GridView grid = withBroken.findViewById(R.id.gridGallery);
        int blank = 0;
        // The loop counts tiles whose drawable holds no bitmap; exactly one file fails to decode.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            blank += ((BitmapDrawable) ((ImageView) grid.getAdapter().getView(i, null, grid)).getDrawable()).getBitmap() == null ? 1 : 0;
        }
        assertEquals(1, blank);
        gallery.onBackPressed();
        Intent back = shadowOf(gallery).getNextStartedActivity();
        // Going back from the gallery starts a screen that gets settings_header as its frag extra.
        assertEquals(app.getString(R.string.settings_header), back.getStringExtra("frag"));
    }
}
