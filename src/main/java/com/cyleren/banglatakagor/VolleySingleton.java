/*
 * Holds one process-wide Volley request queue, created lazily from the application context, and
 * builds API addresses by appending a script name to a base URL.
 */
package com.cyleren.banglatakagor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static final String API_BASE_URL = "https://api-server.example/NewVisitApp/api/";
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later calls ignore
     * their context argument.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    // The API's base can be pointed elsewhere (a local server) with the system property api.base.url
    public static String apiUrl(String script) {
        // The property is read on every call, so tests can change it between requests; the script
        // is appended with no slash added, so any base must end in one.
        return System.getProperty("api.base.url", API_BASE_URL) + script;
    }
}
