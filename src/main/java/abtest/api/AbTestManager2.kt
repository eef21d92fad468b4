package abtest.api

import android.app.Application
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import okhttp3.OkHttpClient

/**
 * AB test 管理接口
 */
interface AbTestManager2 {
    /**
     * 通过id获取实验内容
     */
    fun getBeanById(expId: Int): AbTestBean?
    fun getBeanByName(expName: String): AbTestBean?

    /**
     * 从远端拉取AbTest
     */
    fun fetchRemote()

    /**
     * 初始化
     */
    fun init(
        application: Application, appCodeName: String, api: AbTestApi,
        registerExps: List<RegisterExpBean>, okHttpClient: OkHttpClient.Builder? = null
    )

    /**
     * 所有注册的实验
     */
    fun getRegisterExps(): List<RegisterExpBean>

    /**
     * 清空缓存
     */
    fun clear()
}
