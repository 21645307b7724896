package com.cyvizo.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.dto.SubscriptionItem
import com.cyvizo.feature.main.ui.DialogConfigGroupActionsFragment
import com.cyvizo.util.HappConfigManager
import com.cyvizo.util.MmkvManager
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main screen as the launcher starts it, with the helpers its tests share. */
abstract class MainScreenTesting {

    /** Two subscriptions of two servers each, stored as the import code stores them. */
    protected fun saveTwoSubscriptions(): List<String> = listOf("first.example", "second.example").map { host ->
        val subId = MmkvManager.saveSubscription(SubscriptionItem(remarks = host, url = "https://$host/sub"), null)
        HappConfigManager.importBatchConfig(
            "vless://id-$host@$host:443?security=tls#$host a\ntrojan://pw@$host:8443#$host b", subId, true
        )
        subId
    }

    /** Drops the view model factory, so the next view models take this test's application. */
    protected fun resetViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    /** Gives the active network of [context]'s ConnectivityManager the internet, and returns that manager. */
    protected fun online(context: Context): ConnectivityManager {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        return connectivity
    }

    protected val controllers = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    protected fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it; settle(it.get()) { true } }

    /** Runs the main looper until [done] holds, laying the screen out so the lists bind; fails after 20 s. */
    protected fun settle(activity: MainActivity, what: String = "the condition", done: () -> Boolean) = awaitMain(20_000, what) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 4000)
        runCatching(done).getOrDefault(false)
    }

    protected fun cards(activity: MainActivity): RecyclerView = activity.findViewById(R.id.rv_config_groups)

    protected fun card(activity: MainActivity, position: Int): View =
        cards(activity).layoutManager!!.findViewByPosition(position)!!

    protected fun cardNames(activity: MainActivity): List<String> =
        (0 until cards(activity).adapter!!.itemCount).map {
            card(activity, it).findViewById<TextView>(R.id.config_group_name).text.toString()
        }

    protected fun rows(card: View): RecyclerView = card.findViewById(R.id.config_group_rv_config)

    protected inline fun <reified T : Fragment> shown(activity: MainActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Opens the actions dialog of the card at [position] with its "more" button. */
    protected fun actions(activity: MainActivity, position: Int): DialogConfigGroupActionsFragment {
        card(activity, position).findViewById<View>(R.id.config_group_more).performClick()
        settle(activity) { shown<DialogConfigGroupActionsFragment>(activity) != null }
        return shown(activity)!!
    }
}
