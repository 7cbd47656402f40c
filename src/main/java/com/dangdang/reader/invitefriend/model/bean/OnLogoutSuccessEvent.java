package com.dangdang.reader.invitefriend.model.bean;

/**
 * Posted on the EventBus once the user has logged out.
 */
public class OnLogoutSuccessEvent {
}
