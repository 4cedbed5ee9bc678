/*
 * Wraps one page of results of any item type, together with its page number and a last-page flag.
 * Unlike the list getters of Area and DataInfoBean, getList returns null when no list was set.
 */
package hzy.app.networklibrary.basbean;

import java.util.List;

/**
 * 分页数据
 */
public class BasePageInfoBean<T> {

    // 当前页
    private int pageNum;
    // 是否最后一页
    private boolean isLastPage;
    private List<T> list;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
