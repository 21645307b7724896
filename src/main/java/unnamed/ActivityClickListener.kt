package unnamed

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cyvizo.R
import com.cyvizo.dto.RouteSettings
import com.cyvizo.ui.DialogAlert
import com.cyvizo.ui.DialogInputCustom
import com.cyvizo.ui.RoutingRulesActivity
import com.cyvizo.ui.RoutingSettingsActivity
import com.cyvizo.ui.SettingsActivity
import com.cyvizo.ui.WebViewActivity

/**
 * Click listeners that hold a screen, one constructor per kind of screen; the index tells the
 * lambda within it.
 */
class ActivityClickListener private constructor(private val action: (View) -> Unit) : View.OnClickListener {

    /**
     * The rows of the routing profile screen: 0 opens the rules editor; 1, 3 and 6 open the
     * domain strategy, remote and domestic DNS type spinners; 2 toggles fake DNS; 4, 5, 7 and 8
     * edit the remote DNS domain and IP and the domestic DNS domain and IP in an input dialog.
     */
    constructor(activity: RoutingRulesActivity, index: Int) : this({
        val binding = activity.binding
        when (index) {
            0 -> activity.startActivity(
                Intent(activity, RoutingSettingsActivity::class.java)
                    .putExtra("routingNameProfile", activity.profileName)
            )
            1 -> binding.spinnerDomainStrategy.performClick()
            2 -> binding.cscFakeDnsEnabled.performClick()
            3 -> binding.spinnerRemoteType.performClick()
            4 -> editDns(activity, DialogInputCustom.InputType.REMOTE_DNS, binding.etDnsRemoteDomain) { remoteDnsDomain }
            5 -> editDns(activity, DialogInputCustom.InputType.REMOTE_DNS, binding.etDnsRemoteEditIp) { remoteDnsIp }
            6 -> binding.spinnerDomesticType.performClick()
            7 -> editDns(activity, DialogInputCustom.InputType.DOMESTIC_DNS, binding.etDnsDomesticDomain) { domesticDnsDomain }
            8 -> editDns(activity, DialogInputCustom.InputType.DOMESTIC_DNS, binding.etDnsDomesticEditIp) { domesticDnsIp }
        }
    })

    /**
     * The rows of the settings' About section: 0 opens the URL schemes page, 1 shows the app's
     * version.
     */
    constructor(activity: SettingsActivity, index: Int) : this({
        when (index) {
            0 -> WebViewActivity.open(
                activity,
                activity.getString(R.string.url_schemes_url),
                activity.getString(R.string.settings_url_schemes)
            )
            1 -> DialogAlert.show(
                activity,
                title = activity.getString(R.string.app_name),
                content = activity.getString(
                    R.string.about_version,
                    activity.aboutViewModel.state.value.versionName
                ),
                positiveText = activity.getString(android.R.string.ok)
            )
        }
    })

    override fun onClick(v: View) = action(v)

    private companion object {
        /**
         * Puts the dialog's text in [field], whose watcher stores it; "default" puts the profile's
         * default value there, a cancel leaves it.
         */
        fun editDns(
            activity: RoutingRulesActivity,
            type: DialogInputCustom.InputType,
            field: EditText,
            default: RouteSettings.() -> String,
        ) {
            DialogInputCustom.show(activity, type, field.text.toString()) { result ->
                DialogInputCustom.dismiss(activity)
                when (result) {
                    "null" -> Unit
                    "default" -> field.setText(activity.routeSettingsCache?.defaultValue?.default().orEmpty())
                    else -> field.setText(result)
                }
            }
        }
    }
}
