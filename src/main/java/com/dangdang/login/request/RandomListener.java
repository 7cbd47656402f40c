/*
 * Handles the captcha reply. The picture arrives as the bitmap, and the accepted answers come in
 * the Base64 "codes" response header, which is decoded and split on commas. Both go to the handler
 * as message 15 in a map. A missing or undecodable header, or a network failure, sends message 14
 * with the raw network result.
 */
package com.dangdang.login.request;

import android.graphics.Bitmap;
import android.os.Message;

import com.dangdang.zframework.network.command.OnCommandListener;
import com.dangdang.zframework.utils.Base64Util;

import java.util.HashMap;

final class RandomListener implements OnCommandListener<Bitmap> {

    final RandomRequest request;

    RandomListener(RandomRequest randomRequest) {
        this.request = randomRequest;
    }


    @Override
    public final void onSuccess(Bitmap data, NetResult netResult) {
        try {
            // A missing header leaves tempStr null, so the next line throws and the reply is
            // routed to message 14.
            String tempStr = netResult.mHeader.get("codes");
            byte[] codeb = tempStr.getBytes();

            // The bytes are decoded with the platform default charset. For example, a header
            // decoding to "ab12,cd34" yields the codes ["ab12","cd34"].
            tempStr = new String(Base64Util.decode(codeb));
            String[] codes = tempStr.split(",");

            // Receivers must read the "bitmap" and "codes" keys; codes is a String array.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("bitmap", data);
            map.put("codes", codes);
            Message msg = this.request.handler.obtainMessage(
                15, map);
            this.request.handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = this.request.handler.obtainMessage(
                14, netResult);
            this.request.handler.sendMessage(msg);
        }
    }


    @Override
    public final void onFailed(NetResult netResult) {
        Message msg = this.request.handler.obtainMessage(
            14, netResult);
        this.request.handler.sendMessage(msg);
    }

}
