/*
 * Carries one wallpaper's data: covers, localized names, video and preview variants by sharpness,
 * background colours and tags, plus local fields for download progress, error state and a new
 * flag. getSize asks getCurrentSharpness to pick one entry of videos for the given context and
 * returns that entry's countSize. The local fields are var so they can change after construction,
 * and two of them carry Gson's @Expose.
 */
package com.landaren.desktopportal.bean

import android.content.Context
import androidx.annotation.Keep
import app.image.glide.getCurrentSharpness
import com.landaren.desktopportal.config.LabelFilterBean
import com.landaren.desktopportal.config.LangName
import com.google.gson.annotations.Expose
import java.io.Serializable

@Keep
data class WallpaperBean(
    //壁纸唯一ID
    val id: String,
    val langName: List<LangName>,
    val isDefault: Boolean,
    val cover: String,
    //可以删除的壁纸拥有这个为true字段
    var isDelete: Boolean?=null,
    //格式标记字段
    val format: String?,
    val channel: String?,
    val hdCover: String?,
    val type: VideoVolumeType = VideoVolumeType.VideoTypeSilent,
    //视频数据
    val videos: List<WallpaperSharpnessBean>,
    //预览视频列表
    val previewVideo: List<WallpaperSharpnessBean>?,
    val backgroundColor: List<WallpaperBackgroundColorsBean>?,
    val detailBean: WallpaperDetailBean?,
    val colorKey: String? = null,
    //场景
    val scene: String? = "default",
    //下载进度
    @Expose var localDownloadProgress: Int?=null,
    @Expose var localErrorStatus: String?=null,
    var localIsNew: Boolean?=true,
    var tags:List<LabelFilterBean>?,
    var themeColor: String? = null
) : Serializable
{
    // Size depends on the sharpness getCurrentSharpness picks for this context, so it can differ
    // between devices.
    fun getSize(context: Context): Long {
        val currentSharpnessBean = videos.getCurrentSharpness(context)
        return currentSharpnessBean.countSize
    }

    // Replaces the data class toString and leaves out format, channel, colorKey, scene, tags,
    // themeColor and isDelete, so logs show only the fields listed here.
    override fun toString(): String {
        return "WallpaperBean(id='$id', previewVideo:$previewVideo, langName=$langName, isDefault=$isDefault, " +
                "cover='$cover', hdCover=$hdCover, type=$type, videos=$videos, backgroundColor=$backgroundColor, " +
                "detailBean=$detailBean, localDownloadProgress=$localDownloadProgress, " +
                "localErrorStatus=$localErrorStatus, localIsNew=$localIsNew)"
    }
}
