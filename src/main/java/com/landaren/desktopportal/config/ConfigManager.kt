/*
 * Single access point for configuration: each getter builds a new SettingConfig or WallpaperConfig
 * around the given context, so calls share nothing except the stored preferences they read.
 */
package com.landaren.desktopportal.config

import android.content.Context
import app.wallpaper.WallpaperManager2

/**
 * 应该统一在这管理
 */
object ConfigManager {

    fun getSettingConfig(context: Context): SettingConfig {
        return SettingConfig(context)
    }

    fun getWallpaperConfig(context: Context): WallpaperConfig {
        return WallpaperConfig(context)
    }

    /**
     * Unlike the other getters, this returns the one shared WallpaperManager2 instance rather than
     * a new object.
     */
    fun getWallpaperManager() = WallpaperManager2.INSTANCE
}
