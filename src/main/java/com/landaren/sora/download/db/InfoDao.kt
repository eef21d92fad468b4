/*
 * Room access to the info table: single lookups by id, lists ordered newest first by createTime
 * (all rows or one tag), replace-on-conflict inserts and deletes by id. getInfo and
 * getDownloadList run their query inside a transaction and call calculateDownloadProgress on each
 * row before returning it.
 */
package com.landaren.sora.download.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.landaren.sora.download.core.DownloadDetailsInfo

@Dao
interface InfoDao {

    @Transaction
    fun getInfo(id: String): DownloadDetailsInfo? {
        val info = queryInfo(id)
        info?.run {
            calculateDownloadProgress()
        }
        return info
    }

    @Query(
        """
        SELECT * FROM info 
        where id = :id
    """
    )
    fun queryInfo(id: String): DownloadDetailsInfo?

    @Transaction
    fun getDownloadList(): List<DownloadDetailsInfo> {
        return queryDownloadList().map {
            it.calculateDownloadProgress()
            it
        }
    }

    @Query(
        """
        SELECT * FROM info 
        where tag = :tag
        order by createTime desc
    """
    )
    /**
     * Rows from this query come back without calculateDownloadProgress being called on them.
     */
    fun getDownloadListByTag(tag: String): List<DownloadDetailsInfo>

    @Query(
        """
        SELECT * FROM info 
        order by createTime desc
    """
    )
    fun queryDownloadList(): List<DownloadDetailsInfo>

    /**
     * A row whose id already exists is replaced as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateInfo(item: DownloadDetailsInfo)

    @Query("DELETE FROM info WHERE id = :id")
    fun deleteInfo(id: String)
}
