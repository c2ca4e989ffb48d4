/*
 * Sends HTTP requests through one shared OkHttpClient that is built once with a 10-second connect
 * timeout. startCall logs the request and queues it asynchronously. It then sorts the outcome into
 * one of three CallListener callbacks: success, non-2xx HTTP status, or transport failure. The
 * returned Call can be handed to stopCall to cancel it.
 */
package com.jaldenex.gamessaaaothree;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http(s)请求的统一封装
 */
public class HttpClient {

    private static String TAG = HttpClient.class.getSimpleName();
    private static boolean DEBUG = true;

    /**
     * Eager singleton created at class load, so every request shares one OkHttpClient with its
     * connection pool and dispatcher.
     */
    private static HttpClient msInstance = new HttpClient();
    private OkHttpClient mHttpClient;

    public static HttpClient getInstance(){
        return msInstance;
    }

    private HttpClient(){
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getHttpClient(){
        return mHttpClient;
    }

    public static Call startCall(Request request, final CallListener listener){
        if(DEBUG)
            Log.d(TAG, request.toString());
        Call call = HttpClient.getInstance().getHttpClient().newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the UI
        // thread, so listeners must switch threads before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(this.getClass().getName(), "onFailure: " + e.getMessage() + " Class: " + e.getClass().getName());
                if(listener != null){
                    // Any other IOException, including the one raised when stopCall cancels the
                    // call, is reported as "Connect Failed".
                    if(e instanceof SocketTimeoutException)
                        listener.onFailed(call, "Timeout");
                    else if(e instanceof SocketException)
                        listener.onFailed(call, "Socket Exception");
                    else
                        listener.onFailed(call, "Connect Failed");
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into memory once, because string() consumes it; the same
                // text then goes to the log and to the listener.
                String result = response.body().string();
                if(DEBUG)
                    Log.d(this.getClass().getName(), "onResponse Code: " + response.code() + "\nResult: " + result);
                if(listener != null){
                    // isSuccessful means a status from 200 to 299; a 404, for example, goes to
                    // onError with its body text.
                    if(response.isSuccessful())
                        listener.onSucceed(call, result);
                    else
                        listener.onError(call, response.code(), result);
                }
            }
        });
        return call;
    }

    /**
     * A null call is ignored.
     */
    public static void stopCall(Call call){
        if(call != null)
            call.cancel();
    }

    public interface CallListener{
        /**
         * 网络请求成功并且返回数据
         */
        void onSucceed(Call call, String result);

        /**
         * 网络请求成功，但服务器返回非成功的HTTP Code（4xx、5xx）
         */
        void onError(Call call, int code, String result);

        /**
         * 网络请求失败，例如：网络异常或超时（Timeout）
         */
        void onFailed(Call call, String info);
    }
}
