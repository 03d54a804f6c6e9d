/*
 * Drives LoginActivity in Robolectric against the API server that StubTest starts and checks three
 * login outcomes. The right password stores user_id 4 and opens MainActivity, a wrong one shows
 * the server's message and stores nothing, and an empty field is refused before any request. The
 * network cases poll with waitFor because Volley answers on its own threads.
 */
package com.cyleren.banglatakagor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StubTest {

    private static LoginActivity logIn(String phone, String password) throws Exception {
        // The activity is started with the intent the splash produced, so every login test first
        // passes through the splash's routing.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, routeFromSplash()).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() throws Exception {
        LoginActivity activity = logIn("01710000004", "nasima123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", userData().getString("user_id", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = logIn("01710000004", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(userData().contains("user_id"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedAndNothingSent() throws Exception {
        LoginActivity activity = logIn("01710000004", "");
        // No answer is expected, so there is nothing to wait for; the sleep and idle give any
        // stray answer time to toast, which the count of one would then catch.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
