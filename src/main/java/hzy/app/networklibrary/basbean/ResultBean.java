/*
 * Gson-mapped result holding an int flag and a String count. Each field is filled from whichever
 * of several JSON keys the response uses, so one class reads differently shaped responses.
 */
package hzy.app.networklibrary.basbean;

import com.google.gson.annotations.SerializedName;

public class ResultBean  extends BaseDataBean{



    @SerializedName(value = "isCollect", alternate = {"isPraise", "isCare","result"})
    private int isCollect;
    @SerializedName(value = "collectNum", alternate = {"praiseNum", "no"})
    private String collectNum;


    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }
}
