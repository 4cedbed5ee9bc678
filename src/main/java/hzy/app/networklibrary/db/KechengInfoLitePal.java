/*
 * Stores one course chapter per user as a LitePal row, holding course fields, parent-chapter
 * fields, chapter fields, a user id and a creation time in milliseconds. Two fields are marked
 * ignore and live only in memory: a selection flag and a list of further records of this same
 * type. `saveOrUpdate` writes only when all four ids are set, and matches existing rows on those
 * four ids. The rest of the class is plain getters and setters.
 */
package hzy.app.networklibrary.db;

import android.text.TextUtils;

import java.util.ArrayList;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 课程信息
 */
public class KechengInfoLitePal extends LitePalSupport {

    // 课程id
    private String kechengId;
    // 课程标题
    private String kechengTitle;
    // 课程简介
    private String kechengConent;
    // 课程url
    private String kechengUrl;
    // 课程数据
    private String kechengJson;
    /**
     * Unlike the commented fields around it, this one has no label, but it is still a stored
     * column, because only fields marked ignore are left out of the table.
     */
    private String kechengCoverUrl;
    // 课程章节id
    private String zhangjieParentId;
    // 课程章节标题
    private String zhangjieParentTitle;
    // 课程章节简介
    private String zhangjieParentConent;
    // 课程章节url
    private String zhangjieParentUrl;
    // 课程章节数据
    private String zhangjieParentJson;
    // 课程章节id
    private String zhangjieId;
    // 课程章节标题
    private String zhangjieTitle;
    // 课程章节简介
    private String zhangjieConent;
    // 课程章节url
    private String zhangjieUrl;
    // 课程章节数据
    private String zhangjieJson;
    // 存入时间
    private long createTime = System.currentTimeMillis();
    // 用户id
    private String userId;
    // 是否选中
    @Column(ignore = true)
    private boolean isSelect;
    /**
     * Ignored by LitePal, so the list is never written and is null after a load until
     * `getZhangjieList` creates it.
     */
    @Column(ignore = true)
    private ArrayList<KechengInfoLitePal> zhangjieList;

    /**
     * The row key is the course id, parent chapter id, chapter id and user id together. If any of
     * the four is null or empty, nothing is written and false is returned. So the same chapter
     * saved for users "u1" and "u2" gives two rows, while saving it twice for "u1" updates one
     * row.
     */
    public boolean saveOrUpdate() {
        if (TextUtils.isEmpty(kechengId)) {
            return false;
        }
        if (TextUtils.isEmpty(zhangjieParentId)) {
            return false;
        }
        if (TextUtils.isEmpty(zhangjieId)) {
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return super.saveOrUpdate("kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?",
                kechengId,
                zhangjieParentId,
                zhangjieId,
                userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Never returns null: a missing list is replaced by an empty one, and that same instance is
     * returned on later calls. Items added to it therefore stay on this object.
     * `setZhangjieList(null)` just makes the next call create a fresh empty list.
     */
    public ArrayList<KechengInfoLitePal> getZhangjieList() {
        if (zhangjieList == null) {
            zhangjieList = new ArrayList<>();
        }
        return zhangjieList;
    }

    public void setZhangjieList(ArrayList<KechengInfoLitePal> zhangjieList) {
        this.zhangjieList = zhangjieList;
    }

    public String getKechengCoverUrl() {
        return kechengCoverUrl;
    }

    public void setKechengCoverUrl(String kechengCoverUrl) {
        this.kechengCoverUrl = kechengCoverUrl;
    }

    /**
     * Backed by an ignored field, so the flag is not stored and reads false on any freshly loaded
     * record.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getKechengId() {
        return kechengId;
    }

    public void setKechengId(String kechengId) {
        this.kechengId = kechengId;
    }

    public String getKechengTitle() {
        return kechengTitle;
    }

    public void setKechengTitle(String kechengTitle) {
        this.kechengTitle = kechengTitle;
    }

    public String getKechengConent() {
        return kechengConent;
    }

    public void setKechengConent(String kechengConent) {
        this.kechengConent = kechengConent;
    }

    public String getKechengUrl() {
        return kechengUrl;
    }

    public void setKechengUrl(String kechengUrl) {
        this.kechengUrl = kechengUrl;
    }

    public String getKechengJson() {
        return kechengJson;
    }

    public void setKechengJson(String kechengJson) {
        this.kechengJson = kechengJson;
    }

    public String getZhangjieId() {
        return zhangjieId;
    }

    public void setZhangjieId(String zhangjieId) {
        this.zhangjieId = zhangjieId;
    }

    public String getZhangjieTitle() {
        return zhangjieTitle;
    }

    public void setZhangjieTitle(String zhangjieTitle) {
        this.zhangjieTitle = zhangjieTitle;
    }

    public String getZhangjieConent() {
        return zhangjieConent;
    }

    public void setZhangjieConent(String zhangjieConent) {
        this.zhangjieConent = zhangjieConent;
    }

    public String getZhangjieUrl() {
        return zhangjieUrl;
    }

    public void setZhangjieUrl(String zhangjieUrl) {
        this.zhangjieUrl = zhangjieUrl;
    }

    public String getZhangjieJson() {
        return zhangjieJson;
    }

    public void setZhangjieJson(String zhangjieJson) {
        this.zhangjieJson = zhangjieJson;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getZhangjieParentId() {
        return zhangjieParentId;
    }

    public void setZhangjieParentId(String zhangjieParentId) {
        this.zhangjieParentId = zhangjieParentId;
    }

    public String getZhangjieParentTitle() {
        return zhangjieParentTitle;
    }

    public void setZhangjieParentTitle(String zhangjieParentTitle) {
        this.zhangjieParentTitle = zhangjieParentTitle;
    }

    public String getZhangjieParentConent() {
        return zhangjieParentConent;
    }

    public void setZhangjieParentConent(String zhangjieParentConent) {
        this.zhangjieParentConent = zhangjieParentConent;
    }

    public String getZhangjieParentUrl() {
        return zhangjieParentUrl;
    }

    public void setZhangjieParentUrl(String zhangjieParentUrl) {
        this.zhangjieParentUrl = zhangjieParentUrl;
    }

    public String getZhangjieParentJson() {
        return zhangjieParentJson;
    }

    public void setZhangjieParentJson(String zhangjieParentJson) {
        this.zhangjieParentJson = zhangjieParentJson;
    }
}
