/*
 * Enlarges Glide's default bitmap pool and memory cache by half when Glide reads this module's
 * options while it is being built.
 */
package com.landaren.desktopportal.extensions

import android.content.Context
import app.log.Logger
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class DPGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        try {
            // Gets Glide's device-based default sizes in bytes; the log divides each by 1024 twice
            // to show whole megabytes.
            val calculator = MemorySizeCalculator.Builder(context).build()
            Logger.log("glide applyOptions: bitmapPoolSize:${calculator.bitmapPoolSize / 1024 / 1024}Mb, cacheSize:${calculator.memoryCacheSize / 1024 / 1024}Mb")
            // 1.5倍
            val bitmapPoolSize = calculator.bitmapPoolSize * 1.5f
            val memoryCacheSize = calculator.memoryCacheSize * 1.5f
            // The scaled sizes are floats and toLong drops any fraction; for example, a
            // 4,194,304-byte default becomes 6,291,456.
            builder.setBitmapPool(LruBitmapPool(bitmapPoolSize.toLong()))
            builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
        } catch (e: Exception) {
            // An exception only prints its trace, so any setter not yet reached stays unapplied.
            e.printStackTrace()
        }
    }
}
