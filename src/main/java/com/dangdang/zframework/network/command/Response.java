/*
 * Carries one outcome to a listener: a success flag, the NetResult with code, headers and URL, and
 * the parsed data. The no-argument form starts unsuccessful with null result and data;
 * processResult and executeCache then fill it in through the setters.
 */
package com.dangdang.zframework.network.command;

public class Response<T> {

    private boolean mIsSuccess = false;
    private OnCommandListener.NetResult mResult;
    private T mObj;

    public Response() {

    }

    public Response(boolean isSuccess, OnCommandListener.NetResult result, T obj) {
        this.mIsSuccess = isSuccess;
        this.mResult = result;
        this.mObj = obj;
    }

    public void setSuccess(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setResult(OnCommandListener.NetResult result) {
        this.mResult = result;
    }

    public OnCommandListener.NetResult getResult() {
        return mResult;
    }

    public void setData(T obj) {
        this.mObj = obj;
    }

    public T getData() {
        return mObj;
    }

}
