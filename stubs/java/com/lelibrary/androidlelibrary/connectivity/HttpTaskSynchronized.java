/* Stand-in for the maker's device library (not available from any registry): a blocking HTTP request to
   the portal with HttpURLConnection; the caller runs it off the main thread. */
package com.lelibrary.androidlelibrary.connectivity;

import android.util.Base64;

import com.lelibrary.androidlelibrary.config.HarborCredentials;
import com.lelibrary.androidlelibrary.model.HttpModel;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class HttpTaskSynchronized {
    private final HarborCredentials credentials;
    private int connectionTimeout = 60 * 1000;

    /** credentials may be null; when given, they go with the request as Basic authorization. */
    public HttpTaskSynchronized(HarborCredentials credentials) {
        this.credentials = credentials;
    }

    /** Connect and read timeout in milliseconds. */
    public void setConnectionTimeout(int milliseconds) {
        this.connectionTimeout = milliseconds;
    }

    /**
     * POSTs the params form-encoded (UTF-8) to url; a non-empty action is sent as the param "action".
     * Never throws: a failed request gives status 0 and the exception.
     */
    public HttpModel doInBackground(String url, List<NameValuePair> params, String action) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    addParam(form, pair.getName(), pair.getValue());
                }
            }
            if (action != null && !action.isEmpty()) {
                addParam(form, "action", action);
            }
        } catch (IOException e) {
            return new HttpModel(0, null, e);
        }
        return request("POST", url, form.toString());
    }

    private static void addParam(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    /** Sends one request (the body form-encoded, or none when null) and reads the answer. */
    HttpModel request(String method, String url, String formBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(connectionTimeout);
            if (credentials != null && credentials.getUserName() != null) {
                String login = credentials.getUserName() + ":" + (credentials.getPassword() == null ? "" : credentials.getPassword());
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString(login.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            if (formBody != null) {
                byte[] body = formBody.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpModel(status, readText(in), null);
        } catch (IOException | RuntimeException e) {
            return new HttpModel(0, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
