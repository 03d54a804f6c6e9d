/*
 * Exercises ViewJobActivity's timed-visit flow for job 101 with reward 5 and user 2. The activity
 * must open the link in a browser, add a TextView countdown as an application overlay, and on
 * return after the full view time report completion, so the server adds the reward once. An early
 * return fails with no request, and an empty link finishes at once. Without overlay permission the
 * activity asks for it in settings, and only the later browser trip counts as time away.
 */
package com.cyleren.banglatakagor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

// instrumented, the activity's System.currentTimeMillis() follows the main looper's clock
@Config(instrumentedPackages = "com.cyleren.banglatakagor")
public class ViewJobActivityTest extends StubTest {

    /**
     * user_id 2 is committed before launch so that the completion request is for the user whose
     * balance the tests read.
     */
    private ActivityController<ViewJobActivity> launch(String link, int viewTime) {
        userData().edit().putString("user_id", "2").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewJobActivity.class)
            .putExtra("job_id", "101").putExtra("job_link", link)
            .putExtra("view_time", viewTime).putExtra("reward", 5);
        return Robolectric.buildActivity(ViewJobActivity.class, intent).setup();
    }

    /** The user leaves for the browser and comes back after the given time. */
    private static void comeBackAfter(ActivityController<ViewJobActivity> controller, Duration away) {
        // Pausing and stopping mirror leaving for the browser; idling advances the main looper's
        // clock, which the instrumented activity's System.currentTimeMillis follows, so the time
        // away is measured.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(away);
        controller.restart().resume();
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void fullWaitEarnsTheRewardOnce() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ViewJobActivity> controller = launch("example.com/offer", 5);
        ViewJobActivity activity = controller.get();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // A link with no scheme is expected to open with an http scheme added in front, while an
        // https link opens as given, as the permission test shows.
        assertEquals("http://example.com/offer", browser.getDataString());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The countdown is expected to be the first view added to the window manager.
        View countdown = windows.getViews().get(0);
        assertTrue(countdown instanceof TextView);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            ((WindowManager.LayoutParams) countdown.getLayoutParams()).type);

        // Coming back after exactly the view time (5 s of 5) must count as a full wait.
        comeBackAfter(controller, Duration.ofSeconds(5));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Job completed! Reward added.", ShadowToast.getTextOfLatestToast());
        // The balance goes from 0, as the early-return test shows when nothing is sent, to 5 after
        // one reward.
        assertEquals(5, stub.balance("2"));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));

        ShadowToast.reset();
        // The same job is launched again with an https link; the server refuses a repeat
        // completion, so the balance stays 5.
        ActivityController<ViewJobActivity> again = launch("https://example.com/offer", 5);
        comeBackAfter(again, Duration.ofSeconds(5));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Job already completed", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stub.balance("2"));
    }

    @Test
    public void earlyReturnFailsWithoutSending() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ViewJobActivity> controller = launch("https://example.com/offer", 30);
        shadowOf(controller.get()).getNextStartedActivity();

        // Ten seconds away against a 30 s view time: the failure toast, the trip to MainActivity
        // and finishing all happen on resume, with no network wait.
        comeBackAfter(controller, Duration.ofSeconds(10));
        assertEquals("Task failed! You didn't wait.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(controller.get()));
        assertTrue(controller.get().isFinishing());
        // The sleep gives any stray request time to reach the server before its balance is read as
        // still 0.
        Thread.sleep(300);
        assertEquals(0, stub.balance("2"));
    }

    @Test
    public void emptyLinkFinishes() {
        ViewJobActivity activity = launch("", 5).get();
        // This is checked right after setup, so the empty link is rejected during creation.
        assertEquals("Invalid job link", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedAndOnlyTheBrowserTripCounts() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ViewJobActivity> controller = launch("https://example.com/offer", 5);
        Intent ask = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        // granted after a short stay in settings: the link opens and the task goes on
        controller.pause().stop();
        // The second spent in settings must not count as the timed absence, or the later resume
        // would fail the task as an early return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowSettings.setCanDrawOverlays(true);
        controller.restart();
        // The result is delivered between restart and resume, the same order Android uses, where
        // onActivityResult comes before onResume.
        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals("https://example.com/offer", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // No trip to MainActivity: the return from settings is not judged as a browser visit.
        assertNull(nextStarted(controller.get()));

        // refused: toast and finish, with no trip home
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ViewJobActivity> refused = launch("https://example.com/offer", 5);
        ask = shadowOf(refused.get()).getNextStartedActivity();
        // The refused path needs no time away, since the cancelled result alone must finish the
        // activity.
        refused.pause().stop().restart();
        shadowOf(refused.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        refused.resume();
        assertTrue(refused.get().isFinishing());
        // It finishes without starting MainActivity, unlike the early-return failure.
        assertNull(nextStarted(refused.get()));
    }
}
