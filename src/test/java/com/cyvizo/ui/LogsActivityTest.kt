/*
 * Puts two log files of known size and age into the app's logs directory, opens LogsActivity, and
 * checks the list order, the size texts, and that showing a file loads its text into
 * tv_log_content. access.log holds 2048 bytes, shown as 2.00 KB; error.log holds the 11 bytes of
 * core failed, shown as 11.00 B.
 */
package com.cyvizo.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.ui.adapters.LogFileRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogsActivityTest {
    @Test
    fun listsTheLogFilesNewestFirstAndShowsOne() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "logs").apply { mkdirs() }
        // The times are milliseconds since the epoch; only their order matters, and 2_000_000
        // makes access.log the newer file, so it is listed first.
        File(dir, "error.log").apply { writeText("core failed"); setLastModified(1_000_000L) }
        File(dir, "access.log").apply { writeText("x".repeat(2048)); setLastModified(2_000_000L) }

        val controller = Robolectric.buildActivity(LogsActivity::class.java).setup()
        val activity = controller.get()
        idleMain()
        val list = activity.findViewById<RecyclerView>(R.id.rv_logs)
        assertEquals(2, list.adapter!!.itemCount)
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it) as LogFileRecyclerAdapter.LogFileViewHolder }
        assertEquals(listOf("access.log", "error.log"), rows.map { it.binding.nameText.text.toString() })
        assertEquals(listOf("2.00 KB", "11.00 B"), rows.map { it.binding.fileLengthText.text.toString() })

        rows[1].binding.showButton.performClick()
        val content = activity.findViewById<TextView>(R.id.tv_log_content)
        // The text arrives some time after the click, so the test waits until it is not empty
        // before comparing.
        awaitMain { content.text.isNotEmpty() }
        assertEquals("core failed", content.text.toString())
        controller.close()
    }
}
