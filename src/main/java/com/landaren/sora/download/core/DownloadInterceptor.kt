package com.landaren.sora.download.core

/**
 * Wraps a download: proceed runs the rest of the chain (ending with the transfer itself) and
 * returns its result, which the interceptor may inspect or change.
 */
interface DownloadInterceptor {

    /**
     * A returned info with errorCode set fails the download. Null leaves the outcome to the task's
     * own state.
     */
    fun intercept(chain: DownloadChain): DownloadInfo?

    interface DownloadChain {
        fun request(): DownloadRequest

        fun proceed(request: DownloadRequest): DownloadInfo?
    }
}
