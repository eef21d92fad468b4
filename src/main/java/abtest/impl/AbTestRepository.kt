/*
 * Keeps experiment beans in shared preferences and refreshes them from the server. On construction
 * it restores cached beans onto the registered experiments and removes cache keys whose ids are
 * not registered. fetchRemote later queries all registered ids on a pooled thread, saves each
 * returned bean under its expId and attaches it to its registered experiment. The registered
 * experiments, API choice and debug flag are read from AbTestManager.INSTANCE, so that must be
 * initialised first.
 */
package abtest.impl

import android.content.Context
import abtest.api.AbTestManager
import app.abtest2.ExperimentApi
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.google.gson.Gson
import retrofit2.Retrofit
import java.util.concurrent.Executors

internal class AbTestRepository(retrofit: Retrofit) : Callback {

    private val executor = Executors.newCachedThreadPool()

    private val api = retrofit.create(ExperimentApi::class.java)
    private val converter = Gson()

    // 以逗号拼接所有注册实验的id
    private val ids by lazy {
        // Uses debugId values when the API is TEST and releaseId values otherwise; ids 3 and 7
        // give "3,7".
        val joined = StringBuilder()
        if (AbTestManager.INSTANCE.getApi() == AbTestApi.TEST) {
            AbTestManager.INSTANCE.getRegisterExps().forEach {
                joined.append(it.debugId)
                joined.append(",")
            }
        } else {
            AbTestManager.INSTANCE.getRegisterExps().forEach {
                joined.append(it.releaseId)
                joined.append(",")
            }
        }
        // Removes the trailing comma; the guard means an empty list yields an empty string.
        if (AbTestManager.INSTANCE.getRegisterExps().isNotEmpty()) joined.deleteCharAt(joined.length - 1)
        joined.toString()
    }
    private val prefs by lazy {
        AbTestManager.INSTANCE.getApplication().getSharedPreferences(
            "MIHOYO_AB_TEST_SP",
            Context.MODE_PRIVATE
        )
    }

    override fun clear() = prefs.edit().clear().apply()

    override fun fetchRemote() {
        executor.submit { fetchWithRetry() }
    }

    init {
        syncPrefs()
    }

    private fun fetchWithRetry() {
        var i = 0
        // i++ <= MAX_RETRY allows four attempts (i is 0 to 3), and failed responses and exceptions
        // retry at once with no delay.
        while (i++ <= MAX_RETRY) {
            try {
                val response = api.fetchExperimentList(ids).execute()
                if (!response.isSuccessful() || response.body()?.isSuccess != true) continue
                val body = response.body()
                if (body != null && body.isSuccess) {
                    saveBeans(body.data as ArrayList<AbTestBean>)
                    break
                }
            } catch (e: Exception) {
                continue
            }
        }
    }

    private fun saveBeans(list: ArrayList<AbTestBean>) {
        val editor = prefs.edit()
        list.forEach {
            editor.putString(it.expId, converter.toJson(it))
            // A bean with no matching registered experiment is only saved, not attached.
            AbTestManager.INSTANCE.getRegisterExps().find { exp ->
                (if (AbTestManager.INSTANCE.isDebug()) exp.debugId else exp.releaseId).toString() == it.expId
            }?.let { t -> t.data = it }
        }
        editor.apply()
    }

    // 恢复已注册实验的缓存，移除未注册实验的缓存
    private fun syncPrefs() {
        // For each stored key, a matching registered experiment gets that key's JSON parsed into
        // its data, and parse errors are only printed. Keys that match no registered experiment
        // are removed.
        HashSet(prefs.all.keys).forEach { key ->
            AbTestManager.INSTANCE.getRegisterExps().find {
                (if (AbTestManager.INSTANCE.isDebug()) it.debugId else it.releaseId).toString() == key
            }?.let {
                try {
                    it.data = converter.fromJson(prefs.getString(key, ""), AbTestBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } ?: run {
                prefs.edit().remove(key).apply()
            }
        }
    }

    companion object {
        const val MAX_RETRY = 3
    }
}
