/*
 * Checks where the splash screen routes once its delay passes, depending on the session kept by
 * SessionManager, and that leaving the screen early routes nowhere.
 */
package com.cyvavo.solnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvavo.utils.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestCase {

    /**
     * Starts the splash screen and advances the main looper clock by 3500 ms, so a route posted
     * with a shorter delay has run. Returns the intent started by then, or null.
     */
    private Intent routeAfterDelay() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void rememberedUserWithAvatarOpensTheDiaperDataTab() {
        signedIn("free");
        Intent next = routeAfterDelay();
        assertEquals(DashboardTabsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(com.solnerix.R.string.add_diaper_data_header), next.getStringExtra("frag"));
    }

    @Test
    public void eachOtherCaseRoutesToAvatarOrLogin() {
        // With no session the route is login. A signed-in session without an avatar routes to the
        // avatar screen. A session created with false as its last argument routes to login again.
        assertEquals(LoginActivity.class.getName(), routeAfterDelay().getComponent().getClassName());
        SessionManager session = signedIn("free");
        session.setAvatar(null);
        assertEquals(SelectAvatarActivity.class.getName(), routeAfterDelay().getComponent().getClassName());
        session.createLoginSession("1", EMAIL, PASSWORD, "1", "Parent", false);
        assertEquals(LoginActivity.class.getName(), routeAfterDelay().getComponent().getClassName());
    }

    @Test
    public void backBeforeTheDelayRoutesNowhere() {
        signedIn("free");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        // Back and the rest of the lifecycle happen before the delay elapses, so after idling past
        // it nothing may have been started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
