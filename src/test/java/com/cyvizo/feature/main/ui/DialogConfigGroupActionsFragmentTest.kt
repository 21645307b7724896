/*
 * Drives the config group actions dialog inside a bare host activity, opening it with the four
 * arguments the card listeners pass to showConfigGroupActions, and reads which of its actions are
 * visible. One test covers the three kinds of card, the other the D-pad focus path on a
 * television.
 */
package com.cyvizo.feature.main.ui

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.ui.dialog_fragments.BaseDialogFragment
import com.cyvizo.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogConfigGroupActionsFragmentTest {
    /** A screen with the main screen's dialog container, for the dialog's own branches. */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the dialog's views inflate with the app's
            // theme.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // Its id is the container that open passes to BaseDialogFragment.show.
            setContentView(FrameLayout(this).apply { id = R.id.fragment_container_view })
        }
    }

    /**
     * setup takes the host through creation to resumed before any dialog opens.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /** Opens the dialog with the arguments the main screen's card gives it. */
    private fun open(subId: String, isSub: Boolean, isEmpty: Boolean, isRestricted: Boolean): DialogConfigGroupActionsFragment {
        val fragment = DialogConfigGroupActionsFragment().apply {
            arguments = bundleOf(
                "sub_id" to subId, "is_sub_config_group" to isSub,
                "is_empty_config_group" to isEmpty, "is_restricted_access" to isRestricted
            )
        }
        BaseDialogFragment.show(host.supportFragmentManager, fragment, "DialogConfigGroupActionsFragment", R.id.fragment_container_view)
        // Runs the pending fragment work on the main looper, so the binding exists when the caller
        // reads it.
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private fun visible(fragment: DialogConfigGroupActionsFragment) = with(fragment.binding) {
        // Order of the expected lists below: update, ping, edit, extra, last.
        listOf(actUpdateSub, actPing, actEdit, actExtra, actLast).map { it.visibility == View.VISIBLE }
    }

    @Test
    fun actionsShowOnlyWhereTheyApply() {
        // Stored disabled; the empty card's extra action is then expected to read the turn-on
        // label.
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = "s", url = "http://127.0.0.1:1/sub", enabled = false), null)
        // the servers of no subscription: nothing to update or edit
        assertEquals(listOf(false, true, false, true, true), visible(open("", isSub = false, isEmpty = false, isRestricted = false)))
        // a restricted subscription is neither updated nor pinged, an empty one not pinged
        assertEquals(listOf(false, false, true, true, true), visible(open(subId, isSub = true, isEmpty = false, isRestricted = true)))
        // Kept so the extra action's text can be read after the visibility check.
        val empty = open(subId, isSub = true, isEmpty = true, isRestricted = false)
        assertEquals(listOf(true, false, true, true, true), visible(empty))
        assertEquals(host.getString(R.string.config_group_actions_turn_on), empty.binding.actExtra.text.toString())
    }

    @Test
    fun dPadMovesThroughTheShownActionsAndDownToClose() {
        // Set to television mode before the dialog opens; in this mode ping is expected to hold
        // focus first.
        shadowOf(host.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val fragment = open("", isSub = false, isEmpty = false, isRestricted = false)
        with(fragment.binding) {
            assertTrue(actPing.isFocused)
            // edit is hidden for these servers, so right goes on to extra
            actPing.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
            assertTrue(actExtra.isFocused)
            // Down from extra lands on the close button.
            actExtra.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            assertTrue(btnClose.isFocused)
        }
    }
}
