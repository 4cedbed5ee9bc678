/*
 * Carries the outcome of a WeChat payment: an int errCode, an int type and the extData string,
 * passed on unchanged for a listener to act on.
 */
package hzy.app.networklibrary.basbean;

/**
 * 微信支付结果
 */
public class WxPayEvent {

    private String extData;
    private int type;
    private int errCode;

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
