/*
 * Chooses whether a swipe opens a row's buttons or runs its first button at once.
 */
package com.cyvizo.helper

enum class SwipeType {
    SHOW_BUTTON,
    CALL_ACTION,
}
