/*
 * Paints one action button behind a swiped list row and remembers where it painted it.
 * SwipeHelper.drawButtons hands drawButton the slice of the row this button owns. The button fills
 * that slice with its background color, a divider strip, an optional caption and a tinted icon.
 * The last rectangle and row position it drew for are kept in clickRegion and position.
 * SwipeHelper's touch listener hit-tests taps against them before calling clickListener, and
 * autoClose decides whether the row then stays open.
 */
package com.cyvizo.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.cyvizo.R

@Suppress("unused")
class UnderlayButton(
    val iconRes: Int,
    val colorRes: Int,
    val textRes: Int? = null,
    val clickListener: UnderlayButtonClickListener,
    val dividerColor: Int? = null,
    val autoClose: Boolean = false
) {
    /**
     * Rectangle from the last drawButton call, in the list coordinates SwipeHelper draws with; it
     * is null until the first draw.
     */
    var clickRegion: Rect? = null
    var position: Int = 0

    fun drawButton(
        context: Context,
        dX: Float,
        canvas: Canvas,
        rect: Rect,
        position: Int,
        index: Int,
        size: Int
    ) {
        // Tints the icon with one app color whatever its own colors are; SRC_IN keeps only the
        // icon's shape.
        val icon = context.getDrawable(iconRes)?.apply {
            setTint(ContextCompat.getColor(context, R.color.colorRvActionsIcon))
            setTintMode(PorterDuff.Mode.SRC_IN)
        }
        // Without a drawable, both sizes fall back to -1 and no icon is drawn.
        val iconWidth = icon?.intrinsicWidth ?: -1
        val iconHeight = icon?.intrinsicHeight ?: -1
        val text = textRes?.let { context.getString(it) }
        val textPaint = Paint()
        val textRect = Rect()
        text?.run {
            textPaint.apply {
                color = ContextCompat.getColor(context, android.R.color.white)
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    10F,
                    context.resources.displayMetrics
                )
                typeface = Typeface.DEFAULT
                textAlign = Paint.Align.CENTER
                getTextBounds(this@run, 0, length, textRect)
            }
        }
        val bgColor = ContextCompat.getColor(context, colorRes)
        val divColor = dividerColor?.let { ContextCompat.getColor(context, it) }
        val bgDrawable = ColorDrawable(bgColor)
        val divDrawable = divColor?.let { ColorDrawable(divColor) }
        val height = iconHeight + textRect.height()
        val maxWidth = 200
        // Centers the icon within at most 200 px of the rect: a 120 px rect with a 48 px icon
        // gives a padding of 36.
        val padding = (
                (if (rect.width() > maxWidth) maxWidth else rect.width()) - iconWidth) / 2
        // The icon is centered vertically unless a caption moves it up below.
        var iconY = (rect.height() - iconHeight) / 2 + rect.top
        val iconLeftX = rect.left + padding
        val iconRightX = rect.right - padding
        if (dX < 0) {
            bgDrawable.apply {
                bounds = rect
                draw(canvas)
            }
            // Left swipe: a 1 dp divider is drawn on the rect's left edge for every button but the
            // last, which is the leftmost, so lines appear only between buttons.
            if (index < size - 1 && divColor != null) {
                divDrawable?.apply {
                    bounds = rect
                    getBounds().right = bounds.left
                    getBounds().right += TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1F,
                        context.resources.displayMetrics
                    ).toInt()
                    setColor(divColor)
                    draw(canvas)
                }
            }
            text?.run {
                // With a caption, icon and text are centered together as one block
                iconY = (rect.height() - height) / 2 + rect.top
                text?.run {
                    // The caption baseline sits 10 dp plus half the text height below the icon and
                    // is centered horizontally by Paint.Align.CENTER.
                    canvas.drawText(
                        this, rect.left.toFloat() + rect.width() / 2,
                        rect.top.toFloat() + (rect.height() - height) / 2 + iconHeight + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10F,
                            context.resources.displayMetrics
                        ) + textRect.height() / 2,
                        textPaint
                    )
                }
            }
            icon?.apply {
                // The icon is placed padding px in from the rect's right side.
                bounds =
                    Rect(
                        iconRightX - iconWidth,
                        iconY,
                        iconRightX,
                        iconY + iconHeight
                    )
                draw(canvas)
            }
        } else {
            bgDrawable.apply {
                bounds = rect
                draw(canvas)
            }
            // Right swipe mirrors this: the divider goes on the right edge, and the icon is
            // measured in from the left side.
            if (index < size - 1 && divColor != null) {
                divDrawable?.apply {
                    bounds = rect
                    getBounds().left = bounds.right
                    getBounds().left -= TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1F,
                        context.resources.displayMetrics
                    ).toInt()
                    setColor(divColor)
                    draw(canvas)
                }
            }
            text?.run {
                // With a caption, icon and text are centered together as one block
                iconY = (rect.height() - height) / 2 + rect.top
                text?.run {
                    canvas.drawText(
                        this, rect.left.toFloat() + rect.width() / 2,
                        rect.top.toFloat() + (rect.height() - height) / 2 + iconHeight + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            10F,
                            context.resources.displayMetrics
                        ) + textRect.height() / 2,
                        textPaint
                    )
                }
            }
            icon?.apply {
                bounds =
                    Rect(
                        iconLeftX,
                        iconY,
                        iconLeftX + iconWidth,
                        iconY + iconHeight
                    )
                draw(canvas)
            }
        }
        // Kept so that SwipeHelper's touch listener can hit-test this area and pass the stored
        // position to the listener.
        clickRegion = rect
        this.position = position
    }
}
