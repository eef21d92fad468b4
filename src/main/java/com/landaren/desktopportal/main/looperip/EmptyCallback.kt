/*
 * A no-op function object, for places where a () -> Unit callback must not be null.
 */
package com.landaren.desktopportal.main.looperip

object EmptyCallback : (() -> Unit) {
    override fun invoke() {
        //do nothing
    }
}
