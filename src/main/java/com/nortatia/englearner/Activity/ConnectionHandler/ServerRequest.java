package com.nortatia.englearner.Activity.ConnectionHandler;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request, run off the UI thread. The key given here is handed back unchanged to the
 * delegate, so callers may compare it by reference.
 */
public class ServerRequest {
    final String TAG = "ServerRequest";

    private ServerRequestDelegate delegate;
    private String requestKey;

    public ServerRequest(ServerRequestDelegate delegate, String requestKey) {
        this.delegate = delegate;
        this.requestKey = requestKey;
    }

    /**
     * HTTP 200 gives the body to onServerRequestSuccess; any other status or an error gives
     * onServerRequestFailed.
     */
    public void performGetCall(final String url, final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        body = readAll(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "[performGetCall] " + e.getMessage());
                }
                if (body == null) {
                    delegate.onServerRequestFailed(requestKey);
                } else {
                    delegate.onServerRequestSuccess(body, requestKey);
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
