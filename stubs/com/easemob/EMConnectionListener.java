// Stand-in for the Easemob chat SDK's EMConnectionListener (chat service SDK, not served by Maven
// Central): told when the connection to the chat server comes up and when it goes down.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
