/*
 * Holds endpoint keys, each built as PREFIX, a colon and a name, plus an enum of endpoint types
 * that can be looked up by name.
 */
package app.api

object ApiUrls {
    const val PREFIX: String = "urlname"

    const val API_TAKUMI = PREFIX + ":" + "API_TAKUMI"

    const val API_COMMUNITY:String= PREFIX + ":" + "API_COMMUNITY"

    const val API_LOGIN = PREFIX + ":" + "API_LOGIN" //登录中国地区
    const val API_LOGIN_OVERSEA = PREFIX + ":" + "API_LOGIN_OVERSEA" //登录海外地区

    const val API_BBS_TAKUMI = PREFIX + ":" + "API_BBS_TAKUMI" //中国地区
    const val API_BBS_TAKUMI_OVERSEA = PREFIX + ":" + "API_BBS_TAKUMI_OVERSEA" //海外地区

    const val API_UPGRADE = PREFIX + ":" + "API_UPGRADE"

    enum class ApiType {
        API_TAKUMI,
        API_LOGIN,
        API_LOGIN_OVERSEA,
        API_BBS_TAKUMI,
        API_BBS_TAKUMI_OVERSEA,
        API_UPGRADE,
        API_GET_TOKEN,
    }

    /**
     * Enum.valueOf needs a bare name like "API_LOGIN"; a prefixed key such as the API_LOGIN
     * constant, or any unknown name, throws IllegalArgumentException.
     */
    fun fromName(n: String): ApiType {
        return ApiType.valueOf(n)
    }

    const val API_GET_TOKEN = PREFIX + ":" + "API_GET_TOKEN"
}
