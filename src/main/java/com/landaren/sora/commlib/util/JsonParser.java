package com.landaren.sora.commlib.util;

import java.lang.reflect.Type;

/**
 * 用来为lib提供需要的json解析能力，具体实现由业务侧完成。
 */
public interface JsonParser {

    <T> T fromJson(@m.c.a.NotNull String json, @m.c.a.NotNull Class<T> clazz);


    <T> T fromJson(@m.c.a.NotNull String json, @m.c.a.NotNull Type typeOfT);

    /**
     * The library needs only these three operations; the business side supplies the
     * implementation.
     */
    @m.c.a.NotNull
    String toJson(@m.c.a.NotNull Object target);
}
