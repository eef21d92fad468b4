/*
 * Immutable value holding one guide page: a required title plus an optional image and an optional
 * svga object. It provides value equality, hashing and a string form over all three fields, and
 * copy derives a changed instance.
 */
package app.guide.model;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述：用户引导的VO对象
 */
public final class UserGuideVo {

    @NotNull
    public final CharSequence title;
    @Nullable
    public final Drawable image;
    @Nullable
    public final Object svga;

    public UserGuideVo(@NotNull CharSequence title, @Nullable Drawable image, @Nullable Object svga) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.image = image;
        this.svga = svga;
    }

    /**
     * 默认参数调用入口，mask 对应的位为 1 时沿用当前对象的值
     */
    public static UserGuideVo copy$default(UserGuideVo vo, CharSequence title, Drawable image, Object svga, int mask,
            Object marker) {
        // Each set mask bit keeps the field from vo: 1 is title, 2 is image, 4 is svga; mask 5,
        // for example, keeps title and svga and takes the passed image, and marker is ignored.
        return vo.copy((mask & 1) != 0 ? vo.title : title, (mask & 2) != 0 ? vo.image : image,
                (mask & 4) != 0 ? vo.svga : svga);
    }

    /**
     * getTitleText and component1 return the same field, as do the image and svga pairs.
     */
    @NotNull
    public final CharSequence getTitleText() {
        return title;
    }

    @Nullable
    public final Drawable getImageDrawable() {
        return image;
    }

    @Nullable
    public final Object getSvgaObject() {
        return svga;
    }

    @NotNull
    public final CharSequence component1() {
        return this.title;
    }

    @Nullable
    public final Drawable component2() {
        return this.image;
    }

    @Nullable
    public final Object component3() {
        return this.svga;
    }

    @NotNull
    public final UserGuideVo copy(@NotNull CharSequence title, @Nullable Drawable image, @Nullable Object svga) {
        Intrinsics.checkNotNullParameter(title, "title");

        return new UserGuideVo(title, image, svga);
    }

    @NotNull
    public String toString() {
        return "UserGuideVo(title=" + this.title + ", image=" + this.image + ", svga=" + this.svga + ')';
    }

    public int hashCode() {
        CharSequence title = this.title;
        // Folds the fields with factor 31 and treats null as 0: (h(title) * 31 + h(image)) * 31 +
        // h(svga); the constructor rejects a null title, so its 0 branch is not reached through
        // it.
        int titlePart = (title != null ? title.hashCode() : 0) * 31;
        Drawable image = this.image;
        int imagePart = (titlePart + (image != null ? image.hashCode() : 0)) * 31;
        Object svga = this.svga;
        return imagePart + (svga != null ? svga.hashCode() : 0);
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof UserGuideVo) {
                UserGuideVo that = (UserGuideVo) other;
                // Intrinsics.areEqual is null-safe, so two instances with null image and svga
                // compare equal when their titles are equal.
                if (Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.svga, that.svga)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
