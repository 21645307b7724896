package unnamed

import androidx.lifecycle.Observer
import com.cyvizo.dto.GeoFileSearchCache
import com.cyvizo.ui.RoutingSettingsEditSearchActivity

/**
 * The geo name search screen's two result lambdas, told apart by [index]: 0 shows the names the
 * view model found, 1 shows them filtered by the search text whenever it changes.
 */
class SearchResultCallback(
    private val activity: RoutingSettingsEditSearchActivity,
    private val index: Int,
) : (List<GeoFileSearchCache>) -> Unit, Observer<String> {
    override fun invoke(results: List<GeoFileSearchCache>) {
        activity.adapter.submitList(results)
    }

    override fun onChanged(value: String) {
        activity.viewModel.filterResults()?.let { activity.adapter.submitList(ArrayList(it)) }
    }
}
