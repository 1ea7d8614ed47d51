/*
 * Turns an ApiRequest into a NetRequest, sends it through NetDispatcher and lets the ApiRequest
 * parse the outcome. Every call carries the same four headers (token, channel, timestamp and app
 * version) along with the request's own path, body and method. execute never throws: a non-2xx
 * status goes to the request's parseError, and any failure is folded into an AbsResponse error
 * code.
 */
package com.pelrorex.tryfits.common.net.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.net.NetDispatcher;
import com.pelrorex.tryfits.common.net.NetRequest;
import com.pelrorex.tryfits.common.net.NetResponse;
import com.pelrorex.tryfits.common.net.exception.NetException;
import com.pelrorex.tryfits.common.net.exception.ServiceException;
import com.pelrorex.tryfits.common.net.request.ApiRequest;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestClient {

    public static final String TAG = "Request";

    private Context context;
    private NetDispatcher dispatcher;

    public RequestClient(Context context) {
        // Keeps the application context, so the dispatcher's engine and its cache are tied to the
        // app rather than to the caller's context.
        this.context = context.getApplicationContext();
        this.dispatcher = new NetDispatcher(this.context);
    }

    public <T> AbsResponse<T> execute(ApiRequest<T> request) {
        AbsResponse<T> response;
        try {

            NetRequest netRequest = buildRequest(request);
            NetResponse netResponse = dispatcher.execute(netRequest);
            // A 2xx status gets both headers and body for parsing; any other status hands only the
            // body to parseError.
            if (netResponse.getStatusCode() >= 200 && netResponse.getStatusCode() < 300) {
                response = request.parseResponse(netResponse.getHeaders(), netResponse.getBody());
            } else {
                response = request.parseError(netResponse.getBody());
            }

        } catch (ServiceException e) {
            // ServiceException and any other exception map to -1. NetException maps to -2; it is
            // raised for I/O failures and for missing or expired offline cache entries.
            e.printStackTrace();
            response = new AbsResponse<T>(-1);
        } catch (NetException e) {
            e.printStackTrace();
            response = new AbsResponse<T>(-2);
        } catch (Exception e) {
            e.printStackTrace();
            response = new AbsResponse<T>(-1);
        }

        return response;
    }

    public NetRequest buildRequest(ApiRequest<?> request) throws NetException, ServiceException {
        Map<String, String> headers = buildHeaders(request);

        try {
            Gson gson = new Gson();
            // The header map is serialized only for debug logging, and any failure there is
            // swallowed so it never stops the request.
            String json = gson.toJson(headers);
            if (CommonApplication.DEBUG)
            {
                Log.i(TAG, "请求头 : " + json);
                Log.i(TAG, "请求方法 : " + request.getMethod().name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both helpers return the request's own body and path unchanged; NetRequest.getUrl later
        // prefixes the base URL.
        byte[] body = SslConfigurer.getRequestBody(request);
        String url = SslConfigurer.getRequestPath(context, request);
        NetRequest netRequest = new NetRequest(url, headers, body, request.getMethod());
        return netRequest;
    }

    /**
     * The header names match ApiClient.buildRequest, so both paths send the same X-Token,
     * X-Channel, X-Time and X-Version set.
     */
    private Map<String, String> buildHeaders(ApiRequest<?> request) throws NetException, ServiceException {
        Map<String, String> headers = new HashMap<String, String>();

        //Auth Token
        headers.put("X-Token", getToken());
        headers.put("X-Channel", getChannel());
        //Timestamp
        headers.put("X-Time", getTimestamp());
        headers.put("X-Version", getVersionCode());
        return headers;
    }

    private String getToken() {
        String token = AccountManager.getInstance(context).getToken();
        // A missing token is sent as an empty X-Token rather than omitted.
        if (token == null)
            token = "";
        return token;
    }

    public String getChannel() {
        String channel = DensityUtils.getChannel(this.context.getApplicationContext(), false);
        // A null channel falls back to the literal "channel", whereas ApiClient sends an empty
        // value.
        if (channel == null) {
            channel = "channel";
        }
        return channel;
    }

    public String getTimestamp() {
        return NetworkUtils.getTimestamp();
    }

    public String getVersionCode() {
        // The integer code as decimal text, so 42 becomes "42".
        return DensityUtils.getVersionCode(this.context) + "";
    }

}
