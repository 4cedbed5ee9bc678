/*
 * Generic holder for the common response fields status, msg, data and total, where T is the type
 * of the data payload; each field is read and written only through its getter and setter.
 */
package hzy.app.networklibrary.base;

/**
 * 接口返回的公共结构 {status, msg, data, total}
 */
public class BaseResponse<T> {

    private int status;
    private String msg;
    private T data;
    private int total;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
