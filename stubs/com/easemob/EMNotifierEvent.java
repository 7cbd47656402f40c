// Stand-in for the Easemob chat SDK's EMNotifierEvent (chat service SDK, not served by Maven
// Central): an event handed to the registered EMEventListeners, with its data (a message, or a
// list of messages).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        /**
         * Only these two events exist here; the SDK also has events for command messages and for
         * delivery and read acknowledgements.
         */
        EventNewMessage, EventOfflineMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EMNotifierEvent{" + event + ", " + data + "}";
    }
}
