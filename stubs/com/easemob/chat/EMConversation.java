// Stand-in for the Easemob chat SDK's EMConversation (chat service SDK, not served by Maven
// Central): the messages exchanged with one user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
