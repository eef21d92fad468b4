/*
 * A Retrofit converter factory that serialises request bodies and parses response bodies with
 * Gson-based converters. It answers for every type and ignores all annotations.
 */
package app.net.json;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JsonConverterFactory extends Converter.Factory {

    @Override
    @NotNull
    public Converter<ResponseBody, ?> responseBodyConverter(@NotNull Type type,
                                                            @Nullable Annotation[] annotations, @Nullable Retrofit retrofit) {
        // This method never returns null. Retrofit takes the first factory that answers, so
        // factories added after this one are never reached for response bodies.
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
        // The converter receives only a TypeToken for the type; the annotations and the Retrofit
        // instance go unused.
        TypeToken<?> typeToken = TypeToken.get(type);
        return new GsonRequestBodyConverter<>(typeToken);
    }

}
