/*
 * Adds a single int isCare field and its accessors to BaseDataBean.
 */
package hzy.app.networklibrary.bean;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 直播间信息
 */
public class ZhiboRoomInfo extends BaseDataBean {

    private int isCare;

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }
}
