package hzy.app.osslibrary

/**
 * 上传回调，在主线程
 */
interface OSSUploadProgressCallback {
    /**
     * current: 百分比 0-100；currentSize / totalSize: 已写入 / 总字节数
     */
    fun onUploading(current: Int, currentSize: String, totalSize: String)

    /**
     * fileName: 存储中的文件名 "<dir>/<name>"；filePath: 服务器给出的访问地址
     */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
