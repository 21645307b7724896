/*
 * Robolectric tests drive the main screen through the shared helpers. The start helper builds the
 * activity, and settle lays its window out at a fixed size and runs the main looper until a
 * condition holds. Most tests first seed storage with saveTwoSubscriptions or storeSubscription,
 * then start the screen, then wait with settle before asserting, because the card and server lists
 * bind on later looper turns rather than during setup. Assertions check both the views and what
 * MmkvManager or StorageUtil holds afterwards, so each tap is followed through to storage. Every
 * started screen is torn down by the base class after each test.
 */
package com.cyvizo.ui

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.domain.store_setting.StoreSettingsInteractor
import com.cyvizo.feature.proxy.PerAppProxyActivity
import com.cyvizo.feature.report.ReportActivity
import com.cyvizo.feature.routing.profile.RoutingProfilesActivity
import com.cyvizo.feature.subscription_settings.SubscriptionSettingsActivity
import com.cyvizo.feature.vpn_settings.VpnSettingsActivity
import com.cyvizo.util.MessageUtil
import com.cyvizo.util.MmkvManager
import com.cyvizo.util.StorageUtil
import com.cyvizo.util.storeSubscription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MainScreenTesting() {

    @Test
    fun startsTheApplicationWithStorageInjectionAndTheCurrentActivity() {
        val activity = start().get()
        // start() alone must bring up the application object that HappApplication exposes, an
        // install id and Koin injection of StoreSettingsInteractor.
        assertSame(activity.application, HappApplication.instance)
        assertNotNull(HappApplication.installId)
        assertNotNull(KoinJavaComponent.get<StoreSettingsInteractor>(StoreSettingsInteractor::class.java))
        // The activity tracker must hold the started screen as current once setup has run it
        // through its start lifecycle.
        assertSame(activity, HappApplication.instance.activityTracker.currentActivity)
    }

    @Test
    fun withNothingSavedTheEmptyStateShows() {
        val activity = start().get()
        // With no stored subscriptions the placeholder layout is visible and the card list has no
        // child views.
        assertTrue(activity.findViewById<View>(R.id.layout_no_configs).isVisible)
        assertEquals(0, cards(activity).childCount)
    }

    @Test
    fun listsTheSavedSubscriptionsAndTheirServers() {
        saveTwoSubscriptions()
        val activity = start().get()
        // The second card's rows are awaited as well as the card count, since the nested server
        // lists bind after the outer list.
        settle(activity) { cards(activity).childCount == 2 && rows(card(activity, 1)).childCount == 2 }
        // Cards appear in save order here.
        assertEquals(listOf("first.example", "second.example"), cardNames(activity))
        val firstRow = rows(card(activity, 0)).layoutManager!!.findViewByPosition(0)!!
        // A row's title is the fragment after '#' in its imported link, so the first server of the
        // first card reads "first.example a".
        assertEquals("first.example a", firstRow.findViewById<TextView>(R.id.config_name).text.toString())
        assertFalse(activity.findViewById<View>(R.id.layout_no_configs).isVisible)
    }

    @Test
    fun cardsScrolledAwayAndBackKeepOnlyTheirOwnSupportLink() {
        // Every card gets the same usage header, but only s00 also gets a support link, so only
        // its web-page icon should take clicks.
        val usage = "subscription-userinfo" to "upload=1; download=2; total=10; expire=0"
        storeSubscription("s00", 0, usage, "support-url" to "https://help.example")
        (1..29).forEach { storeSubscription("s%02d".format(it), it.toLong(), usage) }
        val activity = start().get()
        val list = cards(activity)
        settle(activity) { list.adapter?.itemCount == 30 && list.childCount > 0 }
        // Forty steps of 300 px down and then forty back up recycle card views in both directions,
        // and every visible card is checked after each step.
        listOf(300, -300).forEach { dy ->
            repeat(40) {
                list.scrollBy(0, dy)
                (0 until list.childCount).map { list.getChildAt(it) }.forEach { card ->
                    val name = card.findViewById<TextView>(R.id.config_group_name).text.toString()
                    // The card name is the failure message, and the icon must have a click
                    // listener exactly when the card is s00, so a recycled view that kept s00's
                    // listener fails.
                    assertEquals(name, name == "s00", card.findViewById<View>(R.id.icon_web_page).hasOnClickListeners())
                }
            }
        }
    }

    @Test
    fun tapsOnACardAServerThePinActionsAndHideAllChangeTheScreenAndTheStorage() {
        // The ids come back in save order, first.example then second.example.
        val (firstId, secondId) = saveTwoSubscriptions()
        val activity = start().get()
        settle(activity) { cards(activity).childCount == 2 && rows(card(activity, 0)).childCount == 2 }

        // a server row selects that server, and the marker moves to it at once
        val row = rows(card(activity, 0)).layoutManager!!.findViewByPosition(1)!!
        row.findViewById<View>(R.id.cl_config).performClick()
        // With first.example's servers imported first, index 1 of the stored configs is the row
        // just tapped.
        val secondServer = MmkvManager.loadConfigs()[1]
        fun marked() = (0..1).map {
            rows(card(activity, 0)).layoutManager!!.findViewByPosition(it)!!.findViewById<View>(R.id.config_activated).isVisible
        }
        // Only the tapped row may show the activated marker.
        settle(activity, "the marker on the second row") { marked() == listOf(false, true) }
        // The selection persists under SELECTED_SERVER in the main storage.
        assertEquals(secondServer, MmkvManager.mainStorage().decodeString("SELECTED_SERVER"))

        // "Pin" in the second card's actions moves it to the top, with its pin shown
        val pin = actions(activity, 1).binding.actPin
        // An unpinned card offers the pin label.
        assertEquals(activity.getString(R.string.config_group_actions_pin), pin.text.toString())
        pin.performClick()
        // The view model keeps the application it was first made with, so its storage is read.
        val pins = activity.viewModel.storageUtil
        settle(activity) { cardNames(activity).firstOrNull() == "second.example" }
        assertEquals(listOf("second.example", "first.example"), cardNames(activity))
        assertTrue(card(activity, 0).findViewById<View>(R.id.config_group_pin).isVisible)
        // The pinned subscription's id is kept under pinSubIdInStorage.
        assertEquals(secondId, StorageUtil.getPreference(pins, "pinSubIdInStorage"))

        // a tap on a card closes its server list, and it stays closed
        val firstCard = card(activity, 1)
        firstCard.findViewById<View>(R.id.config_group_main).performClick()
        settle(activity) { !rows(card(activity, 1)).isVisible }
        assertFalse(rows(card(activity, 1)).isVisible)
        // Collapsing is stored on the subscription, not only in the view.
        assertFalse(MmkvManager.decodeSubscription(firstId)!!.isExpanded())

        // hide all closes every card
        activity.findViewById<View>(R.id.tv_hide_all).performClick()
        settle(activity) { (0..1).none { rows(card(activity, it)).isVisible } }
        // The second subscription is stored as collapsed too; the first was already checked above.
        assertFalse(MmkvManager.decodeSubscription(secondId)!!.isExpanded())

        // "Unpin" undoes the pin
        val unpin = actions(activity, 0).binding.actPin
        // The pinned card now offers the unpin label instead.
        assertEquals(activity.getString(R.string.config_group_actions_unpin), unpin.text.toString())
        unpin.performClick()
        // Unpinning restores save order and hides the pin icon on second.example, now at position
        // 1.
        settle(activity) { cardNames(activity) == listOf("first.example", "second.example") }
        assertFalse(card(activity, 1).findViewById<View>(R.id.config_group_pin).isVisible)
    }

    @Test
    fun menuOpensTheDrawerWhoseRowsStartTheirScreens() {
        val activity = start().get()
        // The DrawerLayout is the parent of root_layout.
        val drawer = activity.findViewById<View>(R.id.root_layout).parent as DrawerLayout
        // Each drawer row is paired with the activity class it must start, and the drawer is
        // opened afresh for every row.
        mapOf(
            R.id.drawer_settings to SettingsActivity::class.java,
            R.id.drawer_routing_profiles to RoutingProfilesActivity::class.java,
            R.id.drawer_subscription_settings to SubscriptionSettingsActivity::class.java,
            R.id.drawer_vpn_settings to VpnSettingsActivity::class.java,
            R.id.drawer_per_app_proxy to PerAppProxyActivity::class.java,
            R.id.drawer_ping_type to PingTypeActivity::class.java,
            R.id.drawer_report to ReportActivity::class.java
        ).forEach { (row, screen) ->
            activity.findViewById<View>(R.id.toolbar_main_settings).performClick()
            // computeScroll moves the drawer as each drawn frame would
            settle(activity, "the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
            val view = activity.findViewById<View>(row)
            // The row must be on screen and focusable before it is clicked.
            assertTrue(view.isShown && view.isFocusable)
            view.performClick()
            // nextStartedActivity takes the launch recorded for this click, so each row is checked
            // against its own screen.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            // The loop waits for the drawer to close so the next open starts from a closed drawer.
            settle(activity, "the drawer closed") { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        }
    }

    @Test
    fun showsTheHwidAndCopiesItOnATap() {
        val activity = start().get()
        val hwid = activity.findViewById<TextView>(R.id.tv_hwid).text.toString()
        activity.findViewById<View>(R.id.ll_hwid).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only has to end with the copied text, so it may carry a prefix before the
        // value.
        assertTrue(hwid.endsWith(clipboard.primaryClip!!.getItemAt(0).text.toString()))
    }

    @Test
    fun asksForTheNotificationPermission() {
        val activity = start().get()
        // The request is the one the screen made during setup.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    @Test
    fun theServiceAlertPopsUpADialog() {
        val activity = start().get()
        // The broadcast stays in the app's package and carries the key and content extras the
        // screen reads.
        activity.sendBroadcast(
            Intent(MessageUtil.ACTION_ACTIVITY).setPackage(activity.packageName)
                .putExtra("key", 122).putExtra("content", "The core stopped")
        )
        // The alert is a DialogAlert tagged with its class's simple name.
        settle(activity) { activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(DialogAlert::class.java.simpleName) as DialogAlert
        assertEquals("The core stopped", dialog.requireDialog().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun theDpadMovesTheFocusFromThePowerButtonToTheFirstAction() {
        val activity = start().get()
        val power = activity.findViewById<View>(R.id.btn_power)
        // Outside this flag requestFocus fails in touch mode, which Robolectric views start in.
        power.isFocusableInTouchMode = true
        power.requestFocus()
        // A right dpad press from the power button must land focus on tv_test_current_config.
        power.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(activity.findViewById<View>(R.id.tv_test_current_config).isFocused)
    }

}
