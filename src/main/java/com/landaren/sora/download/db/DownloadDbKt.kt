package com.landaren.sora.download.db

import com.landaren.sora.download.DownloadProvider

/**
 * A process-wide database, built once, on first access, from DownloadProvider's application
 * context.
 */
val DOWNLOAD_DB by lazy { DownloadDb.create(DownloadProvider.APPLICATON_CONTEXT) }
