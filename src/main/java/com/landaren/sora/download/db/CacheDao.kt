/*
 * Room access to the cache table: looks up the row for one url, returning null when none exists,
 * and inserts rows, replacing any row with the same primary key.
 */
package com.landaren.sora.download.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.landaren.sora.download.DownloadProvider

@Dao
interface CacheDao {

    @Query(
        """
        SELECT * FROM cache where url = :url
    """
    )
    fun queryCache(url: String): DownloadProvider.CacheBean?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateCache(item: DownloadProvider.CacheBean)
}
