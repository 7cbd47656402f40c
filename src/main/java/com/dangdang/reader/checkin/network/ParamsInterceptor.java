/*
 * Adds one common query parameter to every request made through the adapters that share this
 * interceptor.
 */
package com.dangdang.reader.checkin.network;

import com.dangdang.zframework.utils.DangDangParams;

import retrofit.RequestInterceptor;

final class ParamsInterceptor implements RequestInterceptor {
    /**
     * The parameter is added as already encoded, so the concatenated text goes into the query
     * without further escaping.
     */
    @Override
    public final void intercept(RequestFacade requestFacade) {
        //添加公共参数
        requestFacade.addEncodedQueryParam("dang_name", "dang_name" + DangDangParams.getPublicParams());
    }
}
