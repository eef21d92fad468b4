// Stand-in for J2V8 (com.eclipsesource.j2v8): releases the handles made while it was open. The Rhino
// handles of this stand-in hold no native memory, so releasing only closes the manager.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;

public class MemoryManager implements Releasable {
    private boolean released;

    public MemoryManager(V8 runtime) {
    }

    @Override
    public void release() {
        released = true;
    }
}
