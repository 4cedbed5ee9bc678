/*
 * Builds the app's Retrofit API proxy. It picks the server base URL, adds an OkHttp interceptor
 * that stamps each request with token, language, registration id and device type headers, and logs
 * traffic through BaseHttpLoggingInterceptor. JSON is parsed by a Gson instance that carries
 * NullStringToEmptyAdapterFactory. create() builds a fresh client on every call.
 * HttpClientInstance reuses getBaseUrl, the header keys and values, and the timeouts from here, so
 * changes to them affect both clients.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.language.MultiLanguageUtils
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getToken

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

object HttpClient {
    /**
     * 服务器域名，即访问网络接口的地址
     */
    private const val baseURLLocal = "http://192.168.0.106:8001/" //开发内网地址

    private const val baseURLNetWork = "http://203.0.113.36:8001/" //线上地址

    /**
     * 服务器域名，即访问网络接口的地址
     */
    fun getBaseUrl(): String {
        // A JVM system property app.server, if set, overrides both built-in URLs. Otherwise the
        // local URL is used only when LogUtil.DEBUG is on and getHttpUrlLocal returns true; for
        // example, debug on with the setting false gives the network URL. Retrofit requires
        // whichever URL is chosen to end in /.
        System.getProperty("app.server")?.let { return it }
        return if (LogUtil.DEBUG && App.instance().getHttpUrlLocal()) {
            baseURLLocal
        } else {
            baseURLNetWork
        }
    }

    /**
     * Retrofit默认获取请求超时时间为20秒
     */
    const val CONNECT_TIME_OUT = 20L
    /**
     * Both timeouts are in seconds, applied with TimeUnit.SECONDS in get().
     */
    const val READ_TIME_OUT = 20L

    const val DEVICE_TYPE_KEY = "deviceType"
    const val JPUSH_REGISTRATION_KEY = "registrationId"
    const val LANGUAGE_KEY = "language_cymetec"
    const val TOKEN_KEY = "for-job-token"

    val deviceTypeKey = DEVICE_TYPE_KEY
    val deviceTypeValue = "1"
    val jpushKey = JPUSH_REGISTRATION_KEY
    /**
     * Always sent as an empty header value.
     */
    val jpushValue = ""


    /**
     * 语言key
     */
    val languageKey = LANGUAGE_KEY

    /**
     * Returns the app locale's language code, for example "zh" for a zh_CN locale. It returns an
     * empty string when MultiLanguageUtils gives no locale, so the language header is always
     * added.
     */
    fun getLanguageValue(): String {
        var languageValue = ""
        var locale = MultiLanguageUtils.getAppLocale(App.instance().applicationContext)
        if (locale != null) {
            languageValue = locale.getLanguage()
            if (languageValue.isNullOrEmpty()) {
                languageValue = ""
            }
        }
        return languageValue
    }

    /**
     * token key
     */
    val tokenKey = TOKEN_KEY

    /**
     * The interceptor reads this on every request, so a token saved later is used on the next call
     * without rebuilding the client.
     */
    fun getTokenValue(): String {
        return App.instance().getToken()
    }


    /**
     * Each log line passes through AppUtil.decode before LogUtil.show.
     */
    private val retrofitLogger = object : BaseHttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtil.show(AppUtil.decode(message), "请求日志")

        }
    }

    /**
     * 不带进度链接
     */
    private fun get(): API {
        // Interceptors run in the order added, so the logger sees each request after the common
        // headers are attached. The call adapter subscribes calls on Schedulers.io, so callers
        // only need observeOn for delivery.
        return Retrofit.Builder()
            .baseUrl(getBaseUrl()) // 服务器地址

            .client(
                OkHttpClient.Builder()
                    //添加公共请求头
                    .addInterceptor(object : Interceptor {
                        @Throws(IOException::class)
                        override fun intercept(chain: Interceptor.Chain): Response {
                            // Header values are read inside intercept, so each request carries the
                            // current token and language. addHeader appends rather than replaces,
                            // so a header of the same name already on the request is sent twice.
                            return chain.proceed(
                                chain.request().newBuilder().apply {
                                    //添加token
                                    addHeader(
                                        tokenKey,
                                        getTokenValue()
                                    )

                                    //添加语言
                                    addHeader(
                                        languageKey,
                                        getLanguageValue()
                                    )

                                    //推送注册id
                                    addHeader(jpushKey, jpushValue)

                                    //添加设备类型
                                    addHeader(deviceTypeKey, deviceTypeValue)
                                }.build()
                            )
                        }
                    })
                    //显示日志
                    .addInterceptor(
                        BaseHttpLoggingInterceptor(retrofitLogger)
                            .setLevel(BaseHttpLoggingInterceptor.Level.BODY)
                    ) // 打印log，网络请求日志
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS) // 设置超时
                    .readTimeout(
                        READ_TIME_OUT,
                        TimeUnit.SECONDS
                    )
                    .build()
            )
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                        .create()
                )
            )                  //解析器
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }


    /**
     * 初始化链接配置
     */
    fun create(): API {
        // Nothing is cached: every call constructs a new OkHttpClient and Retrofit and re-reads
        // getBaseUrl.
        return get()
    }

}
