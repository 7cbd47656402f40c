/*
 * Serializable bean carrying the inviter text, the invitee text and the rule description of an
 * invitation message. Each is a plain string field with a getter and setter, and each is null
 * until set.
 */
package com.dangdang.reader.invitefriend.model.bean;

import java.io.Serializable;

/**
 * 邀請消息內容
 */
public class InvitationMessageBlock implements Serializable {
    private String inviter;//邀請人
    private String invitee;//被邀請人
    private String ruleDescription;//規則描述

    public String getInviter() {
        return inviter;
    }

    /**
     * The parameter is named invite, but it is stored into the inviter field.
     */
    public void setInviter(String invite) {
        this.inviter = invite;
    }

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }
}
