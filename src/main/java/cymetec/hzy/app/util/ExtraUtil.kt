/*
 * Toggles like, collect and follow states, showing the change at once and then confirming it with
 * the server. Each public request function first checks for a login token. It then lets its
 * private deal helper flip the flag and count on the bean and update the passed views, and only
 * then sends the API call. On success the returned ResultBean's isCollect and collectNum overwrite
 * the views and the bean. On error the same helper runs a second time, which flips the state back,
 * so each helper must act as a toggle.
 */
package cymetec.hzy.app.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.login.LoginLayoutTaskActivity

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ZhiboRoomInfo
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId as getSpUserId

/**
 * Returns true only when a token is stored. With an empty token it opens the login screen with
 * entryType and dealType and returns false, so every caller below stops before touching any state.
 */
fun Context.isNoLoginToLogin(entryType: Int = 2, dealType: Int = 2): Boolean = if (TextUtils.isEmpty(this.getToken())) {
    LoginLayoutTaskActivity.newInstance(this, entryType, dealType)
    false
} else {
    true
}

/**
 * Only a DataInfoBean is flipped here. Any other bean gives the pair ("0", false), so the views
 * end up deselected and show 0. That is because "0" parses to 0, is decremented to -1 and is then
 * clamped back to 0.
 */
private fun dealLikeData(info: BaseDataBean?, textView: TextView?, viewLayout: View?, viewImage: View?) {
    // Worked example: with isPraise 0 and praiseNum "5", the flag becomes 1 and the text shows 6.
    // A second call sets the flag back to 0 and shows 5, which is how the error path undoes the
    // change.
    val (count, isCollect) = if (info is DataInfoBean) {
        if (info.isPraise != 0) {
            info.isPraise = 0
            Pair(info.praiseNum, false)
        } else {
            info.isPraise = 1
            Pair(info.praiseNum, true)
        }
    } else {
        Pair("0", false)
    }

    // on a parse failure the original count is kept and shown
    var likeStr = count
    try {
        // A null or non-numeric count throws here. The flag has already been flipped by then, but
        // the bean's praiseNum stays unchanged and its raw string is shown as the text.
        var like = Integer.parseInt(count)
        if (isCollect) {
            like++
        } else {
            like--
        }
        // Clamps at zero so that un-liking an item whose count is already 0 never shows -1.
        if (like < 0) {
            like = 0
        }
        likeStr = like.toString()
        if (info is DataInfoBean)
            info.praiseNum = likeStr
    } catch (e: Exception) {
        e.printStackTrace()
    }

    textView?.isSelected = isCollect
    viewImage?.isSelected = isCollect
    textView?.text = likeStr
}

/**
 * Both callbacks set isEnabled back to true on all three views. Nothing in this function disables
 * them, so any disabling before the call is up to the caller.
 */
fun requestLike(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, textView: TextView?, eventType: String, viewLayout: View? = null, viewImage: View? = null, isPostEvent: Boolean = false) {
    if (!mContext.isNoLoginToLogin())
        return
    dealLikeData(info, textView, viewLayout, viewImage)

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().likeVod(objectId, objectType), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // The server's answer is taken as the final state: a nonzero isCollect counts
                    // as liked, and collectNum replaces both the text and praiseNum. If data is
                    // null, the local change stays as it is.
                    t.data?.run {
                        if (this.isCollect != 0) {
                            textView?.isSelected = true
                            viewImage?.isSelected = true
                        } else {
                            textView?.isSelected = false
                            viewImage?.isSelected = false
                        }
                        textView?.text = collectNum

                        if (info is DataInfoBean) {
                            info.isPraise = isCollect
                            info.praiseNum = this.collectNum
                        }
                    }
                    // RefreshListEvent is posted only after a successful response, never on error.
                    if (isPostEvent) {
                        EventBusUtil.post(RefreshListEvent())
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // This second toggle reverses the one made before the request and restores the
                    // earlier liked state and count.
                    dealLikeData(info, textView, viewLayout, viewImage)
                }
            })
}

/**
 * Runs three type checks in turn. Each one toggles the bean when it has that type; otherwise it
 * passes the previous pair on. A bean that matches none of the three ends as ("0", false).
 */
