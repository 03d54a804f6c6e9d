/*
 * Checks that MainActivity's top-referrers list fills from the API server in the server's order
 * and that recreation keeps a single fragment. It also checks that a malformed answer and an
 * unreachable server each give their own toast, and that an answer arriving after its list is
 * destroyed shows nothing.
 */
package com.cyleren.banglatakagor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StubTest {

    private static String row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // helper relies on the waits having let the rows be bound.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStubsTopReferrersOnce() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Waiting for a child as well as an adapter means rows are bound and laid out, not only
        // that the adapter has been set.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Rahim", row(list, 0, R.id.tvName));
        assertEquals("3", row(list, 0, R.id.tvCount));
        assertEquals("Karim", row(list, 1, R.id.tvName));
        assertEquals("2", row(list, 1, R.id.tvCount));
        assertEquals("Nasima", row(list, 2, R.id.tvName));
        assertEquals("1", row(list, 2, R.id.tvCount));

        controller.recreate();
        // recreate passes a saved state bundle to onCreate, so the fragment is restored rather
        // than added again, and one fragment remains.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void badAnswerAndUnreachableBackendToast() throws Exception {
        // the base made so that the list's request reaches get_vpn_settings.php, whose JSON has no referrers
        System.setProperty("api.base.url", System.getProperty("api.base.url") + "get_vpn_settings.php?next=");
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error loading top referrers", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Port 1 on the loopback address is expected to refuse the connection, which must give the
        // network-error toast rather than the bad-answer one.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badAnswerAfterTheListIsGoneIsDropped() throws Exception {
        System.setProperty("api.base.url", System.getProperty("api.base.url") + "get_vpn_settings.php?next=");
        synchronized (stub) { // the stub answers under its lock: this one only once the list is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // a later list's answer comes after the one left behind
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // One toast in all: the later list's bad answer toasts, and a second toast would mean the
        // destroyed list's answer still reached the screen.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
