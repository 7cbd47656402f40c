/*
 * Checks the status code of each server result: code 0 passes through, and any other code becomes
 * a DangError. Code 10003 also broadcasts a token-invalidation intent first.
 */
package com.dangdang.reader.checkin.network;

import android.content.Intent;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.checkin.ServerDateUtil;

import rx.functions.Func1;

final class ResultFunc implements Func1<RequestResult, rx.Observable<RequestResult>> {

    @Override
    /**
     *数据处理: 当服务器返回的中code为0的时候，则返回一个result的Observable实例，否则，返回一个带状态码和消息的Observable实例
     */
    public final rx.Observable<RequestResult> call(RequestResult result) {
        //data_adjust
        ServerDateUtil.setsServerDate(result.systemDate);

        // The server date is recorded before this check, so failed results update it too; any code
        // other than 0, including 10003, ends in the error below.
        if (result.status.code == 0) {
            return rx.Observable.just(result);
        } else {
            //token 失效 统一登出
            try {
                // A broadcast failure is caught and logged, so the DangError is still emitted.
                if (result.status.code == 10003){
                    Intent intent = new Intent();
                    intent.setAction("com.dangdang.reader.action.token.invalidate");
                    DDApplication.getApplication().sendBroadcast(intent);
                }
            } catch (Throwable e){
                e.printStackTrace();
            }

            return rx.Observable.error(new DangError(result.status.code, result.status.message));  // 通知异常
        }
    }
}
