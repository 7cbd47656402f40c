/*
 * Serializable envelope for one chat message. It holds ids, sender and recipient, time, a read
 * flag, a delivery status and a DDBaseBody payload. MessageConverter fills it from EaseMob
 * messages, and the nested Status enum maps integer codes to states.
 */
package com.dangdang.ddim.domain;

import com.dangdang.ddim.domain.base.DDBaseBody;

import java.io.Serializable;

public class DDMessage implements Serializable {

    /**
     * Names the EaseMob extension attribute from which covertMsgV2 reads the body text.
     */
    public static final String EXT_KEY_DDIM = "ddim";
    /**
     * This int id is separate from the string msgid that MessageConverter copies from EaseMob.
     */
    private int id;
    private String msgid;
    private String from;
    private String to;
    private String imid;
    private long time;
    private int isRead;
    private Status status;
    /**
     * Java serialization of this message also writes msgBody, so the body's class must be
     * serializable as well.
     */
    private DDBaseBody msgBody;

    public DDBaseBody getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(DDBaseBody msgBody) {
        this.msgBody = msgBody;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Includes the body through its own toString.
        return "DDMessage{" +
                "id=" + id +
                ", msgid='" + msgid + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", imid='" + imid + '\'' +
                ", time=" + time +
                ", isRead=" + isRead +
                ", status=" + status +
                ", msgBody=" + msgBody +
                '}';
    }

    public enum Status {

        /**
         * 成功
         */
        Success,
        /**
         * 失败
         */
        Failed,
        /**
         * 加载中
         */
        Loading;

        /**
         * Maps 0, 1 and 2 to Success, Failed and Loading. Any other value, such as 5 or -1, falls
         * through to Success. The int parameter makes this an overload, so the enum's built-in
         * valueOf(String) still works by name.
         */
        public static Status valueOf(int value) {

            // Starting at Success is what makes unknown codes read as success.
            Status status = Success;
            switch (value) {
                case 0:
                    status = Success;
                    break;
                case 1:
                    status = Failed;
                    break;
                case 2:
                    status = Loading;
                    break;
            }
            return status;
        }
    }
}
