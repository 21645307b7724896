package com.cyvizo.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvizo.R
import com.cyvizo.databinding.ActivityLogsBinding
import com.cyvizo.dto.LogFileData
import com.cyvizo.extension.formatBytes
import com.cyvizo.extension.launchWithDefaultHandler
import com.cyvizo.ui.adapters.LogFileRecyclerAdapter
import com.cyvizo.util.formatEpochMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Lists the app's log files, newest first; Show puts a file's text below the list. */
class LogsActivity : BaseActivity() {
    private lateinit var binding: ActivityLogsBinding
    private val adapter = LogFileRecyclerAdapter(::showLog)

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        setupToolbar(binding.toolbar)
        title = getString(R.string.title_logs)

        binding.rvLogs.layoutManager = LinearLayoutManager(this)
        binding.rvLogs.adapter = adapter
        val files = logsDir(this).listFiles { file -> file.isFile }.orEmpty()
            .sortedByDescending { it.lastModified() }
        adapter.differ.submitList(files.map {
            LogFileData(it.path, it.name, formatEpochMillis(it.lastModified(), 4), it.length().formatBytes())
        })
    }

    private fun showLog(logFile: LogFileData) {
        lifecycleScope.launchWithDefaultHandler(Dispatchers.Main) {
            binding.tvLogContent.text = withContext(Dispatchers.IO) { File(logFile.path).readText() }
        }
    }

    companion object {
        /** Where the app's log files are kept. */
        fun logsDir(context: Context) = File(context.filesDir, "logs")
    }
}
