/*
 * Uploads a local file by HTTP PUT to the server's oss path under a random name and reports
 * progress, success or failure through the callback on the activity's UI thread. uploadOss checks
 * the file, builds the name and the request, and enqueues the request on a client created on first
 * use. ProgressBody streams the file in reads of up to 8192 bytes and reports the running byte
 * count after each flushed chunk. The reply is parsed as JSON, and only a 2xx code with status 0
 * and a non-empty data string counts as success.
 */
package hzy.app.osslibrary

import android.app.Activity
import com.google.gson.JsonParser
import hzy.app.networklibrary.base.HttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.Okio
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * 文件上传：PUT 文件内容到 <服务器地址>oss/<dir>/<name>，服务器返回 {"status":0,"data":"<url>"}
 */
object OSSUploadUtil {

    /**
     * One client is shared by all uploads and is built the first time one starts.
     */
    private val client by lazy { OkHttpClient() }

    /**
     * A path that is missing or names a directory fails at once, without any request, though still
     * through runOnUiThread.
     */
    fun uploadOss(activity: Activity, localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(localPath)
        if (!file.isFile) {
            activity.runOnUiThread { callback.onFail() }
            return
        }
        // 唯一文件名，保留扩展名
        val name = UUID.randomUUID().toString().replace("-", "") +
                if (file.extension.isEmpty()) "" else "." + file.extension
        // fileName serves as the URL path and is the first value passed to onSuccess; e.g. dir
        // "avatar" and "a.jpg" give "avatar/" plus 32 hex characters plus ".jpg".
        val fileName = "$dir/$name"
        val request = Request.Builder()
            .url(HttpClient.getBaseUrl().trimEnd('/') + "/oss/" + fileName)
            .put(ProgressBody(file) { written, total ->
                activity.runOnUiThread {
                    // Total is clamped to at least 1 so the division cannot be by zero; e.g. 4096
                    // of 16384 bytes written gives 25.
                    callback.onUploading((written * 100 / total.coerceAtLeast(1)).toInt(), written.toString(), total.toString())
                }
            })
            .build()
        // enqueue runs the call off the main thread, so both callbacks below post back through
        // runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity.runOnUiThread { callback.onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path; any parse error or missing field is
                // caught and gives null.
                val url = response.use {
                    try {
                        // An absent body becomes an empty string, which is not a JSON object, so
                        // asJsonObject throws and the catch returns null.
                        val json = JsonParser.parseString(it.body()?.string() ?: "").asJsonObject
                        if (it.isSuccessful && json.get("status").asInt == 0) json.get("data").asString else null
                    } catch (e: Exception) {
                        null
                    }
                }
                activity.runOnUiThread {
                    // An empty data string is treated as failure, the same as null.
                    if (url.isNullOrEmpty()) callback.onFail() else callback.onSuccess(fileName, url)
                }
            }
        })
    }

    /**
     * The length comes from the file at the moment OkHttp asks, and the same value is the total
     * passed to progress.
     */
    private class ProgressBody(private val file: File, private val progress: (Long, Long) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = MediaType.get("application/octet-stream")

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            Okio.source(file).use { source ->
                while (true) {
                    // Up to 8192 bytes are moved into the sink's buffer, then flushed before the
                    // callback, so written counts bytes handed on to the sink.
                    val read = source.read(sink.buffer(), 8192)
                    if (read == -1L) break
                    sink.flush()
                    written += read
                    progress(written, total)
                }
            }
        }
    }
}
