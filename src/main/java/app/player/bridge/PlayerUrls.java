package app.player.bridge;

import i.b3.w.Intrinsics;

/**
 * 播放地址、标题与封面的数据模型。
 */
public final class PlayerUrls {
    /**
     * Each field starts as an empty string, so readers never see null before a setter runs.
     */
    @m.c.a.NotNull
    public String url = "";

    @m.c.a.NotNull
    public String title = "";

    @m.c.a.NotNull
    public String cover = "";

    @m.c.a.NotNull
    public final String getCoverUrl() {
        return this.cover;
    }

    public final void setCoverUrl(@m.c.a.NotNull String value) {
        // Rejects null at runtime, keeping the non-null contract on url, title and cover.
        Intrinsics.e(value, "<set-?>");
        this.cover = value;
    }

    @m.c.a.NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@m.c.a.NotNull String value) {
        Intrinsics.e(value, "<set-?>");
        this.title = value;
    }

    @m.c.a.NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@m.c.a.NotNull String value) {
        Intrinsics.e(value, "<set-?>");
        this.url = value;
    }
}
