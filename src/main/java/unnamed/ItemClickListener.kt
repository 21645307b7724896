package unnamed

import android.view.View
import android.widget.AdapterView
import com.cyvizo.ui.widget.SpinnerDropdownAdapter

/**
 * A row of a spinner's drop-down list takes its own click, so it hands the click back to the list:
 * the spinner then selects [position] and closes the list.
 */
class ItemClickListener(
    private val adapter: SpinnerDropdownAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        (v.parent as? AdapterView<*>)?.performItemClick(v, position, adapter.getItemId(position))
    }
}
