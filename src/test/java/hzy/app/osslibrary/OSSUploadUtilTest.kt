/*
 * Tests OSSUploadUtil.uploadOss against a local HttpServer. The server stores each request body
 * under its /oss/ path and answers with JSON holding the status from answerStatus and a URL on the
 * same host. upload() starts an Activity, calls uploadOss, then polls every 20 ms for up to 10 s,
 * idling the main looper each time, until success or failure. One test checks the stored bytes,
 * the returned name and URL, and progress ending at 100. The other sets status 1 and expects
 * onFail.
 */
package hzy.app.osslibrary

import android.app.Activity
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class OSSUploadUtilTest {
    private lateinit var server: HttpServer
    private val stored = HashMap<String, ByteArray>()
    /**
     * Left at 0 for the success test; the failure test sets it to 1 before uploading.
     */
    private var answerStatus = 0

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/oss/") { ex ->
            val path = ex.requestURI.path
            // Keyed by the full request path, e.g. "/oss/android/image/x.png", which is how the
            // success test looks the bytes up as "/oss/$name".
            stored[path] = ex.requestBody.readBytes()
            val answer = """{"status":$answerStatus,"msg":"","data":"http://127.0.0.1:${server.address.port}$path"}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
        System.setProperty("app.server", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty("app.server")
    }

    private class Result : OSSUploadProgressCallback {
        val progress = ArrayList<Int>()
        var fileName: String? = null
        var filePath: String? = null
        var failed = false

        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
            progress.add(current)
        }

        override fun onSuccess(fileName: String, filePath: String) {
            this.fileName = fileName
            this.filePath = filePath
        }

        override fun onFail() {
            failed = true
        }
    }

    private fun upload(file: File): Result {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = Result()
        OSSUploadUtil.uploadOss(activity, file.path, "android/image", result)
        val deadline = System.currentTimeMillis() + 10_000
        while (result.fileName == null && !result.failed && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // idle() runs whatever the upload posted to the main looper, so callbacks delivered on
            // the main thread reach Result while the loop waits.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun uploadPutsTheFileAndReturnsTheServersUrlWithProgress() {
        val file = File.createTempFile("avatar", ".png")
        // 50,000 bytes of each index truncated to a byte, large enough that the callback reports
        // progress more than once.
        file.writeBytes(ByteArray(50_000) { it.toByte() })

        val result = upload(file)

        val name = result.fileName!!
        // The name begins with the folder passed to uploadOss and keeps the temp file's .png
        // extension.
        assertTrue(name, name.startsWith("android/image/") && name.endsWith(".png"))
        assertEquals("http://127.0.0.1:${server.address.port}/oss/$name", result.filePath)
        assertArrayEquals(file.readBytes(), stored["/oss/$name"])
        assertTrue(result.progress.size > 1)
        assertEquals(100, result.progress.last())
    }

    @Test
    fun uploadFailsWhenTheServerRefusesIt() {
        answerStatus = 1
        val file = File.createTempFile("avatar", ".jpg")
        file.writeBytes(ByteArray(10))

        val result = upload(file)

        assertTrue(result.failed)
        assertNull(result.fileName)
    }
}
