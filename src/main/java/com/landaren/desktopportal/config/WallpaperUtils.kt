/*
 * Reports whether a given live wallpaper service is running as the wallpaper. When the system
 * returns wallpaper info, its service name decides the result. Otherwise, on API 33 and up, the
 * result is whether a process named "com.landaren.desktopportal:wallpaperService" is running,
 * whatever targetServiceName is. Any exception is printed and yields false.
 */
package com.landaren.desktopportal.config

import android.app.ActivityManager
import android.app.WallpaperManager
import android.content.Context
import android.os.Build

object WallpaperUtils{
    /**
     * 检查是否正在运行名称对应的动态壁纸
     * @param context  上下文
     * @param targetServiceName  动态壁纸的服务名称
     * @return 若正在运行，则返回true，否则返回false
     */
    fun isLiveWallpaperService(context: Context,targetServiceName:String): Boolean {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val wallpaperInfo = wallpaperManager.wallpaperInfo
            if (wallpaperInfo != null) {
                return wallpaperInfo.serviceName == targetServiceName
            }

            // Android 13 及以上根据壁纸服务进程是否存在来判断
            if(Build.VERSION.SDK_INT >= 33){
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val runningAppProcesses = manager.runningAppProcesses
                val list = runningAppProcesses.filter {
                    it.processName.equals("com.landaren.desktopportal:wallpaperService")
                }
                return list.isNotEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Also reached below API 33 whenever no wallpaper info is returned.
        return false
    }

}
