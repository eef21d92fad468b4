/*
 * Keeps the login session in the login preferences table, with in-memory copies of the user id and
 * stoken. saveLogin writes the uid, stoken and ltoken, blanks the cookie token and then runs the
 * caller's block. logout blanks every login key, resets the cookie-token fetch time in the common
 * table, clears cookies and posts a RefreshEvent. Reads prefer preferences for the user id and
 * memory for the stoken, each falling back to the other source.
 */
package account.login

import app.ui.event.RefreshEvent
import android.text.TextUtils
import app.log.Logger
import app.util.CookieSyncHelper
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.EventBus

/**
 * 用户状态管理类
 */
object AccountManager {

  /**
   * Set by saveLogin and cleared by logout; the stoken getter reads this before preferences.
   */
  private var cachedStoken: String = ""
  private var userId: String = ""
  private const val LOGIN_TICKET_KEY2 = "login_ticket"
  private const val ACCOUNT_UID_KEY = "account_uid"
  private const val LOGIN_STOKEN_KEY = "login_stoken"
  private const val LOGIN_LTOKEN_KEY = "login_ltoken"
  private const val SP_COOKIE_TOKEN_KEY = "sp_cookie_token"
  private const val LOCAL_USER_INFO_KEY = "local_user_info"
  var pendingLoginAction: PendingLoginAction? = null

  val cookieToken: String
    get() = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN)
      .getString(SP_COOKIE_TOKEN_KEY, "") ?: ""

  class PendingLoginAction(var consumed: Boolean, val block: () -> Unit)

  /**
   * Runs once, when the object is first accessed. If local_user_info is missing or empty, as it is
   * after logout, web cookies are cleared.
   */
  init{
    val info =
      SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN).getString(LOCAL_USER_INFO_KEY, "")
    if (info.isNullOrEmpty()) {
      CookieSyncHelper.clearCookies()
    }
  }

  /**
   * Memory fields are updated before the three preference writes. The cookie token is blanked so
   * that one fetched for an earlier session is not kept. block runs last, after every write has
   * been issued.
   */
  fun saveLogin(uid: String, token: String, ltoken: String, block: () -> Unit = {}) {
    cachedStoken = token
    userId = uid
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), ACCOUNT_UID_KEY, uid)
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_STOKEN_KEY, token)
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_LTOKEN_KEY, ltoken)
    Logger.log("userId:$uid")
    //clear cookie token if login
    setCookieToken("")
    block.invoke()
  }

  /**
   * Blanks local_user_info too, so init also clears cookies on the next process start.
   * RefreshEvent is posted only after all state is reset, so subscribers see the logged-out
   * values.
   */
  fun logout() {
    Logger.log("kkkkkkkk" , "logout")
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOCAL_USER_INFO_KEY, "")
    userId = ""
    cachedStoken = ""
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), ACCOUNT_UID_KEY, "")
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_STOKEN_KEY, "")
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_LTOKEN_KEY, "")

    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_TICKET_KEY2, "")

    SpEditor
      .putLong(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "last_get_cookie_token_time_key", 0L)
    SpEditor
      .putString(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), SP_COOKIE_TOKEN_KEY, "")
    CookieSyncHelper.clearCookies()
    EventBus.post(RefreshEvent())
  }

  /**
   * Needs a stored stoken plus a user id from preferences or from memory. For example, with a
   * stored uid of "", a userId of "42" and a stored stoken of "abc", the result is true.
   */
  fun isLoggedIn(): Boolean {
    val stoken: String = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN)
      .getString(LOGIN_STOKEN_KEY, "") ?: ""
    return (getUserId().isNotEmpty() && !TextUtils.isEmpty(stoken)) || ((userId.isNotEmpty() && !TextUtils.isEmpty(
      stoken
    )))
  }

  /**
   * A stored uid wins unless it is null or blank. For example, a stored "  " returns the in-memory
   * userId instead.
   */
  fun getUserId(): String {
    val uid : String ?= SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN).getString(
      ACCOUNT_UID_KEY, "")
    return if (!uid.isNullOrBlank()) {
      uid
    } else {
      userId!!
    }

  }

    /**
     * Exact string match, so with nobody logged in an empty uid returns true.
     */
    fun isCurrentUser(uid: String): Boolean {
        return getUserId() == uid
    }

  fun runForUser(userId: String, block: () -> Unit = {}) {
  }

  /**
   * After saveLogin("1", "abc", ...) this returns "abc" from memory. After a process restart
   * cachedStoken is empty again, so the value comes from preferences.
   */
  val stoken: String
    get() {
      return if (!TextUtils.isEmpty(cachedStoken)) {
        cachedStoken
      } else {
        SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN)
          .getString(LOGIN_STOKEN_KEY, "") ?: ""
      }
    }

  val lToken: String
    get() = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN)
      .getString(LOGIN_LTOKEN_KEY, "") ?: ""


  val loginTicket: String
    get() = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN)
      .getString(LOGIN_TICKET_KEY2, "") ?: ""


  /**
   * Kept until logout blanks the same key.
   */
  fun setLoginTicket(loginTicket: String) {
    SpEditor.putString(
      SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), LOGIN_TICKET_KEY2,
      loginTicket
    )
  }
  fun setCookieToken(cookieToken: String) {
    SpEditor.putString(
      SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_LOGIN), SP_COOKIE_TOKEN_KEY,
      cookieToken
    )
  }

  const val NOTIFY_LOGIN_CLOSE_KEY = "notify_login_close_key"

}
