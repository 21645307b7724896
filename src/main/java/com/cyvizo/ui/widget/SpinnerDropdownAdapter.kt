/*
 * Adapter for a CustomSpinner that fills both closed and drop-down rows from a string array and
 * works out where the drop-down popup should sit. Each time the first row is bound, it pushes the
 * stored offsets into the spinner. After layout it then recomputes them from the popup's screen
 * position. Selection changes, reported through the spinner's adapter-side listener, reset both
 * offsets to 0.
 */
package com.cyvizo.ui.widget

import android.content.Context
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.cyvizo.R
import com.cyvizo.ui.BaseActivity
import unnamed.ItemClickListener

class SpinnerDropdownAdapter(
    activity: BaseActivity,
    private val inflater: LayoutInflater,
    private val spinner: CustomSpinner,
    private val items: Array<String>
) : ArrayAdapter<String?>(activity, R.layout.spinner_dropdown_item, items) {

    var dropDownVerticalOffset = 0
    var dropDownHorizontalOffset = 0

    init {
        // CustomSpinner.setSelection calls this with the old selection before each change, so
        // every selection clears the offsets.
        spinner.setOnItemSelectedListenerForAdapter(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?, selectedItemView: View?,
                position: Int, id: Long
            ) {
                dropDownVerticalOffset = 0
                dropDownHorizontalOffset = 0
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
                dropDownVerticalOffset = 0
                dropDownHorizontalOffset = 0
            }
        })
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: inflater.inflate(R.layout.spinner_dropdown_item_popup, parent, false)
        val item = view.findViewById<TextView>(R.id.item_text)
        item.text = items[position].ifEmpty { "none" }

        val check = view.findViewById<ImageView>(R.id.item_check)
        check.visibility = if (spinner.selectedItemPosition == position) View.VISIBLE
        else View.INVISIBLE

        view.setOnClickListener(ItemClickListener(this, position))

        // Offsets are applied through the first row only. The values computed below reach the
        // spinner only the next time row 0 is bound.
        if (position == 0) {
            spinner.setDropDownVerticalOffset(dropDownVerticalOffset)
            spinner.setDropDownHorizontalOffset(dropDownHorizontalOffset)

            // A one-shot listener: it removes itself on its first layout pass, so each binding of
            // row 0 adds one more.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Assumes rows of equal height: a 600-pixel list of 6 items gives 100.
                        val itemHeight = parent.getMeasuredHeight() / items.size
                        val metrics = DisplayMetrics()
                        val displayManager = context
                            .getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                        displayManager?.displays?.get(0)?.getMetrics(metrics)

                        val positions = IntArray(2)
                        parent.getLocationOnScreen(positions)
                        val rect = Rect()
                        parent.getGlobalVisibleRect(rect)

                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        // Room below the list's top edge on the first display. Example: screen
                        // height 2000, top 1500, list 600, row 100. Then spaceDown is 500, which
                        // is at most 700, and 1500 exceeds 650, so the offset becomes -650. With
                        // room to spare, the popup drops one row down instead.
                        val spaceDown = metrics.heightPixels - positions[1]
                        if (spaceDown <= parent.measuredHeight + itemHeight) {
                            dropDownVerticalOffset = if (positions[1] > parent.measuredHeight + itemHeight / 2) {
                                -parent.measuredHeight - itemHeight / 2
                            } else {
                                -parent.measuredHeight / 2
                            }
                        } else {
                            dropDownVerticalOffset = itemHeight
                        }
                        // Right-aligns the row against a 16dp margin. With a width of 1080, a 400
                        // row, 16dp at density 3 being 48 and a left edge of 100, the result is
                        // 532.
                        dropDownHorizontalOffset = (metrics.widthPixels - view.measuredWidth
                                - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
                                ).toInt() - positions[0])

                        spinner.requestLayout()
                        spinner.invalidate()
                    }
                }
            )
        }
        return view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): String? {
        return items[position]
    }

    /**
     * Ids are just positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The closed spinner uses the plain row layout, with the same empty-string fallback.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: inflater.inflate(R.layout.spinner_dropdown_item, parent, false)

        val item = view.findViewById<TextView>(R.id.item_text)
        item.text = items[position].ifEmpty { "none" }

        return view
    }

}
