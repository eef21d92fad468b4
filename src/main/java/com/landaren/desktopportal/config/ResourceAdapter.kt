/*
 * Converts network and config beans into the app's wallpaper, wallpaper group, label, web config
 * and script models. Each function maps its arguments into freshly built beans and shares no state
 * beyond the constants. Lumi style items, from the network or from sweet_conf, fan out into one
 * bean built from sharpness_videos plus one bean per mp4_videos color entry. The sweet_conf beans
 * are packed into the group from defaultLumiGroup. Group lists are reordered so the default group
 * comes first. Script configs parse their triple_list JSON with Gson.
 */
package com.landaren.desktopportal.config

import app.image.glide.getBackgroundColorsBean
import app.image.glide.getMp4Key
import app.image.glide.getPreViewBean
import app.log.Logger
import com.google.gson.Gson
import com.landaren.desktopportal.bean.AllResourceNetworkBean
import com.landaren.desktopportal.bean.SweepConfBean
import com.landaren.desktopportal.bean.SweepConfResourceBean
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDescBean
import com.landaren.desktopportal.bean.WallpaperDetailBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.bean.WallpaperScript
import com.landaren.desktopportal.bean.WallpaperScriptConfig
import com.landaren.desktopportal.bean.WallpaperSharpnessBean
import com.landaren.desktopportal.bean.WallpaperVideoBean
import com.landaren.desktopportal.bean.WallpaperVideoEffectBean
import com.landaren.desktopportal.bean.wallpaperList.LabelWallpaperListItemBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWallpaperBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWallpaperListItemBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigItemBean
import com.landaren.desktopportal.bean.wallpaperList.StyleWallpaperListItemBean
import com.landaren.desktopportal.bean.wallpaperList.TripleListBean
import com.landaren.desktopportal.bean.wallpaperList.WallpaperScriptBean

/**
 * Holds no mutable state: every method derives its result only from its arguments and the
 * constants declared here, so calls need no particular order.
 */
object ResourceAdapter {
    /**
     * Display names that defaultLumiGroup gives the default group for ZH_CN and EN-US.
     */
    const val NAME_CN_DEFAULT = "yoyo鹿鸣"
    const val NAME_EN_DEFAULT = "yoyo lumi"
    /**
     * Key of the default group. It is the default channel for Lumi beans, the channel of every
     * sweet_conf bean, and the key used to find or insert the default group when group lists are
     * reordered.
     */
    const val KEY_DEFAULT_GROUP = "defaultGroup"
    const val OTHER_DEFAULT_TRIPLE_LIST = ""

    /**
     * 适配单独的网络请求，将其他壁纸数据转为WallpaperBean列表
     */
    fun adapterSingleNetworkRequestToOtherWallpaper(
        channel: String,
        list: List<OtherWallpaperBean>
    ): List<WallpaperBean> {
        // Builds one WallpaperBean per input item and keeps the input order. Each sharpness entry,
        // and each preview entry, becomes a WallpaperSharpnessBean that holds exactly one video.
        // That video is keyed by the item's vid, reuses the item cover, and has no effects.
        return list.map { originData ->
            Logger.d("OtherWallpaperBean:theme_color:${originData.theme_color}")
            // VideoVolumeType.valueOf throws IllegalArgumentException when type is not exactly the
            // name of an enum constant. That aborts the whole map, so one bad item loses the
            // entire list. backgroundColor is always null for these beans.
            WallpaperBean(
                id = originData.vid,
                langName = originData.lang_name,
                isDefault = false,
                cover = originData.cover,
                hdCover = originData.hd_cover,
                format = originData.format,
                channel = channel,
                videos = originData.sharpness_videos.map { originSharpnessData ->
                    WallpaperSharpnessBean(
                        sharpness = originSharpnessData.sharpness,
                        countSize = originSharpnessData.size,
                        wallpaperVideos = arrayListOf(
                            WallpaperVideoBean(
                                key = originData.vid,
                                videoUrl = originSharpnessData.video,
                                cover = originData.cover,
                                size = originSharpnessData.size,
                                sign = originSharpnessData.sign,
                                video_suffix = originSharpnessData.video_suffix,
                                sharpness = originSharpnessData.sharpness,
                                effects = null
                            )
                        )
                    )
                },
                previewVideo = originData.preview_videos.map { originSharpnessData ->
                    WallpaperSharpnessBean(
                        sharpness = originSharpnessData.sharpness,
                        countSize = originSharpnessData.size,
                        wallpaperVideos = arrayListOf(
                            WallpaperVideoBean(
                                key = originData.vid,
                                videoUrl = originSharpnessData.video,
                                cover = originData.cover,
                                size = originSharpnessData.size,
                                sign = originSharpnessData.sign,
                                video_suffix = originSharpnessData.video_suffix,
                                sharpness = originSharpnessData.sharpness,
                                effects = null
                            )
                        )
                    )
                },
                type = VideoVolumeType.valueOf(originData.type),
                tags = originData.tags,
                backgroundColor = null,
                detailBean = WallpaperDetailBean(
                    author = originData.author,
                    desc = originData.desc.map { WallpaperDescBean(it.lang, it.name) }
                ),
                themeColor = originData.theme_color
            )
        }
    }

