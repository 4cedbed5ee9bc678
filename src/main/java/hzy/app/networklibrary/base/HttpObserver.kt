/*
 * Adapts an RxJava Subscriber to a backend envelope, BaseResponse, sending each result to one of
 * two hooks that subclasses supply: next for a success and error for a user-facing message string.
 * onNext picks the route from the response status. onError turns transport and parse failures into
 * readable messages, and reads the HTTP error body for a server message when there is one. Both
 * paths check the owning activity's lifecycle, and isDisAllowFinish decides whether a finishing or
 * destroyed activity still gets callbacks.
 */
package hzy.app.networklibrary.base

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.NetworkUtil
import hzy.app.networklibrary.util.showToast
import retrofit2.HttpException
import rx.Subscriber
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

/***    请求成功后,根据status进行判断.
 *          1:status为0或200,将调用next()方法(在next方法中处理请求成功的业务)
 *          2:status为999/401,提示token失效;isDisAllowFinish为true时还会调用tokenInvalid()
 *          3:其他status,将后台返回的msg交给error()处理,
 *              如果后台msg为空,则使用"服务器内部异常"的提示
 */
abstract class HttpObserver<T>(val mContext: BaseActivity, private val isDisAllowFinish: Boolean = true) :
    Subscriber<BaseResponse<T>>() {

    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        try {
            LogUtil.show("e.message:" + e.message + "==", "请求日志")
            // When the activity is going away and isDisAllowFinish is true, the failure is only
            // logged and error() is never called.
            if ((mContext.isFinishing || mContext.isDestroyed) && isDisAllowFinish) {
                Log.wtf("HttpObserver", e)
                return
            }
            // The connectivity check comes before the exception-type checks, so when the device is
            // offline every exception type gives the no-internet message.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                error(mContext.getString(R.string.no_internet_text))
            } else if (e is HttpException) {
                if (e.code() == 404) {
                    error("请安装最新版APP")
                } else {
                    // The error body is read once here and reused for both the log and the parse.
                    val message = e.response()?.errorBody()?.string()
                    LogUtil.show("e.message:" + e.message + "==e.response()?.errorBody():=" + message, "请求日志")
                    if (message.isNullOrEmpty()) {
                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                    } else {
                        try {
                            // The error body is parsed as the same envelope only to get its msg;
                            // if parsing fails, the catch below falls back to the generic
                            // server-error text.
                            val baseResponse = Gson().fromJson<BaseResponse<*>>(
                                message,
                                object : TypeToken<BaseResponse<T>>() {}.type
                            ) as BaseResponse<T>
                            if (baseResponse.msg.isNullOrEmpty()) {
                                error(mContext.getString(R.string.fuwuqi_yichang_text))
                            } else {
                                if (baseResponse.msg.contains("not supported", true)) {
                                    error("请安装最新版APP")
                                } else {
                                    error(baseResponse.msg)
                                }
                            }
                        } catch (E: Exception) {
                            E.printStackTrace()
                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                        }

                    }
                }
            } else if (e is JsonParseException) {
                error(mContext.getString(R.string.json_geshi_cuowu_text))
            } else if (e is SocketException) {
                error(mContext.getString(R.string.socket_exception_text))
            } else if (e is SocketTimeoutException) {
                error(mContext.getString(R.string.wangluo_buhao_text))
            } else if (e is IOException) {
                error(mContext.getString(R.string.io_exception_text))
            } else {
                error(mContext.getString(R.string.weizhi_cuowu_text))
            }
            Log.wtf("HttpObserver", e)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNext(response: BaseResponse<T>) {
        LogUtil.show("====onNext.status:" + response.status+"=======", "BaseResponse")

        when (response.status) {
            // The operators group as (alive) || !isDisAllowFinish, so with isDisAllowFinish false
            // next() runs even on a finishing activity.
            0, 200 -> if (!mContext.isFinishing && !mContext.isDestroyed||!isDisAllowFinish)
                next(response)
            // With isDisAllowFinish true, the toast, tokenInvalid() and error() happen only while
            // the activity is alive; otherwise the toast and error() still happen but
            // tokenInvalid() is skipped.
            401, 999 -> //token失效
                if (isDisAllowFinish) {
                    if (!mContext.isFinishing && !mContext.isDestroyed) {
                        val toastString = if (response.msg.isNullOrEmpty()) {
                            mContext.getString(R.string.token_invalid_text)
                        } else response.msg
                        mContext.showToast(toastString)
                        mContext.tokenInvalid()
                        error(toastString)
                    }
                } else {
                    val toastString = if (response.msg.isNullOrEmpty()) {
                        mContext.getString(R.string.token_invalid_text)
                    } else response.msg
                    mContext.showToast(toastString)
                    error(toastString)
                }


            else -> //其他状态码,将后台返回的msg交给error()
                if (!mContext.isFinishing && !mContext.isDestroyed||!isDisAllowFinish) {
                    error(
                        when {
                            // For example, status 500 with an empty msg gives the internal-error
                            // text, and a msg of "API Not Supported" matches case-insensitively
                            // and gives the upgrade prompt.
                            response.msg.isNullOrEmpty() -> mContext.getString(R.string.fuwuqi_neibu_yichang_text)
                            response.msg.contains("not supported", true) -> "请安装最新版APP"
                            else -> response.msg
                        }
                    )
                }

        }
    }


    /**
     * Called only from onNext, for status 0 or 200, whereas error() is reached from both onNext
     * and onError.
     */
    abstract fun next(response: BaseResponse<T>)
    abstract fun error(errorInfo: String)


}
