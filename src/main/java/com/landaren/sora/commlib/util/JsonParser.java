/*
 * Parsing contract the library calls. An outside implementation supplies it, and fromJson takes
 * either a Class or a generic Type.
 */
package com.landaren.sora.commlib.util;

import java.lang.reflect.Type;

/**
 * 用来为lib提供需要的json解析能力，具体实现由业务侧完成。
 */
public interface JsonParser {

    <T> T fromJson(@org.jetbrains.annotations.NotNull String json, @org.jetbrains.annotations.NotNull Class<T> clazz);


    <T> T fromJson(@org.jetbrains.annotations.NotNull String json, @org.jetbrains.annotations.NotNull Type typeOfT);

    @org.jetbrains.annotations.NotNull
    String toJson(@org.jetbrains.annotations.NotNull Object target);
}
