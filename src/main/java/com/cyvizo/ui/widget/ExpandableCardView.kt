/*
 * A card that, once attached, measures its content at the parent's width and moves its own height
 * to that natural height. A change of more than 1000 pixels is applied at once. Smaller changes
 * are animated frame by frame through the layout params.
 */
package com.cyvizo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.cardview.widget.CardView
import kotlin.math.abs
import kotlin.math.max

internal class ExpandableCardView : CardView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object

    /**
     * Always reports false.
     */
    val state: Boolean
        get() = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val a: Animation
        val height = measuredHeight
        // The parent's full width, and as much height as the content wants.
        val configuredWidth = View.MeasureSpec.makeMeasureSpec((parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY)
        val configuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        this.measure(configuredWidth, configuredHeight)
        val expandedHeight = measuredHeight
        // Both branches below end on expandedHeight, whichever way the height moves.
        val diff = abs(expandedHeight - height)
        if (diff == 0) {
            return
        }
        if (diff > 1000) {
            layoutParams.height = if (height < expandedHeight) height + diff else height - diff
            requestLayout()
            return
        }
        a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // At the final frame the end hook runs before the last height is written.
                if (interpolatedTime == 1f) {
                    onAnimationEnd()
                }
                layoutParams.height =
                    if (height < expandedHeight) {
                        (diff * interpolatedTime + height).toInt()
                    } else {
                        (height - diff * interpolatedTime).toInt()
                    }
                requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.apply {
            // Half a millisecond per pixel: growing from 200 to 600 gives a diff of 400 and a 200
            // ms animation, with the height at 400 half-way through.
            duration = max(0L, (diff / 2).toLong())
            startAnimation(this)
        }

    }

    // Called once the height animation has reached its end.
    override fun onAnimationEnd() {
        super.onAnimationEnd()
    }

}
