package com.landaren.sora.sdk.abtest.bean

/**
 * An experiment the app registers, with its id on the test and on the release endpoint; data holds
 * the latest result fetched or restored for it.
 */
class RegisterExpBean(val name: String, val debugId: Int, val releaseId: Int) {
    /**
     * Null until a result has been fetched or restored.
     */
    var data: AbTestBean? = null
}
