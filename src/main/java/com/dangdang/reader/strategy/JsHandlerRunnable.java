/*
 * Runs on the UI thread to act on a call from the preview page's JavaScript. It parses the JSON
 * parameter and logs it with the method name. For toProduct, it opens the e-book or paper-book
 * detail screen for the given id and mediaId. Other method names are only parsed and logged.
 */
package com.dangdang.reader.strategy;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.store.StorePaperBookDetailActivity;
import com.dangdang.zframework.log.LogM;

final class JsHandlerRunnable implements Runnable
{
    final String json;
    final String methodName;
    final StrategyPreviewActivity activity;

    JsHandlerRunnable(StrategyPreviewActivity strategypreviewactivity, String s, String s1)
    {
        activity = strategypreviewactivity;
        json = s;
        methodName = s1;
    }

    public final void run()
    {
        try
        {
            JSONObject jsonobject = JSONObject.parseObject(json);
            LogM.d(activity.logTag, (new StringBuilder("handleH5Method methodName:")).append(methodName).append(",").append(jsonobject).toString());

            try
            {
                if ("toProduct".equals(methodName)){
                    String sourceId = jsonobject.getString("id");
                    String mediaId  = jsonobject.getString("mediaId");
                    // getInteger returns an Integer, so a missing mediaType fails while unboxing
                    // here. That failure lands in the inner catch, which logs it and shows a
                    // toast.
                    int mediaType   = jsonobject.getInteger("mediaType");

                    // 1 and 2 are e-books, 3 is a paper book
                    if (mediaType== 1 || mediaType==2) {
                        // Any mediaType other than 1, 2 or 3 opens nothing.
                        StoreEBookDetailActivity.launch(activity, sourceId, mediaId, "");
                    } else if(mediaType== 3)    {
                        StorePaperBookDetailActivity.launch(activity, sourceId);
                    }
                }
            }
            catch (Exception exception)
            {
                LogM.e(activity.logTag, exception.toString());
                activity.showToast("数据异常");
            }
        }
        catch (Exception e)
        {
            // This is reached when parsing or logging throws. Unlike the inner handler, it only
            // logs a warning and shows no toast.
            LogM.w(activity.logTag, e.toString());
        }
    }

}
