/*
 * Builds GET, form POST and JSON POST requests and hands each one to HttpClient.startCall, which
 * returns the Call for cancelling. For GET, the map entries are appended to the URL as a query
 * string. For form POST, they become a url-encoded form body. For JSON POST, the caller passes the
 * body as ready-made text, and equipment and bearer-token headers are added.
 */
package com.jaldenex.gamessaaaothree;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 封装post和get请求
 */
public class Netutil {
    /**
     * Stateless eager singleton; all request state lives in the Request objects that are built per
     * call.
     */
    private static Netutil msInstance = new Netutil();
    /** post json application/json; charset=utf-8 */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Netutil getInstance() {
        return msInstance;
    }

    /**
     * do get method by okhttpclient
     */
    public Call get(String url,Map<String,Object> params,HttpClient.CallListener listener) {

        //添加数据
        String urlTemp = buildQueryUrl(params,url);

        // urlTemp is the base URL with the query appended, or the URL unchanged when there are no
        // params.
        Request request = new Request.Builder()
                .url(urlTemp)
                .get()
                .build();

        return HttpClient.startCall(request,listener);
    }

    /**
     * common post method by okhttpclient
     */
    public Call post(Context context, String url, Map<String, Object> params,HttpClient.CallListener listener) {

        Request.Builder builder = new Request.Builder()
                .url(url);

        // With null params no post() is set, so the builder keeps its default GET method; an empty
        // map still produces a POST with an empty form body.
        if (params != null) {
            RequestBody body = setRequestBody(params);
            builder.post(body);
        }
        Request request = builder.build();
        return HttpClient.startCall(request,listener);
    }

    /**
     * json post method by okhttpclient
     */
    public Call JsonPost(String equipmentCode, String token,String url, String params, HttpClient.CallListener listener) {

        // params is sent verbatim as the body, so it must already be JSON text.
        RequestBody body = RequestBody.create(JSON, params);

        // With token "abc", the Authorization header becomes "Bearer abc".
        Request request = new Request.Builder()
                .url(url)
                .addHeader("equipment", equipmentCode)
                .addHeader("Authorization", "Bearer " + token)
                .post(body)
                .build();

        return HttpClient.startCall(request,listener);
    }

    /**
     * set body by params for post
     */
    private static RequestBody setRequestBody(Map<String, Object> params) {

        RequestBody body;
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();

        if (null != params && 0 < params.size()) {
            for (String key : params.keySet()) {

                String name=key.toString();
                // Each value is turned into text by string concatenation, so a null value is sent
                // as "null"; FormBody url-encodes both name and value.
                formEncodingBuilder.add(name, params.get(name)+"");
                Log.d("post http", "post_Params===" + name + "====" + params.get(name));

            }
        }

        body = formEncodingBuilder.build();

        return body;
    }

    /**
     * set params for get
     */
    private String buildQueryUrl(Map<String, Object> params,String url) {

        String result="";

        if (null != params && 0 < params.size()) {

            Iterator<String> keys = params.keySet().iterator();
            StringBuffer realParams = new StringBuffer();
            // Every parameter is appended with a trailing "&", and the last one is trimmed
            // afterwards.
            realParams.append(url+"?");

            while(keys.hasNext()){

                String name=keys.next().toString();
                // Names and values are appended as given, without URL encoding, in the map's
                // iteration order; url "u" with {a=1, b=x} gives "u?a=1&b=x&" before the trim.
                realParams.append(name+"="+params.get(name)+"&");

            }

            // The length is taken after the loop, so the delete removes exactly the final "&":
            // "u?a=1&b=x&" becomes "u?a=1&b=x".
            int lastParSymbol =realParams.length();

            // 去掉末尾多余的"&"
            realParams.delete(lastParSymbol-1, lastParSymbol);

            result =realParams.toString();
            realParams.delete(0, realParams.length());
            realParams=null;

        }else {

            // Null or empty params leave the URL untouched, with no "?" added.
            result =url;
        }
        return result;
    }
}