private fun dealCollectData(info: BaseDataBean?, textView: TextView?, viewLayout: View?, viewImage: View?, isShowCollectNum: Boolean) {
    val (count, isCollect) = if (info is DataInfoBean) {
        if (info.isCollect != 0) {
            info.isCollect = 0
            Pair(info.collectNum, false)
        } else {
            info.isCollect = 1
            Pair(info.collectNum, true)
        }
    } else {
        Pair("0", false)
    }
    //处理视频外的收藏
    val (count1, isCollect1) = if (info is KindInfoBean) {
        if (info.isCollect != 0) {
            info.isCollect = 0
            Pair(info.collectNum, false)
        } else {
            info.isCollect = 1
            Pair(info.collectNum, true)
        }
    } else {
        // Passing count and isCollect through keeps the DataInfoBean result when info is not a
        // KindInfoBean.
        Pair(count, isCollect)
    }

    //用户信息
    val (count2, isCollect2) = if (info is PersonInfoBean) {
        if (info.isCollect != 0) {
            info.isCollect = 0
            Pair(info.collectNum, false)
        } else {
            info.isCollect = 1
            Pair(info.collectNum, true)
        }
    } else {
        Pair(count1, isCollect1)
    }

    // on a parse failure the original count is kept and shown
    var collect = count2
    try {
        // As in dealLikeData, a parse failure leaves the raw count in place while the flag stays
        // flipped.
        var like = Integer.parseInt(count2)
        if (isCollect2) {
            like++
        } else {
            like--
        }
        if (like < 0) {
            like = 0
        }
        collect = like.toString()
        // The new count is written back to whichever of the three bean types info has.
        if (info is DataInfoBean)
            info.collectNum = collect

        if (info is KindInfoBean)
            info.collectNum = collect

        if (info is PersonInfoBean)
            info.collectNum = collect
    } catch (e: Exception) {
        e.printStackTrace()
    }

    textView?.isSelected = isCollect2
    viewImage?.isSelected = isCollect2
    // The selected state is always updated, but the text is replaced only when the caller asked
    // for the count to be shown, so a label with other text keeps it.
    if (!isShowCollectNum)
        return
    textView?.text = collect
}

fun requestCollectContent(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, textView: TextView?, eventType: String, viewLayout: View? = null, viewImage: View? = null, isShowCollectNum: Boolean = false, isPostEvent: Boolean = false) {
    if (!mContext.isNoLoginToLogin())
        return
    dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)

    // Picks the endpoint by objectType. For example, 7 calls collectAddress(userId, objectId),
    // while any value other than 6, 7 or 8 goes to collectVod, which also receives objectType.
    val observable = when (objectType) {
        6 -> BaseRequestUtil.getHttpApi().collectGood(mContext.getSpUserId(), objectId)
        7 -> BaseRequestUtil.getHttpApi().collectAddress(mContext.getSpUserId(), objectId)
        8 -> BaseRequestUtil.getHttpApi().collectShop(mContext.getSpUserId(), objectId)
        else -> BaseRequestUtil.getHttpApi().collectVod(mContext.getSpUserId(), objectId, objectType)
    }

    BaseRequestUtil.requestApiEntity(observable, mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    t.data?.run {
                        if (this.isCollect != 0) {
                            textView?.isSelected = true
                            viewImage?.isSelected = true
                        } else {
                            textView?.isSelected = false
                            viewImage?.isSelected = false
                        }
                        // Follows the same rule as the optimistic step, so the label text is
                        // changed only when isShowCollectNum is set.
                        if (isShowCollectNum)
                            textView?.text = this.collectNum

                        if (info is DataInfoBean) {
                            info.isCollect = this.isCollect
                            info.collectNum = this.collectNum
                        }
                        if (info is KindInfoBean) {
                            info.isCollect = this.isCollect
                            info.collectNum = this.collectNum
                        }
                    }
                    if (isPostEvent) {
                        EventBusUtil.post(RefreshListEvent())
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    textView?.isEnabled = true
                    viewLayout?.isEnabled = true
                    viewImage?.isEnabled = true

                    // Toggling once more reverses the optimistic change and returns the bean and
                    // views to their state before the tap.
                    dealCollectData(info, textView, viewLayout, viewImage, isShowCollectNum)
                }
            })
}

