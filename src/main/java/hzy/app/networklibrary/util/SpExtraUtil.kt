/*
 * Keeps login details, user profile fields, location text, payout details, feature switches and
 * one-time flags as key-value pairs in a single app-private SharedPreferences file. Paired Context
 * extension functions each read or write one fixed key. Every function except getFirstMainGuideApp
 * goes through sharedPreferences(), so they all share one store and one in-memory copy per
 * process. Setters save with apply(). When a key is missing, getters return a fixed default: ""
 * for strings, 0 for most ints, and false or true for flags depending on the setting. Doubles are
 * kept as Floats, and the first-time setters write only false, so those flags move from their true
 * default to false.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Every accessor resolves the same file, named "data" and private to the app, so a value written
 * through one Context (an activity or the application) is read back through any other. The
 * platform returns one shared instance per file name within a process, so calling this repeatedly
 * does not reopen the file.
 */
fun Context.sharedPreferences(): SharedPreferences {
    return this.getSharedPreferences("data", Context.MODE_PRIVATE)
}

// 记住密码
fun Context.setRemeberPwd(flag: Boolean) {
    // apply() updates the in-memory map at once and writes to disk in the background. A getter
    // called right afterwards therefore sees the new value before the write finishes, and the same
    // holds for every setter below.
    sharedPreferences().edit().putBoolean("setRemeberPwd", flag).apply()
}

/**
 * Returns false until setRemeberPwd has stored a value, so a fresh install starts with the option
 * off.
 */
fun Context.getRemeberPwd(): Boolean {
    return sharedPreferences().getBoolean("setRemeberPwd", false)
}

// 上次账号
fun Context.setLastAccount(value: String) {
    sharedPreferences().edit().putString("setLastAccount", value).apply()
}

fun Context.getLastAccount(): String {
    // getString is declared as possibly returning null, hence the elvis fallback. A missing key
    // already yields the default "", so this and every other String getter hands back a non-null
    // String, and callers must treat "" as nothing saved.
    return sharedPreferences().getString("setLastAccount", "") ?: ""
}

// 上次登录密码
fun Context.setLastPwd(value: String) {
    sharedPreferences().edit().putString("setLastPwd", value).apply()
}

fun Context.getLastPwd(): String {
    return sharedPreferences().getString("setLastPwd", "") ?: ""
}

// 是否使用本地服务器
fun Context.setHttpUrlLocal(isLocal: Boolean) {
    sharedPreferences().edit().putBoolean("setHttpUrlLocal", isLocal).apply()
}

/**
 * Defaults to false, so the local choice takes effect only after setHttpUrlLocal(true) has been
 * stored.
 */
fun Context.getHttpUrlLocal(): Boolean {
    return sharedPreferences().getBoolean("setHttpUrlLocal", false)
}

// 拒绝权限的时间
fun Context.getJujueQuxianTime(): Long {
    // Reads the same key that setJujueQuxianTime writes, so a rename must change both together.
    // Returns 0L when nothing was stored, so a caller subtracting it from a current time gets that
    // whole time back as the gap. Each key must keep one type, because reading a stored Long with
    // getInt throws ClassCastException.
    return sharedPreferences().getLong("getJujueQuxianTime", 0L)
}

fun Context.setJujueQuxianTime(time: Long) {
    sharedPreferences().edit().putLong("getJujueQuxianTime", time).apply()
}

// 拒绝定位权限的时间
fun Context.getJujueQuxianTimeLocation(): Long {
    // Uses a key separate from getJujueQuxianTime, so the two times are tracked independently and
    // writing one leaves the other unchanged.
    return sharedPreferences().getLong("getJujueQuxianTimeLocation", 0L)
}

fun Context.setJujueQuxianTimeLocation(time: Long) {
    sharedPreferences().edit().putLong("getJujueQuxianTimeLocation", time).apply()
}

// 手机唯一标识IMEI
fun Context.setPhoneIMEI(value: String) {
    // Stored under "getPhoneIMEI", the same key that getPhoneIMEI reads. Reads return "" until
    // this has been called.
    sharedPreferences().edit().putString("getPhoneIMEI", value).apply()
}

