// Stand-in for the Easemob chat SDK's EMEventListener (chat service SDK, not served by Maven
// Central).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
