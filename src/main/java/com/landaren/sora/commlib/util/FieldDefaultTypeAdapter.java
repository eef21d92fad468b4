/*
 * Wraps a Gson TypeAdapter so that, after the delegate parses an object, properties the JSON left
 * null are filled from a default instance of the Kotlin class. read delegates first and requires
 * exactly one constructor whose parameters are all optional. It then builds the default with
 * kotlin-reflect and copies into Java backing fields only when some property is null in the parsed
 * object but set in the default. write just delegates.
 */
package com.landaren.sora.commlib.util;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.full.KClasses;
import kotlin.reflect.jvm.KCallablesJvm;
import kotlin.reflect.jvm.ReflectJvmMapping;
import kotlin.reflect.KFunction;

import java.lang.reflect.Field;
import java.util.List;

/**
 * json String转化为bean之后，使用这个辅助转化：    <p/>
 * 对json中为空、而用默认构造函数实例化的bean中不为空的字段，用默认实例中的值进行填充    <p/>
 * 使用这个的前提是bean有且只有一个所有参数都有默认值的构造函数
 */
public final class FieldDefaultTypeAdapter<T> extends com.google.gson.TypeAdapter<T> {

    @org.jetbrains.annotations.NotNull
    public final com.google.gson.TypeAdapter<T> delegateAdapter;
    @org.jetbrains.annotations.NotNull
    public final kotlin.reflect.KClass<T> kClass;

    public FieldDefaultTypeAdapter(@org.jetbrains.annotations.NotNull com.google.gson.TypeAdapter<T> delegateAdapter, @org.jetbrains.annotations.NotNull kotlin.reflect.KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(delegateAdapter, "delegateAdapter");
        Intrinsics.checkNotNullParameter(kClass, "kClass");
        this.delegateAdapter = delegateAdapter;
        this.kClass = kClass;
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public T read(@org.jetbrains.annotations.Nullable com.google.gson.stream.JsonReader reader) throws java.io.IOException {
        final T delegateResult = delegateAdapter.read(reader);
        // JSON null stays null, and no default instance is built for it.
        if (delegateResult == null) {
            return null;
        }
        //先进行构造函数判定
        checkConstructor();
        final T instance;
        try {
            // Calls the all-optional constructor with no arguments, so every property takes its
            // declared default.
            instance = KClasses.createInstance(kClass);
        } catch (final Exception e) {
            e.printStackTrace();
            // If construction fails, the parsed object is returned unchanged rather than failing
            // the whole parse.
            return delegateResult;
        }
        Intrinsics.checkNotNullExpressionValue(delegateResult, "delegateResult");
        //instance是为后期填充空值对象或者是基础值的缺省值用的，以示例对象来实例化一个bean
        return checkNullFields(instance, delegateResult) ? copyMissingFields(instance, delegateResult) : delegateResult;
    }

    @Override
    public void write(@org.jetbrains.annotations.Nullable com.google.gson.stream.JsonWriter out, @org.jetbrains.annotations.NotNull T value) throws java.io.IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        Intrinsics.checkNotNullParameter(value, "value");
        delegateAdapter.write(out, value);
    }

    /**
     * Mutates and returns delegateResult: for each property that is null there but non-null in
     * src, it writes src's value into the Java backing field.
     */
    private T copyMissingFields(T src, T delegateResult) {
        try {
            for (kotlin.reflect.KProperty1 kProperty : KClasses.getMemberProperties(kClass)) {
                KCallablesJvm.setAccessible(kProperty, true);
                final Object srcValue = kProperty.invoke(src);
                final Object value = kProperty.invoke(delegateResult);
                if (value == null && srcValue != null) {
                    final Field field = ReflectJvmMapping.getJavaField(kProperty);
                    //没有幕后字段的属性无法直接赋值，跳过
                    if (field == null) {
                        continue;
                    }

                    field.set(delegateResult, kProperty.invoke(src));
                }
            }
            return delegateResult;
        } catch (Throwable throwable) {
            // Reflection errors, checked ones included, reach the caller of read unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws JsonParseException unless exactly one constructor has only optional parameters; a
     * no-arg constructor counts, since its empty parameter list passes the loop.
     */
    private void checkConstructor() {
        KFunction<T> unOptionalConstructor = null;
        boolean found = false;
        for (Object constructor : kClass.getConstructors()) {
            final List<kotlin.reflect.KParameter> parameters = ((KFunction) constructor).getParameters();
            boolean isAllOptional = true;
            for (kotlin.reflect.KParameter parameter : parameters) {
                if (!parameter.isOptional()) {
                    isAllOptional = false;
                    break;
                }
            }

            if (isAllOptional) {
                //所有参数都可缺省的构造函数必须唯一，存在多个时视为没有
                if (found) {
                    unOptionalConstructor = null;
                    break;
                }
                unOptionalConstructor = ((KFunction) constructor);
                found = true;
            }
        }

        if (unOptionalConstructor == null) {
            throw new com.google.gson.JsonParseException(Intrinsics.stringPlus(JvmClassMappingKt.getJavaClass(kClass).getName(),
                    " 没有无参构造函数，没有处理某个参数服务器不传，本地应该要有默认值的情况"));
        }

    }

    /*
    检查是否存在json中为空而默认实例中不为空的字段，默认实例中非空类型的字段为null时抛出异常
     */
    private boolean checkNullFields(T src, T delegateResult) {
        // Stops at the first property where the parsed value is null but the default is not, so
        // properties after it are not checked for the non-nullable case.
        for (kotlin.reflect.KProperty1 kProperty : KClasses.getMemberProperties(kClass)) {
            KCallablesJvm.setAccessible(kProperty, true);
            final boolean nullable = kProperty.getReturnType().isMarkedNullable();
            final Object srcValue = kProperty.invoke(src);
            final Object value = kProperty.invoke(delegateResult);
            // A null default on a non-null Kotlin type throws only if no earlier property already
            // returned true.
            if (value == null && srcValue != null) {
                return true;
            } else if (srcValue == null && !nullable) {
                throw new com.google.gson.JsonParseException(" " + JvmClassMappingKt.getJavaClass(kClass).getName() + "类中的字段" + kProperty.getName() +
                        "，限定是否可空和json数据不一致，json中数据为空");
            }
        }
        return false;
    }

    //将受检异常不经包装直接抛出
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked cast lets a checked Throwable leave a method that does not declare it; the
        // RuntimeException return type is never actually produced.
        throw (E) thrown;
    }
}