fun Context.getPhoneIMEI(): String {
    return sharedPreferences().getString("getPhoneIMEI", "") ?: ""
}

// 闪屏页URL
fun Context.setSplashUrl(value: String) {
    sharedPreferences().edit().putString("setSplashUrl", value).apply()
}

fun Context.getSplashUrl(): String {
    return sharedPreferences().getString("setSplashUrl", "") ?: ""
}

// 闪屏页网页URL
fun Context.setSplashSkipHtml(value: String) {
    sharedPreferences().edit().putString("setSplashSkipHtml", value).apply()
}

fun Context.getSplashSkipHtml(): String {
    return sharedPreferences().getString("setSplashSkipHtml", "") ?: ""
}

// 免打扰群id
fun Context.setGroupIdMiandarao(groupId: String) {
    sharedPreferences().edit().putString("setGroupIdMiandarao", groupId).apply()
}

fun Context.getGroupMiandarao(): String {
    return sharedPreferences().getString("setGroupIdMiandarao", "") ?: ""
}

// 是否第一次登陆app
fun Context.setFirstApp() {
    // Writes false rather than true, because the stored flag means "still first". After one call,
    // getFirstApp returns false, and nothing in this file writes true back.
    sharedPreferences().edit().putBoolean("firstApp", false).apply()
}

/**
 * Defaults to true when the key is absent, so true means setFirstApp has not yet run against this
 * file.
 */
fun Context.getFirstApp(): Boolean {
    return sharedPreferences().getBoolean("firstApp", true)
}

// 是否第一次恢复app
fun Context.setFirstResumeApp() {
    // Follows the same one-way pattern as setFirstApp but with its own key, so the two first-time
    // states are cleared independently.
    sharedPreferences().edit().putBoolean("setFirstResumeApp", false).apply()
}

fun Context.getFirstResumeApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstResumeApp", true)
}

// 主页引导，读取时始终返回false
fun Context.getFirstMainGuideApp(): Boolean {
    return false
}

/**
 * Writes false under its own key, in the same one-way pattern as the other first-time setters.
 */
fun Context.setFirstMainGuideApp() {
    sharedPreferences().edit().putBoolean("setFirstMainGuideApp", false).apply()
}

// 是否显示过导航页
fun Context.setFirstGuideApp() {
    // One-way flag: getFirstGuideApp reports true until this has run once, then false.
    sharedPreferences().edit().putBoolean("setFirstGuideApp", false).apply()
}

fun Context.getFirstGuideApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstGuideApp", true)
}

// 是否显示过供约页
fun Context.setFirstGongyueApp() {
    // Same one-way flag as setFirstGuideApp but with its own key, so marking one page as shown
    // does not mark the other.
    sharedPreferences().edit().putBoolean("setFirstGongyueApp", false).apply()
}

fun Context.getFirstGongyueApp(): Boolean {
    return sharedPreferences().getBoolean("setFirstGongyueApp", true)
}

// 非wifi是否可播放
fun Context.setPlayNoWifi(noWifiPlay: Boolean) {
    sharedPreferences().edit().putBoolean("setPlayNoWifi", noWifiPlay).apply()
}

/**
 * setPlayNoWifi and setPlayIsWifi write separate keys, so each keeps its own value. Both read
 * false until set.
 */
fun Context.getPlayNoWifi(): Boolean {
    return sharedPreferences().getBoolean("setPlayNoWifi", false)
}

// 是否在wifi下播放
fun Context.setPlayIsWifi(isWifiPlay: Boolean) {
    sharedPreferences().edit().putBoolean("setPlayIsWifi", isWifiPlay).apply()
}

fun Context.getPlayIsWifi(): Boolean {
    return sharedPreferences().getBoolean("setPlayIsWifi", false)
}

// app信息接受通知
fun Context.setMessageNotify(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setMessageNotify", messageNotify).apply()
}

