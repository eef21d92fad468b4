package com.landaren.sora.download

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Declared in the manifest only to capture the application context before Application.onCreate,
 * so the download database can be opened without a context argument.
 */
class DownloadProvider : ContentProvider() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var APPLICATON_CONTEXT: Context
    }

    override fun onCreate(): Boolean {
        APPLICATON_CONTEXT = context!!.applicationContext
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    /**
     * Validators of the last response for a url, sent back as If-Range when a download resumes.
     */
    @Entity(tableName = "cache")
    class CacheBean(
        @PrimaryKey
        var url: String,
        var lastModified: String,
        var eTag: String
    )
}
