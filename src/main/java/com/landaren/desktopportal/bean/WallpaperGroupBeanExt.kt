/*
 * Picks the wallpaper to show for the current channel: the selected one when its group is that
 * channel, otherwise a preferred or first wallpaper of the channel. JvmName sets the Java class
 * name.
 */
@file:JvmName("WallpaperGroupBeanKt")

package com.landaren.desktopportal.bean

import app.log.Logger
import com.landaren.videowallpaper.data.SelectWallpaper

/**
 * Description: 获取当前壁纸
 * @param groupList 频道列表
 * @param currentChannel 当前频道
 * @param selectWallpaper 已选中的壁纸，注意：壁纸与当前频道可能不匹配
 * @return 当前壁纸
 */
fun getCurrentWallpaper(
    groupList: List<WallpaperGroupBean>,
    currentChannel: ChannelBean,
    selectWallpaper: SelectWallpaper?
): WallpaperBean? {
    // The first group holding a wallpaper with the selected id, or null when no group does.
    val tmpWallpaper = groupList.find { channel -> channel.wallpapers?.any { it.id == selectWallpaper?.id } == true }

    if (tmpWallpaper != null && tmpWallpaper.key == currentChannel.key) {
        // 已选壁纸与当前频道匹配
        val current = tmpWallpaper.wallpapers?.let {
            it.find { picture -> picture.id == selectWallpaper?.id }
                ?: it.first()
        }
        Logger.debug("getCurrentWallpaper: selected channel,wallpaper = ${current?.id}")
        return current
    } else {
        // Fallback, for example when the selection sits in another group: take the first Dynamic
        // or Lumi wallpaper of the current channel, else its first, else null.
        val currentChannelWall: WallpaperBean? = groupList
            .find { it.key == currentChannel.key }?.wallpapers?.let {
                it.find { picture ->
                    picture.format == "Dynamic" || picture.format == "Lumi"
                }
                    ?: it.firstOrNull()
            }
        Logger.debug("getCurrentWallpaper: first wallpaper,wallpaper = ${currentChannelWall?.id}")
        return currentChannelWall
    }
}