fun Context.getMessageNotify(): Boolean {
    // Defaults to true, so notifications count as on for a user who never changed the setting. The
    // Yuyinbobao, Zhendongtixing and Qidongdaohang getters below use the same true default.
    return sharedPreferences().getBoolean("setMessageNotify", true)
}

// APP 语音播报开关
fun Context.setYuyinbobao(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setYuyinbobao", messageNotify).apply()
}

fun Context.getYuyinbobao(): Boolean {
    return sharedPreferences().getBoolean("setYuyinbobao", true)
}

// APP 震动提醒开关
fun Context.setZhendongtixing(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setZhendongtixing", messageNotify).apply()
}

fun Context.getZhendongtixing(): Boolean {
    return sharedPreferences().getBoolean("setZhendongtixing", true)
}

// APP 启动导航开关
fun Context.setQidongdaohang(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setQidongdaohang", messageNotify).apply()
}

fun Context.getQidongdaohang(): Boolean {
    return sharedPreferences().getBoolean("setQidongdaohang", true)
}

/**
 * Stored as a plain Int. getVipStatus returns 0 until something is written, so 0 also stands for
 * never set.
 */
fun Context.setVipStatus(value: Int) {
    sharedPreferences().edit().putInt("setVipStatus", value).apply()
}

fun Context.getVipStatus(): Int {
    return sharedPreferences().getInt("setVipStatus", 0)
}

// 用户等级
fun Context.setUserLevel(value: Int) {
    sharedPreferences().edit().putInt("setUserLevel", value).apply()
}

fun Context.getUserLevel(): Int {
    return sharedPreferences().getInt("setUserLevel", 0)
}

// 认证状态
fun Context.setRenzhengStatus(value: Int) {
    sharedPreferences().edit().putInt("setRenzhengStatus", value).apply()
}

fun Context.getRenzhengStatus(): Int {
    return sharedPreferences().getInt("setRenzhengStatus", 0)
}

// 是否管理员
fun Context.setIsAdmin(value: Int) {
    sharedPreferences().edit().putInt("setIsAdmin", value).apply()
}

fun Context.getIsAdmin(): Int {
    return sharedPreferences().getInt("setIsAdmin", 0)
}

// 公司id，默认-1
fun Context.setCompanyId(value: Int) {
    sharedPreferences().edit().putInt("setCompanyId", value).apply()
}

fun Context.getCompanyId(): Int {
    // Defaults to -1 rather than the 0 used by most Int getters here, so callers can tell a
    // missing company from a stored id of 0.
    return sharedPreferences().getInt("setCompanyId", -1)
}

fun Context.setKeyBoardHeight(value: Int) {
    sharedPreferences().edit().putInt("keyboardHeight", value).apply()
}

fun Context.getKeyBoardHeight(): Int {
    // Returns 802 when no height has been saved. Any stored value, including 0, replaces it.
    return sharedPreferences().getInt("keyboardHeight", 802)
}

// 余额
fun Context.setBalance(value: Double) {
    // SharedPreferences has no Double type, so the value is narrowed to Float, which keeps about 7
    // significant digits. For example, 0.1 is stored as 0.1f and read back by getBalance as
    // 0.10000000149011612. The key is spelled "setBanlance", and getBalance must match it.
    sharedPreferences().edit().putFloat("setBanlance", value.toFloat()).apply()
}

fun Context.getBalance(): Double {
    // Widens the stored Float back to Double. Widening adds no precision, so the result equals the
    // Float value, not the Double originally passed in.
    return sharedPreferences().getFloat("setBanlance", 0f).toDouble()
}

// 经度
fun Context.setLongitude(longitude: Double) {
    // Also narrowed to Float. A coordinate near 116.4 keeps roughly five decimal places, so finer
    // differences are lost between setLongitude and getLongitude.
    sharedPreferences().edit().putFloat("setLongitude", longitude.toFloat()).apply()
}

