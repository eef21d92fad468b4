/*
 * Downloads a URL into a local file through one DownloadTask and forwards that task's callbacks
 * through a proxy to the listener stored by the latest startDownload call. startDownload stores
 * the URL, resume flag, listener and file name, so start() can later rerun the same download.
 * downloadFile first builds a path under the external cache's soda_download folder. When resuming,
 * the byte offset saved for the URL in preferences decides where to continue or whether to skip.
 */
package app.download

import android.net.Uri
import app.download2.DownloadListener2
import app.download2.DownloadTask
import app.log.Logger
import app.util2.getExternalCachePath
import app.util2.SpHelper
import java.io.File

class DownloadManager {

    private var downloadListener: DownloadListener2? = null
    private val downloader = DownloadTask()
    var resume = false
    var downloadUrl: String = ""
    var fileName: String = ""
    /**
     * The downloader gets this proxy rather than the caller's listener, so events go to whichever
     * listener is stored when they fire, and they are dropped while none is stored.
     */
    private val proxyListener = object : DownloadListener2 {

        override fun onStart() {
            downloadListener?.onStart()
        }

        override fun onProgress(progress: Int) {
            downloadListener?.onProgress(progress)
        }

        override fun onComplete(url: String,path:String) {
            downloadListener?.onComplete(url,path)
        }

        override fun onError(url: String,errorInfo:String) {
            downloadListener?.onError(url,errorInfo)
        }
    }

    fun start(){
        // Runs only after startDownload has stored a listener and only while no transfer is
        // running, so a repeated call won't start a second download.
        if(downloadListener != null && !downloader.isRunning()){
            downloadFile(downloadUrl,fileName,resume,downloadListener!!)
        }
    }

    fun downloadFile(
        downloadUrl: String,
        fileName: String,
        resume: Boolean,
        downloadListener: DownloadListener2
    ) {
        val downloadPath = "${getExternalCachePath()}/soda_download/$fileName"
        startDownload(downloadUrl, downloadPath, resume, downloadListener)
    }

    fun startDownload(
        downloadUrl: String,
        path: String,
        resume: Boolean,
        downloadListener: DownloadListener2
    ) {
        this.downloadUrl = downloadUrl
        this.resume = resume
        this.downloadListener = downloadListener
        // Stored so that start() can rebuild the path, for example "a.apk" from
        // ".../soda_download/a.apk"; a null segment becomes "".
        this.fileName = Uri.parse(path).lastPathSegment ?: ""
        Logger.d("sodaDownload path:${path}")
        if (resume) {
            var startRange: Long = 0
            val file = File(path)
            if (file.exists()) {
                val sp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_DOWNLOAD)
                // The offset is keyed by URL and falls back to 0 when none is saved.
                startRange = sp.getLong(downloadUrl, 0)
                val progress = (100 * startRange / file.length()).toInt()
                Logger.d("sodaDownload 文件已下载$progress%  range:$startRange, fileLength:${file.length()}")
                // For example, a saved offset of 2048 with a 2048-byte file counts as finished, so
                // this returns without starting the task or calling any listener.
                if (startRange == file.length()) {
                    Logger.d("sodaDownload 上次文件已下载完成")
                    return
                }
            }
            // If the file is missing, startRange stays 0, so the resumed download starts from byte
            // 0.
            downloader.setListener(proxyListener).download(downloadUrl, path, true, startRange)
        } else {
            downloader.setListener(proxyListener).download(downloadUrl, path)
        }
    }

    fun isDownloading():Boolean{
        return downloader.isRunning()
    }

    fun cancel(){
        if(downloader.isRunning()){
            downloader.cancel()
        }
    }
}
