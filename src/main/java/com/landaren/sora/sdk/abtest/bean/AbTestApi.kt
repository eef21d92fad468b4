package com.landaren.sora.sdk.abtest.bean

/**
 * Experiment service endpoints; TEST is the debug endpoint and selects the debug experiment ids.
 */
enum class AbTestApi(val url: String) {
    /**
     * MAINLAND selects each experiment's releaseId.
     */
    MAINLAND("https://abtest-api.example/"),
    TEST("https://abtest-api-test.example/")
}
