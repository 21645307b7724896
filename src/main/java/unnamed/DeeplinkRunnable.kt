package unnamed

import com.cyvizo.dto.enums.EDeeplinkType
import com.cyvizo.ui.MainActivity

/** Runs an open, connect, disconnect, toggle or close deeplink on the main screen (index 22). */
class DeeplinkRunnable(
    private val type: EDeeplinkType,
    private val index: Int,
    private val activity: MainActivity,
) : Runnable {
    override fun run() {
        when (type) {
            EDeeplinkType.CONNECT -> if (!activity.viewModel.isRunning()) activity.onPowerButtonClick()
            EDeeplinkType.DISCONNECT -> if (activity.viewModel.isRunning()) activity.stopConnection()
            EDeeplinkType.TOGGLE -> activity.onPowerButtonClick()
            EDeeplinkType.CLOSE -> activity.finish()
            else -> Unit
        }
    }
}
