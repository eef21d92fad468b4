/*
 * Mutable holder for a strategy id, a time value and a step label.
 */
package com.landaren.desktopportal.upgrade.entities

class ReportStrategyVoBean {
    var strategy_id: Int = 0
    var time: Long = 0
    var step: String = ""
}
