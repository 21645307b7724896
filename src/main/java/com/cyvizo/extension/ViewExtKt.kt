package com.cyvizo.extension

import android.view.View

/** Shows the view, or hides it without keeping its space. */
fun View.visible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
