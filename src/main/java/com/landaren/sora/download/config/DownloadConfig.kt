package com.landaren.sora.download.config

import com.landaren.sora.download.core.DownloadInterceptor

/**
 * Global downloader settings; build() makes a configuration the current one.
 */
class DownloadConfig private constructor(
    val maxRunningTaskNum: Int,
    val interceptors: List<DownloadInterceptor>
) {

    companion object {
        @Volatile
        var current = DownloadConfig(3, emptyList())
            private set

        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var maxRunningTaskNum = 3
        private val interceptors = arrayListOf<DownloadInterceptor>()

        fun setMaxRunningTaskNum(maxRunningTaskNum: Int): Builder {
            this.maxRunningTaskNum = maxRunningTaskNum
            return this
        }

        /**
         * Interceptors run in the order added, before the download itself.
         */
        fun addDownloadInterceptor(interceptor: DownloadInterceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        fun build(): DownloadConfig {
            return DownloadConfig(maxRunningTaskNum, interceptors.toList()).also { current = it }
        }
    }
}
