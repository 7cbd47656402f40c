package com.dangdang.reader.invitefriend.model.bean;

/**
 * Posted (sticky) on the EventBus when the app comes back to the foreground.
 */
public class OnAppBecomeForegroundEvent {
}
