package com.jalronix.jsmhttplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the app on one OkHttp 3 client, all asynchronous; HttpResponseHandler callbacks
 * run on the main thread.
 * <ul>
 * <li>postForJson: POST, paramPing as URL query parameters, paramsJson as a JSON object body.</li>
 * <li>postForOnlyJson: POST with a JSON object body only.</li>
 * <li>get: GET with the params as URL query parameters.</li>
 * <li>postFileForCheckCar / postFileForRenZhen: POST multipart/form-data, paramPing as query,
 * params as form fields, the images as parts "file" (check-car) or "file" + slot (RenZhen).</li>
 * </ul>
 * Null maps and null values are left out. onSuccess gets the body of every HTTP answer (also
 * non-200); onFailure gets IO errors.
 * <p>
 * Server setting: when the Java system property {@code chuxing.server} is set (for example
 * {@code -Dchuxing.server=http://127.0.0.1:8080}), every request URL is sent to that base URL
 * instead: scheme, host and port (and a path prefix, if the base has one) are taken from it, the
 * path and query of the request are kept. When it is unset the URLs are used as written.
 * rewrite(String) applies the same setting to URLs loaded elsewhere (images, web pages).
 */
public class HttpClient {

    public static final String SERVER_PROPERTY = "chuxing.server";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        client();
    }

    /** The shared OkHttp client (also used by the app's image loading). */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void postForJson(String url, Map<String, String> paramPing, Map<String, String> paramsJson,
                                   HttpResponseHandler handler) {
        Request request = new Request.Builder()
                .url(buildUrl(url, paramPing))
                .post(jsonBody(paramsJson))
                .build();
        enqueue(request, handler);
    }

    public static void postForOnlyJson(String url, Map<String, String> params, HttpResponseHandler handler) {
        Request request = new Request.Builder()
                .url(buildUrl(url, null))
                .post(jsonBody(params))
                .build();
        enqueue(request, handler);
    }

    public static void get(String url, Map<String, String> params, HttpResponseHandler handler) {
        Request request = new Request.Builder()
                .url(buildUrl(url, params))
                .get()
                .build();
        enqueue(request, handler);
    }

    /** Check-car photos: every file is a part named "file". */
    public static void postFileForCheckCar(String url, Map<String, String> paramPing, Map<String, String> params,
                                           List<String> filePaths, HttpResponseHandler handler) {
        MultipartBody.Builder body = formBody(params);
        if (filePaths != null) {
            for (String path : filePaths) {
                if (path != null) {
                    addFile(body, "file", path);
                }
            }
        }
        Request request = new Request.Builder()
                .url(buildUrl(url, paramPing))
                .post(body.build())
                .build();
        enqueue(request, handler);
    }

    /** Identity verification: the file of slot n is a part named "file" + n (file0..file3). */
    public static void postFileForRenZhen(String url, Map<String, String> paramPing, Map<String, String> params,
                                          Map<Integer, String> files, HttpResponseHandler handler) {
        MultipartBody.Builder body = formBody(params);
        if (files != null) {
            for (Map.Entry<Integer, String> entry : files.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    addFile(body, "file" + entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder()
                .url(buildUrl(url, paramPing))
                .post(body.build())
                .build();
        enqueue(request, handler);
    }

    /** True when the text is a JSON object or array. */
    public static boolean isJsonString(String text) {
        if (text == null) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    private static HttpUrl buildUrl(String url, Map<String, String> query) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return toServer(builder.build());
    }

    /** A URL string with the chuxing.server setting applied (unchanged when unset or not an http(s) URL). */
    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : toServer(parsed).toString();
    }

    /** Applies the chuxing.server setting (see the class comment). */
    private static HttpUrl toServer(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server.trim());
        String prefix = base.encodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(prefix + url.encodedPath())
                .build();
    }

    private static RequestBody jsonBody(Map<String, String> params) {
        JsonObject object = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    object.addProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        return RequestBody.create(JSON, object.toString());
    }

    private static MultipartBody.Builder formBody(Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return body;
    }

    private static void addFile(MultipartBody.Builder body, String name, String path) {
        File file = new File(path);
        body.addFormDataPart(name, file.getName(), RequestBody.create(JPEG, file));
    }

    private static void enqueue(Request request, final HttpResponseHandler handler) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(call.request(), e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(body);
                    }
                });
            }
        });
    }
}
