package com.landaren.sora.commlib.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import i.b3.w.Intrinsics;

public final class ContextExtKt {

/**
 * 快速从context中获取activity以方便与处理一些需要activity的功能
 */
@m.c.a.Nullable
public static final d.c.b.e_2 getActivity(@m.c.a.NotNull Context context) {
    Intrinsics.e(context, "<this>");
    Context current;
    // Unwraps ContextWrapper layers until an activity is found; it stops at the first context that
    // is not a wrapper.
    for(current = context; current instanceof ContextWrapper; current = ((ContextWrapper) current).getBaseContext()) {
        if (current instanceof d.c.b.e_2) {
            return (d.c.b.e_2) current;
        }
    }

    // Null is returned for application or service contexts, where no activity exists in the chain.
    return null;
}

/**
 * 快速从view中获取activity.内部实际调用的是从context中获取activity
 */
@m.c.a.Nullable
public static final d.c.b.e_2 getActivity(@m.c.a.NotNull View view) {
    Intrinsics.e(view, "<this>");
    Context viewContext = view.getContext();
    Intrinsics.d(viewContext, "context");
    return getActivity(viewContext);
}
}
