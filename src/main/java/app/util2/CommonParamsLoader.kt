/*
 * Reads the bundled asset resource/common_params, decrypts it with DesCipher using the bytes of
 * Ccc.cdf() as key, parses the JSON into CommonApkBeans and keeps only its build_log_package flag.
 */
package app.util2

import android.content.Context
import com.google.gson.Gson
import com.landaren.dpcommlib.utils.Ccc
import com.landaren.dpcommlib.utils.CommonApkBeans
import app.log.Logger

object CommonParamsLoader {
    /**
     * Stays false until a load succeeds.
     */
    var buildLogEnabled = false

    fun loadCommonParams(context: Context) {
        try {
            context.assets.open("resource/common_params").use {
                val input = app.video.binding.FileIo.getFileContent(it)
                val jsonStr = String(DesCipher.decrypt(input, Ccc.cdf().toByteArray()))
                Logger.d("CommonApkBeans fromJson:$jsonStr")
                val beans = Gson().fromJson(jsonStr, CommonApkBeans::class.java)

                buildLogEnabled = beans.build_log_package
                Logger.d("CommonApkBeans:$beans")
            }
        } catch (e: Exception) {
            // Any read, decrypt or parse failure is only printed, so buildLogEnabled keeps its
            // previous value.
            e.printStackTrace()
        }
    }
}
