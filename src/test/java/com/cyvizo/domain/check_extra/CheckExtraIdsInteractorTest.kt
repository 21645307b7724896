package com.cyvizo.domain.check_extra

import com.cyvizo.HappApplication
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.util.ApiManager
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.startApiStandIn
import com.cyvizo.util.storeSubscription
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckExtraIdsInteractorTest {
    private var server: HttpServer? = null
    /**
     * A getter, so each use reads the interactor from the running application.
     */
    private val interactor get() = HappApplication.instance.checkExtraIdsInteractor

    @After
    fun stop() {
        server?.stop(0)
    }

    @Test
    fun installIdsAreCheckedBeforeProviderIdsAndEachAnswerReachesItsHandler() {
        server = startApiStandIn("restricted inst-r", "restricted prov-r", "extra prov-x")
        storeSubscription("s1", 1, "install-id" to "inst-r", "provider-id" to "prov-x")
        storeSubscription("s2", 2, "provider-id" to "prov-r")
        storeSubscription("s3", 3, "install-id" to "inst-ok")
        // Known status and a fresh check: neither id is asked about again.
        storeSubscription("s4", 4, "install-id" to "inst-r", "provider-id" to "prov-r").apply {
            setStatus(SubscriptionItem.Status.ACTIVE)
            setLastCheck(System.currentTimeMillis())
            MmkvManager.saveSubscription(this, "s4")
        }
        val calls = mutableListOf<String>()
        // runBlocking returns only after the check finishes, so calls is complete when compared.
        runBlocking {
            interactor.checkSubscriptionsWithUndefinedStatuses(
                ApiManager.ApiBaseUrl.QLIMITED_LINK,
                { subId, status -> calls += "restricted-status $subId ${status.code}" },
                { subId, status -> calls += "extra-status $subId ${status.code}" },
            )
        }
        // Install ids come first, s1 then s3, then provider ids; s4 appears nowhere, and s3's
        // unlisted install id still reaches the restricted handler, with code 1.
        assertEquals(
            listOf(
                "restricted-status s1 2",
                "restricted-status s3 1",
                "extra-status s1 3",
                // A restricted provider restricts its subscription as a restricted install id does.
                "restricted-status s2 2",
            ),
            calls,
        )
    }

    @Test
    fun unansweredChecksReachNoHandler() {
        // Started and stopped at once, so the API address has nothing behind it and every check
        // goes unanswered.
        startApiStandIn().stop(0)
        storeSubscription("s1", 1, "install-id" to "inst-r", "provider-id" to "prov-r")
        runBlocking {
            interactor.checkSubscriptionsWithUndefinedStatuses(
                ApiManager.ApiBaseUrl.QLIMITED_LINK,
                { _, _ -> fail("no answer came") },
                { _, _ -> fail("no answer came") },
            )
        }
    }

    @Test
    fun importStopsAtARestrictedInstallIdAndStoresTheOthersStatus() {
        server = startApiStandIn("restricted inst-r")
        val restricted = storeSubscription("s1", 1, "install-id" to "inst-r")
        assertEquals(CheckExtraIdsInteractor.ImportStatus.Restricted, runBlocking { interactor(restricted, "s1") })
        // The refusal is stored: the saved subscription loses access.
        assertFalse(MmkvManager.decodeSubscription("s1")!!.accessAllowed)

        val allowed = storeSubscription("s2", 2, "install-id" to "inst-ok")
        assertEquals(CheckExtraIdsInteractor.ImportStatus.Success, runBlocking { interactor(allowed, "s2") })
        // An allowed install id stores the subscription as active.
        assertEquals(SubscriptionItem.Status.ACTIVE, MmkvManager.decodeSubscription("s2")!!.status())
    }
}