    /**
     * 适配单独的网络请求，将style数据转为Lumi壁纸
     */
    fun adapterSingleNetworkRequestToLumiWallpaper(
        channel: String = KEY_DEFAULT_GROUP,
        scene: String,
        list: List<StyleWallpaperListItemBean>
    ): List<WallpaperBean> {
        // Two lists are kept so that every dynamic bean comes before every static one, whatever
        // the input order. Example: style A with mp4 colors red and blue, then style B with green,
        // yields [A, B, A_red, A_blue, B_green].
        val originListLumiDynamicWallpaper = ArrayList<WallpaperBean>()
        val originListLumiStaticWallpaper = ArrayList<WallpaperBean>()

        list.forEach { originStyleWallpaper ->
            val defaultBgColorsBean =
                originStyleWallpaper.background_colors.firstOrNull { it.is_default }
            // The preview list and background colors are computed once per style. The same objects
            // are shared by the dynamic bean and by every static variant of that style.
            val preview_video_list = originStyleWallpaper.preview_video.getPreViewBean()

            val background_colors =
                originStyleWallpaper.background_colors.run { getBackgroundColorsBean() }
            // The dynamic bean uses the style key as its id and the style's own is_default flag.
            // It carries no colorKey, tags or detail.
            val wallpaperBean = WallpaperBean(
                id = originStyleWallpaper.key,
                scene = scene,
                langName = originStyleWallpaper.lang_name,
                isDefault = originStyleWallpaper.is_default,
                cover = originStyleWallpaper.cover,
                hdCover = originStyleWallpaper.hd_cover,
                format = "Lumi",
                channel = channel,
                videos = originStyleWallpaper.sharpness_videos.map { originSharpnessData ->
                    WallpaperSharpnessBean(
                        sharpness = originSharpnessData.sharpness,
                        countSize = originSharpnessData.size,
                        wallpaperVideos = originSharpnessData.videos?.filter { it.video.isNotBlank() }
                            ?.map {
                                // Videos with a blank URL are dropped, and a null videos list
                                // becomes an empty mutable list. Each video takes its sharpness
                                // from the enclosing sharpness level.
                                WallpaperVideoBean(
                                    key = it.key,
                                    videoUrl = it.video,
                                    cover = it.cover,
                                    size = it.size,
                                    sign = it.sign,
                                    video_suffix = it.video_suffix,
                                    sharpness = originSharpnessData.sharpness,
                                    effects = it.effects?.map { originEffect ->
                                        WallpaperVideoEffectBean(
                                            video = originEffect.video,
                                            size = originEffect.size,
                                            sign = originEffect.sign
                                        )
                                    }
                                )
                            }.orEmpty().toMutableList(),
                    )
                }.filter {
                    // Sharpness levels left with no playable video are removed, so a style whose
                    // URLs are all blank ends up with an empty videos list rather than empty
                    // levels.
                    it.wallpaperVideos.isNotEmpty()
                },
                previewVideo = preview_video_list,
                backgroundColor = background_colors,
                colorKey = null,
                tags = emptyList(),
                detailBean = null
            )
            originListLumiDynamicWallpaper.add(wallpaperBean)

            //每个mp4颜色对应一个单独的壁纸
            originStyleWallpaper.mp4_videos.forEach { originStaticWallpaper ->
                val it = originStaticWallpaper
                // Each mp4 entry becomes its own bean with id key + "_" + color_key, for example
                // "k1" and "red" give "k1_red". It has exactly one sharpness level, and unlike the
                // dynamic bean that level is kept even when blank URLs filtering leaves it empty.
                val wallpaperStaticBean = WallpaperBean(
                    id = originStyleWallpaper.key + "_" + it.color_key,
                    langName = originStyleWallpaper.lang_name,
                    isDefault = defaultBgColorsBean?.key == it.color_key,
                    cover = originStyleWallpaper.cover,
                    hdCover = originStyleWallpaper.hd_cover,
                    format = "Lumi",
                    channel = channel,
                    scene = scene,
                    videos = listOf(
                        WallpaperSharpnessBean(
                            sharpness = it.sharpness,
                            countSize = it.size,
                            wallpaperVideos = it.videos?.filter { it.video.isNotBlank() }?.map {
                                // Sharpness comes from the mp4 entry, not from the individual
                                // video, so every video in the variant reports the same level.
                                WallpaperVideoBean(
                                    key = it.key,
                                    videoUrl = it.video,
                                    cover = it.cover,
                                    size = it.size,
                                    sign = it.sign,
                                    video_suffix = it.video_suffix,
                                    sharpness = originStaticWallpaper.sharpness,
                                    effects = it.effects?.map { originEffect ->
                                        WallpaperVideoEffectBean(
                                            video = originEffect.video,
                                            size = originEffect.size,
                                            sign = originEffect.sign
                                        )
                                    }
                                )
                            }.orEmpty().toMutableList(),
                        )
                    ),
                    previewVideo = preview_video_list,
                    backgroundColor = background_colors,
                    colorKey = it.color_key,
                    tags = emptyList(),
                    detailBean = null
                )
                originListLumiStaticWallpaper.add(wallpaperStaticBean)
            }
        }

        // Concatenation keeps the dynamic-first ordering described above. An empty input gives an
        // empty list.
        return originListLumiDynamicWallpaper + originListLumiStaticWallpaper
    }

