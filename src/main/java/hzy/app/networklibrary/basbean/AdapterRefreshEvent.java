/*
 * Describes which list row to refresh and how. eventType, operateId and operateType are plain
 * values that the sender sets and the receiver reads. resultBean starts as a new ResultBean, so
 * getResultBean returns non-null unless setResultBean was given null.
 */
package hzy.app.networklibrary.basbean;

/**
 * 刷新列表中的某一条
 */
public class AdapterRefreshEvent {

    private String eventType;
    private int operateId;
    private int operateType;
    private ResultBean resultBean = new ResultBean();

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
