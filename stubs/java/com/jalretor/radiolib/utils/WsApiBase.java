package com.jalretor.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalretor.radiolib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Replacement for the radio library's radio API client (not available here): the API's base address
 * (string resource link_api), the device's identifiant and the app's type (PAYS or CATEGORIE); GET and
 * form POST requests over HttpURLConnection. An error answer throws an ApiException whose message is
 * the server's ERROR_MESSAGE.
 */
public class WsApiBase {
    public static class ApiException extends IOException {
        public final String body;

        ApiException(int code, String body) {
            super(errorMessage(code, body));
            this.body = body;
        }
    }

    protected final Context context;
    protected final String urlApi;
    protected final String typeRadio;
    protected final String identifiant;
    protected final Gson gson = new Gson();

    public WsApiBase(Context context, String typeRadio, String identifiant) {
        this.context = context;
        this.urlApi = context.getString(R.string.link_api);
        this.typeRadio = typeRadio;
        this.identifiant = identifiant;
    }

    /** GET urlApi + path with the identifiant and the given name/value pairs, answer read as JSON. */
    public <T> T get(Class<T> type, String path, String... params) throws IOException {
        return gson.fromJson(request("GET", urlApi + path + "?" + form(params), null, null), type);
    }

    /** POST of a form (identifiant and the given name/value pairs) to urlApi + path; the answer text. */
    public String post(String path, String... params) throws IOException {
        return request("POST", urlApi + path, form(params).getBytes("UTF-8"), "application/x-www-form-urlencoded");
    }

    protected String form(String... params) throws IOException {
        StringBuilder res = new StringBuilder("identifiant=").append(URLEncoder.encode(identifiant, "UTF-8"));
        for (int i = 0; i < params.length; i += 2) {
            res.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        return res.toString();
    }

    /** One HTTP request; the answer's text, or an ApiException for an error answer. */
    public static String request(String method, String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            if (code >= 400) throw new ApiException(code, text);
            return text;
        } finally {
            c.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) res.write(buf, 0, n);
            return res.toByteArray();
        } finally {
            in.close();
        }
    }

    static String errorMessage(int code, String body) {
        try {
            JsonElement message = JsonParser.parseString(body).getAsJsonObject().get("ERROR_MESSAGE");
            if (message != null && !message.getAsString().isEmpty()) return message.getAsString();
        } catch (Exception ignored) {
        }
        return "HTTP " + code;
    }
}
