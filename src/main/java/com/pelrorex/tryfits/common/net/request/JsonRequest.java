/*
 * Implements the request contract for JSON. By default the request object itself, limited to its
 * @Expose fields, is serialized as the body. Response bytes are deserialized into T through the
 * class or type a subclass supplies. Read and parse failures end in one of two ways: getBody and
 * parseResponse throw ServiceException, while parseError returns an unknownError response.
 * Subclasses must implement getResponseClass and may override getBodyObject, getBodyString and
 * getResponseType to change what is sent or how T is read.
 */
package com.pelrorex.tryfits.common.net.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.net.exception.ServiceException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;
import com.pelrorex.tryfits.common.net.response.ApiEndpoints;
import com.pelrorex.tryfits.common.net.response.ErrorCode;
import com.pelrorex.tryfits.common.net.response.ErrorResponse;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class JsonRequest<T> extends ApiRequest<T>{


    private static final String TAG = "Request";

    protected Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .enableComplexMapKeySerialization().create();

    @Override
    public  byte[] getBody() throws ServiceException {
        byte[] body = null;
        try {
            String json = null;
            // getBodyObject returns this unless overridden, so getBodyString is reached only when
            // a subclass makes getBodyObject return null. If both give null, the body stays null.
            Object obj = getBodyObject();
            if (obj != null) {
                json = gson.toJson(obj);
            } else {
                json = getBodyString();
            }

            if (CommonApplication.DEBUG){
                Log.i(TAG, "请求地址：" + ApiEndpoints.getInstance().getBaseUrl() + getPath());
                Log.i(TAG, "请求参数：" + json);
            }

            if (json != null) {
                // getBytes with no charset argument encodes with the platform default charset.
                body = json.getBytes();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("请求数据JSON封装异常", e);
        }
        return body;
    }

    /**
     * 解析响应
     */
    @Override
    public  AbsResponse<T> parseResponse(Map<String, String> headers, byte[] data) throws ServiceException {
        // A Void response class short-circuits: the data is not read at all and the result carries
        // successCode.
        if (getResponseClass() == Void.class) {
            return new AbsResponse<>(ErrorCode.successCode);
        }

        AbsResponse<T> response = null;
        try {
            if (data != null) {
                String json = new String(data);
                if (CommonApplication.DEBUG)
                    Log.i(TAG, "响应数据:" + json);
                // Null or empty data leaves response null and yields unknownError below. A
                // non-empty body that parses to null still produces a response wrapping null, not
                // unknownError.
                if (!TextUtils.isEmpty(json))
                    response = new AbsResponse<>(parseJson(json));
            }
            if (response == null) {
                response = new AbsResponse<>(ErrorCode.unknownError);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServiceException("响应数据解析异常", e);
        }
    }

    @Override
    public  AbsResponse<T> parseError(byte[] data) {
        if (data != null) {
            try {
                // A plain Gson rather than the @Expose-filtered field, so every ErrorResponse
                // field is read without needing annotations.
                Gson gson = new Gson();
                String json = new String(data);
                ErrorResponse err = gson.fromJson(json, ErrorResponse.class);
                if (CommonApplication.DEBUG)
                    Log.i(TAG, "返回体 ：" + json);

                // For an empty body or the JSON literal null, fromJson returns null and err.code
                // throws; the catch turns that into unknownError like any other parse failure.
                return new AbsResponse<T>(err.code, err.msg);
            } catch (Exception e) {
                return new AbsResponse<T>(ErrorCode.unknownError);
            }
        }
        return new AbsResponse<T>(ErrorCode.unknownError);
    }

    //返回Json数据对应的对象
    protected T parseJson(String data) {
        // The Class takes precedence; the Type is consulted only when getResponseClass returns
        // null, and if both are null the result is null.
        Class<T> clazz = getResponseClass();
        Type type = getResponseType();
        T entity = null;
        if (clazz != null) {
            entity = gson.fromJson(data, clazz);
        } else if (type != null) {
            entity = gson.fromJson(data, type);
        }
        return entity;
    }

    //返回Json请求对应的对象
    protected Object getBodyObject() {
        // Returning this makes the request's own @Expose fields the JSON body.
        return this;
    }


    //返回Json请求对应的字符串
    protected String getBodyString() {
        return null;
    }


    //返回Json响应对应的Class类型
    protected abstract Class<T> getResponseClass();


    //返回Json响应对应的Type类型,主要用于泛型
    protected Type getResponseType() {
        // Override with a generic Type such as List<Item>, and return null from getResponseClass
        // as well, because a non-null class wins in parseJson.
        return null;
    };

}
