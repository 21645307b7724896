package com.cyvizo.ui

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper's due tasks, and the next frames, whose callbacks rebind data-bound views. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/**
 * Runs the main looper until [done] holds, for work that comes back from another thread; fails
 * after [timeoutMillis], naming [what] it waited for.
 */
fun awaitMain(timeoutMillis: Long = 10_000, what: String = "the condition", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        idleMain()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        Thread.sleep(20)
    }
}
