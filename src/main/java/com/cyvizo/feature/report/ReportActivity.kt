/*
 * The report text and consent tick live in a ReportState held by the view model, so they outlive a
 * recreated screen. The text field and checkbox write into it and call notifyChange, so the bound
 * layout updates. Send appends version and device lines, opens a share chooser and closes the
 * screen.
 */
package com.cyvizo.feature.report

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import com.cyvizo.BuildConfig
import com.cyvizo.R
import com.cyvizo.databinding.ActivityReportBinding
import com.cyvizo.ui.BaseActivity

/**
 * The problem report: Send is enabled once the text is written and the consent to send the
 * diagnostic data is ticked; it hands the text and that data to an app the user picks.
 */
class ReportActivity : BaseActivity() {
    private lateinit var binding: ActivityReportBinding
    private val viewModel: ReportViewModel by viewModels()

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_report)
        setBarsParams(binding.root)
        setupToolbar(binding.toolbar)
        title = getString(R.string.title_report)

        val state = viewModel.reportState
        binding.setState(state)
        // The text is restored before its listener is added, so the counter below is set by hand
        // once.
        binding.reportEditText.setText(state.reportText)
        binding.symbolsIndicatorTextView.text = state.reportText.length.toString()
        binding.reportEditText.doAfterTextChanged { text ->
            state.reportText = text?.toString().orEmpty()
            binding.symbolsIndicatorTextView.text = state.reportText.length.toString()
            state.notifyChange()
        }
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            state.sendDataChecked = isChecked
            state.notifyChange()
        }
        binding.sendButton.setOnClickListener { send(state) }
    }

    private fun send(state: ReportState) {
        // For example, "Crash on start" becomes that text, a blank line, then lines with the app
        // version, the Android release with its API level, and the maker and model.
        val report = state.reportText + "\n\n" +
            "App version: ${BuildConfig.VERSION_NAME}\n" +
            "Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_report))
            .putExtra(Intent.EXTRA_TEXT, report)
        // The chooser asks every time which app sends the report; this screen closes right after
        // it opens.
        startActivity(Intent.createChooser(intent, getString(R.string.report_chooser_title)))
        state.sent = true
        finish()
    }
}
