/*
 * Names the three per-app proxy modes: OFF, ON and BYPASS.
 */
package com.cyvizo.util.enums

enum class PerAppProxyMode {
    OFF,
    ON,
    BYPASS;

    companion object
}
