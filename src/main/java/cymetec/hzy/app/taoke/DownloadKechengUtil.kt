/*
 * Downloads a course section video with FileDownloader and reports its state to the UI through
 * RefreshDownloadProgressEvent posts on EventBus. Before the download starts, it writes course,
 * chapter and section details to a LitePal row. When the video finishes, it stores the local path
 * and, if cover fields are given, calls itself again with isSaveCoverUrl set to true to fetch the
 * cover, whose path is saved instead. Helpers build MD5 file names and cut short extensions from
 * URLs, and a lazily created fixed-size thread pool is kept alongside.
 */
package cymetec.hzy.app.taoke

import com.google.gson.Gson
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId

import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object DownloadKechengUtil {
    /**
     * The default subfolder name under the app's external files directory. downloadVod checks that
     * this folder exists before it downloads anything.
     */
    const val KECHENG_FOLDER = "kecheng" //存在外部私有目录下的材料文件夹

    /**
     * getExtension only accepts a suffix of at most this many characters after the last dot.
     */
    private const val MAX_EXTENSION_LENGTH = 4

    /**
     * Runs in one of two passes. The video pass downloads url to localPath. The cover pass
     * (isSaveCoverUrl true) downloads coverUrl to coverPath. The task reports progress at most 500
     * times and no more often than every 20 ms. Database writes and events happen only when all
     * three DataInfoBean arguments are non-null.
     */
    fun downloadVod(url: String, localPath: String, name: String, coverUrl: String, coverPath: String, coverName: String,kechengInfo: DataInfoBean?, zhangjieParentInfo:DataInfoBean?, zhangjieInfo:DataInfoBean?,isSaveCoverUrl: Boolean = false,folder:String = KECHENG_FOLDER
                    ) {
        LogUtil.show("==url==视频url:$url          localPath:$localPath  coverUrl:$coverUrl          coverPath:$coverPath"
                ,"视频下载" )
        // folder is used only for this existence check; the file is written to localPath or
        // coverPath.
        val onlineMaterialDir =
            FileUtils.getExternalFilesDir(App.instance().applicationContext, folder)
        // If the directory is unavailable, the method returns before any database write or
        // download, so no event is ever posted.
        if (onlineMaterialDir == null || onlineMaterialDir.name.startsWith("null")) {
            LogUtil.show("onDownloadFail  onlineMaterialDir:$onlineMaterialDir  thread:${Thread.currentThread().name}", "downloadKecheng")
            return
        }

        // Only the video pass writes the metadata row. The cover pass is started from the video
        // pass's completion with the same beans, so writing the row again there would repeat it.
        if (!isSaveCoverUrl && zhangjieInfo != null && kechengInfo != null && zhangjieParentInfo != null) {
            val kechengInfoLitePal = KechengInfoLitePal()
            kechengInfoLitePal.userId = App.instance().getSpUserId().toString()

            kechengInfoLitePal.kechengId = kechengInfo.goodId.toString()
            kechengInfoLitePal.kechengTitle = kechengInfo.goodsName
            kechengInfoLitePal.kechengConent = kechengInfo.detail
            kechengInfoLitePal.kechengJson = Gson().toJson(kechengInfo)

            kechengInfoLitePal.zhangjieParentId = zhangjieParentInfo.chapterId.toString()
            kechengInfoLitePal.zhangjieParentTitle = zhangjieParentInfo.chapterName
            kechengInfoLitePal.zhangjieParentConent = zhangjieParentInfo.chapterName
            // When there is no cover URL, the video URL is stored as the chapter URL.
            kechengInfoLitePal.zhangjieParentUrl = if (coverUrl.isEmpty()) url else coverUrl
            kechengInfoLitePal.zhangjieParentJson = Gson().toJson(zhangjieParentInfo)


            kechengInfoLitePal.zhangjieId = zhangjieInfo.sectionId.toString()
            kechengInfoLitePal.zhangjieTitle = zhangjieInfo.sectionName
            kechengInfoLitePal.zhangjieConent = zhangjieInfo.sectionName
            kechengInfoLitePal.zhangjieUrl = url
            kechengInfoLitePal.zhangjieJson = Gson().toJson(zhangjieInfo)

            kechengInfoLitePal.saveOrUpdate()
        }

        //初始化下载，下载封面时使用封面地址和封面路径
        FileDownloader.getImpl().create(if (isSaveCoverUrl) coverUrl else url)
                .setPath(if (isSaveCoverUrl) coverPath else localPath)
                .setCallbackProgressTimes(500)
                .setCallbackProgressMinInterval(20)
                .setListener(object : FileDownloadLargeFileListener() {
                    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                        LogUtil.show("paused  thread:${Thread.currentThread().name}"
                                ,"downloadKecheng")
                    }
                    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                        LogUtil.show("pending  thread:${Thread.currentThread().name}"
                                ,"downloadKecheng")
                    }


                    // Only a failure in the video pass reaches the UI, as an isFail event. A cover
                    // failure is only logged.
                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        LogUtil.show("error  thread:${Thread.currentThread().name}"
                                ,"downloadKecheng")
                        //更新课程界面
                        if ( !isSaveCoverUrl &&zhangjieInfo != null && kechengInfo != null && zhangjieParentInfo != null) {
                            val refreshDownloadProgressEvent =
                                    RefreshDownloadProgressEvent()
                            refreshDownloadProgressEvent.kechengInfo = kechengInfo
                            refreshDownloadProgressEvent.zhangjieParentInfo =
                                    zhangjieParentInfo
                            refreshDownloadProgressEvent.zhangjieInfo = zhangjieInfo
                            refreshDownloadProgressEvent.isFail = true
                            EventBusUtil.post(refreshDownloadProgressEvent)
                        }
                    }
                    override fun started(task: BaseDownloadTask) {
                        LogUtil.show("started  thread:${Thread.currentThread().name}"
                                ,"downloadKecheng")
                    }
                    // On completion, the UI event is posted before the database row is updated. In
                    // the video pass, the cover download is started last.
                    override fun completed(task: BaseDownloadTask) {
                        LogUtil.show("completed  thread:${Thread.currentThread().name}"
                                ,"downloadKecheng")
                        if (!isSaveCoverUrl) {
                            //更新课程界面
                            if (zhangjieInfo != null && kechengInfo != null && zhangjieParentInfo != null) {
                                val refreshDownloadProgressEvent =
                                        RefreshDownloadProgressEvent()
                                refreshDownloadProgressEvent.kechengInfo = kechengInfo
                                refreshDownloadProgressEvent.zhangjieParentInfo =
                                        zhangjieParentInfo
                                refreshDownloadProgressEvent.zhangjieInfo = zhangjieInfo
                                refreshDownloadProgressEvent.isComplete = true
                                refreshDownloadProgressEvent.localPath = localPath
                                EventBusUtil.post(refreshDownloadProgressEvent)

                                //更新数据库
                                val kechengInfoLitePal = KechengInfoLitePal()
                                // This row carries only the identifying ids and kechengUrl. It
                                // does not repeat the descriptive fields written before the
                                // download.
                                kechengInfoLitePal.userId = App.instance().getSpUserId().toString()
                                kechengInfoLitePal.kechengId = kechengInfo.goodId.toString()
                                kechengInfoLitePal.kechengUrl = localPath

                                kechengInfoLitePal.zhangjieParentId = zhangjieParentInfo.chapterId.toString()

                                kechengInfoLitePal.zhangjieId = zhangjieInfo.sectionId.toString()

                                kechengInfoLitePal.saveOrUpdate()


                                //下载 cover
                                if (coverUrl.isNotEmpty() && coverPath.isNotEmpty()) {
                                    // This is the recursive cover pass. folder is not passed, so
                                    // the check uses KECHENG_FOLDER. Because isSaveCoverUrl is
                                    // true, the call skips the metadata write and, on completion,
                                    // takes the else branch below.
                                    downloadVod(url, localPath, name, coverUrl, coverPath,coverName, kechengInfo,
                                                 zhangjieParentInfo,  zhangjieInfo,true)
                                }
                            }
                        }else{
                            //保存封面路径
                            if (zhangjieInfo != null && kechengInfo != null && zhangjieParentInfo != null) {
                                // This saves the local cover file path, not the remote coverUrl,
                                // under kechengCoverUrl.
                                val kechengInfoLitePal = KechengInfoLitePal()
                                kechengInfoLitePal.userId = App.instance().getSpUserId().toString()
                                kechengInfoLitePal.kechengId = kechengInfo.goodId.toString()

                                kechengInfoLitePal.zhangjieParentId = zhangjieParentInfo.chapterId.toString()

                                kechengInfoLitePal.zhangjieId = zhangjieInfo.sectionId.toString()
                                kechengInfoLitePal.kechengCoverUrl = coverPath
                                kechengInfoLitePal.saveOrUpdate()
                            }
                        }
                    }
                    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                        // The percentage is worked out in floating point and then truncated. For
                        // example, 25,000,000 of 100,000,000 bytes gives 25. If totalBytes is 0,
                        // the division gives Infinity or NaN, which toInt turns into Int.MAX_VALUE
                        // or 0.
                        val progress: Int = (soFarBytes * 100.0 / totalBytes.toFloat()).toInt()
                        // task.speed is in KB/s, so it is multiplied by 1024 to get bytes before
                        // FileUtils.getFormatSize formats it.
                        LogUtil.show("progress  soFarBytes:$soFarBytes  totalBytes:$totalBytes progress:$progress   task.speed:${task.speed}KB/s==${FileUtils.getFormatSize(task.speed.toDouble() * 1024f)}/s"
                                ,"downloadKecheng")

                        //更新课程界面
                        if (!isSaveCoverUrl && zhangjieInfo != null && kechengInfo != null && zhangjieParentInfo != null) {
                            val refreshDownloadProgressEvent = RefreshDownloadProgressEvent()
                            refreshDownloadProgressEvent.kechengInfo = kechengInfo
                            refreshDownloadProgressEvent.zhangjieParentInfo = zhangjieParentInfo
                            refreshDownloadProgressEvent.zhangjieInfo = zhangjieInfo
                            refreshDownloadProgressEvent.isProgress = true
                            refreshDownloadProgressEvent.progress = progress
                            EventBusUtil.post(refreshDownloadProgressEvent)
                        }
                    }

                    override fun warn(task: BaseDownloadTask) {
                        LogUtil.show("warn  thread:${Thread.currentThread().name} "
                                ,"downloadKecheng")
                    }
                })
                .start()
    }
    /**
     * Each post sets exactly one of isComplete, isFail or isProgress. progress is only filled for
     * progress events, and localPath only for completion events.
     */
    class RefreshDownloadProgressEvent{
        var isComplete = false
        var isFail = false
        var isProgress = false
        var progress = 0
        var kechengInfo: DataInfoBean? = null
        var zhangjieParentInfo:DataInfoBean? = null
        var zhangjieInfo: DataInfoBean? = null
        var localPath = ""
    }
    /**
     * 以url的md5值作为文件名
     *
     * @param url
     * @return
     */
    fun generateUrlName(url: String): String? {
        // The result is 32 lowercase hex characters, or an empty string if MD5 hashing throws. It
        // is never null here, even though the return type allows null.
        return computeMD5(url)
    }
    /**
     * 获取url的扩展名，取不到时返回空字符串
     *
     * @param url
     * @return
     */
    fun getExtension(url: String): String {
        val dot = url.lastIndexOf('.')
        val sep = url.lastIndexOf('/')
        // dot must come after the last slash, and the suffix must be at most MAX_EXTENSION_LENGTH
        // characters long. For example, "a/b.mp4" has a length of 7 and a dot at 3; since
        // 3+2+4=9>7, the result is "mp4". For "x.html5", 1+2+4=7 is not greater than 7, so the
        // result is "".
        return if (dot != -1 && dot > sep && dot + 2 + MAX_EXTENSION_LENGTH > url.length) {
            url.substring(dot + 1, url.length)
        } else {
            ""
        }
    }
    /**
     * md5编码
     *
     * @param string
     * @return
     */
    private  fun computeMD5(string: String) = try {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes the string as UTF-8, so non-ASCII URLs hash as their UTF-8
        // bytes.
        val digest: ByteArray = instance.digest(string.toByteArray())
        bytesToHexString(digest)

    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    /**
     * byte数组转16进制字符串
     *
     * @param bytes
     * @return
     */
    private fun bytesToHexString(bytes: ByteArray): String {
        val sb = StringBuffer()
        for (b in bytes) {
            // For a Byte, %x treats negative values as unsigned 8-bit values, so -1 becomes "ff".
            // Every byte becomes exactly two characters.
            val hex = String.format("%02x", b)
            sb.append(hex)
        }
        return sb.toString()
    }
    private const val CORE_POOL_SIZE = 8
    /**
     * The pool is created on demand and replaced once it has been shut down.
     */
    private var sDownloadThreadPool: DownloadThreadPool? = null

    @Synchronized
    private fun getThreadExecutor(): ThreadPoolExecutor {
        if (sDownloadThreadPool == null || sDownloadThreadPool!!.isShutdown()) {
            sDownloadThreadPool = DownloadThreadPool(CORE_POOL_SIZE)
        }
        return sDownloadThreadPool!!
    }
    private class DownloadThreadPool : ThreadPoolExecutor {
        /**
         * The pool has 8 fixed threads and an unbounded LinkedBlockingDeque, so tasks queue up
         * without limit. AbortPolicy only rejects work once the pool has been shut down.
         */
        constructor(poolSize: Int) : super(
                poolSize,
                poolSize,
                0,
                TimeUnit.MILLISECONDS,
                LinkedBlockingDeque(),
                Executors
                        .defaultThreadFactory(),
                ThreadPoolExecutor.AbortPolicy())
    }

}
