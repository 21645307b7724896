package com.cyvizo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.ui.awaitMain

/** Clicks the row of [list] whose view holder matches [row]. */
fun RecyclerView.clickRow(row: (View) -> Boolean) {
    awaitMain { (0 until childCount).any { row(getChildAt(it)) } }
    (0 until childCount).map { getChildAt(it) }.first(row).findViewById<View>(R.id.container).performClick()
}
