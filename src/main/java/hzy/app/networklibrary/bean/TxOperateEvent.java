/*
 * Event object carrying an operation code from the TYPE_ constants, 1 to 7, plus optional
 * payloads: selected music info, a hosting activity and a photo path. The code ties no payload to
 * any operation code. Each field is set and read independently through its accessors.
 */
package hzy.app.networklibrary.bean;

import androidx.fragment.app.FragmentActivity;

public class TxOperateEvent {
    /**
     * 视频协议同意是 改变文本
     */
    public static final int TYPE_SHIPIN_XIEYI_TEXT = 1;
    /**
     * 拍照发布 图片列表数据
     */
    public static final int TYPE_RECORD_PHOTO_LIST= 2;
    /**
     * 拍照发布 直播指南 选中视频类型
     */
    public static final int TYPE_RECORD_ZHIBO_SELECT= 3;

    /**
     *底部导航tab 回滚 开始录制
     */
    public static final int TYPE_RECORD_TAB_ROLL_BACK= 4;

    /**
     * 音乐选择界面 选中音乐数据
     */
    private MusicListInfoBean musicInfo;

    /**
     * 拍照界面 在选择音乐及操作 返回操作
     */
    public static final int TYPE_RECORD_MUSIC_INFO = 5;
    /**
     * 视频录制界面发布视频
     */
    public static final int TYPE_RECORD_VIDEO_LIST = 6;
    /**
     * 选择图片界面点击了发布
     */
    public static final int TYPE_RECORD_FABU_PHOTO = 7;
    /**
     * 操作类型
     */
    private int operateType;
    /**
     * This is a strong reference, so the activity stays reachable for as long as this event is.
     */
    private FragmentActivity activity;

    /**
     * 图片路径
     */
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public MusicListInfoBean getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicListInfoBean musicInfo) {
        this.musicInfo = musicInfo;
    }



    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public int getOperateType() {
        return operateType;
    }

    /**
     * There is no range check; the default 0 matches no TYPE_ constant.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
