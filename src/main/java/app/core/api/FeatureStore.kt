/*
 * Describes a switchable monitoring feature; FeatureInfo pairs a key name with a localized display
 * name, plus enabled and visible flags that default to true.
 */
package app.core.api

import android.content.Context
import com.landaren.desktopportal.R
import app.util2.APPLICATION

interface FeatureStore {
    fun attach(context: Context)

    fun getInfo(): FeatureInfo

    class FeatureInfo


        (
        val name: String,
        val znName: String,
        val enabled: Boolean = true,
        val visible: Boolean = true
    )

    /**
     * 是否开启监控
     */
    fun isOpen(): Boolean


    fun setEnabled(enabled: Boolean)

    /**
     * 关闭监听
     */
    fun close()

    companion object BuiltinFeatures {

        // The built-in entries are created when the companion is first used and read strings
        // through APPLICATION, so it must already hold a usable context then.
        private val EXCEPTION =
            FeatureInfo(
                "exception",
                APPLICATION.getResources().getString(R.string.wolf_feat_exception)
            )
        val exception: FeatureInfo
            get() = EXCEPTION

        private val NET =
            FeatureInfo(
                "net",
                APPLICATION.getResources().getString(R.string.wolf_feat_net)
            )
        val net: FeatureInfo
            get() = NET
    }
}
