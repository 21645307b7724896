/*
 * Adds swipe actions to a RecyclerView's rows on top of ItemTouchHelper, either revealing buttons
 * behind a row or running an action straight from the swipe. The constructor registers this
 * callback and a touch listener on the list. While a row is dragged, onChildDraw asks the subclass
 * for button lists, caches them per adapter position, paints them through drawButtons and shifts
 * the row. A finished swipe reaches handleSwipeAction, which either keeps the row open with its
 * buttons (SHOW_BUTTON) or fires the first button (CALL_ACTION). While a row is open, the touch
 * listener hit-tests taps against the buttons' drawn regions. Closing a row goes through
 * pendingRemovals and flushPendingRemovals, which rebind the row and drop its cached buttons.
 */
package com.cyvizo.helper

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import kotlin.math.abs

@Suppress("unused")
abstract class SwipeHelper internal constructor(
    private val recyclerView: RecyclerView,
    private val typeSwipe: SwipeType,
    swipeDirs: Int
) :
    ItemTouchHelper.SimpleCallback(0, swipeDirs) {
    /**
     * Buttons of the row that is open now; the touch listener hit-tests taps only against these.
     */
    private var buttons: MutableList<UnderlayButton> = mutableListOf()
    /**
     * Set after a tap on an autoClose button; the next onChildDraw then reruns handleSwipeAction
     * for the redrawn row, and taps are ignored until that clears it.
     */
    private var layoutPending = false
    /**
     * Adapter position of the open row, or negative when there is none; the touch listener does
     * nothing while it is negative.
     */
    private var swipedPosition = -1
    private var previousPosition = -1
    /**
     * Fraction of the row's width a swipe must pass; it starts at half for SHOW_BUTTON and 1% for
     * CALL_ACTION, and handleSwipeAction replaces it once a row opens.
     */
    private var swipeThreshold: Float =
        when (typeSwipe) {
            SwipeType.SHOW_BUTTON -> 0.5f
            SwipeType.CALL_ACTION -> 0.01f
        }
    /**
     * Key that picks which of the sets from instantiateUnderlayButtons is shown; each tap on an
     * autoClose button raises it by one, and closing a row resets it to 0.
     */
    private var buttonClickCount = 0
    /**
     * Rows waiting to be closed by flushPendingRemovals; a position is added only when it is not
     * already queued.
     */
    private val pendingRemovals = LinkedList<Int>()
    /**
     * Cached button lists per adapter position, here for right swipes (dX > 0) and below for left
     * swipes; each holds the set for the click count current when it was built.
     */
    private val rightButtons: LinkedHashMap<Int, MutableList<UnderlayButton>> = linkedMapOf()
    private val leftButtons: LinkedHashMap<Int, MutableList<UnderlayButton>> = linkedMapOf()
    private val itemTouchHelper: ItemTouchHelper
    /**
     * Watches taps while a row is open; every path returns false, so the gesture is never taken
     * from the list.
     */
    private val mOnItemTouchListener = object : RecyclerView.OnItemTouchListener {

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            if (swipedPosition >= 0) {
                // Row bounds come from getGlobalVisibleRect, so they are compared with raw screen
                // coordinates, while button regions are tested with the event's list-relative x
                // and y.
                val point = Point(event.rawX.toInt(), event.rawY.toInt())
                recyclerView.findViewHolderForAdapterPosition(swipedPosition)?.run {
                    val rect = Rect()
                    itemView.getGlobalVisibleRect(rect)

                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // Only the vertical span is checked, so a tap anywhere across the open
                        // row's height counts as inside it.
                        if (rect.top < point.y && rect.bottom > point.y) {
                            if (!layoutPending) {
                                for (button in buttons) {
                                    val result =
                                        button.clickRegion?.let {
                                            if (it.contains(
                                                    event.x.toInt(),
                                                    event.y.toInt()
                                                )
                                            )
                                                button.clickListener.onClick(button.position, this)
                                                .let {
                                                    true to button.autoClose
                                                } else false to false
                                        }
                                    result?.run {
                                        if (result.first) {
                                            // An autoClose button keeps the row open and moves it
                                            // on to the next button set.
                                            if (result.second) {
                                                buttonClickCount++
                                                if (swipedPosition > -1) {
                                                    // The redraw builds the set of the new count,
                                                    // which handleSwipeAction then takes for taps.
                                                    leftButtons.remove(swipedPosition)
                                                    rightButtons.remove(swipedPosition)
                                                    layoutPending = true
                                                    itemView.requestLayout()
                                                    itemView.invalidate()

                                                    return false
                                                } else return false
                                            } else {
                                                // Any other button closes the row after its listener
                                                // runs, the same way a tap outside the row does.
                                                if (!pendingRemovals.contains(swipedPosition))
                                                    pendingRemovals.add(swipedPosition)
                                                buttonClickCount = 0
                                                swipedPosition = -1
                                                flushPendingRemovals()
                                                return false
                                            }
                                        }
                                    }
                                }
                            }
                            return false
                        } else {
                            // Touch outside the swiped row closes it
                            if (!pendingRemovals.contains(swipedPosition))
                                pendingRemovals.add(swipedPosition)
                            swipedPosition = -1
                            buttonClickCount = 0
                            flushPendingRemovals()
                        }
                    }
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        }
    }

    /**
     * Both registrations happen on construction, so the helper is live at once;
     * detachFromRecyclerView undoes both.
     */
    init {
        itemTouchHelper = ItemTouchHelper(this)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(mOnItemTouchListener)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // A holder with no adapter position stores that negative value as swipedPosition and
        // returns before super.onChildDraw, so the row is not moved on this frame.
        val adapterPosition = viewHolder.bindingAdapterPosition
        if (adapterPosition < 0) {
            swipedPosition = adapterPosition
            return
        }
        var swipeDx = dX
        // Fresh maps on each frame receive whatever instantiateUnderlayButtons builds; only the
        // list under buttonClickCount is kept in the cache.
        val leftButtonSets: LinkedHashMap<Int, MutableList<UnderlayButton>> = linkedMapOf()
        val rightButtonSets: LinkedHashMap<Int, MutableList<UnderlayButton>> = linkedMapOf()
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // dX < 0 is a left swipe, whose buttons sit at the right edge and are cached in
            // leftButtons.
            if (dX < 0) {
                // Buttons are built once per row and cached until the row is closed
                if (leftButtons.containsKey(adapterPosition)) {
                    // instantiateUnderlayButtons must fill leftButtonSets (left swipe) or
                    // rightButtonSets (right swipe) under the current buttonClickCount; otherwise
                    // drawing stops here.
                    leftButtonSets[buttonClickCount] = leftButtons[adapterPosition] ?: return
                } else {
                    instantiateUnderlayButtons(viewHolder, leftButtonSets, rightButtonSets)
                    leftButtons[adapterPosition] = leftButtonSets[buttonClickCount] ?: return
                }
                leftButtonSets[buttonClickCount]?.run {
                    // Scales finger travel so that a full-width swipe moves the row 200 px per
                    // button: dX -500 with 2 buttons on a 1000 px row gives -200.
                    val buttonsWidth = dX * this.size * 200 / itemView.width
                    swipeDx = when (typeSwipe) {
                        SwipeType.SHOW_BUTTON -> buttonsWidth
                        SwipeType.CALL_ACTION -> {
                            // CALL_ACTION moves the row with the finger and fades it: dX -250 on a
                            // 1000 px row gives alpha 0.75.
                            itemView.alpha = 1 - abs(dX / itemView.width)
                            dX
                        }
                    }
                    drawButtons(c, itemView, this, adapterPosition, swipeDx)
                }
            } else {
                // Right swipe mirrors the branch above, using rightButtons and rightButtonSets.
                if (rightButtons.containsKey(adapterPosition)) {
                    rightButtonSets[buttonClickCount] = rightButtons[adapterPosition] ?: return
                } else {
                    instantiateUnderlayButtons(viewHolder, leftButtonSets, rightButtonSets)
                    rightButtons[adapterPosition] = rightButtonSets[buttonClickCount] ?: return
                }
                rightButtonSets[buttonClickCount]?.run {
                    val buttonsWidth = dX * this.size * 200 / itemView.width
                    swipeDx = when (typeSwipe) {
                        SwipeType.SHOW_BUTTON -> buttonsWidth
                        SwipeType.CALL_ACTION -> {
                            itemView.alpha = 1 - abs(dX / itemView.width)
                            dX
                        }
                    }
                    drawButtons(c, itemView, this, adapterPosition, swipeDx)
                }
            }
        }
        // Translates the row by swipeDx, which stays dX outside a swipe.
        super.onChildDraw(c, recyclerView, viewHolder, swipeDx, dY, actionState, isCurrentlyActive)

        // After an autoClose tap, this redraw makes the new set the open row's buttons;
        // previousPosition is passed through unchanged.
        if (layoutPending) {
            handleSwipeAction(previousPosition, viewHolder)
        }

        // In SHOW_BUTTON mode, once the drawn row is back at translation 0, its buttons and cached
        // lists are dropped, and the count and previousPosition are reset.
        if (typeSwipe == SwipeType.SHOW_BUTTON && swipedPosition > -1) {
            if (itemView.translationX == 0F) {
                buttons.clear()
                leftButtons.remove(adapterPosition)
                rightButtons.remove(adapterPosition)
                buttonClickCount = 0
                previousPosition = -1
            }
        }
    }

    /**
     * [previous] is only recorded; the row acted on is the view holder's own position.
     */
    fun handleSwipeAction(previous: Int, viewHolder: RecyclerView.ViewHolder) {
        val pos = viewHolder.absoluteAdapterPosition

        when (typeSwipe) {
            SwipeType.SHOW_BUTTON -> {

                previousPosition = previous
                // A different row that was open is queued, so that flushPendingRemovals rebinds it
                // closed.
                if (swipedPosition != pos && !pendingRemovals.contains(swipedPosition))
                    pendingRemovals.add(swipedPosition)
                swipedPosition = pos
                // Takes the row's cached list as the tappable buttons, left swipe first; both
                // caches are then emptied, so the next draw builds the lists again.
                when (swipedPosition) {
                    in leftButtons -> leftButtons[swipedPosition]?.run { buttons = this }
                    in rightButtons -> rightButtons[swipedPosition]?.run { buttons = this }
                    else -> buttons.clear()
                }
                leftButtons.clear()
                rightButtons.clear()

                // Half the buttons' width, as the fraction of the list's width getSwipeThreshold
                // gives: 2 buttons on a 1000 px list give 0.2.
                swipeThreshold = buttons.size * 0.5f * 200 / recyclerView.width

                flushPendingRemovals()

                // Cancel the running gesture so the row stays open
                recyclerView.onTouchEvent(
                    MotionEvent.obtain(
                        0L, 0L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0
                    )
                )
            }
            // Fires the first button of the swiped row's cached list, left before right, with no
            // view holder.
            SwipeType.CALL_ACTION -> {
                when {
                    pos in leftButtons -> leftButtons.getValue(pos)
                        .first().clickListener.onClick(pos, null)
                    pos in rightButtons -> rightButtons.getValue(pos)
                        .first().clickListener.onClick(pos, null)
                }

                recyclerView.onTouchEvent(
                    MotionEvent.obtain(
                        0L, 0L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0
                    )
                )
            }
        }
        // Cleared in both modes, so the next onChildDraw does not repeat the action.
        layoutPending = false
    }

    /**
     * Rows cannot be dragged: the callback is built with no drag directions and refuses every
     * move.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /** A swipe past the threshold opens the row, or in CALL_ACTION mode runs its first button. */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        handleSwipeAction(swipedPosition, viewHolder)
    }

    /** Stops handling the list's swipes and taps, before another helper takes the list. */
    fun detachFromRecyclerView() {
        itemTouchHelper.attachToRecyclerView(null)
        recyclerView.removeOnItemTouchListener(mOnItemTouchListener)
    }

    /**
     * Drains the queue; each non-negative position is rebound with notifyItemChanged and loses its
     * cached button lists, so the row redraws closed, while negative entries queued with no row
     * open are dropped.
     */
    @Synchronized
    fun flushPendingRemovals() {
        while (!pendingRemovals.isEmpty()) {
            val pos = pendingRemovals.poll()

            if (pos != null && pos > -1) {
                recyclerView.adapter?.notifyItemChanged(pos)
                leftButtons.remove(pos)
                rightButtons.remove(pos)
            }
        }
    }

    /**
     * The same threshold applies to every row, as a fraction of the row's width.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return swipeThreshold
    }

    /**
     * A fling counts as a swipe only at five times the default escape speed.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return defaultValue * 5
    }

    /**
     * Caps the fling speed ItemTouchHelper measures at a quarter (SHOW_BUTTON) or 0.4
     * (CALL_ACTION) of the default maximum.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        return defaultValue * when (typeSwipe) {
            SwipeType.SHOW_BUTTON -> 0.25f
            SwipeType.CALL_ACTION -> 0.4f
        }
    }

    /**
     * Subclasses put each side's button list in its map under a click-count key starting at 0;
     * onChildDraw shows the list under buttonClickCount, and a side with no such entry is neither
     * drawn nor moved.
     */
    abstract fun instantiateUnderlayButtons(
        viewHolder: RecyclerView.ViewHolder,
        leftButtonSets: LinkedHashMap<Int, MutableList<UnderlayButton>>,
        rightButtonSets: LinkedHashMap<Int, MutableList<UnderlayButton>>
    )

    companion object {
        // Splits the shifted width evenly among the buttons and lays them from the uncovered edge
        // inward: a left swipe with right 1000, dX -400 and 2 buttons gives the first button
        // 800..1000 and the second 600..800.
        fun drawButtons(
            c: Canvas,
            itemView: View,
            buffer: List<UnderlayButton>,
            pos: Int,
            dX: Float
        ) {
            val right = itemView.right.toFloat()
            var left = itemView.left.toFloat()

            val buttonWidth = dX / buffer.size
            var prev = if (dX < 0) right else left
            if (dX < 0) {
                for (button in buffer) {
                    left = prev + buttonWidth
                    button.drawButton(
                        itemView.context, dX, c, Rect(left.toInt(), itemView.top, prev.toInt(), itemView.bottom),
                        pos, buffer.indexOf(button),
                        buffer.size
                    )
                    prev = left
                }
            } else {
                for (button in buffer) {
                    left = prev + buttonWidth
                    button.drawButton(
                        itemView.context, dX, c, Rect(prev.toInt(), itemView.top, left.toInt(), itemView.bottom),
                        pos, buffer.indexOf(button),
                        buffer.size
                    )
                    prev = left
                }
            }
        }
    }
}