    /**
     * 将糖豆sweet_conf视频适配为默认壁纸组
     */
    private fun adapterSweetConfVideo(originResource: List<SweepConfResourceBean>): WallpaperGroupBean {
        // Each resource yields one bean per mp4_videos entry, and flatten joins them in resource
        // order. Ids come from getMp4Key applied to the resource key and the color_key. Blank
        // video URLs are filtered out, but empty sharpness levels are kept, and video_suffix is
        // always null.
        val lumiDynamicWallpaperList = originResource
            .map { originSweetConfWallpaper ->
                val wallpaperPreViewList = originSweetConfWallpaper.preview_video?.getPreViewBean()
                // Unlike the network Lumi path, preview_video and background_colors may be null
                // here. The resulting bean fields are then null instead of empty lists.
                val wallpaperBackgroundColorsList =
                    originSweetConfWallpaper.background_colors?.getBackgroundColorsBean()
                // Same default-color rule as in the Lumi adapter: the variant whose color_key
                // matches the first is_default color is marked default.
                val defaultBgColorsBean =
                    originSweetConfWallpaper.background_colors?.firstOrNull { it.is_default }
                //每个mp4颜色对应一个单独的壁纸
                originSweetConfWallpaper.mp4_videos.map { originSharpnessData ->
                    WallpaperBean(
                        id = originSweetConfWallpaper.key.getMp4Key(originSharpnessData.color_key),
                        langName = originSweetConfWallpaper.lang_name,
                        isDefault = defaultBgColorsBean?.key == originSharpnessData.color_key,
                        cover = originSweetConfWallpaper.cover,
                        hdCover = originSweetConfWallpaper.hd_cover,
                        format = "Lumi",
                        channel = KEY_DEFAULT_GROUP,
                        scene = "default",
                        colorKey = originSharpnessData.color_key,
                        videos = listOf(
                            WallpaperSharpnessBean(
                                sharpness = originSharpnessData.sharpness,
                                countSize = originSharpnessData.size,
                                wallpaperVideos = originSharpnessData.videos.filter { it.video.isNotBlank() }.mapTo(mutableListOf()) {
                                    WallpaperVideoBean(
                                        key = it.key,
                                        videoUrl = it.video,
                                        cover = it.cover,
                                        video_suffix = null,
                                        size = it.size,
                                        sign = it.sign,
                                        sharpness = originSharpnessData.sharpness,
                                        effects = it.effects?.map { originEffect ->
                                            WallpaperVideoEffectBean(
                                                video = originEffect.video,
                                                size = originEffect.size,
                                                sign = originEffect.sign
                                            )
                                        }
                                    )
                                },
                            )
                        ),
                        previewVideo = wallpaperPreViewList,
                        backgroundColor = wallpaperBackgroundColorsList,
                        tags = emptyList(),
                        detailBean = null
                    )
                }
            }.flatten()

        // Holds one bean per resource, built from sharpness_videos, with the resource key as id
        // and its own is_default flag. Here video URLs are not blank-filtered and empty sharpness
        // levels are not removed.
        val lumiStaticWallpaperList = originResource
            .map { originSweetConfWallpaper ->
                WallpaperBean(
                    id = originSweetConfWallpaper.key,
                    langName = originSweetConfWallpaper.lang_name,
                    isDefault = originSweetConfWallpaper.is_default,
                    cover = originSweetConfWallpaper.cover,
                    hdCover = originSweetConfWallpaper.hd_cover,
                    format = "Lumi",
                    channel = KEY_DEFAULT_GROUP,
                    scene = "default",
                    videos = originSweetConfWallpaper.sharpness_videos.map { originSharpnessData ->
                        WallpaperSharpnessBean(
                            sharpness = originSharpnessData.sharpness,
                            countSize = originSharpnessData.size,
                            wallpaperVideos = originSharpnessData.videos.mapTo(mutableListOf()) {
                                WallpaperVideoBean(
                                    key = it.key,
                                    videoUrl = it.video,
                                    cover = it.cover,
                                    size = it.size,
                                    sign = it.sign,
                                    video_suffix = null,
                                    sharpness = originSharpnessData.sharpness,
                                    effects = it.effects?.map { originEffect ->
                                        WallpaperVideoEffectBean(
                                            video = originEffect.video,
                                            size = originEffect.size,
                                            sign = originEffect.sign
                                        )
                                    }
                                )
                            }
                        )
                    },
                    previewVideo = originSweetConfWallpaper.preview_video?.getPreViewBean(),
                    backgroundColor = originSweetConfWallpaper.background_colors?.map { originBackgroundColors ->
                        WallpaperBackgroundColorsBean(
                            //仅在存在非空名称时保留lang_name
                            lang_name = originBackgroundColors.lang_name?.takeIf {
                                // Example: names "" and " " give null for the whole list, while
                                // names "" and "Red" keep both entries, the blank one included.
                                it.filter { it.name.isNotBlank() }.isNotEmpty()
                            },
                            key = originBackgroundColors.key.takeIf { !it.isNullOrBlank() },
                            h = originBackgroundColors.h,
                            s = originBackgroundColors.s,
                            v = originBackgroundColors.v,
                            is_custom = originBackgroundColors.is_custom,
                            has_mp4_video = originBackgroundColors.has_mp4_video,
                            is_default = originBackgroundColors.is_default
                        )
                    },
                    tags = emptyList(),
                    detailBean = null
                )
            }
        // Each call gets a fresh default group, so assigning wallpapers through apply affects no
        // other group. The per-resource beans come before the per-color beans.
        return defaultLumiGroup().apply {
            wallpapers = lumiStaticWallpaperList + lumiDynamicWallpaperList
        }
    }

