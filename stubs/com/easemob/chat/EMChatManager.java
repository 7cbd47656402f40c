// Stand-in for the Easemob chat SDK's EMChatManager (chat service SDK, not served by Maven
// Central). There is no chat server: a login succeeds when a user name and a password are given
// and fails otherwise; a message sent while logged in gets the sender's name and is handed to the
// registered event listeners (as a new-message event), then its callback reports success.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EMChatManager {
    /** The SDK's code for a wrong user name or password. */
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    /** The SDK's code for a message sent while not logged in. */
    public static final int NOT_LOGGED_IN = -1001;

    private static final EMChatManager instance = new EMChatManager();

    private final HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        List<EMEventListener> targets;
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(NOT_LOGGED_IN, "not logged in");
                return;
            }
            message.setFrom(currentUser);
            targets = new ArrayList<EMEventListener>(listeners);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : targets)
            listener.onEvent(event);
        callback.onSuccess();
    }
}
