/*
 * Holds one process-wide JsonParser in a static field; setJsonParser must run before
 * getJsonParser.
 */
package com.landaren.sora.commlib.util;

import kotlin.jvm.internal.Intrinsics;

/*
对Json解析进行适配的类,来通过外部其他方式来对Json进行解析
 */
public final class JsonParserHolder {
    /**
     * Public and static, so it can also be assigned directly, bypassing the setter's null check.
     */
    @org.jetbrains.annotations.Nullable
    public static JsonParser jsonParser;

    @org.jetbrains.annotations.NotNull
    public static final JsonParserHolder INSTANCE = new JsonParserHolder();

    @org.jetbrains.annotations.NotNull
    public final JsonParser getJsonParser() {
        // An unset parser fails fast with IllegalStateException.
        if (jsonParser == null) {
            throw new IllegalStateException("you must init CommJsonParser first");
        }
        JsonParser parser = jsonParser;
        Intrinsics.checkNotNull(parser);
        return parser;
    }

    public final void setJsonParser(@org.jetbrains.annotations.NotNull JsonParser jsonParserP) {
        Intrinsics.checkNotNullParameter(jsonParserP, "jsonParserP");
        jsonParser = jsonParserP;
    }
}
