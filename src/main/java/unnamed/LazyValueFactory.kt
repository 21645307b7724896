package unnamed

import com.cyvizo.util.MmkvManager

/**
 * Initializers of lazy values, told apart by [index]: 25 is the settings store SettingsActivity
 * hands to its sections.
 */
class LazyValueFactory(private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        25 -> MmkvManager.settingsStorage()
        else -> throw IllegalArgumentException("no lazy value $index")
    }
}
