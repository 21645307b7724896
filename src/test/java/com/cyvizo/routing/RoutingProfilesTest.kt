/*
 * Checks the routing profiles list: its rows show each profile's name and a radio mark for the
 * active one. Tapping a mark activates that profile, and the choice holds in a new activity. The
 * edit button opens RoutingRulesActivity for the row's profile. Scrolling through 30 rows never
 * shows a row with another row's mark.
 */
package com.cyvizo.routing

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.feature.routing.profile.RoutingProfilesActivity
import com.cyvizo.ui.RoutingRulesActivity
import com.cyvizo.ui.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutingProfilesTest {
    private fun rows(activity: RoutingProfilesActivity): List<android.view.View> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_profiles)
        // Waits until both items are bound and laid out; findViewHolderForAdapterPosition gives
        // null for an unbound position, which !! turns into a failure.
        awaitMain { list.adapter?.itemCount == 2 && list.childCount == 2 }
        return (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The mark is compared by the resource id the drawable was created from, read through
     * Robolectric's shadow.
     */
    private fun radioRes(row: android.view.View) =
        shadowOf(row.findViewById<ImageView>(R.id.profile_activated).drawable).createdFromResId

    @Test
    fun listsTheProfilesAndTheActivatedOneSticks() {
        importProfile("Home", activate = true)
        importProfile("Work")
        val first = Robolectric.buildActivity(RoutingProfilesActivity::class.java).setup()
        var rows = rows(first.get())
        assertEquals(listOf("Home", "Work"), rows.map { it.findViewById<TextView>(R.id.profile_name).text.toString() })

        rows[1].findViewById<ImageView>(R.id.profile_activated).performClick()
        // rows() is called again inside the wait, since the list may rebind after the tap.
        awaitMain { radioRes(rows(first.get())[1]) == android.R.drawable.radiobutton_on_background }
        assertEquals("Work", HappApplication.instance.routeSettingsRepository.getActiveProfileName())

        // edit opens the profile screen of its row
        rows(first.get())[1].findViewById<android.view.View>(R.id.profile_edit).performClick()
        // Robolectric records the started intent instead of launching it, so its target class and
        // extra can be checked.
        val next = shadowOf(first.get()).nextStartedActivity
        assertEquals(RoutingRulesActivity::class.java.name, next.component?.className)
        assertEquals("Work", next.getStringExtra("profileName"))
        // Destroying the first activity before building a second shows that the active choice
        // comes from storage, not from that activity.
        first.pause().stop().destroy()

        rows = rows(Robolectric.buildActivity(RoutingProfilesActivity::class.java).setup().get())
        assertEquals(
            listOf(android.R.drawable.radiobutton_off_background, android.R.drawable.radiobutton_on_background),
            rows.map { radioRes(it) }
        )
    }

    @Test
    fun rowsScrolledAwayAndBackShowTheirOwnProfilesMark() {
        val names = (1..30).map { "P%02d".format(it) }
        // Only the last profile, P30, is active, and it starts out of view at the end of the list.
        names.forEach { importProfile(it, activate = it == names.last()) }
        val activity = Robolectric.buildActivity(RoutingProfilesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_profiles)
        awaitMain { list.adapter?.itemCount == 30 && list.childCount > 0 }
        // down to the activated last profile and back up, as a finger scrolls
        listOf(100, -100).forEach { dy ->
            repeat(40) {
                // 40 steps of 100 px each way, checking every attached row after each step, so
                // recycled rows must be rebound with their own mark.
                list.scrollBy(0, dy)
                (0 until list.childCount).map { list.getChildAt(it) }.forEach { row ->
                    val name = row.findViewById<TextView>(R.id.profile_name).text.toString()
                    val mark = if (name == names.last()) android.R.drawable.radiobutton_on_background else android.R.drawable.radiobutton_off_background
                    // The row's name is the failure message, naming the row that shows the wrong
                    // mark.
                    assertEquals(name, mark, radioRes(row))
                }
            }
        }
    }
}
