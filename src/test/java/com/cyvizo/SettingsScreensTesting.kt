package com.cyvizo

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (frames and posted work) until [condition] holds; fails after 10 s. */
fun settleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        Thread.sleep(20)
    }
}

/** Clicks the row of [list] whose view holder matches [row]. */
fun RecyclerView.clickRow(row: (View) -> Boolean) {
    settleUntil { (0 until childCount).any { row(getChildAt(it)) } }
    (0 until childCount).map { getChildAt(it) }.first(row).findViewById<View>(R.id.container).performClick()
}
