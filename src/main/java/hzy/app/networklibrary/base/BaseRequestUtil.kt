/*
 * Routes typed Retrofit observables to HttpObserver subscribers on the Android main thread, and
 * provides the shared success and failure cleanup that follows a request. getHttpApi and
 * getHttpInstanceApi return API proxies built by HttpClient or by a fresh HttpClientInstance.
 * Callers turn that API into an Observable and pass it to one of the four requestApi methods,
 * which differ only in the declared response type. When isUserApi is false those methods skip the
 * network and run nextInfoCommon instead. errorInfoCommon and nextInfoCommon touch the refresh
 * layout, the activity's loading dialog and the BaseView empty states, so they must be called on
 * the main thread.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object BaseRequestUtil {
    /**
     * 是否是正常联网调用
     * */
    const val IS_USER_API = true

    /**
     * Private mutable copy of IS_USER_API. Nothing in this object assigns it, so every requestApi
     * call follows the const's value.
     */
    private var isUserApi = IS_USER_API


    /**
     * 返回请求api
     */
    fun getHttpApi(): API {

        // Each call builds a new OkHttpClient and Retrofit through HttpClient, so callers should
        // keep the returned API rather than call this once per request.
        return HttpClient.create()


    }


    /**
     * 返回请求api
     *
     * @param httpMessage 支持返回请求日志
     */
    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {

        // A new HttpClientInstance is made per call, so each returned API reports its log lines
        // only to the httpMessage given here.
        return HttpClientInstance().create(httpMessage)
    }


    /**
     * 请求实体Bean类型数据
     *
     */
    @Suppress("UNCHECKED_CAST")
    fun requestApiEntity(
        api: Observable<out BaseResponse<out BaseDataBean>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out BaseDataBean>,
        isAddSubscription: Boolean = true,
    ) {
        // Offline path: no subscription is made and httpObserver never receives anything. The page
        // only switches to its empty-content state, with no refresh layout to finish.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null)
            return
        }
        // The call adapter in HttpClient and HttpClientInstance runs the request on Schedulers.io,
        // and observeOn moves delivery to the main thread so the observer can touch views. The
        // unchecked cast only widens the generic type, and it throws at runtime if httpObserver is
        // not a Subscriber.
        run {
            if (isAddSubscription) {
                // Adding the request to the activity's subscription container lets whoever clears
                // that container unsubscribe it. With isAddSubscription false, the returned
                // Subscription is dropped and nothing here can cancel the request.
                mContext.subscription.add(
                    api
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver as Subscriber<Any?>),
                )
            } else {
                api
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpObserver as Subscriber<Any?>)
            }
        }
    }


    /**
     * 处理只有data:{rcords:[]}分页数据
     */
    @Suppress("UNCHECKED_CAST")
    fun requestApiPageList(
        api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out BasePageInfoBean<out BaseDataBean>>,
        isAddSubscription: Boolean = true,
    ) {
        // Same offline short-circuit and subscription handling as requestApiEntity. Only the
        // expected payload differs: a page wrapper of BaseDataBean items.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null)
            return
        }
        run {
            if (isAddSubscription) {
                mContext.subscription.add(
                    api
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver as Subscriber<Any?>),
                )
            } else {
                api
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpObserver as Subscriber<Any?>)
            }
        }
    }

    /**
     * 请求字符串数据
     *
     */
    @Suppress("UNCHECKED_CAST")
    fun requestApiString(
        api: Observable<BaseResponse<String>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<String>,
        isAddSubscription: Boolean = true,
    ) {
        // Same flow as requestApiEntity, with a raw String payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null)
            return
        }
        run {
            if (isAddSubscription) {
                mContext.subscription.add(
                    api
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver as Subscriber<Any?>),
                )
            } else {
                api
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpObserver as Subscriber<Any?>)
            }
        }
    }


    /**
     * 请求json数组数据
     *
     */
    @Suppress("UNCHECKED_CAST")
    fun requestApiList(
        api: Observable<out BaseResponse<out List<out BaseDataBean>>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out List<out BaseDataBean>>,
        isAddSubscription: Boolean = true,
    ) {
        // Same flow as requestApiEntity, with a list payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null)
            return
        }
        run {
            if (isAddSubscription) {
                mContext.subscription.add(
                    api
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(httpObserver as Subscriber<Any?>),
                )
            } else {
                api
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpObserver as Subscriber<Any?>)
            }
        }
    }


    /**
     * 请求失败,公共处理
     *
     * @param mContext
     * @param baseView
     * @param error 错误详情
     * @param srl 下拉刷新
     * @param requestEntryType 请求入口类型 0表示是列表页面请求 默认为列表页面请求 1 表示不受影响
     * @param isShowToast 是否显示 toast提示
     */
    fun errorInfoCommon(
        mContext: BaseActivity,
        baseView: BaseView?,
        error: String?,
        srl: SmartRefreshLayout?,
        requestEntryType: Int = 0,
        isShowToast: Boolean = true,
    ) {
        //下拉刷新
        srl?.finishRefresh(false)
        //上啦加载
        srl?.finishLoadmore(false)
        //取消 进度条
        mContext.apply {
            // The loading dialog is hidden on every failure, whatever requestEntryType or
            // isShowToast say.
            showDialogLoading(false)
        }

        // Only list-page requests (type 0) replace the content with the failure view. Any other
        // value, such as 1, leaves baseView as it is.
        if (requestEntryType == 0) {
            baseView?.showEmptyFailView(error)
        }



        //请求失败返回消息
        //显示数据加载失败吐司
        if (isShowToast) {
            //空布局加载未显示时才提示
            if (baseView == null || !baseView.emptyLoadingIsVisible()) {
                // The toast is suppressed while the empty-loading view is visible. That check runs
                // after showEmptyFailView above, so it sees the state that call leaves. A null or
                // empty error, for example "", falls back to the weizhi_cuowu_text string
                // resource.
                if (error.isNullOrEmpty()) {
                    mContext.showToast(
                        mContext.getString(R.string.weizhi_cuowu_text)
                    )
                } else {
                    mContext.showToast(
                        error
                    )
                }
            }
        }

    }

    /**
     * 下一步 请求成功 进行分页，预加载处理
     * @param mContext
     * @param baseView
     * @param srl 下拉刷新
     * @param requestEntryType 请求入口类型 0表示是列表页面请求 默认为列表页面请求 1 表示不受影响
     */
    fun nextInfoCommon(
        mContext: BaseActivity,
        baseView: BaseView?,
        srl: SmartRefreshLayout?,
        requestEntryType: Int = 0,
    ) {
        //下拉刷新
        srl?.finishRefresh(true)
        //上啦加载
        srl?.finishLoadmore(true)
        // The refresh layout finishes with true here and with false in errorInfoCommon. Both paths
        // hide the loading dialog unconditionally.
        mContext.apply {
            //取消 进度条
            showDialogLoading(false)
        }
        // Same type rule as errorInfoCommon: type 0 switches baseView to its empty-content state,
        // and any other type leaves it untouched.
        if (requestEntryType == 0) {
            //显示空 数据加载布局
            baseView?.showEmptyContentView()
        }


    }

}
