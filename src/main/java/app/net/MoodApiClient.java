/*
 * Sends GET requests for mood data through one shared Volley queue and hands each result to a
 * callback on the main thread. Callers get the single instance from getInstance, then call
 * sendRequest with an endpoint path and a callback. The path is appended to a base URL read from a
 * system property, and each request carries parameters built by buildHeaders.
 */
package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvevel.feeling.mooddata.MoodWriteBagDataConfig;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import callback.MoodStringCallback;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public final class MoodApiClient {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile MoodApiClient instance;
    public RequestQueue requestQueue;
    public static Context appContext;

    public static MoodApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (MoodApiClient.class) {
                if (instance == null) {
                    // Set only on the first call, so contexts passed to later calls are ignored.
                    appContext = context;
                    instance = new MoodApiClient();
                }
            }
        }
        return instance;
    }

    public final void sendRequest(String endpoint, MoodStringCallback callback) {
        if (requestQueue == null) {
            // Created on the first request, using the context saved by getInstance.
            requestQueue = Volley.newRequestQueue(appContext);
        }
        // With the property unset and an endpoint of "/mood", the URL becomes the default base
        // followed by "/mood".
        String url = System.getProperty("moodchain.api.base", "https://api.mood.example") + endpoint;
        Thread networkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // 调用回调接口通知调用者任务执行成功或失败
                        mainHandler.post(new DeliverApiResponseTask(callback, response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // 调用回调接口通知调用者任务执行成功或失败
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the callback is null, the error is dropped.
                                if (callback != null) {
                                    callback.onError(error.getMessage());
                                }
                            }
                        });
                    }
                }) {
                    @Override
                    public final Map<String, String> getParams() {
                        // Builds the parameters again each time Volley asks for them.
                        return buildHeaders(MoodApiClient.this, appContext);
                    }
                };
                // Only enqueues the request; Volley makes the network call on its own worker
                // threads.
                requestQueue.add(stringRequest);
            }
        });
        networkThread.start();
    }

    // Request parameters identifying the app and carrying the current mood session token.
    public static HashMap buildHeaders(MoodApiClient client, Context context) {
        // The timestamp is turned into text because every value in the map must be a String.
        HashMap<String, String> data = new HashMap<>();
        data.put("pName", context.getPackageName());
        data.put("dynLogo", "101");
        data.put("Original", MoodWriteBagDataConfig.INSTANCE.getOriginal());
        data.put("timeout", String.valueOf(MoodWriteBagDataConfig.INSTANCE.getMoodTimestamp()));
        data.put("Authorization", MoodWriteBagDataConfig.INSTANCE.getMoodToken());
        return data;
    }
}
