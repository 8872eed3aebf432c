/*
 * Stand-in for the Facebook SDK's Graph request (a photo service, not rebuilt): executeAsync()
 * GETs <base>/<path>?<params>&access_token=... off the main thread and hands the reply to the
 * callback on the main thread. The base address is the system property "facebook.graph.url", by
 * default the service's own.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * This stub ignores httpMethod and always sends a GET; the SDK sends the method given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Runs the request asynchronously. */
    public void executeAsync() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final GraphResponse response = new GraphResponse(read());
            mainHandler.post(() -> callback.onCompleted(response));
        }).start();
    }

    private JSONObject read() {
        Uri.Builder builder = Uri.parse(System.getProperty("facebook.graph.url", "https://graph.facebook.com"))
                .buildUpon().appendEncodedPath(graphPath.replaceFirst("^/", ""));
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
        }
        if (accessToken != null) {
            builder.appendQueryParameter("access_token", accessToken.token);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure here yields a null JSON object with no error detail; the SDK's
            // GraphResponse reports failures through getError(), which this stub lacks.
            return null;
        }
    }
}
