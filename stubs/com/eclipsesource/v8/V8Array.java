// Stand-in for J2V8 (com.eclipsesource.j2v8): the arguments of a call from script, or a script array.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;

public class V8Array extends V8Object {
    private final Object[] values;

    V8Array(Object[] values) {
        super(new NativeArray(values));
        this.values = values;
    }

    public int length() {
        return values.length;
    }

    /**
     * Strings, booleans and numbers come back as Java values (whole numbers as Integer), objects
     * and arrays as handles.
     */
    public Object get(int index) {
        return V8.toJava(values[index], null);
    }

    /**
     * Converts any value; J2V8 throws on non-integers.
     */
    public int getInteger(int index) {
        return (int) Context.toNumber(values[index]);
    }
}
