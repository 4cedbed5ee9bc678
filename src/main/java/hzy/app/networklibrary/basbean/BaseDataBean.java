package hzy.app.networklibrary.basbean;

/**
 * 数据实体基类，请求工具的泛型接收它的子类
 */
public class BaseDataBean {

    // 是否选中
    private boolean isSelectBase;

    public boolean isSelectBase() {
        return isSelectBase;
    }

    /**
     * Same flag as isSelectBase(), for callers that read it as selectBase.
     */
    public boolean getSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }
}
