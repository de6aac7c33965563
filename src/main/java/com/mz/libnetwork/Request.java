/*
 * Sends one HTTP POST. addParam merges maps into the body; execute serialises them to JSON, sends
 * the request on a shared thread pool, reads the answer and posts one callback to the main looper.
 * Only an HTTP 200 whose body parses counts as success. Any other status, or any exception, calls
 * onError; if no answer came, status stays 0 and message holds the exception text.
 */
package com.mz.libnetwork;

import android.os.Handler;
import android.os.Looper;

import com.xh.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One POST with a JSON body, sent off the main thread; its callback runs on the main looper.
 */
public class Request {
    /**
     * The cached pool makes threads as needed and reuses idle ones, so concurrent requests don't
     * wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * 15000 ms each for connecting and for reading.
     */
    private static final int TIMEOUT = 15000;
    private final String url;
    private final Map<String, String> headers;
    /**
     * Later addParam calls replace earlier keys of the same name.
     */
    private final HashMap<String, Object> params = new HashMap<>();

    Request(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public Request addParam(HashMap<String, Object> param) {
        // A null map makes putAll throw NullPointerException.
        params.putAll(param);
        return this;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResponse<T> response = new ApiResponse<>();
                // Stays false unless the status is 200 and parsing returns without throwing.
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Set before the configured headers, so a configured Content-Type replaces
                    // this one.
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
                    }
                    response.status = connection.getResponseCode();
                    response.message = connection.getResponseMessage();
                    // Answers with status 400 or above carry their body on the error stream, and
                    // getInputStream would throw for them.
                    InputStream in = response.status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = read(in);
                    connection.disconnect();
                    // For example, a 201 with a valid body still goes to onError, because only 200
                    // is parsed.
                    if (response.status == HttpURLConnection.HTTP_OK) {
                        // A parse exception is caught below, so malformed JSON ends in onError
                        // with the exception text as message.
                        response.body = callback.parse(text);
                        ok = true;
                    }
                } catch (Exception e) {
                    // Replaces the HTTP message; status keeps any value already read, and stays 0
                    // if the connection failed first.
                    response.message = e.toString();
                }
                // Copied into a final local so the inner Runnable can read it.
                final boolean success = ok;
                // The response is complete before it is posted, and the callback runs on the main
                // thread, where it can touch the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        // getErrorStream can return null when there is no error body; that case becomes empty
        // text.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
