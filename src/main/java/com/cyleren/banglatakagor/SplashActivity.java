/*
 * Plays a staggered splash animation, asks the server whether a VPN is required, then waits a
 * fixed delay and opens the main or login screen depending on whether a user id is stored. All
 * timed steps are posted to one main-looper handler, so onDestroy can cancel every pending step,
 * including the navigation, with a single call. The VPN check fails open: a network error, a parse
 * error or a missing key all lead to the same path as "not required".
 */
package com.cyleren.banglatakagor;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyleren.banglatakagor.utils.VPNUtils;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds, counted from when the VPN check answers rather than from launch, so
     * total splash time is network time plus 2500.
     */
    private static final int SPLASH_DELAY = 2500;

    /**
     * One shared handler holds every delayed post, so the single removeCallbacksAndMessages(null)
     * in onDestroy clears them all.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImageView logo = findViewById(R.id.logoImage);
        TextView appName = findViewById(R.id.appName);
        LinearLayout bottomLayout = findViewById(R.id.bottomLayout);

        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation heartAnim = AnimationUtils.loadAnimation(this, R.anim.heart_beat);

        logo.startAnimation(scaleAnim);
        handler.postDelayed(() -> appName.startAnimation(fadeAnim), 800);
        // The bottom layout fades in at 1200ms, and its heartbeat starts once that fade has run
        // its full duration.
        handler.postDelayed(() -> {
            bottomLayout.startAnimation(fadeAnim);
            handler.postDelayed(() -> bottomLayout.startAnimation(heartAnim), fadeAnim.getDuration());
        }, 1200);

        // ভিপিএন চেক শুরু
        checkVPNAndProceed();
    }

    /**
     * On a true "vpn_required" flag, VPNUtils decides whether to continue or to block with a
     * dialog; if the key is absent, getBoolean throws and the catch proceeds anyway.
     */
    private void checkVPNAndProceed() {
        String url = VolleySingleton.apiUrl("get_vpn_settings.php");
        StringRequest request = new StringRequest(Request.Method.GET, url,
            response -> {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean vpnRequired = json.getBoolean("vpn_required");
                    if (vpnRequired) {
                        if (VPNUtils.isVPNActive(this)) {
                            proceedToNext();
                        } else {
                            showVPNRequiredDialog();
                        }
                    } else {
                        proceedToNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    proceedToNext();
                }
            },
            error -> proceedToNext());
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void proceedToNext() {
        // The Volley callback can arrive after the activity is gone; without this guard a launch
        // would be scheduled from a destroyed activity.
        if (isDestroyed()) return;
        splashRunnable = () -> {
            Intent intent;
            SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
            // Only the presence of the key is tested, not its value, so even an empty stored id
            // routes to MainActivity.
            if (prefs.contains("user_id")) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        };
        handler.postDelayed(splashRunnable, SPLASH_DELAY);
    }

    private void showVPNRequiredDialog() {
        // The dialog is not cancelable and its only button closes the whole task through
        // finishAffinity, so there is no way past it except restarting.
        if (isDestroyed()) return;
        new AlertDialog.Builder(this)
            .setTitle("VPN \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8")
            .setMessage("\u098f\u0987 \u0985\u09cd\u09af\u09be\u09aa \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0\u09c7\u09b0 \u099c\u09a8\u09cd\u09af VPN \u09b8\u0982\u09af\u09cb\u0997 \u09b8\u0995\u09cd\u09b0\u09bf\u09af\u09bc \u0995\u09b0\u09be \u09aa\u09cd\u09b0\u09af\u09bc\u09cb\u099c\u09a8\u0964 \u09a6\u09af\u09bc\u09be \u0995\u09b0\u09c7 VPN \u099a\u09be\u09b2\u09c1 \u0995\u09b0\u09c1\u09a8 \u098f\u09ac\u0982 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u09c1\u09a8\u0964")
            .setCancelable(false)
            .setPositiveButton("\u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09c1\u09a8", (dialog, which) -> finishAffinity())
            .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, including splashRunnable, so no screen is
        // started after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
