package hzy.app.networklibrary.basbean;

/**
 * 刷新列表
 */
public class RefreshListEvent {

}
