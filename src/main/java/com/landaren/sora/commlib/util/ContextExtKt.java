/*
 * Resolves the AppCompatActivity behind a Context or View by unwrapping ContextWrapper layers; the
 * View overload only fetches the view's context and delegates to the Context overload.
 */
package com.landaren.sora.commlib.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ContextExtKt {

/**
 * 快速从context中获取activity以方便与处理一些需要activity的功能
 */
@org.jetbrains.annotations.Nullable
public static final androidx.appcompat.app.AppCompatActivity getActivity(@org.jetbrains.annotations.NotNull Context context) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    Context current;
    // Each step moves to getBaseContext(), so a ContextThemeWrapper around an activity is
    // unwrapped once and yields that activity.
    for(current = context; current instanceof ContextWrapper; current = ((ContextWrapper) current).getBaseContext()) {
        if (current instanceof androidx.appcompat.app.AppCompatActivity) {
            return (androidx.appcompat.app.AppCompatActivity) current;
        }
    }

    // Reached when the chain ends at a Context that is not a wrapper, without meeting an
    // AppCompatActivity.
    return null;
}

/**
 * 快速从view中获取activity.内部实际调用的是从context中获取activity
 */
@org.jetbrains.annotations.Nullable
public static final androidx.appcompat.app.AppCompatActivity getActivity(@org.jetbrains.annotations.NotNull View view) {
    Intrinsics.checkNotNullParameter(view, "<this>");
    Context viewContext = view.getContext();
    Intrinsics.checkNotNullExpressionValue(viewContext, "context");
    return getActivity(viewContext);
}
}
