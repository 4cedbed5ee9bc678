/*
 * Holds a list of DataBean entries, each with a context text and an ftime string.
 */
package hzy.app.networklibrary.bean;

import java.util.List;

/**
 * 物流查询结果
 */
public class WuliuInfoBean {

    /**
     * Stays null until set, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 物流节点
     */
    public static class DataBean {
        // 物流信息
        private String context;
        // 时间
        private String ftime;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getFtime() {
            return ftime;
        }

        public void setFtime(String ftime) {
            this.ftime = ftime;
        }
    }
}
