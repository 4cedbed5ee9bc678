/*
 * Carries one photo-pick result: the photo path string, an int requestCode and an eventType string
 * that a receiver can compare against its own values to tell whether the result is meant for it.
 */
package hzy.app.networklibrary.basbean;

/**
 * 图片选择完成
 */
public class PhotoSelectEvent {

    private String eventType;
    private int requestCode;
    private String photo;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
