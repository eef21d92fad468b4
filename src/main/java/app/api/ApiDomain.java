/*
 * Enumerates the backend host groups, each constant holding a development, beta and production
 * base URL as final strings. ApiDomainKt.getAppEnvUrl resolves a constant to one of these URLs by
 * the current app environment, and UrlRewriteInterceptor chooses which constant a request uses.
 */
package app.api;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：各接口在开发、测试、正式环境下的域名
 */
public enum ApiDomain {

    /**
     * Each constant's three strings are given in constructor order dev, beta, prod, not in the
     * field declaration order; LOGIN_API, for example, uses one host for both beta and prod.
     */
    LOGIN_API(
            "https://test.account.cn-portal.example",
            "https://webapi.account.cn-portal.example",
            "https://webapi.account.cn-portal.example"),
    LOGIN_OVERSEA_API(
            "https://test.account.global-portal.example",
            "https://webapi.account.global-portal.example",
            "https://webapi.account.global-portal.example"),

    DATA_API(
            "https://dev-api.cn-portal.example",
            "https://beta-api.cn-portal.example",
            "https://api.cn-portal.example"),

    GET_TOKEN_DATA_API(
            "https://dev-api.cn-portal.example",
            "https://api.cn-portal.example",
            "https://api.cn-portal.example"),

    GET_TOKEN_DATA_OVERSEA_API(
            "https://dev-api.global-portal.example",
            "https://api.global-portal.example",
            "https://api.global-portal.example"),

    DATA_CDN_API(
            "https://dev-static.cn-portal.example",
            "https://beta-static.cn-portal.example",
            "https://static.cn-portal.example"),

    DATA_OVERSEA_API(
            "https://dev-api.global-portal.example",
            "https://beta-data.global-portal.example",
            "https://data.global-portal.example"),

    DATA_CDN_OVERSEA_API(
            "https://dev-static.global-portal.example/",
            "https://beta-data-static.global-portal.example",
            "https://data-static.global-portal.example"),

    LOGIN_DATA__OVERSEA_API(
            "https://dev-api.global-portal.example",
            "https://api.global-portal.example",
            "https://api.global-portal.example"),

    UPGRADE_DATA_OVERSEA_API(
            "https://dev-api.global-portal.example",
            "https://upgrade-api.global-portal.example",
            "https://upgrade-api.global-portal.example"),

    UPDATE_DATA_API(
            "https://dev-api.cn-portal.example",
            "https://api.cn-portal.example",
            "https://api.cn-portal.example");

    /**
     * Field order here differs from the constructor's argument order; the three getters below
     * return these fields unchanged.
     */
    @NotNull
    public final String betaUrl;
    @NotNull
    public final String prodUrl;
    @NotNull
    public final String devUrl;

    /**
     * Arguments arrive as dev, beta, prod; swapping two of them in a constant would send that
     * environment to another host, since nothing here checks the values.
     */
    ApiDomain(String devUrl, String betaUrl, String prodUrl) {
        this.devUrl = devUrl;
        this.betaUrl = betaUrl;
        this.prodUrl = prodUrl;
    }

    @NotNull
    public final String getProdUrl() {
        return prodUrl;
    }

    @NotNull
    public final String getBetaUrl() {
        return betaUrl;
    }

    @NotNull
    public final String getDevUrl() {
        return devUrl;
    }
}
