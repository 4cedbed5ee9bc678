/*
 * Signals changed user data; its only payload is an eventType string, null unless set.
 */
package hzy.app.networklibrary.basbean;

/**
 * 用户信息有变化
 */
public class UpdateUserInfoEvent {

    private String eventType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