    /**
     * Builds the default group from constants: fixed key, both default names, isChange false,
     * shown and default. Its wallpapers are left to the caller, and
     * adapterSingleNetWorkRequestToWallpaperGroup inserts it unchanged when the network list has
     * no default group.
     */
    private fun defaultLumiGroup(): WallpaperGroupBean {
        val groupKey = KEY_DEFAULT_GROUP
        val groupDefaultLangList = listOf(
            LangName(lang = "ZH_CN", name = NAME_CN_DEFAULT),
            LangName(lang = "EN-US", name = NAME_EN_DEFAULT)
        )

        return WallpaperGroupBean(
            key = groupKey,
            langName = groupDefaultLangList,
            isChange = false,
            isShow = true,
            isDefault = true
        )
    }

    /**
     * 将糖豆sweetconf资源适配为资源组
     */
    fun adapterResToWallpaperGroup(originResource: AllResourceNetworkBean): List<WallpaperGroupBean> {
        // The returned list always holds exactly one group, the default group built from
        // decrypted_listStyle.
        val groupList = mutableListOf<WallpaperGroupBean>()

        //添加适配好的糖豆结构
        val adapterSweetConfResource =
            adapterSweetConfVideo(originResource.decrypted_listStyle.list)
        groupList.add(adapterSweetConfResource)

        return groupList
    }

