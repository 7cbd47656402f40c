// Stand-in for the Easemob chat SDK's EMMessage (chat service SDK, not served by Maven Central):
// a chat message with its sender, receiver, body and string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        /**
         * Only text messages exist here; the SDK also has image, voice, video, location, file and
         * command messages.
         */
        TXT
    }

    public enum ChatType {
        /**
         * Only one-to-one chat exists here; the SDK also has group chat.
         */
        Chat
    }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private TextMessageBody body;
    private final HashMap<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type) {
        this.type = type;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        String value = attributes.get(key);
        if (value == null)
            throw new EaseMobException("attribute " + key + " not found");
        return value;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", chatType:" + chatType + ", id:" + msgId + ", body:" + body + "}";
    }
}
