/*
 * Runs a timed link visit: the link opens in an external browser while an overlay timer counts
 * down, and on return the activity measures how long the user was away to either report completion
 * to the server or fail the task. Lifecycle callbacks and a background timer thread share flags:
 * onPause records when the user left, onResume judges the visit, and isRewardProcessing and
 * isGoingHome stop the judgement from running twice. Every exit goes through goToHome, which
 * removes the overlay and returns to MainActivity.
 */
package com.cyleren.banglatakagor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewJobActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult to spot the return from the overlay-permission settings screen.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 100;
    private String jobId, userId, jobLink;
    private int viewTime, rewardAmount;
    /**
     * hasGoneToBrowser is set on any pause; isRewardProcessing blocks a second completion request
     * while one is pending.
     */
    private boolean isCompleted = false, hasGoneToBrowser = false, isRewardProcessing = false;
    /**
     * Once set, onResume does nothing, so the redirect to home is not followed by another
     * judgement.
     */
    private boolean isGoingHome = false;
    private WindowManager windowManager;
    private TextView floatingTimerView;

    /**
     * Volatile because cancelTask writes it on the UI thread while the timer thread reads it in
     * its loop.
     */
    private volatile boolean isRunning = false;
    private Thread timerThread;
    /**
     * An absolute wall-clock deadline, so the countdown does not drift when sleep overshoots.
     */
    private long expectedEndTime = 0;

    /**
     * Zero means no departure has been recorded yet; onPause keeps only the first pause time.
     */
    private long browserOpenTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_job);

        Intent intent = getIntent();
        jobId = intent.getStringExtra("job_id");
        jobLink = intent.getStringExtra("job_link");
        // Missing extras default to 0; with a view time of 0 the completion threshold becomes
        // -1500ms, so any return counts as done.
        viewTime = intent.getIntExtra("view_time", 0);
        rewardAmount = intent.getIntExtra("reward", 0);

        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // An empty string is stored when no user is saved, and it is sent unchanged to the server.
        userId = prefs.getString("user_id", "");

        if (jobLink == null || jobLink.isEmpty()) {
            Toast.makeText(this, "Invalid job link", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!jobLink.startsWith("http://") && !jobLink.startsWith("https://")) {
            jobLink = "http://" + jobLink;
        }

        checkOverlayPermissionAndStart();
    }

    private void checkOverlayPermissionAndStart() {
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "\u099f\u09be\u09b8\u09cd\u0995 \u0995\u09b0\u09a4\u09c7 'Display over other apps' \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 \u09a6\u09bf\u09a8", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            // Leaving for settings pauses this activity, which sets the browser flags that
            // onActivityResult then resets.
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        } else {
            startTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // the trip to the settings screen is no visit to the link
            hasGoneToBrowser = false;
            // onActivityResult runs before onResume, so this reset makes that onResume skip
            // judging, and zero lets the coming browser launch record a fresh start time.
            browserOpenTime = 0;
            if (Settings.canDrawOverlays(this)) {
                startTask();
            } else {
                Toast.makeText(this, "\u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 \u09a8\u09be \u09a6\u09bf\u09b2\u09c7 \u099f\u09be\u09b8\u09cd\u0995 \u0995\u09b0\u09be \u09af\u09be\u09ac\u09c7 \u09a8\u09be!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void startTask() {
        // Opening the browser pauses this activity, and that pause becomes the start time measured
        // in onResume.
        openInExternalBrowser(jobLink);
        showFloatingTimer(viewTime);
    }

    private void openInExternalBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.setPackage("com.android.chrome");
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // If Chrome is not installed, clearing the package lets any app that handles the view
            // intent open the link.
            browserIntent.setPackage(null);
            startActivity(browserIntent);
        }
    }

    private void showFloatingTimer(int seconds) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingTimerView = new TextView(this);
        floatingTimerView.setText("\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8: " + seconds + "s");
        floatingTimerView.setTextColor(Color.WHITE);
        floatingTimerView.setTextSize(16);
        floatingTimerView.setPadding(40, 20, 40, 20);
        floatingTimerView.setGravity(Gravity.CENTER);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#CC000000"));
        gd.setCornerRadius(30);
        floatingTimerView.setBackground(gd);

        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        int layoutFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;

        // Not focusable and not touch modal, so touches outside the small view reach the browser
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With bottom gravity, y is an offset upward from the screen's bottom edge.
        params.y = 150;

        windowManager.addView(floatingTimerView, params);
        startRealTimeTimer(seconds);
    }

    private void startRealTimeTimer(int seconds) {
        expectedEndTime = System.currentTimeMillis() + (seconds * 1000L);
        isRunning = true;

        timerThread = new Thread(() -> {
            while (isRunning) {
                long currentTime = System.currentTimeMillis();
                // Integer division truncates: with 30 seconds, at 29.2s elapsed 800ms remain,
                // 800/1000 is 0, and the task completes up to a second early.
                int remainingSeconds = (int) ((expectedEndTime - currentTime) / 1000);

                if (remainingSeconds <= 0) {
                    isRunning = false;
                    isCompleted = true;
                    // View updates and starting activities must run on the main thread, so the
                    // worker posts them through runOnUiThread.
                    runOnUiThread(() -> {
                        if (floatingTimerView != null) {
                            floatingTimerView.setText("\u0995\u09be\u099c \u09b6\u09c7\u09b7! \u09b0\u09bf\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09aa\u09c7\u09a4\u09c7 \u09ac\u09cd\u09af\u09be\u0995 \u0995\u09b0\u09c1\u09a8 \ud83d\udd19");
                            floatingTimerView.setTextColor(Color.parseColor("#4CAF50"));
                        }
                        // REORDER_TO_FRONT brings the existing instance forward instead of
                        // creating a new one, and NEW_TASK is needed because the application
                        // context is used; the resulting onResume judges the visit.
                        tryBringToFront(); 
                    });
                    break; 
                }

                runOnUiThread(() -> {
                    if (floatingTimerView != null) {
                        floatingTimerView.setText("\u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8: " + remainingSeconds + " \u09b8\u09c7\u0995\u09c7\u09a8\u09cd\u09a1");
                    }
                });

                // cancelTask's interrupt ends the sleep, and the loop exits at once.
                try { Thread.sleep(1000); } catch (InterruptedException e) { break; }
            }
        });
        timerThread.start();
    }

    private void tryBringToFront() {
        Intent intent = new Intent(getApplicationContext(), ViewJobActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause counts, including screen-off or the permission screen, which is why
        // onActivityResult resets this flag.
        hasGoneToBrowser = true; 
        
        // ব্রাউজারে যাওয়ার সময়টি মেমোরিতে ধরে রাখা হচ্ছে
        if (browserOpenTime == 0) {
            browserOpenTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Set by goToHome, so a resume that happens while leaving does not judge the visit again.
        if (isGoingHome) {
            return; 
        }

        // False on a resume that follows no pause, so nothing is judged then.
        if (hasGoneToBrowser) {
            // ব্রাউজারে কতক্ষণ ছিলেন তা চেক করা হচ্ছে
            long timeSpentInBackground = System.currentTimeMillis() - browserOpenTime;
            
            // Accept the task if the user stayed away at least the view time, minus 1500ms of slack
            if (timeSpentInBackground >= (viewTime * 1000L) - 1500L) {
                // Example: with a view time of 30, the threshold is 28500ms; returning after 29s
                // completes the task, while returning after 20s fails it.
                isCompleted = true;
                
                // Repeated resumes while the request is in flight do not send a second completion.
                if (!isRewardProcessing) {
                    completeJob();
                }
            } else {
                // The timer thread and overlay are stopped before leaving so neither outlives the
                // failed task.
                cancelTask();
                Toast.makeText(getApplicationContext(), "Task failed! You didn't wait.", Toast.LENGTH_LONG).show();
                goToHome();
            }
        }
    }

    private void completeJob() {
        // Set before the request is queued, so a resume during the request cannot start another
        // one.
        isRewardProcessing = true;
        removeFloatingView();

        String url = VolleySingleton.apiUrl("complete_job.php");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getBoolean("status")) {
                            Toast.makeText(getApplicationContext(), "Job completed! Reward added.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error parsing response", Toast.LENGTH_LONG).show();
                    }
                    // Success, a server refusal and a parse failure all end on the home screen.
                    goToHome(); 
                },
                error -> {
                    Toast.makeText(getApplicationContext(), "Network error! Please check internet.", Toast.LENGTH_LONG).show();
                    goToHome(); 
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("job_id", jobId);
                params.put("reward", String.valueOf(rewardAmount));
                return params;
            }
        };

        // 10-second timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    private void goToHome() {
        isGoingHome = true;
        removeFloatingView();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops anything stacked
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void removeFloatingView() {
        if (windowManager != null && floatingTimerView != null) {
            try {
                windowManager.removeView(floatingTimerView);
                // Nulling the field makes later calls no-ops; if removeView throws, the field
                // stays set.
                floatingTimerView = null; 
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private void cancelTask() {
        // Stopping the loop flag and interrupting the sleep together end the thread within one
        // tick.
        isRunning = false;
        if (timerThread != null) timerThread.interrupt();
        removeFloatingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ensures neither the overlay window nor the timer thread outlives the activity, whichever
        // path ended it.
        cancelTask(); 
    }
}
