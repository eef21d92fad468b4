/*
 * Builds looping, auto-playing ExoPlayer instances for a URL. createPlayer assembles each player
 * from a renderers factory and a track selector that all players share. It attaches two analytics
 * listeners and then passes the URL to createMediaSource. That method rewrites the URL through the
 * cache proxy when ProxyCacheHolder provides one, and reads bytes through WrappedDataSource.
 * Decoder initialization events from any player write to the shared decoderName.
 */
package player.core.cache

import android.net.Uri
import app.datasource.WrappedDataSource
import app.log.Logger
import app.util2.getApplication
import com.danikula.videocache.CacheListener
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import java.io.File

object ExoPlayerFactory {

    /**
     * One selector instance is shared by every player and its EventLogger, so parameters set on it
     * apply to all of them.
     */
    private var trackSelector = DefaultTrackSelector(getApplication())
    private var decoderName = ""
    private var hardwareDecodeEnabled = true
    /**
     * Built when the first player is created, and hardwareDecodeEnabled is read only then to
     * choose extension renderer mode PREFER (2) or OFF (0).
     */
    private val cache by lazy {
        DefaultRenderersFactory(getApplication())
            .setExtensionRendererMode(if (hardwareDecodeEnabled) 2 else 0)
    }
    private val analyticsListener by lazy { LoggingAnalyticsListener() as AnalyticsListener }

    fun createPlayer(sourceUrl: String): SimpleExoPlayer{
        val simpleExoPlayer = SimpleExoPlayer.Builder(getApplication(), cache)
            .setTrackSelector(trackSelector)
            .build()

        simpleExoPlayer.addAnalyticsListener(EventLogger(trackSelector, "exoplayer"))
        simpleExoPlayer.addAnalyticsListener(analyticsListener)
        simpleExoPlayer.volume = 1f
        // With a single media source, REPEAT_MODE_ALL makes the clip loop without end.
        simpleExoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        simpleExoPlayer.playWhenReady = true
        // The true argument resets the playback position to the start before prepare() begins
        // loading.
        simpleExoPlayer.setMediaSource(createMediaSource(sourceUrl), true)
        simpleExoPlayer.prepare()
        return simpleExoPlayer
    }

    private fun createMediaSource(url: String): MediaSource {
        val factory =
            ProgressiveMediaSource.Factory(CachingDataSourceFactory, DefaultExtractorsFactory())
        var uri = url
        val proxy = ProxyCacheHolder.INSTANCE.getProxy()
        if (proxy != null) {
            // When a proxy exists, the player fetches from the proxy's local URL, while the cache
            // listener is registered under the original URL.
            uri = proxy.getProxyUrl(url)
            proxy.registerCacheListener(CacheEventLogger(), url)
        }
        return factory.createMediaSource(Uri.parse(uri))
    }

    class CacheEventLogger : CacheListener {
        override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
            Logger.info(
                "cacheFile:" + cacheFile +
                        " percentsAvailable:" + percentsAvailable +
                        " url:" + url
            )
        }
    }

    object CachingDataSourceFactory : DataSource.Factory {
        override fun createDataSource(): DataSource {
            return WrappedDataSource(getApplication())
        }
    }

    internal class LoggingAnalyticsListener : AnalyticsListener {
        override fun onVideoDecoderInitialized(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String,
            initializationDurationMs: Long
        ) {
            Logger.debug("onVideoDecoderIniialized() called with: eventTime = $eventTime, decoderName = $decoderName, initializationDurationMs = $initializationDurationMs")

            // This field is shared by all players, so it holds the decoder most recently
            // initialized by any of them.
            ExoPlayerFactory.decoderName = decoderName
        }

        override fun onVideoDecoderReleased(
            eventTime: AnalyticsListener.EventTime,
            decoderName: String
        ) {
            Logger.debug("onVideoDecoderReleased() called with: eventTime = $eventTime, decoderName = $decoderName")
        }
    }

}
