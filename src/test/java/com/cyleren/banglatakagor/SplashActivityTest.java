/*
 * Tests SplashActivity's routing. Without a stored user_id it goes to LoginActivity, and with one
 * it goes to MainActivity. When the server's vpnRequired is set, it shows a non-cancelable dialog
 * whose button closes the app, or it goes on if the active network has VPN transport. An
 * unreachable server still lets it route on, and an answer arriving after a splash is destroyed
 * must start nothing. vpnRequired is always set on the server before the splash is launched.
 */
package com.cyleren.banglatakagor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class SplashActivityTest extends StubTest {

    @Test
    public void routesToLoginWithoutUserAndHomeWithUser() throws Exception {
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        // commit() writes synchronously, so the value is stored before the second splash starts.
        userData().edit().putString("user_id", "2").commit();
        assertEquals(MainActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void vpnRequiredWithoutVpnShowsDialogThatClosesTheApp() throws Exception {
        stub.vpnRequired = true;
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Because the dialog is not cancelable, Back or a tap outside cannot dismiss it and get
        // past the VPN check.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
        // Idling three seconds of looper time lets any delayed navigation run, so the null below
        // means nothing was started, not that nothing was started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void vpnRequiredWithVpnUpGoesOn() throws Exception {
        stub.vpnRequired = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The capabilities are attached to the active network because a lookup through
        // getActiveNetwork, like VPNUtils.isVPNActive, reads only that one.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void unreachableBackendStillGoesOn() throws Exception {
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void answerAfterTheSplashIsGoneStartsNothing() throws Exception {
        ActivityController<SplashActivity> left;
        synchronized (stub) { // the stub answers under its lock: this one only once the splash is gone
            left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        }
        routeFromSplash(); // a later splash's answer comes after the one left behind
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the destroyed splash's intents are checked here; routeFromSplash already took the
        // later splash's intent.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
