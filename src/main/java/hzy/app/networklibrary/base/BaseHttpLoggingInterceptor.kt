/*
 * Writes request and response details to the supplied Logger one line at a time, with the amount
 * of detail set by level. NONE passes the call straight through; BASIC logs the request line and
 * the response status, URL and duration; HEADERS adds every header; BODY adds the request and
 * response bodies. Levels are compared by enum order, so both HEADERS and BODY log headers.
 */
package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException

/**
 * 网络请求日志:按级别打印请求和响应的行、头和内容
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level {
        NONE, BASIC, HEADERS, BODY
    }

    interface Logger {
        fun log(message: String)
    }

    private var level = Level.NONE

    /**
     * Returns this so the call can be chained while the client is built.
     */
    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        val requestBody = request.body()
        logger.log("--> " + request.method() + " " + request.url())
        if (level >= Level.HEADERS) {
            request.headers().names().forEach { logger.log(it + ": " + request.header(it)) }
        }
        if (level == Level.BODY && requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            // The body is decoded as UTF-8 whatever its content type.
            logger.log(buffer.readUtf8())
        }
        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }
        // Converts nanoseconds to milliseconds, e.g. 250,000,000 ns is logged as 250ms.
        val tookMs = (System.nanoTime() - startNs) / 1000000
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)")
        if (level >= Level.HEADERS) {
            response.headers().names().forEach { logger.log(it + ": " + response.header(it)) }
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody reads a copy, so the caller can still consume the response body.
            logger.log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}
