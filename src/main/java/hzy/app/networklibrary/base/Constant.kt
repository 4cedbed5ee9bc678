/*
 * Holds shared string keys and numeric type and status codes used across the app. Most members are
 * const, and their values are copied into callers at compile time. DIR_IMG, DIR_VOD, DIR_AUDIO,
 * KEFU_PHONE and the ZHIFU_TYPE values are ordinary properties, so reading any of them initialises
 * the Constant object.
 */
package hzy.app.networklibrary.base

object Constant {


    const val KEY_ACTION_TYPE = "action"
    const val KEY_ACTION_MESSAGE = "actionmessage"

    const val KEY_ACTION_MESSAGE_TYPE = "actionmessagetype"

    /**
     * A var, not a const: it can be replaced at runtime, and every reader sees the current value.
     */
    var KEFU_PHONE = "0000-00000000"
    const val ACTION_JPUSH = 0


    /**
     * 图片加载域名 OSS
     */
    const val URL_IMAGE_LOAD_OSS = "http"
    const val URL_WX_LOGO = "thirdwx.qlogo.cn"

    /**
     * 收藏类型 vod:2,人物:3,专题列表:4
     */
    const val COLLECT_TYPE_VOD = 2
    const val COLLECT_TYPE_PERSON = 3
    const val COLLECT_TYPE_TOPIC = 4
    const val COLLECT_TYPE_GOOD = 6
    const val COLLECT_TYPE_ADDRESS = 7


    const val COLLECT_TYPE_SHOP = 8


    /**
     * 点赞类型
     */
    const val LIKE_TYPE_VOD = 0
    const val LIKE_TYPE_COMMENT = 1


    /**
     * 图片、视频、音频存放路径
     */
    val DIR_IMG = "android/" + App.instance().packageName + "/image"
    /**
     * These paths, like DIR_IMG above, are built once when the Constant object is first
     * initialised, so App.instance() must already return the application by then. Each path is
     * relative and combines android/, the package name and a media folder.
     */
    val DIR_VOD = "android/" + App.instance().packageName + "/video"
    val DIR_AUDIO = "android/" + App.instance().packageName + "/audio"

    /**
     * 支付  0未  1 成功
     */
    const val PAY_STATUS_WEIZHIFU = 0
    const val PAY_STATUS_YIZHIFU = 1


    /**
     * 下载状态 0 未下载 1 下载中 2 失败 3 成功
     */
    const val DOWNLOAD_STATUS_WEIXIAZAI = 0
    const val DOWNLOAD_STATUS_XIAZAIZHONG = 1
    const val DOWNLOAD_STATUS_XIAZAISHIBAI = 2
    const val DOWNLOAD_STATUS_XIAZAICHENGGONG = 3

    /**
     * 分页处理类型
     */
    const val DEAL_TYPE_TO_NORMAL = 1
    /**
     * The paging codes start at 1, so 0 matches neither.
     */
    const val DEAL_TYPE_TO_FINISH_ALL = 2

    /**
     * banner类型 1主页banner 上面
     * 2主页中间位置
     */
    const val BANNER_TYPE_MAIN_TOP = 1
    const val BANNER_TYPE_MAIN_MIDDLE = 2
    const val BANNER_TYPE_TAOKE_TOP = 3
    /**
     * 管理后台商品类型 1 课程 2实物
     */
    const val GOOD_TYPE_KECHENG = 1
    const val GOOD_TYPE_SHIWU = 2


    //通知类型1系统公告:2订单通知3课程推荐
    const val NOTIFY_TYPE_XITONG = 1
    const val NOTIFY_TYPE_DINGDAN = 2
    const val NOTIFY_TYPE_KECHENG = 3

    //跳转类型1跳课程2活动3实物商品
    const val JUMP_TYPE_KECHENG = 1
    const val JUMP_TYPE_HUODONG = 2
    const val JUMP_TYPE_SHIWUSHANGPIN = 3

    //审核状态：0 审核中，1 通过，2 拒绝，10 完成
    const val SHENHE_STATUS_ZHONG = 0
    const val SHENHE_STATUS_TONGGUO = 1
    const val SHENHE_STATUS_JUJUE = 2
    /**
     * Completion uses 10 rather than 3, so these codes cannot be treated as a contiguous range.
     */
    const val SHENHE_STATUS_WANCHENG = 10


    //分类类型 0 商品
    const val KIND_TYPE_SHANGPIN_TYPE = 0


    //入口类型 2密码登录
    const val ENTRY_TYPE_LOGIN_BY_PWD = 2

    //入口类型 1登录
    const val ENTRY_TYPE_LOGIN_BY_CODE = 1

    //入口类型 3注册
    const val ENTRY_TYPE_REGISTER = 3


    //入口类型 4修改密码
    const val ENTRY_TYPE_UPDATE_PWD = 4

    //入口类型 5绑定手机号
    const val ENTRY_TYPE_BIND_PHONE = 5

    //入口类型  修改绑定手机号
    const val ENTRY_TYPE_BIND_PHONE_UPDATE = 6

    //入口类型  设置支付密码
    const val ENTRY_TYPE_SET_PAY_PWD = 7


    //支付类型  1微信 2支付宝 3余额
    var ZHIFU_TYPE_WX = 1
    /**
     * The payment codes are vars, so they can be reassigned at runtime. Unlike the const codes
     * above, readers see the new value without recompiling.
     */
    var ZHIFU_TYPE_ZFB = 2
    var ZHIFU_TYPE_YUE = 3
}
