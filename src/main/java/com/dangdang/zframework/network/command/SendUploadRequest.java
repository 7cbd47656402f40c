/*
 * Sends a multipart POST upload. Files by path and raw byte arrays are collected by key.
 * executeHttp then opens the connection, adds headers that include the MultipartEntity's content
 * type, connects, and lets the entity write the parts. Connection setup is extended to allow
 * output and keep-alive, and the public parameters are appended to the URL.
 */
package com.dangdang.zframework.network.command;

import com.dangdang.zframework.network.IRequest;
import com.dangdang.zframework.utils.DangDangParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class SendUploadRequest extends SendRequest {

    private LinkedHashMap<String, String> mFileMap = new LinkedHashMap<String, String>();
    /**
     * Null arrays are skipped by appendByteArray. Both maps keep parts in the order they were
     * appended.
     */
    private LinkedHashMap<String, byte[]> mByteMap = new LinkedHashMap<String, byte[]>();
    private MultipartEntity mEntity = new MultipartEntity();

    public SendUploadRequest(int timeout, IRequest request) {
        super(timeout, request);
    }

    public SendUploadRequest(IRequest request) {
        super(request);
    }

    @Override
    protected HttpURLConnection getDefaultHttpClient(int timeout) throws IOException {
        HttpURLConnection httpUrlConnection = super.getDefaultHttpClient(timeout);
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setRequestProperty("connection", "Keep-Alive");
        return httpUrlConnection;
    }

    @Override
    protected void initPublicParams() {
        try {
            String params = DangDangParams.getPublicParams();
            mUrl += params;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HashMap<String, String> getCustomHeader() {
        return mEntity.getContentType();
    }

    public void appendFile(String key, String path) {
        mFileMap.put(key, path);
    }

    public void appendByteArray(String key, byte[] data) {
        if (data != null) {
            mByteMap.put(key, data);
        }
    }

    @Override
    public HttpURLConnection executeHttp() throws HttpHostConnectException, ConnectTimeoutException, Exception {
        // Method and headers must be set before connect, since HttpURLConnection rejects those
        // changes once connected; the body is written after it.
        init();
        mHttpClient.setRequestMethod("POST");
        addHeader();
        mHttpClient.connect();
        mEntity.send(mHttpClient, mFileMap, mByteMap);
        return mHttpClient;
    }

}
