/*
 * Receives a button tap with its row position; the view holder is null in CALL_ACTION mode.
 */
package com.cyvizo.helper

import androidx.recyclerview.widget.RecyclerView

interface UnderlayButtonClickListener {
    fun onClick(pos: Int, viewHolder: RecyclerView.ViewHolder?)
}
