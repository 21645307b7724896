/*
 * A spinner that reroutes touch handling, drop-down offsets and selection notifications. Offsets
 * are written by reflection into fields of the direct superclass. Touches go to a stored listener,
 * and every touch is consumed. setSelection first reports the current selection to a second,
 * adapter-side listener, which sits beside the usual item-selected listener.
 */
package com.cyvizo.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View.OnTouchListener
import android.widget.AdapterView.OnItemSelectedListener
import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinner : AppCompatSpinner {

    private var onTouchListener: OnTouchListener? = null
    private var itemSelectedListener: OnItemSelectedListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context) : super(context) {}

    override fun setDropDownVerticalOffset(dropDownVerticalOffset: Int) {
        try {
            // Looks the field up on the direct superclass instead of calling super. Any failure,
            // such as the field not being found, is swallowed and leaves the offset untouched.
            val field = javaClass.superclass.getDeclaredField("mDropDownVerticalOffset")
            field.isAccessible = true
            field.set(this, dropDownVerticalOffset)
        } catch (_: Exception) {
        }
    }

    override fun setDropDownHorizontalOffset(dropDownHorizontalOffset: Int) {
        try {
            val field = javaClass.superclass.getDeclaredField("mDropDownHorizontalOffset")
            field.isAccessible = true
            field.set(this, dropDownHorizontalOffset)
        } catch (_: Exception) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnTouchListener(onTouchListener: OnTouchListener) {
        this.onTouchListener = onTouchListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        onTouchListener?.onTouch(this, event)
        // The base spinner's own touch handling never runs, and a release triggers performClick.
        if (event.action == MotionEvent.ACTION_UP) {
            performClick()
            return true
        }
        return true
    }

    fun setOnItemSelectedListenerForAdapter(itemSelectedListener: OnItemSelectedListener?) {
        this.itemSelectedListener = itemSelectedListener
    }

    /**
     * The screen's listener of selections; the adapter's own one is set through
     * setOnItemSelectedListenerForAdapter.
     */
    override fun setOnItemSelectedListener(itemSelectedListener: OnItemSelectedListener?) {
        super.setOnItemSelectedListener(itemSelectedListener)
    }

    /**
     * Goes straight to the base selection, so the adapter-side listener is not told.
     */
    fun setSelectionWithListenerNotify(position: Int) {
        super.setSelection(position)
    }

    override fun setSelection(position: Int) {
        // This runs before the change, so the listener gets the old selection: moving from 2 to 5
        // reports position 2.
        itemSelectedListener?.onItemSelected(
            this,
            selectedView,
            selectedItemPosition,
            selectedItemId
        )
        super.setSelection(position)
    }

}
