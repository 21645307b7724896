package com.cyvizo.viewmodel

import com.cyvizo.dto.ServerConfig
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.dto.enums.EConfigType
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.startApiStandIn
import com.cyvizo.util.storeSubscription
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CheckSubscriptionsWithUndefinedStatusesActionTest {
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    @Test
    fun aRestrictedProviderLosesItsServersAndStopsTheConnectionOnThem() {
        server = startApiStandIn("restricted prov-r")
        storeSubscription("a", 1, "provider-id" to "prov-r")
        storeSubscription("b", 2, "provider-id" to "prov-ok")
        val a1 = MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, "a", "a1"))
        MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, "a", "a2"))
        val b1 = MmkvManager.encodeServerConfig("", ServerConfig(EConfigType.CUSTOM, "b", "b1"))
        MmkvManager.mainStorage().encode("SELECTED_SERVER", a1)

        val app = RuntimeEnvironment.getApplication()
        val viewModel = MainViewModel(app)
        viewModel.initialize("install-1")
        awaitUntil {
            MmkvManager.decodeSubscription("b")?.status() != null &&
                viewModel.configGroupsLiveData.value?.first { it.subId == "a" }?.subscriptionItem?.accessAllowed == false
        }

        val a = MmkvManager.decodeSubscription("a")!!
        assertEquals(false, a.accessAllowed)
        assertEquals(SubscriptionItem.Status.RESTRICTED, a.status())
        assertEquals(listOf(b1), MmkvManager.loadConfigs())
        assertTrue(viewModel.configGroupsLiveData.value!!.first { it.subId == "a" }.configs.isEmpty())
        assertNull(MmkvManager.mainStorage().decodeString("SELECTED_SERVER"))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == MessageUtil.ACTION_SERVICE && it.getIntExtra("key", 0) == 42 })

        val b = MmkvManager.decodeSubscription("b")!!
        assertEquals(true, b.accessAllowed)
        assertEquals(SubscriptionItem.Status.ACTIVE, b.status())
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
