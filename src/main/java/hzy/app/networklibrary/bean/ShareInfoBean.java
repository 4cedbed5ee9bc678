/*
 * Adds seven string fields for shared content to BaseDataBean: a share URL, title, description,
 * goods cover URL, nickname, avatar and recode. Each field is reached only through its getter and
 * setter, and the class has no other logic.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 分享信息
 */
public class ShareInfoBean extends BaseDataBean {

    /**
     * All fields stay null until set, so code that reads them for display must allow for null.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String goodsCoverUrl;
    private String shareNickname;
    private String shareAvatar;
    private String recode;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getGoodsCoverUrl() {
        return goodsCoverUrl;
    }

    public void setGoodsCoverUrl(String goodsCoverUrl) {
        this.goodsCoverUrl = goodsCoverUrl;
    }

    public String getShareNickname() {
        return shareNickname;
    }

    public void setShareNickname(String shareNickname) {
        this.shareNickname = shareNickname;
    }

    public String getShareAvatar() {
        return shareAvatar;
    }

    public void setShareAvatar(String shareAvatar) {
        this.shareAvatar = shareAvatar;
    }

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }
}
