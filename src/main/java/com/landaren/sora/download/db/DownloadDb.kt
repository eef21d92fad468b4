/*
 * Room database holding the cache and info tables at schema version 1, with one DAO accessor per
 * table; create builds a file-backed instance.
 */
package com.landaren.sora.download.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.landaren.sora.download.DownloadProvider
import com.landaren.sora.download.core.DownloadDetailsInfo

@Database(
    entities = [DownloadProvider.CacheBean::class, DownloadDetailsInfo::class],
    version = 1
)
abstract class DownloadDb : RoomDatabase() {

    abstract fun cacheDao(): CacheDao

    abstract fun infoDao(): InfoDao

    companion object {

        fun create(context: Context): DownloadDb {
            // fallbackToDestructiveMigration drops and recreates the tables when no migration
            // exists between schema versions, so saved rows are lost rather than the open failing.
            return Room.databaseBuilder(
                context,
                DownloadDb::class.java,
                "mihoyo_download_info.db"
            ).fallbackToDestructiveMigration()
                .build()
        }
    }
}
