/*
 * A LitePal table row holding a user's id, avatar, nickname and int vipStatus, saved through a
 * saveOrUpdate keyed by userId.
 */
package hzy.app.networklibrary.db;

import android.text.TextUtils;

import org.litepal.crud.LitePalSupport;

/**
 * 用户信息
 */
public class PersonInfoLitePal extends LitePalSupport {

    // 用户id
    private String userId;
    // 头像
    private String headIcon;
    // 昵称
    private String nickname;
    // 会员状态
    private int vipStatus;

    /**
     * A null or empty userId returns false and saves nothing; otherwise matching rows are updated,
     * so saving through this method never adds a second row for the same userId.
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

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
