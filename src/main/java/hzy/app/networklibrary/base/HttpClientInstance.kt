/*
 * Builds an API proxy with the same base URL, headers, timeouts, Gson setup and io scheduler as
 * HttpClient, but it also forwards every decoded log line to a caller-supplied IHttpMessage.
 * create stores the listener in the instance field before building, and the logger reads that
 * field each time it logs. As a result, a later create on the same instance redirects log lines
 * from every API the instance has built. getDataJson is a private helper that filters log text
 * down to JSON carrying code 200.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

class HttpClientInstance {

    /**
     * 不带进度链接
     */
    private fun get(): API {
        return Retrofit.Builder()
            .baseUrl(HttpClient.getBaseUrl()) // 服务器地址
            .client(
                OkHttpClient.Builder()
                    //添加公共请求头
                    .addInterceptor(object : Interceptor {
                        @Throws(IOException::class)
                        override fun intercept(chain: Interceptor.Chain): Response {
                            // Header values are fetched from HttpClient at request time, so token
                            // or language changes also apply to requests from this client.
                            return chain.proceed(
                                chain.request().newBuilder().apply {
                                    //添加token
                                    addHeader(
                                        HttpClient.tokenKey,
                                        HttpClient.getTokenValue()
                                    )
                                    //添加语言
                                    addHeader(
                                        HttpClient.languageKey,
                                        HttpClient.getLanguageValue()
                                    )
                                    //推送注册id
                                    addHeader(HttpClient.jpushKey, HttpClient.jpushValue)

                                    //添加设备类型
                                    addHeader(HttpClient.deviceTypeKey, HttpClient.deviceTypeValue)

                                }.build(),
                            )
                        }
                    })
                    //显示日志
                    .addInterceptor(
                        BaseHttpLoggingInterceptor(object : BaseHttpLoggingInterceptor.Logger {
                            override fun log(message: String) {
                                // Logs locally first, then hands the same decoded text to the
                                // listener. With no listener set, the message is only logged.
                                val msg = AppUtil.decode(message)
                                LogUtil.show(msg, "请求日志")
                                httpMessage?.httpMessage(msg)
                            }
                        }).setLevel(BaseHttpLoggingInterceptor.Level.BODY),
                    ) // 打印log，网络请求日志
                    .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS) // 设置超时
                    .readTimeout(
                        HttpClient.READ_TIME_OUT,
                        TimeUnit.SECONDS,
                    )
                    .build(),
            )
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                        .create(),
                ),
            ) //解析器
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }

    /**
     * 初始化链接配置
     */
    fun create(httpMessage: IHttpMessage): API {
        // Must come before get(), because the logger reads this field lazily when each line is
        // logged rather than capturing it when the client is built.
        this.httpMessage = httpMessage
        return get()
    }

    private var httpMessage: IHttpMessage? = null

    interface IHttpMessage {
        fun httpMessage(message: String)
    }


    /**
     * Returns at once for null or empty input. Otherwise it logs only text that contains a {, ends
     * with }, and contains "code":200.
     */
    private fun getDataJson(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }

        //只打印code=200的json数据
        if (!message.isNullOrEmpty() && message.contains("{") && message.endsWith("}") && message.contains(
              "\"code\":200",
          )
        ) {
            // Everything before the first { is dropped; for example, prefix {"code":200} becomes
            // {"code":200}, and both that JSON and the full message are logged.
            val json = message.substring(message.indexOf("{"))

            LogUtil.show("json数据jsonStr:" + json + "\n" + "完整日志message:" + message, "litepal")

        }
    }

}
