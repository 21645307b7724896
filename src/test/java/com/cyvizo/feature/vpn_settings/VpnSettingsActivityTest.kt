/*
 * Checks that the VPN settings screen stores a mode other than VPN, and that once server
 * resolution is on, DnsResolverUtil looks up names through the DNS address and DoH URL entered in
 * its fields. The test starts a local DoH server with serveDoh, drives the views, and ends with a
 * lookup answered by that server.
 */
package com.cyvizo.feature.vpn_settings

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.cyvizo.R
import com.cyvizo.serveDoh
import com.cyvizo.ui.awaitMain
import com.cyvizo.ui.widget.CustomSpinner
import com.cyvizo.util.DnsResolverUtil
import com.cyvizo.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnSettingsActivityTest {
    @Test
    fun proxyOnlyModeAndServerResolutionAreStoredForTheService() {
        val doh = serveDoh(byteArrayOf(10, 1, 2, 3))
        try {
            val activity = Robolectric.buildActivity(VpnSettingsActivity::class.java).setup().get()
            activity.findViewById<CustomSpinner>(R.id.spinner_vpn_mode).setSelection(1)
            awaitMain { MmkvManager.settingsStorage().containsKey("pref_mode") }
            // Only the inequality to "VPN" is checked, not which mode position 1 stores.
            assertNotEquals("VPN", MmkvManager.settingsStorage().decodeString("pref_mode"))

            val dnsBlock = activity.findViewById<View>(R.id.ll_dns_settings)
            // The DNS fields stay hidden until server resolution is switched on.
            assertEquals(View.GONE, dnsBlock.visibility)
            activity.findViewById<SwitchCompat>(R.id.csc_resolve_server_enabled).isChecked = true
            awaitMain { dnsBlock.visibility == View.VISIBLE }
            activity.findViewById<EditText>(R.id.et_resolve_server_dns_ip).setText("127.0.0.1")
            // The URL carries the local server's port, so a lookup through these settings reaches
            // serveDoh's server.
            activity.findViewById<EditText>(R.id.et_resolve_server_dns_domain)
                .setText("http://doh.test:${doh.address.port}/dns-query")

            assertEquals(listOf("10.1.2.3"), DnsResolverUtil.resolveHostAddresses("node.example.com"))
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            doh.stop(0)
        }
    }
}
