/*
 * Pairs named route settings with an optional default and a selection flag.
 */
package com.cyvizo.dto

data class RouteSettingsCache(
    var name: String,
    val settings: RouteSettings,
    var defaultValue: RouteSettings?,
    val isSelected: Boolean
)
