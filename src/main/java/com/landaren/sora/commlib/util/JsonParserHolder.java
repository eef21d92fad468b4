package com.landaren.sora.commlib.util;

import i.b3.w.Intrinsics;

/*
对Json解析进行适配的类,来通过外部其他方式来对Json进行解析
 */
public final class JsonParserHolder {
    /**
     * A single static slot shared by the whole process; the last setJsonParser call wins.
     */
    @m.c.a.Nullable
    public static JsonParser jsonParser;

    @m.c.a.NotNull
    public static final JsonParserHolder INSTANCE = new JsonParserHolder();

    @m.c.a.NotNull
    public final JsonParser getJsonParser() {
        // Reading before setJsonParser fails fast with an exception instead of returning null.
        if (jsonParser == null) {
            throw new IllegalStateException("you must init CommJsonParser first");
        }
        JsonParser jsonParser2 = jsonParser;
        Intrinsics.a(jsonParser2);
        return jsonParser2;
    }

    public final void setJsonParser(@m.c.a.NotNull JsonParser jsonParserP) {
        Intrinsics.e(jsonParserP, "jsonParserP");
        jsonParser = jsonParserP;
    }
}
