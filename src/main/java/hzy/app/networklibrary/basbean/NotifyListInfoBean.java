/*
 * Holds one notice item: an int id, a title, body content and a creation time. The time is kept as
 * a String, so any parsing, date sorting or formatting is left to the code that shows it.
 */
package hzy.app.networklibrary.basbean;

/**
 * 系统消息
 */
public class NotifyListInfoBean extends BaseDataBean {

    private int id;
    private String createTime;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
