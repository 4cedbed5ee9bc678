/*
 * An event that carries only an eventType string, which receivers can match on.
 */
package hzy.app.networklibrary.basbean;

/**
 * 点击了文本中的链接
 */
public class ClickLinkTextViewEvent {

    private String eventType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
