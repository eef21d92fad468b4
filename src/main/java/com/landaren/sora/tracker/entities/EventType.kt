/*
 * Immutable pair of a numeric event type id and its name.
 */
package com.landaren.sora.tracker.entities

class EventType(
    val eventTypeId: Long,
    val eventTypeName: String
)
