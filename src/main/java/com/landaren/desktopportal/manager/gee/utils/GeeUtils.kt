/*
 * Process-wide holder for one GT3GeetestUtils captcha helper, its SuccessListener, language and
 * api1Json. Callers create the helper with init, or with configGee, which registers a
 * ConfigLifecycleObserver that rebuilds the helper on resume and drops it on pause.
 * createConfigBean builds the shared settings and attaches a GeeListener. That listener reads lang
 * and api1Json back from here on a button click and reports dialog results to the stored listener.
 * The dialog helpers tolerate a missing helper and print any exceptions.
 */
package com.landaren.desktopportal.manager.gee.utils

import android.app.Activity
import app.image.glide.systemLanguage
import app.util2.BuildType
import app.util2.getApplication
import app.util2.AppChannel
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.utils.GT3ServiceNode
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONException
import org.json.JSONObject

object GeeUtils {
    private var listener: SuccessListener? = null
    var geeTestUtils: GT3GeetestUtils? = null
    /**
     * Default until setLang or updateLang changes it; read by createConfigBean and GeeListener.
     */
    private var lang = "en-us"
    var api1Json: JSONObject? = null
    fun init(activity: Activity) {
        // Only the first call builds a helper; later calls keep the existing one, even for another
        // activity.
        if (geeTestUtils == null) {
            geeTestUtils = GT3GeetestUtils(activity)
            val gt3ConfigBean = createConfigBean()
            geeTestUtils?.init(gt3ConfigBean)
        }
    }

    fun setListener(listener: SuccessListener) {
        GeeUtils.listener = listener
    }

    fun configGee(activity: AppCompatActivity) {
        // The observer is added only while no helper exists; its resume callback creates the
        // helper.
        if (geeTestUtils == null) {
            setLang(
                activity.systemLanguage
            )
            activity.lifecycle.addObserver(ConfigLifecycleObserver(activity))
        }
    }

    fun setLang(lang: String) {
        GeeUtils.lang = lang
    }

    fun setGeeJson(geeJson: JSONObject) {
        api1Json = geeJson
    }

    fun clearListener() {
        listener = null
    }

    private fun createConfigBean(): GT3ConfigBean {
        val configBean = GT3ConfigBean()

        //设置极验的图形验证模式
        configBean.pattern = 1

        //点击空白处是否允许关闭验证码弹窗，默认不允许关闭
        configBean.isCanceledOnTouchOutside = false

        //设置语言
        configBean.lang = lang
        configBean.timeout = 10000
        configBean.webviewTimeout = 10000

        // China and debug builds use the IPv6 node; every other build type gets the North America
        // node.
        configBean.gt3ServiceNode = if (AppChannel.getBuildTypeByAppChannel(getApplication()) === BuildType.BUILD_CHINA
            || AppChannel.getBuildTypeByAppChannel(getApplication()) === BuildType.DEBUG)
            GT3ServiceNode.NODE_IPV6
        else
            GT3ServiceNode.NODE_NORTH_AMERICA

        //设置返回bean监听
        configBean.listener = GeeListener(configBean)
        return configBean
    }

    fun createConfig(): GT3ConfigBean {
        return createConfigBean()
    }

    fun updateLang(lang: String) {
        GeeUtils.lang = lang
    }

    fun getListener(): SuccessListener? {
        return listener
    }

    fun getLang(): String {
        return lang
    }

    fun showSuccessDialog() {
        try {
            if (geeTestUtils != null) {
                // A null helper makes this a no-op; SDK exceptions are printed, not rethrown.
                geeTestUtils!!.showSuccessDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissDialog() {
        try {
            geeTestUtils?.dismissGeetestDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startCustomFlow() {
        try {
            geeTestUtils?.startCustomFlow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun destroy() {
        if (geeTestUtils != null) {
            geeTestUtils!!.destory()
            // Cleared so that init or the observer's next resume can create a new helper.
            geeTestUtils = null
        }
    }

    interface SuccessListener {
        @Throws(JSONException::class)
        fun onSuccess(data: String?)
    }

    /**
     * Unlike setListener, this accepts null, so it can also clear the listener.
     */
    fun replaceListener(listener: SuccessListener?) {
        GeeUtils.listener = listener
    }
}
