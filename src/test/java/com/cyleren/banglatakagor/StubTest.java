package com.cyleren.banglatakagor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import apistub.ApiStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each test against a fresh API stub on a free port, as the app reaches it through api.base.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {

    protected ApiStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new ApiStub();
        System.setProperty("api.base.url", "http://127.0.0.1:" + stub.start(0) + "/NewVisitApp/api/");
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static SharedPreferences userData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, 100 ms of its time a step, until the condition holds: Volley answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Launches the splash and returns the intent that it routes on with. */
    protected static Intent routeFromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }
}
