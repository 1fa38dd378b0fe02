package fr.brarator.library.utils.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listeners for the library's Volley requests.
 */
public class RequestHandler {

    /**
     * Logs a request that got no answer (no network, no server, time-out) under the caller's tag.
     */
    public static Response.ErrorListener errorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "request failed: " + error);
            }
        };
    }
}
