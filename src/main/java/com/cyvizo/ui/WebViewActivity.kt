package com.cyvizo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.cyvizo.databinding.ActivityWebViewBinding

/** Shows the page of [EXTRA_URL] (the FAQ, the URL schemes) under the title [EXTRA_TITLE]. */
class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebViewBinding

    override fun getToolbar(): Toolbar = binding.toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBarsParams(binding.root)
        setupToolbar(binding.toolbar)
        title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        intent.getStringExtra(EXTRA_URL)?.let { binding.webView.loadUrl(it) }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"

        fun open(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
