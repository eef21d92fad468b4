// Stand-in for J2V8 (com.eclipsesource.j2v8): one script runtime. Scripts run on Mozilla Rhino in
// interpreted mode, on the thread that calls in, as V8 runtimes are used from one thread.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class V8 extends V8Object {
    private final ScriptableObject scope;

    private V8(ScriptableObject scope) {
        super(scope);
        this.scope = scope;
    }

    public static V8 createV8Runtime(String globalAlias) {
        Context cx = enter();
        try {
            ScriptableObject scope = cx.initStandardObjects();
            if (globalAlias != null) {
                ScriptableObject.putProperty(scope, globalAlias, scope);
            }
            return new V8(scope);
        } finally {
            Context.exit();
        }
    }

    /**
     * No thread is checked in this stub, unlike J2V8, whose runtime throws when it is used from a
     * thread that does not hold its locker.
     */
    static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    static Object toJava(Object value, Scriptable scope) {
        if (value instanceof CharSequence) {
            return value.toString();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                return (int) d;
            }
            return d;
        }
        if (value instanceof NativeArray) {
            return new V8Array(((NativeArray) value).toArray());
        }
        if (value instanceof Scriptable) {
            return new V8Object((Scriptable) value);
        }
        // Undefined becomes null in this stub, whereas J2V8 returns its own undefined object.
        if (value == Undefined.instance) {
            return null;
        }
        return value;
    }

    public Object executeScript(String script) {
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(scope, script, "script", 1, null), scope);
        } finally {
            Context.exit();
        }
    }

    /**
     * Defines a global function under methodName that hands its receiver and arguments to callback.
     */
    public V8Object registerJavaMethod(final JavaVoidCallback callback, String methodName) {
        ScriptableObject.putProperty(scope, methodName, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                callback.invoke(new V8Object(thisObj), new V8Array(args));
                return Undefined.instance;
            }
        });
        return this;
    }

    public V8Object registerJavaMethod(final JavaCallback callback, String methodName) {
        ScriptableObject.putProperty(scope, methodName, new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                Object result = callback.invoke(new V8Object(thisObj), new V8Array(args));
                if (result instanceof V8Object) {
                    return ((V8Object) result).object;
                }
                return Context.javaToJS(result, V8.this.scope);
            }
        });
        return this;
    }
}
