/*
 * Turns D-pad key presses into listener calls; the listener's Boolean answer is returned to
 * Android as whether the key was consumed.
 */
package unnamed

import android.view.KeyEvent
import android.view.View
import com.cyvizo.ui.foundation.dpad.DPadNavigationListener

/** Hands D-pad key presses (index 1) to a DPadNavigationListener; other keys go on as usual. */
class DPadKeyListener(
    private val index: Int,
    private val listener: DPadNavigationListener,
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the press is routed, so the matching ACTION_UP returns false and a press and
        // release make one listener call, not two.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> listener.onDpadUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> listener.onDpadDown()
            KeyEvent.KEYCODE_DPAD_LEFT -> listener.onDpadLeft()
            KeyEvent.KEYCODE_DPAD_RIGHT -> listener.onDpadRight()
            // Only the gamepad select button counts here; KEYCODE_DPAD_CENTER is a different code
            // and falls to the else branch.
            KeyEvent.KEYCODE_BUTTON_SELECT -> listener.onDpadSelect()
            else -> false
        }
    }
}
