/*
 * Receives the reply to a rule request and writes the outcome into the fragment's
 * activityRuleView. On success it parses the block JSON and shows its prizeInfo after a fixed
 * heading; on error it shows a fixed prefix followed by the error string from DangApiManager.
 */
package com.dangdang.reader.invitefriend;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.GetBlockResult;
import com.dangdang.reader.checkin.network.RequestResult;
import com.dangdang.reader.invitefriend.model.bean.InviteeeActivityRuleBlock;

import rx.Subscriber;

/*活動規則請求的訂閱者*/
final class TakePrizeFailRuleSubscriber extends Subscriber<RequestResult> {
    final TakePrizeFailFragment fragment/*碎片*/;

    TakePrizeFailRuleSubscriber(TakePrizeFailFragment fragment/*碎片*/) {
        super();//調用父類構造函式
        this.fragment/*碎片*/ = fragment/*碎片*/;//參數賦值到成員
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        fragment/*碎片*/.activityRuleView/*活動規則視圖*/.setText("\u83b7\u53d6\u6d3b\u52a8\u89c4\u5219\u5931\u8d25:" +
                DangApiManager.getErrorString(e));
    }

    @Override
    public final void onNext(RequestResult result) {
        // result.data is cast to GetBlockResult and its block string is parsed by fastjson, so
        // data of another type throws here before any text is set.
        SpannableString ss = new SpannableString("\u6d3b\u52a8\u4ecb\u7ecd:\r\n" +
                JSON.parseObject(((GetBlockResult) result.data)
                .getBlock(), InviteeeActivityRuleBlock.class).getPrizeInfo());
        // The colour covers only characters 0 to 3 of the heading, so the colon, the line break
        // and the prize text keep the view's default colour.
        ss.setSpan(new ForegroundColorSpan(-3469030)/*前景色跨度*/, 0, 4,
                18);
        fragment/*碎片*/.activityRuleView/*活動規則視圖*/.setText(ss);
    }
}
