package com.cyvizo.viewmodel

import com.cyvizo.HappApplication
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deleting what an import stored: one server, then the subscription with the rest. */
@RunWith(RobolectricTestRunner::class)
class DeleteImportedTest {
    private fun serversOf(subId: String) =
        MmkvManager.loadConfigs().filter { MmkvManager.decodeServerConfig(it)?.subscriptionId == subId }

    @Test
    fun deletingAServerThenItsSubscriptionRemovesThem() = runBlocking {
        HappConfigManager.importBatchConfig("https://del.example/sub", "", true)
        val subId = MmkvManager.decodeSubscriptions().single().first
        HappConfigManager.importBatchConfig(
            "vless://44444444-2222-3333-4444-555555555555@a.example:443#a\ntrojan://pw@b.example:443#b\n" +
                "socks://c.example:1080#c",
            subId, false
        )
        val viewModel = MainViewModel(HappApplication.instance)
        viewModel.removeServer(serversOf(subId).first())
        assertEquals(2, serversOf(subId).size)

        viewModel.reloadServerList()
        viewModel.deleteSubscription(subId)
        val deadline = System.currentTimeMillis() + 5000
        while (MmkvManager.decodeSubscription(subId) != null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertNull(MmkvManager.decodeSubscription(subId))
        assertEquals(0, serversOf(subId).size)
    }
}
