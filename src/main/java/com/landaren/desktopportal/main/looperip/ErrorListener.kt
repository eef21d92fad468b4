/*
 * A render error listener whose onError has an empty body, so reported exceptions go no further.
 */
package com.landaren.desktopportal.main.looperip

import app.render.ErrorListener as RenderErrorListener

class ErrorListener : RenderErrorListener {
    override fun onError(error: Exception) {
    }
}
