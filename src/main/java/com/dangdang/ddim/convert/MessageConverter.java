/*
 * Builds the app's own DDMessage from an EaseMob EMMessage, copying sender, recipient, time and
 * message id, and rebuilds the body through BodyFactory. The two methods differ only in where the
 * body text comes from. covertMsg reads it from the message body, while covertMsgV2 reads the
 * string attribute stored under DDMessage.EXT_KEY_DDIM.
 */
package com.dangdang.ddim.convert;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.base.BodyFactory;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;

public final class MessageConverter {

    public static DDMessage covertMsg(EMMessage emMessage) {
        DDMessage ddMessage = new DDMessage();
        ddMessage.setFrom(emMessage.getFrom());
        ddMessage.setTo(emMessage.getTo());
        ddMessage.setMsgBody(BodyFactory.createDDBody(emMessage.getBody().getMessage()));
        ddMessage.setTime(emMessage.getMsgTime());
        ddMessage.setMsgid(emMessage.getMsgId());
        return ddMessage;
    }

    public static DDMessage covertMsgV2(EMMessage emMessage) {
        DDMessage ddMessage = new DDMessage();
        ddMessage.setFrom(emMessage.getFrom());
        ddMessage.setTo(emMessage.getTo());
        DDBaseBody ddBaseBody = null;
        try {
            // If reading the attribute throws, the trace is printed and the message is still
            // returned, with a null body.
            ddBaseBody = BodyFactory.createDDBody(emMessage.getStringAttribute(DDMessage.EXT_KEY_DDIM));
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        ddMessage.setMsgBody(ddBaseBody);
        ddMessage.setTime(emMessage.getMsgTime());
        ddMessage.setMsgid(emMessage.getMsgId());
        return ddMessage;
    }
}
