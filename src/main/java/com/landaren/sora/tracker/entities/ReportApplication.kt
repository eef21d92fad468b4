/*
 * Immutable pair of a numeric application id and its name.
 */
package com.landaren.sora.tracker.entities

class ReportApplication(
    val applicationId: Long,
    val applicationName: String
)
