/*
 * Shows one-line floating messages in five styles: a short toast, plus error, info, notice and
 * warning bars that stay until dismissed. Each style has a string-resource overload. That overload
 * looks the text up through the target view's context and passes it to the CharSequence overload.
 * The CharSequence overload builds the Snackbar, sets its tint, action icon, text color and
 * anchor, then shows it. The $default methods fill omitted Kotlin arguments with null before
 * forwarding, and nothing is shared between calls except the TOAST_DURATION constant.
 */
package app.image.glide;

import android.content.Context;
import android.view.View;

import com.landaren.desktopportal.R;
import com.landaren.dpcommlib.views.snackbar.Snackbar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * # Snackbar弹框
 * <p>
 * ## 成功、失败、提醒、通知等各种样式的浮层消息，以 Context 的扩展函数形式提供。
 */
public final class SnackbarUtils {
    /**
     * Passed unchanged as the duration argument of Snackbar.make in the toast overload; the toast
     * doc treats it as milliseconds, so 2000 means the bar hides after two seconds.
     */
    public static final int TOAST_DURATION = 2000;

    /**
     * Static getter for TOAST_DURATION, giving Java callers the same value the toast overload
     * passes to Snackbar.make.
     */
    public static final int getToastDuration() {
        return TOAST_DURATION;
    }

