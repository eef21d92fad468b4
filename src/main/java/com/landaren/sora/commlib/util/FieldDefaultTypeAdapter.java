package com.landaren.sora.commlib.util;

import i.b3.a;
import i.b3.w.Intrinsics;
import i.g3.f0.e_2;
import i.g3.g0.b;
import i.g3.g0.f_2;
import i.g3.i_2;

import java.lang.reflect.Field;
import java.util.List;

/**
 * json String转化为bean之后，使用这个辅助转化：    <p/>
 * 对json中为空、而用默认构造函数实例化的bean中不为空的字段，用默认实例中的值进行填充    <p/>
 * 使用这个的前提是bean有且只有一个所有参数都有默认值的构造函数
 */
public final class FieldDefaultTypeAdapter<T> extends e.g.e.z<T> {

    @m.c.a.NotNull
    public final e.g.e.z<T> delegateAdapter;
    @m.c.a.NotNull
    public final i.g3.d_2<T> kClass;

    public FieldDefaultTypeAdapter(@m.c.a.NotNull e.g.e.z<T> gson, @m.c.a.NotNull i.g3.d_2<T> clazz) {
        Intrinsics.e(gson, "delegateAdapter");
        Intrinsics.e(clazz, "kClass");
        this.delegateAdapter = gson;
        this.kClass = clazz;
    }

    @Override
    @m.c.a.Nullable
    public T a(@m.c.a.Nullable e.g.e.e0.a reader) {
        // The delegate parses first; defaults are filled in afterwards only where the parsed value
        // is null.
        final T reRead = delegateAdapter.a(reader);
        //先进行构造函数判定
        checkConstructor();
        final T instance;
        try {
            // A constructor failure falls back to the plain delegate result and loses the default
            // filling.
            instance = e_2.a(kClass);
        } catch (final Exception e) {
            e.printStackTrace();
            return reRead;
        }
        Intrinsics.d(reRead, "delegateResult");
        //instance是为后期填充空值对象或者是基础值的缺省值用的，以示例对象来实例化一个bean
        return checkNullFields(instance, reRead) ? copyMissingFields(instance, reRead) : reRead;
    }

    @Override
    public void a(@m.c.a.Nullable e.g.e.e0.d_2 out, @m.c.a.NotNull T value) {
        Intrinsics.e(value, "value");
        delegateAdapter.a(out, value);
    }

    private T copyMissingFields(T src, T delegateResult) {
        try {
            for (i.g3.q kProperty : e_2.r(kClass)) {
                // Accessibility is forced so that private properties can also be read.
                b.a(kProperty, true);
                final Object srcValue = kProperty.invoke(src);
                final Object value = kProperty.invoke(delegateResult);
                if (value == null && srcValue != null) {
                    final Field field = f_2.a(kProperty);
                    //没有幕后字段的属性无法直接赋值，跳过
                    if (field == null) {
                        continue;
                    }

                    // The value is written into the parsed object itself, so the returned instance
                    // is the delegate's object.
                    field.set(delegateResult, kProperty.invoke(src));
                }
            }
            return delegateResult;
        } catch (Throwable throwable) {
            // Reflection errors are rethrown unwrapped rather than wrapped in a runtime exception.
            throw sneakyThrow(throwable);
        }
    }

    private void checkConstructor() {
        i_2<T> unOptionalConstructor = null;
        boolean found = false;
        // Exactly one all-optional constructor is accepted; zero, or two or more, both end in the
        // exception below.
        for (Object constructor : kClass.j()) {
            final List<i.g3.n_2> parameters = ((i_2) constructor).B();
            boolean isAllOptional = true;
            for (i.g3.n_2 parameter : parameters) {
                if (!parameter.O()) {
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
                unOptionalConstructor = ((i_2) constructor);
                found = true;
            }
        }

        if (unOptionalConstructor == null) {
            throw new e.g.e.q(Intrinsics.a(a.a(kClass).getName(),
                    (Object) " 没有无参构造函数，没有处理某个参数服务器不传，本地应该要有默认值的情况"));
        }

    }

    /*
    检查是否存在json中为空而默认实例中不为空的字段，默认实例中非空类型的字段为null时抛出异常
     */
    private boolean checkNullFields(T src, T delegateResult) {
        for (i.g3.q kProperty : e_2.r(kClass)) {
            b.a(kProperty, true);
            final boolean nullable = kProperty.h().E();
            final Object srcValue = kProperty.invoke(src);
            final Object value = kProperty.invoke(delegateResult);
            // Returns on the first field that needs filling, so later non-nullable checks are
            // skipped for that object.
            if (value == null && srcValue != null) {
                return true;
            } else if (srcValue == null && !nullable) {
                throw new e.g.e.q(" " + a.a(kClass).getName() + "类中的字段" + kProperty.getName() +
                        "，限定是否可空和json数据不一致，json中数据为空");
            }
        }
        return false;
    }

    //将受检异常不经包装直接抛出
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
