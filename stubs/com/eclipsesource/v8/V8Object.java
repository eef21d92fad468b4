// Stand-in for J2V8 (com.eclipsesource.j2v8): a handle on a script object, here a Rhino Scriptable.
package com.eclipsesource.v8;

import org.mozilla.javascript.Scriptable;

public class V8Object implements Releasable {
    final Scriptable object;
    private boolean released;

    V8Object(Scriptable object) {
        this.object = object;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