fun Context.getLongitude(): Double {
    // Returns 0.0 when nothing was saved. Since 0.0 is also a valid coordinate, that value alone
    // cannot tell an unset longitude from a stored one.
    return sharedPreferences().getFloat("setLongitude", 0f).toDouble()
}

// 纬度
fun Context.setLatitude(latitude: Double) {
    // Uses the same Float narrowing as setLongitude. Each coordinate has its own key, so a reader
    // running between the two setter calls sees one new value and one old one.
    sharedPreferences().edit().putFloat("setLatitude", latitude.toFloat()).apply()
}

fun Context.getLatitude(): Double {
    return sharedPreferences().getFloat("setLatitude", 0f).toDouble()
}

// 用户token
fun Context.setToken(value: String) {
    // Stored as given, with no trimming or checks. An empty string read back by getToken looks the
    // same as no token at all.
    sharedPreferences().edit().putString("setToken", value).apply()
}

fun Context.getToken(): String {
    return sharedPreferences().getString("setToken", "") ?: ""
}

// APP版本号
fun Context.setVersionApp(value: String) {
    sharedPreferences().edit().putString("setVersionApp", value).apply()
}

fun Context.getVersionApp(): String {
    return sharedPreferences().getString("setVersionApp", "") ?: ""
}

// 最后一次用户输入的手机号
fun Context.setInputPhone(value: String) {
    sharedPreferences().edit().putString("setInputPhone", value).apply()
}

fun Context.getInputPhone(): String {
    return sharedPreferences().getString("setInputPhone", "") ?: ""
}

// 是否切换过账号
fun Context.setIsQiehuanZhanghao(value: Boolean) {
    // Defaults to false, so false covers both never switched and explicitly stored false.
    sharedPreferences().edit().putBoolean("setIsQiehuanZhanghao", value).apply()
}

fun Context.getIsQiehuanZhanghao(): Boolean {
    return sharedPreferences().getBoolean("setIsQiehuanZhanghao", false)
}

// 用户账户
fun Context.setUserAccount(value: String) {
    sharedPreferences().edit().putString("setUserAccount", value).apply()
}

fun Context.getUserAccount(): String {
    return sharedPreferences().getString("setUserAccount", "") ?: ""
}

// 订单id
fun Context.setOrderId(value: String) {
    sharedPreferences().edit().putString("setOrderId", value).apply()
}

fun Context.getOrderId(): String {
    return sharedPreferences().getString("setOrderId", "") ?: ""
}

// 用户名
fun Context.setName(value: String) {
    sharedPreferences().edit().putString("setName", value).apply()
}

fun Context.getName(): String {
    return sharedPreferences().getString("setName", "") ?: ""
}

// 用户邀请码
fun Context.setInviteCode(value: String) {
    sharedPreferences().edit().putString("setInviteCode", value).apply()
}

fun Context.getInviteCode(): String {
    return sharedPreferences().getString("setInviteCode", "") ?: ""
}

// app编号
fun Context.setAppNo(value: String) {
    sharedPreferences().edit().putString("setAppNo", value).apply()
}

fun Context.getAppNo(): String {
    return sharedPreferences().getString("setAppNo", "") ?: ""
}

// 用户微信号
fun Context.setWxNo(value: String) {
    sharedPreferences().edit().putString("setWxNo", value).apply()
}

fun Context.getWxNo(): String {
    return sharedPreferences().getString("setWxNo", "") ?: ""
}

// 支付密码
fun Context.setPayPassword(value: String) {
    sharedPreferences().edit().putString("setPayPassword", value).apply()
}

fun Context.getPayPassword(): String {
    return sharedPreferences().getString("setPayPassword", "") ?: ""
}

// APP打开日期
fun Context.setAppOpenDate(value: String) {
    sharedPreferences().edit().putString("setAppOpenDate", value).apply()
}

fun Context.getAppOpenDate(): String {
    return sharedPreferences().getString("setAppOpenDate", "") ?: ""
}

// APP打开的地址
fun Context.setUrl(value: String) {
    sharedPreferences().edit().putString("setUrl", value).apply()
}

