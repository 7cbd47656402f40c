/*
 * EventBus event reporting login state; loggedIn stays false unless set.
 */
package com.dangdang.reader.personal.event;

public final class LoginStateEvent {
    public boolean loggedIn;
}
