package app.net.json;

import e.c.c.b0.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.RequestBody;
import k.ResponseBody;

import m.c.a.NotNull;
import m.c.a.Nullable;

import o.Converter;
import o.Retrofit;

/**
 * Builds Gson-based converters for any requested type; annotations and the Retrofit instance are
 * ignored.
 */
public final class JsonConverterFactory extends Converter.Factory {

    @Override
    @NotNull
    public Converter<ResponseBody, ?> responseBodyConverter(@NotNull Type type,
                                                            @Nullable Annotation[] annotations, @Nullable Retrofit retrofit) {
        // TypeToken keeps generic parameters, so List<Foo> bodies convert to that element type.
        TypeToken<?> typeToken = TypeToken.get(type);
        return new GsonResponseBodyConverter<>(typeToken);
    }

    @Override
    @NotNull
    public Converter<?, RequestBody> requestBodyConverter(
            @NotNull Type type,
            @Nullable Annotation[] annotations,
            @Nullable Annotation[] methodAnnotations,
            @Nullable Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        return new GsonRequestBodyConverter<>(typeToken);
    }

}
