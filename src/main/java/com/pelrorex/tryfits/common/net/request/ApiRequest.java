/*
 * Abstract contract for one API call: a subclass names the HTTP method and path, builds the body
 * bytes, and turns success or error bytes into an AbsResponse<T>.
 */
package com.pelrorex.tryfits.common.net.request;

import com.pelrorex.tryfits.common.net.NetRequest;
import com.pelrorex.tryfits.common.net.exception.ServiceException;
import com.pelrorex.tryfits.common.net.response.AbsResponse;

import java.util.Map;

public abstract  class ApiRequest<T>  {


    public abstract NetRequest.Method getMethod();

    /**
     * ServiceException is how implementations report response bytes that cannot be read into T.
     */
    public abstract AbsResponse<T> parseResponse(Map<String, String> headers, byte[] data) throws ServiceException;

    /**
     * 解析错误响应
     * @param data
     * @return 错误信息ErrorResponse对象
     */
    public abstract AbsResponse<T> parseError(byte[] data);

    public abstract String getPath();

    //请求体是一个对象
    public abstract byte[] getBody() throws ServiceException;
}
