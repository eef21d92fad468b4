/*
 * Holds a play address, title and cover address as mutable strings that start empty. The setters
 * reject null through Kotlin's parameter check.
 */
package app.player.bridge;

import kotlin.jvm.internal.Intrinsics;

/**
 * 播放地址、标题与封面的数据模型。
 */
public final class PlayerUrls {
    /**
     * Public fields can be written directly, which skips the null check the setters apply.
     */
    @org.jetbrains.annotations.NotNull
    public String url = "";

    @org.jetbrains.annotations.NotNull
    public String title = "";

    @org.jetbrains.annotations.NotNull
    public String cover = "";

    /**
     * Reads the cover field; the getter and setter use the name coverUrl while the field is named
     * cover.
     */
    @org.jetbrains.annotations.NotNull
    public final String getCoverUrl() {
        return this.cover;
    }

    public final void setCoverUrl(@org.jetbrains.annotations.NotNull String value) {
        // Throws a NullPointerException on null, so a stored value can never become null through a
        // setter.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.cover = value;
    }

    @org.jetbrains.annotations.NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@org.jetbrains.annotations.NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.title = value;
    }

    @org.jetbrains.annotations.NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@org.jetbrains.annotations.NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.url = value;
    }
}
