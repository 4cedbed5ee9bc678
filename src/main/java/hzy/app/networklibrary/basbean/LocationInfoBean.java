package hzy.app.networklibrary.basbean;

/**
 * 定位信息
 */
public class LocationInfoBean {

}
