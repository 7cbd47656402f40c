// Stand-in for the Easemob chat SDK's EMChatManager (chat service SDK, not served by Maven
// Central). There is no chat server: a login succeeds when a user name and a password are given
// and fails otherwise; a login tells the connection listeners onConnected (as does adding one while
// logged in), a logout tells them onDisconnected; a message sent while logged in gets the sender's
// name and goes to its receiver as deliver hands it on, then its callback reports success. The chat service's own notices to a user (deliver, called by the
// server stand-in, which runs in the same JVM) go to the listeners at once while that user is
// logged in, else wait in a mailbox until the user's next login, which hands them on as one
// offline-message event.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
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
    /** The stand-in's code handed to onDisconnected when a logout closes the connection. */
    public static final int CONNECTION_CLOSED = -1002;

    private static final EMChatManager instance = new EMChatManager();

    private final HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;
    /** Notices waiting for their receiver to log in, by the receiver's user name. */
    private final HashMap<String, List<EMMessage>> mailbox = new HashMap<String, List<EMMessage>>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * The callback and any waiting messages reach their listeners here, on the caller's thread,
     * before login returns, unlike the SDK, whose login runs in the background and calls back from
     * another thread.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
            return;
        }
        List<EMConnectionListener> targets;
        List<EMMessage> waiting;
        List<EMEventListener> receivers;
        synchronized (this) {
            currentUser = userName;
            targets = new ArrayList<EMConnectionListener>(connectionListeners);
            waiting = mailbox.remove(userName);
            receivers = new ArrayList<EMEventListener>(listeners);
        }
        for (EMConnectionListener listener : targets)
            listener.onConnected();
        callback.onSuccess();
        if (waiting != null) {
            EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, waiting);
            for (EMEventListener listener : receivers)
                listener.onEvent(event);
        }
    }

    /**
     * The chat service hands a message from the user "from" to the message's receiver: to the
     * event listeners at once when the receiver is the one logged in, else kept for the
     * receiver's next login.
     */
    public void deliver(String from, EMMessage message) {
        List<EMEventListener> targets;
        synchronized (this) {
            message.setFrom(from);
            if (!message.getTo().equals(currentUser)) {
                List<EMMessage> waiting = mailbox.get(message.getTo());
                if (waiting == null) {
                    waiting = new ArrayList<EMMessage>();
                    mailbox.put(message.getTo(), waiting);
                }
                waiting.add(message);
                return;
            }
            targets = new ArrayList<EMEventListener>(listeners);
        }
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : targets)
            listener.onEvent(event);
    }

    public void logout() {
        List<EMConnectionListener> targets;
        synchronized (this) {
            if (currentUser == null)
                return;
            currentUser = null;
            targets = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : targets)
            listener.onDisconnected(CONNECTION_CLOSED);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        boolean connected;
        synchronized (this) {
            if (listener == null || connectionListeners.contains(listener))
                return;
            connectionListeners.add(listener);
            connected = currentUser != null;
        }
        if (connected)
            listener.onConnected();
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

    /**
     * The callback runs on the caller's thread, after the receiver's listeners have had the
     * message, unlike the SDK, which sends in the background and calls back from its own thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String from;
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(NOT_LOGGED_IN, "not logged in");
                return;
            }
            from = currentUser;
        }
        deliver(from, message);
        callback.onSuccess();
    }
}
