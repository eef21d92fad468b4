/*
 * Holds one recorded exception: its time and page, and the exception's name, message, thread and
 * trace as strings. Fields are public and also have getters and setters, so either route reads the
 * same value. getTime and getPageName fulfil WolfInfoProtocol.
 */
package com.landaren.wolf.base.entities;

/**
 * A caught crash as stored by the wolf monitor.
 */
public class WolfExceptionInfo implements WolfInfoProtocol {

    /**
     * The id is boxed, so it is null after the no-argument constructor until set.
     */
    public Long id;

    public Long time;

    public String pageName;

    public String exceptionName;

    public String simpleMessage;

    public String threadName;

    public String crashTraceStr;

    /**
     * Leaves every field null.
     */
    public WolfExceptionInfo() {
    }

    /**
     * Copies each argument straight into its field; nothing is checked or defaulted, so nulls stay
     * null.
     */
    public WolfExceptionInfo(Long id, Long time, String pageName, String exceptionName, String simpleMessage,
                             String threadName, String crashTraceStr) {
        this.id = id;
        this.time = time;
        this.pageName = pageName;
        this.exceptionName = exceptionName;
        this.simpleMessage = simpleMessage;
        this.threadName = threadName;
        this.crashTraceStr = crashTraceStr;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * time is a boxed Long from WolfInfoProtocol and may be null.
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

    public String getExceptionName() {
        return this.exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getSimpleMessage() {
        return this.simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
        this.simpleMessage = simpleMessage;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getCrashTraceStr() {
        return this.crashTraceStr;
    }

    public void setCrashTraceStr(String crashTraceStr) {
        this.crashTraceStr = crashTraceStr;
    }
}
