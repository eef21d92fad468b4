package app.video.binding

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import app.datasource.WrappedDataSource
import app.datasource.NdfFileFilter
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.landaren.videowallpaper.beans.PlayData
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

const val TAG = "PlayDataExt"

internal fun PlayData.bindData(context: Context): MediaSource? {
    return buildMediaSource(this, context)
}

/**
 * Does nothing when localAbsPathData is null. The player is then left untouched.
 */
@Throws(IOException::class)
fun PlayData.bindData(
    context: Context, player: MediaPlayer
) {
    if (localAbsPathData != null) {
        loadIntoPlayer(this, context, player)
    }
}

/**
 * Returns null if the data source is rejected. It returns an unconfigured retriever when the path
 * is null or no descriptor opens.
 */
@Throws(FileNotFoundException::class)
internal fun PlayData.getMetadataRetriever(
    context: Context
): MediaMetadataRetriever? {
    val mmr = MediaMetadataRetriever()
    if (localAbsPathData != null) {
        val isNdf: Boolean = NdfFileFilter.INSTANCE.isNdfFile(localAbsPathData)
        val data: Uri = Uri.fromFile(File(localAbsPathData))
        val descriptor: ParcelFileDescriptor? =
            context.contentResolver.openFileDescriptor(data, "r")
        // The descriptor is closed after setDataSource.
        descriptor?.use {
            try {
                // For isNdf files, reading starts at byte offset 2.
                mmr.setDataSource(it.fileDescriptor, if (isNdf) 2L else 0L, it.statSize)
            } catch (e: Exception) {
                return null
            }
        }
    }

    return mmr
}

private fun buildMediaSource(
    playData: PlayData, context: Context
): MediaSource? {
    val localAbsPathData = playData.localAbsPathData
    if (localAbsPathData != null) {
        val factory = object : DataSource.Factory {
            override fun createDataSource(): DataSource {
                // Each read gets a new WrappedDataSource built from the same context.
                return WrappedDataSource(context)
            }
        }
        val data = Uri.parse(localAbsPathData)
        val extractorsFactory = DefaultExtractorsFactory()
        return ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(data)
    }

    Log.w(TAG, "PlayData bindDataForUriData: $playData, localAbsPathData is null")
    return null
}

@Throws(IOException::class)
private fun loadIntoPlayer(
    playData: PlayData, context: Context, player: MediaPlayer
) {
    val localAbsPathData = playData.localAbsPathData
    if (localAbsPathData != null) {
        val data: Uri = Uri.fromFile(File(localAbsPathData))
        val descriptor = context.contentResolver.openFileDescriptor(data, "r")
        if (descriptor != null) {
            val offset = if (NdfFileFilter.INSTANCE.isNdfFile(localAbsPathData)) 2L else 0L
            // MediaPlayer accepts setDataSource only in the Idle state, and reset returns a reused
            // player to it.
            player.reset()
            player.setDataSource(descriptor.fileDescriptor, offset, descriptor.statSize)
            // prepare is synchronous and blocks until the player is ready or throws.
            player.prepare()
        }
    }
}
