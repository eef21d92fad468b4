/*
 * Receives captcha SDK callbacks for one config bean. Dialog results go to whatever
 * SuccessListener GeeUtils holds at that moment. A button click copies GeeUtils' current language
 * and api1Json into the bean, then asks the shared helper to continue. Failures are only logged;
 * the other callbacks do nothing.
 */
package com.landaren.desktopportal.manager.gee.utils

import app.log.Logger
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3Listener
import org.json.JSONException

class GeeListener(private val configBean: GT3ConfigBean) : GT3Listener() {

    override fun onReceiveCaptchaCode(code: Int) {}

    @Throws(JSONException::class)
    override fun onDialogResult(result: String?) {
        // If no listener is set, the result is dropped silently.
        GeeUtils.getListener()?.onSuccess(result)
    }

    override fun onStatistics(statistics: String) {
    }

    override fun onClosed(closeCode: Int) {
    }

    override fun onSuccess(result: String) {

    }

    override fun onFailed(error: GT3ErrorBean) {
        Logger.d("onError :$error")
    }

    override fun onButtonClick() {
        Logger.d("onButtonClick :" + GeeUtils.api1Json)
        // Read at click time, so values changed through setLang or setGeeJson after the config was
        // built still apply.
        configBean.lang = GeeUtils.getLang()
        configBean.api1Json = GeeUtils.api1Json
        GeeUtils.geeTestUtils?.getGeetest()
    }
}
