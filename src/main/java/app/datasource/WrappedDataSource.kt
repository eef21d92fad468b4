package app.datasource

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource

/**
 * The player's data source: every call goes to ExoPlayer's DefaultDataSource for the context, so
 * local files, assets and http uris are read as they are stored.
 */
class WrappedDataSource(context: Context) : DataSource by DefaultDataSource(context, false)
