/*
 * Sends multipart form uploads (head images, posts, edits, file batches, moments and run records)
 * straight through OkHttp rather than through NetDispatcher. Every method takes the same path. It
 * assembles the form parts and builds a request, usually through buildRequest, which adds the X-
 * headers. It then makes a fresh client with 30-second timeouts and SslConfigurer trust, executes
 * the call synchronously and maps the result into an AbsResponse. A 2xx status yields data or a
 * success marker, any other status goes through errorResponse, and an IOException or
 * JsonParseException becomes code -2.
 */
package com.pelrorex.tryfits.common.net.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.net.NetRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ErrorResponse;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiClient {

    private final String tag = getClass().getSimpleName();

    public static ApiClient instance;

    /**
     * Creates the shared instance on first use; the second null check under the class lock stops
     * two racing threads from each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null){
            synchronized (ApiClient.class){
                if (instance == null){
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Media type given to every file part these methods build.
     */
    public String getContentType()
    {
        return "application/json; charset=utf-8";
    }

    /**
     * Uploads one head image as form part "file" (filename headimage) plus a "type" part holding
     * the integer as text, and parses a 2xx body as SourceResponse.
     */
    public AbsResponse<SourceResponse> uploadHeadImage(final Context context, String url, int type,
                                                       byte[] barr)
    {
        RequestBody requestBody = RequestBody
                .create(MediaType.parse(getContentType()), barr);
        MultipartBody requestBodys = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "headimage",requestBody)
                .addFormDataPart("type", type + "").build();
        // Built without buildRequest, so this request carries none of the X-Token, X-Channel,
        // X-Time or X-Version headers.
        Request request = new Request.Builder().url(url)
                .method(NetRequest.Method.POST.name(), requestBodys).build();
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<SourceResponse> response;
        try {
            // Runs on the calling thread and blocks until the response arrives or a 30-second
            // timeout fires.
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            // Decoded with the platform default charset, which on Android is UTF-8.
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
                // Integer division truncates: a 1500-byte image logs as 1 kb, and anything under
                // 1024 bytes logs as 0 kb.
                Log.i("Request","文件大小 :" + barr.length / 1024 + " kb");
            }

            // Only 200 through 299 counts as success; every other status is read as an error body.
            if (statusCode >= 200 && statusCode < 300)
            {
                // Malformed JSON makes fromJson throw a JsonParseException, which the catch below
                // turns into code -2.
                SourceResponse tr = gson.fromJson(json, SourceResponse.class);
                response = new AbsResponse<SourceResponse>(tr);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // Code -2 marks a transport or parsing failure, the same code RequestClient uses for
            // NetException.
            response = new AbsResponse<SourceResponse>(-2);
        }
        return response;
    }

    /**
     * Posts a new entry made of an optional image, a title, content and zero or more tags.
     */
    public AbsResponse<Void>  publish(Context context, String url, byte[] file,
                                      String title, List<String> tags,
                                      String content)
    {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (file != null)
        {
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse(getContentType()), file);
            multipartBuilder = multipartBuilder.addFormDataPart("file", "headimage",requestBody);
        }
        // Title and content are always sent. Each tag becomes its own repeated "tag" part, so tags
        // [a, b] send two parts in list order.
        multipartBuilder.addFormDataPart("title", title);
        multipartBuilder.addFormDataPart("content", content);
        if (tags != null)
        {
            for (String tag : tags)
                multipartBuilder = multipartBuilder.addFormDataPart("tag", tag);
        }
        MultipartBody requestBodys = multipartBuilder.build();
        // buildRequest adds the token, channel, time and version headers before the request is
        // built.
        Request request = buildRequest(context, new Request.Builder().url(url)
                .method(NetRequest.Method.POST.name(), requestBodys));
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<Void> response;
        try {
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
                if (file != null)
                    Log.i("Request","文件大小 :" + file.length / 1024 + " kb");
            }

            if (statusCode >= 200 && statusCode < 300)
            {
                // The body is not parsed on success; the response carries only code 10000.
                response = new AbsResponse<Void>(10000);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            response = new AbsResponse<Void>(-2);
        }
        return response;
    }

    /**
     * Sends the same form as publish but with PUT, plus a "version" part holding offset as text,
     * so offset 3 sends "3".
     */
    public AbsResponse<Void> update(Context context, String url, byte[] file,
                                      String title, List<String> tags,
                                      String content, int offset)
    {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (file != null)
        {
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse(getContentType()), file);
            multipartBuilder = multipartBuilder.addFormDataPart("file", "headimage", requestBody);
        }
        multipartBuilder.addFormDataPart("title", title);
        multipartBuilder.addFormDataPart("content", content);
        if (tags != null)
        {
            for (String tag : tags)
                multipartBuilder = multipartBuilder.addFormDataPart("tag", tag);
        }
        multipartBuilder.addFormDataPart("version", offset + "");
        MultipartBody requestBodys = multipartBuilder.build();
        Request request = buildRequest(context, new Request.Builder().url(url)
                .method(NetRequest.Method.PUT.name(), requestBodys));
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<Void> response;
        try {
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
                Log.i("Request","请求内容 :" + content);
                if (file != null)
                    Log.i("Request","文件大小 :" + file.length / 1024 + " kb");
            }

            if (statusCode >= 200 && statusCode < 300)
            {
                response = new AbsResponse<Void>(10000);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            response = new AbsResponse<Void>(-2);
        }
        return response;
    }

    /**
     * Posts a message and any number of files in one form; a null or empty list sends only the
     * "msg" part.
     */
    public AbsResponse<Void> uploadFiles(String url, String msg, List<byte[]> files,
                                         Context context)
    {
        // msg + "" turns a null message into the text "null".
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("msg", msg + "");
        if (files != null && files.size() > 0)
        {
            for (int i = 0; i < files.size(); i++) {
                byte[] file = files.get(i);
                RequestBody requestBody = RequestBody
                        .create(MediaType.parse(getContentType()), file);
                // Every file shares the part name "file"; the filenames run file0, file1 and so on
                // in list order.
                multipartBuilder = multipartBuilder.addFormDataPart("file", "file" + i,requestBody);
            }
        }

        MultipartBody requestBodys = multipartBuilder.build();
        Request request = buildRequest(context, new Request.Builder().url(url).method(
                NetRequest.Method.POST.name(), requestBodys));
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<Void> response;
        try {
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
            }

            if (statusCode >= 200 && statusCode < 300)
            {
                // Success passes null as the data; the body is not parsed.
                response = new AbsResponse<Void>(null);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            response = new AbsResponse<Void>(-2);
        }
        return response;
    }

    /**
     * Posts a moment with text, an optional training id and an optional file, and parses a 2xx
     * body into a MomentModel.
     */
    public  AbsResponse<MomentModel> postMoment(String url, String content, String trainId, byte[] file, Context context)
    {
        // A null content is sent as an empty string rather than skipped.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content",
                content == null ? "" : content);
        // trainId is sent only when it is non-null and non-empty.
        if (null != trainId && !trainId.equals(""))
            multipartBuilder.addFormDataPart("trainId", trainId == null ? "" : trainId);
        if (file != null)
        {
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse(getContentType()), file);
            multipartBuilder = multipartBuilder.addFormDataPart("file", "actionfile",requestBody);
        }
        MultipartBody requestBodys = multipartBuilder.
                build();
        Request request = buildRequest(context, new Request.Builder().url(url).method(
                NetRequest.Method.POST.name(), requestBodys));
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<MomentModel> response;
        try {
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request", "requestBody :" + requestBodys);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
            }

            if (statusCode >= 200 && statusCode < 300)
            {
                MomentModel mom = gson.fromJson(json, MomentModel.class);
                response = new AbsResponse<MomentModel>(mom);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            response = new AbsResponse<MomentModel>(-2);
        }
        return response;
    }

    /**
     * Posts a run record made of content, runId, a "protect" flag and an optional image named
     * runImg, and parses a 2xx body into a MomentModel.
     */
    public  AbsResponse<MomentModel> postRun(Context context, String url, byte[] file,
                                             boolean isSucceed, String runId, String content)
    {
        // runId + "" sends "null" for a null id; isSucceed goes out as "true" or "false" under the
        // name protect.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content",
                content == null ? "" : content)
                .addFormDataPart("runId", runId + "")
                .addFormDataPart("protect", isSucceed + "");
        if (file != null)
        {
            RequestBody requestBody = RequestBody
                    .create(MediaType.parse(getContentType()), file);
            multipartBuilder = multipartBuilder.addFormDataPart("file", "runImg",requestBody);
        }
        MultipartBody requestBodys = multipartBuilder.
                build();
        Request request = buildRequest(context, new Request.Builder().url(url).method(
                NetRequest.Method.POST.name(), requestBodys));
        OkHttpClient.Builder client = newClientBuilder();
        SslConfigurer.configureSsl(context, client);
        Gson gson = new Gson();
        AbsResponse<MomentModel> response;
        try {
            Response fits = client.build().newCall(request).execute();
            byte[] responseBody = fits.body().bytes();
            String json = new String(responseBody);
            int statusCode = fits.code();

            if (CommonApplication.DEBUG)
            {
                Log.i("Request", "请求地址 :" + url);
                Log.i("Request","requestBody :" + requestBodys);
                Log.i("Request","返回体 :" + json);
                Log.i("Request","状态码 :" + statusCode);
            }

            if (statusCode >= 200 && statusCode < 300)
            {
                MomentModel mom = gson.fromJson(json, MomentModel.class);
                response = new AbsResponse<MomentModel>(mom);
            }
            else
            {
                response = errorResponse(gson, json);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            response = new AbsResponse<MomentModel>(-2);
        }
        return response;
    }

    /**
     * Adds the four X- headers and builds the request. A missing token, channel or timestamp is
     * sent as an empty value rather than omitted, so the header set is always the same, and the
     * version is always the code as decimal text.
     */
    private Request buildRequest(Context context, Request.Builder builder)
    {
        String token = AccountManager.getInstance(context).getToken();
        token = emptyIfNull(token);
        builder.addHeader("X-Token", token);
        String channel = DensityUtils.getChannel(context, false);
        channel = emptyIfNull(channel);
        builder.addHeader("X-Channel", channel);
        String stamp = NetworkUtils.getTimestamp();
        builder.addHeader("X-Time", emptyIfNull(stamp));
        String versionCode = DensityUtils.getVersionCode(context) + "";
        builder.addHeader("X-Version", versionCode);
        Request request = builder.build();
        // Logged through LogUtils whatever the value of CommonApplication.DEBUG.
        LogUtils.d(tag, "channel = "+ channel +
                ", versionCode = " + versionCode);
        return request;
    }

    /**
     * Makes a new builder on every call, so no connection pool or cache is shared between
     * requests; the timeouts here are 30 seconds, against OkHttpEngine's 10.
     */
    @NonNull
    private OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        return client;
    }

    /**
     * TextUtils.isEmpty covers both null and zero length, so the result is never null: null gives
     * "" and "abc" stays "abc".
     */
    private String emptyIfNull(String str)
    {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * The error body as {code, msg}; an empty or non-JSON body gives code -2.
     */
    private static <T> AbsResponse<T> errorResponse(Gson gson, String json) {
        ErrorResponse err = gson.fromJson(json, ErrorResponse.class);
        return err == null ? new AbsResponse<T>(-2) : new AbsResponse<T>(err.code, err.msg);
    }
}