/**
 * Sets follow only when both the item's isCare and its userInfo.isCare are 0. In every other case
 * both are reset to 0. This works as a toggle when the two flags agree: 0/0 becomes 1/1, and a
 * second call turns 1/1 back into 0/0.
 */
private fun dealCareMainVod(info: BaseDataBean?, view: View?) {
    var care = if (info is DataInfoBean && info.isCare == 0 && info.userInfo.isCare == 0) {
        info.isCare = 1
        info.userInfo.isCare = 1
        true
    } else {
        if (info is DataInfoBean) {
            info.isCare = 0
            info.userInfo.isCare = 0
        }
        false
    }
    view?.isSelected = care
    // A followed state hides the view with INVISIBLE, so it still takes up its layout space.
    view?.visibility = if (care) View.INVISIBLE else View.VISIBLE
}

fun requestCareMainVod(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, view: View?, eventType: String) {
    if (!mContext.isNoLoginToLogin())
        return
    // The view stays disabled until one of the callbacks enables it again, which blocks repeated
    // taps while the request is in flight.
    view?.isEnabled = false
    dealCareMainVod(info, view)

    // The follow state is read from the response's isCollect field, and a nonzero value both
    // selects and hides the view.
    BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().careUser(mContext.getSpUserId(), objectId), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    view?.isEnabled = true

                    t.data?.run {
                        view?.isSelected = this.isCollect != 0
                        view?.visibility = if (this.isCollect != 0) View.INVISIBLE else View.VISIBLE

                        if (info is DataInfoBean) {
                            info.isCare = this.isCollect
                            info.userInfo.isCare = this.isCollect
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    view?.isEnabled = true
                    // Toggling again with the same rule restores the flags and the view that were
                    // in place before the request.
                    dealCareMainVod(info, view)
                }
            })
}

/**
 * Flips isCare for a PersonInfoBean, a DataInfoBean or a ZhiboRoomInfo. Any other type leaves care
 * false, so the view ends up deselected.
 */
private fun dealCareUser(info: BaseDataBean?, view: View?) {
    var care = if (info is PersonInfoBean) {
        if (info.isCare == 0) {
            info.isCare = 1
            true
        } else {
            info.isCare = 0
            false
        }
    } else false
    // These checks are separate ifs, so each later match overwrites care with the result of its
    // own toggle.
    if (info is DataInfoBean) {
        if (info.isCare != 0) {
            info.isCare = 0
            care = false
        } else {
            info.isCare = 1
            care = true
        }
    }
    if (info is ZhiboRoomInfo) {
        if (info.isCare != 0) {
            info.isCare = 0
            care = false
        } else {
            info.isCare = 1
            care = true
        }
    }
    view?.isSelected = care
}

//关注用户
fun requestCareUser(mContext: BaseActivity, baseView: BaseView, info: BaseDataBean?, objectType: Int, objectId: Int, view: View?, eventType: String) {
    if (!mContext.isNoLoginToLogin())
        return
    // This path does not disable the view before the request. The callbacks still set it enabled.
    dealCareUser(info, view)

    BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().careUser(mContext.getSpUserId(), objectId), mContext, baseView,
            object : HttpObserver<ResultBean>(mContext) {
                override fun next(t: BaseResponse<ResultBean>) {
                    view?.isEnabled = true

                    t.data?.run {
                        view?.isSelected = this.isCollect != 0

                        if (info is PersonInfoBean) {
                            info.isCare = this.isCollect
                        }
                        if (info is DataInfoBean) {
                            info.isCare = this.isCollect
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, baseView, errorInfo, null, 1)

                    view?.isEnabled = true
                    // The second toggle brings back the follow state that was in place before the
                    // request failed.
                    dealCareUser(info, view)
                }
            })
}

fun BaseActivity.requestUnreadMsgNumContainNotify(listener: ChatMsgListener) {
}

fun BaseActivity.requestUnreadMsgNumOnlyChat(listener: ChatMsgListener) {
}

fun startCardRenzheng(mContext: BaseActivity, userId: Int?, cardName: String?, sex: Int?, cardNo: String?, province: String?, city: String?, county: String?, address: String?,
                      cardFront: String?, cardBack: String?) {
}
