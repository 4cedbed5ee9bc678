/*
 * Holds one code string, read and set through its accessors.
 */
package hzy.app.networklibrary.bean;

/**
 * 手机号区号
 */
public class PhoneAbbrInfo {

    // 区号
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
