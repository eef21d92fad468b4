/*
 * Base class for one step of a startup chain. start records the step's position and its TaskChain,
 * notes the start time, and runs doAction. The step then hands control back through success,
 * failure, retry or proceedNext. Those callbacks rely on the chain and index saved by start, so
 * start must run before any of them. Time elapsed since start is logged on success and on failure.
 */
package app.startup.task;

import android.content.Context;
import android.os.SystemClock;

import app.desktop.dialog.LoadingType;
import app.log.Logger;

import org.jetbrains.annotations.NotNull;

public abstract class InitTask {
    /**
     * Set by start; while it is null, every callback below does nothing.
     */
    public TaskChain chain;
    public int index;
    public long startTime;
    
    public abstract void doAction(@NotNull Context context);
    
    @NotNull
    public abstract String getTaskName();
    
    public final void start(int index, @NotNull TaskChain chain, @NotNull Context context) {
        this.index = index;
        this.chain = chain;
        Logger logger = Logger.INSTANCE;
        String taskName = this.getTaskName();
        logger.debug("start() called with task " + taskName + ": index = " + index + ", context = " + context);
        // Taken just before doAction, so the cost logged later covers only this step's work. For
        // example, a start at 1000 ms and a success at 1250 ms logs cost 250ms.
        this.startTime = SystemClock.elapsedRealtime();
        this.doAction(context);
    }
    
    /**
     * Continues through the chain's own success path instead of naming the next index, unlike
     * success.
     */
    public final void proceedNext() {
        if (this.chain != null) {
            TaskChain chain = this.chain;
            if (chain != null) {
                chain.invokeSuccess();
            }
        }

    }
    
    public final void success() {
        final long cost = SystemClock.elapsedRealtime() - this.startTime;
        Logger.INSTANCE.debug("success() called with task " + this.getTaskName() + ": cost " + cost + "ms");
        if (this.chain != null) {
            TaskChain chain = this.chain;
            if (chain != null) {
                // Runs the step after this one, so a task at index 2 hands over to index 3.
                chain.runTask(this.index + 1);
            }
        }
    }
    
    public final void retry() {
        if (this.chain != null) {
            TaskChain chain = this.chain;
            if (chain != null) {
                // Restarts the whole chain from its first step, not just this task.
                chain.runTask(0);
            }
        }
    }
    
    public final void onProgress(@NotNull LoadingType progressDownload, int progressPercent) {
        if (this.chain != null) {
            TaskChain chain = this.chain;
            if (chain != null) {
                chain.showProgress(progressDownload, progressPercent);
            }
        }
    }
    
    public final void failure(int reason, @NotNull String message) {
        final long cost = SystemClock.elapsedRealtime() - this.startTime;
        Logger.INSTANCE.debug("failure() called with task " + this.getTaskName() + ": reason = " + reason + ", message = " + message + ",cost " + cost + "ms");
        if (this.chain != null) {
            TaskChain chain = this.chain;
            if (chain != null) {
                // Only the numeric reason reaches the chain; the message is used only in the log
                // line.
                chain.reportFailure(reason);
            }
        }
    }

    // Default-argument form of failure(): bit 1 of the mask defaults reason to 0, bit 2 defaults message to ""
    public static void failureWithDefaults(InitTask initTask, int reason, String message, int mask, Object marker) {
        // A non-null marker is rejected before any defaults apply.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: failure");
        }
        // With mask 3 both defaults apply, so the call becomes failure(0, "").
        if ((mask & 1) != 0) {
            reason = 0;
        }

        if ((mask & 2) != 0) {
            message = "";
        }

        initTask.failure(reason, message);
    }
}
