package com.landaren.sora.download.core

/**
 * One download to run: url to filePath, identified by id (the url unless set).
 */
class DownloadRequest(val url: String, val filePath: String) {
    /**
     * Requests with the same downloadId share one database record and never run at the same time.
     */
    var downloadId: String = url
        private set
    var md5: String = ""
        private set
    var tag: String = ""
        private set
    /**
     * 0 means a single attempt with no retry. Example: 2 allows up to 3 attempts.
     */
    var retryCount: Int = 0
        private set
    var retryDelay: Long = 0
        private set

    /**
     * Each setter returns this, so calls chain before submit().
     */
    fun setId(id: String): DownloadRequest {
        downloadId = id
        return this
    }

    /**
     * Expected MD5 of the file, checked by an interceptor once the data is in.
     */
    fun setMd5(md5: String): DownloadRequest {
        this.md5 = md5
        return this
    }

    fun setTag(tag: String): DownloadRequest {
        this.tag = tag
        return this
    }

    /**
     * A failed transfer is tried again up to retryCount times, delayMillis apart.
     */
    fun setRetry(retryCount: Int, delayMillis: Long): DownloadRequest {
        this.retryCount = retryCount
        this.retryDelay = delayMillis
        return this
    }

    fun submit() {
        DownloadManager.submit(this)
    }
}