fun Context.getUrl(): String {
    return sharedPreferences().getString("setUrl", "") ?: ""
}

// APP最后一次打开的地址
fun Context.setLastUrl(value: String) {
    sharedPreferences().edit().putString("setLastUrl", value).apply()
}

fun Context.getLastUrl(): String {
    return sharedPreferences().getString("setLastUrl", "") ?: ""
}

// 电话
fun Context.setPhone(value: String) {
    sharedPreferences().edit().putString("setPhone", value).apply()
}

fun Context.getPhone(): String {
    return sharedPreferences().getString("setPhone", "") ?: ""
}

// 国家
fun Context.setCountry(value: String) {
    sharedPreferences().edit().putString("setCountry", value).apply()
}

fun Context.getCountry(): String {
    return sharedPreferences().getString("setCountry", "") ?: ""
}

// 省份
fun Context.setProvince(value: String) {
    sharedPreferences().edit().putString("setProvince", value).apply()
}

fun Context.getProvince(): String {
    return sharedPreferences().getString("setProvince", "") ?: ""
}

// 城市
fun Context.setCity(value: String) {
    sharedPreferences().edit().putString("setCity", value).apply()
}

fun Context.getCity(): String {
    return sharedPreferences().getString("setCity", "") ?: ""
}

// 辖区
fun Context.setDistrict(value: String) {
    sharedPreferences().edit().putString("setDistrict", value).apply()
}

fun Context.getDistrict(): String {
    return sharedPreferences().getString("setDistrict", "") ?: ""
}

// 自动定位国家
fun Context.setCountryLocation(value: String) {
    sharedPreferences().edit().putString("setCountryLocation", value).apply()
}

fun Context.getCountryLocation(): String {
    return sharedPreferences().getString("setCountryLocation", "") ?: ""
}

// 自动定位省份
fun Context.setProvinceLocation(value: String) {
    sharedPreferences().edit().putString("setProvinceLocation", value).apply()
}

fun Context.getProvinceLocation(): String {
    return sharedPreferences().getString("setProvinceLocation", "") ?: ""
}

// 自动定位城市
fun Context.setCityLocation(value: String) {
    sharedPreferences().edit().putString("setCityLocation", value).apply()
}

fun Context.getCityLocation(): String {
    return sharedPreferences().getString("setCityLocation", "") ?: ""
}

// 自动定位辖区
fun Context.setDistrictLocation(value: String) {
    sharedPreferences().edit().putString("setDistrictLocation", value).apply()
}

fun Context.getDistrictLocation(): String {
    return sharedPreferences().getString("setDistrictLocation", "") ?: ""
}

// 定位描述
fun Context.setLocationDesc(value: String) {
    sharedPreferences().edit().putString("setLocationDesc", value).apply()
}

fun Context.getLocationDesc(): String {
    return sharedPreferences().getString("setLocationDesc", "") ?: ""
}

// 定位地址
fun Context.setLocationPoiName(value: String) {
    sharedPreferences().edit().putString("setLocationPoiName", value).apply()
}

fun Context.getLocationPoiName(): String {
    return sharedPreferences().getString("setLocationPoiName", "") ?: ""
}

// 定位信息json字符串
fun Context.setLocationJsonStr(value: String) {
    sharedPreferences().edit().putString("setLocationJsonStr", value).apply()
}

fun Context.getLocationJsonStr(): String {
    return sharedPreferences().getString("setLocationJsonStr", "") ?: ""
}

// 用户信息json字符串
fun Context.setUserInfoJsonStr(value: String) {
    // Holds the JSON text as an opaque String that nothing here parses or checks. Callers must
    // encode before storing and decode after getUserInfoJsonStr.
    sharedPreferences().edit().putString("setUserInfoJsonStr", value).apply()
}

fun Context.getUserInfoJsonStr(): String {
    return sharedPreferences().getString("setUserInfoJsonStr", "") ?: ""
}

