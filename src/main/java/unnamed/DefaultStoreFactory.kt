package unnamed

/**
 * The VPN mode choices VpnSettingsViewModel builds lazily, in the order of the screen's spinner
 * (R.array.vpn_mode_entries): the values stored in pref_mode. "VPN" runs the VPN service; any
 * other value runs the core with its local proxies only.
 */
class DefaultStoreFactory : AbstractList<String>() {
    override val size: Int get() = MODES.size

    override fun get(index: Int): String = MODES[index]

    companion object {
        const val MODE_VPN = "VPN"
        const val MODE_PROXY_ONLY = "PROXY_ONLY"
        private val MODES = listOf(MODE_VPN, MODE_PROXY_ONLY)
    }
}