    /**
     * # 短时提示（字符串资源版）
     */
    public static final void showSnackToast(
            @NotNull Context $this$showSnackToast,
            @NotNull View view,
            @Nullable @javax.annotation.Nullable View anchorView,
            @StringRes int resId) {
        // The receiver and view are checked first, so a null in either throws with the parameter
        // name before any resource lookup. The text itself comes from the view's context, not from
        // the receiver.
        Intrinsics.checkNotNullParameter($this$showSnackToast, "$this$showSnackToast");
        Intrinsics.checkNotNullParameter(view, "view");
        // getText keeps any styling in the resource, and an id that does not exist throws
        // Resources.NotFoundException here, before any bar is built.
        CharSequence text = view.getContext().getText(resId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getText(resId)");
        // Resolves to the CharSequence overload below because text is typed CharSequence, so both
        // overloads end in the same build-and-show code.
        showSnackToast($this$showSnackToast, view, anchorView, text);
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackToast$default(Context context, View view, View anchorView, int resId, int mask,
            Object handler) {
        // For example, a mask of 2 or 6 sends null as anchorView, while 0 or 4 forwards the
        // caller's value.
        showSnackToast(context, view, (mask & 2) != 0 ? null : anchorView, resId);
    }

    /**
     * # 失败提示（字符串资源版）
     */
    public static final void showSnackError(
            @NotNull Context $this$showSnackError,
            @NotNull View view,
            @Nullable @javax.annotation.Nullable View anchorView,
            @StringRes int resId,
            @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackError, "$this$showSnackError");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Same lookup as the toast overload, but listener is checked before it, so a missing
        // listener fails even when the resource id is valid.
        CharSequence text = view.getContext().getText(resId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getText(resId)");
        // Delegates to the CharSequence error overload, which uses the indefinite duration and
        // binds listener to the cancel icon.
        showSnackError($this$showSnackError, view, anchorView, text, listener);
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackError$default(Context context, View view, View anchorView, int resId,
            View.OnClickListener listener, int mask, Object handler) {
        // With mask 2 the caller's anchorView is replaced by null; resId and listener are always
        // forwarded as given.
        showSnackError(context, view, (mask & 2) != 0 ? null : anchorView, resId, listener);
    }

    /**
     * # 普通反馈提示（字符串资源版）
     */
    public static final void showSnackInfo(@NotNull Context $this$showSnackInfo,
                                           @NotNull View view, @Nullable @javax.annotation.Nullable View anchorView,
                                           @StringRes int resId,
                                           @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackInfo, "$this$showSnackInfo");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Text is resolved before the Snackbar exists, so the info overload below only ever
        // receives a non-null CharSequence.
        CharSequence text = view.getContext().getText(resId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getText(resId)");
        showSnackInfo($this$showSnackInfo, view, anchorView, text, listener);
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackInfo$default(Context context, View view, View anchorView, int resId,
            View.OnClickListener listener, int mask, Object handler) {
        // Only the anchor can default here; a null listener still fails the check in
        // showSnackInfo.
        showSnackInfo(context, view, (mask & 2) != 0 ? null : anchorView, resId, listener);
    }

    /**
     * # 通知浮层（字符串资源版）
     */
    public static final void showSnackNotice(@NotNull Context $this$showSnackNotice,
                                             @NotNull View view,
                                             @Nullable @javax.annotation.Nullable View anchorView,
                                             @StringRes int resId,
                                             @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackNotice, "$this$showSnackNotice");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(listener, "listener");
        CharSequence text = view.getContext().getText(resId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getText(resId)");
        // Forwards to the notice overload, which differs from info in its tint, green cancel icon
        // and text color.
        showSnackNotice($this$showSnackNotice, view, anchorView, text, listener);
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackNotice$default(Context context, View view, View anchorView, int resId,
            View.OnClickListener listener, int mask, Object handler) {
        showSnackNotice(context, view, (mask & 2) != 0 ? null : anchorView, resId, listener);
    }

    /**
     * # 警告浮层（字符串资源版）
     */
    public static final void showSnackWarn(@NotNull Context $this$showSnackWarn,
                                           @NotNull View view,
                                           @Nullable @javax.annotation.Nullable View anchorView,
                                           @StringRes int resId,
                                           @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackWarn, "$this$showSnackWarn");
        Intrinsics.checkNotNullParameter(view, "view");
        // Unlike the CharSequence warning overload, this resource version requires a non-null
        // listener.
        Intrinsics.checkNotNullParameter(listener, "listener");
        CharSequence text = view.getContext().getText(resId);
        Intrinsics.checkNotNullExpressionValue(text, "context.getText(resId)");
        showSnackWarn($this$showSnackWarn, view, anchorView, text, listener);
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackWarn$default(Context context, View view, View anchorView, int resId,
            View.OnClickListener listener, int mask, Object handler) {
        // There is no listener bit in this bridge, so a null listener passed here still reaches
        // the check in the resource warning overload and throws.
        showSnackWarn(context, view, (mask & 2) != 0 ? null : anchorView, resId, listener);
    }

    /**
     * # 短时提示，显示 TOAST_DURATION 毫秒后消失
     */
    public static final void showSnackToast(
            @NotNull Context $this$showSnackToast,
            @NotNull View view,
            @Nullable @javax.annotation.Nullable View anchorView,
            @NotNull CharSequence text) {
        Intrinsics.checkNotNullParameter($this$showSnackToast, "$this$showSnackToast");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        // Colors are resolved from the view's context rather than the receiver, so the view's
        // theme applies.
        Context context = view.getContext();
        // TOAST_DURATION (2000) is given as the duration, so unlike the other styles this bar
        // hides by itself and is given no action or listener.
        Snackbar snackbar = Snackbar.make(view, text, TOAST_DURATION);
        Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, text, SNACKER_DURATION_TOAST)");
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.color_e6424f6b));
        // A null anchorView is passed straight through; this is the value the $default bridges
        // supply when the caller omits it.
        snackbar.setAnchorView(anchorView);
        // show is the last step in every overload, after tint, action, text color and anchor are
        // applied.
        snackbar.show();
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackToast$default(Context context, View view, View anchorView, CharSequence text,
            int mask, Object handler) {
        // Example: mask 2 with a non-null anchor still shows the toast unanchored.
        showSnackToast(context, view, (mask & 2) != 0 ? null : anchorView, text);
    }

    /**
     * # 失败提示，不会自动消失
     */
    public static final void showSnackError(@NotNull Context $this$showSnackError,
                                            @NotNull View view,
                                            @Nullable @javax.annotation.Nullable View anchorView,
                                            @NotNull CharSequence text,
                                            @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackError, "$this$showSnackError");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Context context = view.getContext();
        // -2 is the duration that the check message below names LENGTH_INDEFINITE, so, as the doc
        // says, the error bar does not hide by itself.
        Snackbar snackbar = Snackbar.make(view, text, -2);
        Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, text…ackbar.LENGTH_INDEFINITE)");
        // Toast, error and warning leave the text color unset; only info and notice set it.
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.color_e6b93e22));
        // The action is an icon drawable rather than a text label, and the caller's listener is
        // its click handler.
        snackbar.setAction(ContextCompat.getDrawable(context, R.drawable.ic_snackbar_cancel), listener);
        snackbar.setAnchorView(anchorView);
        snackbar.show();
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取默认值 null
    public static void showSnackError$default(Context context, View view, View anchorView, CharSequence text,
            View.OnClickListener listener, int mask, Object handler) {
        // Bit 2 of mask nulls the anchor; text and listener are never defaulted by this bridge.
        showSnackError(context, view, (mask & 2) != 0 ? null : anchorView, text, listener);
    }

