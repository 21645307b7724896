package unnamed

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.cyvizo.HappApplication
import com.cyvizo.R
import com.cyvizo.dto.RouteSettingsCache
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.feature.routing.profile.ProfilesRecyclerAdapter
import com.cyvizo.ui.DialogInputCustom
import com.cyvizo.ui.RoutingRulesActivity
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.ui.WebViewActivity
import com.cyvizo.ui.fragments.AboutSettingsFragment
import com.cyvizo.ui.saveRouting
import kotlinx.coroutines.Dispatchers

/**
 * Click listeners that hold an item, one constructor per kind of call site; the index tells the
 * lambda within it.
 */
class CacheClickListener private constructor(private val action: (View) -> Unit) : View.OnClickListener {

    /**
     * Routing profile screen: 0 the name row renames the profile, 2 and 3 the geoip and geosite
     * rows edit their url.
     */
    constructor(index: Int, cache: RouteSettingsCache, activity: RoutingRulesActivity) :
        this({ onRoutingRulesClick(index, cache, activity) })

    /** The fake DNS switch of the routing profile screen (index 1): stores its new state. */
    constructor(cache: RouteSettingsCache, activity: RoutingRulesActivity) : this({ view ->
        cache.settings.fakeDnsEnabled = (view as CompoundButton).isChecked
        activity.saveRouting(cache)
    })

    /** A profile row's edit button (index 9) opens the profile screen. */
    constructor(holder: ProfilesRecyclerAdapter.ProfilesRulesViewHolder, index: Int, item: RouteSettingsCache) :
        this({
            val context = holder.binding.root.context
            context.startActivity(
                Intent(context, RoutingRulesActivity::class.java).putExtra("profileName", item.name)
            )
        })

    /** A profile row's radio (index 10) hands the profile to the list's item action, which activates it. */
    constructor(adapter: ProfilesRecyclerAdapter, index: Int, item: RouteSettingsCache) :
        this({ adapter.onItemClick(item) })

    /** The FAQ row of the settings' About section (index 1) opens the FAQ page. */
    constructor(fragment: AboutSettingsFragment, index: Int, activity: SettingsActivity) : this({
        WebViewActivity.open(activity, fragment.getString(R.string.faq_url), fragment.getString(R.string.settings_faq))
    })

    override fun onClick(v: View) = action(v)

    private companion object {
        fun onRoutingRulesClick(index: Int, cache: RouteSettingsCache, activity: RoutingRulesActivity) {
            val type = when (index) {
                0 -> DialogInputCustom.InputType.TITLE
                2 -> DialogInputCustom.InputType.IP_URL
                else -> DialogInputCustom.InputType.SITE_URL
            }
            val settings = cache.settings
            val text = when (index) {
                0 -> cache.name
                2 -> settings.geoipUrl
                else -> settings.geositeUrl
            }
            DialogInputCustom.show(activity, type, text) { result ->
                DialogInputCustom.dismiss(activity)
                if (result == "null") return@show
                when (index) {
                    0 -> renameProfile(cache, activity, result)
                    2 -> {
                        settings.geoipUrl = if (result == "default") cache.defaultValue?.geoipUrl.orEmpty() else result
                        activity.binding.tvGeoipUrl.text = settings.geoipUrl
                        activity.saveRouting(cache)
                    }
                    else -> {
                        settings.geositeUrl = if (result == "default") cache.defaultValue?.geositeUrl.orEmpty() else result
                        activity.binding.tvGeositeUrl.text = settings.geositeUrl
                        activity.saveRouting(cache)
                    }
                }
            }
        }

        /** Renames the profile; its downloads follow its geo files folder. A taken name is ignored. */
        fun renameProfile(cache: RouteSettingsCache, activity: RoutingRulesActivity, name: String) {
            val oldDir = cache.settings.geoFilesDir
            if (!HappApplication.instance.routeSettingsRepository.renameProfile(cache, name)) return
            activity.profileName = name
            activity.binding.tvTitleTextValue.text = name
            activity.lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
                HappApplication.instance.downloadGeoFilesManager.updateIfProfileRenamed(oldDir, cache.settings.geoFilesDir)
            }
        }
    }
}
