/*
 * Gathers app-wide helpers, all held by one stateless object. It builds request headers from
 * device, channel and language data. It turns timestamps or date strings into relative labels. It
 * keeps one-shot flags in the common preferences table, where each read-and-clear check returns
 * true once per install. It also wraps RSA key parsing and PKCS#1 encryption, with keys and
 * ciphertext carried as Base64 text. The only stored state lives in preferences, so the same check
 * answers differently on later calls.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.apk.ApkChannelUtils
import app.log.Logger
import app.upgrade.UpgradeManager
import app.util2.AppChannel
import app.util2.BuildApkConfig
import app.util2.DeviceUtils
import app.util2.LanguageManager
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.getApplication
import app.util2.baseContext
import app.util2.parseLong
import app.util2.showToast
import com.landaren.desktopportal.config.Constants
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object AppUtils {
    private const val TAG = "AppUtils"


    fun isNotEmpty(s: String?) = !TextUtils.isEmpty(s)

    fun isValidPhone(phone: String?): Boolean {
        // The number must start with 1 and have a second digit from 2 to 9, followed by nine more
        // digits. That makes eleven digits in all, so the length test adds nothing for matching
        // input.
        val p = Pattern.compile("^1[23456789]\\d{9}$")
        // A null phone is matched as an empty string, so it simply fails instead of throwing.
        val m = p.matcher(phone ?: "")
        return !TextUtils.isEmpty(phone) && m.matches() && phone?.length == 11
    }

    /**
     * Builds a new map on every call, so version, language and device values reflect the moment of
     * the request.
     */
    fun getRequestHeaders(): Map<String, String> {
        return mapOf(
            "x-rpc-client_type" to "2",
            "x-rpc-app_version" to DeviceUtils.loadVersionName(getApplication()),
            "x-rpc-sys_version" to DeviceUtils.osRelease,
            "x-rpc-channel" to AppChannel.getAppChannel(getApplication()),
            "x-rpc-device_id" to DeviceUtils.getDeviceId2(getApplication()),
            "x-rpc-device_name" to DeviceUtils.deviceModel,
            "x-rpc-device_model" to DeviceUtils.modelName,
            "x-rpc-app_id" to BuildApkConfig.selfUpdateId,
            "x-rpc-language" to currentLanguage(),
            "Referer" to "https://app.portal.example"
        )
    }

    /**
     * Chinese locales keep their country code and others use only the language. For example, zh
     * with country CN gives "zh-cn" after lowercasing, and English gives "en". With no base
     * context it falls back to "en".
     */
    private fun currentLanguage(): String {
        val context: Context? = baseContext
        var languageStr: String?
        if (context != null) {
            val language =
                LanguageManager.getSelectedLanguage(context)
            val locale =
                LanguageManager.getLocale(language, context)
            languageStr =
                if (locale.language == "zh") {
                    locale.language + "-" + locale.country
                } else {
                    locale.language
                }
        } else {
            languageStr = "en"
        }
        if (languageStr == null) {
            languageStr = "en"
        }

        Logger.d("language:$languageStr")
        return languageStr.lowercase(java.util.Locale.getDefault())
    }

    /**
     * 获取App版本
     */
    fun getAppVersion(): String {
        return DeviceUtils.loadVersionName(getApplication())
    }

    /**
     * 加密数据
     */
    fun encryptData(data: String): String {
        // Parses the bundled public key on each call and returns Base64 ciphertext, so it is
        // subject to encryptRsa's size limit.
        return encryptRsa(parsePublicKey(Constants.getRSA_PUB_KEY()), data)
    }


    fun isHttpUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return url?.startsWith("http://") == true || url?.startsWith("https://") == true
    }

    fun formatTimeMillis(timeMillis: Long): String {
        // Passes the epoch milliseconds as a decimal string. At 13 digits it skips the padding
        // step and is parsed directly.
        return formatTimeString(timeMillis.toString())
    }

    @Throws(ParseException::class)
    fun formatRelativeTime(time: String): String {
        if (TextUtils.isEmpty(time)) {
            return ""
        }
        var timeMillis: Long = -1
        var timeStr = time
        // Any numeric string of 10 characters or fewer is treated as seconds and made into
        // milliseconds by appending three zeros.
        if (timeStr.length <= 10) {
            timeStr += "000"
        }

        try {
            timeMillis = parseLong(timeStr)
        } catch (e: NumberFormatException) {
            // A value that is not a number is read as a "yyyy-MM-dd HH:mm:ss" string. If that
            // fails too, ParseException escapes to the caller.
            val replaceSimpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val replaceDate = replaceSimpleDate.parse(time)
            timeMillis = replaceDate.time
        }

        val current = System.currentTimeMillis()
        // A future time gives a negative delta and so falls into the "刚刚" branch.
        val delta = current - timeMillis
        val oneMinuteMillis = (1000 * 60).toLong()
        val oneHourMillis = (1000 * 60 * 60).toLong()
        val oneDayMillis = (1000 * 60 * 60 * 24).toLong()

        if (delta < oneMinuteMillis) { //1分钟内
            return "刚刚"
        } else if (delta < oneHourMillis) { // 1小时内
            // The Long division already truncates. A delta of 150000 ms gives 150000 / 60000 = 2,
            // hence "2分钟前".
            return Math.floor((delta / oneMinuteMillis).toDouble()).toInt().toString() + "分钟前"
        } else if (delta < oneDayMillis) { // 24小时内
            return Math.floor((delta / oneHourMillis).toDouble()).toInt().toString() + "小时前"
        } else {
            val deltaCalendar = Calendar.getInstance()
            deltaCalendar.timeInMillis = timeMillis

            val currentCalendar = Calendar.getInstance()
            currentCalendar.timeInMillis = current

            val deltaDate = deltaCalendar.get(Calendar.YEAR)
            val currentDate = currentCalendar.get(Calendar.YEAR)

            // Past one day, the year is dropped from the label only when the time falls in the
            // current calendar year.
            val format =
                if (deltaDate == currentDate) SimpleDateFormat("MM-dd") else SimpleDateFormat(
                    "yyyy-MM-dd"
                )
            return format.format(Date(timeMillis))
        }

    }

    fun formatTimeString(timeInput: String?): String {
        var timeStr = timeInput
        // Empty input and "0" both count as "no time" and give an empty string.
        if (TextUtils.isEmpty(timeStr) || timeStr == "0") {
            return ""
        }

        // Only an exact 10-character value is padded here. formatRelativeTime would also pad
        // shorter values.
        if (timeStr?.length == 10) {
            timeStr += "000"
        }

        val output: String

        // Parse failures from formatRelativeTime are swallowed, so callers get "" rather than an
        // exception.
        try {
            output = formatRelativeTime(timeStr ?: "")
            return output
        } catch (e: Exception) {
        }

        return ""
    }

    val agreeVersion: String
        get() = SpEditor.getString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "0")

    fun setAgreeVersion(v: Int) {
        SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "comm_app_agree_version", v)
    }

    /**
     * 获取协议是否有变更
     */
    fun runAgreeCheck(block: () -> Unit): Int {
        // The block runs only when UpgradeManager calls back, and a log line is written first. The
        // method returns 0 regardless of the outcome.
        UpgradeManager.checkAgreeUpdate {
            Logger.d(TAG, "getAgreeLastVersion: ")
            block()
        }
        return 0
    }

    /**
     * RSA私钥
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePrivateKey(key: String?): PrivateKey {
        // Decodes with the default Base64 flags and expects PKCS#8 bytes, the format used for
        // private keys.
        val keyBytes = Base64.decode(key, 0)
        val keySpec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePrivate(keySpec)
    }

    /**
     * RSA公钥
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun parsePublicKey(key: String?): PublicKey {
        val keyBytes = Base64.decode(key, 0)
        // Expects X.509 SubjectPublicKeyInfo bytes, the counterpart of parsePrivateKey.
        val keySpec = X509EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("RSA")
        return kf.generatePublic(keySpec)
    }

    /**
     * Read-and-clear: the stored flag defaults to true and is set to false on the first call, so
     * only that first call returns true.
     */
    fun checkAppFirstRunPermission(): Boolean {
        val perSp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val firstRun: Boolean = perSp.getBoolean("comm_app_first_run_permission", true)
        if (firstRun) {
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                "comm_app_first_run_permission",
                false
            )
        }

        Logger.d(
            TAG,
            "checkAppFirstRunPermission: isFirstRun: $firstRun"
        )
        return firstRun
    }

    /**
     * Uses its own key, so it is independent of the other first-run checks and follows the same
     * once-only rule.
     */
    fun checkCriFirstRun(): Boolean {
        val perSp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val firstRun: Boolean = perSp.getBoolean("comm_app_cri_first_run", true)
        if (firstRun) {
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                "comm_app_cri_first_run",
                false
            )
        }
        return firstRun
    }

    /**
     * The same once-only pattern again, under a third key. Calling it for logging alone would use
     * up the first-run answer.
     */
    fun checkAppFirstRun(): Boolean {
        val perSp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val firstRun: Boolean = perSp.getBoolean("comm_app_first_run", true)
        if (firstRun) {
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                "comm_app_first_run",
                false
            )
        }

        Logger.d(TAG, "checkAppFirstRun: 首次启动: $firstRun")
        return firstRun
    }

    fun copyToClipboard(text: String?) {
        val msg: String
        // Null or blank text leaves the clipboard untouched and only shows the failure toast.
        if (text.isNullOrBlank()) {
            msg = "内容为空，复制失败"
        } else {
            val cm =
                getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val cd = ClipData.newPlainText("text", text)
            cm.setPrimaryClip(cd)
            msg = "已复制到剪贴板"
        }

        showToast(msg)
    }

    fun isNeedIncreaseTo100(): Boolean {
        val perSp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        // Only read here, so it stays true until other code writes false under this key.
        val needIncrease = perSp.getBoolean("comm_app_splash_need_increase_100", true)
        Logger.d("isNeedIncreaseTo100: $needIncrease")
        return needIncrease
    }

    @Throws(NoSuchAlgorithmException::class)
    fun logRsaKeyPair() {
        val keyPairGen = KeyPairGenerator.getInstance("RSA")
        val keyPair = keyPairGen.generateKeyPair()
        // 获取公钥及私钥
        val rsaPublicKey = keyPair.public
        val rsaPrivateKey = keyPair.private
        // byte数组格式公钥串 编为Base64字符串
        val pubKeyStr = encodeKey(rsaPublicKey)
        // byte数组格式密钥串 编为Base64字符串
        val priKeyStr = encodeKey(rsaPrivateKey)
        Logger.d("publicKey:$pubKeyStr \n privateKey:$priKeyStr")
    }

    /**
     * The Base64 DEFAULT flag inserts line breaks into long output. Decoding in this file uses the
     * same flag, which accepts them.
     */
    fun encodeKey(key: Key): String {
        val encoded = key.encoded
        val data = Base64.encode(encoded, 0)
        return String(data)
    }


    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    fun encryptRsa(publicKey: PublicKey, content: String): String {
        // PKCS#1 v1.5 padding takes 11 bytes of the block. With a 2048-bit key, input beyond 256 -
        // 11 = 245 UTF-8 bytes throws IllegalBlockSizeException.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Kotlin's toByteArray uses UTF-8, so non-ASCII text takes several bytes per character
        // toward the size limit.
        val bytes = content.toByteArray()
        val doFinal = cipher.doFinal(bytes)
        val encode = Base64.encode(doFinal, Base64.DEFAULT)
        val strRel = String(encode)
        Logger.d("getRSAEncodeString strRel:$strRel")
        return strRel
    }


    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class
    )
    fun decryptRsa(privateKey: PrivateKey, content: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)

        // Expects the Base64 form encryptRsa produces. Line breaks from the DEFAULT flag are
        // accepted when decoding.
        val strToByte = Base64.decode(content, Base64.DEFAULT)
        val decodeByte = cipher.doFinal(strToByte)
        val decodeStr = String(decodeByte)
        Logger.d("getRSADecodeString decodeStr:$decodeStr")
        return decodeStr
    }

    fun getStrategy(context: Context): String {
        val apkExtras = ApkChannelUtils.getApkExtras(context)
        // A missing extras map, a missing key or an empty value all give "0".
        if (TextUtils.isEmpty(apkExtras?.get("strategy"))) return "0"
        var strategy: String? = "0"

        if (apkExtras != null) {
            // Reaching this point means the value is non-empty, so the null checks below never
            // change the result.
            strategy = apkExtras.get("strategy")
        }
        if (strategy == null) {
            strategy = "0"
        }
        return strategy
    }

    @Suppress("unused")
    const val LEVEL_LOW = 0
    const val LEVEL_MID = 1
    const val LEVEL_HIGH = 2
}

/**
 * The app and agreement version helpers of AppUtils, as the callers that name them VersionUtils see them
 */
typealias VersionUtils = AppUtils
