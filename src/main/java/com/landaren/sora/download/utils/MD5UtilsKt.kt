/*
 * Extension shortcuts to MD5Utils; an unreadable file gives an empty string, not null.
 */
package com.landaren.sora.download.utils

import java.io.File

fun File.getMd5() = MD5Utils.getFileMD5(this) ?: ""

fun String.md5() = MD5Utils.md5(this)
