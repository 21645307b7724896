/*
 * Shows log files as a list of rows, each with date, length and name and a show button that hands
 * that row's LogFileData to onItemClick. Callers push new lists through the public differ.
 * AsyncListDiffer works out the changes against the current list and notifies this adapter. The
 * item count and every bind read from differ.currentList.
 */
package com.cyvizo.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyvizo.R
import com.cyvizo.databinding.ItemRecyclerLogFileBinding
import com.cyvizo.dto.LogFileData
import com.cyvizo.extension.isTelevision

class LogFileRecyclerAdapter(private val onItemClick: (LogFileData) -> Unit) :
    RecyclerView.Adapter<LogFileRecyclerAdapter.LogFileViewHolder>() {

    class LogFileViewHolder(
        val binding: ItemRecyclerLogFileBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Rows count as the same item when their path matches; equals then decides whether a matched
     * row is rebound.
     */
    private val diffUtil = object : DiffUtil.ItemCallback<LogFileData>() {
        override fun areItemsTheSame(oldItem: LogFileData, newItem: LogFileData): Boolean {
            return oldItem.path == newItem.path
        }

        override fun areContentsTheSame(oldItem: LogFileData, newItem: LogFileData): Boolean {
            return oldItem == newItem
        }
    }
    val differ = AsyncListDiffer(this, diffUtil)

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    private fun bindItem(position: Int, holder: RecyclerView.ViewHolder) {
        holder as LogFileViewHolder
        val logFile = differ.currentList[position]
        holder.binding.apply {
            // Rows take focus in touch mode only when isTelevision reports true for this context.
            container.isFocusableInTouchMode = isTelevision(root.context)
            dateText.text = logFile.date
            fileLengthText.text = logFile.length
            nameText.text = logFile.name
            // The listener captures this bind's logFile, so a recycled holder is pointed at its
            // new item on every bind.
            val showClickListener = View.OnClickListener {
                onItemClick.invoke(logFile)
            }
            showButton.setOnClickListener(showClickListener)

            // Only the last row has no divider below it
            divider.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogFileViewHolder {
        return LogFileViewHolder(
            ItemRecyclerLogFileBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_recycler_log_file, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: LogFileViewHolder, position: Int) {
        bindItem(position, holder)
    }
}
