/*
 * A LitePal table row for an account, keyed by userId, with phone, nickname, avatar and a creation
 * time taken when the object is constructed. saveOrUpdate writes the row only when userId is set.
 */
package hzy.app.networklibrary.db;

import android.text.TextUtils;

import org.litepal.crud.LitePalSupport;

/**
 * 登录过的账号
 */
public class LoginInfoLitePal extends LitePalSupport {

    // 用户id
    private String userId;
    // 手机号
    private String phone;
    // 昵称
    private String nickname;
    // 头像
    private String headIcon;
    // 存入时间
    private long createTime = System.currentTimeMillis();

    /**
     * Returns false without touching the database if userId is null or empty; otherwise LitePal
     * updates the rows whose userId matches, or inserts one if none match.
     */
    public boolean saveOrUpdate() {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return super.saveOrUpdate("userId=?", userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