    /**
     * # 普通反馈提示，不会自动消失
     */
    public static final void showSnackInfo(@NotNull Context $this$showSnackInfo,
                                           @NotNull View view,
                                           @Nullable @javax.annotation.Nullable View anchorView,
                                           @NotNull CharSequence text,
                                           @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackInfo, "$this$showSnackInfo");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Context context = view.getContext();
        // Same indefinite duration as the error bar; info shares the toast tint but adds the
        // cancel action and white text.
        Snackbar snackbar = Snackbar.make(view, text, -2);
        Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, text…ackbar.LENGTH_INDEFINITE)");
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.color_e6424f6b));
        snackbar.setAction(ContextCompat.getDrawable(context, R.drawable.ic_snackbar_cancel), listener);
        snackbar.setTextColor(ContextCompat.getColor(context, R.color.white));
        snackbar.setAnchorView(anchorView);
        snackbar.show();
    }

    /**
     * # 通知浮层，浅色背景，不会自动消失
     */
    public static final void showSnackNotice(@NotNull Context $this$showSnackNotice,
                                             @NotNull View view,
                                             @Nullable @javax.annotation.Nullable View anchorView,
                                             @NotNull CharSequence text,
                                             @NotNull @NonNull View.OnClickListener listener) {
        Intrinsics.checkNotNullParameter($this$showSnackNotice, "$this$showSnackNotice");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(listener, "listener");
        Context context = view.getContext();
        Snackbar snackbar = Snackbar.make(view, text, -2);
        Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, text…ackbar.LENGTH_INDEFINITE)");
        // The notice uses its own tint, so a separate text color and the green cancel icon are set
        // instead of info's white text and default icon.
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.color_ffe7f7f7));
        snackbar.setAction(ContextCompat.getDrawable(context, R.drawable.ic_snackbar_cancel_green), listener);
        snackbar.setTextColor(ContextCompat.getColor(context, R.color.color_ff424f6b));
        snackbar.setAnchorView(anchorView);
        snackbar.show();
    }

    /**
     * # 警告浮层，不会自动消失，listener 可为空
     */
    public static final void showSnackWarn(@NotNull Context $this$showSnackWarn,
                                           @NotNull View view,
                                           @Nullable @javax.annotation.Nullable View anchorView,
                                           @NotNull CharSequence text,
                                           @Nullable @javax.annotation.Nullable View.OnClickListener listener) {
        // Only receiver, view and text are checked; listener may be null, which the resource
        // overload does not allow.
        Intrinsics.checkNotNullParameter($this$showSnackWarn, "$this$showSnackWarn");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(text, "text");
        Context context = view.getContext();
        Snackbar snackbar = Snackbar.make(view, text, -2);
        Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(view, text…ackbar.LENGTH_INDEFINITE)");
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.color_e6dba444));
        // A null listener is passed to setAction unchanged.
        snackbar.setAction(ContextCompat.getDrawable(context, R.drawable.ic_snackbar_cancel), listener);
        snackbar.setAnchorView(anchorView);
        snackbar.show();
    }

    // Kotlin 默认参数桥接方法：mask & 2 不为 0 时 anchorView 取 null，mask & 8 不为 0 时 listener 取 null
    public static void showSnackWarn$default(Context context, View view, View anchorView, CharSequence text,
            View.OnClickListener listener, int mask, Object handler) {
        // Example: mask 10 (bits 2 and 8) nulls both anchorView and listener, while mask 8 nulls
        // only the listener.
        showSnackWarn(context, view, (mask & 2) != 0 ? null : anchorView, text,
                (mask & 8) != 0 ? null : listener);
    }
}
