/*
 * Describes one share or action entry by its label text, an image resource id and an int type
 * taken from the TYPE_ constants. Those constants cover every value from 1 to 30, once each. The
 * class only stores these three values through plain getters and setters.
 */
package hzy.app.networklibrary.basbean;

/**
 * 分享功能实体类
 */
public class ShareBean {

    /**
     * Value 3 is declared before 1 and 2; the constants are tied together by their numbers, not by
     * the order they are declared in.
     */
    public static final int TYPE_WEIXINHAOYOU = 3;
    /**
     * 分享给朋友
     */
    public static final int TYPE_HAOYOU = 1;
    /**
     * 分享给朋友圈
     */
    public static final int TYPE_PENGYOUQUAN = 2;
    /**
     * 分享给QQ
     */
    public static final int TYPE_QQ = 4;
    /**
     * 分享给QQ空间
     */
    public static final int TYPE_QQ_ZONE = 5;
    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 6;
    public static final int TYPE_SHOUCANG = 7;
    public static final int TYPE_COPY_URL = 8;
    public static final int TYPE_ZHUANFA = 9;
    public static final int TYPE_BUGANXINGQU = 10;
    public static final int TYPE_FASIXIN = 11;
    public static final int TYPE_JUBAO = 12;
    public static final int TYPE_LAHEI = 13;
    public static final int TYPE_DELETE = 14;
    public static final int TYPE_ZHIDING = 15;
    public static final int TYPE_CARE = 16;
    public static final int TYPE_SAVE = 17;
    public static final int TYPE_SHANGREMEN = 18;
    public static final int TYPE_FAMANGHE = 19;
    public static final int TYPE_ZENGMANGHE = 20;
    public static final int TYPE_SHANGJINLI = 21;
    public static final int TYPE_ZHIBO_QINGPING = 22;
    public static final int TYPE_ZHIBO_TUICHU = 23;
    public static final int TYPE_SHARE_INS = 24;
    public static final int TYPE_SHARE_DUANXIN = 25;
    public static final int TYPE_SHARE_NAVER = 26;
    public static final int TYPE_SHARE_TALK = 27;
    public static final int TYPE_SHARE_FACEBOOK = 28;
    public static final int TYPE_SHENGCHENG_SHARE_PHOTO = 29;
    public static final int TYPE_SHARE_GOOGLE = 30;
    private String text;
    /**
     * Stays 0 until setImgResource is called.
     */
    private int imgResource;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to 0, which no TYPE_ constant uses, so getType on an unset bean returns a value
     * outside the listed range.
     */
    private int type;
}
