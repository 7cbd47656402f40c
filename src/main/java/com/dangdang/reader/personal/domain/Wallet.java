/*
 * Serializable record of one bell-credit item from an account listing: ids, creation and effective
 * dates, face value, status, remaining amount, activity name and code, consumed amount and account
 * type, each with a plain getter and setter. The class only stores values. The status constants
 * and CODE1 are there for callers to compare against, and nothing keeps the paired date fields in
 * step.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;

public class Wallet implements Serializable {
    public static final String CODE1 = "history_silverbell_android";//挖报享铃铛,接口返回该字段
    /**
     * TYPE_EFFECTIVE through TYPE_USED equal the status codes 1 to 4 listed on the status field,
     * so status can be compared directly against them.
     */
    public static final int TYPE_EFFECTIVE = 1;// 挖报返利-铃铛有效期
    public static final int TYPE_PAST = 2;// 挖报返利-铃铛过期
    public static final int TYPE_INACTIVE = 3;// 挖报返利-铃铛未启用
    public static final int TYPE_USED = 4;// 挖报返利-铃铛使用完

    private String attachAccountItemsId;
    private String creationDateString; // 生成日期
    /**
     * effectiveDateMsec and effectiveDateString are set separately; updating one leaves the other
     * as it was.
     */
    private long effectiveDateMsec; // 生效时间
    private String effectiveDateString; // 生效日期
    /**
     * Whole fen: a faceValue of 5000 equals 50.00 yuan, the unit and format that consumeMoney uses
     * as a String.
     */
    private int faceValue; // 金额(单位：分)
    private int status; // 状态：1:有效 2.已过期 3.未启用 4.已用完
    /**
     * surplusMoney is an int with no unit stated here; nothing checks it against faceValue.
     */
    private int surplusMoney; // 剩余金额

    private String activityName;// 活动名
    private String activityCode;// 活动code；挖报享铃铛中，history_silverbell_android时，标记到折铃铛里
    private String creationDate;//yyyy-MM-dd HH:mm:ss
    private String consumeMoney;//"consumeMoney": "50.00"//使用铃铛时的金额，单位：元
    /**
     * accountType is a plain String; the four values in its note are not enforced here.
     */
    private String accountType;//账户类型, 备注：MASTER：当当币主账户，ATTACH：松铃附属账户，EXCHANGE_MASTER：起点比主账户，EXCHANGE_ATTACH：起点币附属账户

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCreationDateString() {
        return creationDateString;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(String consumeMoney) {
        this.consumeMoney = consumeMoney;
    }

    public void setCreationDateString(String creationDateString) {
        this.creationDateString = creationDateString;
    }

    public long getEffectiveDateMsec() {
        return effectiveDateMsec;
    }

    public void setEffectiveDateMsec(long effectiveDateMsec) {
        this.effectiveDateMsec = effectiveDateMsec;
    }

    public String getEffectiveDateString() {
        return effectiveDateString;
    }

    public void setEffectiveDateString(String effectiveDateString) {
        this.effectiveDateString = effectiveDateString;
    }

    public int getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(int faceValue) {
        this.faceValue = faceValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(int surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getAttachAccountItemsId() {
        return attachAccountItemsId;
    }

    public void setAttachAccountItemsId(String attachAccountItemsId) {
        this.attachAccountItemsId = attachAccountItemsId;
    }

    /**
     * Omits creationDate, consumeMoney and accountType.
     */
    @Override
    public String toString() {
        return "Wallet{" +
                "attachAccountItemsId='" + attachAccountItemsId + '\'' +
                ", creationDateString='" + creationDateString + '\'' +
                ", effectiveDateMsec=" + effectiveDateMsec +
                ", effectiveDateString='" + effectiveDateString + '\'' +
                ", faceValue=" + faceValue +
                ", status=" + status +
                ", surplusMoney=" + surplusMoney +
                ", activityName='" + activityName + '\'' +
                ", activityCode='" + activityCode + '\'' +
                '}';
    }
}
