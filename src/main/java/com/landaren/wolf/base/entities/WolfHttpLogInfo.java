/*
 * Holds one logged HTTP exchange: its time and page, the request's url, host, path and method, the
 * status code and cost time, both header sets as strings, and an error message. Fields are public
 * and mirrored by getters and setters. getTime and getPageName fulfil WolfInfoProtocol, and
 * isvalid decides whether a record is usable.
 */
package com.landaren.wolf.base.entities;

import android.text.TextUtils;

/**
 * One HTTP call as logged by the wolf monitor: request line, status, duration and any error.
 */
public class WolfHttpLogInfo implements WolfInfoProtocol {

    public Long id;

    public Long time;

    public String pageName;

    public String url;

    public String host;

    public String path;

    public String method;

    /**
     * Primitive, so it is 0 after the no-argument constructor, not null.
     */
    public int code;

    /**
     * Also primitive, and 0 until set.
     */
    public long costTime;

    public String requestHeaders;

    public String responseHeaders;

    public String errorMessage;

    /**
     * Leaves object fields null and code and costTime at 0, so isvalid returns false until url and
     * time are set.
     */
    public WolfHttpLogInfo() {
    }

    public WolfHttpLogInfo(Long id, Long time, String pageName, String url, String host, String path, String method,
                           int code, long costTime, String requestHeaders, String responseHeaders, String errorMessage) {
        this.id = id;
        this.time = time;
        this.pageName = pageName;
        this.url = url;
        this.host = host;
        this.path = path;
        this.method = method;
        this.code = code;
        this.costTime = costTime;
        this.requestHeaders = requestHeaders;
        this.responseHeaders = responseHeaders;
        this.errorMessage = errorMessage;
    }

    /**
     * A record is worth keeping once it names a request and when it happened.
     */
    public boolean isvalid() {
        // Needs a non-empty url and a positive time. An empty or null url gives false, and a null
        // or 0 time gives false; a set url with time 1 gives true. The null check comes first, so
        // time is unboxed only when present.
        return !TextUtils.isEmpty(url) && time != null && time > 0;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A boxed Long that may be null; isvalid rejects a null time.
     */
    @Override
    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public String getPageName() {
        return this.pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return this.method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getCostTime() {
        return this.costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getRequestHeaders() {
        return this.requestHeaders;
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getResponseHeaders() {
        return this.responseHeaders;
    }

    public void setResponseHeaders(String responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