    fun adapterSingleNetWorkRequestToWallpaperGroup(
        old: List<OtherWallpaperListItemBean>
    ): List<WallpaperGroupBean> {
        val originResource = ArrayList<WallpaperGroupBean>()
        // Groups are mapped in input order. Only an item whose key equals KEY_DEFAULT_GROUP is
        // flagged default, and its background URL becomes the icon.
        val resource: List<WallpaperGroupBean> =
            old.map { originStyleStyleListItem ->
                WallpaperGroupBean(
                    key = originStyleStyleListItem.key,
                    langName = originStyleStyleListItem.lang_name,
                    isShow = originStyleStyleListItem.is_shown_default,
                    isDefault = originStyleStyleListItem.key == KEY_DEFAULT_GROUP,
                    iconUrl = originStyleStyleListItem.background
                )
            }
        originResource.addAll(resource)

        //将默认的壁纸组放到首位，不存在时添加
        val defaultIndex = originResource.indexOfFirst { it.key == KEY_DEFAULT_GROUP }
        // Branch order matters: a positive index is handled first, so the second branch is reached
        // only when the index is exactly 0. Example: keys [a, defaultGroup, b] give index 1 and
        // become [defaultGroup, a, b]. Keys [a, b] give -1, and a fresh default group with no
        // wallpapers is inserted at the front.
        val defaultGroup = when {
            defaultIndex > 0 -> originResource.removeAt(defaultIndex)
            // The default group is already first, so the list is returned as built.
            defaultIndex >= 0 -> return originResource
            else -> defaultLumiGroup()
        }
        originResource.add(0, defaultGroup)
        return originResource
    }

