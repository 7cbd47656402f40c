/*
 * Marker event posted on EventBus after a phone is bound; it carries no data.
 */
package com.dangdang.reader.personal.event;

public final class BindSuccessEvent {
}
