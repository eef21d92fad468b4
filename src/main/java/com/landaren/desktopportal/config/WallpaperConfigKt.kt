/*
 * Exposes the wallpaper service class as a top-level value; JvmName makes Java callers reach it
 * through WallpaperConfigKt.
 */
@file:JvmName("WallpaperConfigKt")

package com.landaren.desktopportal.config

import com.landaren.videowallpaper.MiHoYoWallpaper

val wallpaperService: Class<MiHoYoWallpaper> = MiHoYoWallpaper::class.java