    fun adapterSingleNetWorkRequestToLabelList(
        old: List<LabelWallpaperListItemBean>
    ): List<WallpaperGroupLabelBean> {
        val originResource = mutableListOf<WallpaperGroupLabelBean>()
        // Labels are flattened: every filter tag of every scene becomes one label carrying the
        // scene's format and count. A scene with no tags contributes nothing.
        old.forEach { subScene ->
            val presetType = subScene.format
            // A missing count becomes 0. Example: a scene with count null and tags t1 and t2
            // yields two labels, each with count 0.
            val presetCount = subScene.count ?: 0
            subScene.filter_tags.forEach { labelItem ->
                val it: WallpaperGroupLabelBean = WallpaperGroupLabelBean(
                    format = presetType,
                    id = labelItem.id,
                    lang_name = labelItem.lang_name,
                    count = presetCount
                )
                originResource.add(it)
            }
        }
        return originResource
    }

    /**
     * 将网页配置列表适配为OtherWebConfigBean
     */
    fun adapterResToWebConfig(originResource: AllResourceNetworkBean): OtherWebConfigBean {
        // Web config entries are copied field by field in their original order and wrapped in a
        // single OtherWebConfigBean. An empty list gives a bean with no items.
        return originResource.decrypted_listWebConf.list.map {
            OtherWebConfigItemBean(
                key = it.key,
                desc = it.desc,
                value = it.value
            )
        }.run {
            OtherWebConfigBean(this)
        }
    }

    fun adapterSingleNetworkRequestToWallpaperScript(networkBean: WallpaperScriptBean): WallpaperScriptConfig {
        // A new Gson instance is created per call and reused for the top-level JSON and for every
        // scene.
        val newJsonConverter = Gson()

        // The top-level triple_list string is parsed as JSON into TripleListBean, and its parsed
        // list feeds the default script. Malformed JSON makes Gson throw, so the whole conversion
        // fails.
        val defaultJsonInfo =
            newJsonConverter.fromJson(networkBean.triple_list, TripleListBean::class.java)
        val defaultWallpaperScript = WallpaperScript(
            scene = "default",
            scene_name = emptyList(),
            scene_desc = emptyList(),
            triple_list = defaultJsonInfo.triple_list,
            url = networkBean.web_script.url,
            sign = networkBean.web_script.sign,
            index_sign = networkBean.web_script.index_sign
        )
        // A null scenes list falls back to a list holding only the default script. A non-null but
        // empty list stays empty. Each scene parses its own triple_list, and a null or empty scene
        // name becomes "default".
        val wallpaperScripts = networkBean.scenes?.map {
            val jsonInfo =
                newJsonConverter.fromJson(it.triple_list, TripleListBean::class.java)
            WallpaperScript(
                scene = it.scene.takeIf { !it.isNullOrEmpty() }
                    ?: "default",
                scene_name = it.scene_name,
                scene_desc = it.scene_desc,
                triple_list = jsonInfo.triple_list,
                url = it.web_script.url,
                sign = it.web_script.sign,
                index_sign = it.web_script.index_sign
            )
        } ?: listOf(defaultWallpaperScript)

        // tripleList keeps the raw, unparsed string, while scipt and scenes hold the parsed lists.
        return WallpaperScriptConfig(
            tripleList = networkBean.triple_list,
            scipt = defaultWallpaperScript,
            scenes = wallpaperScripts
        )
    }

    /**
     * sweet_conf has no per-scene scripts. Its triple_list is used as is without parsing, and the
     * default script is both scipt and the single element of scenes, as the same instance.
     */
    fun adapterSweetConfToScriptConfig(sweetConfig: SweepConfBean): WallpaperScriptConfig {
        val defaultWallpaperScript = WallpaperScript(
            scene = "default",
            scene_name = emptyList(),
            scene_desc = emptyList(),
            triple_list = sweetConfig.triple_list,
            url = sweetConfig.web_script.url,
            sign = sweetConfig.web_script.sign,
            index_sign = sweetConfig.web_script.index_sign
        )
        return WallpaperScriptConfig(
            tripleList = sweetConfig.triple_list,
            scipt = defaultWallpaperScript,
            scenes = listOf(defaultWallpaperScript)
        )
    }
}