// 用户id
fun Context.setUserId(value: Int) {
    // Written under the key "setId", not "setUserId". getUserId reads the same key, and any code
    // reading this file by key must use "setId".
    sharedPreferences().edit().putInt("setId", value).apply()
}

fun Context.getUserId(): Int {
    // Returns 0 when no id is stored, so callers see 0 before any setUserId call.
    return sharedPreferences().getInt("setId", 0)
}

// 商家id
fun Context.setShopId(value: Int) {
    // Uses its own key, so changing the stored user id leaves the shop id unchanged.
    sharedPreferences().edit().putInt("setShopId", value).apply()
}

fun Context.getShopId(): Int {
    return sharedPreferences().getInt("setShopId", 0)
}

// 是否有基本信息
fun Context.setHasBaseInfo(value: Int) {
    sharedPreferences().edit().putInt("setHasBaseInfo", value).apply()
}

fun Context.getHasBaseInfo(): Int {
    return sharedPreferences().getInt("setHasBaseInfo", 0)
}

// 绑定支付宝
fun Context.setBindZfbAccount(value: String) {
    sharedPreferences().edit().putString("setBindZfbAccount", value).apply()
}

fun Context.getBindZfbAccount(): String {
    return sharedPreferences().getString("setBindZfbAccount", "") ?: ""
}

// 绑定支付宝昵称
fun Context.setBindZfbName(value: String) {
    sharedPreferences().edit().putString("setBindZfbName", value).apply()
}

fun Context.getBindZfbName(): String {
    return sharedPreferences().getString("setBindZfbName", "") ?: ""
}

// 记住支付宝
fun Context.setRemeberZfb(flag: Boolean) {
    sharedPreferences().edit().putBoolean("setRemeberZfb", flag).apply()
}

fun Context.getRemeberZfb(): Boolean {
    // Unlike getRemeberPwd, this defaults to true, so the option reads as on until
    // setRemeberZfb(false) is stored.
    return sharedPreferences().getBoolean("setRemeberZfb", true)
}

// 绑定微信昵称
fun Context.setBindWxName(value: String) {
    sharedPreferences().edit().putString("setBindWxName", value).apply()
}

fun Context.getBindWxName(): String {
    return sharedPreferences().getString("setBindWxName", "") ?: ""
}

// 绑定微信账号
fun Context.setBindWxAccount(value: String) {
    sharedPreferences().edit().putString("setBindWxAccount", value).apply()
}

fun Context.getBindWxAccount(): String {
    return sharedPreferences().getString("setBindWxAccount", "") ?: ""
}

// 绑定微信OPENID
fun Context.setBindWxOpenId(value: String) {
    sharedPreferences().edit().putString("setBindWxOpenId", value).apply()
}

fun Context.getBindWxOpenId(): String {
    return sharedPreferences().getString("setBindWxOpenId", "") ?: ""
}

/**
 * The four Tixian setters each write a separate String key and none depends on another, so
 * updating one leaves the others as they were.
 */
fun Context.setTixianName(value: String) {
    sharedPreferences().edit().putString("setTixianName", value).apply()
}

fun Context.getTixianName(): String {
    return sharedPreferences().getString("setTixianName", "") ?: ""
}

fun Context.setTixianKahao(value: String) {
    sharedPreferences().edit().putString("setTixianKahao", value).apply()
}

fun Context.getTixianKahao(): String {
    return sharedPreferences().getString("setTixianKahao", "") ?: ""
}

fun Context.setTixianYinhang(value: String) {
    sharedPreferences().edit().putString("setTixianYinhang", value).apply()
}

fun Context.getTixianYinhang(): String {
    return sharedPreferences().getString("setTixianYinhang", "") ?: ""
}

fun Context.setTixianShoujihao(value: String) {
    sharedPreferences().edit().putString("setTixianShoujihao", value).apply()
}

fun Context.getTixianShoujihao(): String {
    return sharedPreferences().getString("setTixianShoujihao", "") ?: ""
}

