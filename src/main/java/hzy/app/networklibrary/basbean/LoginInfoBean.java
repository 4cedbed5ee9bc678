/*
 * Carries a login response: a token string, the int user id and the phone number, each held in a
 * plain field with a getter and setter and no checks or defaults.
 */
package hzy.app.networklibrary.basbean;

/**
 * 登录结果
 */
public class LoginInfoBean extends BaseDataBean {

    private String token;
    private int userId;
    private String phone;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
