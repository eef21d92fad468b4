/*
 * Installs a PushInitializer into PushManager when Android creates this provider, which for a
 * provider declared in the manifest happens while the app process starts. The provider holds no
 * data: every query, insert, update, delete and type lookup returns null or zero.
 */
package com.landaren.fcmpush

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import push.PushManager

/**
 * SDK内部依赖该 [ContentProvider] 进行初始化工作
 */
class InitContentProvider : ContentProvider() {
    /**
     * Returning true tells the system the provider loaded successfully.
     */
    override fun onCreate(): Boolean {
        PushManager.setProvider(PushInitializer())
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