// 推送消息通知
fun Context.setTuisongNotify(messageNotify: Boolean) {
    // The key is spelled "setTuisongNofity", and getTuisongNotify matches it. Renaming only one
    // side would make the getter fall back to its default of true.
    sharedPreferences().edit().putBoolean("setTuisongNofity", messageNotify).apply()
}

fun Context.getTuisongNotify(): Boolean {
    return sharedPreferences().getBoolean("setTuisongNofity", true)
}

// 隐藏个人手机号
fun Context.setYincangPhone(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setYincangPhone", messageNotify).apply()
}

fun Context.getYincangPhone(): Boolean {
    return sharedPreferences().getBoolean("setYincangPhone", false)
}

// 指纹支付开关
fun Context.setZhiweiPayOn(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setZhiweiPayOn", messageNotify).apply()
}

fun Context.getZhiweiPayOn(): Boolean {
    return sharedPreferences().getBoolean("setZhiweiPayOn", false)
}

// 刷脸支付开关
fun Context.setShualianPayOn(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setShualianPayOn", messageNotify).apply()
}

fun Context.getShualianPayOn(): Boolean {
    return sharedPreferences().getBoolean("setShualianPayOn", false)
}

// 开启免打扰
fun Context.setXiaoxitongzhiNoOpen(messageNotify: Boolean) {
    // The three Xiaoxitongzhi flags each default to false and use their own keys, so enabling one
    // has no effect on the others.
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiNoOpen", messageNotify).apply()
}

fun Context.getXiaoxitongzhiNoOpen(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiNoOpen", false)
}

// 信息通知开启声音
fun Context.setXiaoxitongzhiShengyin(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiShengyin", messageNotify).apply()
}

fun Context.getXiaoxitongzhiShengyin(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiShengyin", false)
}

// 信息通知开启震动
fun Context.setXiaoxitongzhiZhendong(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiZhendong", messageNotify).apply()
}

fun Context.getXiaoxitongzhiZhendong(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiZhendong", false)
}

// 已登录的用户
fun Context.setLoginedAccount(value: String) {
    sharedPreferences().edit().putString("setLoginedAccount", value).apply()
}

fun Context.getLoginedAccount(): String {
    return sharedPreferences().getString("setLoginedAccount", "") ?: ""
}

// 作品活动id
fun Context.setVodActionId(value: Int) {
    // The Vod values below (action id, music id, topic id and topic name) and the Kuaipai flag
    // each have their own key, with defaults of 0, "" or false. Nothing here resets them together,
    // so a caller that needs a fresh set must overwrite each one.
    sharedPreferences().edit().putInt("setVodActionId", value).apply()
}

// 作品活动id
fun Context.getVodActionId(): Int {
    return sharedPreferences().getInt("setVodActionId", 0)
}

// 是否是快拍上传
fun Context.setIsKuaipai(flag: Boolean) {
    sharedPreferences().edit().putBoolean("setIsKuaipai", flag).apply()
}

fun Context.getIsKuaipai(): Boolean {
    return sharedPreferences().getBoolean("setIsKuaipai", false)
}

// 作品，背景音乐ID
fun Context.setVodMusicId(value: Int) {
    sharedPreferences().edit().putInt("setVodMusicId", value).apply()
}

// 作品，背景音乐ID
fun Context.getVodMusicId(): Int {
    return sharedPreferences().getInt("setVodMusicId", 0)
}

// 作品话题id
fun Context.setVodTopicId(value: Int) {
    sharedPreferences().edit().putInt("setVodTopicId", value).apply()
}

// 作品话题id
fun Context.getVodTopicId(): Int {
    return sharedPreferences().getInt("setVodTopicId", 0)
}

// 作品话题名称
fun Context.setVodTopicName(value: String) {
    sharedPreferences().edit().putString("setVodTopicName", value).apply()
}

// 作品话题名称
fun Context.getVodTopicName(): String {
    // Returns "" until setVodTopicName has been called. The topic name and topic id are written by
    // separate calls, so a reader running between them can see a new id with an old name.
    return sharedPreferences().getString("setVodTopicName", "") ?: ""
}
