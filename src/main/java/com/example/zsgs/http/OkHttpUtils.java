/*
 * Posts JSON through one shared OkHttpClient and hands the outcome back through a Handler, whose
 * thread then runs the caller's code. OkHttp calls back on its own threads, so on success a
 * message is sent whose obj is the Gson-parsed reply. Any failure (network, unreadable body or bad
 * JSON) posts a toast and sends an empty message with the same what, so callers tell the two cases
 * apart only by obj being null.
 */
package com.example.zsgs.http;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * One client serves every call, so its connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * POST 一段 JSON，把应答解析成 clazz 后交给 handler：what 为请求码，obj 为解析结果；
     * 请求失败时提示网络错误，obj 为 null
     */
    public static <T> void doPost(final Context context, String url, String json, final Class<T> clazz, final Handler handler, final int what) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(context, handler, what);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads and closes the body; the reply is parsed whatever its HTTP
                    // status, and an empty body parses to null, so obj is null but no toast is
                    // shown.
                    handler.obtainMessage(what, new Gson().fromJson(response.body().string(), clazz)).sendToTarget();
                } catch (IOException | JsonParseException e) {
                    fail(context, handler, what);
                }
            }
        });
    }

    private static void fail(final Context context, Handler handler, int what) {
        // Toast must run on the handler's thread, not on the OkHttp thread calling fail, hence the
        // post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
        // Sent after the toast is posted, so on the same looper the toast runs first; obj is null.
        handler.sendEmptyMessage(what);
    }
}
