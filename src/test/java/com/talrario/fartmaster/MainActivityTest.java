/*
 * Robolectric tests for MainActivity, launched through the package's launcher intent. They check
 * the start-up layout, the ad setup, playing a bell's sound with a red background until it
 * completes, releasing the player on destroy, and a ten-second countdown when the waiting switch
 * is on. setUp registers a create listener so that `player` follows the most recently created
 * MediaPlayer, and gives two sounds a 500 ms duration. Tests then advance the main looper's clock
 * to drive playback and the countdown, and use helpers that look up bells by name and check the
 * controls and timer text.
 */
package com.talrario.fartmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadow of the most recently created MediaPlayer; it is reassigned on each creation and stays
     * null until the activity creates one.
     */
    private ShadowMediaPlayer player;
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The listener must be set before the activity is built so that a player created during
        // setup is also captured.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // MediaInfo(500, 0) gives a 500 ms duration and no preparation delay, so playback
        // completes after half a second of looper time.
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.s3), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addMediaInfo(sound(R.raw.s5), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Starts the app as its launcher would: the manifest's MAIN/LAUNCHER activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talrario.fartmaster");
        // The class named by the launcher component is loaded reflectively; the cast to
        // MainActivity further down fails if the manifest's launcher is another activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and have real sizes.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = (MainActivity) controller.get();
    }

    @Test
    public void startShowsFullScreenWithBellsAndImagesAndHiddenCountdown() {
        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The expected size truncates 20% of the display width, so a 480 px wide screen gives 96.
        int bellSize = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.2);
        for (int n = 1; n <= 12; n++) {
            Button bell = bell(n);
            assertTrue(bell.isShown());
            assertEquals(bellSize, bell.getWidth());
            assertEquals(bellSize, bell.getHeight());
            // getCreatedFromResId reports which drawable resource the background was inflated
            // from.
            assertEquals(R.drawable.ball, shadowOf(bell.getBackground()).getCreatedFromResId());
            assertFalse(bell.getText().toString().isEmpty());
        }
        // The expected size truncates 30% of the display height, so an 800 px tall screen gives
        // 240.
        int imageSize = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.3);
        for (int id : new int[]{R.id.imgFartLeft, R.id.imgFartRight}) {
            View image = activity.findViewById(id);
            assertTrue(image.isShown());
            assertEquals(imageSize, image.getWidth());
            assertEquals(imageSize, image.getHeight());
        }
        assertTrue(activity.findViewById(R.id.switchWaiting).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.timerLayout).getVisibility());
    }

    @Test
    public void startInitialisesAdsAndLoadsTheBanner() {
        assertEquals("ca-app-pub-0000000000000000~0000000000", MobileAds.getAppId());
        // AdView keeps the request passed to loadAd, so a non-null value shows that loadAd was
        // called.
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getLoadedRequest());
    }

    @Test
    public void bellPlaysItsSoundAtOnceInRedUntilItCompletes() {
        bell(3).performClick();

        assertEquals(sound(R.raw.s3), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        for (int n = 1; n <= 12; n++) {
            int background = n == 3 ? R.drawable.ball_red : R.drawable.ball;
            assertEquals(background, shadowOf(bell(n).getBackground()).getCreatedFromResId());
        }
        // Immediate playback leaves the controls enabled; only the countdown path disables them.
        assertControlsEnabled(true);

        // 600 ms is past the 500 ms duration set in setUp, so completion fires and the bell's
        // background returns to the plain ball.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(R.drawable.ball, shadowOf(bell(3).getBackground()).getCreatedFromResId());
    }

    @Test
    public void destroyReleasesThePlayer() {
        bell(3).performClick();
        controller.destroy();

        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void switchOnCountsDownTenSecondsThenPlays() {
        switchWaiting().setChecked(true);
        bell(5).performClick();
        // Runs the tasks already queued without advancing the clock, so the countdown's first
        // update is shown.
        ShadowLooper.idleMainLooper();

        assertControlsEnabled(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timerLayout).getVisibility());
        assertEquals("Wait: 9 seconds", timerText());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Wait: 8 seconds", timerText());
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());

        // Together with the earlier second, this brings the clock to ten seconds, the end of the
        // wait, when s5 must be playing.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(sound(R.raw.s5), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertCountdownReset();
    }

    @Test
    public void soundThatCannotOpenStillResetsTheScreen() {
        // addException makes setting s1 as the data source throw an IOException, so this sound
        // never starts.
        ShadowMediaPlayer.addException(sound(R.raw.s1), new IOException("cannot open"));
        switchWaiting().setChecked(true);
        bell(1).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // Only STARTED is ruled out; the test does not pin the exact state the player is left in
        // after the failure.
        assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);
        assertCountdownReset();
    }

    private void assertCountdownReset() {
        assertEquals(View.GONE, activity.findViewById(R.id.timerLayout).getVisibility());
        assertEquals("Wait: 10 seconds", timerText());
        assertControlsEnabled(true);
    }

    private void assertControlsEnabled(boolean enabled) {
        for (int n = 1; n <= 12; n++) {
            assertEquals(enabled, bell(n).isEnabled());
        }
        assertEquals(enabled, switchWaiting().isEnabled());
    }

    /**
     * Builds the android.resource URI for a raw id, so the result compares equal to the data
     * source the player was given.
     */
    private DataSource sound(int rawId) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://com.talrario.fartmaster/" + rawId));
    }

    /**
     * Resolves btnBell1 to btnBell12 by name at runtime; if a name is missing, getIdentifier
     * returns 0 and the lookup finds no view.
     */
    private Button bell(int n) {
        return activity.findViewById(activity.getResources().getIdentifier(
                "btnBell" + n, "id", activity.getPackageName()));
    }

    private Switch switchWaiting() {
        return activity.findViewById(R.id.switchWaiting);
    }

    private String timerText() {
        return ((TextView) activity.findViewById(R.id.txtTimeResult)).getText().toString();
    }
}
