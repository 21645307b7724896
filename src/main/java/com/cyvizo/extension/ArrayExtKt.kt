/*
 * Returns the first matching index, or null instead of indexOf's -1 when absent.
 */
package com.cyvizo.extension

fun <T> Array<out T>.indexOfOrNull(value: T): Int? {
    val index = indexOf(value)
    return if (index != -1) index else null
}
