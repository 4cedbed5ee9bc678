package hzy.app.networklibrary.bean;

/**
 * 背景音乐信息
 */
public class MusicListInfoBean {

}
